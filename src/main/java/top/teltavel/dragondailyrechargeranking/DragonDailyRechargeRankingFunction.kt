/*
 * Keeps a per-day ranking record and settles rewards for a day's top rechargers, with both steps
 * driven by the "rank-setting.<weekday number>" config section, so each weekday can have its own
 * minimum recharge and reward list. updateDailyRechargeRankingRecord asks the data manager for the
 * single best entry of the date, creates that day's record the first time and then overwrites its
 * leader name and points. calculateRewards fetches as many entries as there are reward keys,
 * resolves each key under "reward.<key>", and inserts at most one receive record per player and
 * date. A missing weekday section or an empty ranking ends either method without writing anything.
 */
package top.teltavel.dragondailyrechargeranking

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Base64

import top.teltavel.wcpelib.common.utils.datatime.TimeUtil

object DragonDailyRechargeRankingFunction {

    /**
     * 更新指定日期的排行榜第一名信息
     */
    @JvmStatic
    fun updateDailyRechargeRankingRecord(date: LocalDate) {
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#updateDailyRechargeRankingRecord][$date] 尝试更新充值排行榜第一名")
        }
        // The key uses ISO day-of-week numbers, 1 for Monday through 7 for Sunday; a Wednesday
        // reads "rank-setting.3", and without that section nothing is recorded.
        val rankConfig =
            DragonDailyRechargeRanking.instance.config.getConfigurationSection("rank-setting.${date.dayOfWeek.value}")
                ?: return
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#updateDailyRechargeRankingRecord][$date] rank 配置获取成功")
        }
        // Page 0 with splitNum 1 asks only for the leader, counting only players whose recharge
        // reaches the configured min-recharge.
        val topPoint = DragonDailyRechargeRanking.dataManager.topPoint(
            page = 0,
            splitNum = 1,
            date = date,
            minRecharge = rankConfig.getInt("min-recharge"),
        )
        if (topPoint.isEmpty()) {
            DragonDailyRechargeRanking.debug { logger ->
                logger.info("[DragonDailyRechargeRankingFunction#updateDailyRechargeRankingRecord][$date] 充值排行榜为空")
            }
            return
        }
        val top = topPoint[0]
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#updateDailyRechargeRankingRecord][$date] 当前充值排行榜第一为: $top")
        }
        val dataManager =
            DragonDailyRechargeRanking.dataManager
        val dateString = date.toString()
        // Creating the row only when it is absent keeps one record per date and gives the update
        // below a row to write to.
        if (!dataManager.existDailyRechargeRankingRecord(dateString)) {
            DragonDailyRechargeRanking.debug { logger ->
                logger.info("[DragonDailyRechargeRankingFunction#updateDailyRechargeRankingRecord][$date] 当日充值排行榜不存在 尝试插入新的记录")
            }
            dataManager.insertDailyRechargeRankingRecord(
                date = dateString,
                dateTimestamp = TimeUtil.getStamp(LocalDateTime.of(date, LocalTime.MIN)),
            )
            DragonDailyRechargeRanking.debug { logger ->
                logger.info("[DragonDailyRechargeRankingFunction#updateDailyRechargeRankingRecord][$date] 插入新的记录成功")
            }
        }
        // This runs on every call, so the stored leader is replaced each time, whether or not it
        // changed.
        dataManager.updateDailyRechargeRankingRecord(
            date = dateString,
            playerName = top.playerName,
            point = top.point,
        )
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#updateDailyRechargeRankingRecord][$date] 更新成功!")
        }
    }

    /**
     * Ranks are zero-based here: index 0 of the ranking receives the first key of "rank-reward",
     * index 1 the second, and so on.
     */
    @JvmStatic
    fun calculateRewards(date: LocalDate) {
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] 尝试结算充值排行榜第一名")
        }
        val rankConfig =
            DragonDailyRechargeRanking.instance.config.getConfigurationSection("rank-setting.${date.dayOfWeek.value}")
                ?: return
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] rank 配置获取成功")
        }
        val dateString = date.toString()
        //数据管理器
        val dataManager = DragonDailyRechargeRanking.dataManager
        //奖励配置列表
        val rankRewards = rankConfig.getStringList("rank-reward")
        //获取当天充值排行榜 充值金额 >= min
        val topPoint = dataManager.topPoint(
            page = 0,
            splitNum = rankRewards.size,
            date = date,
            minRecharge = rankConfig.getInt("min-recharge"),
        )
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] 尝试获取排行榜 最小金额为 ${rankConfig.getInt("min-recharge")}")
        }
        if (topPoint.isEmpty()) {
            DragonDailyRechargeRanking.debug { logger ->
                logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] 今日充值排行榜为空 停止结算")
            }
            return
        }
        DragonDailyRechargeRanking.debug { logger ->
            logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] 今日充值排行榜为 ${topPoint.joinToString(", ") { "${it.playerName}:${it.point}" }}")
        }
        topPoint.forEachIndexed { index, value ->
            //没有对应排名的奖励Key
            if (index >= rankRewards.size) {
                return@forEachIndexed
            }
            val playerName = value.playerName
            val reward = rankRewards[index]
            DragonDailyRechargeRanking.debug { logger ->
                logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] [排名: $index] [玩家名称: $playerName] 奖励: $reward 开始结算记录")
            }
            // A reward key with no "reward.<key>" section skips only this rank; later ranks are
            // still settled.
            val rewardConfig =
                DragonDailyRechargeRanking.instance.config.getConfigurationSection("reward.${reward}")
                    ?: return@forEachIndexed
            DragonDailyRechargeRanking.debug { logger ->
                logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] [排名: $index] [玩家名称: $playerName]  获取奖励配置成功")
            }
            // Checking by date and player name means running the settlement again does not give
            // the same player a second record for that day.
            if (!dataManager.existRechargePointRewardReceiveRecord(dateString, playerName)) {
                DragonDailyRechargeRanking.debug { logger ->
                    logger.info("[DragonDailyRechargeRankingFunction#calculateRewards][$date] [排名: $index] [玩家名称: $playerName] 未结算过奖励开始插入奖励记录")
                }
                // The payload is the "sure-slot" integer, then "@", then each "string-action" line
                // as UTF-8 bytes Base64-encoded and joined by "#", so "@" or "#" inside an action
                // cannot clash with the separators; sure-slot 2 with actions "a" and "b" gives
                // "2@YQ==#Yg==".
                dataManager.insertRechargePointRewardReceiveRecord(
                    date,
                    playerName,
                    index,
                    "${rewardConfig.getInt("sure-slot")}@${rewardConfig.getStringList("string-action").joinToString("#") {
                        Base64.getEncoder().encodeToString(it.toByteArray())
                    }}"
                )
            }
        }
    }

}
