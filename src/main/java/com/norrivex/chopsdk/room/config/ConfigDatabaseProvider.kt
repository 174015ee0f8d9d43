/*
 * Creates ConfigDatabase for the lazy instance, using the app context and a file name derived from
 * the package name.
 */
package com.norrivex.chopsdk.room.config

import androidx.room.Room
import config.BuildConfig
import storage.DbNameResolver
import strings.StringDecoder

/**
 * @description 创建ConfigDatabase
 */

internal object ConfigDatabaseProvider : () -> ConfigDatabase {
    /**
     * Downgrades wipe the tables instead of throwing. allowMainThreadQueries lets configDao run on
     * the main thread.
     */
    override fun invoke(): ConfigDatabase {
        return Room
            .databaseBuilder(
                BuildConfig.sApplicationContext,
                ConfigDatabase::class.java,
                DbNameResolver.resolve(BuildConfig.sApplicationContext.packageName) + StringDecoder.decode("")
            )
            .fallbackToDestructiveMigrationOnDowngrade()
            .allowMainThreadQueries()
            .build()
    }
}
