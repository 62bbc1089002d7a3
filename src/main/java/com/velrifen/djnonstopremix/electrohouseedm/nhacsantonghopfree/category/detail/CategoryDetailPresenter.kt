/*
 * Fetches one page of a category's songs on an io thread and zips it with observeFavorites()
 * through BasePresenter's favoriteMerger. The result is flattened so each Media gets a playable
 * source from its source name, then collected back into one list. The list goes to addData on the
 * main thread, and an error goes to onError. Each subscription joins disposables so that dispose()
 * can cancel it.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.detail

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.BasePresenter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.LoadMoreView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.MediaListView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SongModel
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getMp3Url
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class CategoryDetailPresenter(
  baseView: MediaListView,
  loadMoreView: LoadMoreView,
  private val apiService: ApiService,
  databaseApp: DatabaseApp
) : BasePresenter(
    baseView,
    loadMoreView,
    databaseApp
), CategoryDetailContract.Presenter {

  override fun loadData(
    categoryId: Int,
    page: Int
  ) {
    // For loadData(5), the request is getSongList(5, page = 0); zipWith waits for both the song
    // list and the favorites, and an error from either goes to onError.
    val disposable = apiService.getSongList(categoryId, page = page)
        .subscribeOn(Schedulers.io())
        .map(ExtractSongsFunction)
        .zipWith(
            observeFavorites(),
            favoriteMerger
        ).flatMapObservable(FlattenMediaFunction)
        .map(ApplySourceFunction)
        .toList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(FunctionConsumer(this::addData), FunctionConsumer(this::onError))
    disposables.add(disposable)
  }

  object ExtractSongsFunction : Function<SongModel, List<Media>> {
    override fun apply(response: SongModel): List<Media> = response.data
  }

  object FlattenMediaFunction : Function<List<Media>, Observable<Media>> {
    override fun apply(it: List<Media>): Observable<Media> = Observable.fromIterable(it)
  }

  object ApplySourceFunction : Function<Media, Media> {
    /**
     * Mutates the item in place and returns the same object.
     */
    override fun apply(media: Media): Media {
      media.source = media.sourceName.getMp3Url()
      return media
    }
  }
}
