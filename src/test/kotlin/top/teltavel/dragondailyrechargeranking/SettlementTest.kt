/*
 * Checks the daily settlement of yesterday's ranking: the leader row and the reward rows it
 * writes, according to the weekday's rank-setting in the config.
 */
package top.teltavel.dragondailyrechargeranking

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import top.teltavel.dragondailyrechargeranking.Console.Companion.yesterday

class SettlementTest {
    /**
     * The config block for yesterday's weekday, which the tests edit: a minimum of 100 and three
     * rank rewards.
     */
    private val weekday = "  ${yesterday.dayOfWeek.value}:\n    min-recharge: 100\n    rank-reward: [first, second, third]\n"

    /**
     * Adds yesterday's recharges, then lets the daily timer fire twice after midnight.
     */
    private fun settle(console: Console, vararg recharges: Pair<String, Int>) {
        recharges.forEach { console.run("ddrr addRecord ${it.first} ${it.second} $yesterday-12-00-00", "成功给玩家") }
        // 3456200 ticks is two days of 1728000, plus 200.
        console.type("tick sprint 3456200")
        repeat(2) { console.await("结算 [$yesterday] 充值排行榜完成!") }
    }

    @Test
    fun `the day after midnight settles yesterday's leader and one reward a ranked player`() {
        Console.fresh().use { console ->
            settle(console, "Steve" to 500, "Alex" to 200)
            // Ranks are stored from 0: Steve, first, is 0 and Alex, second, is 1, each with their
            // own slots and action.
            assertEquals(listOf(listOf("Steve", 500L)), Console.leader(yesterday))
            assertEquals(
                listOf(
                    listOf("Steve", 0, Console.rewardData(3, "give %player% diamond 3"), null),
                    listOf("Alex", 1, Console.rewardData(2, "give %player% diamond 2"), null)
                ),
                Console.rewards()
            )
        }
    }

    @Test
    fun `min-recharge, a missing reward section and ranks past rank-reward give no reward`() {
        Console.fresh { it.replace(weekday, weekday.replace("second", "missing")) }.use { console ->
            settle(console, "A" to 500, "B" to 300, "C" to 200, "E" to 150, "D" to 50)
            // A's 500 gets first. B's 300 would get the missing section, so B gets nothing. C's
            // 200 gets third, with rank 2. E's 150 is past the three rewards, and D's 50 is below
            // 100.
            assertEquals(listOf("A" to 0, "C" to 2), Console.rewards().map { it[0] to it[1] })
        }
    }

    @Test
    fun `a weekday without rank-setting has no leader and no rewards`() {
        Console.fresh { it.replace(weekday, "") }.use { console ->
            settle(console, "Steve" to 500)
            assertEquals(listOf<List<Any?>>(), Console.leader(yesterday))
            assertEquals(listOf<List<Any?>>(), Console.rewards())
        }
    }
}
