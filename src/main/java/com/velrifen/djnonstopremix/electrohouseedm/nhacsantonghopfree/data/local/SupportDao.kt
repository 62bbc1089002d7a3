/*
 * Room DAO with no queries, returned by DatabaseApp.getSupportDao.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local

import androidx.room.Dao

@Dao
interface SupportDao
