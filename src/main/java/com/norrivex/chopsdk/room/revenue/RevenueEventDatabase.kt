/*
 * Holds EventEntity and RevenueEntity rows in one Room database. The two DAOs are exposed through
 * a singleton that is created lazily and thread-safely.
 */
package com.norrivex.chopsdk.room.revenue

import androidx.room.Database
import androidx.room.RoomDatabase
import app.data.EventDao
import app.data.EventEntity
import app.data.RevenueDao
import app.data.RevenueEntity
import kotlin.LazyThreadSafetyMode

/**
 * @description 外投数据库
 */
@Database(
    entities = [
        EventEntity::class,
        RevenueEntity::class
    ],
    version = 1,
    exportSchema = false
)
internal abstract class RevenueEventDatabase : RoomDatabase() {

    /**
     * Room generates both DAO implementations.
     */
    abstract val eventDao: EventDao
    abstract val revenueDao: RevenueDao

    companion object {
        /**
         * RevenueEventDatabaseProvider builds this once; every later read returns that same
         * instance.
         */
        val instance: RevenueEventDatabase by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            RevenueEventDatabaseProvider
        )
    }
}
