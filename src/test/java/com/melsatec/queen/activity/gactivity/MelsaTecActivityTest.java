package com.melsatec.queen.activity.gactivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.melsatec.queen.R;
import com.melsatec.queen.activity.LudoMainSubActivity;
import com.melsatec.queen.activity.LudoMainSubCompActivity;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.sound.SoundManager;
import com.melsatec.queen.sound.SoundPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The local game as the menus start it. The game rolls with a new java.util.Random each time
 * (rollDice), so the dice is set here by a shadow of that one method; everything else runs as is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MelsaTecActivityTest.ShadowDice.class)
public class MelsaTecActivityTest {

    /** rollDice gives the queued values in turn, and 2 once the queue is empty */
    @Implements(MelsaTecActivity.class)
    public static class ShadowDice extends ShadowActivity {
        static final ArrayDeque<Integer> rolls = new ArrayDeque<>();

        @Implementation
        public int rollDice() {
            return rolls.isEmpty() ? 2 : rolls.poll();
        }
    }

    private static final int[][] PAWNS = {
            {R.id.red1, R.id.red2, R.id.red3, R.id.red4},
            {R.id.green1, R.id.green2, R.id.green3, R.id.green4},
            {R.id.blue1, R.id.blue2, R.id.blue3, R.id.blue4},
            {R.id.yellow1, R.id.yellow2, R.id.yellow3, R.id.yellow4}};
    private static final int[] LABELS = {R.id.player1, R.id.player2, R.id.player3, R.id.player4};

    private MelsaTecActivity game;

    @Before
    public void emptyDice() {
        ShadowDice.rolls.clear();
        // animation frames come as the clock runs, rather than running it on by themselves
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void eachMenuGameShowsThePawnsAndLabelsOfItsColours() throws Exception {
        String[] local = {"Player 1", "Player 2", "Player 3", "Player 4"};
        String[] vsComputer = {"Computer", "Computer", "You", "Computer"};
        Object[][] cases = {
                {LudoMainSubActivity.class, R.id.btnLudoTwoPlayer, "1010", local},
                {LudoMainSubActivity.class, R.id.btnLudoThreePlayer, "1110", local},
                {LudoMainSubActivity.class, R.id.btnLudoMultiplayer, "1111", local},
                {LudoMainSubCompActivity.class, R.id.btnLudoVsCompTwoPlayer, "1010", vsComputer}};
        for (Object[] c : cases) {
            open(menuIntent((Class<?>) c[0], (Integer) c[1]));
            String inPlay = (String) c[2];
            for (int colour = 0; colour < 4; colour++) {
                int shown = inPlay.charAt(colour) == '1' ? View.VISIBLE : View.GONE;
                for (int pawn : PAWNS[colour]) {
                    assertEquals(inPlay + " colour " + colour, shown, game.findViewById(pawn).getVisibility());
                }
                TextView label = game.findViewById(LABELS[colour]);
                assertEquals(inPlay + " label " + colour, shown, label.getVisibility());
                if (shown == View.VISIBLE) {
                    assertEquals(((String[]) c[3])[colour], label.getText().toString());
                }
            }
        }
    }

    @Test
    public void aRollShowsItsFaceAndOnlyTheSettingsOpeningNumbersLetAPawnOut() throws Exception {
        GamePrefs.setCanPlayerOpenOn1(true);
        GamePrefs.setCanPlayerOpenOn6(false);
        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoTwoPlayer));
        View red1 = game.findViewById(R.id.red1);
        View blue1 = game.findViewById(R.id.blue1);

        roll(6);
        assertFalse(red1.isClickable());
        red1.performClick();
        idle(3000);
        assertEquals(-1, get("redPosition1"));
        assertEquals("a 6 that does not open passes the turn to blue", 3, get("currentPlayer"));

