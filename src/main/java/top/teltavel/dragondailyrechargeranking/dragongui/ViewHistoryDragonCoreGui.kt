/*
 * Builds and opens a paged history screen of daily recharge ranking records for one player. Each
 * call clears the composes and rebuilds them: a back button to the ranking screen, a label with
 * one formatted line per record, and page buttons whose click handlers call this method again with
 * the page shifted by one. Because the same instance is rebuilt on every page turn, clearing first
 * is what keeps earlier composes from piling up.
 */
package top.teltavel.dragondailyrechargeranking.dragongui

import org.bukkit.entity.Player
import top.teltavel.dragoncoregui.compose.DragonCoreComposeAction
import top.teltavel.dragoncoregui.compose.DragonCoreLabelCompose
import top.teltavel.dragoncoregui.compose.DragonCoreTextureCompose
import top.teltavel.dragoncoregui.gui.AbstractDragonCoreGui
import top.teltavel.dragondailyrechargeranking.DragonDailyRechargeRanking

class ViewHistoryDragonCoreGui :
    AbstractDragonCoreGui("DragonDailyRechargeRanking/DragonCoreGui/", "ViewHistory") {
    /**
     * Open view history dragon core gui
     *
     * @param player 打开界面
     */
    fun openViewHistory(player: Player, page: Int) {
        // Drops the composes from the previous open so page buttons and labels are not duplicated
        // when this method is called again on the same instance.
        clearCompose()

        val back = DragonCoreTextureCompose("Back_View")
        back.extends = "Back"
        back.addActionCallBack(DragonCoreComposeAction.CLICK) { _, clickPlayer ->
            DragonDailyRechargeRankingGuiManager.openDailyRechargeRanking(clickPlayer)
        }
        addCompose(back)

        // Requests this page with a size of 8; the same 8 is the full-page threshold for showing
        // the next-page button below.
        val listDailyRechargeRankingRecord =
            DragonDailyRechargeRanking.dataManager.listDailyRechargeRankingRecord(page, 8)

        if (listDailyRechargeRankingRecord.isNotEmpty()) {
            val rank = DragonCoreLabelCompose("Rank_View")
            rank.extends = "Rank"
            // Each record becomes one line built from the "view-history-format" config entry, with
            // %date%, %player_name% and %point% replaced.
            rank.texts = listDailyRechargeRankingRecord.joinToString("\n") {
                val dateSplit = it.date.split("-")
                // A date with fewer than two dashes, for example one split into only two parts,
                // renders the line as "error" instead of the format.
                if (dateSplit.size < 3) return@joinToString "error"
                DragonDailyRechargeRanking.instance.config
                    .getString("view-history-format", "").replace("%date%", it.date)
                    .replace(
                        "%player_name%",
                        if (player.name == it.playerName) {
                            it.playerName
                        } else {
                            if (DragonDailyRechargeRanking.dataManager.getPlayerData(it.playerName).hideRankName) {
                                "*"
                            } else {
                                it.playerName
                            }
                        }
                    )
                    .replace("%point%", it.point.toString())
            }
            addCompose(rank)

            // The next-page button appears only when this page came back full with 8 records.
            if (listDailyRechargeRankingRecord.size >= 8) {
                val nextPage = DragonCoreTextureCompose("NextPage_View")
                nextPage.extends = "NextPage"
                nextPage.addActionCallBack(DragonCoreComposeAction.CLICK) { _, clickPlayer ->
                    openViewHistory(clickPlayer, page + 1)
                }
                addCompose(nextPage)
            }
        }

        // Shown on any page after the first, even when this page is empty, so the player can
        // always step back.
        if (page > 0) {
            val previousPage = DragonCoreTextureCompose("PreviousPage_View")
            previousPage.extends = "PreviousPage"
            previousPage.addActionCallBack(DragonCoreComposeAction.CLICK) { _, clickPlayer ->
                openViewHistory(clickPlayer, page - 1)
            }
            addCompose(previousPage)
        }

        openGui(player)
    }
}
