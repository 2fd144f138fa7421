// The stand-in server (no Minecraft server is run): it enables the plug-in named in plugin.yml in the server
// folder, then runs each console line on the main thread, in order, between its ticks, until "stop".
package standin

import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

import me.clip.placeholderapi.PlaceholderAPI
import org.black_ixx.playerpoints.event.PlayerPointsChangeEvent
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import top.teltavel.dragoncoregui.gui.AbstractDragonCoreGui

fun main(args: Array<String>) {
    System.setOut(PrintStream(FileOutputStream(FileDescriptor.out), true, "UTF-8"))
    val server = Server(File(args.firstOrNull() ?: System.getProperty("server.dir") ?: "server").absoluteFile)
    Bukkit.server = server
    val description = Thread.currentThread().contextClassLoader.getResourceAsStream("plugin.yml")!!.use {
        Yaml().load<Map<String, Any>>(it)
    }
    val plugin = Class.forName(description["main"].toString()).getDeclaredConstructor().newInstance() as JavaPlugin
    server.pluginManager.plugins[plugin.name] = plugin
    println("Enabling ${plugin.name} v${description["version"]}")
    plugin.isEnabled = true
    runCatching { plugin.onEnable() }.onFailure {
        plugin.isEnabled = false
        println("Error occurred while enabling ${plugin.name}")
        it.printStackTrace(System.out)
    }
    println("Done! Type a console line, or stop")

    val lines = LinkedBlockingQueue<String>()
    thread(isDaemon = true) {
        System.`in`.bufferedReader(Charsets.UTF_8).forEachLine { lines.add(it) }
        lines.add("stop")
    }
    var nextTick = System.nanoTime()
    while (true) {
        // A waiting line comes back at once even when the timeout is already negative, so a burst
        // of console lines runs with no tick between them, where a Minecraft server takes its
        // pending console commands once per tick.
        val line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS)
        if (line == null) {
            server.scheduler.tick()
            nextTick += 50_000_000
            continue
        }
        if (line.trim() == "stop") break
        runCatching { console(server, line) }.onFailure { it.printStackTrace(System.out) }
    }
    println("Stopping the server")
    // Commands still running off the main thread finish before the process ends.
    server.scheduler.shutdown()
}

private fun console(server: Server, line: String) {
    val words = line.trim().split(Regex(" +"))
    val rest = line.trim().substringAfter(" ", "")
    when (words[0]) {
        "" -> {}
        "join" -> server.join(words[1])
        "quit" -> server.quit(words[1])
        "points" -> server.pluginManager.callEvent(PlayerPointsChangeEvent(Server.offlineUuid(words[1]), words[2].toInt()))
        "tick" -> repeat(words[2].toInt()) { server.scheduler.tick() }
        "tab" -> println(server.tabComplete(server.consoleSender, line.substringAfter("tab ")))
        "click" -> {
            val player = Bukkit.getPlayerExact(words[1]) ?: return println("${words[1]} is not online")
            AbstractDragonCoreGui.click(player, words[2])
        }
        "papi" -> {
            val player = Bukkit.getPlayerExact(words[1]) ?: return println("${words[1]} is not online")
            println(PlaceholderAPI.setPlaceholders(player, rest.substringAfter(" ")))
        }
        else -> server.dispatchCommand(server.consoleSender, line)
    }
}
