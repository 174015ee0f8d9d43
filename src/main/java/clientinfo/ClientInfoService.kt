/*
 * Service holding game info sources in a copy-on-write list, so sources can be added while other
 * threads read. getGameInfo asks only the latest source and is null when none has been added;
 * getInstance is null when ServiceProvider has no such service.
 */
package clientinfo

import app.service.ListenerBase
import app.service.ServiceProvider
import com.norrivex.chopsdk.bean.game.GameInfo
import java.util.concurrent.CopyOnWriteArrayList

/** Holds the game's info sources; the ad path reads the current game info (level) from the last one added. */
class ClientInfoService : ListenerBase {
    private val sources = CopyOnWriteArrayList<ClientInfoSource>()

    fun addSource(source: ClientInfoSource) {
        sources.add(source)
    }

    fun getGameInfo(): GameInfo? = sources.lastOrNull()?.getClientInfo()

    companion object {
        @JvmStatic
        fun getInstance(): ClientInfoService? = ServiceProvider.getService(ClientInfoService::class.java)
    }
}
