/*
 * RecyclerView adapter for download rows: each row is inflated from media_item_download and
 * wrapped in a DownloadViewHolder, while the item list, listener and removal come from
 * BaseAdapter.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.BaseAdapter

class DownloadAdapter : BaseAdapter() {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.media_item_download, parent, false)
        return DownloadViewHolder(view)
    }


}
