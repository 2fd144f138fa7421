/*
 * A reward entry for a player's rank on a date, with reward data and a receive time that may be
 * null.
 */
package top.teltavel.dragondailyrechargeranking.entity

data class RechargePointRewardReceiveRecord(
    val recordId: Int,
    val date: String,
    val rank: Int,
    val playerName: String,
    val rewardData: String,
    val receiveTimestamp: Long?,
)
