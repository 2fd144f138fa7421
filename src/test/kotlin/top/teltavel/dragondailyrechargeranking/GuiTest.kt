package top.teltavel.dragondailyrechargeranking

import java.time.LocalDate

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

import top.teltavel.dragondailyrechargeranking.Console.Companion.yesterday

class GuiTest {
    /**
     * The screen printed after the line: its composes and label lines, up to the next console output.
     */
    private fun Console.screen(line: String, gui: String): List<String> {
        // Waits for the "[GUI <player>] <screen>" line, then types a tab line whose "[" output
        // marks where the screen ends, and drops that marker. A screen line containing "[" would
        // end the read early.
        run(line, "] $gui")
        return run("tab ddrr x", "[").dropLast(1)
    }

    /**
     * Each of count rows is dated 2026-01-NN and given the rank NN, with reward data that needs 3
     * free slots and no receive time.
     */
    private fun insertRewards(player: String, count: Int, action: String) = (1..count).forEach {
        Console.sql(
            "INSERT INTO dragondailyrechargeranking_recharge_point_reward_receive_record VALUES (null, ?, ?, ?, 0, ?, null)",
            "2026-01-%02d".format(it), it, player, Console.rewardData(3, action)
        )
    }

    @Test
    fun `open shows the ranking menu to an online player only`() {
        Console.fresh().use { console ->
            console.run("ddrr open Steve", "§c玩家 §eSteve §c不存在或不在线!")
            console.type("join Steve")
            assertEquals(
                listOf("  ReceiveReward_View (ReceiveReward)", "  ViewHistory_View (ViewHistory)"),
                console.screen("ddrr open Steve", "DailyRechargeRanking")
            )
        }
    }

    @Test
    fun `the menu's buttons open the reward and history screens, and Back returns`() {
        Console.fresh().use { console ->
            console.type("join Steve", "ddrr open Steve")
            console.run("click Steve ReceiveReward_View", "[GUI Steve] ReceiveReward")
            console.run("click Steve Back_View", "[GUI Steve] DailyRechargeRanking")
            console.run("click Steve ViewHistory_View", "[GUI Steve] ViewHistory")
            console.run("click Steve Back_View", "[GUI Steve] DailyRechargeRanking")
        }
    }

    @Test
    fun `Receive claims the settled reward and runs its actions, or asks for free slots`() {
        Console.fresh().use { console ->
            console.run("ddrr addRecord Steve 500 $yesterday-12-00-00", "成功给玩家")
            console.run("ddrr addRecord Alex 200 $yesterday-12-00-00", "成功给玩家")
            // Sprinting 1728100 ticks (one day at 20 a second, plus 100) lets yesterday settle
            // before the screens open. 2304 stone is 36 full stacks, so Alex has no free storage
            // slot.
            console.type("tick sprint 1728100", "join Steve", "join Alex", "give Alex stone 2304", "ddrr open Steve", "ddrr open Alex")
            val rewards = console.screen("click Steve ReceiveReward_View", "ReceiveReward")
            assertTrue(rewards.containsAll(listOf("    §e$yesterday §f充值排行第 §61 §f名奖励", "  Receive_View (Receive)")))
            console.run("click Steve Receive_View", "Gave 3 [diamond] to Steve")
            // The empty line only lets run read the ReceiveReward screen that was printed again
            // after the claim, which no longer offers Receive.
            assertFalse("  Receive_View (Receive)" in console.screen("", "ReceiveReward"))
            console.run("click Alex ReceiveReward_View", "[GUI Alex] ReceiveReward")
            // Alex came second, and the second reward asks for 2 free slots.
            console.run("click Alex Receive_View", "[Alex] §c背包空间不足, 请留出至少 §e2 §c个空位后再领取!")
            assertNotNull(Console.rewards()[0][3])
            assertNull(Console.rewards()[1][3])
        }
    }

    @Test
    fun `Receive needs exactly sure-slot free storage slots`() {
        Console.fresh().use { console ->
            insertRewards("Steve", 1, "give %player% diamond 1")
            insertRewards("Alex", 1, "give %player% diamond 1")
            // 2112 stone is 33 stacks, leaving Steve exactly the 3 free slots the reward needs.
            // 2176 is 34 stacks, leaving Alex only 2.
            console.type("join Steve", "join Alex", "give Steve stone 2112", "give Alex stone 2176", "ddrr open Steve", "ddrr open Alex")
            console.type("click Steve ReceiveReward_View", "click Steve Receive_View")
            console.await("Gave 1 [diamond] to Steve")
            console.type("click Alex ReceiveReward_View", "click Alex Receive_View")
            console.await("[Alex] §c背包空间不足, 请留出至少 §e3 §c个空位后再领取!")
        }
    }

