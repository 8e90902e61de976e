package com.solviren.score.features.editor;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import com.solviren.score.SCore;
import com.solviren.score.editor.NewInteractionClickedGUIManager;
import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.sobject.NewSObject;
import com.solviren.score.sobject.SObjectWithFileLoader;
import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Opens the editors of one kind of object and takes the clicks and chat answers of the players
 * who use them.
 *
 * @param <E> the editor
 * @param <T> what it edits
 */
public abstract class FeatureEditorManagerAbstract<E extends FeatureEditorInterface<T>, T> {

    /** What the next chat line of each player asked for a value is given to. */
    private static final Map<UUID, Consumer<String>> ASKED = new ConcurrentHashMap<>();

    public abstract E buildEditor(T parent);

    public void startEditing(Player player, T parent) {
        E editor = buildEditor(parent);
        editor.manager = this;
        editor.origin = parent;
        editor.openGUISync(player);
    }

    /**
     * Takes the chat line of a player asked for a value, on the player's thread (the chat comes on
     * its own); false when the player was asked for none.
     */
    public static boolean receiveChat(Player player, String message) {
        Consumer<String> asked = ASKED.remove(player.getUniqueId());
        if (asked != null) {
            SCore.schedulerHook.runEntityTask(() -> asked.accept(message), null, player, 0L);
        }
        return asked != null;
    }

    /** The line typed for the feature clicked: a wrong value is told and changes nothing; the editor opens again. */
    public void receiveMessage(NewInteractionClickedGUIManager<E> interact) {
        for (String error : interact.feature.receiveMessage(interact.message)) {
            interact.player.sendMessage(StringConverter.coloredString("&c" + error));
        }
        interact.gui.load();
        interact.gui.openGUISync(interact.player);
    }

    /**
     * A click in the editor: Back, Reset (the editor again, from what it was opened on), Save, or
     * a feature's button. In the free edition a premium feature is left as it is.
     */
    public void clicked(ItemStack item, NewInteractionClickedGUIManager<E> interact, ClickType click) {
        String name = StringConverter.decoloredString(item.getItemMeta().getDisplayName());
        FeatureAbstract<?, ?> edited = (FeatureAbstract<?, ?>) interact.gui.getParent();
        Player player = interact.player;
        if (name.equals(FeatureEditorInterface.BACK)) {
            edited.openBackEditor(player);
            return;
        } else if (name.equals(FeatureEditorInterface.RESET)) {
            startEditing(player, interact.gui.origin);
            return;
        } else if (name.equals(FeatureEditorInterface.SAVE)) {
            save(edited, player);
            return;
        }
        for (FeatureInterface f : ((FeatureParentInterface) edited).getFeatures()) {
            FeatureAbstract<?, ?> feature = (FeatureAbstract<?, ?>) f;
            if (!feature.isTheFeatureClickedParentEditor(name)) {
                continue;
            }
            if (feature.isRequirePremium() && loader(edited).getSPlugin().isLotOfWork()) {
                player.sendMessage(StringConverter.coloredString(TM.g(Text.EDITOR_PREMIUM)));
            } else if (feature.clickParentEditor(player, click)) {
                interact.feature = feature;
                ASKED.put(player.getUniqueId(), message -> {
                    interact.message = message;
                    receiveMessage(interact);
                });
                player.closeInventory();
                player.sendMessage(StringConverter.coloredString(TM.g(Text.EDITOR_TYPE_VALUE).replace("%feature%", feature.getEditorName())));
            } else {
                interact.gui.load();
            }
            return;
        }
    }

    /**
     * Each editor edits a copy: its values go to what it was made from, and so on up the parents
     * to the object, whose file is then written and loaded again. The object's own editor then goes
     * on from the object as loaded, so that Reset returns to what was saved.
     */
    @SuppressWarnings("unchecked")
    private void save(FeatureAbstract<?, ?> edited, Player player) {
        FeatureAbstract<?, ?> f = edited;
        f.reload();
        while (!(f instanceof NewSObject)) {
            f = (FeatureAbstract<?, ?>) f.getParent();
            f.reload();
        }
        NewSObject<?, ?, ?> object = (NewSObject<?, ?, ?>) f;
        SObjectWithFileLoader<?> loader = loader(object);
        File file = object.getFile();
        // Written over the file as it is, so the keys that no feature reads are kept.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        object.save(config);
        try {
            config.save(file);
        } catch (IOException e) {
            loader.getSPlugin().getPlugin().getLogger().severe("Couldn't save " + file + ": " + e.getMessage());
            return;
        }
        loader.reloadObjectFromFile(object.getId());
        player.sendMessage(StringConverter.coloredString(TM.g(Text.EDITOR_SAVED)));
        if (edited == object) {
            loader.getObject(object.getId()).ifPresent(saved -> startEditing(player, (T) saved));
        }
    }

    /** The loader of the object that the feature belongs to: the one whose folder holds its file. */
    private static SObjectWithFileLoader<?> loader(FeatureAbstract<?, ?> f) {
        while (!(f instanceof NewSObject)) {
            f = (FeatureAbstract<?, ?>) f.getParent();
        }
        String path = ((NewSObject<?, ?, ?>) f).getFile().getPath();
        for (SObjectWithFileLoader<?> loader : SObjectWithFileLoader.getLoaders()) {
            if (path.startsWith(loader.getConfigsPath())) {
                return loader;
            }
        }
        return null;
    }
}
