// Stand-in for the Bukkit API's static entry point and its OfflinePlayer: it answers from the stand-in server
// (standin.StandInServer).
package org.bukkit

import java.util.UUID

import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    lateinit var server: Server

    fun getPlayerExact(name: String): Player? = server.players[name]

    /**
     * A player who never joined has no name.
     */
    fun getOfflinePlayer(uuid: UUID): OfflinePlayer = server.playedBefore[uuid] ?: object : OfflinePlayer {
        override val name: String? = null
    }

    fun getOnlinePlayers(): Collection<Player> = server.players.values.toList()

    fun getScheduler(): BukkitScheduler = server.scheduler
}

interface OfflinePlayer {
    val name: String?
}
