// Stand-in for the Bukkit API's EntityEquipment: what a living entity wears and holds, by slot.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class EntityEquipment {

    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    /** Air for an empty slot. */
    public ItemStack getItem(EquipmentSlot slot) {
        return items.getOrDefault(slot, new ItemStack(Material.AIR, 0));
    }
}
