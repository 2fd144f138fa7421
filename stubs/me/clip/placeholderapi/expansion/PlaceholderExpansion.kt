// Stand-in for PlaceholderAPI's expansion type: register() keeps it in PlaceholderAPI's registry.
package me.clip.placeholderapi.expansion

import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.Bukkit
import org.bukkit.entity.Player

abstract class PlaceholderExpansion {
    abstract fun getIdentifier(): String

    abstract fun getAuthor(): String

    abstract fun getVersion(): String

    open fun getRequiredPlugin(): String? = null

    open fun onPlaceholderRequest(player: Player?, params: String): String? = null

    /**
     * Registers only while the required plug-in is enabled.
     */
    fun register(): Boolean {
        val required = getRequiredPlugin()
        if (required != null && !Bukkit.server.pluginManager.isPluginEnabled(required)) return false
        PlaceholderAPI.expansions[getIdentifier().lowercase()] = this
        return true
    }
}
