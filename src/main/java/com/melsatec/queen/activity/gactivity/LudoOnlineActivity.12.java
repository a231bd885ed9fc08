package com.melsatec.queen.activity.gactivity;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.melsatec.queen.database.ChatHistoryStore;
import com.melsatec.queen.model.GameState;
import com.melsatec.queen.sound.UiUtils;
import com.melsatec.queen.widget.CanvasBoardDraw;
import java.util.Random;

public class LudoOnlineActivity extends Activity implements View.OnClickListener {

    int coinCount;
    public CanvasBoardDraw boardView;
    public ImageView rollButton, diceImage;
    public int diceValue, boardTop, cellSize, firstTurnPlayer;
    int[] diceValues;
    boolean canRoll;
    boolean hasRedPlayer = false, hasGreenPlayer = false, greenVisible = false, blueVisible = false;
    boolean autoPlay;
    int autoPlayGroup, playerCount;
    int localPlayerId;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference gameRef;
    String roomCode;
    String opponentName = "";
    private String deviceId;
    private boolean yellow3Done;
    private boolean yellow4Done;

    private ChatHistoryStore chatHistory;


    private ObjectAnimator pawnAnimator1, pawnAnimator2, pawnAnimator3, pawnAnimator4, pawnAnimator5, pawnAnimator6, pawnAnimator7, pawnAnimator8, pawnAnimator9;
    private ObjectAnimator pawnAnimator10, pawnAnimator11, pawnAnimator12, pawnAnimator13, pawnAnimator14, pawnAnimator15, pawnAnimator16;

    public ImageView blue1Piece, blue2Piece, blue3Piece, blue4Piece;
    public ImageView yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece;
    public ImageView extraImage, secondExtraImage;

    public ImageView opponentAvatarSmall, opponentAvatarLarge;
    /**
     * Every piece starts with its own negative code, -1 to -16. moveGreenToBase, moveBlueToBase
     * and moveYellowToBase write the same values back, so a change here must be repeated there.
     */
    public int redCode1 = -1, redCode2 = -2, redCode3 = -3, redCode4 = -4, greenCode1 = -5, greenCode2 = -6, greenCode3 = -7, greenCode4 = -8, blueCode1 = -9, blueCode2 = -10, blueCode3 = -11, blueCode4 = -12, yellowCode1 = -13, yellowCode2 = -14, yellowCode3 = -15, yellowCode4 = -16;

    /**
     * Only the last field has an initialiser, but int fields default to 0 anyway.
     */
    public int blue1Position, blue2Position, blue3Position, blue4Position = 0;
    public int green1Position, green2Position, green3Position, green4Position = 0;
    public int group4Piece1Enabled, group4Piece2Enabled, group4Piece3Enabled, group4Piece4Enabled = 0;

    private boolean green1Done, green2Done, green3Done, green4Done, blue1Done, blue2Done, blue3Done;
    private boolean blue4Done, yellow1Done, yellow2Done;
    public ImageView pawnSlot4, pawnSlot3, pawnSlot2, pawnSlot1;
    public ImageView green1Piece, green2Piece, green3Piece, green4Piece;


    Handler uiHandler;
    // Firebase chat reference
    DatabaseReference chatRef;

    GameState gameState;


    @Override
    public void onClick(View view) {
        // Draws the tapped piece above any pieces overlapping it.
        view.bringToFront();
        // The board is locked before the move is sent, even when this device may not roll, so a
        // second tap cannot fire another move.
        disableBoard();
        // Only the view id is sent, and nothing is sent while canRoll is false.
        if (canRoll) sendMove(view.getId());
    }

