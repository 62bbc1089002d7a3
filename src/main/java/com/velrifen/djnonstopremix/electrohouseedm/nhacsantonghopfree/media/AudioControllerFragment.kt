/*
 * Shows a compact playback bar for the audio service: the current track name, a spinning
 * thumbnail, a play/pause button, previous and next buttons, and a tap target that opens
 * MediaPlayerActivity. Button taps go straight to the service. The fragment registers as playback
 * and progress listener from onStart to onStop, and redraws through updateUi on start and whenever
 * a new duration arrives. The play icon is switched by the onPaused and onPlaying callbacks, while
 * updateUi reads isPlaying directly.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getThumbnailUrl
import kotlinx.android.synthetic.main.fragment_audio_controller.*

class AudioControllerFragment : Fragment(), PlaybackProgressListener, PlaybackListener {

    private val rotation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.rotate_anim)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_audio_controller, container, false)
    }

    // Null when the fragment has no context; every caller uses safe calls, so taps and refreshes
    // do nothing without a service.
    private fun getAudioService() = context?.getAudioService()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        controller_play.setOnClickListener {
            getAudioService()?.togglePlayback()
        }

        audio_controller.setOnClickListener {
            val intent = Intent(context, MediaPlayerActivity::class.java)
            startActivity(intent)
        }

        controller_next.setOnClickListener {
            getAudioService()?.playNext()
        }

        controller_previous.setOnClickListener {
            getAudioService()?.playPrevious()
        }
    }

    override fun onProgressTick(progress: Int?) {

    }

    override fun onTrackChanged(data: Media) {
    }

    // The service reports a duration once a new track is prepared, so this is where the bar picks
    // up the new name and thumbnail.
    override fun onDurationChanged(duration: Int?) {
        updateUi()
    }

    override fun onPaused(media: Media?) {
        controller_play.setImageResource(R.drawable.ic_play_arrow_white_24dp)
    }

    override fun onPlaying(media: Media?) {
        controller_play.setImageResource(R.drawable.ic_pause_white_24dp)
    }

    override fun onCompleted(media: Media?) {
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with removal in onStop, so the service keeps no reference to a
        // stopped fragment.
        getAudioService()?.addPlaybackListener(this)
        getAudioService()?.addProgressListener(this)
        updateUi()
    }

    override fun onStop() {
        super.onStop()
        getAudioService()?.removePlaybackListener(this)
        getAudioService()?.removeProgressListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateUi() {
        val media = getAudioService()?.getCurrentMedia()

        // With no current track the whole bar collapses.
        audio_controller.visibility = if (media != null) View.VISIBLE else View.GONE

        controller_song_name.apply {
            text = media?.name
            isSelected = true
        }

        val drawable = if (getAudioService()?.isPlaying() == true) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp

        controller_play.setImageResource(drawable)

        // context!! throws if the fragment is detached when a callback arrives.
        Glide.with(context!!)
            .load(media?.thumbnail?.getThumbnailUrl())
            .apply(RequestOptions().placeholder(R.drawable.ic_album_light_blue_a200_48dp))
            .into(controller_thumbnail)

        // Restarted on every refresh; the same lazily loaded animation instance is reused.
        controller_thumbnail.startAnimation(rotation)
    }
}
