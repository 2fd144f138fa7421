// Replacement for the maker's Redis access: a Jedis pool, and a closeable proxy on one Redis database.
package top.teltavel.wcpelib.common.redis

import java.io.Closeable

import redis.clients.jedis.Jedis
import redis.clients.jedis.JedisPool

class Redis(host: String, port: Int) {
    private val pool = JedisPool(host, port)

    fun getResourceProxy(index: Int): ResourceProxy = ResourceProxy(pool.resource.apply { select(index) })
}

class ResourceProxy(private val jedis: Jedis) : Closeable {
    fun set(key: String, value: String): String = jedis.set(key, value)

    fun get(key: String): String? = jedis.get(key)

    fun del(key: String): Long = jedis.del(key)

    fun expire(key: String, seconds: Long): Long = jedis.expire(key, seconds)

    override fun close() = jedis.close()
}