    @Test
    fun `Receive claims the clicking player's reward after another player opened the screen`() {
        Console.fresh().use { console ->
            insertRewards("Steve", 1, "give %player% diamond 1")
            insertRewards("Alex", 1, "give %player% diamond 2")
            console.type("join Steve", "join Alex", "ddrr open Steve", "ddrr open Alex")
            // Alex opens the reward screen between Steve's two clicks. Steve's Receive still
            // claims Steve's row, and Alex's row stays unclaimed.
            console.type("click Steve ReceiveReward_View", "click Alex ReceiveReward_View", "click Steve Receive_View")
            assertTrue("Gave 1 [diamond] to Steve" in console.await("to Steve").last())
            assertEquals(listOf(true, false), Console.rewards().map { it[3] != null })
        }
    }

    @Test
    fun `reward pages hold 8, Next shows on a full page and Previous above the first`() {
        Console.fresh().use { console ->
            insertRewards("Steve", 9, "give %player% diamond 1")
            console.type("join Steve", "ddrr open Steve")
            val first = console.screen("click Steve ReceiveReward_View", "ReceiveReward")
            assertEquals(8, first.count { "名奖励" in it })
            // The newest reward, 2026-01-09, comes first on the page.
            assertTrue(first[2].contains("2026-01-09"))
            assertTrue("  NextPage_View (NextPage)" in first && first.none { "PreviousPage" in it })
            val second = console.screen("click Steve NextPage_View", "ReceiveReward")
            assertEquals(listOf("    §e2026-01-01 §f充值排行第 §61 §f名奖励"), second.filter { "名奖励" in it })
            assertTrue("  PreviousPage_View (PreviousPage)" in second && second.none { "NextPage" in it })
            // Going back reprints the first page exactly.
            assertEquals(first, console.screen("click Steve PreviousPage_View", "ReceiveReward"))
        }
    }

    @Test
    fun `history lists the daily leaders newest first, hiding other players who asked to`() {
        Console.fresh().use { console ->
            console.run("ddrr addRecord Alex 200 $yesterday-12-00-00", "成功给玩家")
            // Steve also asked to hide, yet he still sees his own name, while Alex's is shown as
            // *. The sprinted day settles yesterday's leader.
            console.type("tick sprint 1728100", "join Steve", "points Steve 150", "ddrr hide Alex", "ddrr hide Steve", "ddrr open Steve")
            assertEquals(
                listOf("    §e${LocalDate.now()} §f榜首 §6Steve §f充值 §6150 §f点券", "    §e$yesterday §f榜首 §6* §f充值 §6200 §f点券"),
                console.screen("click Steve ViewHistory_View", "ViewHistory").filter { "榜首" in it }
            )
        }
    }

    @Test
    fun `history pages hold 8 with Next and Previous`() {
        Console.fresh().use { console ->
            (1..9).forEach {
                // Nine leader rows, one for each day from 2026-01-01 to 2026-01-09, all for Steve.
                Console.sql(
                    "INSERT INTO dragondailyrechargeranking_daily_recharge_ranking_record VALUES (null, ?, ?, 'Steve', ?)",
                    "2026-01-%02d".format(it), it, it
                )
            }
            console.type("join Steve", "ddrr open Steve")
            val first = console.screen("click Steve ViewHistory_View", "ViewHistory")
            // substring(6, 16) takes the date from "    §e2026-01-09 §f榜首 ...": four spaces and
            // "§e" make six characters, then ten for the date.
            assertEquals((9 downTo 2).map { "2026-01-%02d".format(it) }, first.filter { "榜首" in it }.map { it.substring(6, 16) })
            assertTrue("  NextPage_View (NextPage)" in first && first.none { "PreviousPage" in it })
            val second = console.screen("click Steve NextPage_View", "ViewHistory")
            // The ninth row, 2026-01-01, is alone on the second page.
            assertEquals(1, second.count { "榜首" in it })
            assertTrue("  PreviousPage_View (PreviousPage)" in second && second.none { "NextPage" in it })
            assertEquals(first, console.screen("click Steve PreviousPage_View", "ViewHistory"))
        }
    }
}
