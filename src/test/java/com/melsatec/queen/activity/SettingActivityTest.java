/*
 * Robolectric tests that SettingActivity's opening-number checkboxes, player names and sound
 * toggle reach GamePrefs. The checkboxes and names are stored only when the activity pauses, while
 * the sound toggle is stored on each click.
 */
package com.melsatec.queen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void openingRulesKeepOneCheckedAndAreStoredOnPause() {
        // setup() runs the activity through create, start and resume, so the screen shows its
        // stored defaults: open on 6 only.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        CheckBox on1 = activity.findViewById(R.id.rb1);
        CheckBox on6 = activity.findViewById(R.id.rb6);
        assertFalse(on1.isChecked());
        assertTrue(on6.isChecked());

        // Unchecking a box that is the only one checked checks the other, so at least one opening
        // rule is always on.
        on6.setChecked(false);
        assertTrue("unchecking the last rule checks the other", on1.isChecked());
        on1.setChecked(false);
        assertTrue(on6.isChecked());
        // Traced: on6 off turns on1 on, on1 off turns on6 on, on6 off turns on1 on again, ending
        // with on1 checked and on6 unchecked.
        on6.setChecked(false);

        // The prefs are read only after pause, so these asserts show the rules are written in
        // onPause, including game mode 1 for the open-on-1-only case.
        controller.pause();
        assertTrue(GamePrefs.getCanPlayerOpenOn1());
        assertFalse(GamePrefs.getCanPlayerOpenOn6());
        assertEquals(1, GamePrefs.getGameMode());
    }

    @Test
    public void namesAreStoredOnPauseWithDefaultsForEmptyFields() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_p1)).setText("Ann");
        ((EditText) activity.findViewById(R.id.et_pc)).setText("Robo");

        // Only two fields were filled; the other names fall back to "Player2" to "Player4" on
        // pause.
        controller.pause();
        assertEquals("Ann", GamePrefs.getPlayer1Name());
        assertEquals("Player2", GamePrefs.getPlayer2Name());
        assertEquals("Player3", GamePrefs.getPlayer3Name());
        assertEquals("Player4", GamePrefs.getPlayer4Name());
        assertEquals("Robo", GamePrefs.getComputerName());
    }

    @Test
    public void soundToggleIsStored() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton sound = activity.findViewById(R.id.btn_sound);
        assertTrue(sound.isChecked());

        // No pause is needed here: each click stores the new sound state at once.
        sound.performClick();
        assertFalse(GamePrefs.isSoundEnabled());
        sound.performClick();
        assertTrue(GamePrefs.isSoundEnabled());
    }
}
