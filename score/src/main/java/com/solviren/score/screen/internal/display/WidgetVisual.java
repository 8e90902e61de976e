package com.solviren.score.screen.internal.display;

import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.WidgetKind;

/**
 * What a widget draws: its background box, icon or logo, and label, placed in anchor-relative
 * units.
 */
public final class WidgetVisual {

    private WidgetVisual() {
    }

    /** Panel plate colour. */
    public static final int PLATE = 0xEB1B1F27;
    /** Default button colour. */
    public static final int BUTTON = 0xF0303846;
    /** Default tile colour, also used by unfilled FILL widgets. */
    public static final int TILE = 0xC8232833;
    /** The widget is selected. */
    public static final int SELECTED = 0xF02F5D8C;
    /** The widget glows. */
    public static final int GLOW = 0xF05A4A16;
    /** A disabled button or tile. */
    public static final int DISABLED = 0xA0202329;
    /** The card drawn for an image that isn't shown. */
    public static final int IMAGE_PLACEHOLDER = 0xC0151820;

    private static final double PAD = 0.025;

    public double[] box;        // anchor-relative center {cx, cy, w, h}, or null when no box is drawn
    public int boxColor;

    public String icon;         // the widget's icon id, or null
    public double iconSize;
    public double iconX;        // anchor-relative center
    public double iconY;

    /** Logo URL drawn in place of the icon, or null. */
    public String logo;

    /** True when the widget is drawn as its image alone. */
    public boolean image;

    public String text;
    public double textScale;
    public double textX;        // anchor-relative position
    public double textY;

    /** Turns a box {cx, cy, w, h} into the background's {x, y, scaleX, scaleY}. */
    public static double[] boxTransform(double[] box) {
        // The background's unscaled size is 0.125 × 0.25; box {0, 0, 0.5, 0.1} gives {-0.05,
        // -0.05, 4, 0.4}.
        double sx = box[2] / 0.125;
        double sy = box[3] / 0.25;
        double bgCenterX = 0.0125 * sx;
        double cornerX = box[0] - bgCenterX;
        double cornerY = box[1] - box[3] / 2.0;
        return new double[] {cornerX, cornerY, sx, sy};
    }

