/*
 * Serves PlaceholderAPI placeholders under the "DragonDailyRechargeRanking" identifier. A request
 * of the form rank_<n> returns the player name at that position of today's ranking, a fallback
 * text when todayTop returns null, and any other form yields an empty string.
 */
package top.teltavel.dragondailyrechargeranking

import me.clip.placeholderapi.expansion.PlaceholderExpansion

import org.bukkit.entity.Player

class DragonDailyRechargeRankingPlaceholderExpansion : PlaceholderExpansion() {

    override fun getIdentifier(): String {
        return "DragonDailyRechargeRanking"
    }

    override fun getRequiredPlugin(): String {
        return "DragonDailyRechargeRanking"
    }

    override fun getAuthor(): String {
        return "ExampleAuthor"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }

    override fun onPlaceholderRequest(player: Player?, identifier: String): String {
        // "rank_1" splits into ["rank", "1"]; a request with any extra underscore gives more than
        // two parts and falls through to the empty string.
        val args = identifier.split("_")
        if (args.size == 2 && args[0] == "rank") {
            return DragonDailyRechargeRanking.dataManager.todayTop(args[1].toInt())?.playerName ?: "暂无上榜玩家"
        }
        return ""
    }
}
