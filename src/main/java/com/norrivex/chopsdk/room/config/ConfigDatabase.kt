/*
 * Stores ConfigSection rows in a database of their own. Callers reach them through configDao on a
 * singleton that is built lazily.
 */
package com.norrivex.chopsdk.room.config

import androidx.room.Database
import androidx.room.RoomDatabase
import app.config.ConfigSection
import app.config.ConfigSectionDao
import kotlin.LazyThreadSafetyMode

/**
 * @description 配置 用单独的database存储
 */
@Database(
    entities = [
        ConfigSection::class
    ],
    version = 1,
    exportSchema = false
)
internal abstract class ConfigDatabase : RoomDatabase() {

    /**
     * Room generates the implementation of this DAO.
     */
    abstract val configDao: ConfigSectionDao

    companion object {
        /**
         * Public and synchronized, so concurrent first calls still build only one instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ConfigDatabaseProvider)
    }
}
