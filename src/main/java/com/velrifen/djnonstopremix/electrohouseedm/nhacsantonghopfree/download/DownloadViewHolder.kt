/*
 * Row holder for the download list that reuses MediaViewHolder but binds its favorite hook to the
 * delete icon, so tapping delete reports the row's adapterPosition through listener.onFavorite.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.MediaViewHolder
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

class DownloadViewHolder(view: View) : MediaViewHolder(view) {

    override fun bindFavorite(data: Media) {
        itemView.findViewById<AppCompatImageView>(R.id.delete).setOnClickListener {
            // With no listener set, the tap does nothing.
            listener?.onFavorite(adapterPosition)
        }
    }
}
