/*
 * Shows a screen layout to one player as display entities and turns their head movement and clicks
 * into screen input. start seats the player on an invisible block display and spawns a click
 * target, then build runs two ticks later: it fixes the eye at the anchored yaw and pitch, picks
 * the panel distance and scale, spawns the plate and each widget's entities, and starts a poll
 * every tick. poll maps the look angles onto layout coordinates, repaints the widgets whose hover
 * changed and dispatches hover input, while click and scroll dispatch their own input. redraw
 * compares the layout with the per-widget entity map by id and updates, spawns or removes
 * entities. In pinned mode build also hides the hand and fakes nearby blocks as air, and dispose
 * undoes that, removes all spawned entities and teleports the player back to where they stood.
 */
package com.solviren.score.screen.internal.display;

import com.solviren.score.SCore;
import com.solviren.score.screen.CloseReason;
import com.solviren.score.screen.ScreenInput;
import com.solviren.score.screen.ScreenMode;
import com.solviren.score.screen.ScreenSpec;
import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.Screens;
import com.solviren.score.screen.internal.AbstractScreenSession;
import com.solviren.score.screen.internal.image.ImageTiles;
import com.solviren.score.screen.internal.pack.ScreenPack;
import com.solviren.score.utils.scheduler.ScheduledTask;
import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Color;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A screen drawn with {@link Display} entities spawned for one player. The player is seated
 * on an invisible block display while the screen is open, and the widget under the cursor
 * is computed from the player's look direction.
 *
 * <p>Two placements: <b>floating</b> stands the panel in front of the player at a distance
 * clear of blocks; <b>pinned</b> places it right in front of the eye, hides the player's
 * hand and the blocks near the eye, and shows a pointer.
 */
public final class DisplayScreenSession extends AbstractScreenSession {

    // Floating placement: panel scale relative to its distance, the preferred distance and
    // the closest it may come when blocks are in the way.
    static final double FLOATING_SIZE = 0.8;
    /**
     * Starting panel distance, and the base ray depth that clearDistance probes to.
     */
    static final double FLOATING_DISTANCE = 2.5;
    /**
     * Floor for clearDistance, so a wall right at the face still leaves the panel this far out.
     */
    static final double FLOATING_MIN_DISTANCE = 0.45;
    // Pinned placement: the screen sits right in front of the eye.
    static final double PINNED_DISTANCE = 0.25;
    // Pinned only: depth of the backdrop from the eye.
    static final double PINNED_BACKDROP_DEPTH = 0.3;
    /**
     * Tangents of 80 and 60 degrees (about 5.67 and 1.73), treated as half-angles of the view;
     * used to size the pinned backdrop and the block-hiding reach.
     */
    static final double SCREEN_TAN_X = Math.tan(Math.toRadians(80));
    static final double SCREEN_TAN_Y = Math.tan(Math.toRadians(60));

    /**
     * Fixed for the session; selects both placement math and billboard mode.
     */
    private final boolean pinned;
    /**
     * Cloned at construction, so later movement does not change it; used to spawn the seat, to
     * keep the standing blocks and as the teleport target on close.
     */
    private final Location feet;
    /**
     * Anchors are read once, so the panel keeps the direction the player faced on open while the
     * head moves freely.
     */
    private final float anchorYaw;
    /**
     * Clamped to [-60, 60]; a pitch of 75 becomes 60.
     */
    private final float anchorPitch;

    /**
     * Null until build runs; yaw and pitch are overwritten with the anchors there.
     */
    private Location eye;
    /** Distance from the eye the plane was built at. */
    private double dist;
    /** Real-world blocks per layout unit. */
    private double unit;

    /**
     * The vehicle the player rides; poll closes the screen once the player's vehicle is anything
     * else.
     */
    private BlockDisplay seat;
    /**
     * Interaction entity kept 1.5 below the eye as the click target.
     */
    private Interaction box;
    private TextDisplay backdrop;
    private TextDisplay plate;
    private TextDisplay pointer;

    /**
     * Entities drawn for one widget; widget and hovered hold the state last applied, which redraw
     * compares against to skip unchanged widgets.
     */
    private static final class Parts {
        ScreenWidget widget;
        boolean hovered;
        TextDisplay box;
        TextDisplay text;
        ItemDisplay icon;
        String iconMaterial;
        ImageTiles image;
        ImageTiles logo;
    }

