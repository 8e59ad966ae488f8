/*
 * These Robolectric tests drive the app from its launcher intent through the splash, permissions,
 * consent and home activities. Helpers launch the splash screen, advance the main looper's clock,
 * click the start button and read the next started intent. Each test checks which activity opens
 * for the permissions granted and whether the consent flag is stored. State persists within a
 * test, so grant and storeConsent affect every later launch in it.
 */
package org.norlevo.uprotocol.client.android

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View

import com.google.android.gms.ads.AdView

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.norlevo.uprotocol.client.android.activity.*
import org.norlevo.uprotocol.client.android.ads.AddId
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE, and storeConsent writes the isConsentShown flag into this file.
     */
    private val prefs = app.getSharedPreferences("Share App", 0)

    /**
     * Builds and runs setup (create, start, resume) on whichever activity class the intent names,
     * then casts it unchecked to the type the caller expects.
     */
    private fun <T : Activity> follow(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun launch(): SplashActivity = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Waiting 3000 ms lets the start button appear, since the button is still invisible at 2900
     * ms, before the click; the result is the intent that the click started.
     */
    private fun start(): Intent = launch().run {
        idle(3000)
        buttonStart.performClick()
        shadowOf(this).nextStartedActivity
    }

    /**
     * allFiles sets the app-ops mode for all-files access: MODE_ALLOWED lets the flow pass
     * GetPermissionsActivity, and MODE_IGNORED does not.
     */
    private fun grant(allFiles: Int) {
        shadowOf(app).grantPermissions(*SplashActivity.permissionList)
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, allFiles)
    }

    private fun Intent.opens(activity: Class<*>) = assertEquals(activity.name, component!!.className)

    private fun storeConsent() = prefs.edit().putBoolean("isConsentShown", true).commit()

    @Test
    fun launcherStartsSplash() = assertEquals(SplashActivity::class.java, launch().javaClass)

    @Test
    fun startShowsAfterItsDelay() {
        var splash = launch()
        idle(2900)
        assertEquals(View.INVISIBLE, splash.buttonStart.visibility)
        idle(100)
        assertEquals(View.VISIBLE, splash.buttonStart.visibility)

        storeConsent()
        splash = launch()
        // With consent already stored, the button shows and the progress bar is gone after only
        // 2000 ms.
        idle(2000)
        assertEquals(View.GONE, splash.progressBar.visibility)
        assertEquals(View.VISIBLE, splash.buttonStart.visibility)
    }

    @Test
    fun privacyPolicyShowsItsDialog() {
        launch().textViewPrivacyPolicy.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun bannerOnlyOnceConsentIsStored() {
        assertEquals(0, launch().adViewBelow.childCount)
        storeConsent()
        assertEquals(AddId.BANNER, (launch().adViewBelow.getChildAt(0) as AdView).adUnitId)
    }

    @Test
    fun startOpensPermissionsThenConsentThenHome() {
        start().opens(GetPermissionsActivity::class.java)
        grant(AppOpsManager.MODE_IGNORED)
        // Granting the runtime permissions alone is not enough, because without all-files access
        // start still leads back to GetPermissionsActivity.
        start().opens(GetPermissionsActivity::class.java)
        grant(AppOpsManager.MODE_ALLOWED)
        start().opens(UserConsentActivity::class.java)
        storeConsent()
        start().opens(HomeActivity::class.java)
    }

    @Test
    fun acceptStoresConsentAndOpensHome() {
        grant(AppOpsManager.MODE_ALLOWED)
        val consent: UserConsentActivity = follow(start())
        consent.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(prefs.contains("isConsentShown"))
        shadowOf(consent).nextStartedActivity.opens(HomeActivity::class.java)
        assertTrue(consent.isFinishing)
    }

    @Test
    fun getPermissionsAsksForTheListThenForAllFilesAccess() {
        val ask: GetPermissionsActivity = follow(start())
        assertArrayEquals(SplashActivity.permissionList, shadowOf(ask).lastRequestedPermission.requestedPermissions)
        grant(AppOpsManager.MODE_IGNORED)
        // IntArray(4) holds four zeros, which equal PERMISSION_GRANTED, though the activity never
        // reads them.
        ask.onRequestPermissionsResult(1, SplashActivity.permissionList, IntArray(4))
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(ask).nextStartedActivity.action)
        assertTrue(ask.isFinishing)
    }
}
