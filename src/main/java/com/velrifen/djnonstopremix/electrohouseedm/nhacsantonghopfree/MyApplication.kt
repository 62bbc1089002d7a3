/*
 * Holds the process-wide dependency container and a bound reference to AudioPlayerService. The
 * binding is made when the process lifecycle reaches ON_CREATE and released on ON_DESTROY.
 * audioService stays null until the connection callback runs, and again after unbinding or
 * disconnection, so callers reading it through the context extensions must handle null.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.DataModule
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioPlayerService
import io.fabric.sdk.android.Fabric
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

class MyApplication : MultiDexApplication(), KodeinAware, LifecycleObserver {

    /**
     * Set asynchronously in onServiceConnected some time after bindService returns, not during
     * bindService itself.
     */
    var audioService: AudioPlayerService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast holds only when the service hands back its LocalBinder, which is the case
            // for a service running in this process.
            audioService = (service as AudioPlayerService.LocalBinder).getService()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            audioService = null
        }
    }

    /**
     * Built on first access of kodein rather than at construction, so applicationContext is ready
     * by then.
     */
    override val kodein = Kodein.lazy {
        import(androidXModule(this@MyApplication))
        import(DataModule(applicationContext).apiModule)
        // Tagged "ads" so RateActivity can request this SharedPreferences by the same tag.
        bind<SharedPreferences>(tag = "ads") with singleton {
            getSharedPreferences("ads_pref", Context.MODE_PRIVATE)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        // Registering here makes the annotated methods below run on process lifecycle events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun bindAudioService() {
        val intent = Intent(applicationContext, AudioPlayerService::class.java)
        // BIND_AUTO_CREATE starts the service if it isn't running and keeps it alive while bound.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unBindAudioService() {
        unbindService(serviceConnection)
        // Cleared by hand because onServiceDisconnected isn't called for a normal unbind.
        audioService = null
    }
}
