/*
 * Returns the app's download folder at the root of external storage and creates it on first use.
 * When the folder is missing, it is made with mkdirs and given an empty .nomedia file so media
 * scanners skip its files. The File is returned whether or not creation worked.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils

import android.os.Environment
import android.util.Log
import java.io.File

fun getDownloadFolder(): File {
    val downloadFolder = File(Environment.getExternalStorageDirectory(), "velrifen2018")
    Log.d("DevLog1", " getAppDownloadFolder ")
    if (!downloadFolder.isDirectory || !downloadFolder.exists()) {
        downloadFolder.mkdirs()
        createNoMediaFile(downloadFolder)
    }
    Log.d("DevLog1", " dir path =  " + downloadFolder.absolutePath)
    return downloadFolder
}

private fun createNoMediaFile(root: File) {
    Log.d("DevLog1", " createNoMediaFile")
    // createNewFile does nothing and returns false when .nomedia already exists.
    File(root, ".nomedia").createNewFile()
}