    /**
     * Keyed by widget id; insertion order follows the order widgets were first drawn.
     */
    private final Map<String, Parts> parts = new LinkedHashMap<>();
    /**
     * Entities registered through track; owns reports them and dispose removes them.
     */
    private final List<Entity> extra = new ArrayList<>();
    /**
     * usedMapSlots returns this same set, not a copy.
     */
    private final Set<Integer> mapSlots = new HashSet<>();
    /**
     * Set at the end of build; poll, click, scroll and redraw do nothing before it.
     */
    boolean built;
    /**
     * Set first in dispose, so poll does not ask to close a session already closing.
     */
    boolean closing;
    String hovered;
    /**
     * NaN never compares equal, so the first poll always computes the hovered widget.
     */
    float lastYaw = Float.NaN;
    float lastPitch = Float.NaN;
    /**
     * Stamped before and after each click dispatch; dispose uses it with inHandler to decide
     * whether to arm the click guard.
     */
    long lastClickAt;
    boolean inHandler;

    private ScheduledTask buildTask;
    private ScheduledTask pollTask;

    // Pinned residue: the blocks faked as air for this player and the hand/weather state
    // changed for them, both restored in dispose.
    private final List<Location> hiddenBlocks = new ArrayList<>();
    /**
     * -1 means no slot was saved, so showHand leaves the held slot alone.
     */
    private int savedSlot = -1;
    private boolean savedInvisible;
    private WeatherType savedWeather;
    /**
     * Makes showHand undo hideHand at most once.
     */
    private boolean handHidden;

    /**
     * Static, so the image-tiles warning is logged once across all sessions.
     */
    private static boolean imageWarned;

    /**
     * @param pinned true to render the screen right in front of the eye like a HUD,
     *               false to stand it in the world in front of the player.
     */
    public DisplayScreenSession(Player player, ScreenSpec spec, boolean pinned) {
        super(player, spec);
        this.pinned = pinned;
        // Cloned so the saved location is independent of the player's live location.
        this.feet = player.getLocation().clone();
        this.anchorYaw = feet.getYaw();
        // Example: a pitch of -80 anchors at -60.
        this.anchorPitch = Math.max(-60f, Math.min(60f, feet.getPitch()));
    }

    @Override
    public ScreenMode getMode() {
        return pinned ? ScreenMode.PINNED : ScreenMode.FLOATING;
    }

    public boolean isPinned() {
        return pinned;
    }

    // ---------------------------------------------------------------- build

    public void start() {
        // Read before seating, to place the click box around the current eye.
        Location eyeNow = player.getEyeLocation();
        // An air block display renders nothing, so the seat is invisible.
        seat = Spawn.spawn(player, feet.clone(), BlockDisplay.class, d -> {
            d.setBlock(Material.AIR.createBlockData());
            d.setRotation(0f, 0f);
        });
        // Failing to mount makes start throw, so the caller sees the failure instead of a session
        // with no seat.
        if (!seat.addPassenger(player)) {
            throw new IllegalStateException("can't seat the player");
        }
        // A 3 by 3 box whose base is 1.5 below the eye, so it spans the eye height; not
        // responsive.
        box = Spawn.spawn(player, eyeNow.clone().subtract(0, 1.5, 0), Interaction.class, i -> {
            i.setInteractionWidth(3f);
            i.setInteractionHeight(3f);
            i.setResponsive(false);
        });
        // Build waits 2 ticks on the player's scheduler; build then reads the eye again after
        // seating.
        buildTask = SCore.schedulerHook.runEntityTask(this::build, null, player, 2L);
    }

