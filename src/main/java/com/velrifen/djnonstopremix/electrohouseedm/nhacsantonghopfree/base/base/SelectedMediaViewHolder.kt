/*
 * Binds one Media to the selected-row layout, showing its title, formatted length, a round Glide
 * thumbnail, and a filled or outlined heart chosen by isFavorite. A tap on the row calls onPlay,
 * and a tap on the heart calls onFavorite. Both callbacks read adapterPosition when the tap
 * happens, so they report the row's current position after inserts or removals. Each bind stores
 * the listener and registers the click handlers again, so a recycled holder reports to the
 * listener from its latest bind.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.formatDuration
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getThumbnailUrl

import de.hdodenhof.circleimageview.CircleImageView

class SelectedMediaViewHolder(view:View): RecyclerView.ViewHolder(view), View.OnClickListener{
    private var listener:BaseView? = null
    override fun onClick(v: View?) {
        listener?.onPlay(adapterPosition)
    }
    fun bind(data:Media, listener:BaseView?){
        this.listener = listener
        // The duration is scaled by 1000 before formatDuration, so 90 becomes 90000.
        val len = data.duration*1000
        itemView.findViewById<TextView>(R.id.title).text = data.name
        itemView.findViewById<TextView>(R.id.length).text = len.formatDuration()

        //Load thumbnail
        Glide.with(itemView.findViewById<CircleImageView>(R.id.thumbnail))
            .load(data.thumbnail?.getThumbnailUrl())
            .apply(RequestOptions().placeholder(R.drawable.ic_album_light_blue_a200_48dp))
            .into(itemView.findViewById<CircleImageView>(R.id.thumbnail))
        // This choice is made on every bind, so a row redrawn after toggleFavorite shows the new
        // state.
        val resDrawable = if(data.isFavorite) {
            R.drawable.ic_favorite_white_24dp
        } else {
            R.drawable.ic_favorite_border_white_24dp
        }
        itemView.findViewById<AppCompatImageView>(R.id.favorite).setImageResource(resDrawable)
        itemView.findViewById<AppCompatImageView>(R.id.favorite).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                listener?.onFavorite(adapterPosition)
            }
        })
        itemView.setOnClickListener(this)
    }
}
