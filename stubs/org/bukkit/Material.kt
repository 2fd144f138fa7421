// Stand-in for Bukkit's Material: the few item types that the stand-in server's give hands out.
package org.bukkit

enum class Material(val maxStackSize: Int = 64) {
    AIR(0), STONE, DIAMOND;

    companion object {
        fun matchMaterial(name: String): Material? = entries.firstOrNull { it.name.equals(name.removePrefix("minecraft:"), true) }
    }
}
