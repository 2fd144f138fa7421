// Stand-in for a Bukkit player: online while joined; a message to it is printed as "[<name>] <message>".
package org.bukkit.entity

import java.util.UUID

import org.bukkit.Bukkit
import org.bukkit.OfflinePlayer
import org.bukkit.command.CommandSender
import org.bukkit.inventory.PlayerInventory

class Player(override val name: String, val uniqueId: UUID) : CommandSender, OfflinePlayer {
    val inventory = PlayerInventory()

    val isOnline: Boolean get() = Bukkit.getPlayerExact(name) === this

    override fun sendMessage(message: String) = println("[$name] $message")

    // Players of the stand-in server are given no permissions.
    override fun hasPermission(permission: String) = false
}
