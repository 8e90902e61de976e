package com.solviren.score.utils;

/**
 * Number checks for the texts players and the console type.
 */
public class NTools {

    /** A whole number, negative ones included (a change of usage can be -2). */
    public static boolean isNumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
