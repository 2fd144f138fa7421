/*
 * Rebuilds the daily ranking screen each time it is opened. Existing compositions are cleared,
 * then two clickable textures are added, and the screen is shown. Their clicks route through the
 * GUI manager to the reward-claim and history screens. The manager keeps a single instance of this
 * screen, which every player shares.
 */
package top.teltavel.dragondailyrechargeranking.dragongui

import org.bukkit.entity.Player

import top.teltavel.dragoncoregui.compose.DragonCoreComposeAction
import top.teltavel.dragoncoregui.compose.DragonCoreTextureCompose
import top.teltavel.dragoncoregui.gui.AbstractDragonCoreGui

/**
 * 每日充值排行龙核心Gui
 */
class DailyRechargeRankingDragonCoreGui :
    AbstractDragonCoreGui("DragonDailyRechargeRanking/DragonCoreGui/", "DailyRechargeRanking") {

    /**
     * 打开每日充值排行
     *
     * @param player 玩家
     */
    fun openDailyRechargeRanking(player: Player) {
        // Clearing first keeps repeated openings from stacking duplicate compositions on the
        // shared instance.
        clearCompose()
        addCompose(DragonCoreTextureCompose("ReceiveReward_View").apply {
            extends = "ReceiveReward"
            addActionCallBack(
                DragonCoreComposeAction.CLICK
            ) { _, clickPlayer ->
                DragonDailyRechargeRankingGuiManager.openReceiveReward(clickPlayer)
            }
        })

        addCompose(DragonCoreTextureCompose("ViewHistory_View").apply {
            extends = "ViewHistory"
            addActionCallBack(
                DragonCoreComposeAction.CLICK
            ) { _, clickPlayer ->
                DragonDailyRechargeRankingGuiManager.openViewHistory(clickPlayer)
            }
        })
        // The screen opens only after both compositions are registered.
        openGui(player)
    }
}
