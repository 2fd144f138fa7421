// Stand-in for the Bukkit API's static entry point: it answers from the stand-in server (standin.StandInServer).
package org.bukkit

import java.util.UUID

import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    lateinit var server: Server

    fun getPlayerExact(name: String): Player? = server.players[name]

    fun getPlayer(uuid: UUID): Player? = server.players.values.firstOrNull { it.uniqueId == uuid }

    fun getOnlinePlayers(): Collection<Player> = server.players.values.toList()

    fun getScheduler(): BukkitScheduler = server.scheduler
}
