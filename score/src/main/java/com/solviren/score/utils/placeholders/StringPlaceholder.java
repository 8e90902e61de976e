package com.solviren.score.utils.placeholders;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;

/**
 * The placeholders of one run of an activator (%player%, %usage%...) with their values, which
 * {@link #replacePlaceholder} puts into its commands and messages.
 */
public class StringPlaceholder {

    private final Map<String, String> placeholders = new LinkedHashMap<>();
    /** Placeholders that only some runs have, such as %bow_force% or a command's %arg0%. */
    private final Map<String, String> extraPlaceholders = new HashMap<>();
    private VariablesGroupFeature variables;
    private ItemStack item;

    public String replacePlaceholder(String s) {
        for (Map.Entry<String, String> e : placeholders.entrySet()) {
            s = s.replace(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : extraPlaceholders.entrySet()) {
            s = s.replace(e.getKey(), e.getValue());
        }
        // The item's values are read only for a text that names a variable.
        if (variables != null && item != null && s.contains("%var_") && item.getItemMeta() != null) s = variables.replaceValues(s, item.getItemMeta());
        return s;
    }

    public Map<String, String> getExtraPlaceholders() {
        return extraPlaceholders;
    }

    public void setUsage(String usage) {
        placeholders.put("%usage%", usage);
    }

    public void setUsageLimit(String usageLimit) {
        placeholders.put("%usage_limit%", usageLimit);
    }

    public void setItem(String item) {
        placeholders.put("%item%", item);
    }

    public void setQuantity(String quantity) {
        placeholders.put("%quantity%", quantity);
    }

    public void setActivator(String activator) {
        placeholders.put("%activator%", activator);
    }

    public void setMaxUsePerDayItem(String max) {
        placeholders.put("%max_use_per_day_item%", max);
    }

    public void setMaxUsePerDayActivator(String max) {
        placeholders.put("%max_use_per_day_activator%", max);
    }

    public void setBlockface(String blockface) {
        placeholders.put("%blockface%", blockface);
    }

    /** The player who uses the object, and the slot of the object in their inventory. */
    public void setPlayerPlcHldr(UUID uuid, int slot) {
        Player p = Bukkit.getPlayer(uuid);
        placeholders.put("%player%", p == null ? "" : p.getName());
        placeholders.put("%player_uuid%", uuid.toString());
        placeholders.put("%slot%", String.valueOf(slot));
    }

    public void setProjectilePlcHldr(Projectile projectile, String blockface) {
        placeholders.put("%projectile_uuid%", projectile.getUniqueId().toString());
        placeholders.put("%blockface%", blockface);
    }

    /** The variables of the object, whose %var_NAME% get the values the item holds when replaced. */
    public void setVariables(VariablesGroupFeature variables, ItemStack item) {
        this.variables = variables;
        this.item = item;
    }

    public void setOwnerPlcHldr(UUID owner) {
        placeholders.put("%owner_uuid%", owner.toString());
    }

    public void setBlockPlcHldr(Block block) {
        setBlockPlcHldr(block, block.getType());
    }

    /** The block, with the material it had before the event (e.g. before it was broken). */
    public void setBlockPlcHldr(Block block, Material material) {
        placeholders.put("%block%", material.name());
        placeholders.put("%block_x%", String.valueOf(block.getX()));
        placeholders.put("%block_y%", String.valueOf(block.getY()));
        placeholders.put("%block_z%", String.valueOf(block.getZ()));
    }

    public void setEntityPlcHldr(Entity entity) {
        placeholders.put("%entity%", entity.getName());
        placeholders.put("%entity_uuid%", entity.getUniqueId().toString());
    }

    public void setTargetPlcHldr(UUID target) {
        Player p = Bukkit.getPlayer(target);
        placeholders.put("%target%", p == null ? "" : p.getName());
        placeholders.put("%target_uuid%", target.toString());
    }
}
