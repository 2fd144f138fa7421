// Stand-in for Bukkit's command senders and executors. The console prints messages and holds every permission.
package org.bukkit.command

interface CommandSender {
    val name: String

    fun sendMessage(message: String)

    fun hasPermission(permission: String): Boolean
}

class ConsoleCommandSender : CommandSender {
    override val name = "CONSOLE"

    override fun sendMessage(message: String) = println(message)

    override fun hasPermission(permission: String) = true
}

interface TabExecutor {
    fun onCommand(sender: CommandSender, label: String, args: Array<String>): Boolean

    fun onTabComplete(sender: CommandSender, alias: String, args: Array<String>): List<String>
}
