/*
 * Records each recharge as its own row of player name, point and timestamp in a MySQL table
 * through MyBatis annotated SQL, and computes totals and rankings from those rows. Rankings sum
 * points per player over a timestamp window and number the sorted sums with the @cur_rank user
 * variable. They then cut a zero-based page of splitNum ranks. Time bounds are inclusive at both
 * ends for the ranking and sum queries, while the per-player listing treats end as exclusive.
 * createTable must run before the rest.
 */
package top.teltavel.dragondailyrechargeranking.mapper

import org.apache.ibatis.annotations.Insert
import org.apache.ibatis.annotations.Param
import org.apache.ibatis.annotations.Select
import org.apache.ibatis.annotations.Update

import top.teltavel.dragondailyrechargeranking.entity.RechargePointRecord
import top.teltavel.dragondailyrechargeranking.entity.TopPointRecord

interface RechargePointRecordMapper {

    /**
     * Every column except the auto-increment record_id is NOT NULL, so each row is one complete
     * recharge.
     */
    @Update(
        """
        CREATE TABLE IF NOT EXISTS `dragondailyrechargeranking_recharge_point_record` (
            `record_id` int(11) AUTO_INCREMENT,
            `player_name` varchar(16) NOT NULL,
            `point` bigint NOT NULL,
            `recharge_timestamp` bigint NOT NULL,
            PRIMARY KEY (`record_id`)
        ) ENGINE=InnoDB DEFAULT CHARSET=utf8;
        """
    )
    fun createTable()

    /**
     * Sums point per player between start and end inclusive and sorts the sums descending. Players
     * under minRecharge are dropped before numbering, so they take no rank. Ranks above
     * page*splitNum up to (page+1)*splitNum are kept. Example: sums 500, 300 and 80 with
     * minRecharge 100 rank only 500 and 300, as 1 and 2, and page 0 with splitNum 10 returns both.
     * Equal sums have no second sort key.
     */
    @Select(
        """
       SELECT
       player_name,
       point
       FROM 
       (
       SELECT
       player_name,
       point,
       (@cur_rank := @cur_rank + 1) AS Rank
       FROM 
       (
       SELECT
       player_name,
       sum(point) AS point
       FROM
       `dragondailyrechargeranking_recharge_point_record`,
       (select @cur_rank := 0) r 
       WHERE
       `recharge_timestamp` >= #{start}
       AND
       `recharge_timestamp` <= #{end}
       GROUP BY `player_name` 
       ORDER BY point DESC
       )a
       WHERE
	   `point` >= #{minRecharge}
       )b
       WHERE
       `Rank` > #{page}*#{splitNum}
       AND
       `Rank` <= (#{page}+1)*#{splitNum}
       """
    )
    fun topPoint(
        @Param("page") page: Int,
        @Param("splitNum") splitNum: Int,
        @Param("start") start: Long,
        @Param("end") end: Long,
        @Param("minRecharge") minRecharge: Int,
    ): List<TopPointRecord>

    /**
     * Ranks come from the GROUP BY ordered by summed point descending, numbered before the outer
     * WHERE keeps only this player's row and its rank. Both start and end are inclusive.
     */
    @Select(
        """
       SELECT rank
       FROM
       (
       SELECT
       `player_name`,
       (@cur_rank := @cur_rank + 1) AS rank
        FROM 
        (
        SELECT 
        `player_name`,sum(point) AS point
        FROM
        `dragondailyrechargeranking_recharge_point_record`,
        (select @cur_rank := 0) r 
        WHERE
        `recharge_timestamp` >= #{start}
        AND
        `recharge_timestamp` <= #{end}
        GROUP BY `player_name` 
        ORDER BY point DESC
        ) a
       ) b
		WHERE
       `player_name` = #{playerName}
       """
    )
    /**
     * Null when the player has no recharge rows in the range.
     */
    fun playerRanking(
        @Param("playerName") playerName: String,
        @Param("start") start: Long,
        @Param("end") end: Long
    ): Int?