    private void build() {
        // The session may have been closed during the delay.
        if (!open) return;
        try {
            eye = player.getEyeLocation().clone();
            eye.setYaw(anchorYaw);
            eye.setPitch(anchorPitch);
            // keep the click target around the eye
            Location boxAt = eye.clone().subtract(0, 1.5, 0);
            // Moved only when more than 0.1 block away (squared distance 0.01).
            if (box.getLocation().distanceSquared(boxAt) > 0.01) box.teleport(boxAt);

            if (pinned) {
                // Pinned uses equal distance and unit, so one layout unit equals the depth of the
                // screen.
                dist = PINNED_DISTANCE;
                unit = PINNED_DISTANCE;
                hideHand();
                hideNearBlocks();
            } else {
                // as far as blocks allow, with the panel scaled to its distance
                dist = clearDistance();
                // Example: clearDistance 2.5 gives 2.0 blocks per layout unit; blocked down to 1.0
                // gives 0.8, so the panel fills the same part of the view.
                unit = FLOATING_SIZE * dist;
            }

            // pinned only: a backdrop slightly larger than the field of view at its depth
            if (pinned && spec.getBackdrop() != 0) {
                // In layout units: 2 × 5.67 × 0.3 / 0.25 × 1.1 ≈ 15.0 wide and 2 × 1.73 × 0.3 /
                // 0.25 × 1.1 ≈ 4.6 high; depth 0.3 / 0.25 = 1.2 puts it at z = -0.3.
                double bw = 2 * SCREEN_TAN_X * PINNED_BACKDROP_DEPTH / unit * 1.1;
                double bh = 2 * SCREEN_TAN_Y * PINNED_BACKDROP_DEPTH / unit * 1.1;
                backdrop = boxDisplay(new double[]{0, 0, bw, bh}, spec.getBackdrop(),
                        PINNED_BACKDROP_DEPTH / dist);
            }
            // A 0.03-unit margin on each side; depth 1.008 sets the plate behind boxes (1.004),
            // text (1.0) and icons (0.994).
            double m = 0.03;
            plate = boxDisplay(new double[]{0, 0, layout.getWidth() + m * 2, layout.getHeight() + m * 2},
                    WidgetVisual.PLATE, 1.008);

            // Widgets are drawn in layout order, each entering the parts map.
            for (ScreenWidget w : layout.getWidgets()) draw(w);
            if (pinned) spawnPointer();

            // built is set before the first poll, which returns at once otherwise.
            built = true;
            pollTask = SCore.schedulerHook.runEntityRepeatingTask(this::poll, null, player, 1L, 1L);
            // Runs at once so hover is known before the first repeating tick.
            poll();
        } catch (Throwable t) {
            SCore.plugin.getLogger().log(Level.WARNING, "[SCore Screens] can't build " + spec.getId() + " for " + player.getName(), t);
            Screens.close(player, CloseReason.PLUGIN);
        }
    }

    /**
     * The largest distance, along the view direction, at which the plane's centre, corners
     * and edge midpoints are clear of blocks. Each probe is cast to the same depth along the
     * view direction ({@code 2.5 / cos(angle-from-centre)}).
     */
    private double clearDistance() {
        // Each probe can only lower this value.
        double best = FLOATING_DISTANCE;
        World world = eye.getWorld();
        // Half-extents of the panel at distance 1, since the world size per unit is FLOATING_SIZE
        // times the distance.
        double hw = layout.getWidth() / 2.0 * FLOATING_SIZE;
        double hh = layout.getHeight() / 2.0 * FLOATING_SIZE;
        // Centre, four corners and four edge midpoints.
        double[][] probes = {{0, 0}, {-hw, hh}, {hw, hh}, {-hw, -hh}, {hw, -hh},
                {0, hh}, {0, -hh}, {-hw, 0}, {hw, 0}};
        double[] n = ScreenGeometry.dir(anchorYaw, anchorPitch);
        for (double[] p : probes) {
            double[] d = ScreenGeometry.towards(anchorYaw, anchorPitch, p[0], p[1]);
            // The dot product with the centre direction is the cosine of the angle between them,
            // given unit vectors.
            double cos = d[0] * n[0] + d[1] * n[1] + d[2] * n[2];
            // Dividing by the cosine makes every ray reach the same depth along n, plus 0.2 of
            // slack.
            RayTraceResult r = world.rayTraceBlocks(eye, new Vector(d[0], d[1], d[2]),
                    FLOATING_DISTANCE / cos + 0.2, FluidCollisionMode.NEVER, true);
            // No block within reach leaves best unchanged.
            if (r == null || r.getHitPosition() == null) continue;
            // Depth of the hit along the view direction, not the ray length, since the panel is a
            // plane at that depth.
            double along = r.getHitPosition().subtract(eye.toVector())
                    .dot(new Vector(n[0], n[1], n[2]));
            // Keeps 0.12 of clearance: a hit at depth 1.62 gives 1.5.
            best = Math.min(best, along - 0.12);
        }
        // Example: a hit at depth 0.5 gives 0.38, raised to 0.45.
        return Math.max(FLOATING_MIN_DISTANCE, best);
    }

