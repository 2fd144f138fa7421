/*
 * Counts empty inventory slots and merges item stacks into as few stacks as possible. Both
 * counting methods scan every index and count slots where getItem returns null, and the player
 * variant then subtracts each empty equipment slot. mergeItems walks the input list and, for each
 * item, tops up the first similar non-full stack in its result list before adding new stacks. It
 * changes the amounts of the input stacks and reuses those objects in its result.
 */
package top.teltavel.dragondailyrechargeranking.utils

import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory

/**
 * 物品栏工具
 */
object InventoryUtil {
    /**
     * 获得物品栏剩余格
     */
    @JvmStatic
    fun getEmptySlot(inventory: Inventory): Int {
        var emptySlotNumber = 0
        for (i in 0 until inventory.size) {
            if (inventory.getItem(i) == null) {
                emptySlotNumber++
            }
        }
        return emptySlotNumber
    }

    /**
     * 获得物品栏内容剩余格 不包含副手与盔甲栏
     */
    @JvmStatic
    fun getContentsEmptySlot(inventory: PlayerInventory): Int {
        var emptySlotNumber = 0
        for (i in 0 until inventory.size) {
            if (inventory.getItem(i) == null) {
                emptySlotNumber++
            }
        }
        // Each empty equipment slot lowers the count by one; the off-hand counts as empty when
        // null or AIR, armour pieces only when null.
        val off = inventory.itemInOffHand
        if (off == null || off.type == Material.AIR) {
            emptySlotNumber--
        }
        val helmet = inventory.helmet
        if (helmet == null) {
            emptySlotNumber--
        }
        val chestplate = inventory.chestplate
        if (chestplate == null) {
            emptySlotNumber--
        }
        val leggings = inventory.leggings
        if (leggings == null) {
            emptySlotNumber--
        }
        val boots = inventory.boots
        if (boots == null) {
            emptySlotNumber--
        }
        return emptySlotNumber
    }

    private fun firstPartial(item: ItemStack, items: List<ItemStack>): Int {
        var i = 0
        for (cItem in items) {
            // Returns the index of the first stack that is similar and still below its max stack
            // size, or -1 if there is none.
            if (cItem.amount < cItem.maxStackSize && cItem.isSimilar(item)) return i
            i++
        }
        return -1
    }

    /**
     * 将mergeItems中的所有物品以最优方式合并堆叠后返回 同时保证Amount不会大于MaxStack
     */
    @JvmStatic
    fun mergeItems(mergeItems: List<ItemStack>): List<ItemStack> {
        var firstPartial: Int
        val leftover: MutableList<ItemStack> = ArrayList()
        var partialAmount = 0
        var maxStackSize = 0
        for (mergeItem in mergeItems) {
            var r = mergeItem.amount
            // r is the amount of this item still to place.
            while (r > 0) {
                firstPartial = firstPartial(mergeItem, leftover)
                if (firstPartial == -1) {
                    // amounts above the max stack size are split off as full stacks first
                    if (r > mergeItem.maxStackSize) {
                        // Example: 150 with max 64 and no partial stack adds 64, then 64, then
                        // stores the remaining 22 in the original item.
                        leftover.add(mergeItem.clone().also { it.amount = it.maxStackSize })
                        r -= mergeItem.maxStackSize
                        continue
                    }
                    // only the remaining amount is left after filling partial stacks
                    mergeItem.amount = r
                    leftover.add(mergeItem)
                    break
                } else {
                    val partialItem = leftover[firstPartial]
                    partialAmount = partialItem.amount
                    maxStackSize = partialItem.maxStackSize
                    if (r + partialAmount <= maxStackSize) {
                        partialItem.amount = r + partialAmount
                        break
                    }
                    partialItem.amount = maxStackSize
                }
                // Only reached after filling a partial stack: placing r=40 into a stack holding 50
                // of 64 leaves r=40+50-64=26.
                r += partialAmount - maxStackSize
            }
        }
        // The list holds the input objects themselves with changed amounts, plus clones for the
        // full stacks.
        return leftover
    }
}
