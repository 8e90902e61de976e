package com.solviren.score.screen.internal;

import com.solviren.score.SCore;
import com.solviren.score.screen.CloseReason;
import com.solviren.score.screen.ScreenInput;
import com.solviren.score.screen.ScreenLayout;
import com.solviren.score.screen.ScreenSession;
import com.solviren.score.screen.ScreenSpec;
import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.Screens;

import java.util.logging.Level;

import org.bukkit.entity.Player;

/** Shared lifecycle + dispatch state of the built-in renderer's sessions; only the
 *  redraw/dispose hooks differ per mode. */
public abstract class AbstractScreenSession implements ScreenSession {

    protected final Player player;
    protected ScreenSpec spec;
    protected ScreenLayout layout;
    protected boolean open = true;

    protected AbstractScreenSession(Player player, ScreenSpec spec) {
        this.player = player;
        this.spec = spec;
        this.layout = spec.getLayout();
    }

    @Override public Player getPlayer() { return player; }
    @Override public ScreenSpec getSpec() { return spec; }
    @Override public ScreenLayout getLayout() { return layout; }
    @Override public boolean isOpen() { return open; }

    @Override
    public void setText(String widgetId, String text) {
        ScreenWidget w = this.layout.get(widgetId);
        if (w == null) return;
        // An unknown widget id is ignored. Otherwise the change goes through setLayout, so the
        // spec and the rendered gui follow it.
        setLayout(this.layout.with(w.toBuilder().text(text).build()));
    }

    @Override
    public void setLayout(ScreenLayout layout) {
        this.layout = layout;
        // The spec is kept in step with the layout, so getSpec() always carries the current
        // layout.
        this.spec = this.spec.withLayout(layout);
        redraw();
    }

    /** Re-render from {@link #layout} into the already-open gui. */
    protected abstract void redraw();

    /** Tear down this session's renderer hooks for the given close reason. */
    protected abstract void dispose(CloseReason reason);

    @Override public void close() { Screens.close(this.player, CloseReason.PLUGIN); }

    /** Ends the session once: marks it closed, disposes it, then reports the close to the handler. */
    public void endSession(CloseReason reason) {
        // A second call, including one made while dispose runs, returns here. So dispose and the
        // Closed input happen once per session.
        if (!this.open) return;
        this.open = false;
        // The finally block means the handler still gets Closed even if dispose throws.
        try { dispose(reason); } finally { dispatch(new ScreenInput.Closed(reason)); }
    }

    /** Clicks on a closed session are dropped here. Any {@code Throwable} from the handler
     *  is logged instead of propagated. */
    public void dispatch(ScreenInput input) {
        // Only clicks are dropped. The Closed input from endSession passes even though open is
        // already false.
        if (input instanceof ScreenInput.Click && !this.open) return;
        try {
            spec.getHandler().onInput(this, input);
        } catch (Throwable t) {
            SCore.plugin.getLogger().log(Level.WARNING,
                    "[SCore Screens] error in the handler of " + spec.getId(), t);
        }
    }
}
