// Replacement for the maker's command builder: one server command with aliases and its sub-commands.
package top.teltavel.wcpelib.bukkit.command

import org.bukkit.command.CommandSender
import org.bukkit.command.TabExecutor
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import top.teltavel.wcpelib.bukkit.command.entity.Command

class CommandPlus(private val name: String, private val plugin: JavaPlugin, private val aliases: Array<String>) : TabExecutor {
    class Builder(private val name: String, private val plugin: JavaPlugin) {
        private var aliases = arrayOf<String>()

        fun aliases(aliases: Array<String>) = apply { this.aliases = aliases }

        fun build() = CommandPlus(name, plugin, aliases)
    }

    private val subCommands = mutableListOf<Command>()

    fun registerSubCommand(command: Command) {
        subCommands += command
    }

    fun registerThis() = plugin.server.registerCommand(this, name, *aliases)

    private fun permission(command: Command) = "${name.lowercase()}.${command.name.lowercase()}"

    private fun find(name: String?) = subCommands.firstOrNull { it.name.equals(name, true) }

    override fun onCommand(sender: CommandSender, label: String, args: Array<String>): Boolean {
        val command = find(args.firstOrNull())
        if (command == null) {
            subCommands.filter { !it.hideNoPermissionHelp || sender.hasPermission(permission(it)) }.forEach {
                sender.sendMessage("§e/$label ${(listOf(it.name) + it.args).joinToString(" ")} §7- ${it.description}")
            }
            return true
        }
        if (command.onlyPlayerUse && sender !is Player) {
            sender.sendMessage("§c该命令只能由玩家使用!")
            return true
        }
        if (!sender.hasPermission(permission(command))) {
            sender.sendMessage("§c你没有权限使用该命令!")
            return true
        }
        val given = args.drop(1)
        if (command.args.drop(given.size).any { it.ignoreArg == null }) {
            sender.sendMessage("§c用法: /$label ${command.name} ${command.args.joinToString(" ")}")
            return true
        }
        val filled = given + command.args.drop(given.size).map { it.ignoreArg!! }
        command.executeComponent(sender, filled.toTypedArray())
        return true
    }

    override fun onTabComplete(sender: CommandSender, alias: String, args: Array<String>): List<String> {
        val last = args.lastOrNull() ?: ""
        val options = if (args.size <= 1) {
            subCommands.map { it.name }
        } else {
            find(args[0])?.let { it.tabCompleter?.invoke(it, args.drop(1).toTypedArray()) } ?: listOf()
        }
        return options.filter { it.startsWith(last, true) }
    }
}
