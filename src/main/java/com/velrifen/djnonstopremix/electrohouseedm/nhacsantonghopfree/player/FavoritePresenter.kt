/*
 * Keeps a media item's favorite status in step with local storage through two DAOs, running the
 * storage work on RxJava's IO scheduler. Adding inserts a favorite record and then stores the
 * media row; removing deletes the record and then the media row. The second step is chained with
 * flatMap, so it waits for the first to emit. Checking reads a number and reports it to the view
 * on the main thread. Every subscription goes into one CompositeDisposable, so dispose() can
 * cancel them all together.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Favorite
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.FavoriteDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.MediaDao
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.FavoriteContract.FavoriteView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FavoritePresenter(
    private val view: FavoriteView,
    private val favoriteDao: FavoriteDao,
    private val mediaDao: MediaDao
) {
    fun onPreviousClicked() {
    }

    fun onRepeatModeChanged(repeatMode: Int) {
    }

    fun onNextClicked() {
    }

    fun onPlayClicked() {
    }

    fun onTimerClicked() {
    }

    private val disposables = CompositeDisposable()

    /**
     * Cancels the running subscriptions; clear() leaves the presenter usable afterwards.
     */
    fun dispose() {
        disposables.clear()
    }

    fun removeFavorite(media: Media) {
        // The favorite record is keyed by the media's id, and the media row is deleted only after
        // the favorite delete emits.
        val disposable = favoriteDao.delete(Favorite(media.id))
            .subscribeOn(Schedulers.io())
            .flatMap {
                mediaDao.delete(media)
            }
            .subscribe()
        disposables.add(disposable)
    }

    fun addFavorite(media: Media) {
        val disposable = favoriteDao.insert(Favorite(media.id))
            .subscribeOn(Schedulers.io())
            .flatMap {
                mediaDao.insertAll(listOf(media))
            }
            .subscribe()
        disposables.add(disposable)
    }

    /**
     * Results switch to the main thread because they reach the view; errors are only printed.
     */
    fun checkFavorite(id: Int) {
        val observable = favoriteDao.isFavorite(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = observable.subscribe(
            this::onCheckFavoriteSuccess,
            this::onError
        )
        disposables.add(disposable)
    }

    private fun onError(t: Throwable) = t.printStackTrace()

    /**
     * Any value above zero means favorited, so 1 calls onFavorited(), while 0 calls
     * onUnfavorited().
     */
    private fun onCheckFavoriteSuccess(result: Int) = if (result > 0) view.onFavorited() else view.onUnfavorited()
}
