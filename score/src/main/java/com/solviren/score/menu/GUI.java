package com.solviren.score.menu;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.SCore;
import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A chest menu that holds its own inventory, so listeners find the menu from the inventory's
 * holder. Names and lore are written with '&amp;' colour codes.
 */
public abstract class GUI implements InventoryHolder {

    public static final Material RED = Material.RED_STAINED_GLASS_PANE;
    public static final Material ORANGE = Material.ORANGE_STAINED_GLASS_PANE;
    public static final Material GREEN = Material.LIME_STAINED_GLASS_PANE;
    public static final Material WRITABLE_BOOK = Material.WRITABLE_BOOK;
    public static final Material CLOCK = Material.CLOCK;

    private final Inventory inv;

    /** Builds the inventory only: subclasses fill it once their own fields are set. */
    public GUI(String name, int size) {
        this.inv = Bukkit.createInventory(this, size, StringConverter.coloredString(name));
    }

    @Override
    public Inventory getInventory() {
        return inv;
    }

    /**
     * Puts an item in the slot. {@code glow} makes it shine; {@code haveEnchant} keeps the
     * tooltip's enchantments and attributes, which are hidden otherwise.
     */
    public ItemStack createItem(Material material, int amount, int slot, String name, boolean glow, boolean haveEnchant, String... lore) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(StringConverter.coloredString(name));
        List<String> lines = new ArrayList<>();
        for (String l : lore) {
            lines.add(StringConverter.coloredString(l));
        }
        meta.setLore(lines);
        if (glow) {
            meta.setEnchantmentGlintOverride(true);
        }
        if (!haveEnchant) {
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES);
        }
        item.setItemMeta(meta);
        inv.setItem(slot, item);
        return item;
    }

    /** A nameless pane that fills an unused slot. */
    public void createBackGroundItem(int slot) {
        createItem(Material.GRAY_STAINED_GLASS_PANE, 1, slot, " ", false, false);
    }

    /** Opens the menu on the main thread, where the host lets inventories open. */
    public void openGUISync(Player player) {
        if (Bukkit.isPrimaryThread()) {
            player.openInventory(inv);
        } else {
            SCore.schedulerHook.runEntityTask(() -> player.openInventory(inv), null, player, 0);
        }
    }
}
