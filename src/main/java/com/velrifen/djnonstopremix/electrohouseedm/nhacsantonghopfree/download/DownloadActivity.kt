/*
 * Lists downloaded media, plays it, and deletes it after confirmation. The activity builds a
 * DownloadPresenter with itself as the view and asks it to reload on every resume. Rows live in a
 * DownloadAdapter whose row events come back here through onPlay and onFavorite. A confirmed
 * delete goes to the presenter, which calls onRemoved so the row leaves the adapter and the empty
 * label is updated.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.RateActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isInstallEnabled
import org.kodein.di.generic.instance

/**
 * Screen listing downloaded media. The presenter fills it through showMedia and calls onRemoved
 * after a download is deleted.
 */
class DownloadActivity : RateActivity(), DownloadContract.DownloadView {

    /**
     * Source of truth for positions: onPlay and onFavorite read items from it by index.
     */
    private val adapter = DownloadAdapter()

    private lateinit var presenter: DownloadPresenter

    private val databaseApp: DatabaseApp by instance()


    override fun onCreate(savedInstanceState: Bundle?) {

        // initial setup view
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        loadBackground()

        // action bar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // initial presenter
        presenter = DownloadPresenter(
            this,
            databaseApp
        )

        // download list
        val recyclerView = findViewById<RecyclerView>(R.id.list_download)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Registers this activity as the adapter's listener, so the onPlay and onFavorite
        // overrides below receive row events.
        adapter.setListener(this)

        showAds()
    }

    /**
     * The empty label is shown only when both the visible count and the backing list are zero; any
     * remaining item hides it.
     */
    override fun onRemoved(data: Media) {
        adapter.removeMedia(data)
        if (adapter.itemCount == 0) {
            if (adapter.getMedia().size == 0) {
                findViewById<TextView>(R.id.empty_download).visibility = View.VISIBLE
            }
        } else findViewById<TextView>(R.id.empty_download).visibility = View.GONE
    }

    /**
     * An empty result clears the adapter's items and shows the empty label.
     */
    override fun showMedia(list: List<Media>) {
        if (list.isNotEmpty()) {
            adapter.setMedia(list)
            findViewById<TextView>(R.id.empty_download).visibility = View.GONE
        } else {
            adapter.setMedia(list)
            findViewById<TextView>(R.id.empty_download).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        // Called before super.onResume, so the list is refreshed every time the screen returns,
        // not only on first creation.
        presenter.loadDownloads()
        super.onResume()
    }

    override fun onDestroy() {
        // Releases the presenter before the activity goes away, tying its pending work to this
        // screen's lifetime.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onPlay(position: Int) {
        // Sends the whole current list and the tapped index; if getAudioService returns null
        // nothing plays, but the player screen may still open below.
        val collections = adapter.getMedia() as ArrayList<Media>
        getAudioService(this)?.startPlaylist(collections, position)
        // The player screen opens only when this ads preference check is true; otherwise playback
        // starts and the list stays in view.
        if (adsPreference.isInstallEnabled()) {
            startActivity(
                Intent(
                    this,
                    MediaPlayerActivity::class.java
                )
            )
        }
    }

    override fun onFavorite(position: Int) {
        // Asks to confirm a delete; the item is read from the adapter when OK is pressed, not when
        // the dialog opens, and Cancel only dismisses.
        AlertDialog.Builder(this)
            .setMessage(R.string.confirm_delete)
            .setPositiveButton(R.string.all_ok, DialogInterface.OnClickListener { _, _ ->
                val media = adapter.getMedia()[position]
                presenter.deleteDownload(media)
            })
            .setNegativeButton(R.string.all_cancel, null)
            .show()
    }

    private fun showAds() {
    }
}
