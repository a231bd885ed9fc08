package com.melsatec.queen.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamePrefsTest {

    @Test
    public void gameModeFollowsTheOpeningRules() {
        assertEquals("nothing stored", 6, GamePrefs.getGameMode());
        GamePrefs.setCanPlayerOpenOn1(true);
        assertEquals(1, GamePrefs.getGameMode());
        GamePrefs.setCanPlayerOpenOn6(true);
        assertEquals(16, GamePrefs.getGameMode());
        GamePrefs.setCanPlayerOpenOn1(false);
        assertEquals(6, GamePrefs.getGameMode());
    }

    @Test
    public void tutorialFlagReadsBackOnceSet() {
        GamePrefs.setTutorialShown();
        assertTrue(GamePrefs.isTutorialShown());
    }
}
