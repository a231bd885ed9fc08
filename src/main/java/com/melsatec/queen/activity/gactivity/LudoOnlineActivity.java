/*
 * Runs an online Ludo match on a 15-by-15 cell board. A roll or a chosen piece is written to a
 * shared Realtime Database game node; every change, this device's own writes included, comes back
 * through gameListener to handleGameState, which replays it as advanceTurn or movePiece. Piece
 * squares live in the Code fields, yard state in the Out flags and cell sharing in the Stacked
 * flags. A move runs through moveByDice, the stepped advancePiece chain and landPiece, which may
 * capture through sendTokenHome; scheduleNextTurn then posts the runnable that calls startTurn.
 * Chat travels as one "seat:text" string in a sibling node.
 */
package com.melsatec.queen.activity.gactivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.melsatec.queen.R;
import com.melsatec.queen.adapter.ChatAdapter;
import com.melsatec.queen.database.ChatHistoryStore;
import com.melsatec.queen.model.GameState;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.sound.SoundManager;
import com.melsatec.queen.sound.UiUtils;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Online Ludo board. Game state and chat arrive through Firebase Realtime Database listeners, and
 * each update drives piece moves, dice rolls and chat display.
 *
 * Online board screen: keeps sixteen pieces' squares in int fields, moves pieces on the board and
 * syncs moves through gameRef.
 *
 * Activity whose shown part animates a captured token back home. Board positions are whole cells
 * of cellSize pixels, with boardTop added to every y and no offset on x.
 *
 * Online Ludo match screen.
 *
 * Online Ludo screen that sizes and places every view on a 15x15 cell grid derived from the screen
 * size, and moves pieces by rewriting their RelativeLayout margins.
 */
public class LudoOnlineActivity extends Activity implements View.OnClickListener {
    /**
     * Hand pointer that shows whose turn it is. showTurnIndicator tints it with the colour of the
     * slot about to roll and makes it visible. advanceTurn sets it to GONE as soon as a roll
     * arrives, and layoutRollButtonAndHand gives it a four-by-five-cell size anchored at the
     * board's centre block.
     */
    public ImageView handImage;
    /**
     * Acts as both the dice face and the roll control. setDiceFace swaps its image to the rolled
     * number, and startTurn moves it to the corner of the player to move. Its clickable state is
     * what sendMove checks to decide whether to draw a new number, so it must be unclickable while
     * a piece choice is pending.
     */
    public ImageView rollButton;
    /**
     * Shown above the board at the top-left only when an opponent device id arrived with the
     * intent. Its visibility also decides whether moveRollButtonTopLeft and
     * moveRollButtonBottomRight shift the roll button sideways to keep it clear of the two
     * avatars.
     */
    public ImageView opponentAvatarLarge;
    public ImageView opponentAvatarSmall;
    public ImageView redArrow;
    public ImageView greenArrow;
    public ImageView blueArrow;
    public ImageView yellowArrow;
    public ImageView chatButton;
    public ImageView emojiButton;
    public ImageView exitButton;
    public int screenWidth;
    /**
     * Usable height in pixels, set by initViews. It is either the display height less 50 or a
     * stored board height. boardTop centres the square board within it, and the chat dialog takes
     * 75 percent of it as its height.
     */
    public int screenHeight;
    /**
     * Top margins add boardTop while left margins are plain multiples of cellSize, so column n
     * sits n * cellSize from the left edge. halfCell sets the size of the finish markers.
     *
     * moveRollButtonBottomLeft reads these, so they must be set before it runs.
     */
    public int boardSize;
    public int boardTop;
    public int cellSize;
    /**
     * canChaseOpponent adds this to a piece's code, so it must hold the current roll before that
     * call.
     *
     * Added to a step count in isCaptureMove to get the target position compared with the token
     * codes.
     */
    public int diceValue;
    /**
     * Half of cellSize, rounded down by integer division. The finish markers are halfCell square
     * and are spaced by halfCell around the centre, so with cellSize 72 each marker is 36 pixels
     * on a side.
     */
    public int halfCell;
    public int boardPadding;
    /**
     * Vertical centre of the board in pixels, computed in initViews as boardTop plus half of
     * boardSize. With boardTop 395 and boardSize 1080 it is 935.
     */
    public int boardCenterY;
    public CanvasBoardDraw boardView;
    public int greenHomeCount;
    public int blueHomeCount;
    public int yellowHomeCount;
    public int greenOutCount;
    public int blueOutCount;
    public int yellowOutCount;
    /**
     * Square the moving piece starts from, shared by movePiece, moveByDice and placeOnTrack. When
     * a piece leaves its yard, movePiece stores the piece's negative code here, so no track square
     * can match it as the square being left. placeOnTrack subtracts 52 from this field in place
     * once it exceeds 52.
     */
    int currentPosition;
    /**
     * Square the moving piece is headed for. moveByDice stores roll plus start, and subtracts 52
     * only when the start itself is above 52. A green on 50 rolling 5 therefore stores 55 here,
     * and placeOnTrack later folds that to 3. When a piece leaves its yard, movePiece stores the
     * colour's start square instead.
     */
    int entryIndex;
    /**
     * True when the vsComp extra asks for play against the computer. In that mode startTurn rolls
     * by itself for every slot except autoPlayGroup, and advanceTurn picks pieces for those
     * computer slots through chooseMoveByRoll.
     */
    boolean autoPlay;
    /**
     * The four visibility flags come from the player count in onCreate. initBoardDelayed reads
     * them to decide which colours are shown and put back in their yards before the first turn.
     */
    boolean redVisible;
    boolean greenVisible;
    boolean blueVisible;
    boolean yellowVisible;
    /**
     * Number of players from the numberOfPlayer extra; it stays 0 when the extra is missing.
     * startTurn uses the values 2 and 3 to skip the empty seats, and bindPlayerLabels hides the
     * matching corner labels.
     */
    int playerCount;
    /**
     * Turn slot, compared with turnStep % 4, that the human holds in play against the computer: 1
     * red, 2 green, 3 blue, 0 yellow. It is set to 1 when the userPlayNum extra is absent.
     */
    int autoPlayGroup;
    /**
     * Rolls that let a piece leave its yard, taken from the startOn extra as {1, 6}, {1} or {6}.
     * showDiceDialog replaces a null or empty array with {1, 6}. containsValue reads the array's
     * length, so the array must be non-null before advanceTurn or chooseMoveByRoll read it.
     */
    int[] openingValues;
    /**
     * Handler created in onCreate that runs nextTurnTask. scheduleNextTurn always posts the same
     * Runnable object here, so pending turn starts can be removed together with removeCallbacks.
     */
    Handler uiHandler;
    /**
     * This device's seat, from the my_player extra, defaulting to 1. It is compared with turnStep
     * % 4, so it doubles as the colour number: 1 is red at the top-left and 3 is blue at the
     * bottom-right. Chat, labels, avatars and the winner dialog all branch on it.
     */
    int localPlayerId;
    /**
     * Stake from the coin extra. A win, or the opponent leaving, credits twice this amount through
     * GamePrefs.
     */
    int coinCount;
    /**
     * Session code that names the game and chat child nodes. A non-empty value selects the online
     * branch of startTurn.
     */
    String roomCode;
    public ImageView boardCenterImage;

    // Stacked flags: set while a piece is shrunk to share a cell
    private boolean red1Stacked;
    private boolean red2Stacked;
    private boolean red3Stacked;
    private boolean red4Stacked;

    private boolean green1Stacked;
    private boolean green2Stacked;
    private boolean green3Stacked;
    private boolean green4Stacked;

    private boolean blue1Stacked;
    private boolean blue2Stacked;
    private boolean blue3Stacked;
    private boolean blue4Stacked;

    private boolean yellow1Stacked;
    private boolean yellow2Stacked;
    private boolean yellow3Stacked;
    private boolean yellow4Stacked;

    /**
     * Done flags record that a green, blue or yellow piece has entered its home column. moveByDice
     * sets the flag on entry. After that, the piece keeps taking the home branch even though its
     * code, for example 13 to 18 for green, also names main-track squares. Red has no such flag:
     * its column codes start above 51, beyond any red track code.
     */
    private boolean green1Done;
    private boolean green2Done;
    private boolean green3Done;
    private boolean green4Done;

    private boolean blue1Done;
    private boolean blue2Done;
    private boolean blue3Done;
    private boolean blue4Done;

    private boolean yellow1Done;
    private boolean yellow2Done;
    // --------------------------------------------------------------------------
    // 🔹 Firebase
    DatabaseReference gameRef;
    // Firebase chat reference
    DatabaseReference chatRef;
    /**
     * Local copy of the shared game node. handleGameState replaces it with each snapshot, and
     * sendMove edits it and writes the whole object back. Fields a move does not touch, such as
     * the last dice value, therefore travel along unchanged.
     */
    GameState gameState;
    /**
     * True only while this device may send a move. startGame sets it for seat 1. The online branch
     * of startTurn clears it and sets it again only when turnStep % 4 equals localPlayerId.
     * onClick sends nothing while it is false.
     */
    boolean canRoll;
    /**
     * Endless spin animators, one per piece, created in buildAnimations. startColorAnimations
     * spins the movable pieces of the group to move, and disableBoard ends all sixteen, so both
     * methods need buildAnimations to have run first.
     */
    private ObjectAnimator red1Animator;
    private ObjectAnimator red2Animator;
    private ObjectAnimator red3Animator;
    private ObjectAnimator red4Animator;
    private ObjectAnimator green1Animator;
    private ObjectAnimator green2Animator;
    private ObjectAnimator green3Animator;
    private ObjectAnimator green4Animator;
    private ObjectAnimator blue1Animator;
    private ObjectAnimator blue2Animator;
    private ObjectAnimator blue3Animator;
    private ObjectAnimator blue4Animator;
    private ObjectAnimator yellow1Animator;
    private ObjectAnimator yellow2Animator;
    private ObjectAnimator yellow3Animator;
    private ObjectAnimator yellow4Animator;
    /**
     * Piece views bound by id in initViews. The board methods compare pieces by reference with ==,
     * so these fields must hold the very objects that are in the layout.
     */
    public ImageView red1Piece;
    private boolean yellow3Done;
    private boolean yellow4Done;
    private boolean colorsShown;

    /**
     * Name labels for the four board corners, plus the two chat lines. chatTextTop shows messages
     * from seat 1 and chatTextBottom shows those from seat 3.
     */
    private TextView playerLabel1, playerLabel2, playerLabel3, playerLabel4, chatTextTop, chatTextBottom;
    /**
     * Counts how many times showTurnIndicator has tinted and shown the hand.
     */
    private int tintCount;
    /**
     * Opponent id from the android_id extra. When it is empty, both avatars stay hidden; otherwise
     * it names the photo that loadPhoto downloads.
     */
    private String opponentDeviceId;
    // --------------------------------------------------------------------------
    // 🔹 Ads
    private NativeAd nativeAd;
    private Dialog adDialog;
    /**
     * Interstitial loaded in onCreate. Either exit path shows it, but only if it has already
     * loaded, just before the screen finishes.
     */
    private InterstitialAd interstitialAd;
    // --------------------------------------------------------------------------
    // 🔹 Chat
    private ChatHistoryStore chatHistory;
    /**
     * Created the first time the chat dialog opens. chatListener refreshes the list only when this
     * is non-null, which also means chatList has already been bound.
     */
    private ChatAdapter chatAdapter;
    private ListView chatList;
    public ImageView red2Piece;
    public ImageView red3Piece;
    public ImageView red4Piece;
    public ImageView green1Piece;
    public ImageView green2Piece;
    public ImageView green3Piece;
    public ImageView green4Piece;
    public ImageView blue1Piece;
    public ImageView blue2Piece;
    public ImageView blue3Piece;
    public ImageView blue4Piece;
    public ImageView yellow1Piece;
    public ImageView yellow2Piece;
    public ImageView yellow3Piece;
    public ImageView yellow4Piece;
    /**
     * Half-cell finish markers. When the matching piece completes its column, moveByDice hides the
     * piece and makes its marker visible near the centre.
     */
    public ImageView green1Home;
    public ImageView green2Home;
    public ImageView green3Home;
    public ImageView green4Home;
    public ImageView blue1Home;
    public ImageView blue2Home;
    public ImageView blue3Home;
    public ImageView blue4Home;

    /**
     * The piece codes start as distinct negatives, -1 to -16, so until they are reassigned no two
     * pieces share a code in arrangeSafeSquare.
     *
     * Each piece starts with its own negative code, -1 to -16. No two pieces share a starting
     * code, and none equals a square number. Finishing a green, blue or yellow piece puts its code
     * back to this value.
     *
     * All sixteen start negative and distinct, so no two pieces compare equal and none equals an
     * entry of safeSquares until they are reassigned.
     *
     * Starting values are negative and distinct, so no two tokens compare equal and none matches a
     * safe square until real positions are assigned.
     *
     * The starting codes are sixteen distinct negatives, so no two pawns share a code until one is
     * assigned a new one.
     *
     * Each pawn's code starts at its own negative value, -1 to -16. The move counts in advanceTurn
     * add the roll to these.
     *
     * These negative codes are the same values resetRedPiece restores when a red piece goes back
     * to start.
     *
     * Every piece starts with its own negative code, -1 to -16. moveGreenToBase, moveBlueToBase
     * and moveYellowToBase write the same values back, so a change here must be repeated there.
     */
    // Board position codes for each piece; negative until the piece enters the track
    // Track positions of the four pawns held in red1Piece..red4Piece
    public int redCode1 = -1;
    public int redCode2 = -2;
    public int redCode3 = -3;
    public int redCode4 = -4;

    public int greenCode1 = -5;
    public int greenCode2 = -6;
    public int greenCode3 = -7;
    public int greenCode4 = -8;

    public int blueCode1 = -9;
    public int blueCode2 = -10;
    public int blueCode3 = -11;
    public int blueCode4 = -12;

    public int yellowCode1 = -13;
    public int yellowCode2 = -14;
    public int yellowCode3 = -15;
    public int yellowCode4 = -16;

    public int redHomeCount = 0;
    public int redOutCount = 0;
    public int finishedCount = 0;

