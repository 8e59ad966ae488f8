/*
 * Declares an empty activity that the start flow reaches once consent is stored.
 */
package org.norlevo.uprotocol.client.android.activity

import androidx.appcompat.app.AppCompatActivity

class HomeActivity : AppCompatActivity()
