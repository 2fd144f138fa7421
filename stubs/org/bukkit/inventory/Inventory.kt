// Stand-in for Bukkit's inventories and item stacks, laid out as a player's inventory is:
// 41 slots, 0-35 storage, 36-39 boots, leggings, chestplate, helmet, 40 the off hand.
package org.bukkit.inventory

import org.bukkit.Material

class ItemStack(val type: Material, var amount: Int = 1) {
    val maxStackSize: Int get() = type.maxStackSize

    fun isSimilar(other: ItemStack?): Boolean = other != null && other.type == type

    fun clone() = ItemStack(type, amount)
}

open class Inventory(val size: Int) {
    protected val slots = arrayOfNulls<ItemStack>(size)

    fun getItem(index: Int): ItemStack? = slots[index]
}

class PlayerInventory : Inventory(41) {
    val boots: ItemStack? get() = slots[36]
    val leggings: ItemStack? get() = slots[37]
    val chestplate: ItemStack? get() = slots[38]
    val helmet: ItemStack? get() = slots[39]
    val itemInOffHand: ItemStack get() = slots[40] ?: ItemStack(Material.AIR, 0)

    /**
     * Fills similar stacks, then empty storage slots; returns what did not fit.
     */
    fun addItem(item: ItemStack): Int {
        var left = item.amount
        for (i in 0 until 36) {
            val slot = slots[i]
            if (slot == null || slot.isSimilar(item)) {
                val stack = slot ?: ItemStack(item.type, 0).also { slots[i] = it }
                val moved = minOf(left, stack.maxStackSize - stack.amount)
                stack.amount += moved
                left -= moved
                if (left == 0) break
            }
        }
        return left
    }
}
