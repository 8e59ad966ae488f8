/*
 * Groups ad unit id strings as compile-time constants; SplashActivity uses BANNER for its banner
 * view.
 */
package org.norlevo.uprotocol.client.android.ads

class AddId {
    companion object{
        const val BANNER="ca-app-pub-0000000000000000/0000000000"
        const val INTERSTITIAL="ca-app-pub-0000000000000000/0000000001"
        const val INTERSTITIAL_TEST="/6499/example/interstitial"
        const val BANNER_TEST="/6499/example/banner"
    }
}
