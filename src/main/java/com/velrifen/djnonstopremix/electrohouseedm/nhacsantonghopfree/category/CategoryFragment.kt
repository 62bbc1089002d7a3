/*
 * Shows the categories as a two-column grid and opens a detail screen when one is tapped.
 * onViewCreated builds the presenter with the injected ApiService, wires the RecyclerView to the
 * adapter and then asks for the load. The presenter calls showCategories on the main thread, which
 * swaps the adapter's data. onDestroyView disposes the presenter, so no result reaches a view that
 * is gone.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.detail.start
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.SpacingItemDecoration
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getCategoryUrl
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class CategoryFragment : Fragment(), OnItemClickListener, CategoryContract.CategoryView, KodeinAware {
    /**
     * The Kodein container comes from the host Android context, and apiService is resolved from it
     * lazily on first read.
     */
    override val kodein: Kodein by kodein()
    lateinit var presenter: CategoryPresenter
    /**
     * The adapter is created with the fragment, so it outlives each view and keeps its items when
     * the view is rebuilt.
     */
    private val adapter = CategoryAdapter(mutableListOf())
    private val apiService: ApiService by instance()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_list, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view gets a new presenter, because the previous one was disposed in onDestroyView
        // and can't start another load.
        presenter = CategoryPresenter(this, apiService)
        view.findViewById<RecyclerView>(R.id.list_data).apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(this@CategoryFragment.context, 2)
            this.adapter = this@CategoryFragment.adapter
            addItemDecoration(
                SpacingItemDecoration(
                    this.resources.getDimensionPixelSize(R.dimen.category_grid_spacing)
                )
            )
        }
        // The empty view shows until the first load returns, and it stays after a failed load,
        // because onError never calls back.
        adapter.setEmptyView(R.layout.list_media_empty)
        adapter.setOnItemClickListener(this)
        presenter.loadCategories()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Only onViewCreated starts a load, so the load runs on until its view is gone.
        presenter.dispose()
    }
    override fun showCategories(categories: List<Category>) {
        // replaceData swaps in the whole list, so a repeated load doesn't append duplicates.
        adapter.replaceData(categories)
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getItemOrNull returns null for an out-of-range position, and those nulls reach the navigator.
        val category = this.adapter.getItemOrNull(position)
        // context is null once the fragment is detached, and then the tap is ignored.
        context?.let {
            it.start(
                category?.id,
                category?.categoryName,
                category?.categoryThumbnail?.getCategoryUrl()
            )
        }
    }
}
