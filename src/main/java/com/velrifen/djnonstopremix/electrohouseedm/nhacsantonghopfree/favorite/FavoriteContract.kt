/*
 * Declares the callbacks the favorites presenter uses, adding item removal and an error signal to
 * the shared media-list view.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.favorite

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.MediaListView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

interface FavoriteContract {

    interface FavoriteView : MediaListView {

        fun onRemoved(media: Media)

        fun showError()

    }

}
