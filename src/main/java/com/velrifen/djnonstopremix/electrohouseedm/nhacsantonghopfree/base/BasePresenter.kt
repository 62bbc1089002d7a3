/*
 * Shared base for presenters that show media lists. Fetched lists are combined with the favorites
 * stream through favoriteMerger, so each item's isFavorite flag matches the database. Results then
 * go to MediaListView to replace the list or to LoadMoreView to append. Subscriptions collect in
 * disposables, and dispose() cancels them.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

open class BasePresenter(private val baseView: MediaListView, private val loadMoreView: LoadMoreView? = null, val databaseApp: DatabaseApp) {

    val disposables = CompositeDisposable()

    /**
     * Returns a new BiFunction on each access, meant for combining a response stream with
     * observeFavorites().
     */
    val favoriteMerger: BiFunction<List<Media>, List<Media>, List<Media>>
        get() = BiFunction<List<Media>, List<Media>, List<Media>> { responseList, favoriteList ->
            mergeFavorites(responseList, favoriteList)
        }

    /**
     * Only the subscribe thread is set; the caller picks the observe thread.
     */
    fun observeFavorites() = databaseApp.getFavoriteDao().getFavorites().subscribeOn(Schedulers.io())

    open fun replaceData(data: List<Media>) {
        baseView.showMedia(data)
    }

    fun addData(data: List<Media>) {
        loadMoreView?.setMedia(data)
        // An empty list switches the load-more view to its empty state.
        if (data.isNotEmpty()) loadMoreView?.showContent() else loadMoreView?.showEmptyState()
    }

    /**
     * The default only prints the trace; subclasses override it to show the error.
     */
    open fun onError(t: Throwable) = t.printStackTrace()

    /**
     * clear() leaves the composite usable, so the presenter can add subscriptions again
     * afterwards.
     */
    fun dispose() = disposables.clear()

    open fun updateFavorite(favorite: Boolean, data: Media) {
        // Tracked so dispose() cancels pending writes.
        if (favorite) disposables.add(databaseApp.saveFavorite(data).subscribe())
        else disposables.add(databaseApp.deleteFavorite(data.id).subscribe())
    }

    /**
     * Mutates the given Media objects in place, since the copied list shares its elements. For
     * example, ids [1,2,3] with favorites [2] give isFavorite false, true, false.
     */
    private fun mergeFavorites(responseList: List<Media>, favoriteList: List<Media>): List<Media> {
        val favoriteIds = favoriteList.map { it.id }
        return responseList.toMutableList().map { media ->
            media.isFavorite = favoriteIds.contains(media.id)
            media
        }
    }
}
