// Stand-in for the Bukkit API's PlayerInventory: slots 0-8 the hotbar, 9-35 the rest of the
// storage, 36-39 boots, leggings, chestplate and helmet, 40 the off hand.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

    private final HumanEntity owner;
    private int held;

    public PlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, "Inventory");
        this.owner = owner;
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), 36);
    }

    @Override
    public void setStorageContents(ItemStack[] contents) {
        for (int i = 0; i < 36; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    public int getHeldItemSlot() {
        return held;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        held = slot;
    }

    /** Never null: an empty hand is air, as on the host. */
    public ItemStack getItemInMainHand() {
        ItemStack i = getItem(held);
        return i == null ? new ItemStack(org.bukkit.Material.AIR, 0) : i;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(held, item);
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    public ItemStack getItemInOffHand() {
        ItemStack i = getItem(40);
        return i == null ? new ItemStack(org.bukkit.Material.AIR, 0) : i;
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    public ItemStack getHelmet() {
        return getItem(39);
    }

    public ItemStack getChestplate() {
        return getItem(38);
    }

    public ItemStack getLeggings() {
        return getItem(37);
    }

    public ItemStack getBoots() {
        return getItem(36);
    }

    public ItemStack getItem(EquipmentSlot slot) {
        switch (slot) {
            case HAND:
                return getItemInMainHand();
            case OFF_HAND:
                return getItemInOffHand();
            default:
                return getItem(slotOf(slot));
        }
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(slot == EquipmentSlot.HAND ? held : slot == EquipmentSlot.OFF_HAND ? 40 : slotOf(slot), item);
    }

    private static int slotOf(EquipmentSlot slot) {
        switch (slot) {
            case FEET:
                return 36;
            case LEGS:
                return 37;
            case CHEST:
                return 38;
            case HEAD:
                return 39;
            default:
                throw new IllegalArgumentException("A player has no " + slot + " slot");
        }
    }
}
