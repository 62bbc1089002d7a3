/*
 * Fetches remote settings on the io scheduler, delivers them on the main thread, and passes the
 * first Setting to the view. Subscriptions sit in a CompositeDisposable that dispose clears, which
 * MainActivity does in onDestroy.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SettingModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MainPresenter(private val view: MainContract.MainView, private val apiService: ApiService) {

    private val disposables = CompositeDisposable()

    fun loadSettings() {
        disposables.add(apiService.getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onGetSettingSuccess(it) }, { onError(it) }))
    }

    private fun onGetSettingSuccess(data: SettingModel) {
        val settings = data.data.settings

        // A null or empty list leaves the view uncalled; entries after index 0 are ignored.
        if (settings != null && settings.isNotEmpty()) {
            view.onSettingLoaded(settings[0])
        }
    }

    private fun onError(error: Throwable) {
        // Failures are only logged, and the view is never told.
        error.printStackTrace()
    }

    fun dispose() {
        disposables.clear()
    }
}
