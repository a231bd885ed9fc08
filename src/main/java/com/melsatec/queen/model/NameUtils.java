package com.melsatec.queen.model;

import java.util.Random;

/**
 * Names for the opponent of a public match that no one joined: the computer game shows it on the
 * opponent's label and, when it wins, as the winner.
 */
public class NameUtils {

    private static final String[] NAMES = {"Alex", "Sam", "Chris", "Robin", "Kim", "Jordan"};

    public static String getPlayerName() {
        return NAMES[new Random().nextInt(NAMES.length)];
    }
}
