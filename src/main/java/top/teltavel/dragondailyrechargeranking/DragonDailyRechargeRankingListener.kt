/*
 * Records positive PlayerPoints balance changes as recharges and refreshes today's leader after
 * each one. An optional "stack-trace-disable-record" section can print the current call stack and
 * drop the event when any frame's text contains one of the configured substrings, so that changes
 * made from those callers are ignored. Only players with a known name are stored; each record is
 * stamped with the current time, and the ranking update uses the server's local date.
 */
package top.teltavel.dragondailyrechargeranking

import java.time.LocalDate

import org.black_ixx.playerpoints.event.PlayerPointsChangeEvent
import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener

class DragonDailyRechargeRankingListener : Listener {

    /**
     * 监听充值
     */
    @EventHandler
    fun listenerPlayerPointsChangeEvent(e: PlayerPointsChangeEvent) {
        //提取点券变更数量
        val change = e.change
        //点券变更小于0 可能为消费,出售等,所以过滤掉
        if (change <= 0) {
            return
        }
        val stackTraceDisableRecord =
            DragonDailyRechargeRanking.instance.config.getConfigurationSection("stack-trace-disable-record")
        if (stackTraceDisableRecord != null && stackTraceDisableRecord.getBoolean("enable")) {
            val stackTrace = Thread.currentThread().stackTrace
            if (stackTraceDisableRecord.getBoolean("query-stack-trace")) {
                println("===== DragonDailyRechargeRanking 打印堆栈如下 =====")
                stackTrace.forEach {
                    println(it)
                }
                println("===== DragonDailyRechargeRanking 打印堆栈结束 =====")
            }
            stackTraceDisableRecord.getStringList("disable-stack-trace").forEach forEachDisableStackTrace@{
                stackTrace.forEach forEachStackTrace@{ stackTraceElement ->
                    if (stackTraceElement.toString().contains(it)) {
                        // This non-local return leaves the whole handler, not just the inner loop,
                        // so a single matching frame skips recording entirely.
                        return
                    }
                }
            }
        }
        //提取玩家, 离线时的充值同样记录
        val player = Bukkit.getOfflinePlayer(e.playerId)
        //提取玩家名称, 从未进入过服务器的玩家没有名称
        val playerName = player.name ?: return
        //提取时间戳
        val stamp = System.currentTimeMillis()
        //插入充值记录
        DragonDailyRechargeRanking.dataManager.insertRechargePointRecord(playerName, change, stamp)
        //获取当前日期对象
        val date = LocalDate.now()

        // Only the leader record is refreshed here; rewards are not settled by this handler.
        DragonDailyRechargeRankingFunction.updateDailyRechargeRankingRecord(date)
    }

}
