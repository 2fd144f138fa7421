// Stand-in for the Bukkit server: its folder, online players and those who played before, plug-ins, scheduler and command map. No Minecraft server is run.
package org.bukkit

import java.io.File
import java.util.UUID

import org.bukkit.command.ConsoleCommandSender
import org.bukkit.command.CommandSender
import org.bukkit.command.TabExecutor
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler

class Server(val folder: File) {
    val pluginManager = PluginManager()
    val scheduler = BukkitScheduler()
    /**
     * Keyed by the name as joined, so lookups are case-sensitive, unlike Bukkit's getPlayerExact,
     * which ignores case.
     */
    val players = LinkedHashMap<String, Player>()
    val playedBefore = HashMap<UUID, Player>()
    val consoleSender = ConsoleCommandSender()
    private val commands = HashMap<String, TabExecutor>()

    fun join(name: String) {
        players[name] = Player(name, offlineUuid(name)).also { playedBefore[it.uniqueId] = it }
        println("$name joined the game")
    }

    fun quit(name: String) {
        players.remove(name)?.let { println("$name left the game") }
    }

    fun registerCommand(executor: TabExecutor, vararg names: String) {
        names.forEach { commands[it.lowercase()] = executor }
    }

    /**
     * Runs a command line as the sender: a registered command, or the vanilla give.
     */
    fun dispatchCommand(sender: CommandSender, line: String): Boolean {
        val words = line.trim().split(Regex(" +"))
        val label = words[0].lowercase()
        if (label == "give") {
            give(sender, words.drop(1))
            return true
        }
        val executor = commands[label]
        if (executor == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.")
            return false
        }
        return executor.onCommand(sender, label, words.drop(1).toTypedArray())
    }

    fun tabComplete(sender: CommandSender, line: String): List<String> {
        val words = line.split(" ")
        val executor = commands[words[0].lowercase()] ?: return listOf()
        return executor.onTabComplete(sender, words[0], words.drop(1).toTypedArray())
    }

    private fun give(sender: CommandSender, args: List<String>) {
        val player = args.getOrNull(0)?.let { players[it] }
        val material = args.getOrNull(1)?.let { Material.matchMaterial(it) }
        if (player == null || material == null) {
            sender.sendMessage("Usage: give <online player> <material> [amount]")
            return
        }
        val amount = args.getOrNull(2)?.toIntOrNull() ?: 1
        // Whatever addItem cannot fit is lost, unlike vanilla give, which drops it at the player.
        // The message still reports the full amount.
        player.inventory.addItem(ItemStack(material, amount))
        sender.sendMessage("Gave $amount [${material.name.lowercase()}] to ${player.name}")
    }

    companion object {
        fun offlineUuid(name: String): UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())
    }
}
