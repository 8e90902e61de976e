// Stand-in for the Bukkit API's Inventory: a fixed number of slots, an owner and a type.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class Inventory implements Iterable<ItemStack> {

    private final InventoryHolder holder;
    private final InventoryType type;
    protected final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private final String title;

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    /** Stand-in only: the title an opened view shows (the host keeps it on the view). */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** Paper's form: the stand-in has no block state snapshots, so both give the holder. */
    public InventoryHolder getHolder(boolean useSnapshot) {
        return holder;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public ItemStack getItem(int slot) {
        ItemStack i = items[slot];
        return i == null || i.getType() == Material.AIR || i.getAmount() <= 0 ? null : i;
    }

    public void setItem(int slot, ItemStack item) {
        // Keeps the caller's own object where the host stores a copy, so later changes to the
        // passed stack show in this slot.
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            out[i] = getItem(i);
        }
        return out;
    }

    /**
     * An array longer than the inventory is cut short here; the host throws
     * IllegalArgumentException.
     */
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }

    public void setStorageContents(ItemStack[] contents) {
        setContents(contents);
    }

    /** The slots an added item may go into. */
    protected int storageSize() {
        return items.length;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            ItemStack item = add[a];
            int remaining = item.getAmount();
            int max = item.getMaxStackSize();
            for (int i = 0; i < storageSize() && remaining > 0; i++) {
                ItemStack here = getItem(i);
                if (here != null && here.isSimilar(item) && here.getAmount() < max) {
                    int moved = Math.min(remaining, max - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    remaining -= moved;
                }
            }
            while (remaining > 0) {
                int empty = firstEmpty();
                if (empty < 0) {
                    break;
                }
                ItemStack put = item.clone();
                // New slots are capped at the material's max, so 20 of an item that stacks to 16
                // fill 16 and 4; the host splits on the inventory's max stack size.
                put.setAmount(Math.min(remaining, max));
                setItem(empty, put);
                remaining -= put.getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                left.put(a, rest);
            }
        }
        return left;
    }

    /** Takes away similar items up to each one's amount; returns what could not be found. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < remove.length; a++) {
            int remaining = remove[a].getAmount();
            // Walks every slot, not only storage as the host does, so on a player inventory it
            // also takes armour and off-hand items.
            for (int i = 0; i < items.length && remaining > 0; i++) {
                ItemStack here = getItem(i);
                if (here != null && here.isSimilar(remove[a])) {
                    int taken = Math.min(remaining, here.getAmount());
                    here.setAmount(here.getAmount() - taken);
                    if (here.getAmount() <= 0) {
                        setItem(i, null);
                    }
                    remaining -= taken;
                }
            }
            if (remaining > 0) {
                ItemStack rest = remove[a].clone();
                rest.setAmount(remaining);
                left.put(a, rest);
            }
        }
        return left;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public java.util.Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }
}
