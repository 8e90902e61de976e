package com.solviren.score.screen.internal.image;

import com.solviren.score.SCore;
import com.solviren.score.screen.ScreenLayout;
import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.internal.ScreenData;
import com.solviren.score.screen.internal.display.DisplayScreenSession;
import com.solviren.score.screen.internal.display.ScreenGeometry;
import com.solviren.score.screen.internal.display.Spawn;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Display;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * An image or logo drawn on map tiles near the eye of a pinned screen, for players who loaded the
 * screens pack.
 *
 * <p>The image is fetched once per url and cut into 128x128 maps: row 0 of each map is the header
 * that {@link ScreenGeometry#mapHeader} writes (where the map sits, for the pack), rows 1 to 127 a
 * piece of the image. The maps come from a pool of map ids kept in {@link ScreenData}, so the
 * world does not gain maps at each open; two players can draw on the same ids, as each client is
 * sent its own copy.
 */
public final class ImageTiles {

    /** Blocks per layout unit on a pinned screen (drawn 0.25 blocks from the eye). */
    private static final double UNIT = 0.25;
    /** Just in front of the widget boxes (1.004) and behind their texts (1.0). */
    private static final double DEPTH = 0.998;

    /** Images by url; a failed fetch stays failed until the next start, so it is tried once. */
    private static final Map<String, CompletableFuture<BufferedImage>> IMAGES = new ConcurrentHashMap<>();

    private final DisplayScreenSession session;
    private final List<ItemDisplay> tiles = new ArrayList<>();
    private final List<Integer> slots = new ArrayList<>();
    private String url;
    private double[] rect;
    /** Counts the draws asked for, so a fetch that ends after a newer one is dropped. */
    private int drawn;
    private boolean removed;

    /** Draws the image at {@code url} over the rect {cx, cy, w, h}, in centred layout units. */
    public ImageTiles(DisplayScreenSession session, String url, double[] rect) {
        this.session = session;
        update(url, rect);
    }

    /** Draws an IMAGE widget's picture over its box. */
    public ImageTiles(DisplayScreenSession session, ScreenWidget widget) {
        this(session, widget.getImageUrl(), rect(session, widget));
    }

    private static double[] rect(DisplayScreenSession session, ScreenWidget w) {
        ScreenLayout l = session.getLayout();
        double[] c = ScreenGeometry.centre(w.getU(), w.getV(), w.getWidth(), w.getHeight(), l.getWidth(), l.getHeight());
        return new double[] {c[0], c[1], w.getWidth(), w.getHeight()};
    }

    /** Redraws when the url or the rect changed; keeps the tiles otherwise. */
    public void update(String url, double[] rect) {
        if (url.equals(this.url) && Arrays.equals(rect, this.rect)) {
            return;
        }
        clear();
        this.url = url;
        this.rect = rect;
        int draw = ++drawn;
        Player p = session.getPlayer();
        fetch(url).thenAccept(img -> SCore.schedulerHook.runEntityTask(() -> {
            if (draw == drawn && !removed && session.isOpen()) {
                draw(img);
            }
        }, null, p, 1L));
    }

    public void update(ScreenWidget widget) {
        update(widget.getImageUrl(), rect(session, widget));
    }

    /** Removes the tiles and frees their maps. */
    public void remove() {
        removed = true;
        clear();
    }

    private void clear() {
        for (ItemDisplay d : tiles) {
            d.remove();
        }
        tiles.clear();
        session.usedMapSlots().removeAll(slots);
        slots.clear();
    }

    private static CompletableFuture<BufferedImage> fetch(String url) {
        return IMAGES.computeIfAbsent(url, u -> {
            CompletableFuture<BufferedImage> f = new CompletableFuture<>();
            SCore.schedulerHook.runAsyncTask(() -> {
                try {
                    URLConnection c = new URL(u).openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(10000);
                    try (InputStream in = c.getInputStream()) {
                        BufferedImage img = ImageIO.read(in);
                        if (img == null) {
                            throw new IllegalArgumentException("not an image");
                        }
                        f.complete(img);
                    }
                } catch (Throwable t) {
                    SCore.plugin.getLogger().warning("[SCore Screens] can't load the image " + u + ": " + t);
                    f.completeExceptionally(t);
                }
            }, 0L);
            return f;
        });
    }

    /** Cuts the image into maps, each shown on an item display at its place on the screen. */
    private void draw(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        // The image is stretched over the rect: layout units per pixel on each axis.
        double pw = rect[2] / w;
        double ph = rect[3] / h;
        double left = rect[0] - rect[2] / 2;
        double top = rect[1] + rect[3] / 2;
        for (int y0 = 0; y0 < h; y0 += 127) {
            for (int x0 = 0; x0 < w; x0 += 128) {
                // The map's centre: its 128 columns from x0, its 128 rows from the header just above y0.
                double cx = left + (x0 + 64) * pw;
                double cy = top - (y0 + 63) * ph;
                byte[] header = ScreenGeometry.mapHeader(cx, cy, 64 * pw, 64 * ph);
                BufferedImage piece = img.getSubimage(x0, y0, Math.min(128, w - x0), Math.min(127, h - y0));
                tile(header, piece, new Transformation(
                        new Vector3f((float) (cx * UNIT), (float) (cy * UNIT), (float) (-UNIT * DEPTH)), new Quaternionf(),
                        new Vector3f((float) (128 * pw * UNIT), (float) (128 * ph * UNIT), 0.001f), new Quaternionf()));
            }
        }
    }

    private void tile(byte[] header, BufferedImage piece, Transformation at) {
        Player p = session.getPlayer();
        MapView view = map(slot());
        for (MapRenderer r : new ArrayList<>(view.getRenderers())) {
            view.removeRenderer(r);
        }
        view.addRenderer(new MapRenderer(true) {
            @Override
            public void render(MapView v, MapCanvas canvas, Player viewer) {
                for (int x = 0; x < 128; x++) {
                    canvas.setPixel(x, 0, header[x]);
                }
                canvas.drawImage(0, 1, piece);
            }
        });
        // A map on a display entity is not sent by the server as one in an inventory is.
        p.sendMap(view);
        ItemStack item = new ItemStack(Material.FILLED_MAP);
        MapMeta meta = (MapMeta) item.getItemMeta();
        meta.setMapView(view);
        item.setItemMeta(meta);
        ItemDisplay d = Spawn.spawn(p, session.getEye().clone(), ItemDisplay.class, e -> {
            // pinned screens follow the view
            e.setBillboard(Display.Billboard.CENTER);
            e.setBrightness(new Display.Brightness(15, 15));
            e.setViewRange(2.0f);
            e.setItemStack(item);
            e.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.FIXED);
            e.setTransformation(at);
        });
        session.track(d);
        tiles.add(d);
    }

    /** The lowest pool slot the session doesn't use yet, now taken by this image. */
    private int slot() {
        int s = 0;
        while (session.usedMapSlots().contains(s)) {
            s++;
        }
        session.usedMapSlots().add(s);
        slots.add(s);
        return s;
    }

    /** The pool's map at this slot; a missing one (new slot, or a map the world lost) is made. */
    private MapView map(int slot) {
        List<Integer> ids = new ArrayList<>(ScreenData.mapIds());
        MapView view = slot < ids.size() ? Bukkit.getMap(ids.get(slot)) : null;
        if (view == null) {
            view = Bukkit.createMap(session.getEye().getWorld());
            if (slot < ids.size()) {
                ids.set(slot, view.getId());
            } else {
                ids.add(view.getId());
            }
            ScreenData.setMapIds(ids);
        }
        return view;
    }
}
