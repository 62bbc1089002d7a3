/*
 * Declares the download screen's view: the media list view plus a callback fired after a download
 * is deleted.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.MediaListView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

interface DownloadContract {
    interface DownloadView : MediaListView {

        fun onRemoved(media: Media)

    }
}
