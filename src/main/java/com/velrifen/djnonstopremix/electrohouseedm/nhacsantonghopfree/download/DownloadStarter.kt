/*
 * Starts DownloadService with the given Media passed whole under the "download_url" extra and
 * action code 1, so Media must be Parcelable or Serializable for putExtra.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import android.content.Context
import android.content.Intent
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

fun Context.startDownload(currentData: Media) {
    val downloadServiceIntent = Intent(this, DownloadService::class.java)
    downloadServiceIntent.putExtra("download_url", currentData)
    downloadServiceIntent.putExtra("download_action", 1)

    startService(downloadServiceIntent)
}
