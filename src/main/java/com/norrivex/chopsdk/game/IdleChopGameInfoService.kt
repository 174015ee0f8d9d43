/*
 * Lets a game register level watchers with the client info service. Each watcher is wrapped in a
 * bridge that the service can query for client info. On each query, the bridge asks the watcher
 * for its level, logs it, and copies it into a GameInfo.
 */
package com.norrivex.chopsdk.game

import androidx.annotation.Keep
import clientinfo.ClientInfoService
import clientinfo.ClientInfoSource
import com.norrivex.chopsdk.bean.game.GameInfo
import logging.Logger
import app.service.ServiceProvider
import strings.StringDecoder

class IdleChopGameInfoService {

    private val logTag = StringDecoder.decode("")
    /**
     * The service is looked up on the first addGameInfoWatcher call, not at construction. If that
     * lookup yields null, every later add is silently dropped.
     */
    private val sdkServiceLazy = lazy {
        ServiceProvider.getService(ClientInfoService::class.java)
    }

    /**
     * Add game-level watcher
     * @param watcher IIdleChopGameInfoWatcher
     */
    @Keep
    fun addGameInfoWatcher(watcher: IIdleChopGameInfoWatcher) {
        val bridge = GameInfoWatcherSourceBridge(watcher, this)
        sdkServiceLazy.value?.addSource(bridge)
    }

    /**
     * Holds the owning service only to reach its private log tag. It copies nothing but curLevel
     * into the SDK's own type.
     */
    private class GameInfoWatcherSourceBridge(
        private val gameWatcher: IIdleChopGameInfoWatcher,
        private val infoService: IdleChopGameInfoService
    ) : ClientInfoSource {

        override fun getClientInfo(): GameInfo {
            val gameInfo = gameWatcher.getClientInfo()
            val tag = infoService.logTag
            Logger.log(tag, StringDecoder.decode("") + gameInfo)
            // A null watcher result falls back to a decoded default, so a GameInfo is always
            // returned.
            val curLevel = gameInfo?.curLevel ?: StringDecoder.decode("")
            return GameInfo(curLevel)
        }
    }
}
