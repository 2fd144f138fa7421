// Replacement for the maker's action runner: an action is a command line, %player% the player's name.
package top.teltavel.wcpelib.bukkit.utils

import org.bukkit.Bukkit
import org.bukkit.entity.Player

object StringActionUtil {
    /**
     * Runs the action from the console, or as the player when asPlayer is true.
     */
    fun executionCommands(action: String, asPlayer: Boolean, player: Player) {
        Bukkit.server.dispatchCommand(if (asPlayer) player else Bukkit.server.consoleSender, action.replace("%player%", player.name))
    }
}
