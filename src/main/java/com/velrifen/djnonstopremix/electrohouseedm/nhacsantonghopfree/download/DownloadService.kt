/*
 * Downloads one media file per start intent on the IntentService worker thread with
 * FileDownloader, acting as its listener to post progress notifications and saving the media to
 * the database on completion. Action 1 carries a Media to download; action 2 cancels. Cancel is
 * read in onStartCommand, which runs on the main thread, so it reaches the running downloader at
 * once instead of waiting in the intent queue. currentData is set before downloadFile, so every
 * listener callback refers to the current download.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import android.app.IntentService
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.createChannel
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getDownloadFolder
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.showDownloadCancelled
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.showDownloadProgress
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class DownloadService : IntentService("download_service"),
    FileDownloader.DownloadListener, KodeinAware {

    private lateinit var currentData: Media
    private val databaseApp: DatabaseApp by instance()
    private var downloader: FileDownloader? = null

    /**
     * Starts at creation time, so progress reported in the first two seconds after the service is
     * created is skipped.
     */
    private var lastProgressTime = System.currentTimeMillis()

    override val kodein: Kodein by closestKodein()

    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        val title = getString(R.string.notification_chanel_name)
        val chanelDescription = getString(R.string.notification_chanel_description)
        createChannel(title, chanelDescription)
    }

    override fun onCancelled() {
        Log.d("download", "onCancel")

        showDownloadCancelled(this, currentData)

        Toast.makeText(this, R.string.download_cancel, Toast.LENGTH_LONG).show()
    }

    override fun onProgress(progress: Int) {
        // throttle notify update
        val currentTime = System.currentTimeMillis()
        // Allows at most one notification every 2000 ms: updates at 500 ms and 2100 ms after the
        // last shown one give only the second. The final 100 comes from onComplete regardless.
        if (currentTime - lastProgressTime < 2000) return
        lastProgressTime = currentTime

        Log.d("download", "onProgress $progress")
        showDownloadProgress(this, currentData, progress)
    }

    override fun onError(e: IOException) {
        e.printStackTrace()
        Log.d("download", "onError $Unit")
        // Reports the failure on the progress notification with -1, outside the 0 to 100 range
        // used elsewhere.
        showDownloadProgress(this, currentData, -1)
    }

    override fun onComplete() {
        val disposable = databaseApp.saveDownload(currentData)
            .subscribe({ Log.d("download", "save db success") }, { it.printStackTrace() })

        // Tracked so onDestroy disposes the save if it is still pending.
        disposables.add(disposable)
        Log.d("download", "onSuccess")
        showDownloadProgress(this, currentData, 100)
    }

    override fun onStart() {
        Log.d("download", "onStart")
        showDownloadProgress(this, currentData, 0)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getIntExtra("download_action", -1)) {
            // Does nothing if no download has started. The cancel intent is still queued by super,
            // and onHandleIntent ignores action 2.
            2 -> downloader?.cancel()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onHandleIntent(intent: Intent?) {
        when (intent?.getIntExtra("download_action", -1)) {
            1 -> {
                // The Media itself arrives as a parcelable under this key.
                val media = intent.getParcelableExtra<Media?>("download_url")

                // validate intent
                if (media == null) {
                    Log.d("aaa", "input data null, close download")
                    return
                }

                // valid intent => download now
                currentData = media
                // A new downloader per intent replaces the field, so a cancel targets the latest
                // download.
                downloader = FileDownloader()
                downloader?.downloadFile(
                    media.source,
                    getDownloadFolder(),
                    media.sourceName,
                    this
                )
            }
        }
    }

    override fun onDestroy() {
        Log.d("download", "onDestroy")

        disposables.dispose()
        super.onDestroy()
    }

}
