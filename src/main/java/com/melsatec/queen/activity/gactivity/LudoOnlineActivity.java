package com.melsatec.queen.activity.gactivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.h;
import com.facebook.ads.n;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.d;
import com.melsatec.queen.R;
import com.melsatec.queen.adapter.ChatAdapter;
import com.melsatec.queen.database.ChatHistoryStore;
import com.melsatec.queen.model.GameState;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * Online Ludo board. Game state and chat arrive through Firebase Realtime Database listeners, and
 * each update drives piece moves, dice rolls and chat display.
 */
public class LudoOnlineActivity extends Activity implements View.OnClickListener {
    public ImageView diceImage;
    public ImageView rollButton;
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
    public int screenHeight;
    public int boardSize;
    public int boardTop;
    public int cellSize;
    public int diceValue;
    public int halfCell;
    public int boardPadding;
    public int boardCenterX;
    public CanvasBoardDraw boardView;
    public int greenHomeCount;
    public int blueHomeCount;
    public int yellowHomeCount;
    public int greenOutCount;
    public int blueOutCount;
    public int yellowOutCount;
    int currentPosition;
    int entryIndex;
    boolean autoPlay;
    boolean hasGreenPlayer;
    boolean greenVisible;
    boolean blueVisible;
    boolean hasRedPlayer;
    int playerCount;
    int autoPlayGroup;
    int[] diceValues;
    Handler uiHandler;
    int localPlayerId;
    int coinCount;
    String roomCode;
    public int red1Position;
    public int red2Position;
    public int red3Position;
    public int red4Position;
    public int green1Position;
    public int green2Position;
    public int green3Position;
    public int green4Position;
    public int blue2Position;
    public int blue3Position;
    public int blue4Position;
    public int yellow2Position;
    public int yellow3Position;
    public int yellow4Position;
    public ImageView boardCenterImage;

    private boolean red1Enabled;
    private boolean red2Enabled;
    private boolean red3Enabled;
    private boolean red4Enabled;

    private boolean green1Enabled;
    private boolean green2Enabled;
    private boolean green3Enabled;
    private boolean green4Enabled;

    private boolean blue1Enabled;
    private boolean blue2Enabled;
    private boolean blue3Enabled;
    private boolean blue4Enabled;

    private boolean yellow1Enabled;
    private boolean yellow2Enabled;
    private boolean yellow3Enabled;
    private boolean yellow4Enabled;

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
    d gameRef;
    d chatRef;
    GameState gameEngine;
    boolean canRoll;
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
    private AnimatorSet pawnAnimatorSet;
    public ImageView pawnSlot1;
    private boolean yellow3Done;
    private boolean yellow4Done;
    private boolean colorsShown;

    private TextView playerLabel1, playerLabel2, playerLabel3, playerLabel4, chatTextTop, chatTextBottom;
    private int colorCount;
    private String deviceId;
    private n nativeAd;
    private Dialog adDialog;
    private h interstitialAd;
    private ChatHistoryStore chatHistory;
    private ChatAdapter chatAdapter;
    private ListView chatList;
    public ImageView pawnSlot2;
    public ImageView pawnSlot3;
    public ImageView pawnSlot4;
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
     * pieces share a code in collectCandidates.
     */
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

    public int blue1Position = 0;
    public int yellow1Position = 0;
    public int redHomeCount = 0;
    public int redOutCount = 0;
    public int finishedCount = 0;

