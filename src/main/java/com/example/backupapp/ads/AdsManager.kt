/*
 * Holds one shared instance that requests an interstitial ad and keeps whatever the load callback
 * hands back, which may be null.
 */
package com.example.backupapp.ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import org.norlevo.uprotocol.client.android.ads.AddId

/**
 * The private constructor leaves getInstance as the only way to reach an instance.
 */
class AdsManager private constructor() {
    private var interstitialAd: InterstitialAd? = null

    fun loadInterstitial() {
        InterstitialAd.load(AddId.INTERSTITIAL, AdRequest.Builder().build()) { ad ->
            interstitialAd = ad
        }
    }

    companion object{
        private val instance = AdsManager()

        fun getInstance() = instance
    }
}
