// Stand-in for the maker's DragonCore GUI components (the client draws them; here they only carry their data).
package top.teltavel.dragoncoregui.compose

import org.bukkit.entity.Player

enum class DragonCoreComposeAction { CLICK }

/**
 * A component of a screen: its id, the template of the GUI file it extends, and its action callbacks.
 */
open class DragonCoreCompose(val id: String) {
    var extends: String = ""
    val callBacks = mutableListOf<Pair<DragonCoreComposeAction, (DragonCoreCompose, Player) -> Unit>>()

    fun addActionCallBack(action: DragonCoreComposeAction, callBack: (DragonCoreCompose, Player) -> Unit) {
        callBacks += action to callBack
    }
}

class DragonCoreTextureCompose(id: String) : DragonCoreCompose(id)

class DragonCoreLabelCompose(id: String) : DragonCoreCompose(id) {
    var texts: String = ""
}
