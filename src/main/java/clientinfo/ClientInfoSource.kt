/*
 * Supplies a GameInfo snapshot whenever ClientInfoService asks its latest source.
 */
package clientinfo

import com.norrivex.chopsdk.bean.game.GameInfo

/** Something that knows the game's current state (a watcher the game added). */
interface ClientInfoSource {
    fun getClientInfo(): GameInfo
}
