/*
 * Main screen with a four-page ViewPager kept in step with a bottom navigation bar, a floating
 * button that opens the full player, and an audio controller fragment. On create it makes two SDK
 * start calls and asks MainPresenter for remote settings. When the settings arrive through
 * onSettingLoaded, it stores them and may offer an update. Hardware media button events come in
 * through MediaButtonBroadcast and are relayed on the main thread to the audio service. Back is
 * held behind a rate dialog until either rating flag is set in preferences.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.manga.RateDialogHelper
import com.manga.SdkStarter
import com.manga.ZAndroidSDK
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.RateActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioControllerFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.PlaybackListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.headset.MediaButtonBroadcast
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search.SearchLauncher
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isUpdateAvailable
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.saveSetting
import org.kodein.di.generic.instance

class MainActivity : RateActivity(), MainContract.MainView, PlaybackListener, ViewPager.OnPageChangeListener,
    MediaButtonBroadcast.MediaButtonListener {


    /**
     * Lazy, so the adapter is built on first use in onCreate, where it is bound to the pager and
     * its count sets the offscreen limit.
     */
    private val pagerAdapter by lazy { MainPagerAdapter(supportFragmentManager) }
    private lateinit var presenter: MainPresenter

    private val apiService: ApiService by instance()

    /**
     * Maps tabs to pages: home 0, trend 1, category 2, favorite 3. Returning true lets the tab
     * show as selected. Search opens its own screen and returns false so the highlight stays on
     * the current tab, as it also does for any unknown id.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.navigation_category -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(2)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_favorite -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(3)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_home -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_trend -> {
                findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_search -> {
                SearchLauncher.start(this@MainActivity)
                return@OnNavigationItemSelectedListener false
            }
        }
        return@OnNavigationItemSelectedListener false
    }

    private var rateEnabled = true

    /**
     * Back only leaves when the "apprater" preferences have dontshowagain or click_later set.
     * Otherwise the rate dialog is shown and the activity stays, so each back press shows it again
     * until one of those flags is saved.
     */
    override fun onBackPressed() {

        val mPrefs = getSharedPreferences("apprater", 0)
        val dontshowagain = mPrefs.getBoolean("dontshowagain", false)
        val click_later = mPrefs.getBoolean("click_later", false)

        if (dontshowagain || click_later)
            super.onBackPressed()
        else RateDialogHelper.showRateDialog(this, mPrefs.edit(), true)

    }


    /**
     * The call is posted to the main looper so the service is used on the main thread whatever
     * thread delivers the button event. With no service bound by then, the press does nothing.
     */
    override fun onPlayPause() {
        Log.d("PlayerDebug", "onMediaButtonPress ")
        Handler(Looper.getMainLooper()).post(Runnable {
            getAudioService()?.togglePlayback()
        });
    }

    /**
     * Same main-thread posting as onPlayPause, relaying to playNext, with a new Handler made for
     * each press.
     */
    override fun onNext() {
        Log.d("PlayerDebug", "onMediaButtonNext ")
        Handler(Looper.getMainLooper()).post(Runnable {
            getAudioService()?.playNext()
        });
    }

    override fun onPrevious() {
        Log.d("PlayerDebug", "onMediaButtonPrevious ")
        Handler(Looper.getMainLooper()).post(Runnable {
            getAudioService()?.playPrevious()
        });
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Refreshes the visible page on return: page 0 restores the player's cached media, page 3
     * reloads favorites, and pages 1 and 2 are left untouched.
     */
    override fun onResume() {
        super.onResume()
        when (findViewById<ViewPager>(R.id.viewpager).currentItem) {
            0 -> pagerAdapter.showPlayer()
            3 -> pagerAdapter.showFavorite()
            else -> {
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)


       ZAndroidSDK.init(this)
        SdkStarter.start(this)

        setContentView(R.layout.activity_main)
        loadBackground()

        presenter = MainPresenter(this, apiService)
        // Returns at once; the result reaches onSettingLoaded later on the main thread, after
        // onCreate has finished.
        presenter.loadSettings()

        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // A limit equal to the page count (4) keeps every page's fragment alive while another is
        // shown, so no page is torn down when swiped away.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = pagerAdapter.count
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(this)

        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(navigationListener)

        // If no audio service is available yet, these calls do nothing, and this activity does not
        // register the listener later.
        getAudioService()?.addPlaybackListener(this)
        showCurrentMedia(getAudioService()?.getCurrentMedia())

        findViewById<AppCompatImageView>(R.id.fab_button).setOnClickListener {
            startActivity(Intent(this, MediaPlayerActivity::class.java))
        }


        supportFragmentManager.beginTransaction()
            .add(R.id.main_audio_controller, AudioControllerFragment(), "main_audio_controller")
            .commit()

        // Registering and then setting the listener routes button presses to onPlayPause, onNext
        // and onPrevious.
        MediaButtonBroadcast.register(this)
        MediaButtonBroadcast.setListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the presenter's subscriptions stops a pending settings reply from reaching this
        // destroyed activity; the playback listener is removed for the same reason.
        presenter.dispose()
        getAudioService()?.removePlaybackListener(this)
    }

    override fun onSettingLoaded(setting: Setting) {
        val prefs = adsPreference

        // Saved before the check so that isUpdateAvailable, which reads the same preferences, sees
        // this setting.
        prefs.saveSetting(setting)
        showUpdateDialog()
    }

    private fun showUpdateDialog() {
        val prefs = adsPreference

        if (prefs.isUpdateAvailable()) {
            // OK calls openStore; cancel has no handler and only closes the dialog.
            AlertDialog.Builder(this@MainActivity, R.style.AlertDialogTheme)
                .setTitle(R.string.update_request)
                .setPositiveButton(R.string.all_ok) { _, _ -> openStore() }
                .setNegativeButton(R.string.all_cancel, null)
                .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the bottom bar in step with swipes. Swiping to page 3, for example, reloads favorites
     * and selects the favorite tab. Pages 0 and 3 refresh as in onResume, and any position past 3
     * maps to the search tab.
     */
    override fun onPageSelected(position: Int) {
        val tabId = when (position) {
            0 -> {
                pagerAdapter.showPlayer()
                R.id.navigation_home
            }
            1 -> R.id.navigation_trend
            2 -> R.id.navigation_category
            3 -> {
                pagerAdapter.showFavorite()
                R.id.navigation_favorite
            }
            else -> R.id.navigation_search
        }

        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = tabId
    }

    override fun onTrackChanged(data: Media) {
        showCurrentMedia(data)
    }

    override fun onDurationChanged(duration: Int?) {


    }

    override fun onPlaying(media: Media?) {


    }

    override fun onPaused(media: Media?) {

    }

    override fun onCompleted(media: Media?) {

    }

    private fun showCurrentMedia(media: Media?) {
    }

    private fun onIdleOne() {
    }

    private fun onIdleTwo() {
    }


}
