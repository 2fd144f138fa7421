// Replacement for the maker's library entry point: MyBatis over MariaDB and Redis through Jedis. Each connection
// comes from a setting (system property, or the environment variable of the same name in capitals with "_")
// whose default points at this machine.
package top.teltavel.wcpelib.bukkit

import top.teltavel.wcpelib.common.mybatis.Mybatis
import top.teltavel.wcpelib.common.redis.Redis

object WcpeLib {
    private fun setting(name: String, def: String): String =
        System.getProperty(name) ?: System.getenv(name.uppercase().replace('.', '_')) ?: def

    private val sessions by lazy {
        Mybatis(
            setting("wcpelib.jdbc.url", "jdbc:mariadb://localhost:3306/test"),
            setting("wcpelib.jdbc.user", "root"),
            setting("wcpelib.jdbc.password", "")
        )
    }

    private val redisPool by lazy {
        Redis(setting("wcpelib.redis.host", "localhost"), setting("wcpelib.redis.port", "6379").toInt())
    }

    fun getMybatis(): Mybatis = sessions

    fun getRedis(): Redis = redisPool
}
