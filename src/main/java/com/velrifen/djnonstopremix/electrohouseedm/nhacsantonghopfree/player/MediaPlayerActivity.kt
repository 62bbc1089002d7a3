/*
 * Shows the track the audio service from getAudioService has loaded and drives it through
 * on-screen buttons for play/pause, previous, next, repeat, favorite, download and timer. Between
 * onStart and onStop the activity is registered as the service's playback and progress listener,
 * and those callbacks keep the seek bar, time labels, play icon, title and rotating cover current.
 * The favorite flag and icon change through onFavorited and onUnfavorited, which the click handler
 * calls directly and the presenter can call as the view. Downloading needs the storage permission
 * (request code 98) and then a confirmation dialog.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.RateActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.dialog.TimerDialog
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.FavoriteDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.MediaDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.startDownload
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.PlaybackListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.PlaybackProgressListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.formatDuration
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getThumbnailUrl
import org.kodein.di.generic.instance

class MediaPlayerActivity : RateActivity(), SeekBar.OnSeekBarChangeListener,
        TimerDialog.TimerListener, PlaybackProgressListener, PlaybackListener, FavoriteContract.FavoriteView {
    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val favoriteDao: FavoriteDao by instance()
    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val mediaDao: MediaDao by instance()
    /**
     * 0 means no looping and 1 means the current track loops. The repeat button flips it and calls
     * setLooping to match. It starts at 0 on every launch, whatever looping state the service
     * already has.
     */
    private var repeatMode = 0
    /**
     * Matches the favorite icon and decides whether the next favorite click removes or adds the
     * current track.
     */
    private var favorite = false
    private var started: Boolean = true

    /**
     * Built on first use with this activity as the view, so the DAOs resolve only when a handler
     * first touches the presenter.
     */
    val presenter: FavoritePresenter by lazy {
        FavoritePresenter(this, favoriteDao, mediaDao)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_player)
        Glide.with(this).load(R.drawable.background_new).into(findViewById<ImageView>(R.id.cover_background))
        findViewById<TextView>(R.id.song_name).apply {
            // Selecting the title lets a marquee-ellipsized TextView scroll long song names.
            isSelected = true
        }
        findViewById<AppCompatImageView>(R.id.action_timer).setOnClickListener {
            presenter.onTimerClicked()
            // Skips the dialog while the activity is finishing, because showing a window on a
            // finishing activity can fail.
            if (!isFinishing)
                TimerDialog(this, this).show()
        }
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(this)

        findViewById<AppCompatImageView>(R.id.repeat).setOnClickListener {
            // Example: from 0 the icon becomes repeat-one, looping is turned on and the mode
            // becomes 1. Tapping again returns to 0. The presenter is told after the assignment,
            // so it gets the new mode.
            repeatMode = if (repeatMode == 0) {
                findViewById<AppCompatImageView>(R.id.repeat).apply {
                    setImageResource(R.drawable.ic_repeat_one)
                }
                getAudioService(this)?.setLooping(true)
                1
            } else {
                findViewById<AppCompatImageView>(R.id.repeat).apply {
                    setImageResource(R.drawable.ic_repeat_non)
                }
                getAudioService(this)?.setLooping(false)
                0
            }
            presenter.onRepeatModeChanged(repeatMode)
        }
        findViewById<AppCompatImageView>(R.id.previous).setOnClickListener {
            presenter.onPreviousClicked()
            getAudioService(this)?.apply {
                playPrevious()
            }

        }
        findViewById<AppCompatImageView>(R.id.next).setOnClickListener {
            presenter.onNextClicked()
            getAudioService(this)?.apply {
                playNext()
            }
        }
        findViewById<AppCompatImageView>(R.id.play).setOnClickListener {
            // Reads the service's real state rather than the icon. With no service, the comparison
            // is false and the else branch runs, where play() is skipped by the safe call.
            if (getAudioService(this)?.isPlaying() == true) {
                findViewById<AppCompatImageView>(R.id.play).setImageResource(R.drawable.ic_player_play_2)
                presenter.dispose()
                getAudioService(this)?.apply {
                    pause()
                }
            } else {
                findViewById<AppCompatImageView>(R.id.play).setImageResource(R.drawable.ic_player_pause_2)
                presenter.onPlayClicked()
                getAudioService(this)?.apply {
                    play()
                }
            }
        }

        findViewById<AppCompatImageView>(R.id.favorite).setOnClickListener {
            // With no current track the click does nothing. Otherwise the flag and icon change
            // before the presenter call, so the UI responds at once.
            val currentMedia = getAudioService(this)?.getCurrentMedia()
            if (currentMedia != null) {
                if (favorite) {
                    onUnfavorited()
                    presenter.removeFavorite(currentMedia)
                } else {
                    onFavorited()
                    presenter.addFavorite(currentMedia)
                    syncPlaybackState()
                }
            }
        }

        findViewById<AppCompatImageView>(R.id.download).setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                downloadCurrentMedia()
            } else {
                // 98 must stay equal to the case handled in onRequestPermissionsResult, or the
                // grant never leads to a download.
                ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE), 98)
            }
        }

        findViewById<AppCompatImageView>(R.id.action_back).setOnClickListener {
            onBackPressed()
        }

        // Shows the cover of a track that was already loaded before this screen opened.
        showCover(getAudioService(this)?.getCurrentMedia())
    }

    override fun onTimerSet() {
        syncPlaybackState()
    }

    private fun syncPlaybackState() {

    }

    private fun downloadCurrentMedia() {
        val currentMedia = getAudioService(this)?.getCurrentMedia()
        if (currentMedia != null) {
            showDownloadDialog(currentMedia)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            98 -> {
                // An empty result array is treated as a denial, the same as an explicit refusal.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadCurrentMedia()
                } else {
                    Toast.makeText(this, R.string.download_permission_denied, Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    /**
     * Reuses a rating-dialog layout: the rate button acts as the confirm action, the star row is
     * hidden and the message text is replaced.
     */
    private fun showDownloadDialog(media: Media?) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirm_download)
        // This blocks outside touches and the default back handling. The key listener below
        // cancels on back by hand, so back still closes the dialog.
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val noThanks = dialog.findViewById(R.id.btnNoThanks) as LinearLayout
        val rateApp = dialog.findViewById(R.id.btnRateApp) as LinearLayout
        val contentRate = dialog.findViewById(R.id.tvContentRate) as TextView
        val tbStar = dialog.findViewById(R.id.tbStar) as TableRow
        contentRate.text = resources.getString(R.string.download_message_content)
        tbStar.visibility = View.GONE

        rateApp.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // A null media only closes the dialog. No download starts.
            media?.let {
                startDownload(it)
            }
            syncPlaybackState()
        })

        noThanks.setOnClickListener {
            dialog.dismiss()
        }

        if (!isFinishing) {
            dialog.show()
        }
        // Attached after show(), which still covers every key event that comes later.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel()
                    return true
                }
                return false
            }
        })
    }

    /**
     * The seek bar max is set to the raw duration, so progress ticks and seekTo share one unit. A
     * null duration leaves the previous max and label as they were.
     */
    private fun updateDuration(duration: Int?) {
        duration?.let {
            findViewById<TextView>(R.id.max_time).text = it.formatDuration()
            findViewById<SeekBar>(R.id.seekBar).max = it
        }
    }

    /**
     * Runs on a track change. The bar stays disabled until onDurationChanged reaches
     * updatePlaybackState, which enables it again.
     */
    private fun resetSeekBar() {
        findViewById<SeekBar>(R.id.seekBar).progress = 0
        findViewById<SeekBar>(R.id.seekBar).isEnabled = false
        findViewById<TextView>(R.id.max_time).setText(R.string.zero_length)
        findViewById<TextView>(R.id.time).setText(R.string.zero_length)

        findViewById<AppCompatImageView>(R.id.play)
                .setImageResource(R.drawable.ic_play_button)
    }

    /**
     * Also sets the title from the service's current media, so the name is refreshed only here and
     * not in onTrackChanged.
     */
    private fun updatePlaybackState(duration: Int?) {
        findViewById<SeekBar>(R.id.seekBar).isEnabled = true
        updateDuration(duration)

        findViewById<AppCompatImageView>(R.id.play).setImageResource(if (getAudioService(this)
                        ?.isPlaying() == true) R.drawable.ic_pause else R.drawable.ic_player_play_2)
        findViewById<TextView>(R.id.song_name).text = getAudioService(this)?.getCurrentMedia()?.name
    }

    private fun showCover(media: Media?) {
        // With no thumbnail URL, the previous cover stays in place but the rotation still
        // restarts.
        val coverUrl = media?.thumbnail?.getThumbnailUrl()
        if (coverUrl != null) {
            Glide.with(this)
                    .load(coverUrl).apply(RequestOptions().circleCrop())
                    .into(findViewById<AppCompatImageView>(R.id.fab_button_media))
        }

        val myAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        findViewById<AppCompatImageView>(R.id.fab_button_media).startAnimation(myAnim)
    }

    /**
     * Fires both for user drags and for progress set in onProgressTick, so the time label follows
     * playback and the thumb alike.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        findViewById<TextView>(R.id.time).text = progress.formatDuration()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Stops incoming ticks from moving the thumb while the user is dragging it.
        getAudioService(this)?.removeProgressListener(this)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The listener is added again before seeking, so ticks from the new position update the
        // bar.
        getAudioService(this)?.addProgressListener(this)
        getAudioService(this)?.seekTo(seekBar?.progress)
    }

    override fun onFavorited() {
        favorite = true
        findViewById<AppCompatImageView>(R.id.favorite).setImageResource(R.drawable.ic_un_favorite)
    }

    override fun onUnfavorited() {
        favorite = false
        findViewById<AppCompatImageView>(R.id.favorite).setImageResource(R.drawable.ic_favorite)
    }

    /**
     * Only the presenter is disposed here. The service listeners stay registered until onStop.
     */
    override fun onPause() {
        super.onPause()
        presenter.dispose()
    }

    override fun onStart() {
        started = true
        super.onStart()
        getAudioService(this)?.addPlaybackListener(this)
        getAudioService(this)?.addProgressListener(this)
        // Both listeners are removed in onStop, so events were missed while stopped. The UI
        // is refreshed from the service here.
        updatePlaybackState(getAudioService(this)?.duration)
        getAudioService(this)?.getCurrentMedia()?.let {
            presenter.checkFavorite(it.id)
        }
    }

    /**
     * Removes the listeners that onStart added, so the service holds no callbacks into a stopped
     * activity.
     */
    override fun onStop() {
        started = false
        super.onStop()
        getAudioService(this)?.removePlaybackListener(this)
        getAudioService(this)?.removeProgressListener(this)
    }

    private fun applyDefaultBackground() {

    }

    private fun releaseResources() {

    }

    /**
     * On completion only the play icon changes. The seek bar keeps its last position.
     */
    override fun onCompleted(media: Media?) {
        Log.d("aaa", "onComplete: ${media?.name}")
        findViewById<AppCompatImageView>(R.id.play).setImageResource(R.drawable.ic_play_button)
    }

    /**
     * Clears the old progress and times first, then loads the new cover. Duration and title follow
     * in onDurationChanged.
     */
    override fun onTrackChanged(data: Media) {
        Log.d("aaa", "onLoad: ${data.name}")
        resetSeekBar()
        showCover(data)
    }

    /**
     * Enables the seek bar and refreshes the max, icon and title for the current track.
     */
    override fun onDurationChanged(duration: Int?) {
        updatePlaybackState(duration)
    }

    override fun onPaused(media: Media?) {
        Log.d("aaa", "onPause: ${media?.name}")
        findViewById<AppCompatImageView>(R.id.play).setImageResource(R.drawable.ic_play_button)
    }

    override fun onPlaying(media: Media?) {
        Log.d("aaa", "onResume: ${media?.name}")
        findViewById<AppCompatImageView>(R.id.play).setImageResource(R.drawable.ic_pause)
    }

    /**
     * Progress must be in the same unit as the duration used for the seek bar max. A null tick is
     * ignored.
     */
    override fun onProgressTick(progress: Int?) {
        progress?.let {
            findViewById<SeekBar>(R.id.seekBar).progress = it
        }
    }

}
