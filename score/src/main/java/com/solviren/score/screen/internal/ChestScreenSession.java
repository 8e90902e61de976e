package com.solviren.score.screen.internal;

import com.solviren.score.screen.CloseReason;
import com.solviren.score.screen.ScreenMode;
import com.solviren.score.screen.ScreenSpec;
import com.solviren.score.utils.backward_compatibility.SnapshotUtils;

import org.bukkit.entity.Player;

/** A screen session rendered as a {@link ChestScreenGui}. */
public final class ChestScreenSession extends AbstractScreenSession {

    private final ChestScreenGui gui;
    /** Set before code-driven closes so ScreenListener#onClose ignores them. */
    boolean closingByCode;

    public ChestScreenSession(Player player, ScreenSpec spec) {
        super(player, spec);
        // The gui fills right away from the spec's layout, so it holds items before show() opens
        // it.
        this.gui = new ChestScreenGui(this, spec.getLayout());
    }

    /** Open the gui for the player. */
    public void show() { this.gui.openGUISync(player); }

    public ChestScreenGui getGui() { return gui; }

    @Override
    public ScreenMode getMode() { return ScreenMode.CHEST; }

    @Override
    protected void redraw() { this.gui.fill(this.layout); }

    @Override
    protected void dispose(CloseReason reason) {
        // The inventory is already closing on PLAYER / QUIT.
        if (reason == CloseReason.PLAYER || reason == CloseReason.QUIT) return;
        // closeInventory fires the close event at once, so the flag must be set first for onClose
        // to ignore it. The flag is never reset, since the session is over.
        this.closingByCode = true;
        // The player may have a different inventory open now: close only while our own
        // holder is still on top.
        if (SnapshotUtils.getHolderNoSnapshot(this.player.getOpenInventory().getTopInventory()) == this.gui) {
            this.player.closeInventory();
        }
    }
}
