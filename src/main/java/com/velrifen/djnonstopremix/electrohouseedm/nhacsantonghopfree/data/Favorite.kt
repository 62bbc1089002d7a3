/*
 * Holds one media id, and equals and hashCode depend on it alone.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data

import androidx.annotation.Keep

@Keep
data class Favorite(val mediaId: Int)
