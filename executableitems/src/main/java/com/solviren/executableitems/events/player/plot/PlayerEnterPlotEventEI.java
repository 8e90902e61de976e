package com.solviren.executableitems.events.player.plot;

/**
 * Built when PlotSquared is present, for players entering a plot; it follows no plot yet.
 */
public class PlayerEnterPlotEventEI {
}
