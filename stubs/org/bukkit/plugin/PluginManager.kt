// Stand-in for Bukkit's plugin manager: enabled plug-ins by name, and the @EventHandler methods of registered listeners.
package org.bukkit.plugin

import java.lang.reflect.Method

import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

class PluginManager {
    val plugins = LinkedHashMap<String, JavaPlugin>()
    private val handlers = mutableListOf<Pair<Listener, Method>>()

    fun isPluginEnabled(name: String): Boolean = plugins[name]?.isEnabled == true

    /**
     * The plugin argument is ignored in this stub, while Bukkit throws for a plugin that is not
     * enabled.
     */
    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        listener.javaClass.methods
            .filter { it.isAnnotationPresent(EventHandler::class.java) && it.parameterCount == 1 }
            .forEach { handlers += listener to it }
    }

    fun callEvent(event: Event) {
        handlers.filter { it.second.parameterTypes[0].isInstance(event) }.forEach { it.second.invoke(it.first, event) }
    }
}
