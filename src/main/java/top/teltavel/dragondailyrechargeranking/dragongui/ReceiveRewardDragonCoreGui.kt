/*
 * Shows a player a paged list of their ranking reward records and lets them claim one unclaimed
 * reward. Each call to openReceiveReward clears the components, then adds Back and Previous
 * buttons, and, when the page has records, a label listing them, a Receive button and a Next
 * button. It then opens the GUI for the player. Reward records come from
 * DragonDailyRechargeRanking.dataManager, and each click handler calls openReceiveReward again, so
 * every click renders a fresh view.
 */
package top.teltavel.dragondailyrechargeranking.dragongui

import java.util.Base64

import org.bukkit.entity.Player

import top.teltavel.dragoncoregui.compose.DragonCoreComposeAction
import top.teltavel.dragoncoregui.compose.DragonCoreLabelCompose
import top.teltavel.dragoncoregui.compose.DragonCoreTextureCompose
import top.teltavel.dragoncoregui.gui.AbstractDragonCoreGui
import top.teltavel.dragondailyrechargeranking.DragonDailyRechargeRanking
import top.teltavel.dragondailyrechargeranking.utils.InventoryUtil
import top.teltavel.wcpelib.bukkit.utils.StringActionUtil

class ReceiveRewardDragonCoreGui : AbstractDragonCoreGui("DragonDailyRechargeRanking/DragonCoreGui/", "ReceiveReward") {
    /**
     * Page is zero-based with eight records per page. The click handlers capture this page value,
     * so Next, Previous and Receive all act relative to the page being rendered.
     */
    fun openReceiveReward(player: Player, page: Int) {
        // The same instance is rebuilt on every call, so this starts from an empty component set
        // before the current page is added.
        clearCompose()
        val backView: DragonCoreTextureCompose = DragonCoreTextureCompose("Back_View").apply {
            extends = "Back"
            addActionCallBack(DragonCoreComposeAction.CLICK) { _, who ->
                DragonDailyRechargeRankingGuiManager.openDailyRechargeRanking(who)
            }
        }
        addCompose(
            backView
        )
        val listRechargePointRewardReceiveRecord =
            DragonDailyRechargeRanking.dataManager.listRechargePointRewardReceiveRecord(player.name, page, 8)
        if (listRechargePointRewardReceiveRecord.isNotEmpty()) {
            addCompose(DragonCoreLabelCompose("RewardReceive_View").apply {
                extends = "RewardReceive"
                texts = listRechargePointRewardReceiveRecord.joinToString("\n") {
                    val dateSplit = it.date.split("-")
                    // A date without at least two hyphens is listed as "error" instead of the
                    // formatted line.
                    if (dateSplit.size < 3) {
                        "error"
                    } else {
                        // Rank is shown one higher than stored, so a stored rank of 0 prints as 1.
                        DragonDailyRechargeRanking.instance.config.getString("reward-receive-format", "")
                            .replace("%date%", it.date).replace("%rank%", (it.rank + 1).toString())
                    }
                }
            })
            // The Receive button appears only when the player has at least one unclaimed record,
            // whatever page is shown.
            if (DragonDailyRechargeRanking.dataManager.listNotReceiveRechargePointRewardReceiveRecord(player.name, 0, 1).size == 1) {
                addCompose(DragonCoreTextureCompose("Receive_View").apply {
                    extends = "Receive"
                    addActionCallBack(DragonCoreComposeAction.CLICK) { _, who ->
                        val rechargePointRewardReceiveRecord =
                            DragonDailyRechargeRanking.dataManager.listNotReceiveRechargePointRewardReceiveRecord(
                                who.name, 0, 1
                            ).apply {
                                // Queries again at click time, because the state may have changed
                                // since rendering. If no unclaimed record is left, the handler
                                // returns without the refresh at the end.
                                if (isEmpty()) return@addActionCallBack
                            }[0]
                        // If a receive timestamp is already set, the player is told and nothing is
                        // granted.
                        if (rechargePointRewardReceiveRecord.receiveTimestamp != null) {
                            who.sendMessage(DragonDailyRechargeRanking.messageManager.getMessage("you-has-receive-reward"))
                            return@addActionCallBack
                        }
                        // 奖励数据格式: 所需背包空位@Base64命令#Base64命令...
                        val split = rechargePointRewardReceiveRecord.rewardData.split("@")
                        // For example, "3@A#B" splits into ["3", "A#B"]: three free slots are
                        // needed, and A and B each run as a command.
                        if (split.size == 2) {
                            if (InventoryUtil.getContentsEmptySlot(who.inventory) >= split[0].toInt()) {
                                // The record is stamped with the current time before any command
                                // runs.
                                DragonDailyRechargeRanking.dataManager.updateRechargePointRewardReceiveRecord(
                                    rechargePointRewardReceiveRecord.recordId,
                                    System.currentTimeMillis()
                                )
                                DragonDailyRechargeRanking.instance.logger.info(
                                    "玩家 ${who.name} 领取 $rechargePointRewardReceiveRecord"
                                )
                                split[1].split("#").forEach {
                                    StringActionUtil.executionCommands(
                                        String(Base64.getDecoder().decode(it)),
                                        false,
                                        who
                                    )
                                }
                            } else {
                                // Passes the required slot count to the "inventory-full" message.
                                who.sendMessage(
                                    DragonDailyRechargeRanking.messageManager.getMessage(
                                        "inventory-full",
                                        "sure_slot:${split[0]}"
                                    )
                                )
                            }

                        } else {
                            // Any reward data without exactly one "@" only logs a failure. The
                            // player gets no message and the record stays unclaimed.
                            DragonDailyRechargeRanking.instance.logger.info(
                                "玩家 ${who.name} 领取 $rechargePointRewardReceiveRecord 失败!"
                            )
                        }
                        // Re-renders the same page, so the list and the Receive button reflect the
                        // claim.
                        openReceiveReward(who, page)
                    }
                })
            }
            // A full page of eight shows Next even if the following page turns out to be empty.
            if (listRechargePointRewardReceiveRecord.size >= 8) {
                addCompose(DragonCoreTextureCompose("NextPage_View").apply {
                    extends = "NextPage"
                    addActionCallBack(DragonCoreComposeAction.CLICK) { _, who ->
                        openReceiveReward(who, page + 1)
                    }
                })
            }
        }
        // Previous is shown on every page after the first, even when the current page is empty.
        if (page > 0) {
            addCompose(DragonCoreTextureCompose("PreviousPage_View").apply {
                extends = "PreviousPage"
                addActionCallBack(DragonCoreComposeAction.CLICK) { _, who ->
                    openReceiveReward(who, page - 1)
                }
            })
        }
        openGui(player)
    }
}
