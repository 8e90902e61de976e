package com.solviren.score.screen;

/**
 * One thing that happened on a screen. Only the nested subtypes below can
 * extend it.
 */
public abstract class ScreenInput {

    /**
     * Only code inside this class can call this private constructor, which is what limits
     * subclasses to the nested types.
     */
    private ScreenInput() {
    }

    /** A click on a widget. */
    public static final class Click extends ScreenInput {
        private final String widgetId;
        private final boolean right;
        private final boolean shift;

        /**
         * Every field is final, so an input cannot change after it is built. The widget id is
         * stored as given, with no check.
         */
        public Click(String widgetId, boolean right, boolean shift) {
            this.widgetId = widgetId;
            this.right = right;
            this.shift = shift;
        }

        public String getWidgetId() {
            return widgetId;
        }

        public boolean isRight() {
            return right;
        }

        public boolean isShift() {
            return shift;
        }
    }

    /** The aimed widget changed. */
    public static final class Hover extends ScreenInput {
        private final String widgetId;

        public Hover(String widgetId) {
            this.widgetId = widgetId;
        }

        public String getWidgetId() {
            return widgetId;
        }
    }

    /** The wheel scrolled while the screen was open. */
    public static final class Scroll extends ScreenInput {
        private final int delta;

        public Scroll(int delta) {
            this.delta = delta;
        }

        public int getDelta() {
            return delta;
        }
    }

    /** The session ended. */
    public static final class Closed extends ScreenInput {
        private final CloseReason reason;

        /**
         * The reason is stored as given; null is not rejected here.
         */
        public Closed(CloseReason reason) {
            this.reason = reason;
        }

        public CloseReason getReason() {
            return reason;
        }
    }
}
