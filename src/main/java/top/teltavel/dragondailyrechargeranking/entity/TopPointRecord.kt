/*
 * Holds one player's name with the point total used for one ranking row.
 */
package top.teltavel.dragondailyrechargeranking.entity

data class TopPointRecord(val playerName: String, val point: Long)
