package com.solviren.score.features.custom.restrictions;

import java.util.Locale;

/**
 * What an item can be kept from doing. Each is written in files by its edit name, e.g.
 * CANCEL_DROP as "cancelDrop".
 */
public enum RestrictionEnum {
    CANCEL_DROP, CANCEL_SWAPHAND, LOCKED_INVENTORY, CANCEL_TOOL_INTERACTIONS, CANCEL_PLACE, CANCEL_CRAFT,
    CANCEL_ALL_CRAFT, CANCEL_DEPOSIT_IN_CHEST, CANCEL_DEPOSIT_IN_FURNACE, CANCEL_ANVIL, CANCEL_ACTION_RENAME_IN_ANVIL,
    CANCEL_ACTION_ENCHANT_IN_ANVIL, CANCEL_BREWING, CANCEL_ENCHANT, CANCEL_BEACON, CANCEL_DISPENSER, CANCEL_DROPPER,
    CANCEL_HOPPER, CANCEL_MERCHANT, CANCEL_SMITHING_TABLE, CANCEL_GRIND_STONE, CANCEL_STONE_CUTTER, CANCEL_CARTOGRAPHY,
    CANCEL_LECTERN, CANCEL_LOOM, CANCEL_COMPOSTER, CANCEL_CONSUMPTION, CANCEL_ITEM_FRAME, CANCEL_HORSE;

    /** The name in camel case. */
    public String getEditName() {
        StringBuilder sb = new StringBuilder();
        for (String word : name().toLowerCase(Locale.ROOT).split("_")) {
            sb.append(sb.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return sb.toString();
    }
}
