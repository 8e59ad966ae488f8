/*
 * Records the user's consent and moves on to the home screen. It preloads an interstitial on
 * creation. Tapping accept writes isConsentShown = true into the "Share App" preferences that
 * SplashActivity checks, starts HomeActivity and finishes this activity, so back does not return
 * here.
 */
package org.norlevo.uprotocol.client.android.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.example.backupapp.ads.AdsManager

import org.norlevo.uprotocol.client.android.R

class UserConsentActivity : AppCompatActivity() {

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    private lateinit var allowBtn : Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_consent)

        sharedPreferences = getSharedPreferences("Share App", Context.MODE_PRIVATE)

        AdsManager.getInstance().loadInterstitial()


        allowBtn=findViewById(R.id.btn_accept)

        allowBtn.setOnClickListener(View.OnClickListener {

            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor = sharedPreferences.edit()
            editor.putBoolean("isConsentShown", true)
            editor.apply()

            startActivity(Intent(this, HomeActivity::class.java))

            finish()

        })

    }
}
