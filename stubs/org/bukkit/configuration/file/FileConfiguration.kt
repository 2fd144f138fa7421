// Stand-in for Bukkit's FileConfiguration: a YAML file read with SnakeYAML.
package org.bukkit.configuration.file

import java.io.File

import org.bukkit.configuration.ConfigurationSection
import org.yaml.snakeyaml.Yaml

class FileConfiguration(file: File) : ConfigurationSection(
    if (file.exists()) file.reader(Charsets.UTF_8).use { Yaml().load<Map<*, *>>(it) } ?: mapOf<Any, Any>() else mapOf<Any, Any>()
)
