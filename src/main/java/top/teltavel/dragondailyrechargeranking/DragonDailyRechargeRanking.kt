/*
 * Plugin entry point: on enable it stores itself as the shared instance, writes the default config
 * and GUI files, reads the debug flag, then creates the message and MySQL data managers before
 * constructing the commands, task, placeholder expansion and listener. Other classes reach these
 * objects through the companion's static properties, so the order in onEnable matters: instance
 * must be set before anything calls debug() or reads instance, and the managers must exist before
 * any command or event uses them.
 */
package top.teltavel.dragondailyrechargeranking

import java.io.File
import java.util.function.Consumer
import java.util.logging.Logger

import kotlin.properties.Delegates

import org.bukkit.plugin.java.JavaPlugin

import top.teltavel.dragondailyrechargeranking.data.IDataManager
import top.teltavel.dragondailyrechargeranking.data.MySQLDataManager
import top.teltavel.dragondailyrechargeranking.dragongui.DragonDailyRechargeRankingGuiManager
import top.teltavel.wcpelib.bukkit.manager.MessageManager

class DragonDailyRechargeRanking : JavaPlugin() {
    companion object {
        @JvmStatic
        var debug: Boolean by Delegates.notNull()
            private set

        /**
         * Hands the plugin logger to the consumer only when debug is on; calling it before
         * loadDebug or before instance is set throws, from the notNull delegate or the lateinit
         * property.
         */
        fun debug(consumer: Consumer<Logger>) {
            if (debug) {
                consumer.accept(instance.logger)
            }
        }

        /**
         * 单例对象
         */
        @JvmStatic
        lateinit var instance: DragonDailyRechargeRanking
            private set

        /**
         * 数据操作对象
         */
        @JvmStatic
        lateinit var dataManager: IDataManager
            private set

        /**
         * 消息处理对象
         */
        @JvmStatic
        lateinit var messageManager: MessageManager
            private set
    }

    private val dragonGuiDirFile = File(dataFolder, "DragonCoreGui")

    fun loadDebug() {
        debug = config.getBoolean("debug")
    }

    override fun saveDefaultConfig() {
        super.saveDefaultConfig()
        // The three GUI files are copied only when the whole DragonCoreGui folder is missing, so a
        // file deleted from an existing folder is not restored here.
        if (!dragonGuiDirFile.exists()){
            saveResource("DragonCoreGui/DailyRechargeRanking.yml", false)
            saveResource("DragonCoreGui/ReceiveReward.yml", false)
            saveResource("DragonCoreGui/ViewHistory.yml", false)
        }
    }

    override fun reloadConfig() {
        super.reloadConfig()
        // Re-reads the debug flag so a config reload changes logging without a restart.
        loadDebug()
    }

    fun reloadOtherConfig() {
        DragonDailyRechargeRankingGuiManager.reload()
    }

    override fun onEnable() {
        // Set first, because debug() and the other components read the companion's instance.
        instance = this
        saveDefaultConfig()
        loadDebug()
        messageManager = MessageManager(this, "CN")
        dataManager = MySQLDataManager()
        DragonDailyRechargeRankingCommands()
        DragonDailyRechargeRankingTask()
        DragonDailyRechargeRankingPlaceholderExpansion().register()
        server.pluginManager.registerEvents(DragonDailyRechargeRankingListener(), this)
    }
}
