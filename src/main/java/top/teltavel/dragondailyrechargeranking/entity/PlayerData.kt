/*
 * Per-player settings; hideRankName makes other viewers see "*" in history.
 */
package top.teltavel.dragondailyrechargeranking.entity

data class PlayerData(
    val playerName: String,
    var hideRankName: Boolean = false
)
