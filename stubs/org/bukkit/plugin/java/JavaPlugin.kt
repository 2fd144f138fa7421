// Stand-in for Bukkit's JavaPlugin: plugin.yml, the data folder plugins/<name>/, the logger, config.yml and resources.
package org.bukkit.plugin.java

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.configuration.file.FileConfiguration
import org.yaml.snakeyaml.Yaml

abstract class JavaPlugin {
    val name: String = javaClass.classLoader.getResourceAsStream("plugin.yml")!!.use {
        Yaml().load<Map<String, Any>>(it)["name"].toString()
    }
    val server: Server get() = Bukkit.server
    val dataFolder = File(server.folder, "plugins/$name")
    val logger: Logger = Logger.getLogger(name).apply {
        useParentHandlers = false
        addHandler(object : Handler() {
            override fun publish(record: LogRecord) {
                println("[$name] ${record.message}")
                record.thrown?.printStackTrace(System.out)
            }

            override fun flush() {}

            override fun close() {}
        })
    }
    var isEnabled = false
    private val configFile = File(dataFolder, "config.yml")
    private var configuration: FileConfiguration? = null
    val config: FileConfiguration get() = configuration ?: FileConfiguration(configFile).also { configuration = it }

    open fun onEnable() {}

    open fun saveDefaultConfig() {
        if (!configFile.exists()) saveResource("config.yml", false)
    }

    /**
     * Unlike Bukkit, no defaults from the jar's config.yml are attached to the reloaded
     * configuration here.
     */
    open fun reloadConfig() {
        configuration = FileConfiguration(configFile)
    }

    fun saveResource(path: String, replace: Boolean) {
        val input = javaClass.classLoader.getResourceAsStream(path)
            ?: throw IllegalArgumentException("The embedded resource '$path' cannot be found")
        val target = File(dataFolder, path)
        input.use {
            // An existing file with replace false is skipped silently here, where Bukkit logs a
            // warning.
            if (replace || !target.exists()) {
                target.parentFile.mkdirs()
                Files.copy(it, target.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        }
    }
}
