// Replacement for the maker's MyBatis holder: a session factory over a pooled MariaDB data source.
package top.teltavel.wcpelib.common.mybatis

import java.util.Properties

import org.apache.ibatis.datasource.pooled.PooledDataSource
import org.apache.ibatis.mapping.Environment
import org.apache.ibatis.session.Configuration
import org.apache.ibatis.session.SqlSession
import org.apache.ibatis.session.SqlSessionFactory
import org.apache.ibatis.session.SqlSessionFactoryBuilder
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory

class Mybatis(url: String, user: String, password: String) {
    val sqlSessionFactory: SqlSessionFactory

    init {
        // The plug-in's SQL numbers rows with a user variable over ordered derived tables, as MySQL 5 evaluates
        // them. MariaDB merges those tables into the outer query unless derived_merge is off, and then the
        // numbered listings (reward records, for one) come back empty.
        val dataSource = PooledDataSource("org.mariadb.jdbc.Driver", url, user, password).apply {
            driverProperties = Properties().apply { put("sessionVariables", "optimizer_switch='derived_merge=off'") }
        }
        val configuration = Configuration(Environment("wcpelib", JdbcTransactionFactory(), dataSource))
        configuration.isMapUnderscoreToCamelCase = true
        sqlSessionFactory = SqlSessionFactoryBuilder().build(configuration)
    }

    fun addMapper(type: Class<*>) = sqlSessionFactory.configuration.addMapper(type)

    /**
     * Runs the block in an auto-commit session, closed after.
     */
    fun useSession(block: (SqlSession) -> Unit) = sqlSessionFactory.openSession(true).use(block)
}
