/*
 * Shows a launch screen that reveals a start button after a delay and routes the user on from it.
 * On creation it reads the "Share App" preferences. Only if the consent key already exists does it
 * preload an interstitial and load an adaptive banner, sized by getAdSize, into adViewBelow.
 * Pressing start checks permissionList, plus all-files storage access on Android 11 and later. If
 * everything is granted, openHome goes to the home or consent screen; otherwise
 * GetPermissionsActivity is started.
 */
package org.norlevo.uprotocol.client.android.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.example.backupapp.ads.AdsManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import org.norlevo.uprotocol.client.android.R
import org.norlevo.uprotocol.client.android.ads.AddId

class SplashActivity : AppCompatActivity() {
    lateinit var buttonStart : AppCompatButton
    lateinit var textViewPrivacyPolicy : TextView
    lateinit var adViewBelow : RelativeLayout

    lateinit var progressBar: ProgressBar

    private lateinit var sharedPreferences: SharedPreferences


    val TAG="SplashActivity"
    private lateinit var adView: AdView
    /**
     * Converts the container's pixel width to dp for the banner, so it must run after adViewBelow
     * is assigned. Example: before layout the width is 0, so a 1080 px screen at density 2.75
     * gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density: Float = outMetrics.density
        var adWidthPixels: Float = adViewBelow.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
    companion object {
        /**
         * Every entry must be granted for start to open the next screen directly.
         */
        var permissionList = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        supportActionBar?.hide()

        // UserConsentActivity writes isConsentShown to this same file; here only the key's
        // presence is tested, never its value.
        sharedPreferences = getSharedPreferences("Share App", Context.MODE_PRIVATE)


        buttonStart = findViewById(R.id.imageViewStart)
        textViewPrivacyPolicy=findViewById(R.id.textViewPrivacyPolicy)
        progressBar=findViewById(R.id.progres)

        adViewBelow=findViewById(R.id.adViewBelow)


        textViewPrivacyPolicy.setOnClickListener {
            showPrivacyPolicyDialog()
        }



        // No ad is requested until consent has been recorded once.
        if(sharedPreferences.contains("isConsentShown")) {

            AdsManager.getInstance().loadInterstitial()
            adView = AdView(this).apply { adUnitId = AddId.BANNER; adSize = getAdSize() }
            adViewBelow.addView(adView)
            adView.loadAd(AdRequest.Builder().build())

            Log.d("TESTAG","called splash")
            // After 2000 ms the spinner is hidden and the start button shown.
            Handler().postDelayed({
                progressBar.visibility=View.GONE
                buttonStart.visibility=View.VISIBLE
            }, 2000)
        }
        else{
            progressBar.visibility=View.GONE
            buttonStart.visibility=View.VISIBLE
        }


        buttonStart.setOnClickListener { v ->
            var permissionGranted = false
            // The && short-circuits, so checkManage, whose Environment call exists only from API
            // 30, runs only on R or later and only once the runtime permissions pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissionGranted = checkPermissions() && checkManage()
            } else {
                permissionGranted = checkPermissions()
            }
            if (permissionGranted) {
                openHome()
            } else {
                val intent = Intent(this, GetPermissionsActivity::class.java)
                startActivity(intent)
            }
        }


        // Runs after both branches above, so the button the else branch just showed is hidden
        // again. It reappears only when a delayed callback fires: at 2000 ms when consent exists,
        // otherwise at 3000 ms via startTimer.
        buttonStart.visibility=View.INVISIBLE

        startTimer()
    }

    /**
     * Targets HomeActivity unless the consent key has never been written, in which case
     * UserConsentActivity opens instead.
     */
    private fun openHome() {
        val intent = Intent(this, HomeActivity::class.java)
        if (!sharedPreferences.contains("isConsentShown")) intent.setClass(this, UserConsentActivity::class.java)
        startActivity(intent)
    }

    private fun checkManage(): Boolean {
        return Environment.isExternalStorageManager()
    }

    /**
     * Returns true only when no permission is left ungranted.
     */
    private fun checkPermissions(): Boolean {
        val permissionNeeded = ArrayList<String>()
        for (s in permissionList) {
            val result = ContextCompat.checkSelfPermission(this, s)
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(s)
            }
        }
        return permissionNeeded.isEmpty()
    }

    @SuppressLint("MissingInflatedId")
    internal fun showPrivacyPolicyDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.privacypolicydialog)
        dialog.show()

    }

    /**
     * Shows the start button 3000 ms after onCreate in either consent state, leaving the progress
     * bar as it is.
     */
    private fun startTimer() {
        Handler().postDelayed({
            buttonStart.visibility=View.VISIBLE
        }, 3000)
    }
}
