// Stand-in for the Bukkit API's HumanEntity: a living entity with an inventory, a cursor and an
// open inventory view.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {

    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory crafting = new Inventory(null, InventoryType.CRAFTING, 5, "Crafting");
    private InventoryView view;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
        view = new InventoryView(crafting, this, "Crafting");
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** A human's equipment is its inventory's armour and hands. */
    @Override
    public EntityEquipment getEquipment() {
        return new EntityEquipment() {
            @Override
            public ItemStack getItem(EquipmentSlot slot) {
                ItemStack i = inventory.getItem(slot);
                return i != null ? i : super.getItem(slot);
            }
        };
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    /** False: the stand-in has no beds. */
    public boolean isSleeping() {
        return false;
    }

    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(org.bukkit.Material.AIR, 0) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        this.cursor = item == null || item.getType() == org.bukkit.Material.AIR ? null : item;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes what is open (firing its close event), then shows the inventory over the player's own. */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        // No InventoryOpenEvent fires, unlike Bukkit, where a listener can cancel the opening.
        view = new InventoryView(inv, this, inv.getTitle());
        inv.getViewers().add(this);
        return view;
    }

    public void closeInventory() {
        if (view.getTopInventory() == crafting) {
            return;
        }
        // The close event fires after the view is back to crafting, so getOpenInventory in a
        // listener gives the crafting view, not the closing one as in Bukkit.
        InventoryView closing = view;
        view = new InventoryView(crafting, this, "Crafting");
        closing.getTopInventory().getViewers().remove(this);
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }
}