    private Location origin() {
        Location l = eye.clone();
        // Pinned keeps the eye orientation, since its displays billboard to the camera.
        if (!pinned) {
            // face back toward the eye
            l.setYaw(anchorYaw + 180f);
            l.setPitch(-anchorPitch);
        }
        return l;
    }

    private void common(Display d) {
        // floating stands fixed in the world, pinned follows the view
        d.setBillboard(pinned ? Display.Billboard.CENTER : Display.Billboard.FIXED);
        d.setBrightness(new Display.Brightness(15, 15));
        d.setInterpolationDuration(0);
        // Display entities are shown only within a small range of the player.
        d.setViewRange(2.0f);
    }

    private static void text(TextDisplay t) {
        // A very large line width keeps text from wrapping.
        t.setLineWidth(100000);
        t.setAlignment(TextDisplay.TextAlignment.CENTER);
        t.setShadowed(false);
        t.setSeeThrough(false);
        t.setDefaultBackground(false);
    }

    /**
     * rect is in layout units; depth is a multiple of dist, so larger values sit farther from the
     * eye.
     */
    private TextDisplay boxDisplay(double[] rect, int argb, double depth) {
        return Spawn.spawn(player, origin(), TextDisplay.class, t -> {
            common(t);
            text(t);
            // A single space gives the text display a body, so its background colour is drawn as a
            // filled box.
            t.setText(" ");
            t.setBackgroundColor(Color.fromARGB(argb));
            t.setTransformation(boxTransformation(rect, depth));
        });
    }

    /**
     * The first two values of WidgetVisual.boxTransform become the translation and the last two
     * the scale, all multiplied by unit into blocks.
     */
    private Transformation boxTransformation(double[] rect, double depth) {
        double[] tr = WidgetVisual.boxTransform(rect);
        return new Transformation(
                new Vector3f((float) (tr[0] * unit), (float) (tr[1] * unit), (float) (-dist * depth)),
                new Quaternionf(), new Vector3f((float) (tr[2] * unit), (float) (tr[3] * unit), 1f),
                new Quaternionf());
    }

    /**
     * Text sits exactly at the screen depth, scaled evenly by textScale × unit.
     */
    private Transformation textTransformation(WidgetVisual v) {
        float s = (float) (v.textScale * unit);
        return new Transformation(new Vector3f((float) (v.textX * unit), (float) (v.textY * unit), (float) -dist),
                new Quaternionf(), new Vector3f(s, s, s), new Quaternionf());
    }

    private Transformation iconTransformation(WidgetVisual v) {
        // flatten the item along Z so it stays a flat icon on the panel
        float s = (float) (v.iconSize * unit);
        // Depth 0.994 puts the icon just in front of text and boxes.
        return new Transformation(new Vector3f((float) (v.iconX * unit), (float) (v.iconY * unit), (float) (-dist * 0.994)),
                new Quaternionf(), new Vector3f(s, s, s * 0.05f), new Quaternionf());
    }

    /**
     * The parts entry is put before apply so the widget is tracked even if apply fails partway.
     */
    private void draw(ScreenWidget w) {
        Parts p = new Parts();
        parts.put(w.getId(), p);
        apply(p, w, w.getId().equals(hovered));
    }