    public void handlePieceClick(ImageView piece, int code) {
        switch (piece.getId()) {
            case R.id.red1:
            case R.id.red2:
            case R.id.red3:
            case R.id.red4:
                if (code == redCode1 || code == redCode2 || code == redCode3 || code == redCode4) {
                    rearrangePawns(code);
                }
                break;

            case R.id.green1:
            case R.id.green2:
            case R.id.green3:
            case R.id.green4:
                if (code == greenCode1 || code == greenCode2 || code == greenCode3 || code == greenCode4) {
                    separateOverlappingPieces(code);
                }
                break;

            case R.id.blue1:
            case R.id.blue2:
            case R.id.blue3:
            case R.id.blue4:
                if (code == blueCode1 || code == blueCode2 || code == blueCode3 || code == blueCode4) {
                    settleBlueTokens(code);
                }
                break;

            case R.id.yellow1:
            case R.id.yellow2:
            case R.id.yellow3:
            case R.id.yellow4:
                if (code == yellowCode1 || code == yellowCode2 || code == yellowCode3 || code == yellowCode4) {
                    arrangeStackedPawns(code);
                }
                break;
        }

    }



    public void movePiece(ImageView piece, int code, boolean enabled) {
        // A clickId of 0 is passed on when the piece is not enabled.
        int clickId = enabled ? piece.getId() : 0;
        // The stacked path runs only when checkLanding is false and more than one pawn shares this
        // code. Every other case schedules a refresh after 300 ms.
        if (!checkLanding(piece, code)) {
            if (countPawnCode(code) > 1) {
                handleStackedPieces(code, piece);
            } else {
                scheduleRefresh(300, clickId);
            }
        } else {
            scheduleRefresh(300, clickId);
        }
    }

