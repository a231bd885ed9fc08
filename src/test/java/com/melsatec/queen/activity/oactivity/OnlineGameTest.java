/*
 * Drives the online Ludo screens under Robolectric as if two or three phones took part, switching
 * phones by rewriting ANDROID_ID before each screen is built or tapped. Each test opens screens
 * through open, which records every controller so cleanUp can tear them down. Intents those
 * screens fire are claimed through started, which drains the application's started-activity queue
 * into a list so each intent is handed out once. Time moves only through idle, which steps the
 * paused main looper in 16 ms slices so database replies, animations and dialogs arrive. Private
 * board fields are read and set by reflection, and dice values are queued on ShadowDice before
 * each roll tap.
 */
package com.melsatec.queen.activity.oactivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melsatec.queen.R;
import com.melsatec.queen.activity.gactivity.LudoOnlineActivity;
import com.melsatec.queen.activity.gactivity.MelsaTecActivity;
import com.melsatec.queen.database.ChatHistoryStore;
import com.melsatec.queen.model.ChatMessage;
import com.melsatec.queen.prefs.GamePrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Online play as two phones in one process: each acts under its own ANDROID_ID, both use the one
 * in-process database. The two phones also share the app's preferences and chat history, so coins,
 * rank and chat rows of both add up in one place. The board's dice is set by a shadow of rollDice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnlineGameTest.ShadowDice.class)
public class OnlineGameTest {

    /** rollDice gives the queued values in turn, and 2 once the queue is empty */
    @Implements(LudoOnlineActivity.class)
    public static class ShadowDice extends ShadowActivity {
        /**
         * Static, so every shadow instance and both boards in a test share this one queue; setUp
         * clears it so values left over from one test cannot leak into the next.
         */
        static final ArrayDeque<Integer> rolls = new ArrayDeque<>();

        @Implementation
        public int rollDice() {
            // poll takes from the head, so values come out in the order roll added them, and
            // whichever board calls rollDice next consumes the next value.
            return rolls.isEmpty() ? 2 : rolls.poll();
        }
    }

    /**
     * The ANDROID_ID values of the two main phones; a third, phone-c, is written inline in the
     * tests that need one.
     */
    private static final String A = "phone-a", B = "phone-b";
    /**
     * Every controller built by open, in build order. cleanUp walks it, and some tests index into
     * it: after hostAndOpenJoin, index 2 is A's code screen (A's online screen, B's online screen,
     * A's code screen, B's join screen).
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Started intents already drained from the shadow application but not yet claimed. They are
     * kept here because the shadow queue hands each intent out only once, and tests ask for
     * intents in a different order from the one they were fired in.
     */
    private final List<Intent> starts = new ArrayList<>();
    /**
     * B's join screen, set by hostAndOpenJoin and reused by tests that submit codes as B.
     */
    private JoinOnlineActivity joinB;

    @Before
    public void setUp() {
        ShadowDice.rolls.clear();
        // With the choreographer paused, frame work moves only as the main looper is advanced by
        // idle or idleFor.
        ShadowChoreographer.setPaused(true);
    }

