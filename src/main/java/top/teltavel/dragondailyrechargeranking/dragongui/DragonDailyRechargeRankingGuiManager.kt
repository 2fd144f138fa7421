/*
 * Holds one instance of each of the three screens and forwards the open and reload calls to them,
 * so every player uses the same screen objects.
 */
package top.teltavel.dragondailyrechargeranking.dragongui

import org.bukkit.entity.Player

/**
 * The three screens are built when this object is first accessed, and they live from then on.
 */
object DragonDailyRechargeRankingGuiManager {
    /**
     * 每日充值排行Gui
     */
    private val dailyRechargeRankingDragonCoreGui = DailyRechargeRankingDragonCoreGui()

    /**
     * 领取奖励Gui
     */
    private val receiveRewardDragonCoreGui = ReceiveRewardDragonCoreGui()

    /**
     * 领取记录Gui
     */
    private val viewHistoryDragonCoreGui = ViewHistoryDragonCoreGui()

    /**
     * 重载
     */
    fun reload() {
        dailyRechargeRankingDragonCoreGui.reload()
        receiveRewardDragonCoreGui.reload()
        viewHistoryDragonCoreGui.reload()
    }

    /**
     * 打开每日充值排行
     *
     * @param player 玩家
     */
    fun openDailyRechargeRanking(player: Player) {
        dailyRechargeRankingDragonCoreGui.openDailyRechargeRanking(player)
    }

    /**
     * 打开领取奖励
     *
     * @param player 玩家
     */
    fun openReceiveReward(player: Player) {
        // Always passes 0 as the second argument, and the history screen below does the same.
        receiveRewardDragonCoreGui.openReceiveReward(player, 0)
    }

    /**
     * 打开领取记录
     *
     * @param player 玩家
     */
    fun openViewHistory(player: Player) {
        viewHistoryDragonCoreGui.openViewHistory(player, 0)
    }
}
