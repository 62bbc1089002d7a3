/*
 * Fetches categories from ApiService on the io scheduler, reduces the response to its list with
 * CategoryListMapper and delivers that list to the view on the Android main thread. Each
 * subscription goes into a CompositeDisposable so dispose can cancel it. Errors are only printed,
 * and the view gets no call.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.CategoryModel

class CategoryPresenter(
    private val view: CategoryContract.CategoryView,
    private val apiService: ApiService
) {
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    fun loadCategories() {
        val disposable = apiService.getCategories()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map(CategoryListMapper)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::onSuccess,
                this::onError
            )
        // Once dispose has run, a CompositeDisposable disposes anything added to it at once, so
        // this presenter can't load again.
        disposables.add(disposable)
    }

    private fun onSuccess(categories: List<Category>) {
        view.showCategories(categories)
    }

    private fun onError(error: Throwable)
    {
        error.printStackTrace()
    }

    /**
     * Called from the fragment's onDestroyView.
     */
    fun dispose() {
        disposables.dispose()
    }

    // Pulls the category list out of the API response
    private object CategoryListMapper : io.reactivex.functions.Function<CategoryModel, List<Category>> {
        override fun apply(response: CategoryModel): List<Category> {
            // This runs on the io thread, before observeOn, so only the extracted list crosses to
            // the main thread.
            return response.data.categorys
        }
    }
}
