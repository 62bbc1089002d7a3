/*
 * Holds a mutable list of Media and shows it in a RecyclerView, using a separate selected layout
 * for one row. getItemViewType returns 1 only for the position equal to selectedPosition, so
 * onCreateViewHolder builds a SelectedMediaViewHolder for that row and calls the overridable
 * createViewHolder for every other row. The listener from setListener is passed into each bind, so
 * row taps come back as adapter positions. setMedia, appendMedia, toggleFavorite and removeMedia
 * each change the list and then send the matching notify call, so the view updates only the
 * affected rows.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

open class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var media:MutableList<Media> = ArrayList()
    private var listener:BaseView? = null
    fun getMedia() = media
    /**
     * A value of -1 matches no adapter position, so every row gets view type 0 while it stays at
     * -1.
     */
    private var selectedPosition = -1

    override fun getItemCount() = media.size

    override fun getItemViewType(position: Int) = if(position != selectedPosition) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = if(viewType == 0) createViewHolder(parent) else createSelectedViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = media[position]
        // Type 0 rows are cast to MediaViewHolder, so an override of createViewHolder must return
        // that class or a subclass.
        if(getItemViewType(position) == 0) (holder as MediaViewHolder).bind(item, listener)
        else
            (holder as SelectedMediaViewHolder).bind(item, listener)
    }

    open fun createViewHolder(parent:ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.media_item, parent, false)
        return MediaViewHolder(view)
    }
    private fun createSelectedViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.media_item_selected, group, false)
        return SelectedMediaViewHolder(view)
    }

    fun setListener(listener:BaseView?){
        this.listener = listener
    }

    fun setMedia(list:List<Media>){
        // toMutableList makes a new list, so later appends and removals do not touch the caller's
        // list.
        media = list.toMutableList()
        notifyDataSetChanged()
    }

    fun appendMedia(data:List<Media>){
        // The old size is the first new index: with 20 items and 10 appended, this sends
        // notifyItemRangeInserted(20, 10).
        val start = media.size
        media.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    /**
     * The flag is flipped on the shared Media object and only that row is redrawn; the new value
     * is returned.
     */
    fun toggleFavorite(position: Int) : Boolean{
        val isFavorite = !media[position].isFavorite
        media[position].isFavorite = isFavorite
        notifyItemChanged(position)
        return isFavorite
    }

    fun removeMedia(data: Media){
        // indexOf matches by equals, so only the first equal item is removed, and an absent item
        // gives -1, which leaves the list unchanged.
        val pos = media.indexOf(data)
        if (pos > -1) {
            media.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }
}
