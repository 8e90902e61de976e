/*
 * Describes one piece of a screen as an immutable value, made through the nested Builder and
 * edited by turning it back into a Builder with toBuilder and building again. isClickable needs
 * both the enabled flag and a clickable WidgetKind, and contains tests a point against the
 * rectangle made by position and size, edges included. equals compares every field, while hashCode
 * mixes only the id and kind. The Builder turns null text into "", null lore into an empty list
 * and an empty logo URL into null, so these values come out in one form.
 */
package com.solviren.score.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One piece of a screen. Immutable: a change is a new widget handed to
 * {@link ScreenLayout#with}, never a mutation.
 */
public final class ScreenWidget {

    /** Fill used when none is set. */
    public static final int DEFAULT_COLOR = 0x01000000;

    private final String id;
    private final WidgetKind kind;
    private final double u;
    private final double v;
    private final double width;
    private final double height;
    private final String text;
    private final List<String> lore;
    private final String icon;
    private final boolean enabled;
    private final boolean selected;
    private final boolean glow;
    private final int fill;
    private final double textScale;
    private final int chestSlot;
    private final String imageUrl;
    private final String logoUrl;
    private final boolean rawText;

    private ScreenWidget(Builder b) {
        this.id = b.id;
        this.kind = b.kind;
        this.u = b.u;
        this.v = b.v;
        this.width = b.width;
        this.height = b.height;
        this.text = b.text;
        // The lore is copied into an unmodifiable list, so an addLore call on the same builder
        // after build does not reach this widget.
        this.lore = Collections.unmodifiableList(new ArrayList<>(b.lore));
        this.icon = b.icon;
        this.enabled = b.enabled;
        this.selected = b.selected;
        this.glow = b.glow;
        this.fill = b.fill;
        this.textScale = b.textScale;
        this.chestSlot = b.chestSlot;
        this.imageUrl = b.imageUrl;
        this.logoUrl = b.logoUrl;
        this.rawText = b.rawText;
    }

    public static Builder builder(String id, WidgetKind kind) {
        return new Builder(id, kind);
    }

    /** A mutable copy to adjust, ready to build again; nothing is shared. */
    public Builder toBuilder() {
        Builder b = new Builder(id, kind);
        b.u = u;
        b.v = v;
        b.width = width;
        b.height = height;
        b.text = text;
        // A new list is needed here because the widget's own lore cannot be changed, so addLore on
        // the copy would throw UnsupportedOperationException.
        b.lore = new ArrayList<>(lore);
        b.icon = icon;
        b.enabled = enabled;
        b.selected = selected;
        b.glow = glow;
        b.fill = fill;
        b.textScale = textScale;
        b.chestSlot = chestSlot;
        b.imageUrl = imageUrl;
        b.logoUrl = logoUrl;
        b.rawText = rawText;
        return b;
    }

    public boolean isClickable() {
        // A disabled BUTTON, TILE or IMAGE fails this test, so ScreenLayout.hit skips it and can
        // return a widget underneath.
        return enabled && kind.isClickable();
    }

    /** Whether a point falls inside this widget's rectangle. */
    public boolean contains(double pu, double pv) {
        // Edges count as inside. With u 0.25 and width 0.5, pu 0.75 matches but 0.7501 does not.
        // Two widgets that share an edge both contain a point on it, and hit then takes the later
        // one.
        return pu >= u && pu <= u + width && pv >= v && pv <= v + height;
    }

    public String getId() {
        return id;
    }

    public WidgetKind getKind() {
        return kind;
    }

    public double getU() {
        return u;
    }

    public double getV() {
        return v;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public List<String> getLore() {
        return lore;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isGlow() {
        return glow;
    }

    public int getFill() {
        return fill;
    }

    public double getTextScale() {
        return textScale;
    }

    public int getChestSlot() {
        return chestSlot;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Fixed logo art, or null for none.
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Whether the text is meant to be drawn as plain font text.
     */
    public boolean isRawText() {
        return rawText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScreenWidget)) {
            return false;
        }
        ScreenWidget w = (ScreenWidget) o;
        // The doubles are compared with ==, the lore by list equality and the nullable strings
        // through eq. id.equals cannot meet a null id because the Builder rejects one.
        return id.equals(w.id)
                && kind == w.kind
                && u == w.u
                && v == w.v
                && width == w.width
                && height == w.height
                && eq(text, w.text)
                && lore.equals(w.lore)
                && eq(icon, w.icon)
                && enabled == w.enabled
                && selected == w.selected
                && glow == w.glow
                && fill == w.fill
                && textScale == w.textScale
                && chestSlot == w.chestSlot
                && eq(imageUrl, w.imageUrl)
                && eq(logoUrl, w.logoUrl)
                && rawText == w.rawText;
    }

    @Override
    public int hashCode() {
        // This agrees with equals because equal widgets share id and kind. Widgets that differ
        // only in text, size or other fields get the same hash.
        return id.hashCode() * 31 + kind.hashCode();
    }

    private static boolean eq(Object a, Object b) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null.
        return a == null ? b == null : a.equals(b);
    }

    public static final class Builder {
        private final String id;
        private final WidgetKind kind;
        private double u;
        private double v;
        /**
         * A widget built with no at or size call sits at 0,0 and measures 0.3 by 0.1 in layout
         * units.
         */
        private double width = 0.3;
        private double height = 0.1;
        private String text = "";
        private List<String> lore = new ArrayList<>();
        private String icon;
        private boolean enabled = true;
        private boolean selected;
        private boolean glow;
        private int fill = DEFAULT_COLOR;
        private double textScale = 1.0;
        /**
         * The builder starts at -1. hiddenInChest writes -2, and chestSlot can set any other int,
         * negatives included.
         */
        private int chestSlot = -1;
        private String imageUrl;
        private String logoUrl;
        private boolean rawText;

        private Builder(String id, WidgetKind kind) {
            // The id must be non-empty because equals, hashCode and ScreenLayout lookups all call
            // methods on it.
            if (id == null || id.isEmpty()) {
                throw new IllegalArgumentException("widget id is empty");
            }
            this.id = id;
            this.kind = kind;
        }

        public Builder at(double u, double v) {
            this.u = u;
            this.v = v;
            return this;
        }

        public Builder size(double width, double height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder text(String text) {
            // Because of this mapping and the "" default, getText never returns null.
            this.text = text == null ? "" : text;
            return this;
        }

        public Builder lore(List<String> lore) {
            // The caller's list is copied, so changes to it later do not reach the builder.
            // Calling lore after addLore drops the lines added before.
            this.lore = lore == null ? new ArrayList<>() : new ArrayList<>(lore);
            return this;
        }

        public Builder addLore(String line) {
            // The line goes into the builder's current list, which is the one lore last installed,
            // if lore was called.
            this.lore.add(line);
            return this;
        }

        public Builder icon(String material) {
            this.icon = material;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder glow(boolean glow) {
            this.glow = glow;
            return this;
        }

        public Builder fill(int argb) {
            this.fill = argb;
            return this;
        }

        public Builder textScale(double scale) {
            this.textScale = scale;
            return this;
        }

        public Builder chestSlot(int slot) {
            this.chestSlot = slot;
            return this;
        }

        public Builder hiddenInChest() {
            this.chestSlot = -2;
            return this;
        }

        /** A URL to an image to draw. */
        public Builder image(String url) {
            this.imageUrl = url;
            return this;
        }

        /** Fixed logo image; see {@link ScreenWidget#getLogoUrl}. A blank URL means none. */
        public Builder logo(String url) {
            // Only an empty string becomes null. A string of spaces is kept as a URL.
            this.logoUrl = url == null || url.isEmpty() ? null : url;
            return this;
        }

        /** Mark the text as plain font text; see {@link ScreenWidget#isRawText}. */
        public Builder rawText() {
            this.rawText = true;
            return this;
        }

        public ScreenWidget build() {
            // build can be called again on the same builder, and each widget gets its own lore
            // copy.
            return new ScreenWidget(this);
        }
    }
}
