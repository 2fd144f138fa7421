/*
 * Keeps a hide_rank_name flag per player in a MySQL table reached through MyBatis annotated SQL.
 * player_name is the primary key, so each player has at most one row, and insertPlayerData fails
 * on a name already present; existPlayerData reports whether that row exists. createTable has to
 * run before the other statements.
 */
package top.teltavel.dragondailyrechargeranking.mapper

import org.apache.ibatis.annotations.Insert
import org.apache.ibatis.annotations.Param
import org.apache.ibatis.annotations.Result
import org.apache.ibatis.annotations.Results
import org.apache.ibatis.annotations.Select
import org.apache.ibatis.annotations.Update

import top.teltavel.dragondailyrechargeranking.entity.PlayerData

interface PlayerDataMapper {

    /**
     * hide_rank_name is a NOT NULL tinyint(1), so every inserted PlayerData must carry a value for
     * it.
     */
    @Update(
        """
        CREATE TABLE IF NOT EXISTS `dragondailyrechargeranking_player_data` (
           `player_name` varchar(16) NOT NULL,
           `hide_rank_name` tinyint(1) NOT NULL,
           PRIMARY KEY (`player_name`)
        ) ENGINE=InnoDB DEFAULT CHARSET=utf8;
        """
    )
    fun createTable()

    /**
     * Returns only 0 or 1, since player_name is the primary key.
     */
    @Select(
        """
        SELECT
        count(player_name)
        FROM
        `dragondailyrechargeranking_player_data`
        WHERE
        `player_name` = #{playerName}
        """
    )
    fun existPlayerData(@Param("playerName") playerName: String): Int

    /**
     * Reads playerName and hideRankName from the PlayerData properties and returns the inserted
     * row count, 1 on success.
     */
    @Insert(
        """
        INSERT
        INTO
        `dragondailyrechargeranking_player_data` 
        (
        player_name,
        hide_rank_name
        ) 
        VALUES 
        (
        #{playerName}, 
        #{hideRankName}
        )
        """
    )
    fun insertPlayerData(playerData: PlayerData): Int

    /**
     * player_name is marked as the id column, and hide_rank_name maps to hideRankName.
     */
    @Results(
        id = "playerDataMap", value = [
            Result(property = "playerName", column = "player_name", id = true),
            Result(property = "hideRankName", column = "hide_rank_name")
        ]
    )
    /**
     * Yields null when no row has this name.
     */
    @Select(
        """
        SELECT
        player_name,
        hide_rank_name
        FROM
        `dragondailyrechargeranking_player_data`
        WHERE
        `player_name` = #{playerName}
        """
    )
    fun selectPlayerData(@Param("playerName") playerName: String): PlayerData?

    @Update(
        """
        UPDATE
        `dragondailyrechargeranking_player_data`
        SET
        `hide_rank_name` = #{hideRankName}
        WHERE
        `player_name` = #{playerName}
        """
    )
    /**
     * Changes only hide_rank_name, matched by playerName; a player without a row still has none
     * afterwards.
     */
    fun updatePlayerData(playerData: PlayerData)
}
