package com.solviren.score.screen.internal.pack;

import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.screen.ScreenInput;
import com.solviren.score.screen.ScreenLayout;
import com.solviren.score.screen.ScreenMode;
import com.solviren.score.screen.ScreenSpec;
import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.Screens;
import com.solviren.score.screen.WidgetKind;
import com.solviren.score.screen.internal.ScreenData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinned menu asking the player whether they can see the cursor. A click on "yes" or "no" records the
 * answer in {@link ScreenData} and opens the original menu.
 */
public final class CursorTest {

    public static final String ID = "score:cursor-test";

    private CursorTest() {
    }

    /** The test menu, which opens {@code original} once answered. */
    public static ScreenSpec wrap(ScreenSpec original) {
        // The panel is 1.6 by 0.7; the button positions below are derived from these five values,
        // so resizing the panel moves the buttons with it.
        double w = 1.6;
        double h = 0.7;
        double bw = 0.34;
        double bh = 0.22;
        double off = 0.42;

        List<ScreenWidget> list = new ArrayList<>();
        list.add(ScreenWidget.builder("title", WidgetKind.LABEL)
                .at(0.05, 0.03).size(w - 0.1, 0.09).text(TM.g(Text.HUB_CURSOR_TITLE)).build());
        list.add(ScreenWidget.builder("hint", WidgetKind.LABEL)
                .at(0.05, 0.13).size(w - 0.1, 0.07).text(TM.g(Text.HUB_CURSOR_HINT)).textScale(0.85).build());
        // The buttons sit symmetrically around the centre: "no" at x = 0.8 - 0.42 - 0.17 = 0.21
        // and "yes" at x = 0.8 + 0.42 - 0.17 = 1.05, both at y = 0.35 - 0.11 = 0.24.
        list.add(ScreenWidget.builder("no", WidgetKind.BUTTON)
                .at(w / 2 - off - bw / 2, h / 2 - bh / 2).size(bw, bh).text(TM.g(Text.HUB_CURSOR_NO)).build());
        list.add(ScreenWidget.builder("yes", WidgetKind.BUTTON)
                .at(w / 2 + off - bw / 2, h / 2 - bh / 2).size(bw, bh).text(TM.g(Text.HUB_CURSOR_YES)).build());
        list.add(ScreenWidget.builder("sneak", WidgetKind.LABEL)
                .at(0.05, 0.58).size(w - 0.1, 0.06).text(TM.g(Text.HUB_SNEAK_HINT)).textScale(0.85).build());

        ScreenLayout layout = new ScreenLayout(TM.g(Text.HUB_CURSOR_TITLE), w, h, list, 1);
        return ScreenSpec.builder(ID)
                .layout(layout)
                .mode(ScreenMode.PINNED)
                .backdrop(original.getBackdrop())
                .onInput((s, in) -> {
                    // Only clicks on the two buttons answer the test. Any other input leaves this
                    // menu open.
                    if (!(in instanceof ScreenInput.Click)) {
                        return;
                    }
                    String id = ((ScreenInput.Click) in).getWidgetId();
                    if (!"yes".equals(id) && !"no".equals(id)) {
                        return;
                    }
                    // The answer is stored before the original menu opens.
                    ScreenData.setCursorSeen(s.getPlayer().getUniqueId(), "yes".equals(id));
                    Screens.open(s.getPlayer(), original);
                })
                .build();
    }
}
