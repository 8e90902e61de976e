// Stand-in for the Bukkit API's Material: the materials the project names, and those its item
// files, screens and tests use.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, BEDROCK, WATER, LAVA, OAK_LOG, COAL_ORE,
    WHEAT, TNT, CHEST, ENDER_CHEST, BOOKSHELF, BELL, COMPARATOR, REDSTONE_TORCH, SUNFLOWER, COMMAND_BLOCK,
    FURNACE, ANVIL, BEACON, LEVER, FLOWER_POT, BARRIER, GLASS,
    GRAY_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE,
    DIAMOND, EMERALD, GOLD_INGOT, APPLE, BONE, ARROW, BOW, STICK, PAPER, BOOK, WRITABLE_BOOK,
    NAME_TAG, COMPASS, CLOCK, PAINTING, FILLED_MAP, BUCKET, GLASS_BOTTLE, POTION, SPLASH_POTION, LINGERING_POTION,
    TIPPED_ARROW, NETHER_STAR, ENCHANTED_BOOK, KNOWLEDGE_BOOK, SPYGLASS, LIME_DYE, REDSTONE, FIREWORK_STAR,
    FISHING_ROD, TRIDENT, PLAYER_HEAD, ZOMBIE_HEAD, SHIELD, WHITE_BANNER, BLUE_GLAZED_TERRACOTTA,
    DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_HELMET, GOLDEN_HELMET,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, LEATHER_HORSE_ARMOR;

    /** Looks a material up by name, ignoring case and a "minecraft:" prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (n.startsWith("MINECRAFT:")) {
            n = n.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isItem() {
        return this != WATER && this != LAVA;
    }

    /**
     * Gives 64 for every material outside these cases and BUCKET, so ENCHANTED_BOOK,
     * KNOWLEDGE_BOOK and SPYGLASS give 64 here where Bukkit gives 1, and WHITE_BANNER gives 64
     * where Bukkit gives 16.
     */
    public int getMaxStackSize() {
        if (name().matches(".*_(SWORD|PICKAXE|AXE|SHOVEL|HOE|HELMET|CHESTPLATE|LEGGINGS|BOOTS|HORSE_ARMOR|POTION)")
                || this == POTION || this == BOW || this == TRIDENT || this == FISHING_ROD || this == SHIELD
                || this == WRITABLE_BOOK) {
            return 1;
        }
        return this == BUCKET ? 16 : 64;
    }
}