    public void loadPhoto(String model, ImageView view) {
        StorageReference ref = FirebaseStorage.getInstance()
                .getReferenceFromUrl("gs://photo-bucket.example/photos/" + model);
        final long ONE_MEGABYTE = 1024L * 1024L;
        // getBytes fails for files over 1 MB, so a larger photo takes the failure path.
        ref.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // view without a bitmap.
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                view.setImageBitmap(bmp);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Both opponent avatars are hidden on any failure, whichever view was passed in.
                opponentAvatarLarge.setVisibility(View.GONE);
                opponentAvatarSmall.setVisibility(View.GONE);

            }
        });
    }


    public boolean containsValue(int[] arr, int value) {
        // Linear scan. An empty array returns false.
        for (int i = 0; i < arr.length; i++) {
            if (value == arr[i]) {
                return true;
            }
        }
        return false;
    }


    public void resizePieces() {
        // With cellSize 40 and boardTop 100, the roll button is 120 by 120 at left 240, top 340.
        rollButton.getLayoutParams().height = cellSize * 3;
        rollButton.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams rollButtonLayoutParams = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        rollButtonLayoutParams.leftMargin = cellSize * 6;
        rollButtonLayoutParams.topMargin = boardTop + cellSize * 6;
        rollButton.setLayoutParams(rollButtonLayoutParams);

        // The dice image is four cells wide and five tall, sharing the roll button's top-left
        // corner.
        diceImage.getLayoutParams().height = cellSize * 5;
        diceImage.getLayoutParams().width = cellSize * 4;
        RelativeLayout.LayoutParams diceImageLayoutParams = (RelativeLayout.LayoutParams) diceImage.getLayoutParams();
        diceImageLayoutParams.leftMargin = cellSize * 6;
        diceImageLayoutParams.topMargin = boardTop + cellSize * 6;
        diceImage.setLayoutParams(diceImageLayoutParams);
    }


    public void setPieceDone(int pieceId) {

        // Ids are distinct, so at most one flag is set per call. Red ids and unknown ids change
        // nothing.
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

    public void moveGreenToBase(ImageView view) {
        switch (view.getId()) {
            case R.id.green1:
                green1Piece.getLayoutParams().height = cellSize;
                green1Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green1PieceLayoutParams = (RelativeLayout.LayoutParams) green1Piece.getLayoutParams();
                // Base slots form a 2 by 2 grid two cells apart, offset one and a half cells into
                // the yard. With cellSize 40, green1 lands at left 420, top boardTop + 60. The
                // halving truncates, so cellSize 41 gives an offset of 61.
                green1PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                green1PieceLayoutParams.topMargin = boardTop + (cellSize * 3 / 2);
                green1Piece.setLayoutParams(green1PieceLayoutParams);
                // Step count and code are both reset, matching the field initialisers.
                green1Position = 0;
                greenCode1 = -5;

                break;
            case R.id.green2:
                green2Piece.getLayoutParams().height = cellSize;
                green2Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green2PieceLayoutParams = (RelativeLayout.LayoutParams) green2Piece.getLayoutParams();
                green2PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                green2PieceLayoutParams.topMargin = boardTop + (cellSize * 3 / 2);
                green2Piece.setLayoutParams(green2PieceLayoutParams);
                green2Position = 0;
                greenCode2 = -6;
                break;
            case R.id.green3:
                green3Piece.getLayoutParams().height = cellSize;
                green3Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green3PieceLayoutParams = (RelativeLayout.LayoutParams) green3Piece.getLayoutParams();
                green3PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                green3PieceLayoutParams.topMargin = cellSize * 2 + boardTop + (cellSize * 3 / 2);
                green3Piece.setLayoutParams(green3PieceLayoutParams);
                green3Position = 0;
                greenCode3 = -7;
                break;
            case R.id.green4:
                green4Piece.getLayoutParams().height = cellSize;
                green4Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams green4PieceLayoutParams = (RelativeLayout.LayoutParams) green4Piece.getLayoutParams();
                green4PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                green4PieceLayoutParams.topMargin = cellSize * 2 + boardTop + (cellSize * 3 / 2);
                green4Piece.setLayoutParams(green4PieceLayoutParams);
                green4Position = 0;
                greenCode4 = -8;
                break;
        }
    }

    // Tells whether the piece at the given step count has entered its colour's home stretch
    public boolean tryMoveTo(int target, ImageView piece) {
        boolean valid = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        int id = piece.getId();

        // Only green, blue and yellow counts wrap: anything past 52 drops by 52, so 57 becomes 5.
        // Red counts are never wrapped.
        if ((id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4 ||
                id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4 ||
                id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) && target > 52) {
            target -= 52;
        }

        if (id == R.id.red1 || id == R.id.red2 || id == R.id.red3 || id == R.id.red4) {
            // Red is valid only for counts of 52 and above.
            valid = target > 51;
        } else if (id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4) {
            // The margin test comes first, so a green piece whose left margin is more than seven
            // cells is rejected whatever the count.
            if (layoutParams.leftMargin > cellSize * 7) {
                valid = false;
            } else if (target <= 12 || target >= 24) {
                valid = false;
            }
        } else if (id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4) {
            // Blue needs a top margin of at most seven cells below boardTop and a count of 26 or
            // more after wrapping.
            if (layoutParams.topMargin > boardTop + cellSize * 7) {
                valid = false;
            } else if (target <= 25) {
                valid = false;
            }
        } else if (id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) {
            // Yellow needs a left margin of at least seven cells and a count of 39 or more after
            // wrapping.
            if (layoutParams.leftMargin < cellSize * 7) {
                valid = false;
            } else if (target <= 38) {
                valid = false;
            }
        } else {
            // Any view outside the sixteen piece ids returns false.
            valid = false;
        }

        return valid;
    }

    public void disableBoard() {
        pawnSlot1.setClickable(false);
        pawnSlot2.setClickable(false);
        pawnSlot3.setClickable(false);
        pawnSlot4.setClickable(false);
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
        // end() jumps each animator to its final value. All sixteen must already exist or this
        // throws.
        pawnAnimator1.end();
        pawnAnimator2.end();
        pawnAnimator3.end();
        pawnAnimator4.end();
        pawnAnimator5.end();
        pawnAnimator6.end();
        pawnAnimator7.end();
        pawnAnimator8.end();
        pawnAnimator9.end();
        pawnAnimator10.end();
        pawnAnimator11.end();
        pawnAnimator12.end();
        pawnAnimator13.end();
        pawnAnimator14.end();
        pawnAnimator15.end();
        pawnAnimator16.end();
    }

    public void moveBlueToBase(ImageView view) {
        switch (view.getId()) {
            case R.id.blue1:
                blue1Piece.getLayoutParams().height = cellSize;
                blue1Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue1PieceLayoutParams = (RelativeLayout.LayoutParams) blue1Piece.getLayoutParams();
                blue1PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                blue1PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                blue1Piece.setLayoutParams(blue1PieceLayoutParams);
                blue1Position = 0;
                blueCode1 = -9;

                break;
            case R.id.blue2:
                blue2Piece.getLayoutParams().height = cellSize;
                blue2Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue2PieceLayoutParams = (RelativeLayout.LayoutParams) blue2Piece.getLayoutParams();
                blue2PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                blue2PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                blue2Piece.setLayoutParams(blue2PieceLayoutParams);
                blue2Position = 0;
                blueCode2 = -10;
                break;
            case R.id.blue3:
                blue3Piece.getLayoutParams().height = cellSize;
                blue3Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue3PieceLayoutParams = (RelativeLayout.LayoutParams) blue3Piece.getLayoutParams();
                blue3PieceLayoutParams.leftMargin = cellSize * 9 + (cellSize * 3 / 2);
                blue3PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                blue3Piece.setLayoutParams(blue3PieceLayoutParams);
                blue3Position = 0;
                blueCode3 = -11;
                break;
            case R.id.blue4:
                blue4Piece.getLayoutParams().height = cellSize;
                blue4Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams blue4PieceLayoutParams = (RelativeLayout.LayoutParams) blue4Piece.getLayoutParams();
                blue4PieceLayoutParams.leftMargin = cellSize * 11 + (cellSize * 3 / 2);
                blue4PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                blue4Piece.setLayoutParams(blue4PieceLayoutParams);
                blue4Position = 0;
                blueCode4 = -12;
                break;
        }
    }

    public void startGame() {
        firstTurnPlayer = 1;
        // Player 1 always starts, so only the device whose localPlayerId is 1 can roll first.
        canRoll = (localPlayerId == firstTurnPlayer);
        startTurn();
    }

    public void moveYellowToBase(ImageView view) {
        switch (view.getId()) {
            case R.id.yellow1:
                yellow1Piece.getLayoutParams().height = cellSize;
                yellow1Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow1PieceLayoutParams = (RelativeLayout.LayoutParams) yellow1Piece.getLayoutParams();
                yellow1PieceLayoutParams.leftMargin = (cellSize * 3 / 2);
                yellow1PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                yellow1Piece.setLayoutParams(yellow1PieceLayoutParams);
                // Yellow resets group4PieceNEnabled to 0 where green and blue reset a position
                // field.
                group4Piece1Enabled = 0;
                yellowCode1 = -13;
                break;
            case R.id.yellow2:
                yellow2Piece.getLayoutParams().height = cellSize;
                yellow2Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow2PieceLayoutParams = (RelativeLayout.LayoutParams) yellow2Piece.getLayoutParams();
                yellow2PieceLayoutParams.leftMargin = cellSize * 2 + (cellSize * 3 / 2);
                yellow2PieceLayoutParams.topMargin = cellSize * 9 + boardTop + (cellSize * 3 / 2);
                yellow2Piece.setLayoutParams(yellow2PieceLayoutParams);
                group4Piece2Enabled = 0;
                yellowCode2 = -14;
                break;
            case R.id.yellow3:
                yellow3Piece.getLayoutParams().height = cellSize;
                yellow3Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow3PieceLayoutParams = (RelativeLayout.LayoutParams) yellow3Piece.getLayoutParams();
                yellow3PieceLayoutParams.leftMargin = (cellSize * 3 / 2);
                yellow3PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                yellow3Piece.setLayoutParams(yellow3PieceLayoutParams);
                group4Piece3Enabled = 0;
                yellowCode3 = -15;

                break;
            case R.id.yellow4:
                yellow4Piece.getLayoutParams().height = cellSize;
                yellow4Piece.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yellow4PieceLayoutParams = (RelativeLayout.LayoutParams) yellow4Piece.getLayoutParams();
                yellow4PieceLayoutParams.leftMargin = cellSize * 2 + (cellSize * 3 / 2);
                yellow4PieceLayoutParams.topMargin = cellSize * 11 + boardTop + (cellSize * 3 / 2);
                yellow4Piece.setLayoutParams(yellow4PieceLayoutParams);
                group4Piece4Enabled = 0;
                yellowCode4 = -16;
                break;
        }
    }

    public int rollDice() {
        Random random = new Random();
        // nextInt(6) gives 0 to 5, so the result is 1 to 6. It is also kept in diceValue.
        diceValue = random.nextInt(6) + 1;
        return diceValue;
    }

    ValueEventListener valueListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Every change under this room's game node goes through handleGameState.
            handleGameState(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled read is only logged, with no retry.
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }

    };

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of closing the screen directly.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game);
        loadInterstitialAd();
        loadNativeAd();
        if (getIntent().hasExtra("vsComp")) {
            autoPlay = getIntent().getBooleanExtra("vsComp", false);
        }

        if (getIntent().hasExtra("numberOfPlayer")) {
            // Without this extra, playerCount stays 0 and none of the colour flags below are set.
            playerCount = getIntent().getIntExtra("numberOfPlayer", 4);
        }

        roomCode = getIntent().getStringExtra("session_code");
        localPlayerId = getIntent().getIntExtra("my_player", 1);
        // Any other startOn value, or no extra at all, leaves diceValues null.
        if (getIntent().hasExtra("startOn")) {
            String startOn = getIntent().getStringExtra("startOn");
            if (startOn.equalsIgnoreCase("both")) {
                diceValues = new int[]{1, 6};
            } else if (startOn.equalsIgnoreCase("1")) {
                diceValues = new int[]{1};
            } else if (startOn.equalsIgnoreCase("6")) {
                diceValues = new int[]{6};
            }

        }

        // Player 1 shows p2Name as the opponent, every other player shows p1Name. A missing name
        // keeps "".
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
            deviceId = getIntent().getStringExtra("android_id");
        }
        if (getIntent().hasExtra("coin")) {
            coinCount = getIntent().getIntExtra("coin", 0);
        }

        showDiceDialog();
        // String concatenation turns a null roomCode into the child key "null".
        gameRef = database.getReference("games").child("" + roomCode);

        chatRef = database.getReference("chat").child("" + roomCode);

        // 4 players set all four flags, 3 leave out hasRedPlayer, and 2 set only hasGreenPlayer
        // and blueVisible. Any other count sets none.
        if (playerCount == 4) {
            hasGreenPlayer = true;
            greenVisible = true;
            blueVisible = true;
            hasRedPlayer = true;
        } else if (playerCount == 3) {
            hasGreenPlayer = true;
            greenVisible = true;
            blueVisible = true;
        } else if (playerCount == 2) {
            hasGreenPlayer = true;
            blueVisible = true;
        }

        if (getIntent().hasExtra("userPlayNum")) {
            // The default of 3 applies only when the extra is present but holds no int. Without
            // the extra the group is 1.
            autoPlayGroup = getIntent().getIntExtra("userPlayNum", 3);
        } else {
            autoPlayGroup = 1;
        }

        UiUtils.showClickToast();

        // Init views
        boardView = (CanvasBoardDraw) findViewById(R.id.custom_canvas_1);

        uiHandler = new Handler();

        initBoard();

        // gameState is created before the listener is attached, so the first snapshot finds it
        // set.
        gameState = new GameState();
        gameRef.addValueEventListener(valueListener);

        if (chatHistory == null) {
            chatHistory = new ChatHistoryStore();
        }
        // The store is emptied before the chat listener attaches, so it starts without earlier
        // messages.
        chatHistory.clearMessages();
        chatRef.addValueEventListener(chatListener);
    }


    @Override
    protected void onDestroy() {
        // Deletes the whole game node for this room, so every device listening on it sees the
        // removal. It runs before super.onDestroy().
        gameRef.removeValue();
        super.onDestroy();
    }
}