        int yardLeft = blue1.getLeft();
        roll(1);
        assertTrue(blue1.isClickable());
        blue1.performClick();
        idle(3000);
        assertEquals(27, get("bluePosition1"));
        assertNotEquals(yardLeft, blue1.getLeft());
    }

    @Test
    public void landingOnAnotherColourOffASafeCellSendsItHome() throws Exception {
        GamePrefs.setCanPlayerOpenOn1(true);
        GamePrefs.setCanPlayerOpenOn6(false);
        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoTwoPlayer));
        View blue1 = game.findViewById(R.id.blue1);
        int yardLeft = blue1.getLeft(), yardTop = blue1.getTop();
        roll(1);
        game.findViewById(R.id.red1).performClick();
        idle(3000);
        roll(1);
        blue1.performClick();
        idle(3000);
        // red 1 -> 7 -> 13 -> 19 -> 25 -> 27: blue's start is a safe cell, both stay
        roll(6, 6, 6, 6, 2);
        assertEquals(27, get("redPosition1"));
        assertEquals(27, get("bluePosition1"));
        roll(2); // blue 27 -> 29
        roll(2); // red 27 -> 29
        idle(3000);
        assertEquals(29, get("redPosition1"));
        assertEquals(-9, get("bluePosition1"));
        assertEquals(0, get("blueOut1"));
        assertEquals(yardLeft, blue1.getLeft());
        assertEquals(yardTop, blue1.getTop());
    }

    @Test
    public void aColourWithAllFourPawnsHomeEndsTheGameWithItsRankChange() throws Exception {
        GamePrefs.setRank(500);
        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoTwoPlayer));
        for (int i = 1; i < 4; i++) { // red pawns 2-4 have reached the centre
            game.findViewById(PAWNS[0][i]).setVisibility(View.INVISIBLE);
        }
        set("redOut1", 1); // red pawn 1 is out, on step 5 of its column
        set("redEntered", 1);
        set("redPosition1", 56);
        assertNull(dialogWith(R.id.btn_dialog_winner_ok));

        roll(1); // the lone pawn steps from 56 to the centre by itself
        assertEquals(View.INVISIBLE, game.findViewById(R.id.red1).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.red5).getVisibility());
        Dialog winner = dialogWith(R.id.btn_dialog_winner_ok);
        assertNotNull(winner);
        // the menus give no "my_player", so blue (3) is "you": red's win is a loss
        assertTrue(((TextView) winner.findViewById(R.id.tv_dialog_header_winner)).getText().toString().startsWith("Opps"));
        assertEquals(575, GamePrefs.getRank());
        assertEquals("Your #Rank 575", ((TextView) winner.findViewById(R.id.tv_dialog_rank)).getText().toString());
        ImageView circle = winner.findViewById(R.id.iv_dialog_winner);
        assertEquals(R.drawable.circle1, shadowOf(circle.getDrawable()).getCreatedFromResId());
        winner.findViewById(R.id.btn_dialog_winner_ok).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void theComputerSeatsRollAndMoveByThemselves() throws Exception {
        open(menuIntent(LudoMainSubCompActivity.class, R.id.btnLudoVsCompTwoPlayer));
        ShadowDice.rolls.add(2); // blue, the human (userPlayNum 3)
        idle(5000);
        assertEquals("the human's seat waits for a tap", 1, ShadowDice.rolls.size());
        assertEquals(3, get("currentPlayer"));

        ShadowDice.rolls.add(6); // red: brings a pawn out, and rolls again
        ShadowDice.rolls.add(3); // red: moves it
        game.findViewById(R.id.roll).performClick();
        idle(8000);
        assertTrue(ShadowDice.rolls.isEmpty());
        assertEquals(4, get("redPosition1"));
        assertEquals(3, (int) get("currentPlayer") % 4);
        assertTrue(game.findViewById(R.id.roll).isClickable());
    }

    @Test
    public void backShowsTheExitDialogInAStartOnGameAndOtherwiseNeedsASecondPress() throws Exception {
        GamePrefs.setRank(500);
        open(menuIntent(LudoMainSubCompActivity.class, R.id.btnLudoVsCompTwoPlayer).putExtra("startOn", "both")); // as the public match passes it
        game.onBackPressed();
        Dialog exit = dialogWith(R.id.btn_dialog_yes);
        assertEquals("Your Rank Will decrease to #Rank 600",
                ((TextView) exit.findViewById(R.id.tv_dialog_exit_rank)).getText().toString());
        exit.findViewById(R.id.btn_dialog_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        dialogWith(R.id.btn_dialog_yes).findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals(600, GamePrefs.getRank());
        assertTrue(game.isFinishing());

        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoMultiplayer));
        game.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        idle(2100); // too late: the next press is a first press again
        game.onBackPressed();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aPawnsMovePlaysItsSoundOnlyWhileSoundIsOn() throws Exception {
        GamePrefs.setSoundEnabled(false); // as the settings store it
        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoTwoPlayer));
        roll(6);
        game.findViewById(R.id.red1).performClick();
        idle(3000);
        roll(3); // the 6 gave red another roll: its one pawn out moves by itself
        assertEquals(4, get("redPosition1"));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.drop_1));

        game.findViewById(R.id.btn_sound).performClick();
        assertTrue(GamePrefs.isSoundEnabled());
        roll(6);
        game.findViewById(R.id.blue1).performClick();
        idle(3000);
        roll(3);
        assertEquals(30, get("bluePosition1"));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.drop_1));
    }

    @Test
    public void aGameOpensWithTheLoadedAdThenNoThanksLeadsToTheOpeningNumbers() throws Exception {
        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoTwoPlayer));
        Dialog ad = dialogWith(R.id.id_not_btn);
        assertNotNull("no ad dialog", ad);
        assertEquals(ShadowDialog.getLatestDialog(), ad);
        NativeAd loaded = (NativeAd) get("nativeAd");
        assertEquals(loaded.getAdTitle(), ((TextView) ad.findViewById(R.id.id_ad_title1)).getText().toString());
        assertEquals(loaded.getAdCallToAction(), ((TextView) ad.findViewById(R.id.id_ad_btn1)).getText().toString());

        ad.findViewById(R.id.id_not_btn).performClick();
        assertFalse(ad.isShowing());
        Dialog openingNumbers = dialogWith(R.id.btn_dialog_start_game);
        assertNotNull(openingNumbers);
        assertEquals("Ok", ((TextView) openingNumbers.findViewById(R.id.btn_dialog_start_game)).getText().toString());
    }

    /** Green's overshoot limit was 5, which kept a green pawn from ever reaching the centre. */
    @Test
    public void greenCanFinish() throws Exception {
        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoThreePlayer));
        set("greenOut1", 1);
        set("greenEntered", 1);
        set("greenPosition1", 11);
        View green1 = game.findViewById(R.id.green1);
        roll(2, 2); // red passes; green 11 -> 13, step 1 of its column
        assertEquals(7 * (int) get("cellSize"), green1.getLeft());
        roll(2, 2, 5); // blue and red pass; green 13 -> centre
        assertEquals(View.INVISIBLE, green1.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.green5).getVisibility());
    }

    /** The hand was given the dice's layout params, so it took the dice's size and place. */
    @Test
    public void theHandKeepsItsOwnSizeAndPlace() throws Exception {
        open(menuIntent(LudoMainSubActivity.class, R.id.btnLudoTwoPlayer));
        int cell = (int) get("cellSize");
        RelativeLayout.LayoutParams hand = (RelativeLayout.LayoutParams) game.findViewById(R.id.hand).getLayoutParams();
        RelativeLayout.LayoutParams dice = (RelativeLayout.LayoutParams) game.findViewById(R.id.roll).getLayoutParams();
        assertEquals(4 * cell, hand.width);
        assertEquals(5 * cell, hand.height);
        assertEquals(6 * cell, hand.leftMargin);
        assertEquals(3 * cell, dice.width);
        assertEquals("the dice moved to red's corner", 0, dice.leftMargin);
    }

    /** On a 6 the computer measured "furthest along" from the previous colour's start. */
    @Test
    public void onASixTheComputerMovesItsPawnFurthestAlong() throws Exception {
        GamePrefs.setCanPlayerOpenOn1(true);
        GamePrefs.setCanPlayerOpenOn6(false);
        open(menuIntent(LudoMainSubCompActivity.class, R.id.btnLudoVsCompTwoPlayer));
        // a 6 opens no pawn here, so red chooses between its two pawns on the track
        set("redEntered", 1);
        set("redOut1", 1);
        set("redPosition1", 20);
        set("redOut2", 1);
        set("redPosition2", 45); // red pawn 2
        ShadowDice.rolls.add(2); // blue, the human, passes
        ShadowDice.rolls.add(6); // red, the computer
        idle(1000);
        game.findViewById(R.id.roll).performClick();
        idle(1500);
        assertTrue(ShadowDice.rolls.isEmpty());
        assertEquals(20, get("redPosition1"));
        assertEquals(51, get("redPosition2"));
    }

    /** A pawn or the dice tapped before its automatic tap was moved or rolled once more. */
    @Test
    public void aTapBeforeTheAutomaticTapIsNotRepeated() throws Exception {
        open(menuIntent(LudoMainSubCompActivity.class, R.id.btnLudoVsCompTwoPlayer));
        ImageView dice = game.findViewById(R.id.roll);
        idle(500);
        ShadowDice.rolls.add(2); // blue (the human) passes
        dice.performClick();
        idle(900); // red's dice shows, to roll by itself 300 ms later
        assertTrue(dice.isClickable());
        ShadowDice.rolls.addAll(Arrays.asList(2, 3));
        dice.performClick(); // red's 2, rolled by the player's tap
        idle(3000);
        assertEquals("blue's 3 waits for blue's tap", 1, ShadowDice.rolls.size());

        set("blueEntered", 1);
        set("blueOut1", 1);
        set("bluePosition1", 27);
        dice.performClick(); // blue's lone pawn is tapped for it after 500 ms
        game.findViewById(R.id.blue1).performClick();
        idle(3000);
        assertEquals(30, get("bluePosition1"));
    }

    /** The computer saw no chase past square 52, and counted green's pawns past it as behind. */
    @Test
    public void theComputerCountsGreensSquaresPastSquare52() throws Exception {
        GamePrefs.setCanPlayerOpenOn1(true);
        GamePrefs.setCanPlayerOpenOn6(false);
        open(menuIntent(LudoMainSubCompActivity.class, R.id.btnLudoVsCompMultiplayer));
        set("greenEntered", 1);
        set("greenOut1", 1);
        set("greenOut2", 1);
        set("greenPosition1", 19); // would land on the safe square 22
        set("greenPosition2", 48); // would land on 51, with a blue pawn on square 2 four squares ahead
        set("bluePosition1", 2);
        idle(500);
        ShadowDice.rolls.addAll(Arrays.asList(2, 2, 2, 3)); // blue (the human), yellow and red pass; green
        game.findViewById(R.id.roll).performClick();
        idle(5000);
        assertTrue(ShadowDice.rolls.isEmpty());
        assertEquals(19, get("greenPosition1"));
        assertEquals(51, get("greenPosition2"));

        set("greenPosition1", 3); // 41 squares on from green's start at 14
        set("greenPosition2", 40); // 26 squares on
        set("bluePosition1", -9);
        ShadowDice.rolls.addAll(Arrays.asList(2, 2, 2, 2));
        game.findViewById(R.id.roll).performClick();
        idle(5000);
        assertTrue(ShadowDice.rolls.isEmpty());
        assertEquals(5, get("greenPosition1"));
        assertEquals(40, get("greenPosition2"));
    }

    private static Intent menuIntent(Class<?> menuClass, int button) {
        @SuppressWarnings("unchecked")
        Activity menu = Robolectric.buildActivity((Class<? extends Activity>) menuClass).setup().get();
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** starts the game and lets its delayed board set-up run */
    private void open(Intent intent) {
        game = Robolectric.buildActivity(MelsaTecActivity.class, intent).setup().get();
        idle(400);
    }

    /** taps the dice once per value, sees the value's face, and lets the move play out */
    private void roll(int... values) {
        int[] faces = {R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six};
        for (int value : values) {
            ImageView dice = game.findViewById(R.id.roll);
            assertTrue(dice.isClickable());
            ShadowDice.rolls.add(value);
            dice.performClick();
            assertEquals(faces[value - 1], shadowOf(dice.getDrawable()).getCreatedFromResId());
            idle(3000);
        }
    }

    /** lets ms of time pass, a frame at a time, so that chained animations run on */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** the pool that the game's sound player plays on */
    private static SoundPool soundPool() throws Exception {
        Field pool = SoundPlayer.class.getDeclaredField("pool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(SoundManager.soundPlayer);
    }

    private Object get(String name) throws Exception {
        Field field = MelsaTecActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    private void set(String name, Object value) throws Exception {
        Field field = MelsaTecActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(game, value);
    }
}
