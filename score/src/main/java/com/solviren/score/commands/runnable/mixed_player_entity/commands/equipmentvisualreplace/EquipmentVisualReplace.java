package com.solviren.score.commands.runnable.mixed_player_entity.commands.equipmentvisualreplace;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * The command {@code EQUIPMENT_VISUAL_REPLACE SLOT MATERIAL TICKS}, e.g.
 * {@code EQUIPMENT_VISUAL_REPLACE HEAD GOLDEN_HELMET 100}: the players who see the one the command
 * runs for are shown the item in that slot (HAND, OFF_HAND, FEET, LEGS, CHEST or HEAD) for that many
 * ticks, then the real item again, which never changes. It needs ProtocolLib: without it, it does
 * nothing.
 */
public final class EquipmentVisualReplace {

    public static final String NAME = "EQUIPMENT_VISUAL_REPLACE";

    private EquipmentVisualReplace() {
    }

    /** The command's words, its name first. */
    public static void run(String[] args, LivingEntity target) {
        EquipmentVisualManager manager = EquipmentVisualManager.getInstance();
        if (manager != null && target != null) {
            manager.show(target, EquipmentSlot.valueOf(args[1].toUpperCase()), new ItemStack(Material.matchMaterial(args[2])),
                    Long.parseLong(args[3]));
        }
    }
}
