// Stand-in for Bukkit's ConfigurationSection over a YAML map: dotted paths, numeric keys such as rank-setting.1.
package org.bukkit.configuration

open class ConfigurationSection(protected var values: Map<*, *>) {
    private fun get(path: String): Any? = path.split(".").fold(values as Any?) { node, key ->
        (node as? Map<*, *>)?.entries?.firstOrNull { it.key.toString() == key }?.value
    }

    fun getConfigurationSection(path: String): ConfigurationSection? = (get(path) as? Map<*, *>)?.let { ConfigurationSection(it) }

    fun getBoolean(path: String): Boolean = get(path) as? Boolean ?: false

    fun getInt(path: String): Int = (get(path) as? Number)?.toInt() ?: 0

    fun getLong(path: String): Long = (get(path) as? Number)?.toLong() ?: 0

    fun getString(path: String, def: String): String = get(path)?.toString() ?: def

    /**
     * Unlike Bukkit, which keeps only String and primitive-wrapper entries, this stub turns every
     * element, null included, into its toString.
     */
    fun getStringList(path: String): List<String> = (get(path) as? List<*>)?.map { it.toString() } ?: listOf()
}
