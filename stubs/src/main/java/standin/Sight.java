// The stand-in server's part of a game client's eyes: where a player looks, which text displays
// near them they are shown and which one the view ray crosses, the maps on the item displays they
// are shown, and which Interaction box their click reaches. It draws nothing: a text's size comes
// from a plain font, every glyph 6 px wide and a space 4 px, 40 px to a block, a line 10 px high; a
// transformation's rotations are left out.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.util.Transformation;
import org.joml.Vector3f;

final class Sight {

    /** How far a click reaches an entity. */
    static final double REACH = 3.0;
    /** How far from the player the texts they are shown are listed. */
    static final double NEAR = 8.0;

    private Sight() {
    }

    /** The unit direction of a yaw and pitch: yaw 0 looks to +Z, yaw 90 to -X, pitch 90 down. */
    static double[] dir(float yaw, float pitch) {
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        return new double[] {-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p)};
    }

    /**
     * What the player sees near them: how many entities of each kind are shown to them alone, then
     * each text shown to them, the one the view ray crosses first marked.
     */
    static List<String> near(Player p) {
        List<TextDisplay> near = new ArrayList<>();
        Map<String, Integer> alone = new TreeMap<>();
        List<String> maps = new ArrayList<>();
        for (Entity e : p.getWorld().getEntities()) {
            if (!p.canSee(e) || e.getLocation().distance(p.getLocation()) > NEAR) {
                continue;
            }
            if (!e.isVisibleByDefault()) {
                alone.merge(e.getClass().getSimpleName(), 1, Integer::sum);
                if (e instanceof ItemDisplay d && d.getItemStack() != null
                        && d.getItemStack().getItemMeta() instanceof MapMeta m && m.getMapView() != null) {
                    MapCanvas sent = p.getSentMap(m.getMapView().getId());
                    maps.add("map " + m.getMapView().getId() + ": " + (sent == null ? "not sent" : sent.drawn() + " pixels drawn"));
                }
            }
            if (e instanceof TextDisplay t && t.getText() != null && !t.getText().isBlank()) {
                near.add(t);
            }
        }
        TextDisplay hit = null;
        double best = Double.MAX_VALUE;
        for (TextDisplay t : near) {
            double d = crossing(p, t);
            if (d < best) {
                best = d;
                hit = t;
            }
        }
        List<String> lines = new ArrayList<>();
        if (!alone.isEmpty()) {
            lines.add("shown to them alone: " + alone.toString().replaceAll("[{}]", ""));
        }
        lines.addAll(maps);
        for (TextDisplay t : near) {
            lines.add("display \"" + Output.plain(t.getText()) + "\"" + (t == hit ? " (under the cursor)" : ""));
        }
        return lines;
    }

    /**
     * How far along the player's view ray it crosses the text's background, or MAX_VALUE. The text
     * is drawn in the display's XY plane: X to the right of one who faces the display, Y up, the
     * display facing +Z; the line's foot is at y 0, centred on x 0, its background one pixel wider
     * on the right.
     */
    static double crossing(Player p, TextDisplay t) {
        Location at = t.getLocation();
        double[] z = dir(at.getYaw(), at.getPitch());
        double yaw = Math.toRadians(at.getYaw());
        double[] x = {Math.cos(yaw), 0, Math.sin(yaw)};
        double[] y = {z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0]};
        Transformation tf = t.getTransformation();
        Vector3f move = tf.getTranslation();
        Vector3f scale = tf.getScale();
        Location eye = p.getEyeLocation();
        double[] d = dir(eye.getYaw(), eye.getPitch());
        double[] rel = {at.getX() - eye.getX(), at.getY() - eye.getY(), at.getZ() - eye.getZ()};
        double facing = dot(d, z);
        if (Math.abs(facing) < 1e-9) {
            return Double.MAX_VALUE;
        }
        // The plane lies at move.z along the display's Z.
        double along = (dot(rel, z) + move.z) / facing;
        if (along <= 0) {
            return Double.MAX_VALUE;
        }
        double[] h = {d[0] * along - rel[0], d[1] * along - rel[1], d[2] * along - rel[2]};
        double hx = (dot(h, x) - move.x) / scale.x / 0.025;
        double hy = (dot(h, y) - move.y) / scale.y / 0.025;
        String[] lines = Output.plain(t.getText()).split("\n", -1);
        int w = 0;
        for (String l : lines) {
            w = Math.max(w, l.length() * 6 - (int) l.chars().filter(c -> c == ' ').count() * 2);
        }
        boolean inside = hx >= -w / 2.0 && hx <= w / 2.0 + 1 && hy >= 0 && hy <= 10 * lines.length;
        return inside ? along : Double.MAX_VALUE;
    }

    /** The Interaction box shown to the player that their view ray enters first within reach, or null. */
    static Interaction target(Player p) {
        Location eye = p.getEyeLocation();
        double[] d = dir(eye.getYaw(), eye.getPitch());
        double[] o = {eye.getX(), eye.getY(), eye.getZ()};
        Interaction best = null;
        double bestT = REACH;
        for (Entity e : p.getWorld().getEntities()) {
            if (!(e instanceof Interaction box) || !p.canSee(e)) {
                continue;
            }
            Location l = box.getLocation();
            double hw = box.getInteractionWidth() / 2.0;
            double[] lo = {l.getX() - hw, l.getY(), l.getZ() - hw};
            double[] hi = {l.getX() + hw, l.getY() + box.getInteractionHeight(), l.getZ() + hw};
            // The ray's span inside each pair of faces; it is in the box where all three overlap.
            double in = 0;
            double out = bestT;
            for (int i = 0; i < 3; i++) {
                if (Math.abs(d[i]) < 1e-12) {
                    if (o[i] < lo[i] || o[i] > hi[i]) {
                        out = -1;
                    }
                    continue;
                }
                double a = (lo[i] - o[i]) / d[i];
                double b = (hi[i] - o[i]) / d[i];
                in = Math.max(in, Math.min(a, b));
                out = Math.min(out, Math.max(a, b));
            }
            if (in <= out) {
                best = box;
                bestT = in;
            }
        }
        return best;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }
}
