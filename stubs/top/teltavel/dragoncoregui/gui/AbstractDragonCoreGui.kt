// Stand-in for the maker's DragonCore GUI (a client renderer): openGui prints the screen to standard output and
// keeps the GUI as the one open for that player; the stand-in server's "click" line acts on it. One GUI object
// serves every player, so a click runs the composes of that GUI's latest opening.
package top.teltavel.dragoncoregui.gui

import java.io.File
import java.util.UUID

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.yaml.snakeyaml.Yaml
import top.teltavel.dragoncoregui.compose.DragonCoreCompose
import top.teltavel.dragoncoregui.compose.DragonCoreComposeAction
import top.teltavel.dragoncoregui.compose.DragonCoreLabelCompose

/**
 * The GUI file plugins/<folder><name>.yml holds the templates that the composes extend.
 */
abstract class AbstractDragonCoreGui(private val folder: String, private val name: String) {
    private var templates: Map<*, *> = load()
    private val composes = mutableListOf<DragonCoreCompose>()

    private fun load(): Map<*, *> =
        File(Bukkit.server.folder, "plugins/$folder$name.yml").reader(Charsets.UTF_8).use { Yaml().load(it) }

    fun reload() {
        templates = load()
    }

    fun clearCompose() = composes.clear()

    fun addCompose(compose: DragonCoreCompose) {
        composes += compose
    }

    fun openGui(player: Player) {
        composes.firstOrNull { it.extends !in templates }?.let {
            throw IllegalStateException("GUI $name has no template ${it.extends} for ${it.id}")
        }
        screens[player.uniqueId] = this
        println("[GUI ${player.name}] $name")
        composes.forEach { compose ->
            println("  ${compose.id} (${compose.extends})")
            (compose as? DragonCoreLabelCompose)?.texts?.lines()?.forEach { println("    $it") }
        }
    }

    companion object {
        private val screens = HashMap<UUID, AbstractDragonCoreGui>()

        /**
         * Runs the CLICK callbacks of that compose in the GUI open for the player.
         */
        fun click(player: Player, id: String) {
            val compose = screens[player.uniqueId]?.composes?.firstOrNull { it.id == id }
                ?: return println("${player.name} has no $id on the screen")
            compose.callBacks.filter { it.first == DragonCoreComposeAction.CLICK }.forEach { it.second(compose, player) }
        }
    }
}
