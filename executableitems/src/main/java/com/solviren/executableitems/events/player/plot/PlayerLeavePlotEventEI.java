package com.solviren.executableitems.events.player.plot;

/**
 * Built when PlotSquared is present, for players leaving a plot; it follows no plot yet.
 */
public class PlayerLeavePlotEventEI {
}
