/*
 * Schedules ranking upkeep whenever it is constructed: one asynchronous refresh of today's ranking
 * record, then a repeating main-thread timer that refreshes and settles the previous day. Each new
 * instance schedules both again.
 */
package top.teltavel.dragondailyrechargeranking

import java.time.LocalDate

import org.bukkit.Bukkit

import top.teltavel.wcpelib.common.utils.datatime.TimeUtil

class DragonDailyRechargeRankingTask {

    init {
        // The plugin instance must already be set, because both scheduler calls use it.
        val plugin = DragonDailyRechargeRanking.instance
        // 启动时更新一次充值排行榜
        Bukkit.getScheduler().runTaskAsynchronously(plugin) {
            val now = LocalDate.now()
            plugin.logger.info("开始尝试更新 [$now] 充值排行榜!")

            DragonDailyRechargeRankingFunction.updateDailyRechargeRankingRecord(now)
            plugin.logger.info("更新 [$now] 充值排行榜完成!")
        }

        // 每日定时更新并结算上一日充值排行榜
        // 距下一日的毫秒数转tick(tick=毫秒/50), 再延后50tick执行
        val startTick = (TimeUtil.getNextDayStamp() / 50) + 50
        // 1天的tick=86400秒*20
        val repeatTick: Long = 86400L * 20 + 50
        // Runs on the main thread. A next-day stamp of 3,600,000 gives a first delay of 72,050
        // ticks, and the task then repeats every 1,728,050 ticks.
        Bukkit.getScheduler().runTaskTimer(plugin, Runnable {
            val date = LocalDate.now().minusDays(1)
            plugin.logger.info("开始尝试更新 [$date] 充值排行榜并结算!")
            DragonDailyRechargeRankingFunction.updateDailyRechargeRankingRecord(date)
            plugin.logger.info("更新 [$date] 充值排行榜完成!")
            // Settlement comes after the refresh, so rewards are calculated from the updated
            // record.
            DragonDailyRechargeRankingFunction.calculateRewards(date)
            plugin.logger.info("结算 [$date] 充值排行榜完成!")
        }, startTick, repeatTick)
    }

}
