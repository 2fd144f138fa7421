/*
 * Stores and queries daily recharge-ranking data in MySQL through MyBatis mappers, and caches
 * ranking positions in Redis. Constructing the class registers the four mappers and creates their
 * tables, so it has to run before any query method. Each method opens its own session and closes
 * it with use. Read methods open sessions without autocommit, and most write methods pass true so
 * that each statement is committed. topPoint writes every row it returns into Redis, keyed by
 * absolute rank, and todayTop reads one of those entries once and falls back to topPoint when the
 * entry is missing.
 */
package top.teltavel.dragondailyrechargeranking.data

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import top.teltavel.dragondailyrechargeranking.DragonDailyRechargeRanking
import top.teltavel.dragondailyrechargeranking.entity.DailyRechargeRankingRecord
import top.teltavel.dragondailyrechargeranking.entity.PlayerData
import top.teltavel.dragondailyrechargeranking.entity.RechargePointRecord
import top.teltavel.dragondailyrechargeranking.entity.RechargePointRewardReceiveRecord
import top.teltavel.dragondailyrechargeranking.entity.TopPointRecord
import top.teltavel.dragondailyrechargeranking.mapper.DailyRechargeRankingRecordMapper
import top.teltavel.dragondailyrechargeranking.mapper.PlayerDataMapper
import top.teltavel.dragondailyrechargeranking.mapper.RechargePointRecordMapper
import top.teltavel.dragondailyrechargeranking.mapper.RechargePointRewardReceiveRecordMapper
import top.teltavel.wcpelib.bukkit.WcpeLib
import top.teltavel.wcpelib.common.redis.ResourceProxy
import top.teltavel.wcpelib.common.utils.datatime.TimeUtil

class MySQLDataManager : IDataManager {
    /**
     * Returns a proxy for the Redis database numbered by the redis.index config entry; callers
     * wrap it in use so it is closed after each access.
     */
    private fun getResource(): ResourceProxy {
        return WcpeLib.getRedis().getResourceProxy(DragonDailyRechargeRanking.instance.config.getInt("redis.index"))
    }

    /**
     * Writes the value and then sets the key's expiry from redis.expire, so every cached ranking
     * entry lapses on its own.
     */
    private fun setValue(resource: ResourceProxy, redisKey: String, value: String) {
        resource.set(redisKey, value)
        resource.expire(redisKey, DragonDailyRechargeRanking.instance.config.getLong("redis.expire"))
    }

    companion object {
        private const val REDIS_KEY = "DragonDailyRechargeRanking"

    }

