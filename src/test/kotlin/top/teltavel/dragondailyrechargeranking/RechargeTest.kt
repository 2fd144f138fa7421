package top.teltavel.dragondailyrechargeranking

import java.time.LocalDate

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import redis.clients.jedis.Jedis

class RechargeTest {
    private val rank = "%DragonDailyRechargeRanking_rank_"

    @Test
    fun `positive changes of players who have joined are stored and today's leader follows the bigger total`() {
        Console.fresh().use { console ->
            console.type("join Steve", "join Alex", "points Steve 100", "points Alex 300", "points Steve -50", "points Alex 0", "points Bob 500")
            val steve = console.run("ddrr queryInfo Steve", "当前第")
            assertEquals(1, steve.count { "充值点卷" in it })
            assertTrue(steve.any { "充值点卷: §6100" in it })
            assertEquals(1, console.run("ddrr queryInfo Alex", "当前第").count { "充值点卷" in it })
            assertTrue(console.run("ddrr queryInfo Bob", "没有充值记录").isNotEmpty())
            assertEquals(listOf(listOf("Alex", 300L)), Console.leader(LocalDate.now()))
            console.type("points Steve 250")
            console.run("ddrr queryInfo Steve", "当前第")
            // Steve's 100 and 250 make 350, overtaking Alex's 300.
            assertEquals(listOf(listOf("Steve", 350L)), Console.leader(LocalDate.now()))
        }
    }

    @Test
    fun `a call stack that matches stack-trace-disable-record stores nothing while enabled`() {
        val config = { text: String ->
            text.replace("enable: false", "enable: true").replace("org.example.SomeShopPlugin", "standin.StandInServerKt.console")
        }
        Console.fresh(config).use { console ->
            console.type("join Steve", "points Steve 100")
            console.run("ddrr queryInfo Steve", "玩家此页没有充值记录")
        }
    }

    @Test
    fun `the rank placeholder names today's Nth player, or nobody`() {
        Console.fresh().use { console ->
            console.type("join Steve", "join Alex", "points Steve 100", "points Alex 300")
            // Only two players recharged, so the third rank gives the empty text.
            assertEquals("Alex Steve 暂无上榜玩家", console.run("papi Steve ${rank}1% ${rank}2% ${rank}3%", "暂无").last())
        }
    }

    @Test
    fun `a cached rank is answered from Redis once, then from the database`() {
        Console.fresh().use { console ->
            console.type("join Steve", "points Steve 100")
            console.run("ddrr queryInfo Steve", "当前第")
            Jedis("localhost", 6379).use { it.set("DragonDailyRechargeRanking:topPoint:${LocalDate.now()}:1", "Alex-900") }
            // Awaiting "" returns at the first printed line, which is the placeholder's answer.
            assertEquals("Alex", console.run("papi Steve ${rank}1%", "").last())
            assertEquals("Steve", console.run("papi Steve ${rank}1%", "").last())
        }
    }
}
