/*
 * Callbacks that rows use to report play and favorite taps by adapter position.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base

interface BaseView {
    fun onPlay(position: Int)
    fun onFavorite(position: Int)
}
