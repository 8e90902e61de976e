/*
 * Defines one configurable custom item: a tree of feature objects that is loaded from and saved to
 * a YAML section, edited in menus, cloned, and turned into Bukkit ItemStacks. reset builds every
 * feature with its defaults and this item as owner. getFeatures picks which of them take part in
 * load and save, from the current material and server version. buildItem hands the base stack,
 * owner and usage to ExecutableItemObject, which writes the item data and lore. The cooldown
 * helpers pass requests to the item's ActivatorEIFeature activators, matched by id ignoring case
 * where an id is given.
 */
package com.solviren.executableitems.executableitems;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.configs.api.PlaceholderAPI;
import com.solviren.executableitems.editor.ExecutableItemsEditor;
import com.solviren.executableitems.executableitems.activators.ActivatorEIFeature;
import com.solviren.executableitems.features.nbttags.NBTTags;
import com.solviren.executableitems.features.recognition.ListRecognitionFeature;
import com.solviren.score.SCore;
import com.solviren.score.api.executableitems.config.ExecutableItemInterface;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.features.custom.activators.group.ActivatorsFeature;
import com.solviren.score.features.custom.attributes.group.AttributesGroupFeature;
import com.solviren.score.features.custom.bannersettings.BannerSettingsFeature;
import com.solviren.score.features.custom.cancelevents.CancelEventFeatures;
import com.solviren.score.features.custom.drop.DropFeatures;
import com.solviren.score.features.custom.drop.glowdrop.GlowDropManager;
import com.solviren.score.features.custom.enchantments.group.EnchantmentsGroupFeature;
import com.solviren.score.features.custom.givefirstjoin.GiveFirstJoinFeatures;
import com.solviren.score.features.custom.headfeatures.HeadFeatures;
import com.solviren.score.features.custom.hiders.Hiders;
import com.solviren.score.features.custom.potionsettings.PotionSettingsFeature;
import com.solviren.score.features.custom.restrictions.Restrictions;
import com.solviren.score.features.custom.useperday.UsePerDayFeature;
import com.solviren.score.features.custom.variables.base.group.VariablesGroupFeature;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColorIntegerFeature;
import com.solviren.score.features.types.ColoredStringFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.features.types.MaterialFeature;
import com.solviren.score.features.types.list.ListColoredStringFeature;
import com.solviren.score.features.types.list.ListWorldFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.NewSObject;
import com.solviren.score.sobject.menu.NewSObjectsManagerEditor;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.DynamicMeta;
import com.solviren.score.utils.FixedMaterial;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.strings.StringConverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExecutableItem extends NewSObject<ExecutableItem, ExecutableItemEditor, ExecutableItemEditorManager> implements ExecutableItemInterface {

    /**
     * Feature fields are created in reset and replaced through the setters by clone and reload, so
     * other code must not keep a reference across those calls.
     */
    ColoredStringFeature displayName;
    ListColoredStringFeature lore;
    MaterialFeature material;
    BooleanFeature glow;
    BooleanFeature disableStack;
    BooleanFeature keepItemOnDeath;
    BooleanFeature canBeUsedOnlyByTheOwner;
    BooleanFeature storeItemInfo;
    BooleanFeature unbreakable;
    IntegerFeature usage;
    IntegerFeature usageLimit;
    UsePerDayFeature usePerDay;
    IntegerFeature customModelData;
    IntegerFeature durability;
    DropFeatures dropFeatures;
    Hiders hiders;
    EnchantmentsGroupFeature enchantments;
    AttributesGroupFeature attributes;
    GiveFirstJoinFeatures giveFirstJoin;
    Restrictions restrictions;
    CancelEventFeatures cancelEventFeatures;
    /**
     * Key used in permission nodes, in the description, in the per-day usage feature and in the
     * NBT load.
     */
    private String id;
    /**
     * Filesystem path read by getFile; when the file is missing, getFile may return a different
     * file found by id.
     */
    private String path;
    private ActivatorsFeature activatorsFeature;
    private HeadFeatures headFeatures;
    private PotionSettingsFeature potionSettings;
    private ListWorldFeature disabledWorlds;
    private ColorIntegerFeature armorColor;
    private ColorIntegerFeature fireworkColor;
    private BannerSettingsFeature bannerSettings;
    private ListRecognitionFeature recognitions;
    private VariablesGroupFeature variables;

    /**
     * Filled only through setTags or by callers of getTags; load and save do not touch it.
     */
    private Map<String, String> tags;
    /**
     * Loaded and saved outside the getFeatures loop, after every listed feature has run.
     */
    private NBTTags nbt;

    /**
     * reset runs after id and path are assigned, because it passes id to UsePerDayFeature; calling
     * it earlier would build that feature with a null id.
     */
    public ExecutableItem(FeatureParentInterface parent, String id, String path) {
        super(parent, "EI", "EI", new String[]{}, Material.EMERALD);
        this.id = id;
        this.path = path;
        reset();
    }

    /**
     * Parentless variant; the same rule holds that id must be set before reset.
     */
    public ExecutableItem(String id, String path) {
        super("EI", "EI", new String[]{}, Material.EMERALD);
        this.id = id;
        this.path = path;
        reset();
    }

    /**
     * Returns the negation of the plugin's isLotOfWork flag; save writes that same negated value
     * under config_update.
     */
    public boolean isPremium() {
        return !ExecutableItems.plugin.isLotOfWork();
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Changes only the field; features built in reset keep the id they were given, and the file
     * path is unchanged.
     */
    public void setId(String newId) {
        id = newId;
    }

    public String getPath() {
        return path;
    }

    /**
     * Builds menu lines with section-sign colour codes: id, path, then one line per activator id
     * in the order the activators map returns them.
     */
    public List<String> getDescription() {
        List<String> description = new ArrayList<>();
        description.add("§7ID: §f" + id);
        description.add("§7Path: §f" + path);
        description.add("§7Activators: ");
        for (NewSActivator activator : activatorsFeature.getActivators().values()) {
            description.add("§7- " + activator.getId());
        }
        return description;
    }

    /*
     * The order in here defines the order of the loading/saving of the features
     */
    @Override
    public List<FeatureInterface> getFeatures() {
        // The list is rebuilt on every call from the current material, so its contents change as
        // soon as the material changes.
        List<FeatureInterface> features = new ArrayList<>(Arrays.asList(displayName, lore, material, glow, disableStack,
                keepItemOnDeath, canBeUsedOnlyByTheOwner, storeItemInfo, unbreakable, usage, usageLimit, usePerDay,
                durability, dropFeatures, hiders, enchantments, giveFirstJoin, restrictions, cancelEventFeatures,
                disabledWorlds, variables, activatorsFeature, recognitions));
        // Material-specific features follow an else-if chain, so at most one of head, potion,
        // armour colour or banner settings is added, with the head checked first. For example,
        // LEATHER_HELMET adds only armorColor.
        Material mat = material.getValue().get();
        // Head settings apply only when the head material resolved by FixedMaterial is not
        // BARRIER.
        if (mat.equals(FixedMaterial.getHead()) && !FixedMaterial.getHead().equals(Material.BARRIER)) {
            features.add(headFeatures);
        } else if (mat.equals(Material.POTION) || (!SCore.is1v11Less() && (mat.equals(Material.SPLASH_POTION) || mat.equals(Material.LINGERING_POTION)))
                || mat.equals(FixedMaterial.getMaterial(Arrays.asList("TIPPED_ARROW")))) {
            features.add(potionSettings);
        } else if (mat.equals(Material.LEATHER_BOOTS) || mat.equals(Material.LEATHER_CHESTPLATE) || mat.equals(Material.LEATHER_LEGGINGS) ||
                mat.equals(Material.LEATHER_HELMET) || (!SCore.is1v13Less() && mat.equals(Material.LEATHER_HORSE_ARMOR))) {
            features.add(armorColor);
        } else if (mat.toString().contains("BANNER") || mat.toString().contains("SHIELD")) {
            features.add(bannerSettings);
        }
        // Firework colour is checked outside the chain, so it can be added on its own, and only
        // from 1.12 onward.
        if (!SCore.is1v12Less() && mat.equals(Material.FIREWORK_STAR))
            features.add(fireworkColor);
        // Attributes and custom model data are listed only from 1.13 onward, so older servers
        // neither load nor save them.
        if (!SCore.is1v13Less()) {
            features.add(attributes);
            features.add(customModelData);
        }
        return features;
    }

    @Override
    public String getParentInfo() {
        return "(Item: " + id + ")";
    }

    @Override
    public ConfigurationSection getConfigurationSection() {
        // Reads the file fresh on each call, so later edits to the returned section are not
        // written back on their own.
        return YamlConfiguration.loadConfiguration(getFile());
    }

    @Override
    public File getFile() {
        // When the path exists it is returned unchanged, without checking that it is a file.
        File file = new File(path);
        if (!file.exists()) {
            try {
                // An empty file is created at the stored path first, then the loader is asked to
                // find the file that holds this id; its answer becomes the return value.
                new File(path).createNewFile();
                file = ExecutableItemLoader.getInstance().searchFileOfObject(id);
            } catch (IOException ignored) {
                // When the file cannot be created, the caller gets null instead of an exception.
                return null;
            }
        }
        return file;
    }

    public void reload() {
        ExecutableItem item;
        // Only when the parent is itself an ExecutableItem: its feature fields are pointed at this
        // item's feature objects, so both share the same instances. The parent's id, path, nbt and
        // tags stay as they were.
        if (getParent() instanceof ExecutableItem) {
            item = (ExecutableItem) getParent();
            item.setActivatorsFeature((activatorsFeature));
            item.setDisplayName((displayName));
            item.setLore((lore));
            item.setMaterial((material));
            item.setHeadFeatures(headFeatures);
            item.setGlow((glow));
            item.setDisableStack((disableStack));
            item.setKeepItemOnDeath((keepItemOnDeath));
            item.setCanBeUsedOnlyByTheOwner(canBeUsedOnlyByTheOwner);
            item.setStoreItemInfo((storeItemInfo));
            item.setUnbreakable((unbreakable));
            item.setUsage((usage));
            item.setUsageLimit((usageLimit));
            item.setUsePerDay(usePerDay);
            item.setCustomModelData((customModelData));
            item.setDurability(durability);
            item.setDropFeatures((dropFeatures));
            item.setHiders(hiders);
            item.setEnchantments(enchantments);
            item.setAttributes(attributes);
            item.setGiveFirstJoin(giveFirstJoin);
            item.setRestrictions(restrictions);
            item.setCancelEventFeatures(cancelEventFeatures);
            item.setPotionSettings(potionSettings);
            item.setDisabledWorlds(disabledWorlds);
            item.setArmorColor(armorColor);
            item.setFireworkColor(fireworkColor);
            item.setBannerSettings(bannerSettings);
            item.setVariables(variables);
            item.setRecognitions(recognitions);
        }
    }

    @Override
    public ExecutableItem clone(FeatureParentInterface parent) {

        // The new item runs reset in its constructor, then every default feature is replaced by a
        // copy owned by the clone.
        ExecutableItem clone = new ExecutableItem(this, id, path);

        clone.setActivatorsFeature((activatorsFeature).clone(clone));
        clone.setDisplayName((displayName).clone(clone));
        clone.setLore((lore).clone(clone));
        clone.setMaterial((material).clone(clone));
        clone.setHeadFeatures(headFeatures.clone(clone));
        clone.setGlow((glow).clone(clone));
        clone.setDisableStack((disableStack).clone(clone));
        clone.setKeepItemOnDeath((keepItemOnDeath).clone(clone));
        clone.setCanBeUsedOnlyByTheOwner(canBeUsedOnlyByTheOwner.clone(clone));
        clone.setStoreItemInfo((storeItemInfo).clone(clone));
        clone.setUnbreakable((unbreakable).clone(clone));
        clone.setUsage((usage).clone(clone));
        clone.setUsageLimit((usageLimit).clone(clone));
        clone.setUsePerDay(usePerDay.clone(clone));
        clone.setCustomModelData((customModelData).clone(clone));
        clone.setDurability(durability.clone(clone));
        clone.setDropFeatures((dropFeatures).clone(clone));
        clone.setHiders(hiders.clone(clone));
        clone.setEnchantments(enchantments.clone(clone));
        clone.setAttributes(attributes.clone(clone));
        clone.setGiveFirstJoin(giveFirstJoin.clone(clone));
        clone.setRestrictions(restrictions.clone(clone));
        clone.setCancelEventFeatures(cancelEventFeatures.clone(clone));
        clone.setPotionSettings((potionSettings).clone(clone));
        clone.setDisabledWorlds((disabledWorlds).clone(clone));
        clone.setArmorColor((armorColor).clone(clone));
        clone.setFireworkColor((fireworkColor).clone(clone));
        clone.setBannerSettings(bannerSettings.clone(clone));
        clone.setVariables((variables).clone(clone));
        clone.setRecognitions((recognitions).clone(clone));
        // The NBT object is passed by reference, so the clone and the source share it; tags stay
        // the empty map made by the clone's reset.
        clone.setNbt(nbt);

        return clone;
    }

    @Override
    public void openEditor(@NotNull Player player) {
        // Opens this item in the per-item editor manager.
        ExecutableItemEditorManager.getInstance().startEditing(player, this);
    }

    public void openBackEditor(@NotNull Player player) {
        // Goes back to the shared object-list editor with a new ExecutableItemsEditor, not to this
        // item.
        NewSObjectsManagerEditor.getInstance().startEditing(player, new ExecutableItemsEditor());
    }

    @Override
    public List<String> load(SPlugin sPlugin, ConfigurationSection config, boolean b) {
        // Errors from every feature are gathered and returned; none of them stops the load.
        List<String> errors = new ArrayList<>();

        // getFeatures is evaluated before the material feature loads, so its material-specific
        // entries reflect the previous material (STONE after reset), not the one in config.
        for (FeatureInterface f : getFeatures()) {
            errors.addAll(f.load(sPlugin, config, b));
        }

        // The material is read again after the loop so the feature matching the newly loaded
        // material is loaded here; the chain mirrors the one in getFeatures. For example, a config
        // with material POTION loads potionSettings here, even though the list used above was
        // built for STONE.
        Material mat = material.getValue().get();
        if (mat.equals(FixedMaterial.getHead()) && !FixedMaterial.getHead().equals(Material.BARRIER)) {
            errors.addAll(headFeatures.load(sPlugin, config, b));
        } else if (mat.equals(Material.POTION) || (!SCore.is1v11Less() && (mat.equals(Material.SPLASH_POTION) || mat.equals(Material.LINGERING_POTION)))
                || mat.equals(FixedMaterial.getMaterial(Arrays.asList("TIPPED_ARROW")))) {
            errors.addAll(potionSettings.load(sPlugin, config, b));
        } else if (mat.equals(Material.LEATHER_BOOTS) || mat.equals(Material.LEATHER_CHESTPLATE) || mat.equals(Material.LEATHER_LEGGINGS) ||
                mat.equals(Material.LEATHER_HELMET) || (!SCore.is1v13Less() && mat.equals(Material.LEATHER_HORSE_ARMOR))) {
            errors.addAll(armorColor.load(sPlugin, config, b));
        } else if (mat.toString().contains("BANNER") || mat.toString().contains("SHIELD")) {
            errors.addAll(bannerSettings.load(sPlugin, config, b));
        }

       if (!SCore.is1v12Less() && mat.equals(Material.FIREWORK_STAR))
           errors.addAll(fireworkColor.load(sPlugin, config, b));

        // NBT data is loaded after the features, with the item id passed along for its own use.
        nbt.load(config, errors, b, id);
        // A usage of 0 is stored as 1 with the usage line hidden. For example, a config saying
        // usage 0 leaves usage at 1 and hideUsage at true after load.
        if(usage.getValue().get() == 0){
            usage.setValue(Optional.of(1));
            hiders.getHideUsage().setValue(true);
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        // Only the features in the current getFeatures list are written. A STONE item, for
        // example, writes no potionSettings or armorColor keys.
        for (FeatureInterface f : getFeatures()) {
            f.save(config);
        }
        nbt.save(config);
        // Both flags are written on every save, after the features and the NBT data.
        config.set("config_5", true);

        config.set("config_update", !ExecutableItems.plugin.isLotOfWork());
    }

    @Override
    public ExecutableItem getValue() {
        return this;
    }

    @Override
    public ExecutableItem initItemParentEditor(GUI gui, int slot) {
        return null;
    }

    public void updateItemParentEditor(GUI gui) {

    }

    public void reset() {
        // Every feature is recreated here, which drops all values loaded earlier; constructors
        // call this before anything else touches the features.
        activatorsFeature = new ActivatorsFeature(this, new ActivatorEIFeature(null, "null"));
        displayName = new ColoredStringFeature(this, "name", Optional.of("&eDefault name"), "Custom name",
                new String[]{"&7&oThe custom name of the item"}, Material.NAME_TAG, false, false);
        lore = new ListColoredStringFeature(this, "lore", new ArrayList<>(Arrays.asList("&b&oDefault lore")),
                "Lore", new String[]{"&7&oThe custom lore of the item"}, Material.PAPER, false, false, Optional.empty());
        material = new MaterialFeature(this, "material", Optional.of(Material.STONE), "Material",
                new String[]{"&7&oThe material of the item"}, Material.STONE, false);
        headFeatures = new HeadFeatures(this);
        glow = new BooleanFeature(this, "glow", false, "Item glow",
                new String[]{"&7&oItem glowing effect", "&4⚠ &cIt adds an useless enchant", "&c+ hide enchants"}, Material.BEACON, false, false);
        disableStack = new BooleanFeature(this, "disableStack", false, "Disable stack",
                new String[]{"&7&oDisable the stacking of the item"}, Material.LEVER, true, false);
        keepItemOnDeath = new BooleanFeature(this, "keepItemOnDeath", false, "Keep item on death",
                new String[]{"&7&oKeep the item on death"}, Material.BONE, false, false);
        canBeUsedOnlyByTheOwner= new BooleanFeature(this, "canBeUsedOnlyByTheOwner", false, "Can be used only by the owner",
                new String[]{"&7&oCan be used only by the owner", "&4⚠ &cRequire Store item info on &atrue"}, Material.LEVER, true, false);
        storeItemInfo = new BooleanFeature(this, "storeItemInfo", false, "Store item info",
                new String[]{"&7&oStore the owner info", "&7&ointo the item"}, Material.LEVER, true, false);
        unbreakable = new BooleanFeature(this, "unbreakable", false, "Unbreakable",
                new String[]{"&7&oUnbreakable item"}, Material.BEDROCK, false, false);
        // Default usage is 0, which load turns into 1 with the usage line hidden.
        usage = new IntegerFeature(this, "usage", Optional.of(0), "Usage",
                new String[]{"&7&oUsage of the item", "&a-1 &7&o= Infinite"}, Material.BUCKET, false);
        // A default usage limit of -1.
        usageLimit= new IntegerFeature(this, "usageLimit", Optional.of(-1), "Usage limit",
                new String[]{"&7&oUsage limit of the item", "&7&oUsage can't be increased above this value"}, Material.BUCKET, true);
        // Depends on id being assigned before reset runs.
        usePerDay = new UsePerDayFeature(this, id);
        customModelData = new IntegerFeature(this, "customModelData", Optional.empty(),"Custom model data",
                new String[]{"&7&oCustom model data of the item", "&7&o(Custom texture)", "&2✔ &a&oTutorial in the wiki !"}, FixedMaterial.getMaterial(Arrays.asList("BLUE_GLAZED_TERRACOTTA")), true);
        durability = new IntegerFeature(this, "durability", Optional.empty(), "Durability",
                new String[]{"&7&oDurability of the item"}, Material.ANVIL, false);
        dropFeatures = new DropFeatures(this);
        hiders = new Hiders(this);
        enchantments = new EnchantmentsGroupFeature(this, false);
        attributes = new AttributesGroupFeature(this, false);
        giveFirstJoin = new GiveFirstJoinFeatures(this);
        // Restriction defaults come from the general config at the moment reset runs.
        restrictions= new Restrictions(this, GeneralConfig.getInstance().getRestrictionsDefaultValues());
        cancelEventFeatures = new CancelEventFeatures(this);
        // A fresh map and NBT container are made on each reset, so tags or NBT set earlier are
        // lost.
        tags = new HashMap<>();
        nbt = new NBTTags();
        potionSettings = new PotionSettingsFeature(this);
        disabledWorlds = new ListWorldFeature(this, "disabledWorlds", new ArrayList<>(), "Disabled worlds",
                new String[]{"&7&oDisabled worlds"}, FixedMaterial.getMaterial(Arrays.asList("GRASS_BLOCK", "GRASS")), false, false);
        armorColor = new ColorIntegerFeature(this, "armorColor", Optional.empty(),"Armor Color",
                new String[]{"&7&oThe color of the armor"}, Material.LEATHER_CHESTPLATE, false);
        fireworkColor = new ColorIntegerFeature(this, "fireworkColor", Optional.empty(),"Firework Color",
                new String[]{"&7&oThe color of the firework"}, FixedMaterial.getMaterial(Arrays.asList("FIREWORK_STAR", "FIREWORK_CHARGE")), false);
        bannerSettings = new BannerSettingsFeature(this);
        variables = new VariablesGroupFeature(this);
        recognitions = new ListRecognitionFeature(this, "recognitions", new ArrayList<>(), "Recognitions",
                new String[]{"&7&oRecognitions of the item"}, Material.PAPER, false);
    }

    public ItemStack addExecutableItemInfos(ItemStack itemStack, Optional<Player> playerOpt) {

        // Because a stack is supplied, buildItem skips setAmount and custom model data, so the
        // amount of 1 has no effect and the stack keeps its own count.
        return buildItem(1, playerOpt, Optional.empty(), Optional.ofNullable(itemStack), new HashMap<>());
    }

    public boolean hasItemPerm(@NotNull Player player, boolean b) {
        // Operators pass in both branches before any permission node is checked.
        if (player.isOp())
            return true;

        // The branch is chosen by PlaceholderAPI's isLotOfWork flag. Only this first branch
        // honours the negated node.
        if (!PlaceholderAPI.isLotOfWork()) {
            if (player.hasPermission("*"))
                return true;

            // Refused when the player holds none of the four allow nodes, or holds
            // "-ei.item.<id>". For example, a player with both ei.item.sword and -ei.item.sword is
            // refused for item sword.
            if (!(player.hasPermission("ExecutableItems.item." + id) || player.hasPermission("ei.item." + id)
                    || player.hasPermission("ExecutableItems.item.*") || player.hasPermission("ei.item.*"))
                    || player.hasPermission("-ei.item." + id)) {
                // The flag only controls whether the permission message is sent; the result is
                // false either way.
                if (b)
                    new SendMessage().sendMessage(player,
                            StringConverter.replaceVariable(
                                    MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.REQUIRE_PERMISSION),
                                    player.getName(), displayName.getValue().get(), "", 0));
                return false;
            }
        } else {
            // This branch has no negated-node check; any one of the four allow nodes or "*" is
            // enough.
            if (!player.hasPermission("ExecutableItems.item." + id) && !player.hasPermission("ei.item." + id)
                    && !player.hasPermission("ExecutableItems.item.*") && !player.hasPermission("ei.item.*")
                    && !player.hasPermission("*")) {
                if (b)
                    new SendMessage().sendMessage(player,
                            StringConverter.replaceVariable(
                                    MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.REQUIRE_PERMISSION),
                                    player.getName(), displayName.getValue().get(), "", 0));
                return false;
            }
        }
        return true;
    }

    public Item dropItem(Location location, int amount) {
        // Built with no owner and no usage override, then dropped in the world of the given
        // location.
        ItemStack iS = buildItem(amount, Optional.empty(), Optional.empty());
        Item r = location.getWorld().dropItem(location, iS);
        actionWhenDropped(r);
        return r;
    }

    public void actionWhenDropped(Item item) {
        // Adds a glow in the configured drop colour when glow drop is on.
        if (dropFeatures.getGlowDrop().getValue()) {
            GlowDropManager.getInstance().addGlow(item, dropFeatures.getDropColor().getValue().get());
        }
        if (dropFeatures.getDisplayNameDrop().getValue()) {
            // Shows the coloured display name above the dropped entity, or an empty name when no
            // display name is set.
            item.setCustomName(StringConverter.coloredString(getDisplayName().getValue().orElse("")));
            item.setCustomNameVisible(true);
        }
    }

    /**
     * Overloads fill in the missing arguments with empty values and an empty custom-value map,
     * then call the five-argument form.
     */
    public ItemStack buildItem(int amount, Optional<Integer> newUsage, Optional<Player> playerOpt, Map<String, String> customMaps) {
        return buildItem(amount, playerOpt, newUsage, Optional.empty(), customMaps);
    }

    public ItemStack buildItem(int amount, Optional<Integer> newUsage, Optional<Player> playerOpt) {
        return buildItem(amount, playerOpt, newUsage, Optional.empty(), new HashMap<>());
    }

    public ItemStack buildItem(int amount, Optional<Player> playerOpt) {
        return buildItem(amount, playerOpt, Optional.empty(), Optional.empty(), new HashMap<>());
    }

    @Nullable
    public NewSActivator getActivator(String activator) {
        // Case-insensitive match on activator id; the first match in map order wins, and null
        // means no activator has that id.
        for (NewSActivator acti : activatorsFeature.getActivators().values()) {
            if (acti.getId().equalsIgnoreCase(activator))
                return acti;
        }
        return null;
    }

    @Override
    public ActivatorsFeature getActivators() {
        return activatorsFeature;
    }

    public ItemStack buildItem(int amount, Optional<Player> playerOpt, Optional<Integer> newUsage, Optional<ItemStack> data, Map<String, String> customMaps) {

        ItemStack itemStack = null;
        // With no stack supplied, the base comes from the head settings or the material and takes
        // the requested amount. A supplied stack is used as-is and is the same object that gets
        // built on.
        if (!data.isPresent()) {
            itemStack = headFeatures.getHeadOr(material.getValue().get());
            itemStack.setAmount(amount);
        } else {
            itemStack = data.get();
        }
        UUID ownerUUID = null;
        if (playerOpt.isPresent())
            ownerUUID = playerOpt.get().getUniqueId();

        // A supplied usage replaces the configured one. For example, configured 5 with newUsage 2
        // builds the item with usage 2.
        int usage = this.usage.getValue().get();
        if (newUsage.isPresent())
            usage = newUsage.get();

        ExecutableItemObject ei = new ExecutableItemObject(itemStack, this, ownerUUID, usage);
        // build may return a new stack, so the variables step and the lore refresh act on its
        // result, not on the input.
        itemStack = ei.build();
        ei.getVariables().buildWithCustomValues(customMaps, itemStack, ownerUUID);
        // Lore is refreshed through DynamicMeta after the variable values are written, then the
        // changed meta is set back on the stack.
        DynamicMeta dynamicMeta = new DynamicMeta(itemStack.getItemMeta());
        ei.refreshLore(dynamicMeta);
        itemStack.setItemMeta(dynamicMeta.getMeta());

        // Servers older than 1.13 return here, so custom model data is never set on them.
        if (SCore.is1v13Less())
            return itemStack;
        ItemMeta meta = itemStack.getItemMeta();
        // Custom model data goes only on freshly built stacks, only when hasCustomModel is true,
        // and not on exactly 1.13.
        if (!data.isPresent() && hasCustomModel() && !SCore.is1v13()) {
            meta.setCustomModelData(customModelData.getValue().get());
        }

        // The meta is re-read after the lore step and set back even when no model data was
        // applied.
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    public boolean hasKeepItemOnDeath() {
        return keepItemOnDeath.getValue();
    }

    public void addCooldown(Player player, int delay, boolean isInTicks) {

        // Adds a per-player cooldown to every ActivatorEIFeature activator; other activator types
        // are skipped.
        for (NewSActivator activator : this.activatorsFeature.getActivators().values()) {
            if (activator instanceof ActivatorEIFeature) {
                ActivatorEIFeature activatorEI = (ActivatorEIFeature) activator;
                activatorEI.getCooldown().addCooldown(player, this, delay, isInTicks);
            }
        }

    }

    /**
     * Same as the per-player form, but stops after the first activator whose id matches ignoring
     * case; no match does nothing.
     */
    public void addCooldown(Player player, int delay, boolean isInTicks, String activatorId) {
        for (NewSActivator activator : this.activatorsFeature.getActivators().values()) {
            if (activator instanceof ActivatorEIFeature && activatorId.equalsIgnoreCase(activator.getId())) {
                ActivatorEIFeature activatorEI = (ActivatorEIFeature) activator;
                activatorEI.getCooldown().addCooldown(player, this, delay, isInTicks);
                break;
            }
        }
    }

    /**
     * Adds a cooldown shared by all players to every ActivatorEIFeature activator.
     */
    public void addGlobalCooldown(int delay, boolean isInTicks) {

        for (NewSActivator activator : this.activatorsFeature.getActivators().values()) {
            if (activator instanceof ActivatorEIFeature) {
                ActivatorEIFeature activatorEI = (ActivatorEIFeature) activator;
                activatorEI.getCooldown().addGlobalCooldown(delay, isInTicks);
            }
        }
    }

    public void addGlobalCooldown(int delay, boolean isInTicks, String activatorId) {

        for (NewSActivator activator : this.activatorsFeature.getActivators().values()) {
            // Only the first activator whose id matches ignoring case gets the global cooldown.
            if (activator instanceof ActivatorEIFeature && activatorId.equalsIgnoreCase(activator.getId())) {
                ActivatorEIFeature activatorEI = (ActivatorEIFeature) activator;
                activatorEI.getCooldown().addGlobalCooldown(delay, isInTicks);
                break;
            }
        }
    }

    public boolean hasCustomModel() {
        // True when a value is present and is not -4523; an empty value means no custom model
        // data.
        return customModelData.getValue().isPresent() && customModelData.getValue().get() != -4523;
    }

    public ColoredStringFeature getDisplayName() {
        return displayName;
    }

    public ListColoredStringFeature getLore() {
        return lore;
    }

    public MaterialFeature getMaterial() {
        return material;
    }

    public BooleanFeature getGlow() {
        return glow;
    }

    public BooleanFeature getDisableStack() {
        return disableStack;
    }

    public BooleanFeature getKeepItemOnDeath() {
        return keepItemOnDeath;
    }

    public BooleanFeature getCanBeUsedOnlyByTheOwner() {
        return canBeUsedOnlyByTheOwner;
    }

    public BooleanFeature getStoreItemInfo() {
        return storeItemInfo;
    }

    public BooleanFeature getUnbreakable() {
        return unbreakable;
    }

    public IntegerFeature getUsage() {
        return usage;
    }

    public IntegerFeature getUsageLimit() {
        return usageLimit;
    }

    public UsePerDayFeature getUsePerDay() {
        return usePerDay;
    }

    public IntegerFeature getCustomModelData() {
        return customModelData;
    }

    public IntegerFeature getDurability() {
        return durability;
    }

    public DropFeatures getDropFeatures() {
        return dropFeatures;
    }

    public Hiders getHiders() {
        return hiders;
    }

    public EnchantmentsGroupFeature getEnchantments() {
        return enchantments;
    }

    public AttributesGroupFeature getAttributes() {
        return attributes;
    }

    public GiveFirstJoinFeatures getGiveFirstJoin() {
        return giveFirstJoin;
    }

    public Restrictions getRestrictions() {
        return restrictions;
    }

    public CancelEventFeatures getCancelEventFeatures() {
        return cancelEventFeatures;
    }

    /**
     * The owner rule as the activators read it: the cancel setting, and the activators that run
     * for anyone, are kept with the cancel-event features.
     */
    public CancelEventFeatures getCanBeUsedOnlyByTheOwnerFeatures() {
        return cancelEventFeatures;
    }

    public ActivatorsFeature getActivatorsFeature() {
        return activatorsFeature;
    }

    public HeadFeatures getHeadFeatures() {
        return headFeatures;
    }

    public PotionSettingsFeature getPotionSettings() {
        return potionSettings;
    }

    public ListWorldFeature getDisabledWorlds() {
        return disabledWorlds;
    }

    public ColorIntegerFeature getArmorColor() {
        return armorColor;
    }

    public ColorIntegerFeature getFireworkColor() {
        return fireworkColor;
    }

    public BannerSettingsFeature getBannerSettings() {
        return bannerSettings;
    }

    public ListRecognitionFeature getRecognitions() {
        return recognitions;
    }

    public VariablesGroupFeature getVariables() {
        return variables;
    }

    /**
     * Returns the live map, so changes made by the caller show up in this item.
     */
    public Map<String, String> getTags() {
        return tags;
    }

    /**
     * The returned object is the one a clone shares, so changes through it reach the clone too.
     */
    public NBTTags getNbt() {
        return nbt;
    }

    public void setDisplayName(ColoredStringFeature displayName) {
        this.displayName = displayName;
    }

    public void setLore(ListColoredStringFeature lore) {
        this.lore = lore;
    }

    public void setMaterial(MaterialFeature material) {
        this.material = material;
    }

    public void setGlow(BooleanFeature glow) {
        this.glow = glow;
    }

    public void setDisableStack(BooleanFeature disableStack) {
        this.disableStack = disableStack;
    }

    public void setKeepItemOnDeath(BooleanFeature keepItemOnDeath) {
        this.keepItemOnDeath = keepItemOnDeath;
    }

    public void setCanBeUsedOnlyByTheOwner(BooleanFeature canBeUsedOnlyByTheOwner) {
        this.canBeUsedOnlyByTheOwner = canBeUsedOnlyByTheOwner;
    }

    public void setStoreItemInfo(BooleanFeature storeItemInfo) {
        this.storeItemInfo = storeItemInfo;
    }

    public void setUnbreakable(BooleanFeature unbreakable) {
        this.unbreakable = unbreakable;
    }

    public void setUsage(IntegerFeature usage) {
        this.usage = usage;
    }

    public void setUsageLimit(IntegerFeature usageLimit) {
        this.usageLimit = usageLimit;
    }

    public void setUsePerDay(UsePerDayFeature usePerDay) {
        this.usePerDay = usePerDay;
    }

    public void setCustomModelData(IntegerFeature customModelData) {
        this.customModelData = customModelData;
    }

    public void setDurability(IntegerFeature durability) {
        this.durability = durability;
    }

    public void setDropFeatures(DropFeatures dropFeatures) {
        this.dropFeatures = dropFeatures;
    }

    public void setHiders(Hiders hiders) {
        this.hiders = hiders;
    }

    public void setEnchantments(EnchantmentsGroupFeature enchantments) {
        this.enchantments = enchantments;
    }

    public void setAttributes(AttributesGroupFeature attributes) {
        this.attributes = attributes;
    }

    public void setGiveFirstJoin(GiveFirstJoinFeatures giveFirstJoin) {
        this.giveFirstJoin = giveFirstJoin;
    }

    public void setRestrictions(Restrictions restrictions) {
        this.restrictions = restrictions;
    }

    public void setCancelEventFeatures(CancelEventFeatures cancelEventFeatures) {
        this.cancelEventFeatures = cancelEventFeatures;
    }

    /**
     * Moves only the stored path; nothing is copied or deleted on disk.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The activators are replaced without being re-parented; the given object keeps the owner it
     * was built with.
     */
    public void setActivatorsFeature(ActivatorsFeature activatorsFeature) {
        this.activatorsFeature = activatorsFeature;
    }

    public void setHeadFeatures(HeadFeatures headFeatures) {
        this.headFeatures = headFeatures;
    }

    public void setPotionSettings(PotionSettingsFeature potionSettings) {
        this.potionSettings = potionSettings;
    }

    public void setDisabledWorlds(ListWorldFeature disabledWorlds) {
        this.disabledWorlds = disabledWorlds;
    }

    public void setArmorColor(ColorIntegerFeature armorColor) {
        this.armorColor = armorColor;
    }

    public void setFireworkColor(ColorIntegerFeature fireworkColor) {
        this.fireworkColor = fireworkColor;
    }

    public void setBannerSettings(BannerSettingsFeature bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    public void setRecognitions(ListRecognitionFeature recognitions) {
        this.recognitions = recognitions;
    }

    public void setVariables(VariablesGroupFeature variables) {
        this.variables = variables;
    }

    /**
     * Keeps the given map itself rather than a copy.
     */
    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    /**
     * Keeps the reference given; clone relies on this to share one NBT object.
     */
    public void setNbt(NBTTags nbt) {
        this.nbt = nbt;
    }
}
