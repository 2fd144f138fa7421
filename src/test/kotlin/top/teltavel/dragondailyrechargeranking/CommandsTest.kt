package top.teltavel.dragondailyrechargeranking

import java.io.File
import java.time.LocalDate

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CommandsTest {
    private val today = LocalDate.now()

    /**
     * Keeps the amount of each record line: "时间: §6<date> 08:30:00 §e充值点卷: §610" gives "10".
     */
    private fun records(lines: List<String>) = lines.filter { "充值点卷" in it }.map { it.substringAfter("充值点卷: §6") }

    @Test
    fun `hide toggles and stores the player's hiding`() {
        Console.fresh().use { console ->
            console.type("join Steve")
            val on = console.run("ddrr hide Steve", "成功切换玩家")
            // The player's message must print before the console's confirmation, because the run
            // above stops at that confirmation and would not have read a later line.
            assertTrue(on.any { it == "[Steve] §e成功将隐藏名字切换为为§6 开启 §e状态" })
            assertTrue(on.last().endsWith("§6 开启"))
            assertEquals(listOf(listOf(true)), Console.sql("SELECT hide_rank_name FROM dragondailyrechargeranking_player_data"))
            // Alex never joined, so no message goes to him, yet the toggle still succeeds.
            val offline = console.run("ddrr hide Alex", "成功切换玩家")
            assertTrue(offline.none { it.startsWith("[Alex]") })
            assertTrue(console.run("ddrr hide Steve", "成功切换玩家").last().endsWith("§6 关闭"))
        }
    }

    @Test
    fun `queryInfo lists a player's records newest first, says when a page is empty and completes names`() {
        Console.fresh().use { console ->
            console.run("ddrr addRecord Steve 100 $today-00-00-01", "成功给玩家")
            console.run("ddrr addRecord Steve 200 $today-00-00-02", "成功给玩家")
            val lines = console.run("ddrr queryInfo Steve", "当前第 §61 §e页")
            assertTrue(lines.any { "查询耗时" in it })
            assertEquals(listOf("200", "100"), records(lines))
            console.run("ddrr queryInfo Alex", "§a玩家此页没有充值记录")
            console.type("join Steve", "join Alex")
            // Only online names starting with S are offered, so Alex is left out.
            assertEquals("[Steve]", console.run("tab ddrr queryInfo S", "[").last())
        }
    }

    @Test
    fun `queryInfo clamps the page and bounds the time, its defaults taking every time`() {
        Console.fresh().use { console ->
            (1..12).forEach { console.run("ddrr addRecord Steve $it $today-00-00-${"%02d".format(it)}", "成功给玩家") }
            // Page 0 becomes page 1, and page 9 becomes the last page. With ten records a page, 12
            // records make two pages: 12 down to 3, then 2 and 1.
            assertEquals((12 downTo 3).map { "$it" }, records(console.run("ddrr queryInfo Steve 0", "当前第 §61 §e页")))
            assertEquals(listOf("2", "1"), records(console.run("ddrr queryInfo Steve 9", "当前第 §62 §e页")))
            assertEquals(listOf("2", "1"), records(console.run("ddrr queryInfo Steve 2", "当前第 §62 §e页")))
            // The start is inclusive and the end exclusive: records at seconds 4 to 7 give 6, 5
            // and 4.
            val bounded = console.run("ddrr queryInfo Steve 1 $today-00-00-04 $today-00-00-07", "当前第 §61 §e页")
            assertEquals(listOf("6", "5", "4"), records(bounded))
        }
    }

    @Test
    fun `removeRecord removes one record, and refuses a non-number and a missing record`() {
        Console.fresh().use { console ->
            console.run("ddrr addRecord Steve 100 $today-00-00-01", "成功给玩家")
            console.run("ddrr removeRecord one", "§c请输入一个正确的记录 ID")
            // On fresh tables the only record has ID 1, so ID 2 does not exist.
            console.run("ddrr removeRecord 2", "§c记录不存在!")
            console.run("ddrr removeRecord 1", "§e移除 ID 为 §e1 §e的记录成功 影响 §61 §e行数据!")
            console.run("ddrr queryInfo Steve", "玩家此页没有充值记录")
        }
    }

    @Test
    fun `addRecord adds a record at that time, and refuses a bad amount and a bad time`() {
        Console.fresh().use { console ->
            console.run("ddrr addRecord Steve ten $today-00-00-01", "§c请输入一个金额")
            console.run("ddrr addRecord Steve 10 yesterday", "请输入一个正确的时间!")
            console.run("ddrr addRecord Steve 10 $today-08-30-00", "成功给玩家在 §6$today 08:30:00 §e添加一条金额为 10的消费记录")
            assertTrue(console.run("ddrr queryInfo Steve", "当前第").any { "时间: §6$today 08:30:00 §e充值点卷: §610" in it })
            console.type("join Alex")
            // The trailing space leaves an empty last word, so every online name is offered, and
            // only Alex has joined.
            assertEquals("[Alex]", console.run("tab ddrr addRecord ", "[").last())
        }
    }

    @Test
    fun `reload reads the config and the GUI files again`() {
        Console.fresh().use { console ->
            val data = File(console.folder, "plugins/DragonDailyRechargeRanking")
            console.type("join Steve")
            console.run("ddrr open Steve", "ViewHistory_View")
            File(data, "config.yml").apply { writeText(readText().replace("debug: false", "debug: true")) }
            File(data, "DragonCoreGui/DailyRechargeRanking.yml").apply { writeText(readText().replace("ViewHistory:", "Other:")) }
            console.run("ddrr reload", "§e重载插件成功!")
            // The awaited debug line and the missing ViewHistory template below show that both
            // edited files were read again.
            console.type("points Steve 100")
            console.await("updateDailyRechargeRankingRecord][$today] 更新成功!")
            console.run("ddrr open Steve", "no template ViewHistory")
        }
    }
}
