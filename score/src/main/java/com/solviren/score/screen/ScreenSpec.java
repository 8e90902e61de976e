/*
 * Holds the immutable description of one screen, made only through the nested Builder, which
 * starts from defaults and checks them in build. build refuses a spec with no layout and puts in a
 * do-nothing handler when none was given. withLayout makes its copy through a new Builder, so
 * every spec, copies included, passes the same checks.
 */
package com.solviren.score.screen;

/**
 * What to show: an id, a layout, a mode, a handler and a backdrop colour.
 * Immutable.
 */
public final class ScreenSpec {

    private final String id;
    private final ScreenLayout layout;
    private final ScreenMode mode;
    private final ScreenInputHandler handler;
    private final int backdrop;

    /**
     * Only Builder.build calls this, so every spec has a non-null layout and handler by the time
     * it exists.
     */
    private ScreenSpec(Builder b) {
        this.id = b.id;
        this.layout = b.layout;
        this.mode = b.mode;
        this.handler = b.handler;
        this.backdrop = b.backdrop;
    }

    public static Builder builder(String id) {
        return new Builder(id);
    }

    public String getId() {
        return id;
    }

    public ScreenLayout getLayout() {
        return layout;
    }

    public ScreenMode getMode() {
        return mode;
    }

    public ScreenInputHandler getHandler() {
        return handler;
    }

    /** ARGB colour behind the screen. */
    public int getBackdrop() {
        return backdrop;
    }

    /** A spec with a new layout and everything else carried over. */
    public ScreenSpec withLayout(ScreenLayout layout) {
        // Going through build means a null layout here throws IllegalStateException, just as it
        // does for a fresh spec.
        Builder b = new Builder(this.id);
        b.layout = layout;
        b.mode = this.mode;
        b.handler = this.handler;
        b.backdrop = this.backdrop;
        return b.build();
    }

    public static final class Builder {
        private final String id;
        private ScreenLayout layout;
        /**
         * A builder that never calls mode leaves the spec at AUTO.
         */
        private ScreenMode mode = ScreenMode.AUTO;
        private ScreenInputHandler handler;
        private int backdrop = 0xF0080A10;

        private Builder(String id) {
            this.id = id;
        }

        public Builder layout(ScreenLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder mode(ScreenMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder onInput(ScreenInputHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder backdrop(int argb) {
            this.backdrop = argb;
            return this;
        }

        public ScreenSpec build() {
            if (layout == null) {
                throw new IllegalStateException("screen " + id + " has no layout");
            }
            if (handler == null) {
                // The empty lambda lets callers call getHandler().onInput without a null check;
                // input then does nothing.
                handler = (s, i) -> {
                };
            }
            return new ScreenSpec(this);
        }
    }
}
