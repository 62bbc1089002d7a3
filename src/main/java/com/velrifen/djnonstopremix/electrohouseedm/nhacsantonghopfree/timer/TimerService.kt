/*
 * Runs a sleep timer as a started, unbound service. Each start command replaces any pending
 * countdown with a new one of the given seconds, or, given -1, cancels it and stops. When the
 * countdown ends on the main thread, playback is paused through getAudioService and the service
 * stops itself.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.timer

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TimerService : Service() {
    /**
     * Holds at most one pending timer, because every start command clears it before adding.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * "key_timer" is a delay in seconds and replaces a pending timer; -1 cancels it and stops the
     * service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent gives null, which is not -1, so it starts a zero-second timer, and a
        // missing extra also reads as 0.
        val time = intent?.getIntExtra("key_timer", 0)
        if (time == -1) {
            disposables.clear()
            stopSelf()
        } else {
            Log.d("TimerService", "start $time")
            disposables.clear()
            val disposable = Single
                .timer(time?.toLong() ?: 0, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::timeUp, this::onError)
            disposables.add(disposable)
        }
        return START_STICKY
    }

    private fun timeUp(time: Long) {
        Log.d("TimerService", "time up")
        getAudioService(this)?.pause()
        stopSelf()
    }

    private fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
