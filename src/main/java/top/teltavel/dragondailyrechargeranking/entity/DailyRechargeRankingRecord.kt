/*
 * One player's point total for a dash-separated date in the ranking history.
 */
package top.teltavel.dragondailyrechargeranking.entity

data class DailyRechargeRankingRecord(
    val date: String,
    val playerName: String,
    val point: Long,
)