    /**
     * The entries alternate steps of 8 and 5, so the pattern repeats every 13 squares: 1 and 14, 9
     * and 22, and so on.
     *
     * Eight safe squares, alternately 8 and 5 apart (1, 9, 14, 22, ...). canLandAt loops over
     * exactly eight entries.
     *
     * The squares come in pairs 8 apart (1/9, 14/22, 27/35, 40/48), and each pair starts 13 after
     * the last (1, 14, 27, 40).
     *
     * Lookups add diceValue to a current position, so a piece at 5 rolling 4 reaches 9 and counts
     * as landing on a listed square.
     */
    // Safe squares: landing on one of these never captures.
    int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};
    /**
     * Square the stepping animation has reached. advancePiece seeds it from the moving piece's
     * stored code, and each step adds one. placePieceOnTrack folds it back by 52 once it passes
     * 52, so a chain starting at 50 runs 51, 52, 1.
     */
    int currentStep = 0;

    /**
     * Default Realtime Database instance; onCreate derives gameRef and chatRef from it.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();

    // --------------------------------------------------------------------------
    // 🔹 Opponent Info
    String opponentName = "";

    /**
     * Set when this player confirms leaving, just before sendMove(-1). handleGameState then
     * ignores the playerOut flag that this device wrote itself.
     */
    private boolean playerQuit = false;
    String playerName = "";

    /**
     * Receives every change of the game node, including the value written by this device's own
     * sendMove, and passes it to handleGameState. That echo is how the local board applies its own
     * moves, since onClick only writes.
     */
    ValueEventListener gameListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            handleGameState(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    /**
     * The chat node holds only the latest message, so each change carries a single "senderId:text"
     * string. The first event after attaching carries whatever message is already stored; an empty
     * or missing value is skipped.
     */
    ValueEventListener chatListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String chatText = dataSnapshot.getValue(String.class);
            if (!TextUtils.isEmpty(chatText)) {
                // Messages are stored as "senderId:text"; the text itself may contain colons
                String[] parts = chatText.split(":", 2);
                if (parts.length < 2) {
                    return;
                }
                String senderId = parts[0];
                String messageText = parts[1];
                // The line is tagged "me" when the sender field equals this device's seat number.
                // Both devices therefore store the same message, each from its own side.
                if (senderId.equalsIgnoreCase("" + localPlayerId)) {
                    chatHistory.insertMessage(System.currentTimeMillis(), "me", messageText);
                } else {
                    chatHistory.insertMessage(System.currentTimeMillis(), "other", messageText);
                }
                // Seat 1 writes into the top line and seat 3 into the bottom one, matching red at
                // the top-left and blue at the bottom-right. Any other sender id goes only into
                // the history.
                if (senderId.equalsIgnoreCase("1")) {
                    chatTextTop.setText(messageText);
                } else if (senderId.equalsIgnoreCase("3")) {
                    chatTextBottom.setText(messageText);
                }
                // chatAdapter exists only after the chat dialog has opened, and that dialog binds
                // chatList first, so chatList is set whenever this block runs. Selecting the last
                // index scrolls to the newest line.
                if (chatAdapter != null) {
                    chatAdapter.clear();
                    chatAdapter.addAll(chatHistory.getAllMessages());
                    chatList.setSelection(chatAdapter.getCount() - 1);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    Runnable nextTurnTask = new Runnable() {
        @Override
        public void run() {
            // Clears any other pending posts of this same runnable, so several scheduleNextTurn
            // calls made before it runs start only one turn.
            uiHandler.removeCallbacks(nextTurnTask);
            startTurn();
        }
    };

    /**
     * Each view is paired with two of the int arguments: a with codeA and outA, b with codeB and
     * outB, c with codeC and outC, d with codeD and outD. Every branch passes the values of
     * the views that are visible and clickable, in a-b-c-d order, with the first value of each
     * pair before the second. The four-piece branch gets only the first value of each pair. The
     * result is never null: with no view clickable it still falls through to d.
     */
    private ImageView pickPairedView(int outA, int outB, int outC, int outD, int codeA, int codeB, int codeC,
                                     int codeD, ImageView a, ImageView b, ImageView c, ImageView d) {
        ImageView chosen;
        if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseFourPieceMove(a, b, c, d, codeA, codeB, codeC, codeD);
        } else if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseThreePieceMove(a, b, c, codeA, codeB, codeC, outA, outB, outC);
        } else if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            // Example: with a, b and d clickable but c not, this branch hands a, b and d, with
            // their codes and out flags, to chooseThreePieceMove.
            chosen = chooseThreePieceMove(a, b, d, codeA, codeB, codeD, outA, outB, outD);
        } else if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseThreePieceMove(a, c, d, codeA, codeC, codeD, outA, outC, outD);
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseThreePieceMove(b, c, d, codeB, codeC, codeD, outB, outC, outD);
        } else if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(a, b, codeA, codeB, outA, outB);
        } else if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(a, c, codeA, codeC, outA, outC);
        } else if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(a, d, codeA, codeD, outA, outD);
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(b, c, codeB, codeC, outB, outC);
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(b, d, codeB, codeD, outB, outD);
        } else if (!isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(c, d, codeC, codeD, outC, outD);
        } else if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && !isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = a;
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = b;
        } else if (!isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = c;
        } else if (!isVisibleAndClickable(a) && !isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = d;
        } else {
            chosen = d;
        }
        return chosen;
    }

    /**
     * Checks in fixed order a, b, c, d and returns the first view whose out is 0 and that is
     * clickable, so a wins ties. Returns null when none qualify.
     */
    private ImageView pickClickableView(int outA, int outB, int outC, int outD, ImageView a, ImageView b, ImageView c, ImageView d) {
        ImageView chosen;
        if (outA == 0 && a.isClickable()) {
            chosen = a;
        } else if (outB == 0 && b.isClickable()) {
            chosen = b;
        } else if (outC == 0 && c.isClickable()) {
            chosen = c;
        } else if (outD == 0 && d.isClickable()) {
            chosen = d;
        } else {
            chosen = null;
        }
        return chosen;
    }

    /**
     * Returns the one piece that is visible and clickable when exactly one of the four is. With
     * none, or with two or more, it returns null; advanceTurn then leaves the choice to the player
     * or to chooseMoveByRoll.
     */
    private ImageView pickFreeView(ImageView a, ImageView b, ImageView c, ImageView d) {
        ImageView chosen;
        if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && !isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = a;
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = b;
        } else if (!isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = c;
        } else if (!isVisibleAndClickable(a) && !isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = d;
        } else {
            chosen = null;
        }
        return chosen;
    }

    /**
     * Locks every piece and stops their spin before posting nextTurnTask, so no tap can land
     * between a finished move and the next startTurn. Every call posts the same Runnable, which
     * lets nextTurnTask remove copies still pending when it runs.
     */
    private void scheduleNextTurn(int delayMs, int flag) {
        disableBoard();
        uiHandler.postDelayed(nextTurnTask, delayMs);
    }

    /**
     * Gathers every piece whose code equals pieceCode, other than exclude, and lays them out
     * together in one cell. Red slots are taken on code alone; the others only when isInHomeStretch is
     * false for them.
     */
    private void arrangePiecesAt(int pieceCode, ImageView exclude, int count) {
        ArrayList<ImageView> candidates = new ArrayList<>();
        if (redCode1 == pieceCode && red1Piece != exclude) {
            candidates.add(red1Piece);
        }
        if (redCode2 == pieceCode && red2Piece != exclude) {
            candidates.add(red2Piece);
        }
        if (redCode3 == pieceCode && red3Piece != exclude) {
            candidates.add(red3Piece);
        }
        if (redCode4 == pieceCode && red4Piece != exclude) {
            candidates.add(red4Piece);
        }
        if (greenCode1 == pieceCode && !isInHomeStretch(greenCode1, green1Piece) && green1Piece != exclude) {
            candidates.add(green1Piece);
        }
        if (greenCode2 == pieceCode && !isInHomeStretch(greenCode2, green2Piece) && green2Piece != exclude) {
            candidates.add(green2Piece);
        }
        if (greenCode3 == pieceCode && !isInHomeStretch(greenCode3, green3Piece) && green3Piece != exclude) {
            candidates.add(green3Piece);
        }
        if (greenCode4 == pieceCode && !isInHomeStretch(greenCode4, green4Piece) && green4Piece != exclude) {
            candidates.add(green4Piece);
        }
        if (blueCode1 == pieceCode && !isInHomeStretch(blueCode1, blue1Piece) && blue1Piece != exclude) {
            candidates.add(blue1Piece);
        }
        if (blueCode2 == pieceCode && !isInHomeStretch(blueCode2, blue2Piece) && blue2Piece != exclude) {
            candidates.add(blue2Piece);
        }
        if (blueCode3 == pieceCode && !isInHomeStretch(blueCode3, blue3Piece) && blue3Piece != exclude) {
            candidates.add(blue3Piece);
        }
        if (blueCode4 == pieceCode && !isInHomeStretch(blueCode4, blue4Piece) && blue4Piece != exclude) {
            candidates.add(blue4Piece);
        }
        if (yellowCode1 == pieceCode && !isInHomeStretch(yellowCode1, yellow1Piece) && yellow1Piece != exclude) {
            candidates.add(yellow1Piece);
        }
        if (yellowCode2 == pieceCode && !isInHomeStretch(yellowCode2, yellow2Piece) && yellow2Piece != exclude) {
            candidates.add(yellow2Piece);
        }
        if (yellowCode3 == pieceCode && !isInHomeStretch(yellowCode3, yellow3Piece) && yellow3Piece != exclude) {
            candidates.add(yellow3Piece);
        }
        if (yellowCode4 == pieceCode && !isInHomeStretch(yellowCode4, yellow4Piece) && yellow4Piece != exclude) {
            candidates.add(yellow4Piece);
        }

        // At most four candidates are laid out. A single remaining piece is handed to
        // placeOnTrack, which resizes and moves it only if it had been shrunk. Example: when a
        // piece leaves a square it shared with two others, the two that stay go through
        // layoutPairAt.
        if (candidates.size() >= 4) {
            layoutQuad(candidates.get(0), candidates.get(1), candidates.get(2), candidates.get(3), pieceCode);
        } else if (candidates.size() == 3) {
            layoutTriple(candidates.get(0), candidates.get(1), candidates.get(2), pieceCode);
        } else if (candidates.size() == 2) {
            layoutPairAt(candidates.get(0), candidates.get(1), pieceCode);
        } else if (candidates.size() == 1) {
            placeOnTrack(candidates.get(0), pieceCode);
        }
    }

    /**
     * Shrinks both pieces to three quarters of a cell and shifts b right and down by the remaining
     * quarter, so a fills the top-left and b the bottom-right of one cell. With cellSize 72, each
     * piece becomes 54 pixels and b moves by 18. The shift is added to b's current margins, so b
     * must start on the cell's origin.
     */
    private void layoutPair(ImageView a, ImageView b) {
        markStacked(a);
        markStacked(b);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        // The sizes were written straight into a's params object, so handing that object back is
        // what makes the new size take effect.
        a.setLayoutParams(a.getLayoutParams());
        RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) b.getLayoutParams();
        lpB.leftMargin = lpB.leftMargin + cellSize - ((cellSize * 30) / 40);
        lpB.topMargin = lpB.topMargin + cellSize - ((cellSize * 30) / 40);
        b.setLayoutParams(lpB);
    }

    /**
     * Same layout as layoutPair, but both pieces first go through placeOnTrack. A shrunk piece can
     * then be restored and put back on its square before the quarter-cell shift is applied.
     */
    private void layoutPairAt(ImageView a, ImageView b, int pieceCode) {
        placeOnTrack(a, pieceCode);
        placeOnTrack(b, pieceCode);
        markStacked(a);
        markStacked(b);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        a.setLayoutParams(a.getLayoutParams());
        RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) b.getLayoutParams();
        lpB.leftMargin = lpB.leftMargin + cellSize - ((cellSize * 30) / 40);
        lpB.topMargin = lpB.topMargin + cellSize - ((cellSize * 30) / 40);
        b.setLayoutParams(lpB);
    }

    /**
     * Lays out three pieces at three quarters size: a top-left, b shifted an eighth of a cell
     * right and a quarter down, c a quarter right. With cellSize 80 each piece is 60 pixels; b
     * moves by 10 and 20, and c moves by 20.
     */
    private void layoutTriple(ImageView a, ImageView b, ImageView c, int pieceCode) {
        placeOnTrack(a, pieceCode);
        placeOnTrack(b, pieceCode);
        placeOnTrack(c, pieceCode);
        markStacked(a);
        markStacked(b);
        markStacked(c);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        c.getLayoutParams().height = (cellSize * 30) / 40;
        c.getLayoutParams().width = (cellSize * 30) / 40;
        a.setLayoutParams(a.getLayoutParams());
        RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) b.getLayoutParams();
        lpB.leftMargin = lpB.leftMargin + cellSize - ((cellSize * 35) / 40);
        lpB.topMargin = lpB.topMargin + cellSize - ((cellSize * 30) / 40);
        b.setLayoutParams(lpB);
        RelativeLayout.LayoutParams lpC = (RelativeLayout.LayoutParams) c.getLayoutParams();
        lpC.leftMargin = lpC.leftMargin + cellSize - ((cellSize * 30) / 40);
        c.setLayoutParams(lpC);
    }

    /**
     * Lays out four pieces at three quarters size, one per corner of the cell: a top-left, b
     * bottom-right, c top-right, d bottom-left. With cellSize 72 each piece is 54 pixels and each
     * shifted piece moves 18 pixels per axis.
     */
    private void layoutQuad(ImageView a, ImageView b, ImageView c, ImageView d, int pieceCode) {
        placeOnTrack(a, pieceCode);
        placeOnTrack(b, pieceCode);
        placeOnTrack(c, pieceCode);
        placeOnTrack(d, pieceCode);
        markStacked(a);
        markStacked(b);
        markStacked(c);
        markStacked(d);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        c.getLayoutParams().height = (cellSize * 30) / 40;
        c.getLayoutParams().width = (cellSize * 30) / 40;
        d.getLayoutParams().height = (cellSize * 30) / 40;
        d.getLayoutParams().width = (cellSize * 30) / 40;
        a.setLayoutParams(a.getLayoutParams());
        RelativeLayout.LayoutParams lpD = (RelativeLayout.LayoutParams) d.getLayoutParams();
        lpD.topMargin = lpD.topMargin + cellSize - ((cellSize * 30) / 40);
        d.setLayoutParams(lpD);
        RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) b.getLayoutParams();
        lpB.leftMargin = lpB.leftMargin + cellSize - ((cellSize * 30) / 40);
        lpB.topMargin = lpB.topMargin + cellSize - ((cellSize * 30) / 40);
        b.setLayoutParams(lpB);
        RelativeLayout.LayoutParams lpC = (RelativeLayout.LayoutParams) c.getLayoutParams();
        lpC.leftMargin = lpC.leftMargin + cellSize - ((cellSize * 30) / 40);
        c.setLayoutParams(lpC);
    }

    /**
     * Fills the native ad layout from the loaded ad and registers the title, body, icon, cover and
     * call-to-action views for clicks. The isFinishing check keeps a late-loading ad from opening
     * a dialog on a closing screen. The dialog closes only through its own button or when the ad
     * is clicked.
     */
    private void showNativeAdDialog(NativeAd ad) {
        if (!isFinishing()) {
            adDialog = new Dialog(this);
            // The feature has to be requested before setContentView.
            adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Ninety percent of the display width, applied after show so the dialog window takes
            // this width.
            int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9d);
            adDialog.setContentView(R.layout.dialog_native_ad);
            ImageView adImage = adDialog.findViewById(R.id.id_ad_big_image1);
            ImageView adIcon = adDialog.findViewById(R.id.id_ad_small_image1);
            LinearLayout adChoice = adDialog.findViewById(R.id.adCoice1);
            TextView adTitle = adDialog.findViewById(R.id.id_ad_title1);
            TextView adDesc = adDialog.findViewById(R.id.id_ad_message1);
            Button adCTA = adDialog.findViewById(R.id.id_ad_btn1);
            Button btnNo = adDialog.findViewById(R.id.id_not_btn);
            RelativeLayout adContainer = adDialog.findViewById(R.id.fan_ad1);
            adTitle.setText(ad.getAdTitle());
            adDesc.setText(ad.getAdBody());
            adChoice.removeAllViews();
            adChoice.addView(new AdChoicesView(this, ad, true));
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
            NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), adImage);
            adCTA.setText(ad.getAdCallToAction());
            List<View> views = new ArrayList<>();
            views.add(adTitle);
            views.add(adDesc);
            views.add(adIcon);
            views.add(adImage);
            views.add(adCTA);
            ad.registerViewForInteraction(adContainer, views);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            adDialog.setCancelable(false);
            adDialog.show();
            // The height wraps its content. The size is set after show so the dialog window
            // is used with these values.
            adDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Replays one shared move. viewId 1 to 4 are red pieces, 5 to 8 blue pieces and 9 a roll,
     * matching the codes sendMove writes. A roll copies the shared dice value into diceValue
     * before advanceTurn, so both devices advance with the same number. Any other viewId does
     * nothing.
     */
    private void handleGameState(DataSnapshot dataSnapshot) {
        // A snapshot of a missing or deleted node gives null here and is ignored.
        if (dataSnapshot.getValue(GameState.class) != null) {
            gameState = dataSnapshot.getValue(GameState.class);
            // playerQuit keeps the local player's own exit from being shown as the opponent
            // leaving.
            // A state marked out replays no move.
            if (gameState.playerOut && !playerQuit) {
                // Listening stops before the dialog opens, so later changes, such as the node
                // being removed, no longer reach this screen.
                gameRef.removeEventListener(gameListener);
                showOpponentLeftDialog();
            } else if (!gameState.playerOut) {
                // viewId never names a green or yellow piece, because sendMove writes codes only
                // for red and blue pieces. Online games are therefore played with those two
                // colours.
                switch (gameState.viewId) {
                    case 1:
                        movePiece(R.id.red1);
                        break;
                    case 2:
                        movePiece(R.id.red2);
                        break;
                    case 3:
                        movePiece(R.id.red3);
                        break;
                    case 4:
                        movePiece(R.id.red4);
                        break;
                    case 5:
                        movePiece(R.id.blue1);
                        break;
                    case 6:
                        movePiece(R.id.blue2);
                        break;
                    case 7:
                        movePiece(R.id.blue3);
                        break;
                    case 8:
                        movePiece(R.id.blue4);
                        break;
                    case 9:
                        // diceValue must be set before advanceTurn runs, since it reads the value
                        // for the face, the turn rule and every moveCount.
                        diceValue = gameState.dice;
                        advanceTurn();
                        break;
                }
            }
        }
    }

    /**
     * moveCount1 to moveCount4 pair with pieces 1 to 4 in the finish checks, which require 6.
     * homeStep holds the step inside the home column.
     */
    public int moveCount1,moveCount2,moveCount3,moveCount4,homeStep;
    /**
     * Red and yellow finish markers, bound in initViews and shown at the centre by moveByDice when
     * a piece finishes.
     */
    public ImageView red1Home,red2Home,red3Home,red4Home;
    public ImageView yellow1Home,yellow2Home,yellow3Home,yellow4Home;

    /**
     * Moves piece diceValue squares from position and lays it out on the main track or in its
     * colour's home column. It returns the target square. passPieceId only decides whether the piece
     * id or 0 goes to scheduleNextTurn.
     */
    private int moveByDice(int position, ImageView piece, boolean passPieceId) {
        // params is edited only in the home-column branches and applied at the end of them. The
        // main-track branch leaves it alone and lets advancePiece place the piece square by
        // square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        currentPosition = position;
        if (position > 52) {
            entryIndex = (diceValue + position) - 52;
        } else {
            entryIndex = diceValue + position;
        }
        // target is the square reached, start plus dice, e.g. 47 + 4 = 51. placeOnTrack receives
        // it before the wrap below; the method returns it after the wrap.
        int target = diceValue + position;
        placeOnTrack(piece, target);
        // Counted before the mover's code changes, so the mover is still part of this count.
        // arrangePiecesAt excludes it and re-lays out whoever remains on the square just left.
        int leftBehind = countPawnCode(currentPosition);
        arrangePiecesAt(currentPosition, piece, leftBehind);

        int pieceId = piece.getId();

        // every colour but red wraps around the 52-square track
        if ((pieceId == R.id.green1 || pieceId == R.id.green2 || pieceId == R.id.green3 || pieceId == R.id.green4
                || pieceId == R.id.blue1 || pieceId == R.id.blue2 || pieceId == R.id.blue3 || pieceId == R.id.blue4
                || pieceId == R.id.yellow1 || pieceId == R.id.yellow2 || pieceId == R.id.yellow3 || pieceId == R.id.yellow4) && target > 52) {
            // Wrap example: green at 50 with dice 5 gives 55, which becomes 3. target <= 12 then
            // sends it along the main track.
            target = target - 52;
        }

        // Red starts on square 1 and its track ends at 51, so any target above 51 is a step in
        // red's home column, and the target is kept unwrapped. Example: red on 49 rolling 4 gives
        // 53, homeStep 2.
        if(pieceId == R.id.red1  || pieceId == R.id.red2 || pieceId== R.id.red3 || pieceId == R.id.red4)
        {
            // step inside the home column; step 6 is the centre
            homeStep = target - 51;

            if (target > 51)

            {
                switch (homeStep) {

                    // Red's column runs along row 7 from column 1 toward the centre, one column
                    // per step; with cellSize 72, step 3 sits at left margin 216.
                    case 1:

                        params.leftMargin = cellSize * 1;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 2:
                        params.leftMargin = cellSize * 2;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 3:

                        params.leftMargin = cellSize * 3;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 4:
                        params.leftMargin = cellSize * 4;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 5:
                        params.leftMargin = cellSize * 5;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 6:
                        // Red's finish test checks only the move counter; the other colours also
                        // check the pixel position. Once INVISIBLE, the piece
                        // stops drawing but keeps its place in the layout while the half-cell
                        // marker is shown near the centre.
                        if (moveCount1 == 6 && pieceId == R.id.red1) {

                            red1Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            red1Home.setVisibility(View.VISIBLE);
                            red1Home.getLayoutParams().height = halfCell;
                            red1Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) red1Home.getLayoutParams();
                            // Red markers gather left of the centre, six cells in: half the board
                            // less one and a half cells. With boardSize 1080 and cellSize 72 that
                            // is 540 - 108 = 432. red2 and red3 sit a half cell below and above
                            // red1, and red4 a half cell to its right.
                            markerParams.leftMargin = (boardSize / 2) - (3 * cellSize / 2);
                            markerParams.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            red1Home.setLayoutParams(markerParams);

                        }
                        if (moveCount2 == 6 && pieceId == R.id.red2) {


                            red2Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            red2Home.setVisibility(View.VISIBLE);
                            red2Home.getLayoutParams().height = halfCell;
                            red2Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) red2Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - (3 * cellSize / 2);
                            markerParams.topMargin = boardTop + (boardSize / 2) + halfCell / 2;
                            red2Home.setLayoutParams(markerParams);

                        }
                        if (moveCount3 == 6 && pieceId == R.id.red3) {

                            red3Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            red3Home.setVisibility(View.VISIBLE);
                            red3Home.getLayoutParams().height = halfCell;
                            red3Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) red3Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - (3 * cellSize / 2);
                            markerParams.topMargin = boardTop + (boardSize / 2) + halfCell / 2 - (2 * halfCell);
                            red3Home.setLayoutParams(markerParams);

                        }
                        if (moveCount4 == 6 && pieceId == R.id.red4) {

                            red4Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            red4Home.setVisibility(View.VISIBLE);
                            red4Home.getLayoutParams().height = halfCell;
                            red4Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) red4Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - (3 * cellSize / 2) + halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            red4Home.setLayoutParams(markerParams);

                        }
                        break;

                    default:
                        break;
                }
                // Both paths pass 300. Only passPieceId decides whether the moved piece's id or 0 is
                // handed over.
                if (passPieceId)
                    scheduleNextTurn(300, piece.getId());
                else scheduleNextTurn(300, 0);
                piece.setLayoutParams(params);
            } else {
                // Main-track moves, including every red move that ends at 51 or below, are stepped
                // one square at a time by advancePiece, whose chain ends in landPiece.
                advancePiece(target, piece, passPieceId);
            }
        }

        else if(pieceId == R.id.green1  || pieceId == R.id.green2 || pieceId== R.id.green3 || pieceId == R.id.green4)
        {
            // && binds tighter than ||, so this reads (currentPosition >= 13 && !isPieceDone(pieceId))
            // || target <= 12. Any target of 12 or less stays on the main track whatever the slot
            // flag says.
            if (currentPosition >= 13 && !isPieceDone(pieceId) || target <= 12) {
                advancePiece(target, piece, passPieceId);
            } else {
                // Example: green on 10 rolling 4 reaches 14. Its start is below 13 and 14 is above
                // 12, so it enters the column at homeStep 2. setPieceDone runs first, so later
                // moves, whose codes reuse 13 to 18, keep coming to this branch.
                setPieceDone(pieceId);
                homeStep = target - 12;
                switch (homeStep) {
                    case 1:

                        // Green's column runs down column 7 from row 1 toward the centre, one row
                        // per step.
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 1;

                        break;

                    case 2:
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 2;

                        break;

                    case 3:

                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 3;

                        break;

                    case 4:
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 4;

                        break;

                    case 5:
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 5;

                        break;

                    case 6:

                        // getTop and getLeft give the piece's last laid-out position, not the
                        // margins set in this call. This test therefore checks that the piece
                        // already stood in column 7 above the centre; main-track square 12, at
                        // column 7 row 0, also passes.
                        if (moveCount1 == 6 && green1Piece.getTop() < boardTop + cellSize * 7
                                && green1Piece.getLeft() == cellSize * 7 && pieceId == R.id.green1) {

                            green1Piece.setVisibility(View.INVISIBLE);
                            // Resetting the code to its starting value takes the finished piece
                            // out of every occupancy count and capture check.
                            greenCode1 = -5;
                            turnStep = turnAtRoll;
                            green1Home.setVisibility(View.VISIBLE);
                            green1Home.getLayoutParams().height = halfCell;
                            green1Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) green1Home.getLayoutParams();
                            // Green markers sit in a row one and a half cells above the centre.
                            // green1, green2 and green3 step right by halfCell each, and green4
                            // sits under green3.
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2 - halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2;
                            green1Home.setLayoutParams(markerParams);
                        }

                        if (moveCount2 == 6 && green2Piece.getTop() < boardTop + cellSize * 7
                                && green2Piece.getLeft() == cellSize * 7 && pieceId == R.id.green2) {

                            green2Piece.setVisibility(View.INVISIBLE);
                            greenCode2 = -6;
                            turnStep = turnAtRoll;
                            green2Home.setVisibility(View.VISIBLE);
                            green2Home.getLayoutParams().height = halfCell;
                            green2Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) green2Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2;
                            markerParams.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2;
                            green2Home.setLayoutParams(markerParams);
                        }

                        if (moveCount3 == 6 && green3Piece.getTop() < boardTop + cellSize * 7
                                && green3Piece.getLeft() == cellSize * 7 && pieceId == R.id.green3) {

                            green3Piece.setVisibility(View.INVISIBLE);
                            greenCode3 = -7;
                            turnStep = turnAtRoll;
                            green3Home.setVisibility(View.VISIBLE);
                            green3Home.getLayoutParams().height = halfCell;
                            green3Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) green3Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2 + halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2;
                            green3Home.setLayoutParams(markerParams);
                        }

                        if (moveCount4 == 6 && green4Piece.getTop() < boardTop + cellSize * 7
                                && green4Piece.getLeft() == cellSize * 7 && pieceId == R.id.green4) {

                            green4Piece.setVisibility(View.INVISIBLE);
                            greenCode4 = -8;
                            turnStep = turnAtRoll;
                            green4Home.setVisibility(View.VISIBLE);
                            green4Home.getLayoutParams().height = halfCell;
                            green4Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) green4Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2 + halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2 + halfCell;
                            green4Home.setLayoutParams(markerParams);
                        }
                        break;

                    default:
                        break;
                }
                if (passPieceId)
                    scheduleNextTurn(300, piece.getId());
                else scheduleNextTurn(300, 0);
                piece.setLayoutParams(params);
            }
        }

        else if(pieceId == R.id.blue1 || pieceId == R.id.blue2 || pieceId== R.id.blue3 || pieceId== R.id.blue4)
        {
            // Blue starts on 27 and turns into its column after 25, so homeStep 1 is target 26.
            // Example: blue on 23 rolling 5 gives 28, homeStep 3.
            homeStep = target - 25;

            // Same grouping as green: (currentPosition >= 26 && !isPieceDone(pieceId)) || target <= 25
            // keeps the piece on the main track.
            if (currentPosition >= 26 && !isPieceDone(pieceId) || target <= 25) {
                advancePiece(target, piece, passPieceId);
            } else {
                setPieceDone(pieceId);
                switch (homeStep) {
                    case 1:

                        // Blue's column runs along row 7 from column 13 leftward toward the
                        // centre.
                        params.leftMargin = cellSize * 13;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 2:
                        params.leftMargin = cellSize * 12;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 3:

                        params.leftMargin = cellSize * 11;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 4:
                        params.leftMargin = cellSize * 10;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 5:
                        params.leftMargin = cellSize * 9;
                        params.topMargin = boardTop + cellSize * 7;

                        break;

                    case 6:

                        // Requires the last laid-out position to be right of column 7 on row 7.
                        // That holds for the blue column cells and for main-track square 25 at
                        // column 14.
                        if (moveCount1 == 6 && blue1Piece.getLeft() > cellSize * 7
                                && blue1Piece.getTop() == boardTop + cellSize * 7 && pieceId == R.id.blue1) {

                            blue1Piece.setVisibility(View.INVISIBLE);
                            blueCode1 = -9;
                            turnStep = turnAtRoll;
                            blue1Home.setVisibility(View.VISIBLE);
                            blue1Home.getLayoutParams().height = halfCell;
                            blue1Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) blue1Home.getLayoutParams();
                            // Blue markers form a column right of the centre: blue1 above, blue2
                            // level with the centre, blue3 below, and blue4 a half cell further
                            // left beside blue2.
                            markerParams.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - halfCell / 2 - halfCell;
                            blue1Home.setLayoutParams(markerParams);
                        }

                        if (moveCount2 == 6 && blue2Piece.getLeft() > cellSize * 7
                                && blue2Piece.getTop() == boardTop + cellSize * 7 && pieceId == R.id.blue2) {

                            blue2Piece.setVisibility(View.INVISIBLE);
                            blueCode2 = -10;
                            turnStep = turnAtRoll;
                            blue2Home.setVisibility(View.VISIBLE);
                            blue2Home.getLayoutParams().height = halfCell;
                            blue2Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) blue2Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            blue2Home.setLayoutParams(markerParams);
                        }

                        if (moveCount3 == 6 && blue3Piece.getLeft() > cellSize * 7
                                && blue3Piece.getTop() == boardTop + cellSize * 7 && pieceId == R.id.blue3) {

                            blue3Piece.setVisibility(View.INVISIBLE);
                            blueCode3 = -11;
                            turnStep = turnAtRoll;
                            blue3Home.setVisibility(View.VISIBLE);
                            blue3Home.getLayoutParams().height = halfCell;
                            blue3Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) blue3Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - halfCell / 2 + halfCell;
                            blue3Home.setLayoutParams(markerParams);
                        }

                        if (moveCount4 == 6 && blue4Piece.getLeft() > cellSize * 7
                                && blue4Piece.getTop() == boardTop + cellSize * 7 && pieceId == R.id.blue4) {

                            blue4Piece.setVisibility(View.INVISIBLE);
                            blueCode4 = -12;
                            turnStep = turnAtRoll;
                            blue4Home.setVisibility(View.VISIBLE);
                            blue4Home.getLayoutParams().height = halfCell;
                            blue4Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) blue4Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - 2 * halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            blue4Home.setLayoutParams(markerParams);
                        }
                        break;

                    default:
                        break;
                }
                if (passPieceId)
                    scheduleNextTurn(300, piece.getId());
                else scheduleNextTurn(300, 0);
                piece.setLayoutParams(params);
            }
        }

        else if(pieceId == R.id.yellow1 || pieceId == R.id.yellow2|| pieceId== R.id.yellow3 || pieceId == R.id.yellow4)
        {
            // Yellow starts on 40 and turns into its column after 38, so homeStep 1 is target 39.
            // Example: yellow on 35 rolling 6 gives 41, homeStep 3.
            homeStep = target - 38;

            if (currentPosition >= 39 && !isPieceDone(pieceId) || target <= 38) {
                advancePiece(target, piece, passPieceId);
            } else {
                setPieceDone(pieceId);
                switch (homeStep) {
                    case 1:
                        // Yellow's column runs up column 7 from row 13 toward the centre.
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 13;
                        break;

                    case 2:
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 12;

                        break;

                    case 3:

                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 11;

                        break;

                    case 4:
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 10;

                        break;

                    case 5:
                        params.leftMargin = cellSize * 7;
                        params.topMargin = boardTop + cellSize * 9;

                        break;

                    case 6:
                        // Requires the last laid-out top to be below row 6 in column 7. That
                        // covers the yellow column cells and main-track square 38 on row 14.
                        if (moveCount1 == 6 && yellow1Piece.getTop() > boardTop + cellSize * 6
                                && yellow1Piece.getLeft() == cellSize * 7 && pieceId == R.id.yellow1) {

                            yellow1Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            yellowCode1 = -13;
                            yellow1Home.setVisibility(View.VISIBLE);
                            yellow1Home.getLayoutParams().height = halfCell;
                            yellow1Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) yellow1Home.getLayoutParams();
                            // Yellow markers mirror green's in a row below the centre. yellow1,
                            // yellow2 and yellow3 step right by halfCell, and yellow4 sits above
                            // yellow2.
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2 - halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            yellow1Home.setLayoutParams(markerParams);
                        }

                        if (moveCount2 == 6 && yellow2Piece.getTop() > boardTop + cellSize * 6
                                && yellow2Piece.getLeft() == cellSize * 7 && pieceId == R.id.yellow2) {


                            yellow2Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            yellowCode2 = -14;
                            yellow2Home.setVisibility(View.VISIBLE);
                            yellow2Home.getLayoutParams().height = halfCell;
                            yellow2Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) yellow2Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2;
                            markerParams.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            yellow2Home.setLayoutParams(markerParams);
                        }

                        if (moveCount3 == 6 && yellow3Piece.getTop() > boardTop + cellSize * 6
                                && yellow3Piece.getLeft() == cellSize * 7 && pieceId== R.id.yellow3) {


                            yellow3Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            yellowCode3 = -15;
                            yellow3Home.setVisibility(View.VISIBLE);
                            yellow3Home.getLayoutParams().height = halfCell;
                            yellow3Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) yellow3Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2 + halfCell;
                            markerParams.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            yellow3Home.setLayoutParams(markerParams);
                        }

                        if (moveCount4 == 6 && yellow4Piece.getTop() > boardTop + cellSize * 6
                                && yellow4Piece.getLeft() == cellSize * 7 && pieceId== R.id.yellow4) {


                            yellow4Piece.setVisibility(View.INVISIBLE);
                            turnStep = turnAtRoll;
                            yellowCode4 = -16;
                            yellow4Home.setVisibility(View.VISIBLE);
                            yellow4Home.getLayoutParams().height = halfCell;
                            yellow4Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams markerParams = (RelativeLayout.LayoutParams) yellow4Home.getLayoutParams();
                            markerParams.leftMargin = (boardSize / 2) - halfCell / 2;
                            markerParams.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - 2 * halfCell;
                            yellow4Home.setLayoutParams(markerParams);
                        }
                        break;
                    default:
                        break;
                }
                if (passPieceId)
                    scheduleNextTurn(300, piece.getId());
                else scheduleNextTurn(300, 0);
                piece.setLayoutParams(params);
            }
        }

        // The caller stores this value as the piece's new code. A home-column move returns the
        // unwrapped target, and a wrapped main-track move returns 1 to 12, for example 3 for green
        // moving from 50 with a 5.
        return target;
    }

    /**
     * Codes are compared with position. Red pieces are listed without an isInHomeStretch check; the other
     * colours are listed only when isInHomeStretch returns false. The list order is red, green, blue,
     * yellow, piece 1 to 4.
     */
    private void arrangeSafeSquare(int position, ImageView piece, int count) {
        ArrayList<ImageView> pieces = new ArrayList<ImageView>();
        if (redCode1 == position)
            pieces.add(red1Piece);
        if (redCode2 == position)
            pieces.add(red2Piece);
        if (redCode3 == position)
            pieces.add(red3Piece);
        if (redCode4 == position)
            pieces.add(red4Piece);
        if (greenCode1 == position && !isInHomeStretch(greenCode1, green1Piece))
            pieces.add(green1Piece);
        if (greenCode2 == position && !isInHomeStretch(greenCode2, green2Piece))
            pieces.add(green2Piece);
        if (greenCode3 == position && !isInHomeStretch(greenCode3, green3Piece))
            pieces.add(green3Piece);
        if (greenCode4 == position && !isInHomeStretch(greenCode4, green4Piece))
            pieces.add(green4Piece);
        if (blueCode1 == position && !isInHomeStretch(blueCode1, blue1Piece))
            pieces.add(blue1Piece);
        if (blueCode2 == position && !isInHomeStretch(blueCode2, blue2Piece))
            pieces.add(blue2Piece);
        if (blueCode3 == position && !isInHomeStretch(blueCode3, blue3Piece))
            pieces.add(blue3Piece);
        if (blueCode4 == position && !isInHomeStretch(blueCode4, blue4Piece))
            pieces.add(blue4Piece);
        if (yellowCode1 == position && !isInHomeStretch(yellowCode1, yellow1Piece))
            pieces.add(yellow1Piece);
        if (yellowCode2 == position && !isInHomeStretch(yellowCode2, yellow2Piece))
            pieces.add(yellow2Piece);
        if (yellowCode3 == position && !isInHomeStretch(yellowCode3, yellow3Piece))
            pieces.add(yellow3Piece);
        if (yellowCode4 == position && !isInHomeStretch(yellowCode4, yellow4Piece))
            pieces.add(yellow4Piece);

        // Unlike arrangePiecesAt, a pair goes to layoutPair without being re-placed first. A lone
        // listed piece leads to placeOnTrack on the passed piece rather than on the listed one.
        if (pieces.size() > 3) {
            layoutQuad(pieces.get(0), pieces.get(1), pieces.get(2), pieces.get(3), position);
        } else if (pieces.size() == 3) {
            layoutTriple(pieces.get(0), pieces.get(1), pieces.get(2), position);
        } else if (pieces.size() == 2) {
            layoutPair(pieces.get(0), pieces.get(1));
        } else if (pieces.size() == 1) {
            placeOnTrack(piece, position);
        }
    }

    /**
     * Accepts otherPosition only within a window of seven squares starting at fromPosition +
     * diceValue. For example, current square 10 with dice 3 accepts 13 to 19. Anything below 1 is
     * rejected first, which also excludes every negative piece code.
     */
    private boolean isWithinReach(int otherPosition, int fromPosition) {

        if (otherPosition < 1) {
            return false;
        }

        // With the current square at 47 or more, the window may wrap. From 50 with dice 4, it
        // starts at 54 - 52 = 2 and accepts squares 2 to 8 among those of 46 or less.
        if (fromPosition < 47) {
            return otherPosition > fromPosition && otherPosition - (diceValue + fromPosition) >= 0
                    && otherPosition - (diceValue + fromPosition) < 7;
        }

        else if (otherPosition <= 46 && fromPosition > 46) {
            // From 47 up, a square of 46 or less is counted after wrapping past 52.
            return (otherPosition < 6 || fromPosition > 46) &&
                    otherPosition - (diceValue + fromPosition - 52) >= 0 && otherPosition - (diceValue + fromPosition - 52) < 7;
        } else {
            // With both squares 47 or more the window is taken without wrapping. Current square
            // 48 with dice 4 accepts 52 to 58.
            return otherPosition - (diceValue + fromPosition) >= 0 && otherPosition - (diceValue + fromPosition) < 7;
        }

    }

    /**
     * Tells whether piece may stop on position. A safe square always allows it and re-lays out the
     * pieces there. Any other square allows it when fewer than two pieces are counted there. With
     * two or more, it is allowed only when isSameColorAhead agrees, and then stackSameColor runs
     * before returning.
     */
    private boolean canLandAt(ImageView piece, int position) {
        // safe squares may hold any number of pieces
        for (int k = 0; k < 8; k++) {
            if (position == safeSquares[k]) {
                arrangeSafeSquare(position, piece, countPawnCode(position));
                return true;
            }
        }

        // At this point the mover's code already equals position, so a count below 2 means the
        // mover is alone there. With any other piece present the count is at least 2, and
        // isSameColorAhead decides.
        int count = countPawnCode(position);
        if (count < 2) {
            return true;
        }

        // isSameColorAhead looks only at the first other occupant in red, green, blue, yellow
        // order. A false result makes landPiece send the occupants home.
        boolean match = isSameColorAhead(piece, position);
        if (match) {
            stackSameColor(piece, position);
        }
        return match;
    }

    /**
     * resetRedPiece sets these back to 0. Int fields default to 0, so all four also start at 0.
     */
    // Out flags: 1 once a piece has left its yard, 0 while it is at home
    public int red1Out = 0, red2Out = 0, red3Out = 0, red4Out = 0;
    /**
     * The blue and green out flags, with the same 0/1 meaning as the red ones.
     */
    public int blue1Out = 0, blue2Out = 0, blue3Out = 0, blue4Out = 0;
    public int green1Out = 0, green2Out = 0, green3Out = 0, green4Out = 0;
    public int yellow1Out = 0, yellow2Out = 0, yellow3Out = 0, yellow4Out = 0;
    /**
     * turnStep as it stood when the last roll arrived. Copying it back after a capture or a finish
     * gives the same player another roll, even if advanceTurn had already moved turnStep on.
     */
    public int turnAtRoll;

    // Writes the local move to the game node; -1 marks the player as out and leaves once written.
    private void sendMove(final int target) {
        // action stays 0 for any id without a code, which covers the green and yellow pieces and
        // -1. A write with action 0 leaves viewId as it was.
        int action = 0;
        switch (target) {
            case R.id.roll:
                action = 9;
                break;
            case R.id.red1:
                action = 1;
                break;
            case R.id.red2:
                action = 2;
                break;
            case R.id.red3:
                action = 3;
                break;
            case R.id.red4:
                action = 4;
                break;
            case R.id.blue1:
                action = 5;
                break;
            case R.id.blue2:
                action = 6;
                break;
            case R.id.blue3:
                action = 7;
                break;
            case R.id.blue4:
                action = 8;
                break;
        }

        // -1 is the leave signal from showExitDialog. It sets playerOut without rolling or
        // changing viewId.
        if (target == -1) {
            gameState.playerOut = true;
        } else {
            // The roll button is clickable only while a roll is awaited, so a piece tap never
            // draws a new number; the dice value already in gameState rides along with the piece
            // code.
            if (rollButton.isClickable()) {
                diceValue = rollDice();
                gameState.dice = diceValue;
            }
            if (action != 0) {
                gameState.viewId = action;
            }
        }

        // The whole state is written at once. The listeners on both devices, this one included,
        // then replay it through handleGameState.
        gameRef.setValue(gameState)
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("on Fail", "onFailure: " + e.getMessage());
                        // A failed write is sent once more as it stands, with the same roll; that
                        // second write has no failure listener, so it is not repeated.
                        gameRef.setValue(gameState);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (target == -1) {
                            gameRef.removeEventListener(gameListener);

                            // The interstitial shows only if it has finished loading; finish runs
                            // either way.
                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                            }

                            finish();
                        }
                    }
                });
    }

    /**
     * Moves every other piece found on code with sendTokenHome; the driver is never counted as its
     * own occupant.
     */
    private void captureOccupants(int code, ImageView driver) {
        ArrayList<ImageView> occupants = new ArrayList<>();
        // Red pieces count as occupants on a matching code alone; the other colours count only
        // when isInHomeStretch is false for them.
        if (redCode1 == code && red1Piece != driver) {
            occupants.add(red1Piece);
        }
        if (redCode2 == code && red2Piece != driver) {
            occupants.add(red2Piece);
        }
        if (redCode3 == code && red3Piece != driver) {
            occupants.add(red3Piece);
        }
        if (redCode4 == code && red4Piece != driver) {
            occupants.add(red4Piece);
        }

        if (greenCode1 == code) {
            if (!isInHomeStretch(greenCode1, green1Piece) && green1Piece != driver) {
                occupants.add(green1Piece);
            }
        }
        if (greenCode2 == code) {
            if (!isInHomeStretch(greenCode2, green2Piece) && green2Piece != driver) {
                occupants.add(green2Piece);
            }
        }
        if (greenCode3 == code) {
            if (!isInHomeStretch(greenCode3, green3Piece) && green3Piece != driver) {
                occupants.add(green3Piece);
            }
        }
        if (greenCode4 == code) {
            if (!isInHomeStretch(greenCode4, green4Piece) && green4Piece != driver) {
                occupants.add(green4Piece);
            }
        }

        if (blueCode1 == code) {
            if (!isInHomeStretch(blueCode1, blue1Piece) && blue1Piece != driver) {
                occupants.add(blue1Piece);
            }
        }
        if (blueCode2 == code) {
            if (!isInHomeStretch(blueCode2, blue2Piece) && blue2Piece != driver) {
                occupants.add(blue2Piece);
            }
        }
        if (blueCode3 == code) {
            if (!isInHomeStretch(blueCode3, blue3Piece) && blue3Piece != driver) {
                occupants.add(blue3Piece);
            }
        }
        if (blueCode4 == code) {
            if (!isInHomeStretch(blueCode4, blue4Piece) && blue4Piece != driver) {
                occupants.add(blue4Piece);
            }
        }

        if (yellowCode1 == code) {
            if (!isInHomeStretch(yellowCode1, yellow1Piece) && yellow1Piece != driver) {
                occupants.add(yellow1Piece);
            }
        }
        if (yellowCode2 == code) {
            if (!isInHomeStretch(yellowCode2, yellow2Piece) && yellow2Piece != driver) {
                occupants.add(yellow2Piece);
            }
        }
        if (yellowCode3 == code) {
            if (!isInHomeStretch(yellowCode3, yellow3Piece) && yellow3Piece != driver) {
                occupants.add(yellow3Piece);
            }
        }
        if (yellowCode4 == code) {
            if (!isInHomeStretch(yellowCode4, yellow4Piece) && yellow4Piece != driver) {
                occupants.add(yellow4Piece);
            }
        }

        // With nobody to capture, the mover's turn ends here. Otherwise each sendTokenHome
        // schedules the next turn when its own animation ends, and nextTurnTask's removeCallbacks
        // drops any copies still pending when the first one runs.
        if (occupants.size() == 0) {
            scheduleNextTurn(300, driver.getId());
        } else {
            for (int i = 0; i < occupants.size(); i++) {
                sendTokenHome(occupants.get(i), code);
            }
        }
    }

    /**
     * Acts only on a shrunk piece, and only when its target matches the move's start or end square
     * held in currentPosition and entryIndex. It then restores full size, clears the stacked flag
     * and snaps the piece to that square. It also folds currentPosition and entryIndex above 52 in
     * place, and later readers see the folded values.
     */
    private void placeOnTrack(final ImageView piece, int targetIndex) {
        if (isStacked(piece)) {
            int adjusted = targetIndex;
            if (targetIndex > 52) {
                adjusted = targetIndex - 52;
            }
            if (currentPosition > 52) {
                currentPosition = currentPosition - 52;
            }
            if (entryIndex > 52) {
                entryIndex = entryIndex - 52;
            }
            if (currentPosition == adjusted || entryIndex == adjusted) {
                clearStacked(piece);

                piece.getLayoutParams().height = cellSize;
                piece.getLayoutParams().width = cellSize;

                piece.setLayoutParams(piece.getLayoutParams());

                placePieceOnTrack(adjusted, piece);
            }
        }
    }

    /**
     * Builds the same list as captureOccupants, in red, green, blue, yellow order, and returns
     * it without acting on it.
     */
    private ArrayList<ImageView> findOccupants(ImageView driver, int targetIndex) {
        ArrayList<ImageView> occupants = new ArrayList<>();
        if (redCode1 == targetIndex && red1Piece != driver) {
            occupants.add(red1Piece);
        }
        if (redCode2 == targetIndex && red2Piece != driver) {
            occupants.add(red2Piece);
        }
        if (redCode3 == targetIndex && red3Piece != driver) {
            occupants.add(red3Piece);
        }
        if (redCode4 == targetIndex && red4Piece != driver) {
            occupants.add(red4Piece);
        }

        if (greenCode1 == targetIndex) {
            if (!isInHomeStretch(greenCode1, green1Piece) && green1Piece != driver) {
                occupants.add(green1Piece);
            }
        }
        if (greenCode2 == targetIndex) {
            if (!isInHomeStretch(greenCode2, green2Piece) && green2Piece != driver) {
                occupants.add(green2Piece);
            }
        }
        if (greenCode3 == targetIndex) {
            if (!isInHomeStretch(greenCode3, green3Piece) && green3Piece != driver) {
                occupants.add(green3Piece);
            }
        }
        if (greenCode4 == targetIndex) {
            if (!isInHomeStretch(greenCode4, green4Piece) && green4Piece != driver) {
                occupants.add(green4Piece);
            }
        }

        if (blueCode1 == targetIndex) {
            if (!isInHomeStretch(blueCode1, blue1Piece) && blue1Piece != driver) {
                occupants.add(blue1Piece);
            }
        }
        if (blueCode2 == targetIndex) {
            if (!isInHomeStretch(blueCode2, blue2Piece) && blue2Piece != driver) {
                occupants.add(blue2Piece);
            }
        }
        if (blueCode3 == targetIndex) {
            if (!isInHomeStretch(blueCode3, blue3Piece) && blue3Piece != driver) {
                occupants.add(blue3Piece);
            }
        }
        if (blueCode4 == targetIndex) {
            if (!isInHomeStretch(blueCode4, blue4Piece) && blue4Piece != driver) {
                occupants.add(blue4Piece);
            }
        }

        if (yellowCode1 == targetIndex) {
            if (!isInHomeStretch(yellowCode1, yellow1Piece) && yellow1Piece != driver) {
                occupants.add(yellow1Piece);
            }
        }
        if (yellowCode2 == targetIndex) {
            if (!isInHomeStretch(yellowCode2, yellow2Piece) && yellow2Piece != driver) {
                occupants.add(yellow2Piece);
            }
        }
        if (yellowCode3 == targetIndex) {
            if (!isInHomeStretch(yellowCode3, yellow3Piece) && yellow3Piece != driver) {
                occupants.add(yellow3Piece);
            }
        }
        if (yellowCode4 == targetIndex) {
            if (!isInHomeStretch(yellowCode4, yellow4Piece) && yellow4Piece != driver) {
                occupants.add(yellow4Piece);
            }
        }

        return occupants;
    }

    // Brings a piece out onto its colour's start square on first use, otherwise advances it.
    private void movePiece(int pieceId) {
        // A zero id names no piece, so nothing moves.
        if (pieceId == 0) return;
        View pieceView = findViewById(pieceId);
        // Drawing the moving piece above the others keeps it visible over pieces it passes or
        // lands on.
        pieceView.bringToFront();
        // Pieces stay locked for the whole move; the next advanceTurn makes the movable ones
        // clickable again.
        disableBoard();

        int moveTarget;

        switch (pieceId) {

            case R.id.red1:
                // First move out of the yard: the piece goes straight to red's start square 1
                // whatever the roll. currentPosition takes the piece's negative code so no square
                // counts as the one being left.
                if (red1Out == 0) {
                    red1Out = 1;
                    moveTarget = 1;
                    redCode1 = moveTarget;
                    currentPosition = -1;
                    entryIndex = moveTarget;
                    animateToStart(red1Piece, moveTarget);
                } else {
                    moveTarget = redCode1;

                    // Later moves take the stored square and store whatever moveByDice returns.
                    moveTarget = moveByDice(moveTarget, red1Piece, true);
                    redCode1 = moveTarget;
                }

                break;
            case R.id.red2:
                if (red2Out == 0) {
                    red2Out = 1;
                    moveTarget = 1;
                    redCode2 = moveTarget;
                    currentPosition = -2;
                    entryIndex = moveTarget;
                    animateToStart(red2Piece, moveTarget);
                } else {
                    moveTarget = redCode2;
                    moveTarget = moveByDice(moveTarget, red2Piece, true);
                    redCode2 = moveTarget;
                }

                break;
            case R.id.red3:
                if (red3Out == 0) {
                    red3Out = 1;
                    moveTarget = 1;
                    redCode3 = moveTarget;
                    currentPosition = -3;
                    entryIndex = moveTarget;
                    animateToStart(red3Piece, moveTarget);
                } else {
                    moveTarget = redCode3;
                    moveTarget = moveByDice(moveTarget, red3Piece, true);
                    redCode3 = moveTarget;
                }

                break;
            case R.id.red4:
                if (red4Out == 0) {
                    red4Out = 1;
                    moveTarget = 1;
                    redCode4 = moveTarget;
                    currentPosition = -4;
                    entryIndex = moveTarget;
                    animateToStart(red4Piece, moveTarget);
                } else {
                    moveTarget = redCode4;
                    moveTarget = moveByDice(moveTarget, red4Piece, true);
                    redCode4 = moveTarget;
                }
                break;

            case R.id.green1:

                if (green1Out == 0) {
                    green1Out = 1;
                    // Green leaves its yard onto square 14, blue onto 27 and yellow onto 40, each
                    // start 13 squares after the previous one.
                    moveTarget = 14;
                    greenCode1 = moveTarget;
                    currentPosition = -5;
                    entryIndex = moveTarget;
                    animateToStart(green1Piece, moveTarget);
                } else {
                    moveTarget = greenCode1;
                    moveTarget = moveByDice(moveTarget, green1Piece, true);
                    greenCode1 = moveTarget;
                }

                break;
            case R.id.green2:
                if (green2Out == 0) {
                    green2Out = 1;
                    moveTarget = 14;
                    greenCode2 = moveTarget;
                    currentPosition = -6;
                    entryIndex = moveTarget;
                    animateToStart(green2Piece, moveTarget);
                } else {
                    moveTarget = greenCode2;
                    moveTarget = moveByDice(moveTarget, green2Piece, true);
                    greenCode2 = moveTarget;
                }
                break;
            case R.id.green3:
                if (green3Out == 0) {
                    green3Out = 1;
                    moveTarget = 14;
                    greenCode3 = moveTarget;
                    currentPosition = -7;
                    entryIndex = moveTarget;
                    animateToStart(green3Piece, moveTarget);
                } else {
                    moveTarget = greenCode3;
                    moveTarget = moveByDice(moveTarget, green3Piece, true);
                    greenCode3 = moveTarget;
                }

                break;
            case R.id.green4:
                if (green4Out == 0) {
                    green4Out = 1;
                    moveTarget = 14;
                    greenCode4 = moveTarget;
                    currentPosition = -8;
                    entryIndex = moveTarget;
                    animateToStart(green4Piece, moveTarget);
                } else {
                    moveTarget = greenCode4;
                    moveTarget = moveByDice(moveTarget, green4Piece, true);
                    greenCode4 = moveTarget;
                }

                break;
            case R.id.blue1:
                if (blue1Out == 0) {
                    blue1Out = 1;
                    moveTarget = 27;
                    blueCode1 = moveTarget;
                    currentPosition = -9;
                    entryIndex = moveTarget;
                    animateToStart(blue1Piece, moveTarget);
                } else {
                    moveTarget = blueCode1;
                    moveTarget = moveByDice(moveTarget, blue1Piece, true);
                    blueCode1 = moveTarget;
                }
                break;
            case R.id.blue2:

                if (blue2Out == 0) {
                    blue2Out = 1;
                    moveTarget = 27;
                    blueCode2 = moveTarget;
                    currentPosition = -10;
                    entryIndex = moveTarget;
                    animateToStart(blue2Piece, moveTarget);
                } else {
                    moveTarget = blueCode2;
                    moveTarget = moveByDice(moveTarget, blue2Piece, true);
                    blueCode2 = moveTarget;
                }

                break;
            case R.id.blue3:

                if (blue3Out == 0) {
                    blue3Out = 1;
                    moveTarget = 27;
                    blueCode3 = moveTarget;
                    currentPosition = -11;
                    entryIndex = moveTarget;
                    animateToStart(blue3Piece, moveTarget);
                } else {
                    moveTarget = blueCode3;
                    moveTarget = moveByDice(moveTarget, blue3Piece, true);
                    blueCode3 = moveTarget;
                }
                break;

            case R.id.blue4:
                if (blue4Out == 0) {
                    blue4Out = 1;
                    moveTarget = 27;
                    blueCode4 = moveTarget;
                    currentPosition = -12;
                    entryIndex = moveTarget;
                    animateToStart(blue4Piece, moveTarget);
                } else {
                    moveTarget = blueCode4;
                    moveTarget = moveByDice(moveTarget, blue4Piece, true);
                    blueCode4 = moveTarget;
                }
                break;
            case R.id.yellow1:
                if (yellow1Out == 0) {
                    yellow1Out = 1;
                    moveTarget = 40;
                    yellowCode1 = moveTarget;
                    currentPosition = -13;
                    entryIndex = moveTarget;
                    animateToStart(yellow1Piece, moveTarget);
                } else {
                    moveTarget = yellowCode1;
                    moveTarget = moveByDice(moveTarget, yellow1Piece, true);
                    yellowCode1 = moveTarget;
                }
                break;
            case R.id.yellow2:
                if (yellow2Out == 0) {
                    yellow2Out = 1;
                    moveTarget = 40;
                    yellowCode2 = moveTarget;
                    currentPosition = -14;
                    entryIndex = moveTarget;
                    animateToStart(yellow2Piece, moveTarget);
                } else {
                    moveTarget = yellowCode2;
                    moveTarget = moveByDice(moveTarget, yellow2Piece, true);
                    yellowCode2 = moveTarget;
                }

                break;
            case R.id.yellow3:
                if (yellow3Out == 0) {
                    yellow3Out = 1;
                    moveTarget = 40;
                    yellowCode3 = moveTarget;
                    currentPosition = -15;
                    entryIndex = moveTarget;
                    animateToStart(yellow3Piece, moveTarget);
                } else {
                    moveTarget = yellowCode3;
                    moveTarget = moveByDice(moveTarget, yellow3Piece, true);
                    yellowCode3 = moveTarget;
                }
                break;
            case R.id.yellow4:
                if (yellow4Out == 0) {
                    yellow4Out = 1;
                    moveTarget = 40;
                    yellowCode4 = moveTarget;
                    currentPosition = -16;
                    entryIndex = moveTarget;
                    animateToStart(yellow4Piece, moveTarget);
                } else {
                    moveTarget = yellowCode4;
                    moveTarget = moveByDice(moveTarget, yellow4Piece, true);
                    yellowCode4 = moveTarget;
                }
                break;
        }

        // A colour whose four pieces are all hidden has finished
        if (red1Piece.getVisibility() == View.INVISIBLE && red2Piece.getVisibility() == View.INVISIBLE && red3Piece.getVisibility() == View.INVISIBLE && red4Piece.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(1);
        } else if (green1Piece.getVisibility() == View.INVISIBLE && green2Piece.getVisibility() == View.INVISIBLE && green3Piece.getVisibility() == View.INVISIBLE && green4Piece.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(2);
        } else if (blue1Piece.getVisibility() == View.INVISIBLE && blue2Piece.getVisibility() == View.INVISIBLE && blue3Piece.getVisibility() == View.INVISIBLE && blue4Piece.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(3);
        } else if (yellow1Piece.getVisibility() == View.INVISIBLE && yellow2Piece.getVisibility() == View.INVISIBLE && yellow3Piece.getVisibility() == View.INVISIBLE && yellow4Piece.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(4);
        }
    }

    /**
     * Colour 1-4 stands for red, green, blue, yellow; only pieces that are both visible and
     * clickable animate, and any other number does nothing.
     */
    private void startColorAnimations(int color) {
        switch (color) {
            case 1:
                if (isVisibleAndClickable(red1Piece)) red1Animator.start();
                if (isVisibleAndClickable(red2Piece)) red2Animator.start();
                if (isVisibleAndClickable(red3Piece)) red3Animator.start();
                if (isVisibleAndClickable(red4Piece)) red4Animator.start();
                break;
            case 2:
                if (isVisibleAndClickable(green1Piece)) green1Animator.start();
                if (isVisibleAndClickable(green2Piece)) green2Animator.start();
                if (isVisibleAndClickable(green3Piece)) green3Animator.start();
                if (isVisibleAndClickable(green4Piece)) green4Animator.start();
                break;
            case 3:
                if (isVisibleAndClickable(blue1Piece)) blue1Animator.start();
                if (isVisibleAndClickable(blue2Piece)) blue2Animator.start();
                if (isVisibleAndClickable(blue3Piece)) blue3Animator.start();
                if (isVisibleAndClickable(blue4Piece)) blue4Animator.start();
                break;
            case 4:
                if (isVisibleAndClickable(yellow1Piece)) yellow1Animator.start();
                if (isVisibleAndClickable(yellow2Piece)) yellow2Animator.start();
                if (isVisibleAndClickable(yellow3Piece)) yellow3Animator.start();
                if (isVisibleAndClickable(yellow4Piece)) yellow4Animator.start();
                break;
        }
    }

    /**
     * The player saved at roll time gets the turn back, so a capture earns another roll, before
     * the captured piece is routed to its base by colour.
     */
    private void sendCapturedToBase(ImageView view) {
        int id = view.getId();
        turnStep = turnAtRoll;

        if (id == R.id.red1 || id == R.id.red2 || id == R.id.red3 || id == R.id.red4) {
            resetRedPiece(view);
        } else if (id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4) {
            moveGreenToBase(view);
        } else if (id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4) {
            moveBlueToBase(view);
        } else if (id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) {
            moveYellowToBase(view);
        }
    }

    /**
     * True when the first other piece found on position has slot's colour, using findOccupants'
     * red, green, blue, yellow order. With no other piece there, it is false.
     */
    private boolean isSameColorAhead(ImageView slot, int position) {
        ArrayList<ImageView> aheadOfSlot = findOccupants(slot, position);
        if (aheadOfSlot.size() > 0) {
            int slotId = slot.getId();
            if ((slotId == R.id.red1 || slotId == R.id.red2 || slotId == R.id.red3 || slotId == R.id.red4)
                    && (aheadOfSlot.get(0).getId() == R.id.red1 || aheadOfSlot.get(0).getId() == R.id.red2
                    || aheadOfSlot.get(0).getId() == R.id.red3 || aheadOfSlot.get(0).getId() == R.id.red4)) {
                return true;
            }
            if ((slotId == R.id.green1 || slotId == R.id.green2 || slotId == R.id.green3 || slotId == R.id.green4)
                    && (aheadOfSlot.get(0).getId() == R.id.green1 || aheadOfSlot.get(0).getId() == R.id.green2
                    || aheadOfSlot.get(0).getId() == R.id.green3 || aheadOfSlot.get(0).getId() == R.id.green4)) {
                return true;
            }
            if ((slotId == R.id.blue1 || slotId == R.id.blue2 || slotId == R.id.blue3 || slotId == R.id.blue4)
                    && (aheadOfSlot.get(0).getId() == R.id.blue1 || aheadOfSlot.get(0).getId() == R.id.blue2
                    || aheadOfSlot.get(0).getId() == R.id.blue3 || aheadOfSlot.get(0).getId() == R.id.blue4)) {
                return true;
            }
            if ((slotId == R.id.yellow1 || slotId == R.id.yellow2 || slotId == R.id.yellow3 || slotId == R.id.yellow4)
                    && (aheadOfSlot.get(0).getId() == R.id.yellow1
                    || aheadOfSlot.get(0).getId() == R.id.yellow2
                    || aheadOfSlot.get(0).getId() == R.id.yellow3
                    || aheadOfSlot.get(0).getId() == R.id.yellow4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a piece's stored code, which for a piece still in its yard is its negative starting
     * code. An id that is not a piece gives 1.
     */
    private int getPiecePosition(ImageView slot) {
        int code;
        switch (slot.getId()) {
            case R.id.red1:
                code = redCode1;
                break;
            case R.id.red2:
                code = redCode2;
                break;
            case R.id.red3:
                code = redCode3;
                break;
            case R.id.red4:
                code = redCode4;
                break;
            case R.id.green1:
                code = greenCode1;
                break;
            case R.id.green2:
                code = greenCode2;
                break;
            case R.id.green3:
                code = greenCode3;
                break;
            case R.id.green4:
                code = greenCode4;
                break;
            case R.id.blue1:
                code = blueCode1;
                break;
            case R.id.blue2:
                code = blueCode2;
                break;
            case R.id.blue3:
                code = blueCode3;
                break;
            case R.id.blue4:
                code = blueCode4;
                break;
            case R.id.yellow1:
                code = yellowCode1;
                break;
            case R.id.yellow2:
                code = yellowCode2;
                break;
            case R.id.yellow3:
                code = yellowCode3;
                break;
            case R.id.yellow4:
                code = yellowCode4;
                break;
            default:
                code = 1;
                break;
        }
        return code;
    }

    /**
     * Waits 300 ms before reading sizes and binding views. It then puts each visible colour in its
     * yard, builds the animators and starts the first turn. buildAnimations has to come before
     * startGame, because startTurn starts rollButtonAnimSet and disableBoard ends the piece
     * animators.
     */
    private void initBoardDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
                bindPlayerLabels();
                layoutRollButtonAndHand();

                if (redVisible) {
                    red1Piece.setVisibility(View.VISIBLE);
                    red2Piece.setVisibility(View.VISIBLE);
                    red3Piece.setVisibility(View.VISIBLE);
                    red4Piece.setVisibility(View.VISIBLE);
                    // resetRedPiece and the three moveToBase methods also clear the Out flag and
                    // restore the negative code, so the board starts in the same state as the
                    // field initialisers.
                    resetRedPiece(red1Piece);
                    resetRedPiece(red2Piece);
                    resetRedPiece(red3Piece);
                    resetRedPiece(red4Piece);
                }

                if (greenVisible) {
                    green1Piece.setVisibility(View.VISIBLE);
                    green2Piece.setVisibility(View.VISIBLE);
                    green3Piece.setVisibility(View.VISIBLE);
                    green4Piece.setVisibility(View.VISIBLE);
                    moveGreenToBase(green1Piece);
                    moveGreenToBase(green2Piece);
                    moveGreenToBase(green3Piece);
                    moveGreenToBase(green4Piece);
                }

                if (blueVisible) {
                    blue1Piece.setVisibility(View.VISIBLE);
                    blue2Piece.setVisibility(View.VISIBLE);
                    blue3Piece.setVisibility(View.VISIBLE);
                    blue4Piece.setVisibility(View.VISIBLE);
                    moveBlueToBase(blue1Piece);
                    moveBlueToBase(blue2Piece);
                    moveBlueToBase(blue3Piece);
                    moveBlueToBase(blue4Piece);
                }

                if (yellowVisible) {
                    yellow1Piece.setVisibility(View.VISIBLE);
                    yellow2Piece.setVisibility(View.VISIBLE);
                    yellow3Piece.setVisibility(View.VISIBLE);
                    yellow4Piece.setVisibility(View.VISIBLE);
                    moveYellowToBase(yellow1Piece);
                    moveYellowToBase(yellow2Piece);
                    moveYellowToBase(yellow3Piece);
                    moveYellowToBase(yellow4Piece);
                }

                buildAnimations();
                startGame();
            }
        }, 300L);
    }

    public ImageView selectedView;
    public ImageView targetView;

    // Sends a captured token back to its home slot, retracing the track on newer APIs.
    private void sendTokenHome(ImageView token, int square) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            float x = 0, y = 0;
            int color = getTokenColor(token);
            // Colours 1 to 4 target the cells of squares 1, 14, 27 and 40, the start squares of
            // red, green, blue and yellow. Colour 0 leaves the target at 0, 0.
            if (color == 1) {
                x = cellSize;
                y = boardTop + cellSize * 6;
            }
            if (color == 2) {
                x = cellSize * 8;
                y = boardTop + cellSize;
            }
            if (color == 3) {
                x = cellSize * 13;
                y = boardTop + cellSize * 8;
            }
            if (color == 4) {
                x = cellSize * 6;
                y = boardTop + cellSize * 13;
            }

            // Before API 21 the token flies straight to its colour's start square in 800 ms
            // instead of following the track.
            final ObjectAnimator flyX = ObjectAnimator.ofFloat(token, "X", x),
                    flyY = ObjectAnimator.ofFloat(token, "Y", y);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(flyX, flyY);
            set.setDuration(800);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            // Each step starts only in the previous step's onAnimationEnd. The order is: fly 800
            // ms, shrink to zero in 300 ms, snap to the layout position in 100 ms, call
            // sendCapturedToBase, grow back in 450 ms, then scheduleNextTurn.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator flyAnimation) {
                    super.onAnimationEnd(flyAnimation);
                    ObjectAnimator shrinkX = ObjectAnimator.ofFloat(token, "scaleX", 0),
                            shrinkY = ObjectAnimator.ofFloat(token, "scaleY", 0);
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new BounceInterpolator());
                    set.setDuration(300);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            final ObjectAnimator backX = ObjectAnimator.ofFloat(token, "X", token.getLeft()),
                                    backY = ObjectAnimator.ofFloat(token, "Y", token.getTop());
                            AnimatorSet set1 = new AnimatorSet();
                            set1.playTogether(backX, backY);
                            set1.setDuration(100);
                            set1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // sendCapturedToBase runs only after the token sits at its layout
                                    // position and before it grows back.
                                    sendCapturedToBase(token);
                                    final ObjectAnimator growX = ObjectAnimator.ofFloat(token, "scaleX", 1),
                                            growY = ObjectAnimator.ofFloat(token, "scaleY", 1);
                                    AnimatorSet set2 = new AnimatorSet();
                                    set2.setInterpolator(new BounceInterpolator());
                                    set2.setDuration(450);
                                    set2.playTogether(growX, growY);
                                    set2.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // The next turn starts 30 ms after the token has
                                            // regrown; scheduleNextTurn keeps the board locked
                                            // until then.
                                            scheduleNextTurn(30, 0);
                                        }
                                    });
                                    set2.start();
                                }
                            });
                            set1.start();
                        }
                    });
                    set.playTogether(shrinkX, shrinkY);
                    set.start();
                }
            });
            set.start();
        } else {
            ValueAnimator pathAnimator = null;
            int color = getTokenColor(token), time = 0;
            Path path = new Path();
            // The path starts where the token is laid out and follows the track backwards, corner
            // to corner, to its own colour's start. The timing works out to 75 ms per square: 375
            // for a five-square side, 75 for a diagonal corner and 150 for a two-square end. The
            // last leg always takes 800 ms.
            path.moveTo(token.getLeft(), token.getTop());
            // Each case falls through to the following squares back to the colour's start.
            if (color == 1)
                switch (square) {
                    // Colour 1 uses square as given. Values of 0 or below, or above 52, match no
                    // case, so time stays 0 and the path holds only its start point. For example,
                    // square 52 gives three full sides of 975 ms (150 + 375 + 75 + 375), then 150 +
                    // 375 + 75 and the final 800, for 4325 ms in total; square 3 gives just 800 ms.
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        time += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        time += 800;
                        path.lineTo(cellSize, boardTop + cellSize * 6);
                }
            else if (color == 2)
                switch (square > 52 ? square - 52 : square) {
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        time += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        time += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        time += 800;
                        path.lineTo(cellSize * 8, boardTop + cellSize);
                }
            else if (color == 3)
                switch (square > 52 ? square - 52 : square) {
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        time += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        time += 800;
                        path.lineTo(cellSize * 13, boardTop + cellSize * 8);
                }
            else if (color == 4)
                switch (square > 52 ? square - 52 : square) {
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        time += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        time += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        time += 800;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 13);
                }
            // This branch runs only on API 21 and above, so the check passes here; the Path
            // overload of ObjectAnimator.ofFloat needs that level.
            if (Build.VERSION.SDK_INT > 20)
                pathAnimator = ObjectAnimator.ofFloat(token, "x", "y", path);
            // A time of 0, from a square that matches no case, makes the path finish at once.
            pathAnimator.setDuration(time);
            pathAnimator.setStartDelay(30);
            // After the path ends, the token pulses to 1.3x in 200 ms and back to 1.0x in 200 ms.
            // In parallel, set1 moves it to its layout position over 400 ms. scheduleNextTurn fires
            // only after the scale-back ends.
            pathAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    final ObjectAnimator pulseX = ObjectAnimator.ofFloat(token, "scaleX", 1.3f),
                            pulseY = ObjectAnimator.ofFloat(token, "scaleY", 1.3f);
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new AccelerateInterpolator());
                    set.setDuration(200);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            ObjectAnimator xback = ObjectAnimator.ofFloat(token, "scaleX", 1.0f),
                                    yback = ObjectAnimator.ofFloat(token, "scaleY", 1.0f);
                            AnimatorSet set = new AnimatorSet();
                            set.setInterpolator(new DecelerateInterpolator());
                            set.setDuration(200);
                            set.playTogether(xback, yback);
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    scheduleNextTurn(30, 0);
                                }
                            });
                            set.start();
                        }
                    });
                    set.playTogether(pulseX, pulseY);
                    // sendCapturedToBase already rewrote the layout to the base slot when the path
                    // started. By now getLeft and getTop name that slot, and this glide carries
                    // the token from the path's end onto it.
                    final ObjectAnimator glideX = ObjectAnimator.ofFloat(token, "X", token.getLeft()),
                            glideY = ObjectAnimator.ofFloat(token, "Y", token.getTop());
                    AnimatorSet set1 = new AnimatorSet();
                    set1.playTogether(glideX, glideY);
                    set1.setDuration(400);
                    set1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    AnimatorSet set2 = new AnimatorSet();
                    set2.playTogether(set, set1);
                    set2.setStartDelay(30);
                    set2.start();
                }
            });
            pathAnimator.start();
            // Unlike the pre-21 branch, sendCapturedToBase here runs right after start, before the 30
            // ms delay passes and before the token moves.
            sendCapturedToBase(token);
        }
    }

    public ImageView pawnSlot5, pawnSlot6, pawnSlot7, pawnSlot8, pawnSlot9, pawnSlot10;

    private boolean isPieceDone(int viewId) {
        // Returns the Done flag for green, blue and yellow pawn ids; any
        // other id, red ones included, falls through to false.
        return viewId == R.id.green1 ? green1Done
                : viewId == R.id.green2 ? green2Done
                : viewId == R.id.green3 ? green3Done
                : viewId == R.id.green4 ? green4Done
                : viewId == R.id.blue1 ? blue1Done
                : viewId == R.id.blue2 ? blue2Done
                : viewId == R.id.blue3 ? blue3Done
                : viewId == R.id.blue4 ? blue4Done
                : viewId == R.id.yellow1 ? yellow1Done
                : viewId == R.id.yellow2 ? yellow2Done
                : viewId == R.id.yellow3 ? yellow3Done
                : viewId == R.id.yellow4 && yellow4Done;
    }

    /**
     * Shows all four name labels, then hides the empty seats and fills in the names. Every label
     * is one cell high and four wide, at column 1 or 10 on the top row or on bottom row 14.
     */
    private void bindPlayerLabels() {
        playerLabel1 = findViewById(R.id.player1);
        playerLabel2 = findViewById(R.id.player2);
        playerLabel3 = findViewById(R.id.player3);
        playerLabel4 = findViewById(R.id.player4);
        playerLabel1.setVisibility(TextView.VISIBLE);
        playerLabel2.setVisibility(TextView.VISIBLE);
        playerLabel3.setVisibility(TextView.VISIBLE);
        playerLabel4.setVisibility(TextView.VISIBLE);
        // Against the computer, label 3 is always the human and the other three show the
        // computer's name. With two players, labels 2 and 4 are hidden.
        if (autoPlay) {
            if (playerCount == 2) {
                playerLabel2.setVisibility(TextView.GONE);
                playerLabel4.setVisibility(TextView.GONE);
            }
            playerLabel1.setText(GamePrefs.getComputerName());
            playerLabel2.setText(GamePrefs.getComputerName());
            playerLabel3.setText("You");
            playerLabel4.setText(GamePrefs.getComputerName());
        } else {
            if (playerCount == 3) {
                playerLabel4.setVisibility(TextView.GONE);
            } else if (playerCount == 2) {
                playerLabel2.setVisibility(TextView.GONE);
                playerLabel4.setVisibility(TextView.GONE);
            }
            // Seat 1 is red at the top-left, so its own name goes in label 1 and the opponent's in
            // label 3 at the bottom-right. The other seat sees the reverse.
            if (localPlayerId == 1) {
                playerLabel1.setText(TextUtils.isEmpty(GamePrefs.getUserName()) ? "You" : GamePrefs.getUserName());
                playerLabel3.setText(TextUtils.isEmpty(opponentName) ? "Friend" : opponentName);
            } else {
                playerLabel3.setText(TextUtils.isEmpty(GamePrefs.getUserName()) ? "You" : GamePrefs.getUserName());
                playerLabel1.setText(TextUtils.isEmpty(opponentName) ? "Friend" : opponentName);
            }
        }
        playerLabel1.getLayoutParams().height = cellSize;
        playerLabel1.getLayoutParams().width = cellSize * 4;
        playerLabel2.getLayoutParams().height = cellSize;
        playerLabel2.getLayoutParams().width = cellSize * 4;
        playerLabel3.getLayoutParams().height = cellSize;
        playerLabel3.getLayoutParams().width = cellSize * 4;
        playerLabel4.getLayoutParams().height = cellSize;
        playerLabel4.getLayoutParams().width = cellSize * 4;

        RelativeLayout.LayoutParams label1Params = (RelativeLayout.LayoutParams) playerLabel1.getLayoutParams();
        label1Params.leftMargin = cellSize;
        label1Params.topMargin = boardTop;
        playerLabel1.setLayoutParams(label1Params);
        RelativeLayout.LayoutParams label2Params = (RelativeLayout.LayoutParams) playerLabel2.getLayoutParams();
        label2Params.leftMargin = cellSize * 10;
        label2Params.topMargin = boardTop;
        playerLabel2.setLayoutParams(label2Params);
        RelativeLayout.LayoutParams label3Params = (RelativeLayout.LayoutParams) playerLabel3.getLayoutParams();
        label3Params.leftMargin = cellSize * 10;
        label3Params.topMargin = boardTop + cellSize * 14;
        playerLabel3.setLayoutParams(label3Params);
        RelativeLayout.LayoutParams label4Params = (RelativeLayout.LayoutParams) playerLabel4.getLayoutParams();
        label4Params.leftMargin = cellSize;
        label4Params.topMargin = boardTop + cellSize * 14;
        playerLabel4.setLayoutParams(label4Params);
    }

    /**
     * Places the red pieces on code right away, then 20 ms later groups whichever red pieces share
     * it into a quad, triple or pair, and re-places the others.
     */
    private void stackRedPieces(final int code) {
        // Only pawns whose code equals the given code are placed now; grouping waits for the delayed
        // pass below.
        if (code == redCode1) placeOnTrack(red1Piece, redCode1);
        if (code == redCode2) placeOnTrack(red2Piece, redCode2);
        if (code == redCode3) placeOnTrack(red3Piece, redCode3);
        if (code == redCode4) placeOnTrack(red4Piece, redCode4);
        // Group pawns sharing the same position once they have been placed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The redCode fields are read when this runs 20 ms later, so it groups by the
                // positions held then, not when it was posted; code itself is fixed at call
                // time.
                if (code == redCode1 && code == redCode2 && code == redCode3 && code == redCode4) {
                    layoutQuad(red1Piece, red2Piece, red3Piece, red4Piece, redCode1);
                } else if (code == redCode1 && code == redCode2 && code == redCode3) {
                    layoutTriple(red1Piece, red2Piece, red3Piece, redCode1);
                    placeOnTrack(red4Piece, redCode4);
                } else if (code == redCode1 && code == redCode2 && code == redCode4) {
                    layoutTriple(red1Piece, red2Piece, red4Piece, redCode1);
                    placeOnTrack(red3Piece, redCode3);
                } else if (code == redCode1 && code == redCode3 && code == redCode4) {
                    layoutTriple(red1Piece, red3Piece, red4Piece, redCode1);
                    placeOnTrack(red2Piece, redCode2);
                } else if (code == redCode2 && code == redCode3 && code == redCode4) {
                    layoutTriple(red2Piece, red3Piece, red4Piece, redCode2);
                    placeOnTrack(red1Piece, redCode1);
                } else {
                    // Here at most one pair matches code, because three or four matches were
                    // handled above.
                    if (code == redCode1 && code == redCode2) {
                        // layoutPair does not re-place its pieces, so the pair is offset from
                        // wherever the immediate placeOnTrack calls above left them.
                        layoutPair(red1Piece, red2Piece);
                        if (redCode3 != redCode4) {
                            placeOnTrack(red3Piece, redCode3);
                            placeOnTrack(red4Piece, redCode4);
                        }
                    }
                    if (code == redCode1 && code == redCode3) {
                        layoutPair(red1Piece, red3Piece);
                        if (redCode2 != redCode4) {
                            placeOnTrack(red2Piece, redCode2);
                            placeOnTrack(red4Piece, redCode4);
                        }
                    }
                    if (code == redCode1 && code == redCode4) {
                        layoutPair(red1Piece, red4Piece);
                        if (redCode2 != redCode3) {
                            placeOnTrack(red2Piece, redCode2);
                            placeOnTrack(red3Piece, redCode3);
                        }
                    }
                    if (code == redCode2 && code == redCode3) {
                        layoutPair(red2Piece, red3Piece);
                        if (redCode1 != redCode4) {
                            placeOnTrack(red1Piece, redCode1);
                            placeOnTrack(red4Piece, redCode4);
                        }
                    }
                    if (code == redCode2 && code == redCode4) {
                        layoutPair(red2Piece, red4Piece);
                        if (redCode1 != redCode3) {
                            placeOnTrack(red1Piece, redCode1);
                            placeOnTrack(red3Piece, redCode3);
                        }
                    }
                    if (code == redCode3 && code == redCode4) {
                        layoutPair(red3Piece, red4Piece);
                        if (redCode1 != redCode2) {
                            placeOnTrack(red1Piece, redCode1);
                            placeOnTrack(red2Piece, redCode2);
                        }
                    }
                }
            }
        }, 20);
    }

    /**
     * Moves a piece out of its yard onto startSquare. A 400 ms X and Y glide runs alongside a 200
     * ms swell to 1.3 and a 200 ms shrink back. Only when the shrink ends are the start-square
     * margins applied, the sound played and landPiece called, with passPieceId false.
     */
    private void animateToStart(final ImageView pawnView, final int startSquare) {
        final RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) pawnView.getLayoutParams();
        int boardX = 0;
        int boardY = 0;
        int color = getTokenColor(pawnView);
        if (color == 1) {
            boardX = cellSize;
            boardY = boardTop + cellSize * 6;
        } else if (color == 2) {
            boardX = cellSize * 8;
            boardY = boardTop + cellSize;
        } else if (color == 3) {
            boardX = cellSize * 13;
            boardY = boardTop + cellSize * 8;
        } else if (color == 4) {
            boardX = cellSize * 6;
            boardY = boardTop + cellSize * 13;
        }
        // The margins are written into the live params object but take effect only when
        // setLayoutParams runs at the end of the scale animation.
        startParams.leftMargin = boardX;
        startParams.topMargin = boardY;
        ObjectAnimator xFactor = ObjectAnimator.ofFloat(pawnView, "scaleX", 1.3f);
        ObjectAnimator yFactor = ObjectAnimator.ofFloat(pawnView, "scaleY", 1.3f);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setInterpolator(new AccelerateInterpolator());
        animSetXY.setDuration(200);
        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator xFactor = ObjectAnimator.ofFloat(pawnView, "scaleX", 1);
                ObjectAnimator yFactor = ObjectAnimator.ofFloat(pawnView, "scaleY", 1);
                AnimatorSet animSetXY = new AnimatorSet();
                animSetXY.setInterpolator(new DecelerateInterpolator());
                animSetXY.setDuration(200);
                animSetXY.playTogether(xFactor, yFactor);
                animSetXY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        SoundManager.soundPlayer.playSound(5, 1);
                        pawnView.setLayoutParams(startParams);
                        landPiece(pawnView, startSquare, false);
                    }
                });
                animSetXY.start();
            }
        });
        animSetXY.playTogether(xFactor, yFactor);
        animSetXY.start();

        ObjectAnimator moveX = ObjectAnimator.ofFloat(pawnView, "X", boardX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(pawnView, "Y", boardY);
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(moveX, moveY);
        moveSet.setInterpolator(new AccelerateDecelerateInterpolator());
        moveSet.setDuration(400);
        moveSet.start();
    }

    /**
     * Maps a pawn view id to its Stacked flag; an unknown id gives false.
     */
    private boolean isStacked(ImageView pawn) {
        int id = pawn.getId();
        boolean flag = false;
        switch (id) {
            case R.id.red1:
                flag = red1Stacked;
                break;
            case R.id.red2:
                flag = red2Stacked;
                break;
            case R.id.red3:
                flag = red3Stacked;
                break;
            case R.id.red4:
                flag = red4Stacked;
                break;
            case R.id.green1:
                flag = green1Stacked;
                break;
            case R.id.green2:
                flag = green2Stacked;
                break;
            case R.id.green3:
                flag = green3Stacked;
                break;
            case R.id.green4:
                flag = green4Stacked;
                break;
            case R.id.blue1:
                flag = blue1Stacked;
                break;
            case R.id.blue2:
                flag = blue2Stacked;
                break;
            case R.id.blue3:
                flag = blue3Stacked;
                break;
            case R.id.blue4:
                flag = blue4Stacked;
                break;
            case R.id.yellow1:
                flag = yellow1Stacked;
                break;
            case R.id.yellow2:
                flag = yellow2Stacked;
                break;
            case R.id.yellow3:
                flag = yellow3Stacked;
                break;
            case R.id.yellow4:
                flag = yellow4Stacked;
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Hands the roll to the slot turnStep % 4 (1 red, 2 green, 3 blue, 0 yellow), first skipping
     * empty seats. With two players an even turnStep moves on by one, so only red and blue play;
     * with three, slot 0 is skipped. Example: two players, turnStep 2 becomes 3, blue.
     */
    private void startTurn() {
        if (playerCount == 2) {
            if (turnStep % 2 == 0) turnStep = turnStep + 1;
        } else if (playerCount == 3) {
            if (turnStep % 4 == 0) turnStep = turnStep + 1;
        }
        // rollButtonAnimSet must already exist, since every branch starts it.
        if (autoPlay) {
            // Against the computer the roll button is armed after 300 ms. The human's slot waits
            // for a tap; any other slot rolls by itself another 300 ms later through onClick.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rollButton.setClickable(true);
                    rollButtonAnimSet.start();
                    rollButton.setImageResource(R.drawable.icon);
                    if (turnStep % 4 == 1) {
                        moveRollButtonTopLeft();
                    } else if (turnStep % 4 == 2) {
                        moveRollButtonTopRight();
                    } else if (turnStep % 4 == 3) {
                        moveRollButtonBottomRight();
                    } else if (turnStep % 4 == 0) {
                        moveRollButtonBottomLeft();
                    }
                    if (turnStep % 4 == autoPlayGroup) {
                        rollButton.setOnClickListener(LudoOnlineActivity.this);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClick(rollButton);
                            }
                        }, 300);
                    }
                }
            }, 300);
        } else if (!TextUtils.isEmpty(roomCode)) {
            // Online, both devices move the roll button to the player to move, but only the device
            // whose seat equals turnStep % 4 gets canRoll and a click listener.
            rollButtonAnimSet.start();
            canRoll = false;
            rollButton.setImageResource(R.drawable.icon);
            if (turnStep % 4 == 1) {
                moveRollButtonTopLeft();
            } else if (turnStep % 4 == 2) {
                moveRollButtonTopRight();
            } else if (turnStep % 4 == 3) {
                moveRollButtonBottomRight();
            } else if (turnStep % 4 == 0) {
                moveRollButtonBottomLeft();
            }
            if (turnStep % 4 == localPlayerId) {
                canRoll = true;
                rollButton.setClickable(true);
                rollButton.setOnClickListener(this);
            }
        } else {
            // Without a room code every turn is played on this device, so the button is armed for
            // every slot.
            rollButton.setClickable(true);
            rollButtonAnimSet.start();
            rollButton.setOnClickListener(this);
            rollButton.setImageResource(R.drawable.icon);
            if (turnStep % 4 == 1) {
                moveRollButtonTopLeft();
            } else if (turnStep % 4 == 2) {
                moveRollButtonTopRight();
            } else if (turnStep % 4 == 3) {
                moveRollButtonBottomRight();
            } else if (turnStep % 4 == 0) {
                moveRollButtonBottomLeft();
            }
        }
        // showTurnIndicator tints the hand for the slot about to roll and pulses it when that slot
        // is the local player's.
        showTurnIndicator(turnStep);
    }

    // Places the given green piece on the track, then shortly after spreads out green pieces sharing a square.
    private void stackGreenPieces(int code) {

        // Works like stackRedPieces, but a green piece is grouped only when isInHomeStretch is
        // false for it. Pieces in the green column that share a code number with a track square
        // are therefore kept out of the track group.
        if (code == greenCode1) {
            placeOnTrack(green1Piece, greenCode1);
        }
        if (code == greenCode2) {
            placeOnTrack(green2Piece, greenCode2);
        }
        if (code == greenCode3) {
            placeOnTrack(green3Piece, greenCode3);
        }
        if (code == greenCode4) {
            placeOnTrack(green4Piece, greenCode4);
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (code == greenCode1 && code == greenCode2 && code == greenCode3 && code == greenCode4
                        && !isInHomeStretch(greenCode1, green1Piece) && !isInHomeStretch(greenCode2, green2Piece) && !isInHomeStretch(greenCode3, green3Piece) && !isInHomeStretch(greenCode4, green4Piece)) {

                    layoutQuad(green1Piece, green2Piece, green3Piece, green4Piece, greenCode1);
                } else if (code == greenCode1 && code == greenCode2 && code == greenCode3
                        && !isInHomeStretch(greenCode1, green1Piece) && !isInHomeStretch(greenCode2, green2Piece) && !isInHomeStretch(greenCode3, green3Piece)) {
                    layoutTriple(green1Piece, green2Piece, green3Piece, greenCode1);
                    placeOnTrack(green4Piece, greenCode4);
                } else if (code == greenCode1 && code == greenCode2 && code == greenCode4
                        && !isInHomeStretch(greenCode1, green1Piece) && !isInHomeStretch(greenCode2, green2Piece) && !isInHomeStretch(greenCode4, green4Piece)) {

                    layoutTriple(green1Piece, green2Piece, green4Piece, greenCode1);
                    placeOnTrack(green3Piece, greenCode3);
                } else if (code == greenCode1 && code == greenCode3 && code == greenCode4
                        && !isInHomeStretch(greenCode1, green1Piece) && !isInHomeStretch(greenCode3, green3Piece) && !isInHomeStretch(greenCode4, green4Piece)) {

                    layoutTriple(green1Piece, green3Piece, green4Piece, greenCode1);
                    placeOnTrack(green2Piece, greenCode2);
                } else if (code == greenCode2 && code == greenCode3 && code == greenCode4
                        && !isInHomeStretch(greenCode2, green2Piece) && !isInHomeStretch(greenCode3, green3Piece) && !isInHomeStretch(greenCode4, green4Piece)) {

                    layoutTriple(green2Piece, green3Piece, green4Piece, greenCode2);
                    placeOnTrack(green1Piece, greenCode1);
                } else {

                    if (code == greenCode1 && code == greenCode2) {
                        if (!isInHomeStretch(greenCode1, green1Piece) && !isInHomeStretch(greenCode2, green2Piece)) {
                            layoutPair(green1Piece, green2Piece);
                            if (greenCode3 != greenCode4) {
                                placeOnTrack(green3Piece, greenCode3);
                                placeOnTrack(green4Piece, greenCode4);
                            }
                        }
                    }
                    if (code == greenCode1 && code == greenCode3) {
                        if (!isInHomeStretch(greenCode1, green1Piece) && !isInHomeStretch(greenCode3, green3Piece)) {
                            layoutPair(green1Piece, green3Piece);
                            if (greenCode2 != greenCode4) {
                                placeOnTrack(green2Piece, greenCode2);
                                placeOnTrack(green4Piece, greenCode4);
                            }

                        }
                    }
                    if (code == greenCode1 && code == greenCode4) {
                        if (!isInHomeStretch(greenCode1, green1Piece) && !isInHomeStretch(greenCode4, green4Piece)) {
                            layoutPair(green1Piece, green4Piece);
                            if (greenCode2 != greenCode3) {
                                placeOnTrack(green2Piece, greenCode2);
                                placeOnTrack(green3Piece, greenCode3);
                            }
                        }
                    }
                    if (code == greenCode2 && code == greenCode3) {
                        if (!isInHomeStretch(greenCode2, green2Piece) && !isInHomeStretch(greenCode3, green3Piece)) {
                            layoutPair(green2Piece, green3Piece);
                            if (greenCode1 != greenCode4) {
                                placeOnTrack(green1Piece, greenCode1);
                                placeOnTrack(green4Piece, greenCode4);
                            }
                        }
                    }
                    if (code == greenCode2 && code == greenCode4) {
                        if (!isInHomeStretch(greenCode2, green2Piece) && !isInHomeStretch(greenCode4, green4Piece)) {
                            layoutPair(green2Piece, green4Piece);
                            if (greenCode1 != greenCode3) {
                                placeOnTrack(green1Piece, greenCode1);
                                placeOnTrack(green3Piece, greenCode3);
                            }
                        }
                    }
                    if (code == greenCode3 && code == greenCode4) {
                        if (!isInHomeStretch(greenCode3, green3Piece) && !isInHomeStretch(greenCode4, green4Piece)) {
                            layoutPair(green3Piece, green4Piece);
                            if (greenCode1 != greenCode2) {
                                placeOnTrack(green1Piece, greenCode1);
                                placeOnTrack(green2Piece, greenCode2);
                            }
                        }
                    }
                }

            }
        }, 20L);

    }



    /**
     * Sets the stacked flag of whichever piece field is the same object as piece. placeOnTrack
     * later reads the flag to restore full size.
     */
    private void markStacked(ImageView piece) {
        if (piece == red1Piece) {
            red1Stacked = true;
        }
        if (piece == red2Piece) {
            red2Stacked = true;
        }
        if (piece == red3Piece) {
            red3Stacked = true;
        }
        if (piece == red4Piece) {
            red4Stacked = true;
        }
        if (piece == green1Piece) {
            green1Stacked = true;
        }
        if (piece == green2Piece) {
            green2Stacked = true;
        }
        if (piece == green3Piece) {
            green3Stacked = true;
        }
        if (piece == green4Piece) {
            green4Stacked = true;
        }

        if (piece == blue1Piece) {
            blue1Stacked = true;
        }
        if (piece == blue2Piece) {
            blue2Stacked = true;
        }
        if (piece == blue3Piece) {
            blue3Stacked = true;
        }
        if (piece == blue4Piece) {
            blue4Stacked = true;
        }

        if (piece == yellow1Piece) {
            yellow1Stacked = true;
        }
        if (piece == yellow2Piece) {
            yellow2Stacked = true;
        }
        if (piece == yellow3Piece) {
            yellow3Stacked = true;
        }
        if (piece == yellow4Piece) {
            yellow4Stacked = true;
        }
    }


    // True when a piece of another colour is within reach and the target square is not a safe square.
    private boolean canChaseOpponent(ImageView piece, int code) {
        if (piece.getId() != R.id.red1 && piece.getId() != R.id.red2 && piece.getId() != R.id.red3 && piece.getId() != R.id.red4) {
            // && binds before ||, so each of the four terms pairs one piece's reach test with the
            // safeSquares test. diceValue + code is not folded past 52 for the safeSquares test.
            if (isWithinReach(redCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(redCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(redCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(redCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }

        if (piece.getId() != R.id.green1 && piece.getId() != R.id.green2 && piece.getId() != R.id.green3 && piece.getId() != R.id.green4) {
            if (isWithinReach(greenCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(greenCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(greenCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(greenCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }

        if (piece.getId() != R.id.blue1 && piece.getId() != R.id.blue2 && piece.getId() != R.id.blue3 && piece.getId() != R.id.blue4) {
            if (isWithinReach(blueCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(blueCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(blueCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(blueCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }

        if (piece.getId() != R.id.yellow1 && piece.getId() != R.id.yellow2 && piece.getId() != R.id.yellow3 && piece.getId() != R.id.yellow4) {
            if (isWithinReach(yellowCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(yellowCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(yellowCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(yellowCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Puts the three-by-three-cell roll button under the board at the left edge, yellow's corner.
     * boardTop and boardSize must already be set by initViews.
     */
    private void moveRollButtonBottomLeft() {
        rollButton.getLayoutParams().height = cellSize * 3;
        rollButton.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = boardTop + boardSize;
        rollButton.setLayoutParams(params);

    }

    /**
     * Places the blue tokens at the given position, then after a short
     * delay lays out together those blue tokens that share it.
     */
    private void stackBluePieces(final int code) {
        if (code == blueCode1) {
            placeOnTrack(blue1Piece, blueCode1);
        }
        if (code == blueCode2) {
            placeOnTrack(blue2Piece, blueCode2);
        }
        if (code == blueCode3) {
            placeOnTrack(blue3Piece, blueCode3);
        }
        if (code == blueCode4) {
            placeOnTrack(blue4Piece, blueCode4);
        }
        new Handler().postDelayed(() -> {
            // Each code equality holds only when all four blue codes hold the same value, so
            // this branch runs only when every blue token shares one position and isInHomeStretch
            // returns false for each. The quad case is checked first so a shared group is never
            // split into a triple and a single.
            if (code == blueCode1 && code == blueCode2 &&
                    code == blueCode3 && code == blueCode4 &&
                    !isInHomeStretch(blueCode1, blue1Piece) &&
                    !isInHomeStretch(blueCode2, blue2Piece) &&
                    !isInHomeStretch(blueCode3, blue3Piece) &&
                    !isInHomeStretch(blueCode4, blue4Piece)) {
                layoutQuad(blue1Piece, blue2Piece, blue3Piece,
                        blue4Piece, blueCode1);
            } else if (code == blueCode1 && code == blueCode2 &&
                    code == blueCode3 &&
                    !isInHomeStretch(blueCode1, blue1Piece) &&
                    !isInHomeStretch(blueCode2, blue2Piece) &&
                    !isInHomeStretch(blueCode3, blue3Piece)) {
                layoutTriple(blue1Piece, blue2Piece, blue3Piece,
                        blueCode1);
                placeOnTrack(blue4Piece, blueCode4);
            } else if (code == blueCode1 && code == blueCode2 &&
                    code == blueCode4 &&
                    !isInHomeStretch(blueCode1, blue1Piece) &&
                    !isInHomeStretch(blueCode2, blue2Piece) &&
                    !isInHomeStretch(blueCode4, blue4Piece)) {
                layoutTriple(blue1Piece, blue2Piece, blue4Piece,
                        blueCode1);
                placeOnTrack(blue3Piece, blueCode3);
            } else if (code == blueCode1 && code == blueCode3 &&
                    code == blueCode4 &&
                    !isInHomeStretch(blueCode1, blue1Piece) &&
                    !isInHomeStretch(blueCode3, blue3Piece) &&
                    !isInHomeStretch(blueCode4, blue4Piece)) {
                layoutTriple(blue1Piece, blue3Piece, blue4Piece,
                        blueCode1);
                placeOnTrack(blue2Piece, blueCode2);
            } else if (code == blueCode2 && code == blueCode3 &&
                    code == blueCode4 &&
                    !isInHomeStretch(blueCode2, blue2Piece) &&
                    !isInHomeStretch(blueCode3, blue3Piece) &&
                    !isInHomeStretch(blueCode4, blue4Piece)) {
                layoutTriple(blue2Piece, blue3Piece, blue4Piece,
                        blueCode2);
                placeOnTrack(blue1Piece, blueCode1);
            } else {
                if (code == blueCode1 && code == blueCode2 &&
                        !isInHomeStretch(blueCode1, blue1Piece) &&
                        !isInHomeStretch(blueCode2, blue2Piece)) {
                    layoutPair(blue1Piece, blue2Piece);
                    if (blueCode3 != blueCode4) {
                        placeOnTrack(blue3Piece, blueCode3);
                        placeOnTrack(blue4Piece, blueCode4);
                    }
                }
                if (code == blueCode1 && code == blueCode3 &&
                        !isInHomeStretch(blueCode1, blue1Piece) &&
                        !isInHomeStretch(blueCode3, blue3Piece)) {
                    layoutPair(blue1Piece, blue3Piece);
                    if (blueCode2 != blueCode4) {
                        placeOnTrack(blue2Piece, blueCode2);
                        placeOnTrack(blue4Piece, blueCode4);
                    }
                }
                if (code == blueCode1 && code == blueCode4 &&
                        !isInHomeStretch(blueCode1, blue1Piece) &&
                        !isInHomeStretch(blueCode4, blue4Piece)) {
                    layoutPair(blue1Piece, blue4Piece);
                    if (blueCode2 != blueCode3) {
                        placeOnTrack(blue2Piece, blueCode2);
                        placeOnTrack(blue3Piece, blueCode3);
                    }
                }
                if (code == blueCode2 && code == blueCode3 &&
                        !isInHomeStretch(blueCode2, blue2Piece) &&
                        !isInHomeStretch(blueCode3, blue3Piece)) {
                    layoutPair(blue2Piece, blue3Piece);
                    if (blueCode1 != blueCode4) {
                        placeOnTrack(blue1Piece, blueCode1);
                        placeOnTrack(blue4Piece, blueCode4);
                    }
                }
                if (code == blueCode2 && code == blueCode4 &&
                        !isInHomeStretch(blueCode2, blue2Piece) &&
                        !isInHomeStretch(blueCode4, blue4Piece)) {
                    layoutPair(blue2Piece, blue4Piece);
                    if (blueCode1 != blueCode3) {
                        placeOnTrack(blue1Piece, blueCode1);
                        placeOnTrack(blue3Piece, blueCode3);
                    }
                }
                if (code == blueCode3 && code == blueCode4 &&
                        !isInHomeStretch(blueCode3, blue3Piece) &&
                        !isInHomeStretch(blueCode4, blue4Piece)) {
                    layoutPair(blue3Piece, blue4Piece);
                    if (blueCode1 != blueCode2) {
                        placeOnTrack(blue1Piece, blueCode1);
                        placeOnTrack(blue2Piece, blueCode2);
                    }
                }
            }
        }, 20);
    }

    /**
     * Resets the stacked flag for a token ImageView.  Walks every
     * colour-seat slot and clears the matching active boolean.
     */
    private void clearStacked(final ImageView slot) {
        if (slot == red1Piece) {
            red1Stacked = false;
        }

        if (slot == red2Piece) {
            red2Stacked = false;
        }
        if (slot == red3Piece) {
            red3Stacked = false;
        }
        if (slot == red4Piece) {
            red4Stacked = false;
        }
        if (slot == green1Piece) {
            green1Stacked = false;
        }
        if (slot == green2Piece) {
            green2Stacked = false;
        }
        if (slot == green3Piece) {
            green3Stacked = false;
        }
        if (slot == green4Piece) {
            green4Stacked = false;
        }
        if (slot == blue1Piece) {
            blue1Stacked = false;
        }
        if (slot == blue2Piece) {
            blue2Stacked = false;
        }
        if (slot == blue3Piece) {
            blue3Stacked = false;
        }
        if (slot == blue4Piece) {
            blue4Stacked = false;
        }
        if (slot == yellow1Piece) {
            yellow1Stacked = false;
        }
        if (slot == yellow2Piece) {
            yellow2Stacked = false;
        }
        if (slot == yellow3Piece) {
            yellow3Stacked = false;
        }
        if (slot == yellow4Piece) {
            yellow4Stacked = false;
        }
    }

    /**
     * Returns true when {@code diceValue + steps} equals the position of a
     * token of another colour than {@code slot}'s and that position is not
     * one of {@code safeSquares}, i.e. the move would capture.
     */
    private boolean isCaptureMove(final ImageView slot, final int steps) {
        if (slot.getId() != R.id.red1 && slot.getId() != R.id.red2 &&
                slot.getId() != R.id.red3 && slot.getId() != R.id.red4) {
            // The sum is compared as is, without folding past 52. Example: green on 20 with dice 4
            // matches a red piece whose code is 24, unless 24 is in safeSquares.
            if (diceValue + steps == redCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == redCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == redCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == redCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        if (slot.getId() != R.id.green1 && slot.getId() != R.id.green2 &&
                slot.getId() != R.id.green3 && slot.getId() != R.id.green4) {
            if (diceValue + steps == greenCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == greenCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == greenCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == greenCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        if (slot.getId() != R.id.blue1 && slot.getId() != R.id.blue2 &&
                slot.getId() != R.id.blue3 && slot.getId() != R.id.blue4) {
            if (diceValue + steps == blueCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == blueCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == blueCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == blueCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        if (slot.getId() != R.id.yellow1 && slot.getId() != R.id.yellow2 &&
                slot.getId() != R.id.yellow3 && slot.getId() != R.id.yellow4) {
            if (diceValue + steps == yellowCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == yellowCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == yellowCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == yellowCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a token's resource id to its colour: 1 red, 2 green, 3 blue,
     * 4 yellow, 0 for any other id.
     */
    private int getTokenColor(final ImageView slot) {
        if (slot.getId() == R.id.red1 || slot.getId() == R.id.red2 ||
                slot.getId() == R.id.red3 || slot.getId() == R.id.red4) {
            return 1;
        }
        if (slot.getId() == R.id.green1 || slot.getId() == R.id.green2 ||
                slot.getId() == R.id.green3 || slot.getId() == R.id.green4) {
            return 2;
        }
        if (slot.getId() == R.id.blue1 || slot.getId() == R.id.blue2 ||
                slot.getId() == R.id.blue3 || slot.getId() == R.id.blue4) {
            return 3;
        }
        if (slot.getId() == R.id.yellow1 || slot.getId() == R.id.yellow2 ||
                slot.getId() == R.id.yellow3 || slot.getId() == R.id.yellow4) {
            return 4;
        }
        return 0;
    }

    /**
     * Sizes {@code rollButton} and places it below the board, further to
     * the left while {@code opponentAvatarLarge} is shown.
     */
    private void moveRollButtonBottomRight() {
        if (opponentAvatarLarge.getVisibility() == View.GONE) {
            rollButton.getLayoutParams().height = cellSize * 3;
            rollButton.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            params.leftMargin = boardSize - cellSize * 3;
            params.topMargin = boardTop + boardSize;
            rollButton.setLayoutParams(params);
        } else {
            rollButton.getLayoutParams().height = cellSize * 3;
            rollButton.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            // The small avatar occupies the last two cells under the board, so the three-cell
            // button ends two cells short of the right edge, just left of it. With boardSize 1080
            // and cellSize 72 the left margin is 720.
            params.leftMargin = boardSize - cellSize * 5;
            params.topMargin = boardTop + boardSize;
            rollButton.setLayoutParams(params);
        }
    }

    /**
     * Places the yellow pawns whose code matches, then after a short delay
     * lays out yellow pawns that share that code together.
     * @param var the pawn code
     */
    private void stackYellowPieces(int code){


        if(code==yellowCode1)
            placeOnTrack(yellow1Piece, yellowCode1);
        if(code==yellowCode2)
            placeOnTrack(yellow2Piece, yellowCode2);
        if(code==yellowCode3)
            placeOnTrack(yellow3Piece, yellowCode3);
        if(code==yellowCode4)
            placeOnTrack(yellow4Piece, yellowCode4);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The code equality chains mean "these pawns hold the same code," so this branch
                // fires only when all four yellow pawns share one square and none of them can
                // move. The fields are read when the runnable runs, 20 ms later, not when it is
                // posted.
                if(code==yellowCode1&&code==yellowCode2&&code==yellowCode3&&code==yellowCode4&&!isInHomeStretch(yellowCode1,yellow1Piece)&&!isInHomeStretch(yellowCode2,yellow2Piece)&&!isInHomeStretch(yellowCode3,yellow3Piece)&&!isInHomeStretch(yellowCode4,yellow4Piece))
                    layoutQuad(yellow1Piece, yellow2Piece, yellow3Piece,yellow4Piece, yellowCode1);
                else if(code==yellowCode1&&code==yellowCode2&&code==yellowCode3&&!isInHomeStretch(yellowCode1,yellow1Piece)&&!isInHomeStretch(yellowCode2,yellow2Piece)&&!isInHomeStretch(yellowCode3,yellow3Piece)) {
                    layoutTriple(yellow1Piece, yellow2Piece, yellow3Piece, yellowCode1);
                    placeOnTrack(yellow4Piece,yellowCode4);
                }
                else if(code==yellowCode1&&code==yellowCode2&&code==yellowCode4&&!isInHomeStretch(yellowCode1,yellow1Piece)&&!isInHomeStretch(yellowCode2,yellow2Piece)&&!isInHomeStretch(yellowCode4,yellow4Piece)) {
                    layoutTriple(yellow1Piece, yellow2Piece, yellow4Piece, yellowCode1);
                    placeOnTrack(yellow3Piece,yellowCode3);
                }
                else if(code==yellowCode1&&code==yellowCode3&&code==yellowCode4&&!isInHomeStretch(yellowCode1,yellow1Piece)&&!isInHomeStretch(yellowCode3,yellow3Piece)&&!isInHomeStretch(yellowCode4,yellow4Piece)) {
                    layoutTriple(yellow1Piece, yellow3Piece, yellow4Piece, yellowCode1);
                    placeOnTrack(yellow2Piece,yellowCode2);
                }
                else if(code==yellowCode2&&code==yellowCode3&&code==yellowCode4&&!isInHomeStretch(yellowCode2,yellow2Piece)&&!isInHomeStretch(yellowCode3,yellow3Piece)&&!isInHomeStretch(yellowCode4,yellow4Piece)) {
                    layoutTriple(yellow2Piece, yellow3Piece, yellow4Piece, yellowCode2);
                    placeOnTrack(yellow1Piece,yellowCode1);
                }
                else {

                    if (code == yellowCode1 && code == yellowCode2&&!isInHomeStretch(yellowCode1,yellow1Piece)&&!isInHomeStretch(yellowCode2,yellow2Piece)) {
                        layoutPair(yellow1Piece, yellow2Piece);
                        if (yellowCode3 != yellowCode4) {
                            placeOnTrack(yellow3Piece, yellowCode3);
                            placeOnTrack(yellow4Piece, yellowCode4);
                        }
                    }
                    if (code == yellowCode1 && code == yellowCode3&&!isInHomeStretch(yellowCode1,yellow1Piece)&&!isInHomeStretch(yellowCode3,yellow3Piece)) {
                        layoutPair(yellow1Piece, yellow3Piece);
                        if (yellowCode2 != yellowCode4) {
                            placeOnTrack(yellow2Piece, yellowCode2);
                            placeOnTrack(yellow4Piece, yellowCode4);
                        }

                    }
                    if (code == yellowCode1 && code == yellowCode4&&!isInHomeStretch(yellowCode1,yellow1Piece)&&!isInHomeStretch(yellowCode4,yellow4Piece)) {
                        layoutPair(yellow1Piece, yellow4Piece);
                        if (yellowCode2 != yellowCode3) {
                            placeOnTrack(yellow2Piece, yellowCode2);
                            placeOnTrack(yellow3Piece, yellowCode3);
                        }

                    }
                    if (code == yellowCode2 && code == yellowCode3&&!isInHomeStretch(yellowCode2,yellow2Piece)&&!isInHomeStretch(yellowCode3,yellow3Piece)) {
                        layoutPair(yellow2Piece, yellow3Piece);
                        if (yellowCode1 != yellowCode4) {
                            placeOnTrack(yellow1Piece, yellowCode1);
                            placeOnTrack(yellow4Piece, yellowCode4);
                        }
                    }
                    if (code == yellowCode2 && code == yellowCode4&&!isInHomeStretch(yellowCode2,yellow2Piece)&&!isInHomeStretch(yellowCode4,yellow4Piece)) {
                        layoutPair(yellow2Piece, yellow4Piece);
                        if (yellowCode1 != yellowCode3) {
                            placeOnTrack(yellow1Piece, yellowCode1);
                            placeOnTrack(yellow3Piece, yellowCode3);
                        }

                    }
                    if (code == yellowCode3 && code == yellowCode4&&!isInHomeStretch(yellowCode3,yellow3Piece)&&!isInHomeStretch(yellowCode4,yellow4Piece)) {
                        layoutPair(yellow3Piece, yellow4Piece);
                        if (yellowCode1 != yellowCode2) {
                            placeOnTrack(yellow1Piece, yellowCode1);
                            placeOnTrack(yellow2Piece, yellowCode2);
                        }
                    }

                }

            }
        },20);
    }


    /**
     * Green's corner above the board: a three-cell square whose bottom edge meets boardTop. No
     * avatar is placed at this corner, so there is no shift.
     */
    private void moveRollButtonTopRight() {
        rollButton.getLayoutParams().height = cellSize*3;
        rollButton.getLayoutParams().width = cellSize*3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rollButton.getLayoutParams();
        params.leftMargin = boardSize - (cellSize*3);
        params.topMargin = boardTop - (cellSize*3);
        rollButton.setLayoutParams(params);
    }


    /**
     * Tints the hand red, green, blue or yellow for slot playerIndex % 4 and raises it above the
     * board. From the sixth call on nothing here runs, so the hand that advanceTurn set to GONE is
     * not shown again.
     */
    private void showTurnIndicator(int playerIndex) {
        if(diceValue != 1 && !colorsShown){
            colorsShown=true;
        }
        // tintCount starts at 0 and is only incremented here, so the hand is tinted at most five
        // times (counts 0 through 4).
        if(tintCount<=4){
            tintCount++;
            if(playerIndex % 4 == 1) {
                handImage.setColorFilter(Color.RED);
            }
            else if(playerIndex % 4 == 2) {
                handImage.setColorFilter(Color.GREEN);
            }
            else if(playerIndex % 4 == 3) {
                handImage.setColorFilter(Color.BLUE);
            }
            else if(playerIndex % 4 == 0) {
                handImage.setColorFilter(Color.YELLOW);
            }
            // setZ exists only from API 21, so older devices rely on drawing order alone.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                handImage.setZ(2);
            handImage.setVisibility(View.VISIBLE);
            if(playerIndex % 4 == localPlayerId) {
                pulseHandImage();
            }
        }
    }

    /**
     * A piece is a candidate only when it is drawn and clickable. Hidden finished pieces and
     * pieces locked by advanceTurn both fail.
     */
    private boolean isVisibleAndClickable(ImageView piece) {
        return piece.getVisibility() == View.VISIBLE && piece.isClickable();
    }

    
    /**
     * Shifts a board position by the offset of the current player's start square.
     */
    private int offsetBoardPosition(int position) {
        int effectivePlayer = turnStep;
        // Unless a 1 was rolled, the offset uses the previous player. In Java, -1 % 4 is -1, so
        // turnStep 0 with a non-1 roll matches no branch and the position is returned unchanged.
        if(diceValue != 1) effectivePlayer--;
        if(effectivePlayer % 4 == 1) {
            // First player needs no offset
        }
        else if(effectivePlayer % 4 == 2) {
            // Green measures from its start at 14: square 20 gives 6, and square 5, past the wrap,
            // gives 19, so a larger value means further along green's path. Blue uses 27 and
            // yellow 40 the same way, and any value above 52 becomes 0.
            if (position > 52) position = 0;
            else if (position > 13) position = position - 14;
            else position = position + 14;
        }
        else if(effectivePlayer % 4 == 3) {
            if (position > 52) position = 0;
            else if (position > 26) position = position - 27;
            else position = position + 27;
        }
        else if(effectivePlayer % 4 == 0) {
            if (position > 52) position = 0;
            else if (position > 39) position = position - 40;
            else position = position + 40;
        }
        return position;
    }

    

    /**
     * Count how many pawns are at the given board position.
     */
    private int countPawnCode(int boardPos) {
        // Counts every one of the sixteen codes equal to boardPos. Yard pieces hold distinct
        // negative codes, so a positive boardPos never counts them.
        int count = 0;
        if (redCode1 == boardPos) count++;
       if (redCode2 == boardPos) count++;
        if (redCode3 == boardPos) count++;
        if(redCode4 == boardPos) count++;
        if (greenCode1 == boardPos) count++;
       if (greenCode2 == boardPos) count++;
        if (greenCode3 == boardPos) count++;
        if(greenCode4 == boardPos) count++;
        if (blueCode1 == boardPos) count++;
       if (blueCode2 == boardPos) count++;
        if (blueCode3 == boardPos) count++;
        if(blueCode4 == boardPos) count++;
        if (yellowCode1 == boardPos) count++;
       if (yellowCode2 == boardPos) count++;
        if (yellowCode3 == boardPos) count++;
        if(yellowCode4 == boardPos) count++;
        return count;
    }

    


    /**
     * Red's corner above the board. When the large avatar is shown at the far left, two cells
     * wide, the button moves two cells right to clear it.
     */
    private void moveRollButtonTopLeft() {

        if(opponentAvatarLarge.getVisibility() == View.GONE) {

            rollButton.getLayoutParams().height = cellSize*3;
            rollButton.getLayoutParams().width = cellSize*3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rollButton.getLayoutParams();
            params.leftMargin = 0;

            params.topMargin = boardTop-(cellSize*3);
            rollButton.setLayoutParams(params);
        }
        else {

            rollButton.getLayoutParams().height = cellSize*3;
            rollButton.getLayoutParams().width = cellSize*3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rollButton.getLayoutParams();
            params.leftMargin = cellSize*2;
            params.topMargin = boardTop-(cellSize*3);
            rollButton.setLayoutParams(params);
        }
    }

    /**
     * Turn counter whose value mod 4 selects who plays: 1 red, 2 green, 3 blue, 0 yellow.
     * advanceTurn adds one when a roll ends the turn, startTurn skips empty slots, and a capture
     * or a finish restores it to turnAtRoll.
     */
    public int turnStep;
    /**
     * Set to 1 once the colour has rolled one of openingValues. Until then advanceTurn passes
     * every turn of that colour on, a 6 included, and schedules the next turn without waiting for
     * a tap.
     */
    public int redStarted;
    public int greenStarted;
    public int blueStarted;
    public int yellowStarted = 0;

    /**
     * Applies an arrived roll for slot turnStep % 4. It shows the face, decides whether the turn
     * passes and makes the movable pieces of that colour clickable. It then waits for a tap, taps
     * the only candidate after 500 ms, or lets chooseMoveByRoll pick for a computer seat. With
     * nothing to move, the next turn follows after 500 ms.
     */
    private void advanceTurn() {
        disableBoard();
        setDiceFace(diceValue);
        handImage.setVisibility(View.GONE);
        // turnAtRoll keeps the turnStep from before this call, because turnStep may be
        // incremented below.
        turnAtRoll = turnStep;
        rollButton.setClickable(false);
        // rollButtonAnimSet is built in buildAnimations, which has to have run before the
        // first turn advance.
        rollButtonAnimSet.end();
        if (turnStep % 4 == 1) {
            // setOnClickListener also makes a view clickable, which is how pieces locked by
            // disableBoard become tappable again. Out pieces always get a listener; yard pieces
            // only on an opening roll.
            if (red1Out == 1) {
                red1Piece.setOnClickListener(this);
            }
            if (red2Out == 1) {
                red2Piece.setOnClickListener(this);
            }
            if (red3Out == 1) {
                red3Piece.setOnClickListener(this);
            }
            if (red4Out == 1) {
                red4Piece.setOnClickListener(this);
            }

            // A roll found in openingValues marks the group started and wires all four pawns whatever
            // their enabled flags. In this branch only a 1 passes the turn on; any other listed
            // value keeps the turn with this group.
            if (containsValue(openingValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                redStarted = 1;
                red1Piece.setOnClickListener(this);
                red2Piece.setOnClickListener(this);
                red3Piece.setOnClickListener(this);
                red4Piece.setOnClickListener(this);
            } else if (diceValue == 6 && redStarted == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }
            // moveCount is the home-column step the roll would reach. Red on 49 rolling 6 gives 49
            // - 51 + 6 = 4, and red on 55 rolling 3 gives 7, which overshoots the centre and locks
            // that piece. Yard pieces give negative values and stay movable.
            moveCount1 = redCode1 - 51 + diceValue;
            moveCount2 = redCode2 - 51 + diceValue;
            moveCount3 = redCode3 - 51 + diceValue;
            moveCount4 = redCode4 - 51 + diceValue;

            // A red piece is locked when the roll overshoots the centre or when it has already
            // finished and been hidden.
            if (moveCount1 > 6 || red1Piece.getVisibility() == View.INVISIBLE) {
                red1Piece.setClickable(false);
            }
            if (moveCount2 > 6 || red2Piece.getVisibility() == View.INVISIBLE) {
                red2Piece.setClickable(false);
            }
            if (moveCount3 > 6 || red3Piece.getVisibility() == View.INVISIBLE) {
                red3Piece.setClickable(false);
            }
            if (moveCount4 > 6 || red4Piece.getVisibility() == View.INVISIBLE) {
                red4Piece.setClickable(false);
            }
            // If no pawn is left clickable, or the group never started, control goes to
            // scheduleNextTurn instead of waiting for a tap.
            if((!red1Piece.isClickable() && !red2Piece.isClickable() && !red3Piece.isClickable() && !red4Piece.isClickable()) || redStarted == 0) {
                scheduleNextTurn(500,0);
            } else {
                startColorAnimations(1);
                final ImageView pawnView = pickFreeView(red1Piece, red2Piece, red3Piece, red4Piece);
                // A single candidate is tapped on the player's behalf after 500 ms. The tap still
                // goes through onClick, so online it is only sent when canRoll is true.
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 1) {
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, red1Out, red2Out, red3Out, red4Out, redCode1, redCode2, redCode3, redCode4, red1Piece, red2Piece, red3Piece, red4Piece);
                    onClick(pawnAutoView);
                }
            }
        } else if (turnStep % 4 == 2) {
            if (green1Out == 1) {
                green1Piece.setOnClickListener(this);
            }
            if (green2Out == 1) {
                green2Piece.setOnClickListener(this);
            }
            if (green3Out == 1) {
                green3Piece.setOnClickListener(this);
            }
            if (green4Out == 1) {
                green4Piece.setOnClickListener(this);
            }

            if (containsValue(openingValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                greenStarted = 1;
                green1Piece.setOnClickListener(this);
                green2Piece.setOnClickListener(this);
                green3Piece.setOnClickListener(this);
                green4Piece.setOnClickListener(this);
            } else if (diceValue == 6 && greenStarted == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }
            // Green counts its steps from 12, so green on 10 rolling 6 gives 4. The lock needs
            // both an overshoot and a last laid-out position in column 7 above the centre, so a
            // green still on the main track, such as on square 40, stays movable.
            moveCount1 = diceValue + greenCode1 - 12;
            moveCount2 = diceValue + greenCode2 -12;
            moveCount3 = diceValue + greenCode3 -12;
            moveCount4 = diceValue + greenCode4 -12;

            if ((moveCount1 > 5 && green1Piece.getTop() < (boardTop + (cellSize * 7)) && green1Piece.getLeft() == cellSize * 7) || green1Piece.getVisibility() == View.INVISIBLE) {
                green1Piece.setClickable(false);
            }
            if ((moveCount2 > 5 && green2Piece.getTop() < (boardTop + (cellSize * 7)) && green2Piece.getLeft() == cellSize * 7) || green2Piece.getVisibility() == View.INVISIBLE) {
                green2Piece.setClickable(false);
            }
            if ((moveCount3 > 5 && green3Piece.getTop() < (boardTop + (cellSize * 7)) && green3Piece.getLeft() == cellSize * 7) || green3Piece.getVisibility() == View.INVISIBLE) {
                green3Piece.setClickable(false);
            }
            if ((moveCount4 > 5 && green4Piece.getTop() < (boardTop + (cellSize * 7)) && green4Piece.getLeft() == cellSize * 7) || green4Piece.getVisibility() == View.INVISIBLE) {
                green4Piece.setClickable(false);
            }
            if((!green1Piece.isClickable() && !green2Piece.isClickable() && !green3Piece.isClickable() && !green4Piece.isClickable()) || greenStarted == 0) {
                scheduleNextTurn(500,0);
            } else {
                startColorAnimations(2);
                final ImageView pawnView = pickFreeView(green1Piece, green2Piece, green3Piece, green4Piece);
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 2) {
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, green1Out, green2Out, green3Out, green4Out, greenCode1, greenCode2, greenCode3, greenCode4, green1Piece, green2Piece, green3Piece, green4Piece);
                    onClick(pawnAutoView);
                }
            }
        } else if (turnStep % 4 == 3) {
            if (blue1Out == 1) {
                blue1Piece.setOnClickListener(this);
            }
            if (blue2Out == 1) {
                blue2Piece.setOnClickListener(this);
            }
            if (blue3Out == 1) {
                blue3Piece.setOnClickListener(this);
            }
            if (blue4Out == 1) {
                blue4Piece.setOnClickListener(this);
            }
            if (containsValue(openingValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                blueStarted = 1;
                blue1Piece.setOnClickListener(this);
                blue2Piece.setOnClickListener(this);
                blue3Piece.setOnClickListener(this);
                blue4Piece.setOnClickListener(this);
            } else if (diceValue == 6 && blueStarted == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }

            // Blue counts from 25. It is locked only when an overshoot coincides with a last
            // laid-out position on row 7 right of column 7.
            moveCount1 = diceValue + blueCode1 - 25;
            moveCount2 = diceValue + blueCode2 - 25;
            moveCount3 = diceValue + blueCode3 - 25;
            moveCount4 = diceValue + blueCode4 - 25;

            if ((moveCount1 > 6 && blue1Piece.getLeft() > cellSize * 7 && blue1Piece.getTop() == (boardTop + (cellSize * 7))) || blue1Piece.getVisibility() == View.INVISIBLE) {
                blue1Piece.setClickable(false);
            }
            if ((moveCount2 > 6 && blue2Piece.getLeft() > cellSize * 7 && blue2Piece.getTop() == (boardTop + (cellSize * 7))) || blue2Piece.getVisibility() == View.INVISIBLE) {
                blue2Piece.setClickable(false);
            }
            if ((moveCount3 > 6 && blue3Piece.getLeft() > cellSize * 7 && blue3Piece.getTop() == (boardTop + (cellSize * 7))) || blue3Piece.getVisibility() == View.INVISIBLE) {
                blue3Piece.setClickable(false);
            }
            if ((moveCount4 > 6 && blue4Piece.getLeft() > cellSize * 7 && blue4Piece.getTop() == (boardTop + (cellSize * 7))) || blue4Piece.getVisibility() == View.INVISIBLE) {
                blue4Piece.setClickable(false);
            }
            if((!blue1Piece.isClickable() && !blue2Piece.isClickable() && !blue3Piece.isClickable() && !blue4Piece.isClickable()) || blueStarted == 0) {
                scheduleNextTurn(500,0);
            } else {
                startColorAnimations(3);
                final ImageView pawnView = pickFreeView(blue1Piece, blue2Piece, blue3Piece, blue4Piece);
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 3) {
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, blue1Out, blue2Out, blue3Out, blue4Out, blueCode1, blueCode2, blueCode3, blueCode4, blue1Piece, blue2Piece, blue3Piece, blue4Piece);
                    onClick(pawnAutoView);
                }
            }
        } else if (turnStep % 4 == 0) {
            if (yellow1Out == 1) {
                yellow1Piece.setOnClickListener(this);
            }
            if (yellow2Out == 1) {
                yellow2Piece.setOnClickListener(this);
            }
            if (yellow3Out == 1) {
                yellow3Piece.setOnClickListener(this);
            }
            if (yellow4Out == 1) {
                yellow4Piece.setOnClickListener(this);
            }
            if (containsValue(openingValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                yellowStarted = 1;
                yellow1Piece.setOnClickListener(this);
                yellow2Piece.setOnClickListener(this);
                yellow3Piece.setOnClickListener(this);
                yellow4Piece.setOnClickListener(this);
            } else if (diceValue == 6 && yellowStarted == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }

            // Yellow counts from 38. It is locked only when overshooting while laid out in column
            // 7 below row 6.
            moveCount1 = diceValue + yellowCode1 - 38;
            moveCount2 = diceValue + yellowCode2 - 38;
            moveCount3 = diceValue + yellowCode3 - 38;
            moveCount4 = diceValue + yellowCode4 - 38;

            if ((moveCount1 > 6 && yellow1Piece.getTop() > (boardTop + (cellSize * 6)) && yellow1Piece.getLeft() == cellSize * 7) || yellow1Piece.getVisibility() == View.INVISIBLE) {
                yellow1Piece.setClickable(false);
            }
            if ((moveCount2 > 6 && yellow2Piece.getTop() > (boardTop + (cellSize * 6)) && yellow2Piece.getLeft() == cellSize * 7) || yellow2Piece.getVisibility() == View.INVISIBLE) {
                yellow2Piece.setClickable(false);
            }
            if ((moveCount3 > 6 && yellow3Piece.getTop() > (boardTop + (cellSize * 6)) && yellow3Piece.getLeft() == cellSize * 7) || yellow3Piece.getVisibility() == View.INVISIBLE) {
                yellow3Piece.setClickable(false);
            }
            if ((moveCount4 > 6 && yellow4Piece.getTop() > (boardTop + (cellSize * 6)) && yellow4Piece.getLeft() == cellSize * 7) || yellow4Piece.getVisibility() == View.INVISIBLE) {
                yellow4Piece.setClickable(false);
            }
            if((!yellow1Piece.isClickable() && !yellow2Piece.isClickable() && !yellow3Piece.isClickable() && !yellow4Piece.isClickable()) || yellowStarted == 0) {
                scheduleNextTurn(500,0);
            } else {
                startColorAnimations(4);
                final ImageView pawnView = pickFreeView(yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece);
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 4) {
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, yellow1Out, yellow2Out, yellow3Out, yellow4Out, yellowCode1, yellowCode2, yellowCode3, yellowCode4, yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece);
                    onClick(pawnAutoView);
                }

            }
        }
    }

    /**
     * Scales the hand from 1 to 0.6 three times, one run plus two repeats, for 3 s in total. Each
     * repeat restarts from 1, and the view is left at 0.6 when the set ends.
     */
    private void pulseHandImage() {
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(handImage, "scaleX", 1f, 0.6f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(handImage, "scaleY", 1f, 0.6f);

        animScaleX.setDuration(1000);
        animScaleX.setRepeatCount(2);

        // BounceInterpolator gives the pulse its bouncing effect.
        animScaleX.setInterpolator(new BounceInterpolator());

        // Do the same for the Y-axis animation.
        animScaleY.setDuration(1000);
        animScaleY.setRepeatCount(2);
        animScaleY.setInterpolator(new BounceInterpolator());

        AnimatorSet pulseSet = new AnimatorSet();
        pulseSet.playTogether(animScaleX, animScaleY);
        pulseSet.start();
    }

    /**
     * Shows the end-of-game dialog for group 1 to 4 (red, green, blue, yellow). The local player
     * has won when localPlayerId equals group: coins grow by twice coinCount and the stored rank
     * drops by 50. A loss raises the rank by 75. OK closes both the dialog and the screen.
     */
    private void showWinnerDialog(int group) {

        if (isFinishing()) {
            return;
        }

        final Dialog alertDialog = new Dialog(LudoOnlineActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set dialog dimensions (90% of screen width)
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels * 0.9);

        // Set the layout for the dialog
        alertDialog.setContentView(R.layout.dialog_game_finish);
        if (localPlayerId == group) {
            // Coins are credited before the balance line is built, so the text shows the new
            // total.
            int coin = GamePrefs.getCoins() + coinCount * 2;
            GamePrefs.setCoins(coin);
        }
        // Initialize dialog UI components
        final TextView headerText = alertDialog.findViewById(R.id.tv_dialog_header_winner);
        TextView messageText = alertDialog.findViewById(R.id.tv_dialog_message_winner);
        TextView rankText = alertDialog.findViewById(R.id.tv_dialog_rank);

        ImageView winnerImage = alertDialog.findViewById(R.id.iv_dialog_winner);
        Button okButton = alertDialog.findViewById(R.id.btn_dialog_winner_ok);
        TextView coinBalanceText = alertDialog.findViewById(R.id.tv_dialog_coin_balance);
        // The coin line appears only for the winner, and only when coinCount is nonzero.
        if (coinCount == 0 || localPlayerId != group) {
            coinBalanceText.setVisibility(View.GONE);
        } else {
            coinBalanceText.setText("You Won " + coinCount * 2 + " coin.\nAdded to Your Wallet\n Now You Have " + GamePrefs.getCoins() + " coin.");
        }
        if (localPlayerId == group) {
            headerText.setText("Congratulation " + GamePrefs.getUserName());
            GamePrefs.setRank(GamePrefs.getRank() - 50);
            rankText.setText("Your #Rank " + GamePrefs.getRank());
        } else {
            headerText.setText("Opps!!! " + GamePrefs.getUserName());
            messageText.setText(opponentName + " Won the Game");
            GamePrefs.setRank(GamePrefs.getRank() + 75);
            rankText.setText("Your #Rank " + GamePrefs.getRank());
        }

        switch (group) {
            case 1:
                winnerImage.setImageResource(R.drawable.circle1);
                break;
            case 2:
                winnerImage.setImageResource(R.drawable.circle2);
                break;
            case 3:
                winnerImage.setImageResource(R.drawable.circle3);
                break;
            case 4:
                winnerImage.setImageResource(R.drawable.circle4);
                break;
        }

        // Set listener for the OK button
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss(); // Close the dialog
                finish();
            }
        });

        // Show the dialog
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT); // Set dialog width

    }


    private AnimatorSet rollButtonAnimSet;

    private void buildAnimations() {
        // Rotate each pawn by 5 full turns (5 * 360 = 1800 degrees) every 7 seconds, repeating.
        red1Animator = ObjectAnimator.ofFloat(red1Piece, "rotation", 0f, 1800f);
        red1Animator.setDuration(7000);
        // 1800 degrees is five whole turns, so when disableBoard calls end() each piece is left
        // upright.
        red1Animator.setRepeatCount(ObjectAnimator.INFINITE);
        red1Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        red2Animator = ObjectAnimator.ofFloat(red2Piece, "rotation", 0f, 1800f);
        red2Animator.setDuration(7000);
        red2Animator.setRepeatCount(ObjectAnimator.INFINITE);
        red2Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        red3Animator = ObjectAnimator.ofFloat(red3Piece, "rotation", 0f, 1800f);
        red3Animator.setDuration(7000);
        red3Animator.setRepeatCount(ObjectAnimator.INFINITE);
        red3Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        red4Animator = ObjectAnimator.ofFloat(red4Piece, "rotation", 0f, 1800f);
        red4Animator.setDuration(7000);
        red4Animator.setRepeatCount(ObjectAnimator.INFINITE);
        red4Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        green1Animator = ObjectAnimator.ofFloat(green1Piece, "rotation", 0f, 1800f);
        green1Animator.setDuration(7000);
        green1Animator.setRepeatCount(ObjectAnimator.INFINITE);
        green1Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        green2Animator = ObjectAnimator.ofFloat(green2Piece, "rotation", 0f, 1800f);
        green2Animator.setDuration(7000);
        green2Animator.setRepeatCount(ObjectAnimator.INFINITE);
        green2Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        green3Animator = ObjectAnimator.ofFloat(green3Piece, "rotation", 0f, 1800f);
        green3Animator.setDuration(7000);
        green3Animator.setRepeatCount(ObjectAnimator.INFINITE);
        green3Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        green4Animator = ObjectAnimator.ofFloat(green4Piece, "rotation", 0f, 1800f);
        green4Animator.setDuration(7000);
        green4Animator.setRepeatCount(ObjectAnimator.INFINITE);
        green4Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        blue1Animator = ObjectAnimator.ofFloat(blue1Piece, "rotation", 0f, 1800f);
        blue1Animator.setDuration(7000);
        blue1Animator.setRepeatCount(ObjectAnimator.INFINITE);
        blue1Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        blue2Animator = ObjectAnimator.ofFloat(blue2Piece, "rotation", 0f, 1800f);
        blue2Animator.setDuration(7000);
        blue2Animator.setRepeatCount(ObjectAnimator.INFINITE);
        blue2Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        blue3Animator = ObjectAnimator.ofFloat(blue3Piece, "rotation", 0f, 1800f);
        blue3Animator.setDuration(7000);
        blue3Animator.setRepeatCount(ObjectAnimator.INFINITE);
        blue3Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        blue4Animator = ObjectAnimator.ofFloat(blue4Piece, "rotation", 0f, 1800f);
        blue4Animator.setDuration(7000);
        blue4Animator.setRepeatCount(ObjectAnimator.INFINITE);
        blue4Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow1Animator = ObjectAnimator.ofFloat(yellow1Piece, "rotation", 0f, 1800f);
        yellow1Animator.setDuration(7000);
        yellow1Animator.setRepeatCount(ObjectAnimator.INFINITE);
        yellow1Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow2Animator = ObjectAnimator.ofFloat(yellow2Piece, "rotation", 0f, 1800f);
        yellow2Animator.setDuration(7000);
        yellow2Animator.setRepeatCount(ObjectAnimator.INFINITE);
        yellow2Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow3Animator = ObjectAnimator.ofFloat(yellow3Piece, "rotation", 0f, 1800f);
        yellow3Animator.setDuration(7000);
        yellow3Animator.setRepeatCount(ObjectAnimator.INFINITE);
        yellow3Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow4Animator = ObjectAnimator.ofFloat(yellow4Piece, "rotation", 0f, 1800f);
        yellow4Animator.setDuration(7000);
        yellow4Animator.setRepeatCount(ObjectAnimator.INFINITE);
        yellow4Animator.setInterpolator(new android.view.animation.LinearInterpolator());

        // The roll button cue runs five scale steps in sequence, 1 to 0.95, 0.75, 0.9, 0.65 and
        // back to 1, for 300 + 150 + 600 + 150 + 700 = 1900 ms.
        ObjectAnimator animScaleXPart1 = ObjectAnimator.ofFloat(rollButton, "scaleX", 1f, 0.95f);
        ObjectAnimator animScaleYPart1 = ObjectAnimator.ofFloat(rollButton, "scaleY", 1f, 0.95f);
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.playTogether(animScaleXPart1, animScaleYPart1);
        scaleDownSet.setDuration(300);

        ObjectAnimator animScaleXPart2 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.95f, 0.75f);
        ObjectAnimator animScaleYPart2 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.95f, 0.75f);
        AnimatorSet deepScaleDownSet = new AnimatorSet();
        deepScaleDownSet.playTogether(animScaleXPart2, animScaleYPart2);
        deepScaleDownSet.setDuration(150);

        ObjectAnimator animScaleXPart3 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.75f, 0.9f);
        ObjectAnimator animScaleYPart3 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.75f, 0.9f);
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(animScaleXPart3, animScaleYPart3);
        scaleUpSet.setDuration(600);

        ObjectAnimator animScaleXPart4 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.9f, 0.65f);
        ObjectAnimator animScaleYPart4 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.9f, 0.65f);
        AnimatorSet deepScaleDownSet2 = new AnimatorSet();
        deepScaleDownSet2.playTogether(animScaleXPart4, animScaleYPart4);
        deepScaleDownSet2.setDuration(150);

        ObjectAnimator animScaleXPart5 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.65f, 1f);
        ObjectAnimator animScaleYPart5 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.65f, 1f);
        AnimatorSet finalScaleUpSet = new AnimatorSet();
        finalScaleUpSet.playTogether(animScaleXPart5, animScaleYPart5);
        finalScaleUpSet.setDuration(700);

        rollButtonAnimSet = new AnimatorSet();
        rollButtonAnimSet.playSequentially(scaleDownSet, deepScaleDownSet, scaleUpSet, deepScaleDownSet2, finalScaleUpSet);
        // onAnimationEnd also fires when advanceTurn calls end(), so after a roll the button eases
        // back to full size over 250 ms.
        rollButtonAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Settle the roll button back to full size
                ObjectAnimator animScaleXBounceBack = ObjectAnimator.ofFloat(rollButton, "scaleX", 1f);
                ObjectAnimator animScaleYBounceBack = ObjectAnimator.ofFloat(rollButton, "scaleY", 1f);
                AnimatorSet bounceBackSet = new AnimatorSet();
                bounceBackSet.playTogether(animScaleXBounceBack, animScaleYBounceBack);
                bounceBackSet.setDuration(250);
                bounceBackSet.start();
            }
        });

    }

    // --------------------------------------------------------------------------
    // 🔹 Game Setup
    public int turnState;
    // --------------------------------------------------------------------------
    // 🔹 Board Images
    public ImageView boardImage1, boardImage2, boardImage3, boardImage4;
    public ImageView boardImage5, boardImage6, boardImage7, boardImage8;
    public ImageView boardImage9, boardImage10, boardImage11, boardImage12;
    public ImageView boardImage13;


    //---------------------------------------------------------------------------
    // ---------------------- Exit Dialog ----------------------
    private void showExitDialog() {
        // Asks before leaving. The rank shown is the current rank plus 100; Yes stores that rank,
        // sets playerQuit and sends the -1 move that marks this player out. The dialog stays open
        // until the write succeeds and the screen finishes.
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

        dialog.setContentView(R.layout.dialog_player_exit);

        TextView rankText = dialog.findViewById(R.id.tv_dialog_exit_rank);
        rankText.setText("Your Rank Will decrease to #Rank " + (100 + GamePrefs.getRank()));
        Button noButton = dialog.findViewById(R.id.btn_dialog_no);
        Button yesButton = dialog.findViewById(R.id.btn_dialog_yes);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePrefs.setRank(100 + GamePrefs.getRank());
                // playerQuit must be set before the write, because this device's own listener
                // receives the playerOut state right away.
                playerQuit = true;
                sendMove(-1);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.show();

        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // ---------------------- Opponent Left Dialog ----------------------
    private void showOpponentLeftDialog() {
        // Shown when the shared state says the other player left. As soon as it opens, the rank
        // drops by 100 and, with a stake, twice coinCount is credited. OK deletes the game node,
        // shows the interstitial if it has loaded, and closes the screen.
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_player_out);
        TextView outHeader = dialog.findViewById(R.id.tv_dialog_header);
        TextView outRank = dialog.findViewById(R.id.tv_dialog_out_rank);
        Button okButton = dialog.findViewById(R.id.btn_dialog);

        GamePrefs.setRank(GamePrefs.getRank() - 100);

        outHeader.setText((TextUtils.isEmpty(opponentName) ? "Friend" : opponentName) + " Left the Game");
        outRank.setText("Your new be #Rank " + GamePrefs.getRank());

        if (coinCount > 0) GamePrefs.setCoins(GamePrefs.getCoins() + (coinCount * 2));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeValue() runs before finish(), while the activity is still alive.
                gameRef.removeValue();
                if (interstitialAd.isAdLoaded()) interstitialAd.show();
                finish();
            }
        });

        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        dialog.show();
        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // ---------------------- Dice Dialog ----------------------
    private void showDiceDialog() {
        // Shows which rolls open a piece, using read-only checkboxes, and defaults openingValues
        // to {1, 6}. onCreate calls it before the first turn, so advanceTurn receives a non-null
        // array.
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_dice);

        CheckBox sixBox = dialog.findViewById(R.id.cb_six);
        CheckBox oneBox = dialog.findViewById(R.id.cb_one);
        Button startButton = dialog.findViewById(R.id.btn_dialog_start_game);
        startButton.setText("Ok");
        LinearLayout sixRow = dialog.findViewById(R.id.ll_six);
        LinearLayout oneRow = dialog.findViewById(R.id.ll_one);

        if (openingValues == null) openingValues = new int[]{1, 6};
        else if (openingValues.length == 0) openingValues = new int[]{1, 6};

        // A two-value array is treated as {1, 6}; otherwise only the row for the single opening
        // value is shown.
        if (openingValues.length == 2) {
            sixBox.setChecked(true);
            oneBox.setChecked(true);
            sixRow.setVisibility(View.VISIBLE);
            oneRow.setVisibility(View.VISIBLE);
        } else if (containsValue(openingValues, 1)) {
            oneBox.setChecked(true);
            sixRow.setVisibility(View.GONE);
            oneRow.setVisibility(View.VISIBLE);
        } else if (containsValue(openingValues, 6)) {
            sixBox.setChecked(true);
            sixRow.setVisibility(View.VISIBLE);
            oneRow.setVisibility(View.GONE);
        }

        sixBox.setClickable(false);
        oneBox.setClickable(false);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        Window window = dialog.getWindow();

        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // =============================================================================
    // 🔹 Ads (Facebook Audience Network)
    // =============================================================================

    private void loadNativeAd() {
        // Requests the native ad with the placement id from resources. A loaded ad is shown at
        // once in a dialog, and a click on the ad closes that dialog.
        nativeAd = new NativeAd(this, getResources().getString(R.string.native2));

        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.d("Ad", "onAdLoaded: ");
                showNativeAdDialog(nativeAd);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.d("Ad", "onError: " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.d("Ad", "onAdClicked: ");
                if (adDialog != null && adDialog.isShowing()) adDialog.dismiss();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.d("Ad", "onLoggingImpression: ");
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Loads the interstitial with no reaction to its events; both exit paths check isAdLoaded
     * before showing it.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.intersitital2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override public void onAdLoaded(com.facebook.ads.Ad ad) {}
            @Override public void onAdClicked(com.facebook.ads.Ad ad) {}
            @Override public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {}
            @Override public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}
            @Override public void onLoggingImpression(com.facebook.ads.Ad ad) {}
            @Override public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {}
        });
        interstitialAd.loadAd();
    }

    // =============================================================================
    // 🔹 Chat
    // =============================================================================

    private void showChatDialog() {
        // Opens the chat dialog at 90 percent of the board width and 75 percent of screenHeight.
        // Sending writes "seat:text" to the chat node and clears the box. The line reaches the
        // list only when chatListener receives the change, on this device as on the other.
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (boardSize * 0.9);
        int dialogHeight = (int) (screenHeight * 0.75);
        dialog.setContentView(R.layout.dialog_chat);

        chatList = dialog.findViewById(R.id.lv_chat);
        if (chatHistory == null) chatHistory = new ChatHistoryStore();

        final EditText input = dialog.findViewById(R.id.et_dialog_chat);
        ImageButton done = dialog.findViewById(R.id.ib_chat_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    // The message goes out with this device's seat as the sender prefix, which
                    // chatListener uses to tag it "me" here and "other" on the opposite device.
                    chatRef.setValue(localPlayerId + ":" + input.getText().toString());
                    input.setText("");
                    chatList.setSelection(chatAdapter.getCount() - 1);
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        // The adapter is built once and refilled from chatHistory on later openings. Creating it
        // here is what lets chatListener refresh the list.
        if (chatAdapter != null) {
            chatAdapter.clear();
            chatAdapter.addAll(chatHistory.getAllMessages());
        } else {
            chatAdapter = new ChatAdapter(this, chatHistory.getAllMessages());
        }

        chatList.setAdapter(chatAdapter);
        chatList.setSelection(chatAdapter.getCount() - 1);

        dialog.show();
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
    }





    // When a piece is still at position 0 and the roll is one of openingValues, a clickable piece is tried first.
    public ImageView chooseMoveByRoll(int turn, int out1, int out2, int out3, int out4, int code1, int code2, int code3, int code4, ImageView piece1, ImageView piece2, ImageView piece3, ImageView piece4) {
       
    
    // Any red piece still at 0 and the current field diceValue appearing in openingValues both have
    // to hold. When no clickable piece is found, piece1 is returned unchanged and
    // pickPairedView is not tried.
    if((out1 == 0 || out2 == 0 || out3 == 0 || out4 == 0) && containsValue(openingValues,diceValue)){
        ImageView selectedPiece = pickClickableView(out1, out2, out3, out4, piece1, piece2, piece3, piece4);
        if (selectedPiece != null) {
            piece1 = selectedPiece;
        }
    } else {
       // Otherwise the choice follows pickPairedView and the choose...PieceMove methods: a capture
       // first, then a chance to chase, then a landing on a safeSquares entry, then the piece
       // furthest along.
       piece1 = pickPairedView(out1, out2, out3, out4, code1, code2, code3, code4, piece1, piece2, piece3, piece4);
    }
    
    return piece1;
}



// Prefers a piece that can move, then one that can be placed, then one landing on a safe square,
// else the one with the higher board offset.
public ImageView chooseTwoPieceMove(ImageView piece1,ImageView piece2,int code1,int code2,int out1,int out2){ 
        // A piece that can already move is always kept; piece2 replaces it only through the nested
        // checks below, and an offset tie also goes to piece2.
        if (!isCaptureMove(piece1,code1)){
            if (isCaptureMove(piece2,code2)){
            piece1 = piece2;    
        }else if(!canChaseOpponent(piece1,code1)){
            // Example: neither piece captures, piece1 cannot chase but piece2 can, so piece2 is
            // chosen. If neither can chase and piece1 would land on 9, a safeSquares entry, piece1
            // is kept.
            if(canChaseOpponent(piece2,code2)){
            piece1 = piece2;
        }else if(!containsValue(safeSquares,diceValue+code1)){
            if(containsValue(safeSquares,diceValue+code2)){
            piece1 = piece2;
        }else if(offsetBoardPosition(code1) <= offsetBoardPosition(code2)){
            // Offsets are measured from the current player's start, so this prefers the piece
            // further along its path.
            piece1 = piece2;
        }
    }
                                         

    }
        }
        return piece1;
    }

    
public ImageView chooseThreePieceMove(ImageView piece1,ImageView piece2,ImageView piece3,int code1,int code2,int code3,int out1,int out2,int out3){ 
        // Checks run in fixed priority: any piece that can move (piece1, then piece2, then piece3), then
        // any that can be placed, then a safe landing, then board offset. piece1 is kept whenever it
        // passes a stage before the others are tried.
        if (isCaptureMove(piece1,code1)){
        
          
                
        }else if (isCaptureMove(piece2,code2)){
          piece1 = piece2;
        
        }else if(isCaptureMove(piece3,code3)){
            piece1 = piece3;  
        
        }else if(!canChaseOpponent(piece1,code1)){
            if(canChaseOpponent(piece2,code2)){
            piece1 = piece2;
        }else if(canChaseOpponent(piece3,code3)){
            piece1 = piece3;
        }else if(!containsValue(safeSquares,diceValue+code1)){
            if(containsValue(safeSquares,diceValue+code2)){
            piece1 = piece2;
        }else if(containsValue(safeSquares,diceValue+code3)){
            piece1 = piece3;
        }else if(isCaptureMove(piece1,code1) && out1 != 0){
            piece1 = piece1;
        }else if(isCaptureMove(piece2,code2) && out2 != 0){
            piece1 = piece2;
        }else if(isCaptureMove(piece3,code3) && out3 != 0){
            piece1 = piece3;
        }else if(offsetBoardPosition(code1) <=offsetBoardPosition(code2)|| offsetBoardPosition(code1) <=offsetBoardPosition(code3)){
            // Example: offsets 10, 20 and 15 pick piece2; offsets 10, 15 and 15 pick piece3,
            // because equal offsets go to the later piece. piece1 is kept only when its offset is
            // strictly the largest.
            if(offsetBoardPosition(code2) >offsetBoardPosition(code3)){
            piece1 = piece2;
        }else{
            piece1 = piece3;
        }
    }
    }

    }
        return piece1;
    }


 public ImageView chooseFourPieceMove(ImageView piece1,ImageView piece2,ImageView piece3,ImageView piece4,int code1,int code2,int code3,int code4){ 
        // Same priority as the three-piece version, extended to piece4: can move, then can be
        // placed, then safe landing, then board offset.
        if (isCaptureMove(piece1,code1)){
            
                
        }else if (isCaptureMove(piece2,code2)){
          piece1 = piece2;
        
        }else if(isCaptureMove(piece3,code3)){
            piece1 = piece3;  
        
        }else if(isCaptureMove(piece4,code4)){
            piece1 = piece4;  
        }else if(!canChaseOpponent(piece1,code1)){
            if(canChaseOpponent(piece2,code2)){
            piece1 = piece2;
        }else if(canChaseOpponent(piece3,code3)){
            piece1 = piece3;
        }else if(canChaseOpponent(piece4,code4)){
            piece1 = piece4;
        }else if(!containsValue(safeSquares,diceValue+code1)){
            if(containsValue(safeSquares,diceValue+code2)){
            piece1 = piece2;
        }else if(containsValue(safeSquares,diceValue+code3)){
            piece1 = piece3;
        }else if(containsValue(safeSquares,diceValue+code4)){
            piece1 = piece4;
        }else if(offsetBoardPosition(code1) <=offsetBoardPosition(code2) || offsetBoardPosition(code1) <=offsetBoardPosition(code3) || offsetBoardPosition(code1) <=offsetBoardPosition(code4)){
             // piece2 wins only when its offset is strictly greater than both piece3's and piece4's.
             // Otherwise piece3 beats piece4 only when strictly greater, so ties end on piece4.
             if(offsetBoardPosition(code2) >offsetBoardPosition(code3) && offsetBoardPosition(code2)>offsetBoardPosition(code4)){
            // Example: offsets 5, 12, 9 and 12 for pieces 1 to 4. piece2 is not strictly above
            // piece4, and 9 is not above 12, so piece4 wins.
            piece1 = piece2;
        }else if(offsetBoardPosition(code3)>offsetBoardPosition(code4)){
            piece1 = piece3;
        }else{
            piece1 = piece4;
        }
    }
    }

        }
        return piece1;
    }

    public int boardMetric;

    /**
     * Derives the grid from the screen: a square board boardSize wide, centred vertically and
     * split into 15 cells. Example: a 1080 by 1920 display with no stored size gives screenHeight
     * 1870, boardTop 395, cellSize 72 and halfCell 36. Every later margin is a multiple of
     * cellSize, so this must run before any piece is placed.
     */
    public void initViews() {
        // A stored height of 0 means no size was saved, so the display metrics are used.
        if (GamePrefs.getBoardHeight() == 0) {
            screenHeight = getResources().getDisplayMetrics().heightPixels - 50;
            boardSize = getResources().getDisplayMetrics().widthPixels;
        } else {
            screenHeight = GamePrefs.getBoardHeight();
            boardSize = GamePrefs.getBoardSize();
        }
        boardTop = (screenHeight - boardSize) / 2;
        boardCenterY = boardTop + boardSize / 2;
        cellSize = boardSize / 15;
        int boardLeft = 0;


        halfCell = cellSize / 2;

        rollButton = findViewById(R.id.roll);
        handImage = findViewById(R.id.hand);
        opponentAvatarLarge = findViewById(R.id.iv_profile_one);
        opponentAvatarSmall = findViewById(R.id.iv_profile_two);
        red1Piece = findViewById(R.id.red1);
        red2Piece = findViewById(R.id.red2);
        red3Piece = findViewById(R.id.red3);
        red4Piece = findViewById(R.id.red4);
        green1Piece = findViewById(R.id.green1);
        green2Piece = findViewById(R.id.green2);
        green3Piece = findViewById(R.id.green3);
        green4Piece = findViewById(R.id.green4);
        blue1Piece = findViewById(R.id.blue1);
        blue2Piece = findViewById(R.id.blue2);
        blue3Piece = findViewById(R.id.blue3);
        blue4Piece = findViewById(R.id.blue4);
        yellow1Piece = findViewById(R.id.yellow1);
        yellow2Piece = findViewById(R.id.yellow2);
        yellow3Piece = findViewById(R.id.yellow3);
        yellow4Piece = findViewById(R.id.yellow4);
        red1Home = findViewById(R.id.red5);
        red2Home = findViewById(R.id.red6);
        red3Home = findViewById(R.id.red7);
        red4Home = findViewById(R.id.red8);
        green1Home = findViewById(R.id.green5);
        green2Home = findViewById(R.id.green6);
        green3Home = findViewById(R.id.green7);
        green4Home = findViewById(R.id.green8);
        blue1Home = findViewById(R.id.blue5);
        blue2Home = findViewById(R.id.blue6);
        blue3Home = findViewById(R.id.blue7);
        blue4Home = findViewById(R.id.blue8);
        yellow1Home = findViewById(R.id.yellow5);
        yellow2Home = findViewById(R.id.yellow6);
        yellow3Home = findViewById(R.id.yellow7);
        yellow4Home = findViewById(R.id.yellow8);
        chatTextTop = findViewById(R.id.tv_player1);
        chatTextBottom = findViewById(R.id.tv_player2);
        ImageView arrowRed = findViewById(R.id.tv_arrow_red);
        ImageView arrowGreen = findViewById(R.id.tv_arrow_green);
        ImageView arrowBlue = findViewById(R.id.tv_arrow_blue);
        ImageView arrowYellow = findViewById(R.id.tv_arrow_yellow);
        arrowRed.setVisibility(View.VISIBLE);
        arrowGreen.setVisibility(View.VISIBLE);
        arrowBlue.setVisibility(View.VISIBLE);
        arrowYellow.setVisibility(View.VISIBLE);
        // Each arrow is two cells square at its colour's entry: red at column 0 row 7, green at
        // column 6 row 0, blue at column 13 row 6, yellow at column 7 row 13.
        arrowRed.getLayoutParams().height = 2 * cellSize;
        arrowRed.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowRedParams = (RelativeLayout.LayoutParams) arrowRed.getLayoutParams();
        arrowRedParams.leftMargin = boardLeft + (0 * cellSize);
        arrowRedParams.topMargin = boardTop + (7 * cellSize);
        arrowRed.setLayoutParams(arrowRedParams);

        arrowGreen.getLayoutParams().height = 2 * cellSize;
        arrowGreen.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowGreenParams = (RelativeLayout.LayoutParams) arrowGreen.getLayoutParams();
        arrowGreenParams.leftMargin = boardLeft + (6 * cellSize);
        arrowGreenParams.topMargin = boardTop + (0 * cellSize);
        arrowGreen.setLayoutParams(arrowGreenParams);


        arrowBlue.getLayoutParams().height = 2 * cellSize;
        arrowBlue.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowBlueParams = (RelativeLayout.LayoutParams) arrowBlue.getLayoutParams();
        arrowBlueParams.leftMargin = boardLeft + (13 * cellSize);
        arrowBlueParams.topMargin = boardTop + (6 * cellSize);
        arrowBlue.setLayoutParams(arrowBlueParams);


        arrowYellow.getLayoutParams().height = 2 * cellSize;
        arrowYellow.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowYellowParams = (RelativeLayout.LayoutParams) arrowYellow.getLayoutParams();
        arrowYellowParams.leftMargin = boardLeft + (7 * cellSize);
        arrowYellowParams.topMargin = boardTop + (13 * cellSize);
        arrowYellow.setLayoutParams(arrowYellowParams);

        // isEmpty covers both null and "". Without an opponentDeviceId, both avatars stay hidden and are
        // never sized.
        if (TextUtils.isEmpty(opponentDeviceId)) {
            opponentAvatarLarge.setVisibility(View.GONE);
            opponentAvatarSmall.setVisibility(View.GONE);
        } else {
            opponentAvatarLarge.setVisibility(View.VISIBLE);
            opponentAvatarSmall.setVisibility(View.VISIBLE);

            // The large avatar sits above the board at the left, two cells wide and three tall;
            // the small one sits below the board at the right.
            opponentAvatarLarge.getLayoutParams().height = 3 * cellSize;
            opponentAvatarLarge.getLayoutParams().width = 2 * cellSize;
            RelativeLayout.LayoutParams avatarLargeParams = (RelativeLayout.LayoutParams) opponentAvatarLarge.getLayoutParams();
            avatarLargeParams.leftMargin = boardLeft + (0 * cellSize);
            avatarLargeParams.topMargin = boardTop - (3 * cellSize);
            opponentAvatarLarge.setLayoutParams(avatarLargeParams);

            opponentAvatarSmall.getLayoutParams().height = 3 * cellSize;
            opponentAvatarSmall.getLayoutParams().width = 2 * cellSize;
            RelativeLayout.LayoutParams avatarSmallParams = (RelativeLayout.LayoutParams) opponentAvatarSmall.getLayoutParams();
            avatarSmallParams.leftMargin = boardLeft + (boardSize - 2 * cellSize);
            avatarSmallParams.topMargin = boardTop + boardSize;
            opponentAvatarSmall.setLayoutParams(avatarSmallParams);

            // Player 1 sees its own photo at the top and the photo for opponentDeviceId at the bottom;
            // every other id gets the reverse.
            if (localPlayerId == 1) {
                opponentAvatarLarge.setImageURI(null);
                opponentAvatarLarge.setImageURI(Uri.parse(GamePrefs.getProfilePhotoUri()));
                loadPhoto(opponentDeviceId, opponentAvatarSmall);
            } else {
                opponentAvatarSmall.setImageURI(null);
                opponentAvatarSmall.setImageURI(Uri.parse(GamePrefs.getProfilePhotoUri()));
                loadPhoto(opponentDeviceId, opponentAvatarLarge);
            }


        }
        chatTextTop.getLayoutParams().height = 2 * cellSize;
        chatTextTop.getLayoutParams().width = 8 * cellSize;
        RelativeLayout.LayoutParams chatTextTopParams = (RelativeLayout.LayoutParams) chatTextTop.getLayoutParams();
        chatTextTopParams.leftMargin = boardLeft + (6 * cellSize);
        // Equal to boardTop minus two cells, so the top chat line sits just above the board, six
        // cells in.
        chatTextTopParams.topMargin = ((screenHeight - boardSize) / 2) - (2 * cellSize);
        chatTextTop.setLayoutParams(chatTextTopParams);

        chatTextBottom.getLayoutParams().height = 2 * cellSize;
        chatTextBottom.getLayoutParams().width = 8 * cellSize;
        RelativeLayout.LayoutParams chatTextBottomParams = (RelativeLayout.LayoutParams) chatTextBottom.getLayoutParams();
        chatTextBottomParams.leftMargin = boardLeft + (0 * cellSize);
        chatTextBottomParams.topMargin = boardTop + boardSize;
        chatTextBottom.setLayoutParams(chatTextBottomParams);

        ToggleButton soundToggle = findViewById(R.id.btn_sound);
        soundToggle.setChecked(GamePrefs.isSoundEnabled());
        // The toggle re-initialises SoundManager with its new state and saves it, so the choice
        // carries over to later games.
        SoundManager.initialize(LudoOnlineActivity.this, GamePrefs.isSoundEnabled());
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.initialize(LudoOnlineActivity.this, isChecked);
                GamePrefs.setSoundEnabled(isChecked);
            }
        });

        // Only seat 3 opens chat from the bottom line, and only seat 1 from the top line; each
        // seat taps its own side.
        chatTextBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localPlayerId == 3) {
                    showChatDialog();
                }
            }

        });
        chatTextTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localPlayerId == 1) {
                    showChatDialog();
                }
            }


        });

    }

    /**
     * Values outside 1 to 6 leave the image unchanged.
     */
    public void setDiceFace(int value) {
        if (value == 1) {
            rollButton.setImageResource(R.drawable.one);
        }
        if (value == 2) {
            rollButton.setImageResource(R.drawable.two);
        }
        if (value == 3) {
            rollButton.setImageResource(R.drawable.three);
        }
        if (value == 4) {
            rollButton.setImageResource(R.drawable.four);
        }
        if (value == 5) {
            rollButton.setImageResource(R.drawable.five);
        }
        if (value == 6) {
            rollButton.setImageResource(R.drawable.six);
        }

    }

    // Places a piece on the given square (1-52) of the outer track.
    public void placePieceOnTrack(int square, ImageView piece) {

        // Squares above 52 are folded back once, and the folded value is also stored in
        // currentStep, which is how the stepping chain wraps from 52 to 1.
        if (square > 52) {
            square = square - 52;
            currentStep = square;
        }


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();

        // The 52 squares run clockwise around the cross: 1 to 5 along row 6 of the left arm, 6 to
        // 11 up column 6, across the top at 12 and 13, down column 8 to 18, along row 6 to 24 at
        // the right edge, down to 26, back along row 8 to 31, down column 8 to 37, across the
        // bottom at 38 and 39, up column 6 to 44, along row 8 to 50 at the left edge, then up at
        // 51 and 52. Other values keep the old margins.
        switch (square) {

            case 1:
                params.leftMargin = cellSize;
                params.topMargin = (6 * cellSize) + boardTop;
                break;
            case 2:
                params.leftMargin = 2 * cellSize;
                params.topMargin = (6 * cellSize) + boardTop;
                break;
            case 3:
                params.leftMargin = 3 * cellSize;
                params.topMargin = (6 * cellSize) + boardTop;
                break;
            case 4:
                params.leftMargin = 4 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
            case 5:
                params.leftMargin = 5 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
            case 6:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 5 * cellSize + boardTop;
                break;
            case 7:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 4 * cellSize + boardTop;
                break;
            case 8:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 3 * cellSize + boardTop;
                break;
            case 9:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 2 * cellSize + boardTop;
                break;
            case 10:
                params.leftMargin = 6 * cellSize;
                params.topMargin = cellSize + boardTop;
                break;
            case 11:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 0 + boardTop;
                break;
            case 12:
                params.leftMargin = 7 * cellSize;
                params.topMargin = 0 + boardTop;
                break;
            case 13:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 0 + boardTop;
                break;
            case 14:
                params.leftMargin = 8 * cellSize;
                params.topMargin = cellSize + boardTop;
                break;
            case 15:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 2 * cellSize + boardTop;
                break;
            case 16:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 3 * cellSize + boardTop;
                break;
            case 17:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 4 * cellSize + boardTop;
                break;
            case 18:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 5 * cellSize + boardTop;
                break;
            case 19:
                params.leftMargin = 9 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
            case 20:
                params.leftMargin = 10 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
            case 21:
                params.leftMargin = 11 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
            case 22:
                params.leftMargin = 12 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
            case 23:
                params.leftMargin = 13 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
            case 24:
                params.leftMargin = 14 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;


            case 25:
                params.leftMargin = 14 * cellSize;
                params.topMargin = 7 * cellSize + boardTop;
                break;
            case 26:
                params.leftMargin = 14 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 27:
                params.leftMargin = 13 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 28:
                params.leftMargin = 12 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 29:
                params.leftMargin = 11 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 30:
                params.leftMargin = 10 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 31:
                params.leftMargin = 9 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;

            case 32:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 9 * cellSize + boardTop;
                break;
            case 33:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 10 * cellSize + boardTop;
                break;
            case 34:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 11 * cellSize + boardTop;
                break;
            case 35:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 12 * cellSize + boardTop;
                break;
            case 36:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 13 * cellSize + boardTop;
                break;
            case 37:
                params.leftMargin = 8 * cellSize;
                params.topMargin = 14 * cellSize + boardTop;
                break;

            case 38:
                params.leftMargin = 7 * cellSize;
                params.topMargin = 14 * cellSize + boardTop;
                break;

            case 39:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 14 * cellSize + boardTop;
                break;

            case 40:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 13 * cellSize + boardTop;
                break;

            case 41:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 12 * cellSize + boardTop;
                break;


            case 42:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 11 * cellSize + boardTop;
                break;

            case 43:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 10 * cellSize + boardTop;
                break;

            case 44:
                params.leftMargin = 6 * cellSize;
                params.topMargin = 9 * cellSize + boardTop;
                break;


            case 45:
                params.leftMargin = 5 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 46:
                params.leftMargin = 4 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 47:
                params.leftMargin = 3 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 48:
                params.leftMargin = 2 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;


            case 49:
                params.leftMargin = 1 * cellSize;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 50:
                params.leftMargin = 0;
                params.topMargin = 8 * cellSize + boardTop;
                break;
            case 51:
                params.leftMargin = 0;
                params.topMargin = 7 * cellSize + boardTop;
                break;
            case 52:
                params.leftMargin = 0 * cellSize;
                params.topMargin = 6 * cellSize + boardTop;
                break;
        }


        piece.setLayoutParams(params);
    }

    /**
     * Plays the step sound, reads the piece's current position, then animates it one square at a
     * time toward square target. If target already equals that position, only the sound plays.
     */
    public void advancePiece(final int target, final ImageView piece, final boolean passPieceId) {
        SoundManager.soundPlayer.playSound(3, 1);
        // The code still holds the start square at this point, because movePiece stores the new
        // code only after moveByDice returns.
        currentStep = getPiecePosition(piece);
        // Each call moves one square at once and schedules the next call 150 ms later. Going from
        // 10 to 16, the piece shows 11 immediately and reaches 16 at 750 ms. currentStep wraps
        // after 52, so target must be between 1 and 52 for the chain to reach it and stop.
        if (target != currentStep) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    advanceNextStep(target, piece, passPieceId, null);
                }
            }, 150);
            currentStep++;
            placePieceOnTrack(currentStep, piece);

            // The target is reached, so landPiece runs after 30 ms. The step already scheduled
            // above then finds target equal to currentStep and moves nothing.
            if (target == currentStep) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        landPiece(piece, target, passPieceId);
                    }
                }, 30);

            }

        }
    }

    /**
     * Example: green from 50 with target 3 steps to 51, 52, then 53, which placePieceOnTrack folds
     * to 1 in currentStep, then 2 and 3, each step 150 ms after the last.
     */
    public void advanceNextStep(final int target, final ImageView piece, final boolean passPieceId, final String messageText) {

        SoundManager.soundPlayer.playSound(3, 1);
        // Continues the chain from advancePiece using currentStep as it was left there, without
        // reading the piece position again. On the last step landPiece runs at once, with no
        // delay.
        if (target != currentStep) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    advanceNextStep(target, piece, passPieceId, null);
                }
            }, 150);
            currentStep++;
            placePieceOnTrack(currentStep, piece);
            if (target == currentStep) {
                landPiece(piece, target, passPieceId);

            }
        }


    }

    /**
     * Returns a red piece to its yard slot at full cell size and clears its Out flag and code. The
     * slots are one and a half or three and a half cells from the board's left and top, so with
     * cellSize 72 red1 sits at 108, 108 and red4 at 252, 252.
     */
    public void resetRedPiece(ImageView imageView) {
        switch (imageView.getId()) {
            case R.id.red1: {
                red1Piece.getLayoutParams().height = cellSize;
                red1Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) red1Piece.getLayoutParams();
                params.leftMargin = (cellSize * 3 / 2);
                params.topMargin = boardTop + (cellSize * 3 / 2);
                red1Piece.setLayoutParams(params);
                red1Out = 0;
                redCode1 = -1;
                break;
            }

            case R.id.red2:
                red2Piece.getLayoutParams().height = cellSize;
                red2Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) red2Piece.getLayoutParams();
                params.leftMargin = (2 * cellSize) + (cellSize * 3 / 2);
                params.topMargin =  boardTop + (cellSize * 3 / 2);
                red2Piece.setLayoutParams(params);
                red2Out = 0;
                redCode2 = -2;
                break;
            case R.id.red3:
                red3Piece.getLayoutParams().height = cellSize;
                red3Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) red3Piece.getLayoutParams();
                params3.leftMargin = (cellSize * 3 / 2);
                params3.topMargin = (2 * cellSize) + boardTop + (cellSize * 3 / 2);
                red3Piece.setLayoutParams(params3);
                red3Out = 0;
                redCode3 = -3;
                break;
            case R.id.red4:
                red4Piece.getLayoutParams().height = cellSize;
                red4Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) red4Piece.getLayoutParams();
                params4.leftMargin = (2 * cellSize) + (cellSize * 3 / 2);
                params4.topMargin = (2 * cellSize) + boardTop + (cellSize * 3 / 2);
                red4Piece.setLayoutParams(params4);
                red4Out = 0;
                redCode4 = -4;
                break;
        }
    }

    public ImageView extraImage, secondExtraImage;

    @Override
    public void onClick(View view) {
        view.bringToFront();
        disableBoard();
        if (canRoll) sendMove(view.getId());
    }

    /**
     * Regroups the mover's colour on code. canLandAt calls it when the first other occupant has
     * the same colour, and the code check skips a code no piece of that colour holds.
     */
    public void stackSameColor(ImageView piece, int code) {
        switch (piece.getId()) {
            case R.id.red1:
            case R.id.red2:
            case R.id.red3:
            case R.id.red4:
                if (code == redCode1 || code == redCode2 || code == redCode3 || code == redCode4) {
                    stackRedPieces(code);
                }
                break;

            case R.id.green1:
            case R.id.green2:
            case R.id.green3:
            case R.id.green4:
                if (code == greenCode1 || code == greenCode2 || code == greenCode3 || code == greenCode4) {
                    stackGreenPieces(code);
                }
                break;

            case R.id.blue1:
            case R.id.blue2:
            case R.id.blue3:
            case R.id.blue4:
                if (code == blueCode1 || code == blueCode2 || code == blueCode3 || code == blueCode4) {
                    stackBluePieces(code);
                }
                break;

            case R.id.yellow1:
            case R.id.yellow2:
            case R.id.yellow3:
            case R.id.yellow4:
                if (code == yellowCode1 || code == yellowCode2 || code == yellowCode3 || code == yellowCode4) {
                    stackYellowPieces(code);
                }
                break;
        }

    }



    public void landPiece(ImageView piece, int code, boolean passPieceId) {
        // A clickId of 0 is passed on when passPieceId is false.
        int clickId = passPieceId ? piece.getId() : 0;
        // The stacked path runs only when canLandAt is false and more than one pawn shares this
        // code. Every other case schedules a refresh after 300 ms.
        if (!canLandAt(piece, code)) {
            if (countPawnCode(code) > 1) {
                captureOccupants(code, piece);
            } else {
                scheduleNextTurn(300, clickId);
            }
        } else {
            scheduleNextTurn(300, clickId);
        }
    }

    /**
     * Downloads the opponent's photo from Firebase Storage, capped at one megabyte. A larger file
     * or any other failure hides both avatars.
     */
    public void loadPhoto(String photoName, ImageView view) {
        StorageReference ref = FirebaseStorage.getInstance()
                .getReferenceFromUrl("gs://photo-bucket.example/photos/" + photoName);
        final long ONE_MEGABYTE = 1024L * 1024L;
        ref.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                opponentAvatarLarge.setVisibility(View.GONE);
                opponentAvatarSmall.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Linear search. A null array throws, which is why showDiceDialog fills openingValues before
     * any turn.
     */
    public boolean containsValue(int[] arr, int value) {
        for (int i = 0; i < arr.length; i++) {
            if (value == arr[i]) {
                return true;
            }
        }
        return false;
    }


    /**
     * Starting layout: the three-by-three-cell roll button covers the board's centre block,
     * columns and rows 6 to 8, until startTurn moves it to a corner.
     */
    public void layoutRollButtonAndHand() {
        rollButton.getLayoutParams().height = cellSize * 3;
        rollButton.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams rollButtonLayoutParams = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        rollButtonLayoutParams.leftMargin = cellSize * 6;
        rollButtonLayoutParams.topMargin = boardTop + cellSize * 6;
        rollButton.setLayoutParams(rollButtonLayoutParams);

        // The hand image is four cells wide and five tall, sharing the roll button's top-left
        // corner.
        handImage.getLayoutParams().height = cellSize * 5;
        handImage.getLayoutParams().width = cellSize * 4;
        RelativeLayout.LayoutParams handImageLayoutParams = (RelativeLayout.LayoutParams) handImage.getLayoutParams();
        handImageLayoutParams.leftMargin = cellSize * 6;
        handImageLayoutParams.topMargin = boardTop + cellSize * 6;
        handImage.setLayoutParams(handImageLayoutParams);
    }


    /**
     * Marks a green, blue or yellow piece as being in its home column; red ids match nothing.
     * moveByDice reads the flag through isPieceDone on the piece's next move.
     */
    public void setPieceDone(int pieceId) {

        if (pieceId == R.id.green1) {
            green1Done = true;
        }
        if (pieceId == R.id.green2) {
            green2Done = true;
        }
        if (pieceId == R.id.green3) {
            green3Done = true;
        }
        if (pieceId == R.id.green4) {
            green4Done = true;
        }
        if (pieceId == R.id.blue1) {
            blue1Done = true;
        }
        if (pieceId == R.id.blue2) {
            blue2Done = true;
        }
        if (pieceId == R.id.blue3) {
            blue3Done = true;
        }
        if (pieceId == R.id.blue4) {
            blue4Done = true;
        }
        if (pieceId == R.id.yellow1) {
            yellow1Done = true;
        }
        if (pieceId == R.id.yellow2) {
            yellow2Done = true;
        }
        if (pieceId == R.id.yellow3) {
            yellow3Done = true;
        }


        if (pieceId == R.id.yellow4) {
            yellow4Done = true;
        }
    }

    /**
     * Green yard slots are ten and a half or twelve and a half cells across and one and a half or
     * three and a half cells down. With cellSize 72, green1 goes to 756, boardTop + 108.
     */
    public void moveGreenToBase(ImageView view) {
        switch (view.getId()) {
            case R.id.green1:
                green1Piece.getLayoutParams().height = cellSize;
                green1Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green1PieceLayoutParams = (RelativeLayout.LayoutParams) green1Piece.getLayoutParams();
                green1PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                green1PieceLayoutParams.topMargin = boardTop + (cellSize * 3 / 2);
                green1Piece.setLayoutParams(green1PieceLayoutParams);
                // Out flag and code are both reset, matching the field initialisers.
                green1Out = 0;
                greenCode1 = -5;

                break;
            case R.id.green2:
                green2Piece.getLayoutParams().height = cellSize;
                green2Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green2PieceLayoutParams = (RelativeLayout.LayoutParams) green2Piece.getLayoutParams();
                green2PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                green2PieceLayoutParams.topMargin = boardTop + (cellSize * 3 / 2);
                green2Piece.setLayoutParams(green2PieceLayoutParams);
                green2Out = 0;
                greenCode2 = -6;
                break;
            case R.id.green3:
                green3Piece.getLayoutParams().height = cellSize;
                green3Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green3PieceLayoutParams = (RelativeLayout.LayoutParams) green3Piece.getLayoutParams();
                green3PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                green3PieceLayoutParams.topMargin = cellSize * 2 + boardTop + (cellSize * 3 / 2);
                green3Piece.setLayoutParams(green3PieceLayoutParams);
                green3Out = 0;
                greenCode3 = -7;
                break;
            case R.id.green4:
                green4Piece.getLayoutParams().height = cellSize;
                green4Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green4PieceLayoutParams = (RelativeLayout.LayoutParams) green4Piece.getLayoutParams();
                green4PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                green4PieceLayoutParams.topMargin = cellSize * 2 + boardTop + (cellSize * 3 / 2);
                green4Piece.setLayoutParams(green4PieceLayoutParams);
                green4Out = 0;
                greenCode4 = -8;
                break;
        }
    }

    // Tells whether the piece at the given step count has entered its colour's home stretch
    public boolean isInHomeStretch(int target, ImageView piece) {
        boolean valid = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        int id = piece.getId();

        if ((id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4 ||
                id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4 ||
                id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) && target > 52) {
            target -= 52;
        }

        // Red needs only the code, because red codes above 51 occur only in its column. The other
        // colours also test the layout margins, since their column codes reuse track numbers: a
        // green on code 15 in column 7 counts, while one on track square 15 at column 8 does not.
        if (id == R.id.red1 || id == R.id.red2 || id == R.id.red3 || id == R.id.red4) {
            valid = target > 51;
        } else if (id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4) {
            if (layoutParams.leftMargin > cellSize * 7) {
                valid = false;
            } else if (target <= 12 || target >= 24) {
                valid = false;
            }
        } else if (id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4) {
            if (layoutParams.topMargin > boardTop + cellSize * 7) {
                valid = false;
            } else if (target <= 25) {
                valid = false;
            }
        } else if (id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) {
            if (layoutParams.leftMargin < cellSize * 7) {
                valid = false;
            } else if (target <= 38) {
                valid = false;
            }
        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * Locks all sixteen pieces and ends their spin. It runs before moves and turn changes and
     * needs the animators from buildAnimations.
     */
    public void disableBoard() {
        red1Piece.setClickable(false);
        red2Piece.setClickable(false);
        red3Piece.setClickable(false);
        red4Piece.setClickable(false);
        green1Piece.setClickable(false);
        green2Piece.setClickable(false);
        green3Piece.setClickable(false);
        green4Piece.setClickable(false);
        blue1Piece.setClickable(false);
        blue2Piece.setClickable(false);
        blue3Piece.setClickable(false);
        blue4Piece.setClickable(false);
        yellow1Piece.setClickable(false);
        yellow2Piece.setClickable(false);
        yellow3Piece.setClickable(false);
        yellow4Piece.setClickable(false);
        red1Animator.end();
        red2Animator.end();
        red3Animator.end();
        red4Animator.end();
        green1Animator.end();
        green2Animator.end();
        green3Animator.end();
        green4Animator.end();
        blue1Animator.end();
        blue2Animator.end();
        blue3Animator.end();
        blue4Animator.end();
        yellow1Animator.end();
        yellow2Animator.end();
        yellow3Animator.end();
        yellow4Animator.end();
    }

    /**
     * Blue yard slots sit ten and a half or twelve and a half cells in both ways, so with cellSize
     * 72 blue1 lands at 756, boardTop + 756.
     */
    public void moveBlueToBase(ImageView view) {
        switch (view.getId()) {
            case R.id.blue1:
                blue1Piece.getLayoutParams().height = cellSize;
                blue1Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue1PieceLayoutParams = (RelativeLayout.LayoutParams) blue1Piece.getLayoutParams();
                blue1PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                blue1PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                blue1Piece.setLayoutParams(blue1PieceLayoutParams);
                blue1Out = 0;
                blueCode1 = -9;

                break;
            case R.id.blue2:
                blue2Piece.getLayoutParams().height = cellSize;
                blue2Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue2PieceLayoutParams = (RelativeLayout.LayoutParams) blue2Piece.getLayoutParams();
                blue2PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                blue2PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                blue2Piece.setLayoutParams(blue2PieceLayoutParams);
                blue2Out = 0;
                blueCode2 = -10;
                break;
            case R.id.blue3:
                blue3Piece.getLayoutParams().height = cellSize;
                blue3Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue3PieceLayoutParams = (RelativeLayout.LayoutParams) blue3Piece.getLayoutParams();
                blue3PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                blue3PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                blue3Piece.setLayoutParams(blue3PieceLayoutParams);
                blue3Out = 0;
                blueCode3 = -11;
                break;
            case R.id.blue4:
                blue4Piece.getLayoutParams().height = cellSize;
                blue4Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue4PieceLayoutParams = (RelativeLayout.LayoutParams) blue4Piece.getLayoutParams();
                blue4PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                blue4PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                blue4Piece.setLayoutParams(blue4PieceLayoutParams);
                blue4Out = 0;
                blueCode4 = -12;
                break;
        }
    }

    /**
     * Red, slot 1, always opens the game, so only seat 1 starts with canRoll set.
     */
    public void startGame() {
        turnStep = 1;
        canRoll = (localPlayerId == turnStep);
        startTurn();
    }

    /**
     * Yellow yard slots sit one and a half or three and a half cells across and ten and a half or
     * twelve and a half cells down, the bottom-left yard.
     */
    public void moveYellowToBase(ImageView view) {
        switch (view.getId()) {
            case R.id.yellow1:
                yellow1Piece.getLayoutParams().height = cellSize;
                yellow1Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow1PieceLayoutParams = (RelativeLayout.LayoutParams) yellow1Piece.getLayoutParams();
                yellow1PieceLayoutParams.leftMargin = (cellSize * 3 / 2);
                yellow1PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                yellow1Piece.setLayoutParams(yellow1PieceLayoutParams);
                // Yellow resets its out flag to 0 as green and blue do.
                yellow1Out = 0;
                yellowCode1 = -13;
                break;
            case R.id.yellow2:
                yellow2Piece.getLayoutParams().height = cellSize;
                yellow2Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow2PieceLayoutParams = (RelativeLayout.LayoutParams) yellow2Piece.getLayoutParams();
                yellow2PieceLayoutParams.leftMargin = cellSize * 2 + (cellSize * 3 / 2);
                yellow2PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                yellow2Piece.setLayoutParams(yellow2PieceLayoutParams);
                yellow2Out = 0;
                yellowCode2 = -14;
                break;
            case R.id.yellow3:
                yellow3Piece.getLayoutParams().height = cellSize;
                yellow3Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow3PieceLayoutParams = (RelativeLayout.LayoutParams) yellow3Piece.getLayoutParams();
                yellow3PieceLayoutParams.leftMargin = (cellSize * 3 / 2);
                yellow3PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                yellow3Piece.setLayoutParams(yellow3PieceLayoutParams);
                yellow3Out = 0;
                yellowCode3 = -15;

                break;
            case R.id.yellow4:
                yellow4Piece.getLayoutParams().height = cellSize;
                yellow4Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow4PieceLayoutParams = (RelativeLayout.LayoutParams) yellow4Piece.getLayoutParams();
                yellow4PieceLayoutParams.leftMargin = cellSize * 2 + (cellSize * 3 / 2);
                yellow4PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                yellow4Piece.setLayoutParams(yellow4PieceLayoutParams);
                yellow4Out = 0;
                yellowCode4 = -16;
                break;
        }
    }

    /**
     * Uniform value from 1 to 6, also stored in diceValue. sendMove copies it into gameState so
     * the other device uses the same number.
     */
    public int rollDice() {
        diceValue = new Random().nextInt(6) + 1;
        return diceValue;
    }

    /**
     * Back asks for confirmation instead of closing, because leaving has to be written to the
     * shared state first.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the match settings from the intent, opens the shared game and chat nodes for the
        // session code and registers their listeners. The board layout waits 300 ms in
        // initBoardDelayed.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game);
        loadInterstitialAd();
        loadNativeAd();
        if (getIntent().hasExtra("vsComp")) {
            autoPlay = getIntent().getBooleanExtra("vsComp", false);
        }

        if (getIntent().hasExtra("numberOfPlayer")) {
            playerCount = getIntent().getIntExtra("numberOfPlayer", 4);
        }

        roomCode = getIntent().getStringExtra("session_code");
        localPlayerId = getIntent().getIntExtra("my_player", 1);
        // Any other startOn value, or no extra at all, leaves openingValues null.
        if (getIntent().hasExtra("startOn")) {
            String startOn = getIntent().getStringExtra("startOn");
            if (startOn.equalsIgnoreCase("both")) {
                openingValues = new int[]{1, 6};
            } else if (startOn.equalsIgnoreCase("1")) {
                openingValues = new int[]{1};
            } else if (startOn.equalsIgnoreCase("6")) {
                openingValues = new int[]{6};
            }

        }

        if (localPlayerId == 1) {
            if (getIntent().hasExtra("p2Name")) {
                opponentName = getIntent().getStringExtra("p2Name");
            }
        } else {
            if (getIntent().hasExtra("p1Name")) {
                opponentName = getIntent().getStringExtra("p1Name");
            }
        }

        if (getIntent().hasExtra("android_id")) {
            opponentDeviceId = getIntent().getStringExtra("android_id");
        }
        if (getIntent().hasExtra("coin")) {
            coinCount = getIntent().getIntExtra("coin", 0);
        }

        // Runs before any turn, so openingValues is filled in before advanceTurn reads it.
        showDiceDialog();
        // Both nodes are keyed by the session code; with no session_code extra, string
        // concatenation turns the key into the text "null".
        gameRef = database.getReference("games").child("" + roomCode);

        chatRef = database.getReference("chat").child("" + roomCode);

        // 4 players set all four flags, 3 leave out yellowVisible, and 2 set only redVisible
        // and blueVisible. Any other count sets none.
        if (playerCount == 4) {
            redVisible = true;
            greenVisible = true;
            blueVisible = true;
            yellowVisible = true;
        } else if (playerCount == 3) {
            redVisible = true;
            greenVisible = true;
            blueVisible = true;
        } else if (playerCount == 2) {
            redVisible = true;
            blueVisible = true;
        }

        if (getIntent().hasExtra("userPlayNum")) {
            autoPlayGroup = getIntent().getIntExtra("userPlayNum", 3);
        } else {
            autoPlayGroup = 1;
        }

        UiUtils.showClickToast();

        // Init views
        boardView = findViewById(R.id.custom_canvas_1);

        uiHandler = new Handler();

        initBoardDelayed();

        // gameState must exist before the listener attaches, because sendMove edits it even if no
        // snapshot has arrived yet.
        gameState = new GameState();
        gameRef.addValueEventListener(gameListener);

        if (chatHistory == null) {
            chatHistory = new ChatHistoryStore();
        }
        // History starts empty on each screen; the listener's first event then adds the message
        // already stored, if there is one.
        chatHistory.clearMessages();
        chatRef.addValueEventListener(chatListener);
    }


    @Override
    protected void onDestroy() {
        // The game and chat listeners go with the screen.
        gameRef.removeEventListener(gameListener);
        chatRef.removeEventListener(chatListener);
        // Deleting the node removes the shared game for both devices; handleGameState ignores the
        // empty snapshot that follows.
        gameRef.removeValue();
        super.onDestroy();
    }
}