    /**
     * Draws (or updates in place) the entities of one widget.
     */
    private void apply(Parts p, ScreenWidget w, boolean hover) {
        // Recorded first, so redraw compares against this state next time.
        p.widget = w;
        p.hovered = hover;
        // A null text becomes empty; raw text is passed unchanged, anything else goes through
        // StringConverter.coloredString.
        String txt = w.getText() == null ? "" : w.isRawText() ? w.getText() : StringConverter.coloredString(w.getText());
        // Images are allowed only in pinned mode and only when ScreenPack.imagesAllowed accepts
        // the player.
        WidgetVisual v = WidgetVisual.of(w, txt, layout.getWidth(), layout.getHeight(), hover,
                pinned && ScreenPack.imagesAllowed(player));

        // An existing box is updated in place; when the visual has no box, remove returns null and
        // clears the field.
        if (v.box != null) {
            if (p.box == null) {
                p.box = boxDisplay(v.box, v.boxColor, 1.004);
            } else {
                p.box.setBackgroundColor(Color.fromARGB(v.boxColor));
                p.box.setTransformation(boxTransformation(v.box, 1.004));
            }
        } else p.box = remove(p.box);

        if (v.text != null) {
            if (p.text == null) {
                p.text = Spawn.spawn(player, origin(), TextDisplay.class, t -> {
                    common(t);
                    text(t);
                    t.setBackgroundColor(Color.fromARGB(0x00000000));
                    t.setText(v.text);
                    t.setTransformation(textTransformation(v));
                });
            } else {
                // setText runs only when the text changed.
                if (!v.text.equals(p.text.getText())) p.text.setText(v.text);
                p.text.setTransformation(textTransformation(v));
            }
        } else p.text = remove(p.text);

        if (v.icon != null) {
            ItemStack item = icon(v.icon);
            // The item cannot be swapped in place here, so a material change respawns the display;
            // the same material only moves it.
            if (p.icon == null || !v.icon.equals(p.iconMaterial)) {
                p.icon = remove(p.icon);
                p.icon = Spawn.spawn(player, origin(), ItemDisplay.class, d -> {
                    common(d);
                    d.setItemStack(item);
                    d.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.GUI);
                    d.setTransformation(iconTransformation(v));
                });
                p.iconMaterial = v.icon;
            } else {
                p.icon.setTransformation(iconTransformation(v));
            }
        } else {
            p.icon = remove(p.icon);
            p.iconMaterial = null;
        }

        // The logo reuses the icon rectangle; tile failures are logged once and swallowed, so the
        // rest of the widget still draws.
        if (v.logo != null) {
            double[] rect = {v.iconX, v.iconY, v.iconSize, v.iconSize};
            try {
                if (p.logo == null) {
                    p.logo = new ImageTiles(this, v.logo, rect);
                } else {
                    p.logo.update(v.logo, rect);
                }
            } catch (Throwable t) {
                if (!imageWarned) SCore.plugin.getLogger().log(Level.WARNING, "[SCore Screens] image tiles unavailable", t);
                imageWarned = true;
            }
        } else if (p.logo != null) {
            p.logo.remove();
            p.logo = null;
        }

