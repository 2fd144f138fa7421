/*
 * Checks what the plug-in sets up at startup and what the startup refresh does to today's leader,
 * including on a restart over an existing server folder.
 */
package top.teltavel.dragondailyrechargeranking

import java.io.File
import java.time.LocalDate

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest {
    private val files = listOf(
        "config.yml", "message_CN.yml", "DragonCoreGui/DailyRechargeRanking.yml",
        "DragonCoreGui/ReceiveReward.yml", "DragonCoreGui/ViewHistory.yml"
    )

    @Test
    fun `start saves the files, creates the tables and registers the command and placeholder`() {
        Console.fresh().use { console ->
            files.forEach { assertTrue(File(console.folder, "plugins/DragonDailyRechargeRanking/$it").isFile, it) }
            assertEquals(4, Console.sql("SHOW TABLES LIKE 'dragondailyrechargeranking%'").size)
            console.run("join Steve", "Steve joined the game")
            // The queryInfo usage line must print before the reload line that the run waits for.
            assertTrue(console.run("dragondailyrechargeranking", "重载配置文件").any { "queryInfo <玩家名称> [页数]" in it })
            assertEquals("暂无上榜玩家", console.run("papi Steve %DragonDailyRechargeRanking_rank_1%", "暂无").last())
        }
    }

    @Test
    fun `the startup refresh sets today's leader, and a present GUI folder is left as it is`() {
        val folder = Console.fresh().use { console ->
            console.run("ddrr addRecord Steve 300 ${LocalDate.now()}-00-00-01", "成功给玩家")
            console.folder
        }
        // addRecord alone sets no leader for today.
        assertEquals(listOf<List<Any?>>(), Console.leader(LocalDate.now()))
        val gui = File(folder, "plugins/DragonDailyRechargeRanking/DragonCoreGui/ViewHistory.yml")
        gui.delete()
        // Restarting on the same folder without fresh keeps the tables, so the startup refresh
        // finds Steve's 300 and makes him leader. The deleted GUI file is not saved again.
        Console(folder).close()
        assertEquals(listOf(listOf("Steve", 300L)), Console.leader(LocalDate.now()))
        assertFalse(gui.exists())
    }
}
