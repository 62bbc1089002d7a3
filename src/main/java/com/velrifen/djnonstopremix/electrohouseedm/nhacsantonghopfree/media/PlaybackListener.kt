/*
 * Callbacks the audio service makes directly when a track changes, gets its duration, pauses,
 * plays or completes.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

interface PlaybackListener {
    fun onTrackChanged(media: Media)
    fun onDurationChanged(duration: Int?)
    fun onPaused(media: Media?)
    fun onPlaying(media: Media?)
    fun onCompleted(media: Media?)
}