    @Select(
        """
        SELECT
        IFNULL(SUM(point), 0)
        FROM
        `dragondailyrechargeranking_recharge_point_record`
        WHERE
        `player_name` = #{playerName}
        AND
        `recharge_timestamp` >= #{start}
        AND
        `recharge_timestamp` <= #{end}
        """
    )
    /**
     * Both start and end are inclusive here, as in topPoint. 0 when the player has no rows then.
     */
    fun sumPlayerRechargePointRecord(@Param("playerName") playerName: String, @Param("start") start: Long, @Param("end") end: Long): Int

    /**
     * record_id is sent as null so AUTO_INCREMENT assigns it; point arrives as an Int though the
     * column is bigint.
     */
    @Insert(
        """
        INSERT
        INTO
        `dragondailyrechargeranking_recharge_point_record` 
        (
        record_id,
        player_name,
        point,
        recharge_timestamp
        ) 
        VALUES 
        (
        null,
        #{playerName},
        #{point},
        #{rechargeTimestamp}
        )
        """
    )
    fun insertRechargePointRecord(
        @Param("playerName") playerName: String,
        @Param("point") point: Int,
        @Param("rechargeTimestamp") rechargeTimestamp: Long
    )

    @Update(
        """
        DELETE FROM
        `dragondailyrechargeranking_recharge_point_record`
        WHERE
        `record_id` = #{recordId}
        """
    )
    fun deleteRechargePointRecord(
        @Param("recordId") recordId: Int,
    ): Int

    /**
     * Returns null when no row has this recordId; record_id is the primary key, so at most one row
     * matches.
     */
    @Select(
        """
        SELECT
        record_id,
        player_name,
        point,
        recharge_timestamp
        FROM
        `dragondailyrechargeranking_recharge_point_record`
        WHERE
        `record_id` = #{recordId};
        """
    )
    fun selectRechargePointRecord(
        @Param("recordId") recordId: Int,
    ): RechargePointRecord?


    @Select(
        """
        <script>
        SELECT
        record_id, player_name, point, recharge_timestamp
        FROM
		(
		    SELECT
            record_id, player_name, point, recharge_timestamp, (@cur_rank := @cur_rank + 1) AS Rank
            FROM
            (
                SELECT
	            record_id, player_name, point, recharge_timestamp
	            FROM
                `dragondailyrechargeranking_recharge_point_record`, (select @cur_rank := 0) r
	                <where>
	                `player_name` = #{playerName}
                    <if test='start!=null'>
                    AND
                    `recharge_timestamp` &gt;= #{start}
                    </if>
                    <if test='end!=null'>
                    AND
                    `recharge_timestamp` &lt; #{end}
                    </if>
                    </where>
                ORDER BY recharge_timestamp DESC
            )a
		)b
            <where>
                <if test="page!=null and splitNum!=null">
                   AND
                   `Rank` &gt; #{page}*#{splitNum}
                    AND
                    `Rank` &lt;= (#{page}+1)*#{splitNum}
                </if>
            </where>
        </script>
        """
    )
    /**
     * Built as a script, so the text is parsed as XML: that is why the comparisons are written as
     * &gt; and &lt;, and each where tag drops its leading AND. A null start or end removes that
     * bound; start is inclusive and end exclusive. Rows come newest first. With page or splitNum
     * null every matching row is returned; otherwise page 1 with splitNum 20 gives rows 21 to 40.
     */
    fun listPlayerRechargePointRecord(
        @Param("playerName") playerName: String,
        @Param("start") start: Long?,
        @Param("end") end: Long?,
        @Param("page") page: Long?,
        @Param("splitNum") splitNum: Long?,
    ): List<RechargePointRecord>

    /**
     * Counts every row of the player regardless of time, so it matches
     * listPlayerRechargePointRecord only when that call has both bounds null.
     */
    @Select(
        """
        SELECT
        COUNT(record_id)
        FROM
        `dragondailyrechargeranking_recharge_point_record`
         WHERE
        `player_name` = #{playerName}
        """
    )
    fun countPlayerRechargePointRecord(
        @Param("playerName") playerName: String
    ): Long
}
