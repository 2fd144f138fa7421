/*
 * One recharge event crediting points to a player at a timestamp.
 */
package top.teltavel.dragondailyrechargeranking.entity

data class RechargePointRecord(
    val recordId: Int,
    val playerName: String,
    val point: Long,
    val rechargeTimestamp: Long,
)
