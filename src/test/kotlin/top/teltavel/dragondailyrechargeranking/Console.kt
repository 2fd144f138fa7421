package top.teltavel.dragondailyrechargeranking

import java.io.File
import java.io.PrintWriter
import java.nio.file.Files
import java.sql.DriverManager
import java.time.LocalDate
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

import org.junit.jupiter.api.Assertions.fail
import redis.clients.jedis.Jedis

/**
 * The stand-in server with the plug-in, in a process of its own, typed at through its console as a server
 * owner does. Each console starts on empty tables and an empty Redis database.
 */
class Console(val folder: File = Files.createTempDirectory("server").toFile(), config: ((String) -> String)? = null) : AutoCloseable {
    private val lines = LinkedBlockingQueue<String>()
    private val process: Process
    private val input: PrintWriter

    init {
        if (config != null) File(folder, "plugins/DragonDailyRechargeRanking/config.yml").apply {
            parentFile.mkdirs()
            writeText(config(Console::class.java.getResource("/config.yml")!!.readText()))
        }
        process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path, "-cp", System.getProperty("java.class.path"),
            "standin.StandInServerKt", folder.path
        ).redirectErrorStream(true).start()
        thread(isDaemon = true) { process.inputStream.bufferedReader().forEachLine { lines.put(it) } }
        input = PrintWriter(process.outputStream.writer(), true)
        // The startup refresh runs off the main thread; tests begin once it is done.
        if (await("充值排行榜完成!").none { "Done!" in it }) await("Done!")
    }

    fun type(vararg lines: String) = lines.forEach { input.println(it) }

    /**
     * Types the line and reads the output up to the first line that contains until.
     */
    fun run(line: String, until: String): List<String> {
        input.println(line)
        return await(until)
    }

    fun await(text: String): List<String> {
        val seen = mutableListOf<String>()
        while (true) {
            val line = lines.poll(30, TimeUnit.SECONDS) ?: fail("no line with \"$text\" after:\n${seen.joinToString("\n")}")
            seen += line
            if (text in line) return seen
        }
    }

    override fun close() {
        run("stop", "Stopping the server")
        process.waitFor(30, TimeUnit.SECONDS)
        process.destroy()
    }

    companion object {
        private val jdbc by lazy { DriverManager.getConnection("jdbc:mariadb://localhost:3306/test", "root", "") }
        val yesterday: LocalDate get() = LocalDate.now().minusDays(1)

        fun fresh(config: ((String) -> String)? = null): Console {
            listOf("daily_recharge_ranking_record", "player_data", "recharge_point_record", "recharge_point_reward_receive_record")
                .forEach { sql("DROP TABLE IF EXISTS dragondailyrechargeranking_$it") }
            Jedis("localhost", 6379).use { it.flushDB() }
            return Console(config = config)
        }

        /**
         * Reward data as settlement stores it: the free slots needed, then the Base64 of each action.
         */
        fun rewardData(slots: Int, action: String) = "$slots@${Base64.getEncoder().encodeToString(action.toByteArray())}"

        fun leader(date: LocalDate) =
            sql("SELECT player_name, point FROM dragondailyrechargeranking_daily_recharge_ranking_record WHERE date = ?", "$date")

        fun rewards() = sql("SELECT player_name, `rank`, reward_data, receive_timestamp FROM dragondailyrechargeranking_recharge_point_reward_receive_record ORDER BY record_id")

        fun sql(sql: String, vararg params: Any?): List<List<Any?>> = jdbc.prepareStatement(sql).use { statement ->
            params.forEachIndexed { index, param -> statement.setObject(index + 1, param) }
            if (!statement.execute()) return listOf()
            val result = statement.resultSet
            generateSequence { if (result.next()) (1..result.metaData.columnCount).map { result.getObject(it) } else null }.toList()
        }
    }
}
