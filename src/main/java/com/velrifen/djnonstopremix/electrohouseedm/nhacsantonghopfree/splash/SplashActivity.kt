/*
 * Shows the entry screen with a background image and sends taps on its controls either to the
 * download screen or to the main screen.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setupAds()

        Glide.with(this).load(R.drawable.background).into(bottomImage)
        // The activity itself is the single listener for all four views, so onClick tells them
        // apart by view id.
        btnContinue.setOnClickListener(this)
        bottomImage.setOnClickListener(this)
        downloadIcon.setOnClickListener(this)
        downloadText.setOnClickListener(this)
    }

    private fun setupAds() {
    }

    override fun onClick(v: View?) {
        // A tap on bottomImage, or a null view, matches no branch and starts nothing, and this
        // activity stays in the back stack under any screen it starts.
        when (v?.id) {
            R.id.downloadIcon,
            R.id.downloadText -> startActivity(Intent(this, DownloadActivity::class.java))
            R.id.btnContinue -> startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
