package com.solviren.score.screen.internal;

import com.solviren.score.SCore;
import com.solviren.score.menu.GUI;
import com.solviren.score.screen.ScreenLayout;
import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.WidgetKind;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * The gui holder of a {@code ChestScreenSession} — a plain SCore {@link GUI}. It only
 * RENDERS: layout + placement bookkeeping; the click/drag cancellation and the close
 * routing live in ScreenListener, which routes by this holder after the
 * getHolderNoSnapshot unwrap.
 */
public final class ChestScreenGui extends GUI {

    private final ChestScreenSession session;
    /** Top-inventory slot -> widget id for the CLICKABLE placed widgets. Rebuilt by fill. */
    private final Map<Integer, String> slotToWidget = new HashMap<>();

    public ChestScreenGui(ChestScreenSession session, ScreenLayout layout) {
        // GUI(name, size): on 1.12 and older the title is cut to 32 characters.
        super(title(layout.getTitle()), layout.getChestRows() * 9);
        this.session = session;
        fill(layout);
    }

    private static String title(String raw) {
        String t = raw == null ? "" : raw;
        if (SCore.is1v12Less() && t.length() > 32) {
            t = t.substring(0, 32);
        }
        return t;
    }

    public ChestScreenSession getSession() { return session; }

    /** Widget id placed at a top-inventory slot, or null for decoration / background. */
    public String widgetAt(int slot) { return slotToWidget.get(slot); }

    /** (Re)place the layout into the top inventory. Widgets with an explicit chestSlot keep
     *  it; the others flow into the remaining free slots in layout order. */
    public void fill(ScreenLayout layout) {
        // The map is cleared first so slots from the previous layout stop being clickable.
        slotToWidget.clear();
        int size = getInventory().getSize();
        // Every slot is reset to background, so a widget removed from the layout leaves no item
        // behind.
        for (int i = 0; i < size; i++) createBackGroundItem(i);
        boolean[] used = new boolean[size];
        // explicit slots first, so flow widgets never steal them.
        for (int pass = 0; pass < 2; pass++) {
            for (ScreenWidget w : layout.getWidgets()) {
                if (!shownInChest(w)) continue;
                int wanted = w.getChestSlot();
                boolean fixed = wanted >= 0;
                // Pass 0 places only widgets with a fixed slot, and pass 1 places only flow
                // widgets.
                if ((pass == 0) != fixed) continue;
                int slot = fixed ? wanted : nextFree(used);
                // A fixed slot outside the chest, or a flow widget when every slot is taken
                // (nextFree gives -1), is skipped without an item or click zone.
                if (slot < 0 || slot >= size) continue;
                used[slot] = true;
                place(slot, w);
            }
        }
    }

    /** TILE and IMAGE widgets map to items too (tile -> its icon; image -> a painting
     *  material as a placeholder). */
    private static boolean shownInChest(ScreenWidget w) {
        // chestSlot(-2) parks a widget out of the chest: no item AND no click zone.
        if (w.getChestSlot() == -2) return false;
        // a label only lands in the chest when it has an explicit slot.
        return w.getKind() == WidgetKind.BUTTON || w.getKind() == WidgetKind.TILE || w.getKind() == WidgetKind.ICON
                || w.getKind() == WidgetKind.IMAGE || w.getKind() == WidgetKind.LABEL && w.getChestSlot() >= 0;
    }

    /**
     * Returns the lowest unused slot index, or -1 when all slots are used.
     */
    private static int nextFree(boolean[] used) {
        for (int i = 0; i < used.length; i++) if (!used[i]) return i;
        return -1;
    }

    private void place(int slot, ScreenWidget w) {
        Material material = material(w.getIcon(), w.getKind());
        // a chest item name has no second line, so the text flattens onto one.
        String name = w.getText().isEmpty() ? " " : w.getText().replace("\n", " ");
        String[] lore = w.getLore().toArray(new String[0]);
        // a disabled widget renders dark; selected reuses the glow.
        createItem(material, 1, slot,
                (w.isEnabled() ? "" : "&8") + name,
                w.isGlow() || w.isSelected(), false, lore);
        // decoration stays unregistered: the listener cancels clicks on the top inventory
        // and does nothing for slots it does not know.
        if (w.isClickable()) slotToWidget.put(slot, w.getId());
    }

    static Material material(String icon, WidgetKind kind) {
        if (icon != null && !icon.isEmpty()) {
            // An unknown name or AIR falls through to the kind-based default.
            Material m = Material.matchMaterial(icon);
            if (m != null && m != Material.AIR) return m;
        }
        // Only IMAGE gets its own fallback. LABEL and every other kind get PAPER.
        if (kind == WidgetKind.LABEL) return Material.PAPER;
        if (kind == WidgetKind.IMAGE) return Material.PAINTING;
        return Material.PAPER;
    }

    /**
     * Refills from the session's current layout, not the one the gui was built with.
     */
    public void reloadGUI() { fill(session.getLayout()); }
}