    /**
     * Registers all four mappers before any session requests one, then creates each table in a
     * single session.
     */
    init {
        val mybatis = WcpeLib.getMybatis()
        mybatis.addMapper(DailyRechargeRankingRecordMapper::class.java)
        mybatis.addMapper(PlayerDataMapper::class.java)
        mybatis.addMapper(RechargePointRecordMapper::class.java)
        mybatis.addMapper(RechargePointRewardReceiveRecordMapper::class.java)
        WcpeLib.getMybatis().useSession {
            val dailyRechargeRankingRecordMapper = it.getMapper(DailyRechargeRankingRecordMapper::class.java)
            dailyRechargeRankingRecordMapper.createTable()
            val playerDataMapper = it.getMapper(PlayerDataMapper::class.java)
            playerDataMapper.createTable()
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)
            rechargePointRecordMapper.createTable()
            val rechargePointRewardReceiveRecordMapper = it.getMapper(RechargePointRewardReceiveRecordMapper::class.java)
            rechargePointRewardReceiveRecordMapper.createTable()
        }

    }

    override fun existDailyRechargeRankingRecord(date: String): Boolean {
        // Read-only, so the session is opened without autocommit and nothing needs committing.
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val dailyRechargeRankingRecordMapper = it.getMapper(DailyRechargeRankingRecordMapper::class.java)
            dailyRechargeRankingRecordMapper.existDailyRechargeRankingRecord(date)
        }
    }

    override fun listDailyRechargeRankingRecord(page: Int, splitNum: Int): List<DailyRechargeRankingRecord> {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val dailyRechargeRankingRecordMapper = it.getMapper(DailyRechargeRankingRecordMapper::class.java)
            dailyRechargeRankingRecordMapper.listDailyRechargeRankingRecord(page, splitNum)
        }
    }


    override fun insertDailyRechargeRankingRecord(date: String, dateTimestamp: Long) {
        // openSession(true) enables autocommit; a MyBatis session closed without a commit discards
        // its changes, so the insert would not persist otherwise.
        WcpeLib.getMybatis().sqlSessionFactory.openSession(true).use {
            val dailyRechargeRankingRecordMapper = it.getMapper(DailyRechargeRankingRecordMapper::class.java)
            dailyRechargeRankingRecordMapper.insertDailyRechargeRankingRecord(date, dateTimestamp)
        }
    }

    override fun updateDailyRechargeRankingRecord(date: String, playerName: String, point: Long) {
        WcpeLib.getMybatis().sqlSessionFactory.openSession(true).use {
            val dailyRechargeRankingRecordMapper = it.getMapper(DailyRechargeRankingRecordMapper::class.java)
            dailyRechargeRankingRecordMapper.updateDailyRechargeRankingRecord(date, playerName, point)
        }

    }

    /**
     * Returns one page of the day's points ranking, passing minRecharge through to the mapper, and
     * caches each returned row as a side effect.
     */
    override fun topPoint(page: Int, splitNum: Int, date: LocalDate, minRecharge: Int): List<TopPointRecord> {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)
            // Both bounds cover the whole calendar day of date, from 00:00:00 to 23:59:59, and are
            // built from unpadded year, month and day numbers.
            val startStamp = TimeUtil.timeToStamp("${date.year}-${date.monthValue}-${date.dayOfMonth} 00:00:00")
            val endStamp = TimeUtil.timeToStamp("${date.year}-${date.monthValue}-${date.dayOfMonth} 23:59:59")

            val list = rechargePointRecordMapper.topPoint(page, splitNum, startStamp, endStamp, minRecharge)

            // The key holds the absolute rank, not the index within the page: with page 2,
            // splitNum 10 and index 0, the rank is 2 * 10 + 0 + 1 = 21. The value is the player
            // name and the point total joined by a dash.
            for ((index, rechargePointRecord) in list.withIndex()) {
                // A separate Redis resource is opened and closed for each row.
                getResource().use { resource ->
                    this.setValue(
                        resource,
                        "$REDIS_KEY:topPoint:$date:${page * splitNum + index + 1}",
                        "${rechargePointRecord.playerName}-${rechargePointRecord.point}"
                    )
                }
            }

            return@use list
        }
    }

    /**
     * Returns the record at 1-based position rank in today's ranking, or null when fewer players
     * than that have a record.
     */
    override fun todayTop(rank: Int): TopPointRecord? {
        val date = LocalDate.now()
        return getResource().use { resource ->


            val topPointKey = "$REDIS_KEY:topPoint:$date:$rank"

            val cachedValue = resource.get(topPointKey)

            // The return inside try still runs the finally block, so a cached entry is deleted
            // even when it is used. Each entry therefore serves at most one read, and the next
            // call queries the database again.
            if (cachedValue != null) {
                try {
                    // The first dash separates the name from the point total; if the second part
                    // is not a number, execution falls through to the database query below.
                    val split = cachedValue.split("-")
                    val name = split[0]
                    val point = split[1].toLongOrNull()
                    if (point != null) {
                        return TopPointRecord(name, point)
                    }
                } catch (e: Exception) {
                    // a malformed cache entry falls back to the database
                } finally {
                    resource.del(topPointKey)
                }
            }
            // Goes through the plugin's configured dataManager rather than this instance. Page 0
            // with page size rank fetches the top rank players with no minimum recharge, and
            // topPoint re-caches each of them.
            val topPoint = DragonDailyRechargeRanking.dataManager.topPoint(0, rank, date, 0)
            // With rank 3 and only two rows returned, the result is null. With three or more rows,
            // index 2 holds the third place.
            if (topPoint.size < rank) {
                return@todayTop null
            }
            return topPoint.get(rank - 1)


        }
    }

    override fun playerRanking(playerName: String, date: LocalDate): Int {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)

            val startStamp = TimeUtil.timeToStamp("${date.year}-${date.monthValue}-${date.dayOfMonth} 00:00:00")
            val endStamp = TimeUtil.timeToStamp("${date.year}-${date.monthValue}-${date.dayOfMonth} 23:59:59")

            // A null from the mapper, meaning no ranking was found for the player that day,
            // becomes -1.
            rechargePointRecordMapper.playerRanking(playerName, startStamp, endStamp) ?: -1
        }

    }

    /**
     * The total uses the same whole-day bounds as topPoint and playerRanking.
     */
    override fun sumPlayerRechargePointRecord(playerName: String, date: LocalDate): Int {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)

            val startStamp = TimeUtil.timeToStamp("${date.year}-${date.monthValue}-${date.dayOfMonth} 00:00:00")
            val endStamp = TimeUtil.timeToStamp("${date.year}-${date.monthValue}-${date.dayOfMonth} 23:59:59")

            rechargePointRecordMapper.sumPlayerRechargePointRecord(playerName, startStamp, endStamp)
        }
    }

    override fun insertRechargePointRecord(playerName: String, point: Int, rechargeTimestamp: Long) {
        WcpeLib.getMybatis().sqlSessionFactory.openSession(true).use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)
            rechargePointRecordMapper.insertRechargePointRecord(playerName, point, rechargeTimestamp)
        }
    }

    override fun deleteRechargePointRecord(recordId: Int): Int {
        // Autocommit keeps the deletion. The mapper's integer result is returned unchanged.
        return WcpeLib.getMybatis().sqlSessionFactory.openSession(true).use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)
            rechargePointRecordMapper.deleteRechargePointRecord(recordId)
        }

    }

    /**
     * Checks for a reward-receive record by date string and player name, in a read-only session.
     */
    override fun existRechargePointRewardReceiveRecord(date: String, playerName: String): Boolean {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRewardReceiveRecordMapper =
                it.getMapper(RechargePointRewardReceiveRecordMapper::class.java)
            return@use rechargePointRewardReceiveRecordMapper.existRechargePointRewardReceiveRecord(date, playerName)
        }

    }

    override fun listRechargePointRewardReceiveRecord(
        playerName: String,
        page: Int,
        splitNum: Int
    ): List<RechargePointRewardReceiveRecord> {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRewardReceiveRecordMapper =
                it.getMapper(RechargePointRewardReceiveRecordMapper::class.java)
            return@use rechargePointRewardReceiveRecordMapper.listRechargePointRewardReceiveRecord(
                playerName,
                page,
                splitNum
            )
        }
    }


    /**
     * Passes the player, page and page size straight to the mapper's query for records that have
     * not been received.
     */
    override fun listNotReceiveRechargePointRewardReceiveRecord(
        playerName: String,
        page: Int,
        splitNum: Int
    ): List<RechargePointRewardReceiveRecord> {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRewardReceiveRecordMapper =
                it.getMapper(RechargePointRewardReceiveRecordMapper::class.java)
            return@use rechargePointRewardReceiveRecordMapper.listNotReceiveRechargePointRewardReceiveRecord(
                playerName,
                page,
                splitNum
            )
        }
    }

    /**
     * Stores the date twice: as the ISO text from LocalDate.toString and as the stamp for that
     * day's midnight, LocalTime.MIN.
     */
    override fun insertRechargePointRewardReceiveRecord(
        date: LocalDate,
        playerName: String,
        rank: Int,
        rewardData: String
    ) {
        WcpeLib.getMybatis().sqlSessionFactory.openSession(true).use {
            val rechargePointRewardReceiveRecordMapper =
                it.getMapper(RechargePointRewardReceiveRecordMapper::class.java)

            rechargePointRewardReceiveRecordMapper.insertRechargePointRewardReceiveRecord(
                date.toString(),
                TimeUtil.getStamp(LocalDateTime.of(date, LocalTime.MIN)),
                playerName,
                rank,
                rewardData
            )
        }
    }

    /**
     * Sets the receive timestamp on the record with the given id, and autocommit persists the
     * change.
     */
    override fun updateRechargePointRewardReceiveRecord(recordId: Int, receiveTimestamp: Long) {
        WcpeLib.getMybatis().sqlSessionFactory.openSession(true).use {
            val rechargePointRewardReceiveRecordMapper =
                it.getMapper(RechargePointRewardReceiveRecordMapper::class.java)

            rechargePointRewardReceiveRecordMapper.updateRechargePointRewardReceiveRecord(
                recordId,
                receiveTimestamp
            )
        }
    }

    /**
     * Autocommit is needed here because a missing player row is created on first lookup. A name
     * with no row gets a fresh PlayerData, which is saved and returned.
     */
    override fun getPlayerData(playerName: String): PlayerData {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession(true).use {
            val playerDataMapper = it.getMapper(PlayerDataMapper::class.java)
            var playerData = playerDataMapper.selectPlayerData(playerName)
            if (playerData == null) {
                playerData = PlayerData(playerName)
                playerDataMapper.insertPlayerData(playerData)
            }
            playerData
        }
    }

    /**
     * Uses a manual transaction, unlike the other writers: either the insert or the update is
     * committed explicitly, and any exception is printed, rolled back and reported as false.
     */
    override fun savePlayerData(playerData: PlayerData): Boolean {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            try {
                val playerDataMapper = it.getMapper(PlayerDataMapper::class.java)

                // existPlayerData returns a count. Zero means insert, and any other value means
                // update by player name.
                if (playerDataMapper.existPlayerData(playerData.playerName) == 0) {
                    playerDataMapper.insertPlayerData(playerData)
                }else {
                    playerDataMapper.updatePlayerData(playerData)
                }

                it.commit()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                it.rollback()
                false
            }
        }
    }

    override fun selectRechargePointRecord(recordId: Int): RechargePointRecord? {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)


            rechargePointRecordMapper.selectRechargePointRecord(recordId)
        }
    }

    /**
     * All bounds and paging arguments may be null and are passed to the mapper as they are.
     */
    override fun listPlayerRechargePointRecord(
        playerName: String,
        start: Long?,
        end: Long?,
        page: Long?,
        splitNum: Long?
    ): List<RechargePointRecord> {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)
            return@use rechargePointRecordMapper.listPlayerRechargePointRecord(playerName, start, end, page, splitNum)
        }
    }

    /**
     * Counts every recharge point record for the player, without a date range.
     */
    override fun countPlayerRechargePointRecord(playerName: String): Long {
        return WcpeLib.getMybatis().sqlSessionFactory.openSession().use {
            val rechargePointRecordMapper = it.getMapper(RechargePointRecordMapper::class.java)
            return@use rechargePointRecordMapper.countPlayerRechargePointRecord(playerName)
        }
    }

}
