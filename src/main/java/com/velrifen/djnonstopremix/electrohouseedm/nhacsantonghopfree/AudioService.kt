package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.content.Context

/**
 * Throws ClassCastException if the application object is not MyApplication, and returns null until
 * the service is connected.
 */
val Context.audioService get() = (this.applicationContext as MyApplication).audioService

/**
 * The same service, for callers that ask the context for it.
 */
@JvmName("getAudioServiceOf")
fun Context.getAudioService() = audioService

@JvmName("getAudioServiceFor")
fun getAudioService(context: Context) = context.audioService
