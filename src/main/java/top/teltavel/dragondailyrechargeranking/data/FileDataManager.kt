/*
 * Provides a class-based implementation of IDataManager, the storage contract for daily ranking
 * records, per-player recharge point records, reward claim records and player data. Its list
 * methods take a page number and a splitNum page size. Dates arrive either as String or as
 * LocalDate depending on the method.
 */
package top.teltavel.dragondailyrechargeranking.data

import java.time.LocalDate
import top.teltavel.dragondailyrechargeranking.entity.DailyRechargeRankingRecord
import top.teltavel.dragondailyrechargeranking.entity.PlayerData
import top.teltavel.dragondailyrechargeranking.entity.RechargePointRecord
import top.teltavel.dragondailyrechargeranking.entity.RechargePointRewardReceiveRecord
import top.teltavel.dragondailyrechargeranking.entity.TopPointRecord

/**
 * 文件数据管理器实现
 */
class FileDataManager : IDataManager {
    override fun existDailyRechargeRankingRecord(date: String): Boolean {
        TODO("Not yet implemented")
    }

    override fun listDailyRechargeRankingRecord(page: Int, splitNum: Int): List<DailyRechargeRankingRecord> {
        TODO("Not yet implemented")
    }

    override fun insertDailyRechargeRankingRecord(date: String, dateTimestamp: Long) {
        TODO("Not yet implemented")
    }

    override fun updateDailyRechargeRankingRecord(date: String, playerName: String, point: Long) {
        TODO("Not yet implemented")
    }

    override fun topPoint(
        page: Int,
        splitNum: Int,
        date: LocalDate,
        minRecharge: Int
    ): List<TopPointRecord> {
        TODO("Not yet implemented")
    }

    override fun todayTop(rank: Int): TopPointRecord? {
        TODO("Not yet implemented")
    }

    override fun playerRanking(playerName: String, date: LocalDate): Int {
        TODO("Not yet implemented")
    }

    override fun sumPlayerRechargePointRecord(playerName: String, date: LocalDate): Int {
        TODO("Not yet implemented")
    }

    override fun insertRechargePointRecord(playerName: String, point: Int, rechargeTimestamp: Long) {
        TODO("Not yet implemented")
    }

    override fun deleteRechargePointRecord(recordId: Int): Int {
        TODO("Not yet implemented")
    }

    override fun existRechargePointRewardReceiveRecord(date: String, playerName: String): Boolean {
        TODO("Not yet implemented")
    }

    override fun listRechargePointRewardReceiveRecord(
        playerName: String,
        page: Int,
        splitNum: Int
    ): List<RechargePointRewardReceiveRecord> {
        TODO("Not yet implemented")
    }

    override fun listNotReceiveRechargePointRewardReceiveRecord(
        playerName: String,
        page: Int,
        splitNum: Int
    ): List<RechargePointRewardReceiveRecord> {
        TODO("Not yet implemented")
    }

    override fun insertRechargePointRewardReceiveRecord(
        date: LocalDate,
        playerName: String,
        rank: Int,
        rewardData: String
    ) {
        TODO("Not yet implemented")
    }

    override fun updateRechargePointRewardReceiveRecord(recordId: Int, receiveTimestamp: Long) {
        TODO("Not yet implemented")
    }

    override fun getPlayerData(playerName: String): PlayerData {
        TODO("Not yet implemented")
    }

    override fun savePlayerData(playerData: PlayerData): Boolean {
        TODO("Not yet implemented")
    }

    override fun selectRechargePointRecord(recordId: Int): RechargePointRecord? {
        TODO("Not yet implemented")
    }

    override fun listPlayerRechargePointRecord(
        playerName: String,
        start: Long?,
        end: Long?,
        page: Long?,
        splitNum: Long?
    ): List<RechargePointRecord> {
        TODO("Not yet implemented")
    }

    override fun countPlayerRechargePointRecord(playerName: String): Long {
        TODO("Not yet implemented")
    }
}
