/*
 * Checks the rate prompt that Back opens: shouldShowRatePrompt counts each call against the stored
 * interval, which is 30 when none is stored, and stops once markAsRated runs. The count is shared
 * between SearchActivity and DownloadActivity; while the prompt shows, Back does not finish, "No
 * thanks" closes it and "Rate" opens the store. MainActivity asks with its own AlertDialog once
 * and then leaves.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search.SearchActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.markAsRated
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.saveSetting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.shouldShowRatePrompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class RatePromptTest {

    /**
     * Stores a setting whose interval is n, so every n-th Back asks to rate.
     */
    private fun rateEvery(n: Int) = ads.saveSetting(Setting("", "", "", "true", "", 1, 1, n, 1, "112"))

    /** Opens [screen] and presses Back on it. */
    private fun back(screen: Class<out android.app.Activity>) =
        Robolectric.buildActivity(screen).setup().get().also { it.onBackPressed() }

    /**
     * Null when no dialog is showing, so a dismissed prompt reads as null.
     */
    private fun rateDialog() = ShadowDialog.getLatestDialog().takeIf { it.isShowing }

    @Test
    fun everyRateBackAsksUntilRated() {
        rateEvery(2)
        // With n = 2 the first Back finishes and the second shows the prompt; the count goes on
        // across screens, so the third Back, on downloads, finishes and the fourth asks again.
        assertTrue(back(SearchActivity::class.java).isFinishing)
        val search = back(SearchActivity::class.java)
        assertFalse(search.isFinishing)
        rateDialog()!!.findViewById<View>(R.id.btnNoThanks).performClick()
        assertEquals(null, rateDialog())
        assertTrue(back(DownloadActivity::class.java).isFinishing)

        val downloads = back(DownloadActivity::class.java)
        assertFalse(downloads.isFinishing)
        rateDialog()!!.findViewById<View>(R.id.btnRateApp).performClick()
        assertEquals("market://details?id=${app.packageName}", shadowOf(downloads).nextStartedActivity.dataString)
        // Once rated, no Back asks again.
        repeat(4) { assertTrue(back(DownloadActivity::class.java).isFinishing) }
    }

    @Test
    fun intervalDefaultsToThirtyAndStopsOnceRated() {
        // With no stored setting, calls 30 and 60 of 1 to 60 return true; after interval 3, the
        // running count makes 63, 66 and 69 true.
        assertEquals(listOf(30, 60), (1..60).filter { ads.shouldShowRatePrompt() })
        rateEvery(3)
        assertEquals(listOf(63, 66, 69), (61..70).filter { ads.shouldShowRatePrompt() })
        ads.markAsRated()
        assertEquals(listOf<Int>(), (71..100).filter { ads.shouldShowRatePrompt() })

        // No store app answers the market: link, a browser answers the web page.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val screen = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        screen.openStore()
        assertEquals(web.data, shadowOf(screen).nextStartedActivity.data)
    }

    @Test
    fun mainBackAsksOnceThenLeaves() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        assertFalse(main.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button stores dontshowagain in the apprater preferences, after which Back
        // finishes MainActivity.
        idleUntil("answer recorded") { app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false) }
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
