/*
 * Wraps one media id, and data-class equality compares only that id.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data

import androidx.annotation.Keep

@Keep
data class Download(val mediaId: Int)
