/*
 * Runs a paged song search against the API and hands the view a list of media items whose
 * favourite state comes from the local database. The request runs on the io scheduler and is
 * combined with observeFavorites() through favoriteMerger. Each item then gets a source URL
 * derived from its sourceName, and the list goes on the main thread to addData, or to onError on
 * failure.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.BasePresenter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.LoadMoreView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getMp3Url
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.normalizeForSearch
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter(
    searchView: SearchContract.SearchView,
    loadMoreView: LoadMoreView,
    private val apiService: ApiService,
    databaseApp: DatabaseApp
) : BasePresenter(searchView, loadMoreView, databaseApp),
    SearchContract.Presenter {

    override fun search(query: String?, page: Int) {
        // A null, empty or whitespace-only query returns before any request, so neither addData
        // nor onError is called.
        if (query.isNullOrBlank()) return
        val disposable = apiService
            .searchSongs(page = page, songName = query.normalizeForSearch())
            .subscribeOn(Schedulers.io())
            .map { it.data }
            .zipWith(
                observeFavorites(),
                favoriteMerger
            )
            .flatMapObservable { Observable.fromIterable(it) }
            .map { media ->
                media.source = media.sourceName.getMp3Url()
                media
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::addData,
                this::onError
            )
        disposables.add(disposable)
    }

}
