/*
 * Declares a Room database at schema version 1 that holds OdrEntity rows, with a thread-safe
 * singleton built lazily.
 */
package com.norrivex.chopsdk.room

import androidx.room.Database
import androidx.room.RoomDatabase
import odr.OdrEntity
import kotlin.LazyThreadSafetyMode

/**
 * @description odr 数据库
 **/
@Database(
    entities = [
        OdrEntity::class,
    ],
    version = 1,
    exportSchema = false
)
internal abstract class OdrDatabase : RoomDatabase() {

    companion object {

        /**
         * OdrDatabaseProvider runs once, on first access under a lock; the property is private.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED, OdrDatabaseProvider)
    }
}
