/*
 * Stores one row per date for the daily recharge ranking in a MySQL table, reached through MyBatis
 * annotated SQL. A date's row is first inserted with an empty player and point. It is then filled
 * by the update keyed on that same date string. The listing skips rows that are still empty or
 * whose point is not positive. createTable must run before any other statement here, and the
 * existence check tells whether a date already has a row.
 */
package top.teltavel.dragondailyrechargeranking.mapper

import org.apache.ibatis.annotations.Insert
import org.apache.ibatis.annotations.Param
import org.apache.ibatis.annotations.Result
import org.apache.ibatis.annotations.Results
import org.apache.ibatis.annotations.Select
import org.apache.ibatis.annotations.Update

import top.teltavel.dragondailyrechargeranking.entity.DailyRechargeRankingRecord

interface DailyRechargeRankingRecordMapper {

    /**
     * player_name and point are nullable so a date row can exist before its leader is written;
     * record_id is assigned by AUTO_INCREMENT.
     */
    @Update(
        """
        CREATE TABLE IF NOT EXISTS `dragondailyrechargeranking_daily_recharge_ranking_record` (
            `record_id` int(11) AUTO_INCREMENT,
            `date` varchar(10) NOT NULL,
            `date_timestamp` bigint NOT NULL,
            `player_name` varchar(16),
            `point` bigint,
            PRIMARY KEY (`record_id`)
        ) ENGINE=InnoDB DEFAULT CHARSET=utf8;
        """
    )
    fun createTable()

    /**
     * Counts rows holding this exact date string and hands the count to MyBatis as a Boolean, so
     * zero means the date has no row.
     */
    @Select(
        """
        SELECT
        count(date)
        FROM
        `dragondailyrechargeranking_daily_recharge_ranking_record`
        WHERE
        `date` = #{date}
        """
    )
    fun existDailyRechargeRankingRecord(@Param("date") date: String): Boolean

    /**
     * Inserts the placeholder row for a date: record_id null lets AUTO_INCREMENT choose it, and
     * player_name and point stay null until the update fills them. Nothing here stops two rows
     * with the same date.
     */
    @Insert(
        """
        INSERT
        INTO
        `dragondailyrechargeranking_daily_recharge_ranking_record` 
        (
        record_id,
        date,
        date_timestamp,
        player_name,
        point
        ) 
        VALUES 
        (
        null,
        #{date},
        #{dateTimestamp},
        null,
        null
        )
        """
    )
    fun insertDailyRechargeRankingRecord(
        @Param("date") date: String,
        @Param("dateTimestamp") dateTimestamp: Long,
    )

    /**
     * Maps only date, playerName and point; date_timestamp orders the rows but is not returned.
     */
    @Results(
        id = "dailyRechargeRankingRecordMap", value = [
            Result(property = "date", column = "date"),
            Result(property = "playerName", column = "player_name"),
            Result(property = "point", column = "point")
        ]
    )
    @Select(
        """
        SELECT 
        date,player_name,point
        FROM
		(
		SELECT 
        (@cur_rank := @cur_rank + 1) AS rank,date,player_name,point
        FROM
        (
        SELECT
        date,player_name,point
        FROM
        `dragondailyrechargeranking_daily_recharge_ranking_record`, (select @cur_rank := 0) r
        ORDER BY date_timestamp DESC
        )a 
        WHERE
        player_name is not null 
        AND
        point is not null
        AND
        point > 0
		) b
		WHERE
        `rank` > #{page}*#{splitNum}
        AND
        `rank` <= (#{page}+1)*#{splitNum}
        """
    )
    fun listDailyRechargeRankingRecord(
        @Param("page") page: Int,
        @Param("splitNum") splitNum: Int,
    ): List<DailyRechargeRankingRecord>

    /**
     * Writes the leader and point for a date; every row carrying that date string is changed, and
     * a date with no row changes nothing.
     */
    @Update(
        """
        UPDATE
        `dragondailyrechargeranking_daily_recharge_ranking_record`
        SET
        `player_name`= #{playerName},
        `point`= #{point}
        WHERE
        `date`= #{date}
        """
    )
    fun updateDailyRechargeRankingRecord(
        @Param("date") date: String,
        @Param("playerName") playerName: String,
        @Param("point") point: Long
    );
}
