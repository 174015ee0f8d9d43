/*
 * Creates RevenueEventDatabase from the application context. The file name comes from the package
 * name plus a decoded suffix.
 */
package com.norrivex.chopsdk.room.revenue

import androidx.room.Room
import config.BuildConfig
import storage.DbNameResolver
import strings.StringDecoder

/**
 * @description 创建 RevenueEventDatabase
 */
internal object RevenueEventDatabaseProvider : () -> RevenueEventDatabase {
    /**
     * Downgrades recreate the tables destructively, and queries are allowed on the main thread, as
     * in ConfigDatabaseProvider.
     */
    override fun invoke(): RevenueEventDatabase {
        return Room
            .databaseBuilder(
                BuildConfig.sApplicationContext,
                RevenueEventDatabase::class.java,
                DbNameResolver.resolve(
                    BuildConfig.sApplicationContext.packageName
                ) + StringDecoder.decode("")
            )
            .fallbackToDestructiveMigrationOnDowngrade()
            .allowMainThreadQueries()
            .build()
    }
}
