/*
 * Receives the player position every 500 ms from the service's background scheduler.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media

interface PlaybackProgressListener {
    fun onProgressTick(progress: Int?)
}
