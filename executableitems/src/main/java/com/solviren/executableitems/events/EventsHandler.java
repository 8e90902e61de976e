/*
 * Registers the plugin's Bukkit listeners with the server's plugin manager. getInstance lazily
 * creates one shared handler. setup must run before setupEvents, because setupEvents reads main
 * and would throw a NullPointerException while it is still null. SCore version checks decide which
 * variant of several listeners is registered.
 */
package com.solviren.executableitems.events;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.editor.EditorInteractionsListener;
import com.solviren.executableitems.events.antidupe.AntiDupe;
import com.solviren.executableitems.events.autoowner.AutoOwnerEvt;
import com.solviren.executableitems.events.block.BlockEvt;
import com.solviren.executableitems.events.entity.EntityEvt;
import com.solviren.executableitems.events.inventory.InventoryEvt;
import com.solviren.executableitems.events.item.ItemEnterInventoryListener;
import com.solviren.executableitems.events.item.ItemEnterInventoryListener1v12Plus;
import com.solviren.executableitems.events.player.PlayerEvt;
import com.solviren.executableitems.events.player.PlayerFirstJoin;
import com.solviren.executableitems.events.player.plot.PlayerEnterPlotEventEI;
import com.solviren.executableitems.events.player.plot.PlayerLeavePlotEventEI;
import com.solviren.executableitems.events.projectiles.ProjectileLaunchEvent;
import com.solviren.executableitems.events.restrictions.ItemDamageEvent;
import com.solviren.executableitems.events.restrictions.ResctrictionsEvt;
import com.solviren.executableitems.events.restrictions.Restrictions1v8Events;
import com.solviren.executableitems.events.restrictions.Restrictions1v8PlusEvents;
import com.solviren.score.SCore;

public class EventsHandler {

    private static EventsHandler instance;


    /**
     * Plugin that owns every registered listener; it stays null until setup is called.
     */
    private ExecutableItems main;

    public EventsHandler() {
    }

    public static EventsHandler getInstance() {
        if (instance == null) {
            instance = new EventsHandler();
        }
        return instance;
    }

    /**
     * Stores the plugin and then registers everything. Calling it a second time would register a
     * second set of listener objects, so each event would be handled twice.
     */
    public void setup(ExecutableItems main) {
        this.main = main;
        setupEvents();
    }


    public void setupEvents() {

        main.getServer().getPluginManager().registerEvents(new PlayerFirstJoin(), main);
        // PlayerDeath is registered through its shared instance, while every other listener here
        // is a new object.
        main.getServer().getPluginManager().registerEvents(PlayerDeath.getInstance(), main);

        // Listeners for newer servers are chosen by version. DropEvent below is registered on
        // every version. Only one of the two entity and block drop listeners is registered:
        // together they would run the drop action twice.
        if(!SCore.is1v12Less()) {
            main.getServer().getPluginManager().registerEvents(new DropEventAbove1v12(), main);
        }
        else if(!SCore.is1v11Less()) {
            // Reached only when is1v12Less is true and is1v11Less is false. When both are true,
            // neither extra drop listener is registered and only DropEvent handles drops.
            main.getServer().getPluginManager().registerEvents(new DropEventNot1v8(), main);
        }
        main.getServer().getPluginManager().registerEvents(new DropEvent(), main);

        // The same is1v11Less check chooses between the newer pickup-limit and restriction
        // listeners and the 1v8 ones. AntiDupe and MultipleUsagesFuelEvent have no older
        // counterpart, so they are only registered in this branch.
        if(!SCore.is1v11Less()) {
            main.getServer().getPluginManager().registerEvents(new PlayerPickupLimit(), main);
            main.getServer().getPluginManager().registerEvents(new Restrictions1v8PlusEvents(), main);
            main.getServer().getPluginManager().registerEvents(new AntiDupe(), main);
            main.getServer().getPluginManager().registerEvents(new MultipleUsagesFuelEvent(), main);
        }
        else{
            main.getServer().getPluginManager().registerEvents(new PlayerPickupLimit1v8(), main);
            main.getServer().getPluginManager().registerEvents(new Restrictions1v8Events(), main);
        }
        // Registered on every version, alongside whichever restriction variant was chosen above.
        main.getServer().getPluginManager().registerEvents(new ResctrictionsEvt(), main);

        main.getServer().getPluginManager().registerEvents(new PlayerChangedWorldEvt(), main);
        // The plot listeners are only constructed and are never passed to registerEvents here.
        // They are created only when SCore reports PlotSquared.
        if (SCore.hasPlotSquared) {
            new PlayerEnterPlotEventEI();
            new PlayerLeavePlotEventEI();
        }

        main.getServer().getPluginManager().registerEvents(new PlayerEvt(), main);
        main.getServer().getPluginManager().registerEvents(new BlockEvt(), main);
        main.getServer().getPluginManager().registerEvents(new EntityEvt(), main);
        main.getServer().getPluginManager().registerEvents(new InventoryEvt(), main);
        main.getServer().getPluginManager().registerEvents(new ProjectileLaunchEvent(), main);
        main.getServer().getPluginManager().registerEvents(new AutoOwnerEvt(), main);
        // One of the two, or each click would fire EI_ENTER_IN_THE_PLAYER_INVENTORY twice.
        main.getServer().getPluginManager().registerEvents(SCore.is1v11Less() ? new ItemEnterInventoryListener() : new ItemEnterInventoryListener1v12Plus(), main);
        main.getServer().getPluginManager().registerEvents(new ItemDamageEvent(), main);

        main.getServer().getPluginManager().registerEvents(new EditorInteractionsListener(), main);
    }
}
