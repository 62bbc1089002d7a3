/*
 * Shows the user's favorite media as a list, and lets the user play an item or unfavorite it. When
 * the view is created, the fragment builds a presenter around the injected database, attaches the
 * adapter and makes itself the adapter's listener. It then asks for the favorites, and the
 * presenter answers through showMedia, showError and onRemoved. Unfavoriting toggles the adapter
 * entry first, then hands the new state to the presenter, which deletes the row and calls back to
 * drop the item. The presenter's subscriptions are disposed together with the view.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.favorite

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.BaseAdapter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isInstallEnabled

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class FavoriteFragment : Fragment(), FavoriteContract.FavoriteView, KodeinAware {

    override val kodein: Kodein by closestKodein()
    private val databaseApp: DatabaseApp by instance()

    private val adsPreference: SharedPreferences by instance("ads")

    /**
     * Null until onViewCreated, so the safe calls below do nothing before a view exists.
     */
    private var presenter: FavoritePresenter? = null
    private val adapter = BaseAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is built for each created view, and onDestroyView disposes it.
        presenter = FavoritePresenter(this, databaseApp) // send databaseApp to presenter

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_data)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        adapter.setListener(this)
        loadFavorites()
    }

    override fun showMedia(list: List<Media>) {
        adapter.setMedia(list) // Update the data, an empty list too
        if (list.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.empty_favorite).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.empty_favorite).visibility = View.VISIBLE
        }
    }

    override fun onPlay(index: Int) {
        // getMedia() must return an ArrayList of Media here, or this cast throws.
        val list = adapter.getMedia() as ArrayList<Media>

        // The service gets the whole displayed list plus the tapped position; nothing happens if
        // the fragment has no context.
        context?.getAudioService()?.startPlaylist(list, index)

        // show player activity
        if (adsPreference.isInstallEnabled())
            // The player screen opens only when the ads preference reports install enabled, but
            // playback is started either way.
            startActivity(Intent(context, MediaPlayerActivity::class.java))
    }

    override fun showError() {
        Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Disposing here stops pending results from reaching showMedia, whose requireView calls
        // would throw once the view is gone.
        presenter?.dispose()
        super.onDestroyView()
    }

    fun loadFavorites() {
        presenter?.loadFavorites()
    }

    override fun onFavorite(position: Int) {
        // The value toggleFavorite returns is the state passed to the presenter, which acts only
        // when it is false.
        val isFavorite = adapter.toggleFavorite(position)
        // The item is read after the toggle but before any removal, so the position still points
        // at it.
        val data = adapter.getMedia()[position]
        presenter?.updateFavorite(isFavorite, data)
    }

    override fun onRemoved(media: Media) {
        // Runs right after the presenter starts the delete, so the list changes without waiting
        // for the database.
        adapter.removeMedia(media)
    }
}
