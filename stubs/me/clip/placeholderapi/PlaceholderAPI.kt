// Stand-in for PlaceholderAPI: the registry of expansions and the replacement of %identifier_params% in a text.
package me.clip.placeholderapi

import me.clip.placeholderapi.expansion.PlaceholderExpansion
import org.bukkit.entity.Player

object PlaceholderAPI {
    val expansions = HashMap<String, PlaceholderExpansion>()

    fun setPlaceholders(player: Player, text: String): String = Regex("%([^%_]+)_([^%]+)%").replace(text) {
        expansions[it.groupValues[1].lowercase()]?.onPlaceholderRequest(player, it.groupValues[2]) ?: it.value
    }
}
