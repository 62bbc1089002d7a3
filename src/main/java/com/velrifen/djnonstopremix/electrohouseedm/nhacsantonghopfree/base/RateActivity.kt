/*
 * Base activity that intercepts the back press to offer a rate-the-app dialog while the "ads"
 * preferences call for it. Choosing to rate records this in those preferences and opens the app's
 * store page. The dialog's buttons only dismiss it, so the activity stays open. Dependencies come
 * from the nearest Kodein container. The class also loads a shared background and closes on the
 * toolbar up button.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.markAsRated
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.shouldShowRatePrompt
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

@SuppressLint("Registered")
open class RateActivity : AppCompatActivity(), KodeinAware {

    /**
     * Resolves to the application's container, where the "ads" SharedPreferences binding lives.
     */
    override val kodein by closestKodein()

    /**
     * Resolved on first use, not when the activity is created.
     */
    val adsPreference: SharedPreferences by instance(tag = "ads")

    fun loadBackground() {
        // Needs the subclass layout to contain bg_image, so call it after setContentView.
        Glide.with(this).load(R.drawable.background_new).into(findViewById<AppCompatImageView>(R.id.bg_image))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Finishes on the up arrow and still passes the item to super, returning super's
            // result.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // While shouldShowRatePrompt returns true, back shows the dialog instead of leaving the
        // screen.
        if (adsPreference.shouldShowRatePrompt()) showRateDialog() else super.onBackPressed()
    }

    fun showRateDialog() {
        val dialog = Dialog(this@RateActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_rate)
        // Turns off back and outside taps; BackKeyListener then lets back close the dialog by
        // cancelling it.
        dialog.setCancelable(false)
        // A transparent window lets the layout's own shape show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnNoThanks = dialog.findViewById<View>(R.id.btnNoThanks) as LinearLayout
        val btnRateApp = dialog.findViewById<View>(R.id.btnRateApp) as LinearLayout
        btnRateApp.setOnClickListener {
            dialog.dismiss()
            // Recorded before the store is launched.
            adsPreference.markAsRated()
            openStore()
        }
        btnNoThanks.setOnClickListener { dialog.dismiss() }
        // Showing a dialog on a finishing activity would fail, so it's skipped then.
        if (!isFinishing) dialog.show()
        // Still applies to key events after show.
        dialog.setOnKeyListener(BackKeyListener)
    }

    fun openStore() {
        val appPackageName = packageName
        try {
            // Tries the store app first and falls back to a web page when no activity handles that
            // intent.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: android.content.ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * A stateless singleton shared by every dialog. Returning true consumes the back key so it
     * isn't handled again.
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.cancel()
                return true
            }
            return false
        }
    }
}
