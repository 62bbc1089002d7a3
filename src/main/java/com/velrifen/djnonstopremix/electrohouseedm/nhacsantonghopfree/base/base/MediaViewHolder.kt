/*
 * Binds one Media row of a RecyclerView: title, duration, view count, a circular Glide thumbnail
 * with a placeholder, and a favorite heart. bind stores the caller's BaseView. The row click and
 * the heart click each pass the holder's current adapter position to it, so a row tap calls onPlay
 * and a heart tap calls onFavorite. The holder only shows state; whether the favorite changes is
 * up to the BaseView.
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
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.formatFileSize
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getThumbnailUrl

import de.hdodenhof.circleimageview.CircleImageView

open class MediaViewHolder(view:View) : RecyclerView.ViewHolder(view){
    /**
     * Replaced on each bind and only settable from inside the holder, so a recycled holder always
     * reports to the latest caller.
     */
    var listener:BaseView? = null
        private set

    fun bind(data:Media, listener:BaseView?){
        this.listener = listener
        // formatDuration receives duration scaled by 1000, e.g. 90 becomes 90000.
        val len = data.duration*1000
        itemView.findViewById<TextView>(R.id.title).text = data.name
        itemView.findViewById<TextView>(R.id.length).text = len.formatDuration()
        // The count goes through formatFileSize, so it uses 1000-based units, e.g. 2500000 shows
        // as 2.5 M.
        itemView.findViewById<TextView>(R.id.view).text = data.view.formatFileSize()

        //Load thumbnail
        Glide.with(itemView.findViewById<CircleImageView>(R.id.thumbnail))
            .load(data.thumbnail?.getThumbnailUrl())
            .apply(RequestOptions().placeholder(R.drawable.imgdefault))
            .into(itemView.findViewById<CircleImageView>(R.id.thumbnail))
        bindFavorite(data)
        // Listeners are set again on every bind because holders are recycled across items.
        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // -1 means the holder has no current adapter position, so the click is dropped.
                if(adapterPosition != -1 ){
                    listener?.onPlay(adapterPosition)
                }

            }
        })
    }

    /**
     * Open so subclasses can change how the favorite icon is shown.
     */
    open fun bindFavorite(data:Media){
        // The icon only mirrors isFavorite; tapping it does not flip the flag here, onFavorite
        // decides what happens.
        val resDrawable = if(data.isFavorite) {
            R.drawable.ic_favorite_white_24dp
        } else {
            R.drawable.ic_favorite_border_white_24dp
        }
        itemView.findViewById<AppCompatImageView>(R.id.favorite).setImageResource(resDrawable)
        // Set again on each bind like the row listener, replacing the handler left from the
        // holder's previous item.
        itemView.findViewById<AppCompatImageView>(R.id.favorite).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                listener?.let { it.onFavorite(adapterPosition) }
            }
        })
    }
}
