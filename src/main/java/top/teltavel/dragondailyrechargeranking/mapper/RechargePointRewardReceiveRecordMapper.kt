/*
 * Tracks rewards per date and player in a MySQL table through MyBatis annotated SQL, each row
 * holding a rank, a reward_data text and a receive_timestamp. A row is inserted with
 * receive_timestamp null and later stamped by record_id, so a null stamp marks a reward not yet
 * received. Both listings return a player's rows newest date first in zero-based pages of splitNum
 * rows: one covers all rows, the other only unreceived ones. createTable must run before the rest.
 */
package top.teltavel.dragondailyrechargeranking.mapper

import org.apache.ibatis.annotations.Insert
import org.apache.ibatis.annotations.Param
import org.apache.ibatis.annotations.Select
import org.apache.ibatis.annotations.Update

import top.teltavel.dragondailyrechargeranking.entity.RechargePointRewardReceiveRecord

interface RechargePointRewardReceiveRecordMapper {

    /**
     * receive_timestamp is the only column that may be null, which the unreceived listing relies
     * on.
     */
    @Update(
        """
        CREATE TABLE IF NOT EXISTS `dragondailyrechargeranking_recharge_point_reward_receive_record` (
            `record_id` int(11) AUTO_INCREMENT,
            `date` varchar(10) NOT NULL,
            `date_timestamp` bigint NOT NULL,
            `player_name` varchar(16) NOT NULL,
            `rank` int NOT NULL,
            `reward_data` text NOT NULL,
            `receive_timestamp` bigint,
            PRIMARY KEY (`record_id`)
        ) ENGINE=InnoDB DEFAULT CHARSET=utf8;
        """
    )
    fun createTable()

    /**
     * Counts rows for one date and player and hands the count to MyBatis as a Boolean, so zero
     * means the player has no reward row for that date.
     */
    @Select(
        """
        SELECT
        count(date)
        FROM
        `dragondailyrechargeranking_recharge_point_reward_receive_record`
        WHERE
        `date` = #{date}
        AND
        `player_name` = #{playerName}
        """
    )
    fun existRechargePointRewardReceiveRecord(@Param("date") date: String, @Param("playerName") playerName: String): Boolean

    /**
     * receive_timestamp is written as null, which keeps the new row in the unreceived listing
     * until the update stamps it.
     */
    @Insert(
        """
        INSERT
        INTO
        `dragondailyrechargeranking_recharge_point_reward_receive_record` 
        (
        record_id,
        date,
        date_timestamp,
        player_name,
        rank,
        reward_data,
        receive_timestamp
        ) 
        VALUES 
        (
        null,
        #{date},
        #{dateTimestamp},
        #{playerName},
        #{rank},
        #{rewardData}, 
        null
        )
        """
    )
    fun insertRechargePointRewardReceiveRecord(
        @Param("date") date: String,
        @Param("dateTimestamp") dateTimestamp: Long,
        @Param("playerName") playerName: String,
        @Param("rank") rank: Int,
        @Param("rewardData") rewardData: String
    )

    /**
     * Stamps one row by record_id; once the stamp is non-null the row no longer appears in
     * listNotReceiveRechargePointRewardReceiveRecord. Stamping again overwrites the earlier time.
     */
    @Update(
        """
        UPDATE
        `dragondailyrechargeranking_recharge_point_reward_receive_record`
        SET
        `receive_timestamp`= #{receiveTimestamp}
        WHERE
        `record_id`= #{recordId}
        """
    )
    fun updateRechargePointRewardReceiveRecord(
        @Param("recordId") recordId: Int,
        @Param("receiveTimestamp") receiveTimestamp: Long
    )

    @Select(
        """
        SELECT
		record_id,
        date,
        rank,
        player_name,
        reward_data,
        receive_timestamp,
		Ranks
        FROM 
        (
        SELECT 
		record_id,
        date,
        rank,
        player_name,
        reward_data,
        receive_timestamp,
		(@cur_rank := @cur_rank + 1) AS Ranks
        FROM 
        (
		SELECT
        record_id,
        date,
        rank,
        player_name,
        reward_data,
        receive_timestamp,
        (select @cur_rank := 0) r 
        FROM
        `dragondailyrechargeranking_recharge_point_reward_receive_record`
        WHERE
        `player_name` = #{playerName}
        ORDER BY date_timestamp DESC
        )a
        )b
        WHERE
        `Ranks` > #{page}*#{splitNum}
        AND
        `Ranks` <= (#{page}+1)*#{splitNum}
        """
    )
    fun listRechargePointRewardReceiveRecord(
        @Param("playerName") playerName: String,
        @Param("page") page: Int,
        @Param("splitNum") splitNum: Int
    ): List<RechargePointRewardReceiveRecord>

    /**
     * Pages the same way as the listing above, but only rows whose receive_timestamp is null are
     * numbered, so received rewards leave no gaps in the pages.
     */
    @Select(
        """
        SELECT
		record_id,
        date,
        rank,
        player_name,
        reward_data,
        receive_timestamp,
		Ranks
        FROM 
        (
        SELECT 
		record_id,
        date,
        rank,
        player_name,
        reward_data,
        receive_timestamp,
		(@cur_rank := @cur_rank + 1) AS Ranks
        FROM 
        (
		SELECT
        record_id,
        date,
        rank,
        player_name,
        reward_data,
        receive_timestamp,
        (select @cur_rank := 0) r 
        FROM
        `dragondailyrechargeranking_recharge_point_reward_receive_record`
        WHERE
        `player_name` = #{playerName}
        AND
		receive_timestamp is null 
        ORDER BY date_timestamp DESC
        )a
        )b
        WHERE
        `Ranks` > #{page}*#{splitNum}
        AND
        `Ranks` <= (#{page}+1)*#{splitNum}
        """
    )
    fun listNotReceiveRechargePointRewardReceiveRecord(
        @Param("playerName") playerName: String,
        @Param("page") page: Int,
        @Param("splitNum") splitNum: Int
    ): List<RechargePointRewardReceiveRecord>
}
