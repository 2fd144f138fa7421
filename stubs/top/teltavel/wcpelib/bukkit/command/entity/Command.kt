// Replacement for the maker's sub-command and argument builders.
package top.teltavel.wcpelib.bukkit.command.entity

import org.bukkit.command.CommandSender

/**
 * An argument with an ignoreArg default may be left out; the default is filled in.
 */
class CommandArgument(val name: String, val ignoreArg: String?) {
    class Builder(private val name: String) {
        private var ignoreArg: String? = null

        fun ignoreArg(ignoreArg: String) = apply { this.ignoreArg = ignoreArg }

        fun build() = CommandArgument(name, ignoreArg)
    }

    override fun toString() = if (ignoreArg == null) "<$name>" else "[$name]"
}

class Command(
    val name: String,
    val description: String,
    val onlyPlayerUse: Boolean,
    val hideNoPermissionHelp: Boolean,
    val args: Array<CommandArgument>,
    val executeComponent: (CommandSender, Array<String>) -> Unit,
    val tabCompleter: ((Command, Array<String>) -> List<String>)?,
) {
    class Builder(private val name: String, private val description: String) {
        private var onlyPlayerUse = false
        private var hideNoPermissionHelp = false
        private var args = arrayOf<CommandArgument>()
        private var executeComponent: (CommandSender, Array<String>) -> Unit = { _, _ -> }
        private var tabCompleter: ((Command, Array<String>) -> List<String>)? = null

        fun onlyPlayerUse(onlyPlayerUse: Boolean) = apply { this.onlyPlayerUse = onlyPlayerUse }

        fun hideNoPermissionHelp(hide: Boolean) = apply { this.hideNoPermissionHelp = hide }

        fun executeComponent(executeComponent: (CommandSender, Array<String>) -> Unit) =
            apply { this.executeComponent = executeComponent }

        fun args(args: Array<CommandArgument>) = apply { this.args = args }

        fun tabCompleter(tabCompleter: (Command, Array<String>) -> List<String>) = apply { this.tabCompleter = tabCompleter }

        fun build() = Command(name, description, onlyPlayerUse, hideNoPermissionHelp, args, executeComponent, tabCompleter)
    }
}
