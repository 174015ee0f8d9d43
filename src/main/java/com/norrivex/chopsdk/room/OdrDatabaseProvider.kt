/*
 * Builds the OdrDatabase from the application context, naming its file from the package name plus
 * a decoded suffix.
 */
package com.norrivex.chopsdk.room

import androidx.room.Room
import config.BuildConfig
import storage.DbNameResolver
import strings.StringDecoder

/**
 * @description 创建 OdrDatabase
 */
internal object OdrDatabaseProvider : () -> OdrDatabase {
    /**
     * A newer on-disk schema is dropped and recreated, not rejected. Unlike the other providers,
     * this one leaves Room's main-thread query check on.
     */
    override fun invoke(): OdrDatabase {
        return Room
            .databaseBuilder(
                BuildConfig.sApplicationContext,
                OdrDatabase::class.java,
                DbNameResolver.resolve(
                    BuildConfig.sApplicationContext.packageName
                ) + StringDecoder.decode("")
            )
            .fallbackToDestructiveMigrationOnDowngrade()
            .build()
    }
}