    /** the database lives on for the whole run: close what was opened and empty the nodes used */
    @After
    public void cleanUp() {
        // Skips controllers that are already destroyed, since some tests destroy a screen
        // themselves partway through, such as a rotation or leaving the code screen.
        for (ActivityController<? extends Activity> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Empties every database node these tests write to, so rooms, sessions and chat from one
        // test are not found by the next. The idle afterwards lets the removals and any listeners
        // they trigger run first.
        for (String node : new String[]{"sessions", "public_room", "public_room3", "games", "chat"}) {
            FirebaseDatabase.getInstance().getReference(node).removeValue();
        }
        idle(100);
    }

    @Test
    public void aFriendJoinsByCodeAndBothBoardsOpen_otherCodesGetTheirMessage() throws Exception {
        // A hosts and B opens the join screen; code is the text shown on A's code screen.
        String code = hostAndOpenJoin();
        // A code with no session behind it is expected to be refused with a toast.
        submit(joinB, "0000");
        assertEquals("Invalid Code!", ShadowToast.getTextOfLatestToast());
        // A fresh join screen under A's id checks that the host cannot join its own code.
        phone(A);
        submit(joinScreen(), code);
        assertEquals("You can't join a game started by you.", ShadowToast.getTextOfLatestToast());
        phone(B);
        // the code made a day ago
        FirebaseDatabase.getInstance().getReference("sessions").child(code).child("start_time")
                .setValue(System.currentTimeMillis() - 86_400_000L - 1000);
        // Lets the write reach the session before B submits. Putting start_time a second past a
        // full day keeps the test off the exact boundary.
        idle(100);
        submit(joinB, code);
        assertEquals("The code has expired. Please generate a new code.", ShadowToast.getTextOfLatestToast());
        FirebaseDatabase.getInstance().getReference("sessions").child(code).child("start_time")
                .setValue(System.currentTimeMillis());
        // Resets start_time to now so the same code is valid again for the real join below.
        idle(100);

        // boards[0] is A's board (my_player 1) and boards[1] is B's (my_player 3), in the order
        // joinAndOpenBoards returns them.
        LudoOnlineActivity[] boards = joinAndOpenBoards(code);
        // Each board names the opponent: A's board shows Bob in the player3 slot, and B's shows
        // Ann in player1.
        assertEquals("Bob", text(boards[0], R.id.player3));
        assertEquals("Ann", text(boards[1], R.id.player1));
        for (LudoOnlineActivity board : boards) {
            // the two-player game shows red (the host) and blue, and nothing of green
            assertEquals(View.VISIBLE, board.findViewById(R.id.red1).getVisibility());
            assertEquals(View.VISIBLE, board.findViewById(R.id.blue1).getVisibility());
            assertEquals(View.GONE, board.findViewById(R.id.green1).getVisibility());
        }
        // Only the side whose turn it is has a clickable dice.
        assertTrue("red, the host, rolls first", boards[0].findViewById(R.id.roll).isClickable());
        assertFalse(boards[1].findViewById(R.id.roll).isClickable());

        // A third phone trying the code once it is in use is expected to be turned away.
        phone("phone-c");
        submit(joinScreen(), code);
        assertEquals("The Game has already started. Please generate a new code.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeMadeAfterAFriendGameStartedOpensNoSecondBoardForItsHost() throws Exception {
        // A and B start a friend game and A rolls once, so the game is under way before C asks for
        // a code.
        LudoOnlineActivity[] boards = joinAndOpenBoards(hostAndOpenJoin());
        roll(boards[0], 6);
        phone("phone-c");
        OnlineActivity onlineC = open(new Intent(RuntimeEnvironment.getApplication(), OnlineActivity.class));
        onlineC.findViewById(R.id.startbtn).performClick();
        // Opening C's code screen is expected to fire no LudoOnlineActivity intent, so the running
        // game's session pulls no one into a second board.
        open(started(StartOnlineActivity.class, -1));
        assertNull(started(LudoOnlineActivity.class, -1));
    }

    @Test
    public void rollsAndMovesShowOnBothBoardsAndTheTurnPasses() throws Exception {
        LudoOnlineActivity[] boards = joinAndOpenBoards(hostAndOpenJoin());
        LudoOnlineActivity a = boards[0], b = boards[1];

        roll(a, 6); // the very first roll of the game
        // B's dice image is checked by the drawable resource it was built from, which shows that
        // A's roll reached the other phone.
        assertEquals(R.drawable.six, shadowOf(((ImageView) b.findViewById(R.id.roll)).getDrawable()).getCreatedFromResId());
        tap(a, R.id.red1); // a 6 brings red 1 out and keeps the turn
        roll(a, 3); // the one piece out moves by itself
        for (LudoOnlineActivity board : boards) {
            // Both boards must agree on red 1's position after it came out and moved 3.
            assertEquals(4, get(board, "redCode1"));
        }
        assertFalse(a.findViewById(R.id.roll).isClickable());
        assertTrue("the turn passed to blue", b.findViewById(R.id.roll).isClickable());

        // Blue repeats the pattern: a 6 to come out, a tap to place the piece, then a 2. A's copy
        // of blueCode1 shows that the move arrived.
        roll(b, 6);
        tap(b, R.id.blue1);
        roll(b, 2);
        assertEquals(29, get(a, "blueCode1"));
        assertTrue(a.findViewById(R.id.roll).isClickable());

        // red 1 two squares short of the centre: a 2 brings it home, and red rolls again
        for (LudoOnlineActivity board : boards) set(board, "redCode1", 55);
        // Both boards were set to the same position, so the move plays out the same on each: red1
        // hides and red5 shows on both.
        roll(a, 2);
        for (LudoOnlineActivity board : boards) {
            assertEquals(View.INVISIBLE, board.findViewById(R.id.red1).getVisibility());
            assertEquals(View.VISIBLE, board.findViewById(R.id.red5).getVisibility());
        }
        // Bringing a piece home keeps the turn with red, so the dice stays with A.
        assertTrue(a.findViewById(R.id.roll).isClickable());
        assertFalse(b.findViewById(R.id.roll).isClickable());
    }

    @Test
    public void aChatLineShowsOnTheOtherBoardAndInTheHistory() throws Exception {
        LudoOnlineActivity[] boards = joinAndOpenBoards(hostAndOpenJoin());
        // Acts as B before tapping, so the chat goes out under B's id.
        phone(B);
        boards[1].findViewById(R.id.tv_player2).performClick(); // blue's own label opens the chat
        // The chat dialog owned by B's board is found by its text field.
        Dialog chat = dialogWith(boards[1], R.id.et_dialog_chat);
        ((EditText) chat.findViewById(R.id.et_dialog_chat)).setText("Hi Ann: good luck");
        chat.findViewById(R.id.ib_chat_done).performClick();
        // Lets the line travel through the database to A's board.
        idle(100);
        // A's board shows the incoming line in its tv_player2 label.
        assertEquals("Hi Ann: good luck", text(boards[0], R.id.tv_player2));
        // each board keeps the line: B's as "me", A's as "other" (one history here for both)
        List<String> rows = new ArrayList<>();
        // Each row is flattened to speaker and text, so both copies can be matched with contains.
        for (ChatMessage m : new ChatHistoryStore().getAllMessages()) rows.add(m.speakBy + " " + m.word);
        assertTrue(rows.toString(), rows.contains("me Hi Ann: good luck") && rows.contains("other Hi Ann: good luck"));
    }

    @Test
    public void theCoinMatchTakesTheSmallerBetAndAPlayerWhoLeavesPaysTheOther() throws Exception {
        // Both phones share one wallet of 70, so the final balance sums both bets and the payout.
        GamePrefs.setCoins(70);
        phone(A);
        CoinOnlineGame coinA = open(new Intent(RuntimeEnvironment.getApplication(), CoinOnlineGame.class));
        ((EditText) coinA.findViewById(R.id.ed_name)).setText("Ann");
        coinA.findViewById(R.id.btn_star_game).performClick();
        // The bet field refuses empty input, zero, and more than the 70 in the wallet. While the
        // dialog stays open, bet returns the field's error text.
        assertEquals("Please Bit Coin In This Game", bet(coinA, ""));
        assertEquals("You must put Coin for this match", bet(coinA, "0"));
        assertEquals("You Can't bit more then 70", bet(coinA, "80"));
        // 50 is taken, which closes A's dialog.
        assertNull(bet(coinA, "50"));
        phone(B);
        CoinOnlineGame coinB = open(new Intent(RuntimeEnvironment.getApplication(), CoinOnlineGame.class));
        // B bets 30 against A's 50.
        assertNull(bet(coinB, "30"));

        // Both boards are started with the smaller bet, 30. Taking 30 from each phone out of the
        // shared 70 leaves 10.
        Intent boardA = startedBoard(1), boardB = startedBoard(3);
        assertEquals(30, boardA.getIntExtra("coin", 0));
        assertEquals(30, boardB.getIntExtra("coin", 0));
        assertEquals("30 from each wallet", 10, GamePrefs.getCoins());

        phone(A);
        LudoOnlineActivity a = open(boardA);
        phone(B);
        LudoOnlineActivity b = open(boardB);
        // Red comes out, so the game has a move on record before A leaves.
        roll(a, 6);
        tap(a, R.id.red1);
        // Rank is read before leaving, so A's +100 and B's later -100 can both be checked against
        // it.
        int rank = GamePrefs.getRank();
        // Back opens a leave-confirmation dialog; pressing yes is what leaves the game.
        a.onBackPressed();
        dialogWith(a, R.id.btn_dialog_yes).findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals(rank + 100, GamePrefs.getRank());
        // Gives the leave time to reach B, and any replayed move time to show up on A.
        idle(500);
        assertEquals("leaving replays no move", 1, get(a, "redCode1"));
        assertTrue(a.isFinishing());

        // B's board shows a dialog naming who left; it is found by its rank text view.
        Dialog left = dialogWith(b, R.id.tv_dialog_out_rank);
        assertEquals("Ann Left the Game", text(left, R.id.tv_dialog_header));
        assertEquals("A's +100, then B's -100", "Your new be #Rank " + rank, text(left, R.id.tv_dialog_out_rank));
        // The shared wallet held 10 after both bets, and the 60 paid to B brings it back to 70.
        assertEquals("twice the bet", 70, GamePrefs.getCoins());
        // Closing the dialog ends B's board.
        left.findViewById(R.id.btn_dialog).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void aCoinBoardShowsTheOpponentsPhotoAndTellsOnlyTheWinnerTheCoinsCredited() throws Exception {
        // The file is named by B's ANDROID_ID under the app's files dir, so A's board can find it
        // as the opponent's photo.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/photos/" + B); // B's uploaded photo
        // mkdirs returns false when the directory already exists, so this also asserts that the
        // files dir starts empty of it.
        assertTrue(photo.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 3x2 PNG gives a width of 3, which the later check can tie back to this file.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The shared user name is Ann, so the winner dialog on B names Ann.
        GamePrefs.setUserName("Ann");
        GamePrefs.setCoins(70);
        phone(A);
        assertNull(bet(open(new Intent(RuntimeEnvironment.getApplication(), CoinOnlineGame.class)), "30"));
        phone(B);
        assertNull(bet(open(new Intent(RuntimeEnvironment.getApplication(), CoinOnlineGame.class)), "30"));
        // Both bets were 30, so both boards are started and 10 is left in the shared wallet.
        Intent boardA = startedBoard(1), boardB = startedBoard(3);
        phone(A);
        LudoOnlineActivity a = open(boardA);
        phone(B);
        LudoOnlineActivity b = open(boardB);
        ImageView photoOfB = a.findViewById(R.id.iv_profile_two);
        // Runs up to 200 rounds of a 10 ms sleep plus a looper step, about two seconds of real
        // time, so the worker's result can be posted back to the main thread.
        for (int i = 0; i < 200 && photoOfB.getDrawable() == null; i++) { // the photo is read on a worker thread
            Thread.sleep(10);
            idle(16);
        }
        assertEquals(View.VISIBLE, photoOfB.getVisibility());
        // An intrinsic width of 3 ties the drawable to the bitmap written above.
        assertEquals(3, photoOfB.getDrawable().getIntrinsicWidth());

        roll(a, 6);
        tap(a, R.id.red1);
        for (LudoOnlineActivity board : new LudoOnlineActivity[]{a, b}) { // red's last piece two squares short of home
            // With red 2 to 4 hidden on both boards, red 1 is red's only piece in play, so
            // bringing it home ends the game.
            for (int id : new int[]{R.id.red2, R.id.red3, R.id.red4}) board.findViewById(id).setVisibility(View.INVISIBLE);
            set(board, "redCode1", 55);
        }
        roll(a, 2);
        // The wallet went from 70 to 10 with both bets, and the winner's 60 brings it back to 70.
        assertEquals("twice the bet, after 30 from each wallet", "You Won 60 coin.\nAdded to Your Wallet\n Now You Have 70 coin.",
                text(dialogWith(a, R.id.tv_dialog_coin_balance), R.id.tv_dialog_coin_balance));
        assertEquals("Ann Won the Game", text(dialogWith(b, R.id.tv_dialog_coin_balance), R.id.tv_dialog_message_winner));
        // The loser's dialog keeps the coin line hidden.
        assertEquals(View.GONE, dialogWith(b, R.id.tv_dialog_coin_balance).findViewById(R.id.tv_dialog_coin_balance).getVisibility());
    }

    @Test
    public void aBoardMadeAgainWhenThePhoneTurnsTakesEachChatLineOnce() throws Exception {
        // joinAndOpenBoards opens B's board last, so the last controller in opened is B's.
        joinAndOpenBoards(hostAndOpenJoin());
        ActivityController<? extends Activity> first = opened.get(opened.size() - 1);
        first.pause().stop().destroy(); // B's phone turns: its board is made again
        // Reopening with the same intent rebuilds B's board as a configuration change would.
        LudoOnlineActivity b = open(first.get().getIntent());
        b.findViewById(R.id.tv_player2).performClick();
        Dialog chat = dialogWith(b, R.id.et_dialog_chat);
        ((EditText) chat.findViewById(R.id.et_dialog_chat)).setText("Hi Ann");
        chat.findViewById(R.id.ib_chat_done).performClick();
        idle(100);
        // Counting the "me" rows checks that B's line is stored once, not once per board instance.
        int mine = 0;
        for (ChatMessage m : new ChatHistoryStore().getAllMessages()) if (m.speakBy.equals("me")) mine++;
        assertEquals("B's line, saved by B's board once", 1, mine);
    }

    @Test
    public void thePublicMatchPairsBWithAsOpenRoom() throws Exception {
        phone(A);
        PublicOnlineActivity publicA = open(new Intent(RuntimeEnvironment.getApplication(), PublicOnlineActivity.class));
        ((EditText) publicA.findViewById(R.id.ed_name)).setText("Ann");
        // A names itself, starts and confirms in the start dialog, which leaves A's room open and
        // waiting.
        publicA.findViewById(R.id.btn_star_game).performClick();
        dialogWith(publicA, R.id.btn_dialog_start_game).findViewById(R.id.btn_dialog_start_game).performClick();
        idle(100);
        assertEquals("Please Wait, Searching new Player", text(publicA, R.id.tv_public_header));
        phone(B);
        // B only opens the lobby, so pairing is expected to happen on open, without a tap.
        open(new Intent(RuntimeEnvironment.getApplication(), PublicOnlineActivity.class));
        // A plays as player 1 and B as player 3, in one shared session code.
        Intent boardA = startedBoard(1), boardB = startedBoard(3);
        assertEquals(boardA.getStringExtra("session_code"), boardB.getStringExtra("session_code"));
        assertEquals("Ann", boardB.getStringExtra("p1Name"));
        // A's board carries the opponent's id in android_id.
        assertEquals(B, boardA.getStringExtra("android_id"));
    }

    @Test
    public void afterAAndBArePairedInAPublicOrCoinMatchCFindsNoRoomAndHostsItsOwn() throws Exception {
        GamePrefs.setUserName("Ann");
        GamePrefs.setCoins(70);
        // Each lobby is tried in turn with the same three phones; the two lobbies keep their rooms
        // under different nodes, so the first round's room does not meet the second.
        for (Class<?> lobby : new Class<?>[]{PublicOnlineActivity.class, CoinOnlineGame.class}) {
            Activity c = null;
            for (String androidId : new String[]{A, B, "phone-c"}) {
                phone(androidId);
                c = open(new Intent(RuntimeEnvironment.getApplication(), lobby));
                // Each coin player bets 10.
                if (c instanceof CoinOnlineGame) assertNull(bet((CoinOnlineGame) c, "10"));
            }
            assertNotNull(startedBoard(1));
            assertNotNull(startedBoard(3));
            assertNull("C was given a board", started(LudoOnlineActivity.class, -1));
            // C waits in a room of its own.
            assertEquals("Please Wait, Searching new Player", text(c, R.id.tv_public_header));
            if (c instanceof PublicOnlineActivity) {
                Thread.sleep(1500); // the countdown's java.util.Timer ticks in real time
                idle(100);
                // Reading the counter after the real-time wait shows that C's countdown is
                // running.
                assertEquals("Time : 20 Sec", text(c, R.id.tv_count));
            }
        }
        // Only A and B bet 10 each from the shared 70, which leaves 50.
        assertEquals("C paid no bet", 50, GamePrefs.getCoins());
    }

    @Test
    public void withNoOneJoiningThePublicMatchPlaysTheComputerAfterItsCountdown() throws Exception {
        GamePrefs.setUserName("Ann");
        phone(A);
        PublicOnlineActivity publicA = open(new Intent(RuntimeEnvironment.getApplication(), PublicOnlineActivity.class));
        Intent game = null;
        // the countdown runs on a java.util.Timer: it needs real time to pass as well as the looper's
        for (long end = System.currentTimeMillis() + 25_000; game == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Each pass advances the looper 200 ms, so work posted by the Timer gets to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            // The loop ends as soon as a computer-game intent shows up.
            game = started(MelsaTecActivity.class, -1);
        }
        assertNotNull("no computer game after 25 s", game);
        // The counter stays at the value it had when the computer game started.
        assertEquals("Time : 2 Sec", text(publicA, R.id.tv_count));
        assertTrue(game.getBooleanExtra("vsComp", false));
        // The computer game is started with the player as player number 3.
        assertEquals(3, game.getIntExtra("userPlayNum", 0));
        MelsaTecActivity computer = open(game);
        // The opened computer board shows the name passed in p1Name.
        assertEquals(game.getStringExtra("p1Name"), text(computer, R.id.player1));
    }

    @Test
    public void aHostWhoLeftItsCodeScreenGetsNoBoardWhenTheCodeIsJoinedLater() throws Exception {
        String code = hostAndOpenJoin();
        opened.get(2).pause().stop().destroy(); // A's code screen
        // B joins after A's code screen is gone.
        submit(joinB, code);
        assertNotNull(startedBoard(3));
        // The my_player 1 filter looks for a board meant for A.
        assertNull("A was given a board", started(LudoOnlineActivity.class, 1));
    }

    @Test
    public void aSearchingPlayerClearsOnlyTheStaleOwnAndFullRoomsItMeets() throws Exception {
        GamePrefs.setUserName("Bob");
        GamePrefs.setCoins(70);
        long now = System.currentTimeMillis();
        for (Class<?> lobby : new Class<?>[]{PublicOnlineActivity.class, CoinOnlineGame.class}) {
            // The public lobby uses public_room and the coin lobby public_room3.
            String node = lobby == PublicOnlineActivity.class ? "public_room" : "public_room3";
            DatabaseReference rooms = FirebaseDatabase.getInstance().getReference(node);
            room(rooms, "1000", "phone-x", now - 86_400_000L - 1000); // a day old
            room(rooms, "1001", B, now); // B's own
            room(rooms, "1002", "phone-y", now);
            rooms.child("1002").child("p2").setValue("phone-z"); // full
            room(rooms, "5000", "phone-v", now);
            room(rooms, "6000", "phone-w", now);
            phone(B);
            // B searches after the node holds a stale room, one of B's own, a full room and two
            // open rooms.
            Activity searcher = open(new Intent(RuntimeEnvironment.getApplication(), lobby));
            if (searcher instanceof CoinOnlineGame) assertNull(bet((CoinOnlineGame) searcher, "10"));
            // B is expected to join 5000, which comes before 6000 among the open rooms.
            assertEquals("5000", startedBoard(3).getStringExtra("session_code"));
            // Only the two open rooms remain: the stale, own and full rooms are removed, and
            // joining 5000 leaves its p1 in place.
            assertEquals("5000=phone-v 6000=phone-w", rooms(node));
        }
    }

    @Test
    public void aHostBackInThePublicOrCoinLobbyKeepsItsRoomAndCode() throws Exception {
        GamePrefs.setUserName("Ann");
        GamePrefs.setCoins(70);
        phone(A);
        for (Class<?> lobby : new Class<?>[]{PublicOnlineActivity.class, CoinOnlineGame.class}) {
            String node = lobby == PublicOnlineActivity.class ? "public_room" : "public_room3";
            // As A, opening the lobby creates A's waiting room.
            Activity host = open(new Intent(RuntimeEnvironment.getApplication(), lobby));
            if (host instanceof CoinOnlineGame) assertNull(bet((CoinOnlineGame) host, "10"));
            String room = rooms(node);
            // The node should hold A's room, with A as p1.
            assertTrue(room, room.endsWith("=" + A));
            opened.get(opened.size() - 1).pause().resume(); // as when back from sharing the code
            idle(500);
            // The room string is unchanged after pause and resume, so the lobby neither deleted
            // nor remade its room.
            assertEquals(room, rooms(node));
            assertEquals("Please Wait, Searching new Player", text(host, R.id.tv_public_header));
        }
    }

    /** A and B open the online screen; A (Ann) makes a code, B (Bob) opens the join screen. */
    private String hostAndOpenJoin() {
        // Both online screens are built before either taps, each under its own phone; the id is
        // switched back for each phone's taps.
        phone(A);
        OnlineActivity onlineA = open(new Intent(RuntimeEnvironment.getApplication(), OnlineActivity.class));
        phone(B);
        OnlineActivity onlineB = open(new Intent(RuntimeEnvironment.getApplication(), OnlineActivity.class));
        phone(A);
        ((EditText) onlineA.findViewById(R.id.ed_name)).setText("Ann");
        onlineA.findViewById(R.id.startbtn).performClick();
        // The code screen opens under A's id, since that is where the session is made.
        StartOnlineActivity host = open(started(StartOnlineActivity.class, -1));
        phone(B);
        ((EditText) onlineB.findViewById(R.id.ed_name)).setText("Bob");
        onlineB.findViewById(R.id.joinbtn).performClick();
        joinB = open(started(JoinOnlineActivity.class, -1));
        // The code is read off A's screen, not from the database.
        return text(host, R.id.code_text);
    }

    /** B joins the code; both boards open */
    private LudoOnlineActivity[] joinAndOpenBoards(String code) {
        phone(B);
        // Submitting as B is expected to fire both boards' intents, so both can be claimed by
        // player number.
        submit(joinB, code);
        Intent boardA = startedBoard(1), boardB = startedBoard(3);
        phone(A);
        LudoOnlineActivity a = open(boardA);
        phone(B);
        // B's board is opened last; a test relies on that to find B's controller at the end of
        // opened.
        return new LudoOnlineActivity[]{a, open(boardB)};
    }

    /** the join screen as the online screen opens it, on the current phone */
    private JoinOnlineActivity joinScreen() {
        // Opens a fresh online screen as the current phone; it is added to opened like any other
        // screen.
        OnlineActivity online = open(new Intent(RuntimeEnvironment.getApplication(), OnlineActivity.class));
        online.findViewById(R.id.joinbtn).performClick();
        return open(started(JoinOnlineActivity.class, -1));
    }

    /**
     * Types the code and submits, then idles so the database reply and any toast arrive before the
     * caller's checks.
     */
    private void submit(JoinOnlineActivity join, String code) {
        ((EditText) join.findViewById(R.id.code_edittext)).setText(code);
        join.findViewById(R.id.submit_btn).performClick();
        idle(100);
    }

    /**
     * Writes a room with its host and start time; tests add p2 separately to mark a room full.
     */
    private static void room(DatabaseReference rooms, String code, String p1, long startTime) {
        rooms.child(code).child("p1").setValue(p1);
        rooms.child(code).child("start_time").setValue(startTime);
        idle(100);
    }

    /** the rooms under the node, each as code=p1 */
    private static String rooms(String node) {
        final StringBuilder rooms = new StringBuilder();
        ValueEventListener read = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                // Clears on each callback, so only the latest snapshot is kept.
                rooms.setLength(0);
                for (DataSnapshot room : data.getChildren()) {
                    // Each room is prefixed by a space, which trim removes at the end.
                    rooms.append(' ').append(room.getKey()).append('=').append(room.child("p1").getValue(String.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(node);
        // The listener stays attached just long enough for one idle to deliver the current value,
        // then is removed so it cannot fire during later steps.
        ref.addValueEventListener(read);
        idle(100);
        ref.removeEventListener(read);
        return rooms.toString().trim();
    }

    /** types a bet into the coin match's bet dialog and taps OK; gives the field's error, or null once taken */
    private String bet(CoinOnlineGame coin, String value) {
        // The lobby's bet dialog is found by its input field.
        Dialog dialog = dialogWith(coin, R.id.et_dialog_bit_coin);
        EditText field = dialog.findViewById(R.id.et_dialog_bit_coin);
        field.setText(value);
        dialog.findViewById(R.id.btn_dialog_bit_ok).performClick();
        idle(100);
        // A dialog still showing means the bet was refused; String.valueOf turns a null error into
        // the text "null".
        return dialog.isShowing() ? String.valueOf(field.getError()) : null;
    }

    /** rolls the value on the board whose turn it is and lets the move play out on both */
    private void roll(LudoOnlineActivity board, int value) {
        // Queued before the tap, so the board's rollDice returns this value.
        ShadowDice.rolls.add(value);
        tap(board, R.id.roll);
    }

    private void tap(LudoOnlineActivity board, int id) {
        // Fails early when the view is not tappable, as when rolling out of turn.
        assertTrue(board.findViewById(id).isClickable());
        board.findViewById(id).performClick();
        // Two seconds of looper time lets the dice and piece animations on both boards finish.
        idle(2000);
    }

    private void phone(String androidId) {
        // Rewrites ANDROID_ID in the shared secure settings, so any later read of it sees this
        // phone.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent claimed through started
            // can be opened as it is.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the screen through create, start, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            // Half a second of looper time lets database listeners and first animations settle
            // before the test acts.
            idle(500);
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private Intent startedBoard(int myPlayer) {
        Intent board = started(LudoOnlineActivity.class, myPlayer);
        assertNotNull("no board for player " + myPlayer, board);
        return board;
    }

    /** the first started intent for the class (and my_player, unless -1) not taken yet */
    private Intent started(Class<?> type, int myPlayer) {
        // Drains the shadow application's queue first; each intent it hands out is then gone from
        // it, so starts keeps them for later calls.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) starts.add(i);
        for (Intent i : starts) {
            // my_player is read with a default of 0, so -1 matches any intent and a positive
            // number matches only that player.
            if (i.getComponent().getClassName().equals(type.getName()) && (myPlayer < 0 || i.getIntExtra("my_player", 0) == myPlayer)) {
                // Removing and returning at once leaves the loop before its iterator is used again
                // after the change.
                starts.remove(i);
                return i;
            }
        }
        return null;
    }

    /** lets ms of time pass, a frame at a time, so that chained animations run on */
    private static void idle(long ms) {
        // Steps in 16 ms slices rather than one jump, so work posted in one frame can post the
        // next; idle(100) runs 7 slices, 112 ms in all.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Dialog dialogWith(Activity owner, int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context c = dialog.getContext();
            while (c instanceof ContextWrapper && c != owner) c = ((ContextWrapper) c).getBaseContext();
            // Matches only a showing dialog owned by this activity that holds the view, so
            // dismissed dialogs and dialogs of the other board are skipped.
            if (dialog.isShowing() && c == owner && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog with " + viewId);
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so an id of any other kind of view fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }


    private static Object get(Object board, String name) throws Exception {
        // The field is looked up on LudoOnlineActivity itself, so only fields declared there can
        // be read.
        Field field = LudoOnlineActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(board);
    }

    private static void set(Object board, String name, Object value) throws Exception {
        Field field = LudoOnlineActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        // The value must fit the field's type; an int field, for example, takes a boxed Integer,
        // which is unboxed on set.
        field.set(board, value);
    }
}
