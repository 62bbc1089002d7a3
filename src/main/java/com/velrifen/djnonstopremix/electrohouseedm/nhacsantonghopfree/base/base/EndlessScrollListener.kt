package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EndlessScrollListener(private val layoutManager: LinearLayoutManager, private val listener: LoadingCallback)
    :RecyclerView.OnScrollListener(){
    // loading flag
    private var loading = false

    //set externally to stop loading more pages
    private var finished = false
    private val tag = javaClass.simpleName

    //threshold view items
    private val threshold = 5

    //page to loading
    private var page = -1
    fun setFinished(finished:Boolean){
        this.finished = finished
    }

    /**
     * Loads only while finished is false. A request fires when totalItemCount - firstVisibleItem <=
     * visibleItemCount + 5. For example, with 40 items and 10 visible, it fires once
     * firstVisibleItem reaches 25.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if(dy > 0){ //scrolling down
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            val visibleItemCount = layoutManager.childCount
            if(!finished){
                // loading stays true until onLoadMoreDone or reset, so at most one request is
                // outstanding.
                if(!loading && (totalItemCount - firstVisibleItem) <= visibleItemCount + threshold){
                    // The field is not advanced here, only in onLoadMoreDone. Starting from -1,
                    // the first request asks for page 0; after reset, page 1 once page 0 is done.
                    val page = page + 1
                    listener.loadMore(page)
                    loading = true
                    Log.v(tag, "on load more ($page)")
                }
            }
        }
    }

    fun reset(){
        loading = false
        page = -1
        finished = false
    }

    fun onLoadMoreDone(){
        loading = false
        page++
        Log.v(tag, "on load more done ($page)")
    }

    interface LoadingCallback{
        fun loadMore(page:Int)
    }
}
