// Replacement for the maker's message manager: message_<language>.yml, saved into the data folder when absent.
package top.teltavel.wcpelib.bukkit.manager

import java.io.File

import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.plugin.java.JavaPlugin

class MessageManager(private val plugin: JavaPlugin, language: String) {
    private val path = "message_$language.yml"
    private lateinit var messages: FileConfiguration

    init {
        reload()
    }

    fun reload() {
        if (!File(plugin.dataFolder, path).exists()) plugin.saveResource(path, false)
        messages = FileConfiguration(File(plugin.dataFolder, path))
    }

    /**
     * The message under key, each "name:value" argument replacing %name%.
     */
    fun getMessage(key: String, vararg args: String): String = args.fold(messages.getString(key, key)) { message, arg ->
        message.replace("%${arg.substringBefore(":")}%", arg.substringAfter(":"))
    }
}
