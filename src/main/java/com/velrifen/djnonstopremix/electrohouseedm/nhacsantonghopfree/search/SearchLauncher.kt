/*
 * Opens the search screen from any given context with an explicit intent.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search

import android.content.Context
import android.content.Intent

object SearchLauncher {
    fun start(context: Context) = context.startActivity(Intent(context, SearchActivity::class.java))
}