        // Removes tiles when the visual drops the image, otherwise creates or updates them;
        // failures are treated like logo failures.
        if (!v.image && p.image != null) {
            p.image.remove();
            p.image = null;
        } else if (v.image) {
            try {
                if (p.image == null) p.image = new ImageTiles(this, w);
                else p.image.update(w);
            } catch (Throwable t) {
                if (!imageWarned) SCore.plugin.getLogger().log(Level.WARNING, "[SCore Screens] image tiles unavailable", t);
                imageWarned = true;
            }
        }
    }

    /**
     * Unknown names and materials that are not items fall back to paper.
     */
    private static ItemStack icon(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null || !m.isItem()) m = Material.PAPER;
        return new ItemStack(m);
    }

    /**
     * One block out along the anchored view, facing back like the floating panel.
     */
    private void spawnPointer() {
        double[] d = ScreenGeometry.dir(anchorYaw, anchorPitch);
        Location at = eye.clone().add(d[0], d[1], d[2]);
        at.setYaw(anchorYaw + 180f);
        at.setPitch(-anchorPitch);
        float s = 0.3f;
        pointer = Spawn.spawn(player, at, TextDisplay.class, t -> {
            t.setBillboard(Display.Billboard.CENTER);
            t.setBrightness(new Display.Brightness(15, 15));
            t.setViewRange(2.0f);
            t.setDisplayWidth(4f);
            t.setDisplayHeight(4f);
            text(t);
            t.setBackgroundColor(Color.fromARGB(0x00000000));
            t.setText(ScreenPack.POINTER_TEXT);
            // Offsets are scaled by s, so the text lands at the same spot relative to the centre
            // at any size.
            t.setTransformation(new Transformation(new Vector3f(-0.1125f * s, -0.025f * s, 0f),
                    new Quaternionf(), new Vector3f(s, s, s), new Quaternionf()));
        });
    }

    /**
     * Removal errors are swallowed; null is always returned, so callers clear their field in one
     * assignment.
     */
    private <T extends Entity> T remove(T e) {
        if (e != null) try {
            e.remove();
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Registered entities count as owned and are removed in dispose.
     */
    public void track(Entity e) {
        extra.add(e);
    }

    /**
     * Null until build has run.
     */
    public Location getEye() {
        return eye;
    }

    public Set<Integer> usedMapSlots() {
        return mapSlots;
    }

    // ---------------------------------------------------------------- redraw

    @Override
    protected void redraw() {
        // Layout changes before build are picked up by build itself.
        if (!(built && open)) return;
        Set<String> keep = new HashSet<>();
        for (ScreenWidget w : layout.getWidgets()) {
            keep.add(w.getId());
            Parts p = parts.get(w.getId());
            boolean hover = w.getId().equals(hovered);
            if (p == null) {
                // New ids are drawn at once and skip the comparison below.
                draw(w); // a widget not drawn yet
                continue;
            }
            // skip widgets whose state and hover didn't change
            if (p.widget.equals(w) && p.hovered == hover) continue;
            apply(p, w, hover);
        }
        // Entities of widgets no longer in the layout are removed along with their entries.
        Iterator<Map.Entry<String, Parts>> it = parts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Parts> e = it.next();
            if (keep.contains(e.getKey())) continue;
            clear(e.getValue());
            it.remove();
        }
        // A hover on a removed widget is dropped without dispatching a Hover input.
        if (hovered != null && !keep.contains(hovered)) hovered = null;
        // force the next poll to re-check the hovered widget
        lastYaw = Float.NaN;
    }

    private void clear(Parts p) {
        p.box = remove(p.box);
        p.text = remove(p.text);
        p.icon = remove(p.icon);
        if (p.image != null) p.image.remove();
        p.image = null;
        if (p.logo != null) p.logo.remove();
        p.logo = null;
    }

    // ---------------------------------------------------------------- cursor + ray

    /**
     * Where the player's look direction meets the screen, in layout coordinates, or null
     * when it misses the screen.
     */
    public double[] cursor() {
        // Compares the live head angles with the fixed anchors; a null from ScreenGeometry means
        // the look misses the panel.
        Location l = player.getLocation();
        double[] pt = pinned
                ? ScreenGeometry.pinnedPoint(anchorYaw, anchorPitch, l.getYaw(), l.getPitch())
                : ScreenGeometry.floatingPoint(anchorYaw, anchorPitch, l.getYaw(), l.getPitch(), FLOATING_SIZE);
        if (pt == null) return null;
        return ScreenGeometry.toLayout(pt[0], pt[1], layout.getWidth(), layout.getHeight());
    }

    private String widgetUnderCursor() {
        double[] c = cursor();
        if (c == null) return null;
        // A hit inside the panel but off every widget returns null too.
        ScreenWidget w = layout.hit(c[0], c[1]);
        return w == null ? null : w.getId();
    }

    // ---------------------------------------------------------------- poll + input

    /** The repeating tick: is the player still seated, and which widget do they look at? */
    void poll() {
        // Also stops once dispose has cleared open.
        if (!(open && built)) return;
        // leaving the seat or going offline closes the screen
        if (!player.isOnline() || player.getVehicle() != seat) {
            // Offline maps to QUIT, any other exit to PLAYER.
            if (!closing) Screens.close(player, player.isOnline() ? CloseReason.PLAYER : CloseReason.QUIT);
            return;
        }
        Location l = player.getLocation();
        // An unchanged look skips the ray; redraw sets lastYaw to NaN to force a recheck.
        if (l.getYaw() == lastYaw && l.getPitch() == lastPitch) return;
        lastYaw = l.getYaw();
        lastPitch = l.getPitch();
        String now = widgetUnderCursor();
        if (Objects.equals(now, hovered)) return;
        String old = hovered;
        hovered = now;
        // hovered already holds the new id, so the old widget repaints unhovered and the new one
        // hovered.
        refreshHover(old);
        refreshHover(now);
        // Dispatched with a null id when the look leaves every widget.
        dispatch(new ScreenInput.Hover(now));
    }

    /**
     * Repaints one widget whose hover state changed.
     */
    private void refreshHover(String id) {
        if (id == null) return;
        Parts p = parts.get(id);
        ScreenWidget w = layout.get(id);
        // Skipped when the id has no parts or has left the layout.
        if (p != null && w != null) apply(p, w, id.equals(hovered));
    }

    /**
     * Ignores clicks until the player has looked away from the current direction and at
     * least 300 ms have passed.
     */
    @Override
    public void holdClicksUntilLookAway() {
        Location l = player.getLocation();
        heldAt = new float[]{l.getYaw(), l.getPitch()};
        heldSince = System.currentTimeMillis();
    }

    /**
     * Null means no hold is active.
     */
    private float[] heldAt;
    private long heldSince;

    void click(boolean right) {
        if (!(open && built)) return;
        if (heldAt != null) {
            Location l = player.getLocation();
            // Yaw difference wrapped into [0, 180]: held 359, now 1 gives ((-358 % 360) + 540) %
            // 360 - 180 = 2.
            float dy = Math.abs(((l.getYaw() - heldAt[0]) % 360 + 540) % 360 - 180);
            float dp = Math.abs(l.getPitch() - heldAt[1]);
            // The click is dropped while the look stays within 1.5 degrees on both axes or while
            // under 300 ms have passed; both must clear before the hold lifts.
            if (dy < 1.5f && dp < 1.5f || System.currentTimeMillis() - heldSince < 300) return;
            heldAt = null;
        }
        // A click off every widget is still dispatched, with a null id.
        String id = widgetUnderCursor();
        lastClickAt = System.currentTimeMillis();
        // Lets dispose see that a handler closed the screen during this click.
        inHandler = true;
        try {
            dispatch(new ScreenInput.Click(id, right, false));
        } finally {
            inHandler = false;
            // re-stamp once the handlers have finished
            lastClickAt = System.currentTimeMillis();
        }
    }

    /**
     * Scroll input is dispatched with no cursor check.
     */
    void scroll(int delta) {
        if (!(open && built)) return;
        dispatch(new ScreenInput.Scroll(delta));
    }

    // ---------------------------------------------------------------- accessors

    public boolean owns(Entity e) {
        // The plate, backdrop, pointer and widget entities are not checked here.
        return e != null && (e.equals(box) || e.equals(seat) || extra.contains(e));
    }

    public Interaction getBox() {
        return box;
    }

    public BlockDisplay getSeat() {
        return seat;
    }

    // ---------------------------------------------------------------- pinned

    /**
     * Makes the player invisible, switches to an empty hotbar slot when the held one has an
     * item, and sets their weather to clear; the previous state is saved for showHand.
     */
    private void hideHand() {
        // Each value is saved before it is changed, so a later failure leaves showHand with valid
        // saved state.
        try {
            savedInvisible = player.isInvisible();
            player.setInvisible(true);
            savedSlot = player.getInventory().getHeldItemSlot();
            ItemStack held = player.getInventory().getItem(savedSlot);
            if (held != null && held.getType() != Material.AIR) {
                // Takes the first empty hotbar slot from 0 to 8; with none empty, the held slot is
                // left unchanged.
                for (int i = 0; i < 9; i++) {
                    ItemStack it = player.getInventory().getItem(i);
                    if (it == null || it.getType() == Material.AIR) {
                        player.getInventory().setHeldItemSlot(i);
                        break;
                    }
                }
            }
            savedWeather = player.getPlayerWeather();
            player.setPlayerWeather(WeatherType.CLEAR);
            handHidden = true;
        } catch (Throwable ignored) {
            // hiding the hand is cosmetic; the screen opens regardless
        }
    }

    private void showHand() {
        // Also returns when hideHand failed before setting the flag.
        if (!handHidden) return;
        handHidden = false;
        try {
            player.setInvisible(savedInvisible);
            // Switches back only when the held slot differs.
            if (savedSlot >= 0 && player.getInventory().getHeldItemSlot() != savedSlot) {
                player.getInventory().setHeldItemSlot(savedSlot);
            }
            // null means the player had no personal weather
            if (savedWeather == null) player.resetPlayerWeather();
            else player.setPlayerWeather(savedWeather);
        } catch (Throwable ignored) {
        }
    }

    private void hideNearBlocks() {
        // fake as air every block within reach of the backdrop's farthest corner
        double corner = Math.sqrt(1 + SCREEN_TAN_X * SCREEN_TAN_X + SCREEN_TAN_Y * SCREEN_TAN_Y);
        double reach = Math.min(3.0, PINNED_BACKDROP_DEPTH * corner + 0.3);
        int r = (int) Math.ceil(reach);
        World w = eye.getWorld();
        int ex = eye.getBlockX(), ey = eye.getBlockY(), ez = eye.getBlockZ();
        List<BlockState> fake = new ArrayList<>();
        // Scans a 7 × 7 × 7 cube of block positions around the eye block, keeping those whose
        // nearest point lies within reach.
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    int bx = ex + x, by = ey + y, bz = ez + z;
                    // distance from the eye to the NEAREST point of the block
                    double dx = clampDist(eye.getX(), bx);
                    double dy = clampDist(eye.getY(), by);
                    double dz = clampDist(eye.getZ(), bz);
                    if (dx * dx + dy * dy + dz * dz > reach * reach) continue;
                    // Positions outside the world's height range are skipped.
                    if (by < w.getMinHeight() || by >= w.getMaxHeight()) continue;
                    Block b = w.getBlockAt(bx, by, bz);
                    if (b.getType().isAir()) continue;
                    // keep the feet block and the one under it when below the eye
                    if ((b.equals(feet.getBlock()) || b.equals(feet.clone().subtract(0, 1, 0).getBlock())) && by < ey) continue;
                    // The block state is a copy set to air and sent only to this player; the world
                    // is unchanged, and the location is saved for restoreBlocks.
                    BlockState s = b.getState();
                    s.setType(Material.AIR);
                    fake.add(s);
                    hiddenBlocks.add(b.getLocation());
                }
            }
        }
        if (fake.isEmpty()) return;
        sendStates(fake);
    }

    /**
     * Gap along one axis from a coordinate to the span [block, block + 1]: eye 10.4 gives 1.6 to
     * block 12, 0.4 to block 9 and 0 to block 10.
     */
    private static double clampDist(double eye, int block) {
        if (eye < block) return block - eye;
        if (eye > block + 1) return eye - block - 1;
        return 0;
    }

    private void sendStates(List<BlockState> states) {
        try {
            // If the bulk call throws, each block is sent on its own.
            player.sendBlockChanges(states);
        } catch (Throwable old) {
            for (BlockState s : states) player.sendBlockChange(s.getLocation(), s.getBlockData());
        }
    }

    private void restoreBlocks() {
        // An offline player has no client view to fix, so the list is only emptied.
        if (hiddenBlocks.isEmpty() || !player.isOnline()) {
            hiddenBlocks.clear();
            return;
        }
        List<BlockState> real = new ArrayList<>();
        for (Location l : hiddenBlocks) {
            // Blocks in another world than the player's current one are not resent.
            if (l.getWorld() == null || !l.getWorld().equals(player.getWorld())) continue;
            real.add(l.getBlock().getState());
        }
        hiddenBlocks.clear();
        if (!real.isEmpty()) sendStates(real);
    }

    // ---------------------------------------------------------------- teardown

    @Override
    protected void dispose(CloseReason reason) {
        // Set before anything else, so a poll running during teardown does not request another
        // close.
        closing = true;
        long now = System.currentTimeMillis();
        // Quit and death never arm the guard; otherwise it is armed when closing happens inside a
        // click handler or within ClickGuard.RECENT_CLICK_MS of the last click.
        if (reason != CloseReason.QUIT && reason != CloseReason.DEATH
                && (inHandler || now - lastClickAt < ClickGuard.RECENT_CLICK_MS)) {
            DisplayScreenListener.GUARD.arm(player.getUniqueId(), now);
        }
        // Tasks stop before entities go, so no build or poll runs on removed entities.
        if (buildTask != null) buildTask.cancel();
        if (pollTask != null) pollTask.cancel();
        // The hand, weather and blocks are restored before the entities are removed.
        showHand();
        restoreBlocks();
        for (Parts p : parts.values()) clear(p);
        parts.clear();
        for (Entity e : extra) remove(e);
        extra.clear();
        backdrop = remove(backdrop);
        plate = remove(plate);
        pointer = remove(pointer);
        box = remove(box);
        if (seat != null) {
            try {
                // The player is unseated before the seat is removed.
                seat.removePassenger(player);
            } catch (Throwable ignored) {
            }
            seat = remove(seat);
        }
        // The player goes back to the saved feet location with their current look, only when
        // online and in the same world; the listener is told to expect this teleport before it
        // happens, and Folia servers use the async teleport.
        if (reason != CloseReason.QUIT && reason != CloseReason.DEATH && player.isOnline()) {
            Location back = feet.clone();
            back.setYaw(player.getLocation().getYaw());
            back.setPitch(player.getLocation().getPitch());
            if (back.getWorld() != null && back.getWorld().equals(player.getWorld())) {
                DisplayScreenListener.expectTeleport(player, back);
                if (SCore.isFolia()) player.teleportAsync(back);
                else player.teleport(back);
            }
        }
    }
}