    /**
     * Brightens a colour (+30 red, +30 green, +34 blue) and raises its alpha to at least 240: the
     * hover cue for a clickable widget.
     */
    static int lighten(int argb) {
        // >>> keeps alpha in 0..255 rather than sign-extending it.
        int a = argb >>> 24, r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255;
        r = Math.min(255, r + 30);
        g = Math.min(255, g + 30);
        b = Math.min(255, b + 34);
        a = Math.max(a, 240);
        // For example, BUTTON 0xF0303846 becomes 0xF04E5668.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Lays out one widget: its background box and colour, its icon or logo, and its label scaled
     * (and cut if needed) to fit.
     */
    public static WidgetVisual of(ScreenWidget w, String layoutText, double layoutWidth, double layoutHeight,
                                  boolean hovered, boolean showImages) {
        WidgetVisual out = new WidgetVisual();

        double[] local = ScreenGeometry.centre(w.getU(), w.getV(), w.getWidth(), w.getHeight(), layoutWidth, layoutHeight);
        double x0 = local[0] - w.getWidth() / 2;
        double x1 = local[0] + w.getWidth() / 2;
        double h = w.getHeight();

        Integer fill = null;
        switch (w.getKind()) {
            case IMAGE:
                if (showImages && w.getImageUrl() != null && !w.getImageUrl().isEmpty()) {
                    out.image = true;
                } else {
                    fill = IMAGE_PLACEHOLDER;
                }
                break;
            case FILL:
                // DEFAULT_COLOR means no fill colour was set
                fill = w.getFill() == ScreenWidget.DEFAULT_COLOR ? TILE : w.getFill();
                break;
            case ICON:
                break; // a pure glyph
            case BUTTON:
            case TILE:
                // Order of precedence: disabled, explicit fill, selected, glow, then the kind's
                // default.
                if (!w.isEnabled()) {
                    fill = DISABLED;
                } else if (w.getFill() != ScreenWidget.DEFAULT_COLOR) {
                    fill = w.getFill();
                } else if (w.isSelected()) {
                    fill = SELECTED;
                } else if (w.isGlow()) {
                    fill = GLOW;
                } else {
                    fill = w.getKind() == WidgetKind.BUTTON ? BUTTON : TILE;
                }
                break;
            case LABEL:
                // a label has no box unless it is filled or selected
                if (w.getFill() != ScreenWidget.DEFAULT_COLOR) fill = w.getFill();
                else if (w.isSelected()) fill = SELECTED;
                break;
        }
        // No box for ICON, an unfilled unselected LABEL, or an IMAGE whose picture is shown.
        if (fill != null) {
            out.box = new double[] {local[0], local[1], w.getWidth(), h};
            // the hover cue is a brightening, not a colour swap
            out.boxColor = hovered && w.isClickable() ? WidgetVisual.lighten(fill) : fill;
        }

        // an image card draws only its picture
        if (out.image) return out;

        double textLeft = x0 + PAD;
        if (w.getIcon() != null && !w.getIcon().isEmpty()) {
            if (w.getKind() == WidgetKind.ICON) {
                out.icon = w.getIcon();
                // The glyph takes 90% of the cell's shorter side.
                out.iconSize = Math.min(w.getWidth(), h) * 0.9;
                out.iconX = local[0];
                out.iconY = local[1];
                return out; // an icon cell carries only its glyph
            }
            // a leading icon only where the row is tall enough and wide enough for text beside it
            if (w.getKind() != WidgetKind.FILL && h >= 0.06 && w.getWidth() >= h * 5) {
                out.icon = w.getIcon();
                out.iconSize = h * 0.72;
                out.iconX = x0 + h * 0.5;
                out.iconY = local[1];
                textLeft = x0 + h;
            }
        }

        // with images on, a logo replaces the leading icon
        if (showImages && out.icon != null && w.getLogoUrl() != null && w.getKind() != WidgetKind.ICON) {
            out.logo = w.getLogoUrl();
            out.icon = null;
            out.iconSize = h * 0.82;
        }

        // FILL and ICON widgets never carry a label.
        if (w.getKind() == WidgetKind.FILL || w.getKind() == WidgetKind.ICON || layoutText == null || layoutText.isEmpty()) return out;

        String text = w.isEnabled() ? layoutText : "\u00A78" + TextMetrics.strip(layoutText); // disabled: grey
        double budget = (x1 - PAD) - textLeft;
        if (budget <= 0) return out;

        // The size follows the row height; at h 0.1 and text scale 1 the scale is 0.24, each width
        // unit drawing 0.025 × 0.24 wide.
        double scale = 2.4 * h * w.getTextScale();
        int wu = Math.max(1, TextMetrics.width(text));
        // 3% of the space is held back as margin.
        double ink = budget * 0.97;
        if (wu * 0.025 * scale > ink) {
            double fit = ink / (wu * 0.025);
            // The text never shrinks below 60% of its natural size.
            double floor = scale * 0.6;
            if (fit >= floor) {
                scale = fit;
            } else {
                // too long even at the smallest allowed size: cut it and size to the cut text
                text = TextMetrics.fit(text, (int) Math.floor(ink / (0.025 * floor)));
                wu = TextMetrics.width(text);
                // max(1, wu) avoids dividing by zero when the cut leaves nothing.
                scale = Math.min(floor, ink / (Math.max(1, wu) * 0.025));
            }
        }
        out.text = text;
        out.textScale = scale;

        // wide rows, or rows with an icon or logo, align left; others centre
        boolean carded = w.getWidth() >= 0.8 || ((out.icon != null || out.logo != null) && w.getWidth() >= 0.5);
        if (carded) {
            // shift by half the text's width so its left edge sits at textLeft
            out.textX = textLeft - (1 - wu / 2.0) * 0.025 * scale;
        } else {
            // Centred between textLeft and the right edge.
            out.textX = (textLeft + x1 - 0.025) / 2.0 - 0.0125 * scale;
        }
        // The baseline drops in proportion to the scale.
        out.textY = local[1] - 0.135 * scale;
        return out;
    }
}