    /**
     * The entries alternate steps of 8 and 5, so the pattern repeats every 13 squares: 1 and 14, 9
     * and 22, and so on.
     */
    int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};
    int currentStep = 0;

    FirebaseDatabase database = FirebaseDatabase.getInstance();

    String opponentName = "";

    private boolean playerQuit = false;
    String playerName = "";

    /**
     * Every change to the game node goes through handleGameState. Read failures are only logged;
     * no retry is made here.
     */
    ValueEventListener valueListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            handleGameState(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    ValueEventListener chatListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String chatText = dataSnapshot.getValue(String.class);
            // TextUtils.isEmpty covers both a null value from a missing node and an empty string.
            if (!TextUtils.isEmpty(chatText)) {
                // Messages are stored as "senderId:text"; the text itself may contain colons
                String[] parts = chatText.split(":", 2);
                // A message with no colon has no sender and is dropped.
                if (parts.length < 2) {
                    return;
                }
                String senderId = parts[0];
                String messageText = parts[1];
                // The sender id is compared as text with the local id, which sets whether the
                // history row is saved as "me" or "other".
                if (senderId.equalsIgnoreCase("" + localPlayerId)) {
                    chatHistory.insertMessage(System.currentTimeMillis(), "me", messageText);
                } else {
                    chatHistory.insertMessage(System.currentTimeMillis(), "other", messageText);
                }
                // Only senders "1" and "3" update a board label. Other ids are saved to history
                // only.
                if (senderId.equalsIgnoreCase("1")) {
                    chatTextTop.setText(messageText);
                } else if (senderId.equalsIgnoreCase("3")) {
                    chatTextBottom.setText(messageText);
                }
                // The list is rebuilt from the full stored history on every message and scrolled
                // to the newest entry. Without an adapter the message is still stored.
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

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Clears any other pending posts of this same runnable, so several scheduleRefresh
            // calls made before it runs start only one turn.
            uiHandler.removeCallbacks(refreshTask);
            startTurn();
        }
    };

    /**
     * Each view is paired with two of the int arguments: a with twoB and queenA, b with threeB and
     * twoA, c with stateB and threeA, d with queenB and queenC. Every branch passes the values of
     * the views that are visible and clickable, in a-b-c-d order, with the first value of each
     * pair before the second. The four-piece branch gets only the first value of each pair. The
     * result is never null: with no view clickable it still falls through to d.
     */
    private ImageView pickPairedView(int queenA, int twoA, int threeA, int queenC, int twoB, int threeB, int stateB,
                                     int queenB, ImageView a, ImageView b, ImageView c, ImageView d) {
        ImageView chosen;
        if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseFourPieceMove(a, b, c, d, twoB, threeB, stateB, queenB);
        } else if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseThreePieceMove(a, b, c, twoB, threeB, stateB, queenA, twoA, threeA);
        } else if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseThreePieceMove(a, b, d, twoB, threeB, queenB, queenA, twoA, queenC);
        } else if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseThreePieceMove(a, c, d, twoB, stateB, queenB, queenA, threeA, queenC);
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseThreePieceMove(b, c, d, threeB, stateB, queenB, twoA, threeA, queenC);
        } else if (isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(a, b, twoB, threeB, queenA, twoA);
        } else if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(a, c, twoB, stateB, queenA, threeA);
        } else if (isVisibleAndClickable(a) && !isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(a, d, twoB, queenB, queenA, queenC);
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && isVisibleAndClickable(c) && !isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(b, c, threeB, stateB, twoA, threeA);
        } else if (!isVisibleAndClickable(a) && isVisibleAndClickable(b) && !isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(b, d, threeB, queenB, twoA, queenC);
        } else if (!isVisibleAndClickable(a) && !isVisibleAndClickable(b) && isVisibleAndClickable(c) && isVisibleAndClickable(d)) {
            chosen = chooseTwoPieceMove(c, d, stateB, queenB, threeA, queenC);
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
     * Checks in fixed order a, b, c, d and returns the first view whose id is 0 and that is
     * clickable, so a wins ties. Returns null when none qualify.
     */
    private ImageView pickClickableView(int idA, int idB, int idC, int idD, ImageView a, ImageView b, ImageView c, ImageView d) {
        ImageView chosen;
        if (idA == 0 && a.isClickable()) {
            chosen = a;
        } else if (idB == 0 && b.isClickable()) {
            chosen = b;
        } else if (idC == 0 && c.isClickable()) {
            chosen = c;
        } else if (idD == 0 && d.isClickable()) {
            chosen = d;
        } else {
            chosen = null;
        }
        return chosen;
    }

    /**
     * Returns a view only when exactly one of the four is visible and clickable. With none, or
     * with two or more, it returns null.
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
     * The board is disabled before the delayed post so no piece can be tapped while the turn
     * change is pending.
     */
    private void scheduleRefresh(int delayMs, int flag) {
        disableBoard();
        uiHandler.postDelayed(refreshTask, delayMs);
    }

    /**
     * Gathers every piece whose code equals pieceCode, other than exclude, and lays them out
     * together in one cell. Red slots are taken on code alone; the others only when canMove is
     * false for them.
     */
    private void collectCandidates(int pieceCode, ImageView exclude, int topOffset) {
        ArrayList<ImageView> candidates = new ArrayList<>();
        if (redCode1 == pieceCode && pawnSlot1 != exclude) {
            candidates.add(pawnSlot1);
        }
        if (redCode2 == pieceCode && pawnSlot2 != exclude) {
            candidates.add(pawnSlot2);
        }
        if (redCode3 == pieceCode && pawnSlot3 != exclude) {
            candidates.add(pawnSlot3);
        }
        if (redCode4 == pieceCode && pawnSlot4 != exclude) {
            candidates.add(pawnSlot4);
        }
        if (greenCode1 == pieceCode && !canMove(greenCode1, green1Piece) && green1Piece != exclude) {
            candidates.add(green1Piece);
        }
        if (greenCode2 == pieceCode && !canMove(greenCode2, green2Piece) && green2Piece != exclude) {
            candidates.add(green2Piece);
        }
        if (greenCode3 == pieceCode && !canMove(greenCode3, green3Piece) && green3Piece != exclude) {
            candidates.add(green3Piece);
        }
        if (greenCode4 == pieceCode && !canMove(greenCode4, green4Piece) && green4Piece != exclude) {
            candidates.add(green4Piece);
        }
        if (blueCode1 == pieceCode && !canMove(blueCode1, blue1Piece) && blue1Piece != exclude) {
            candidates.add(blue1Piece);
        }
        if (blueCode2 == pieceCode && !canMove(blueCode2, blue2Piece) && blue2Piece != exclude) {
            candidates.add(blue2Piece);
        }
        if (blueCode3 == pieceCode && !canMove(blueCode3, blue3Piece) && blue3Piece != exclude) {
            candidates.add(blue3Piece);
        }
        if (blueCode4 == pieceCode && !canMove(blueCode4, blue4Piece) && blue4Piece != exclude) {
            candidates.add(blue4Piece);
        }
        if (yellowCode1 == pieceCode && !canMove(yellowCode1, yellow1Piece) && yellow1Piece != exclude) {
            candidates.add(yellow1Piece);
        }
        if (yellowCode2 == pieceCode && !canMove(yellowCode2, yellow2Piece) && yellow2Piece != exclude) {
            candidates.add(yellow2Piece);
        }
        if (yellowCode3 == pieceCode && !canMove(yellowCode3, yellow3Piece) && yellow3Piece != exclude) {
            candidates.add(yellow3Piece);
        }
        if (yellowCode4 == pieceCode && !canMove(yellowCode4, yellow4Piece) && yellow4Piece != exclude) {
            candidates.add(yellow4Piece);
        }

        // With more than four matches only the first four are rearranged. With none, nothing
        // changes.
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

    private void layoutPair(ImageView a, ImageView b) {
        markPieceFlag(a);
        markPieceFlag(b);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        // Changing height and width on the params object does not relayout the view by itself;
        // setting the params again applies the new size.
        a.setLayoutParams((RelativeLayout.LayoutParams) a.getLayoutParams());
        RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) b.getLayoutParams();
        // Shifts b right and down by a quarter cell, putting a top-left and b bottom-right. For
        // cellSize 40 each piece is 30px wide and b moves 10px. Integer division rounds down: for
        // cellSize 42 the size is 31 and the shift 11.
        lpB.leftMargin = lpB.leftMargin + cellSize - ((cellSize * 30) / 40);
        lpB.topMargin = lpB.topMargin + cellSize - ((cellSize * 30) / 40);
        b.setLayoutParams(lpB);
    }

    private void layoutPairAt(ImageView a, ImageView b, int pieceCode) {
        // The offsets below are added to whatever margins placeOnTrack leaves, so both pieces must
        // be placed before the shift.
        placeOnTrack(a, pieceCode);
        placeOnTrack(b, pieceCode);
        markPieceFlag(a);
        markPieceFlag(b);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        a.setLayoutParams((RelativeLayout.LayoutParams) a.getLayoutParams());
        RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) b.getLayoutParams();
        lpB.leftMargin = lpB.leftMargin + cellSize - ((cellSize * 30) / 40);
        lpB.topMargin = lpB.topMargin + cellSize - ((cellSize * 30) / 40);
        b.setLayoutParams(lpB);
    }

    private void layoutTriple(ImageView a, ImageView b, ImageView c, int pieceCode) {
        placeOnTrack(a, pieceCode);
        placeOnTrack(b, pieceCode);
        placeOnTrack(c, pieceCode);
        markPieceFlag(a);
        markPieceFlag(b);
        markPieceFlag(c);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        c.getLayoutParams().height = (cellSize * 30) / 40;
        c.getLayoutParams().width = (cellSize * 30) / 40;
        a.setLayoutParams((RelativeLayout.LayoutParams) a.getLayoutParams());
        RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) b.getLayoutParams();
        // b moves left by an eighth of a cell and down by a quarter; c moves right by a quarter
        // and stays at the top. For cellSize 40 that is 5px and 10px for b, and 10px for c.
        lpB.leftMargin = lpB.leftMargin + cellSize - ((cellSize * 35) / 40);
        lpB.topMargin = lpB.topMargin + cellSize - ((cellSize * 30) / 40);
        b.setLayoutParams(lpB);
        RelativeLayout.LayoutParams lpC = (RelativeLayout.LayoutParams) c.getLayoutParams();
        lpC.leftMargin = lpC.leftMargin + cellSize - ((cellSize * 30) / 40);
        c.setLayoutParams(lpC);
    }

    private void layoutQuad(ImageView a, ImageView b, ImageView c, ImageView d, int pieceCode) {
        placeOnTrack(a, pieceCode);
        placeOnTrack(b, pieceCode);
        placeOnTrack(c, pieceCode);
        placeOnTrack(d, pieceCode);
        markPieceFlag(a);
        markPieceFlag(b);
        markPieceFlag(c);
        markPieceFlag(d);
        a.getLayoutParams().height = (cellSize * 30) / 40;
        a.getLayoutParams().width = (cellSize * 30) / 40;
        b.getLayoutParams().height = (cellSize * 30) / 40;
        b.getLayoutParams().width = (cellSize * 30) / 40;
        c.getLayoutParams().height = (cellSize * 30) / 40;
        c.getLayoutParams().width = (cellSize * 30) / 40;
        d.getLayoutParams().height = (cellSize * 30) / 40;
        d.getLayoutParams().width = (cellSize * 30) / 40;
        a.setLayoutParams((RelativeLayout.LayoutParams) a.getLayoutParams());
        // The four pieces form a 2x2 grid: a top-left, b bottom-right, c top-right, d bottom-left.
        // Each offset is a quarter cell.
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

    private void showNativeAdDialog(n ad) {
        // Showing a dialog for an activity that is finishing throws a window token exception, so
        // the ad is skipped then.
        if (!isFinishing()) {
            adDialog = new Dialog(this);
            // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
            adDialog.requestWindowFeature(1);
            // The dialog is 90% of the screen width, so a 1080px-wide screen gives 972px.
            int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9d);
            adDialog.setContentView(R.layout.dialog_native_ad);
            ImageView adImage = (ImageView) adDialog.findViewById(R.id.id_ad_big_image1);
            ImageView adIcon = (ImageView) adDialog.findViewById(R.id.id_ad_small_image1);
            LinearLayout adChoice = (LinearLayout) adDialog.findViewById(R.id.adCoice1);
            TextView adTitle = (TextView) adDialog.findViewById(R.id.id_ad_title1);
            TextView adDesc = (TextView) adDialog.findViewById(R.id.id_ad_message1);
            Button adCTA = (Button) adDialog.findViewById(R.id.id_ad_btn1);
            Button btnNo = (Button) adDialog.findViewById(R.id.id_not_btn);
            RelativeLayout adContainer = (RelativeLayout) adDialog.findViewById(R.id.fan_ad1);
            adTitle.setText(ad.f());
            adDesc.setText(ad.g());
            adChoice.removeAllViews();
            adChoice.addView(new com.facebook.ads.b(this, ad, true));
            n.a(ad.d(), adIcon);
            n.a(ad.e(), adImage);
            adCTA.setText(ad.h());
            List<View> views = new ArrayList<>();
            views.add(adTitle);
            views.add(adDesc);
            views.add(adIcon);
            views.add(adImage);
            views.add(adCTA);
            ad.a(adContainer, views);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            // Back presses and outside touches do not close the dialog; btnNo does.
            adDialog.setCancelable(false);
            adDialog.show();
            // -2 is WRAP_CONTENT for the height. The size is set after show so the dialog window
            // is used with these values.
            adDialog.getWindow().setLayout(dialogWidth, -2);
        }
    }

    private void handleGameState(DataSnapshot dataSnapshot) {
        // A missing or empty node reads back as null and the update is skipped.
        if (dataSnapshot.getValue(GameState.class) != null) {
            gameEngine = dataSnapshot.getValue(GameState.class);
            // playerQuit keeps the local player's own exit from being shown as the opponent
            // leaving.
            if (gameEngine.playerOut && !playerQuit) {
                gameRef.b(valueListener);
                showOpponentLeftDialog();
            } else {
                // Ids 1 to 4 move the red pieces and 5 to 8 the blue ones. Id 9 carries a dice
                // roll, which must be stored in diceValue before advanceTurn runs. Any other id is
                // ignored.
                switch (gameEngine.viewId) {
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
                        diceValue = gameEngine.dice;
                        advanceTurn();
                        break;
                }
            }
        }
    }
}
