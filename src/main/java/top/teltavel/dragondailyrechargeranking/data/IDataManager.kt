package top.teltavel.dragondailyrechargeranking.data

import java.time.LocalDate

import top.teltavel.dragondailyrechargeranking.entity.DailyRechargeRankingRecord
import top.teltavel.dragondailyrechargeranking.entity.PlayerData
import top.teltavel.dragondailyrechargeranking.entity.RechargePointRecord
import top.teltavel.dragondailyrechargeranking.entity.RechargePointRewardReceiveRecord
import top.teltavel.dragondailyrechargeranking.entity.TopPointRecord

/**
 * 数据管理器
 */
interface IDataManager {

    /**
     * 存在充值排行榜记录
     *
     * @param date 日期
     * @return 是否存在
     */
    fun existDailyRechargeRankingRecord(date: String): Boolean

    /**
     * 列出充值排行榜记录
     *
     * @param page 页码
     * @param splitNum 每页条数
     * @return 每日充值排行榜记录列表
     */
    fun listDailyRechargeRankingRecord(
        page: Int,
        splitNum: Int
    ): List<DailyRechargeRankingRecord>

    /**
     * 插入充值排行榜记录
     *
     * @param date 日期
     * @param dateTimestamp 每日时间戳
     */
    fun insertDailyRechargeRankingRecord(date: String, dateTimestamp: Long)

    /**
     * 更新充值排行榜记录
     *
     * @param date 日期
     * @param playerName 玩家名字
     * @param point 充值点数
     */
    fun updateDailyRechargeRankingRecord(date: String, playerName: String, point: Long)

    /**
     * 获取当日充值排行列表
     *
     * @param page 页数
     * @param splitNum 每页条数
     * @param date 日期
     * @param minRecharge 最低充值
     * @return 排行记录
     */
    fun topPoint(
        page: Int,
        splitNum: Int,
        date: LocalDate,
        minRecharge: Int
    ): List<TopPointRecord>

    /**
     * 获取当日排行榜指定名次的信息
     *
     * @param rank 名次
     */
    fun todayTop(rank: Int): TopPointRecord?

    /**
     * 查看玩家自己的排行和数据
     *
     * @param playerName 玩家名字
     * @param date 日期
     * @return 排名
     */
    fun playerRanking(playerName: String, date: LocalDate): Int

    /**
     * 汇总充值记录点数之和
     *
     * @param playerName 玩家名字
     * @param date 日期
     * @return 充值点数之和
     */
    fun sumPlayerRechargePointRecord(playerName: String, date: LocalDate): Int

    /**
     * 插入充值累计点数记录
     *
     * @param playerName 玩家名称
     * @param point 累计充值点数
     * @param rechargeTimestamp 充值时间戳
     */
    fun insertRechargePointRecord(playerName: String, point: Int, rechargeTimestamp: Long)

    /**
     * 删除充值累计点数记录
     *
     * @param recordId 记录id
     */
    fun deleteRechargePointRecord(recordId: Int): Int

    /**
     * 查询该日期的玩家是否已计算奖励
     *
     * @param date 日期
     * @param playerName 玩家名字
     * @return 是否存在
     */
    fun existRechargePointRewardReceiveRecord(date: String, playerName: String): Boolean

    /**
     * 列出玩家的奖励领取记录
     *
     * @param playerName 玩家名字
     * @param page 页码
     * @param splitNum 每页条数
     * @return 玩家的奖励领取记录
     */
    fun listRechargePointRewardReceiveRecord(
        playerName: String,
        page: Int,
        splitNum: Int
    ): List<RechargePointRewardReceiveRecord>

    /**
     * 列出玩家未领取的奖励
     *
     * @param playerName 玩家名字
     * @param page 页码
     * @param splitNum 每页条数
     * @return 列出玩家未领取的奖励
     */
    fun listNotReceiveRechargePointRewardReceiveRecord(
        playerName: String,
        page: Int,
        splitNum: Int
    ): List<RechargePointRewardReceiveRecord>

    /**
     * 插入充值奖励领取记录
     *
     * @param date 日期
     * @param playerName 玩家名字
     * @param rank 名次
     * @param rewardData 领取数据(fomuapi-reward格式)
     */
    fun insertRechargePointRewardReceiveRecord(
        date: LocalDate,
        playerName: String,
        rank: Int,
        rewardData: String
    )

    /**
     * 更新充值点数奖励领取记录
     *
     * @param recordId 记录id
     * @param receiveTimestamp 领取时间戳
     */
    fun updateRechargePointRewardReceiveRecord(recordId: Int, receiveTimestamp: Long)

    /**
     * 获取玩家数据
     *
     * @param playerName 玩家名字
     */
    fun getPlayerData(playerName: String): PlayerData

    /**
     * 保存玩家数据
     *
     * @param playerData 玩家数据
     * @return ignore
     */
    fun savePlayerData(playerData: PlayerData): Boolean

    /**
     * 查找充值记录
     *
     * @param recordId 记录Id
     * @return 充值记录
     */
    fun selectRechargePointRecord(recordId: Int): RechargePointRecord?

    /**
     * 根据起止时间列出玩家充值记录
     *
     * @param playerName 玩家名称
     * @param start 开始时间
     * @param end 结束时间
     * @param page 页码
     * @param splitNum 每页条数
     * @return 充值纪录
     */
    fun listPlayerRechargePointRecord(
        playerName: String,
        start: Long?,
        end: Long?,
        page: Long?,
        splitNum: Long?,
    ): List<RechargePointRecord>

    /**
     * 获取玩家累计充值次数
     *
     * @param playerName 玩家名字
     * @return 累计次数
     */
    fun countPlayerRechargePointRecord(playerName: String): Long
}
