package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.sound.SoundManager;
import com.melsatec.queen.widget.CanvasBoardDraw;

/**
 * Online Ludo screen that sizes and places every view on a 15x15 cell grid derived from the screen
 * size, and moves pieces by rewriting their RelativeLayout margins.
 */
public class LudoOnlineActivity extends Activity implements View.OnClickListener {
    public int screenHeight;
    public int boardTop;
    public int boardSize;
    public int boardCenterX;
    public int cellSize;
    public int halfCell;
    public CanvasBoardDraw boardView;
    /**
     * These negative codes are the same values resetRedPiece restores when a red piece goes back
     * to start.
     */
    public int redCode1 = -1;
    public int redCode2 = -2;
    public int redCode3 = -3;
    public int redCode4 = -4;
    int localPlayerId;
    public ImageView rollButton;
    public ImageView opponentAvatarLarge;
    public ImageView opponentAvatarSmall;
    public ImageView pawnSlot1;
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
    public ImageView diceImage;
    public ImageView pawnEleven;
    public ImageView pawnSlot18;
    public ImageView pawnSlot19;
    public ImageView pawnSlot20;
    public ImageView green1Home;
    public ImageView green2Home;
    public ImageView green3Home;
    public ImageView green4Home;
    public ImageView blue1Home;
    public ImageView blue2Home;
    public ImageView blue3Home;
    public ImageView blue4Home;
    public ImageView pawnSlotE;
    public ImageView pawnSlotF;
    public ImageView pawnSlotG;
    public ImageView pawnSlotH;
    public int boardMetric;
    /**
     * resetRedPiece sets these back to 0. Int fields default to 0, so all four also start at 0.
     */
    public int group1Piece1Enabled;
    public int group1Piece2Enabled;
    public int group1Piece3Enabled;
    public int group1Piece4Enabled = 0;
    int currentStep = 0;
    private String deviceId;
    private TextView chatTextTop;
    private TextView chatTextBottom;

    public void initViews() {
        // A stored screen size takes precedence. A stored height of 0 means no size was stored, so
        // the display metrics are used with 50 px taken off the height.
        if (GamePrefs.getScreenHeight() == 0) {
            screenHeight = getResources().getDisplayMetrics().heightPixels - 50;
            boardSize = getResources().getDisplayMetrics().widthPixels;
        } else {
            screenHeight = GamePrefs.getScreenHeight();
            boardSize = GamePrefs.getScreenWidth();
        }
        // The board is a square as wide as the screen, centered vertically. With width 1080 and
        // screenHeight 2290, boardTop is (2290 - 1080) / 2 = 605, cellSize is 72 and halfCell is
        // 36. Integer division drops any remainder, so a width of 1000 gives 66 px cells and 10 px
        // unused. If the height is less than the width, boardTop is negative.
        boardTop = (screenHeight - boardSize) / 2;
        boardCenterX = boardTop + boardSize / 2;
        cellSize = boardSize / 15;
        // The board sits flush with the left edge, and the views placed in this method add this
        // offset to their left margin.
        int BOARD_LEFT_OFFSET = 0;


        halfCell = cellSize / 2;

        rollButton = (ImageView) findViewById(R.id.roll);
        diceImage = (ImageView) findViewById(R.id.hand);
        opponentAvatarLarge = (ImageView) findViewById(R.id.iv_profile_one);
        opponentAvatarSmall = (ImageView) findViewById(R.id.iv_profile_two);
        pawnSlot1 = (ImageView) findViewById(R.id.red1);
        pawnSlot2 = (ImageView) findViewById(R.id.red2);
        pawnSlot3 = (ImageView) findViewById(R.id.red3);
        pawnSlot4 = (ImageView) findViewById(R.id.red4);
        green1Piece = (ImageView) findViewById(R.id.green1);
        green2Piece = (ImageView) findViewById(R.id.green2);
        green3Piece = (ImageView) findViewById(R.id.green3);
        green4Piece = (ImageView) findViewById(R.id.green4);
        blue1Piece = (ImageView) findViewById(R.id.blue1);
        blue2Piece = (ImageView) findViewById(R.id.blue2);
        blue3Piece = (ImageView) findViewById(R.id.blue3);
        blue4Piece = (ImageView) findViewById(R.id.blue4);
        yellow1Piece = (ImageView) findViewById(R.id.yellow1);
        yellow2Piece = (ImageView) findViewById(R.id.yellow2);
        yellow3Piece = (ImageView) findViewById(R.id.yellow3);
        yellow4Piece = (ImageView) findViewById(R.id.yellow4);
        pawnEleven = (ImageView) findViewById(R.id.red5);
        pawnSlot18 = (ImageView) findViewById(R.id.red6);
        pawnSlot19 = (ImageView) findViewById(R.id.red7);
        pawnSlot20 = (ImageView) findViewById(R.id.red8);
        green1Home = (ImageView) findViewById(R.id.green5);
        green2Home = (ImageView) findViewById(R.id.green6);
        green3Home = (ImageView) findViewById(R.id.green7);
        green4Home = (ImageView) findViewById(R.id.green8);
        blue1Home = (ImageView) findViewById(R.id.blue5);
        blue2Home = (ImageView) findViewById(R.id.blue6);
        blue3Home = (ImageView) findViewById(R.id.blue7);
        blue4Home = (ImageView) findViewById(R.id.blue8);
        pawnSlotE = (ImageView) findViewById(R.id.yellow5);
        pawnSlotF = (ImageView) findViewById(R.id.yellow6);
        pawnSlotG = (ImageView) findViewById(R.id.yellow7);
        pawnSlotH = (ImageView) findViewById(R.id.yellow8);
        chatTextTop = (TextView) findViewById(R.id.tv_player1);
        chatTextBottom = (TextView) findViewById(R.id.tv_player2);
        ImageView arrowRed = (ImageView) findViewById(R.id.tv_arrow_red);
        ImageView arrowGreen = (ImageView) findViewById(R.id.tv_arrow_green);
        ImageView arrowBlue = (ImageView) findViewById(R.id.tv_arrow_blue);
        ImageView arrowYellow = (ImageView) findViewById(R.id.tv_arrow_yellow);
        arrowRed.setVisibility(View.VISIBLE);
        arrowGreen.setVisibility(View.VISIBLE);
        arrowBlue.setVisibility(View.VISIBLE);
        arrowYellow.setVisibility(View.VISIBLE);
        // Each arrow is 2x2 cells, placed at (column, row): red (0,7), green (6,0), blue (13,6),
        // yellow (7,13). Changed layout params only take effect once setLayoutParams requests a
        // new layout.
        arrowRed.getLayoutParams().height = 2 * cellSize;
        arrowRed.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowRedParams = (RelativeLayout.LayoutParams) arrowRed.getLayoutParams();
        arrowRedParams.leftMargin = BOARD_LEFT_OFFSET + (0 * cellSize);
        arrowRedParams.topMargin = boardTop + (7 * cellSize);
        arrowRed.setLayoutParams(arrowRedParams);

        arrowGreen.getLayoutParams().height = 2 * cellSize;
        arrowGreen.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowGreenParams = (RelativeLayout.LayoutParams) arrowGreen.getLayoutParams();
        arrowGreenParams.leftMargin = BOARD_LEFT_OFFSET + (6 * cellSize);
        arrowGreenParams.topMargin = boardTop + (0 * cellSize);
        arrowGreen.setLayoutParams(arrowGreenParams);


        arrowBlue.getLayoutParams().height = 2 * cellSize;
        arrowBlue.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowBlueParams = (RelativeLayout.LayoutParams) arrowBlue.getLayoutParams();
        arrowBlueParams.leftMargin = BOARD_LEFT_OFFSET + (13 * cellSize);
        arrowBlueParams.topMargin = boardTop + (6 * cellSize);
        arrowBlue.setLayoutParams(arrowBlueParams);


        arrowYellow.getLayoutParams().height = 2 * cellSize;
        arrowYellow.getLayoutParams().width = 2 * cellSize;
        RelativeLayout.LayoutParams arrowYellowParams = (RelativeLayout.LayoutParams) arrowYellow.getLayoutParams();
        arrowYellowParams.leftMargin = BOARD_LEFT_OFFSET + (7 * cellSize);
        arrowYellowParams.topMargin = boardTop + (13 * cellSize);
        arrowYellow.setLayoutParams(arrowYellowParams);

        // isEmpty covers both null and "". Without a deviceId, both avatars stay hidden and are
        // never sized.
        if (TextUtils.isEmpty(deviceId)) {
            opponentAvatarLarge.setVisibility(View.GONE);
            opponentAvatarSmall.setVisibility(View.GONE);
        } else {
            opponentAvatarLarge.setVisibility(View.VISIBLE);
            opponentAvatarSmall.setVisibility(View.VISIBLE);

            // Each avatar is 2 cells wide and 3 tall. The large one sits above the board at the
            // left edge, and the small one sits below the board at the right edge.
            opponentAvatarLarge.getLayoutParams().height = 3 * cellSize;
            opponentAvatarLarge.getLayoutParams().width = 2 * cellSize;
            RelativeLayout.LayoutParams iv_profile_one_Params = (RelativeLayout.LayoutParams) opponentAvatarLarge.getLayoutParams();
            iv_profile_one_Params.leftMargin = BOARD_LEFT_OFFSET + (0 * cellSize);
            iv_profile_one_Params.topMargin = boardTop - (3 * cellSize);
            opponentAvatarLarge.setLayoutParams(iv_profile_one_Params);

            opponentAvatarSmall.getLayoutParams().height = 3 * cellSize;
            opponentAvatarSmall.getLayoutParams().width = 2 * cellSize;
            RelativeLayout.LayoutParams iv_profile_two_Params = (RelativeLayout.LayoutParams) opponentAvatarSmall.getLayoutParams();
            iv_profile_two_Params.leftMargin = BOARD_LEFT_OFFSET + (boardSize - 2 * cellSize);
            iv_profile_two_Params.topMargin = boardTop + boardSize;
            opponentAvatarSmall.setLayoutParams(iv_profile_two_Params);

            // Player 1 sees its own photo at the top and the photo for deviceId at the bottom;
            // every other id gets the reverse.
            if (localPlayerId == 1) {
                // ImageView ignores a URI equal to the one it already shows, so clearing it first
                // makes the stored profile photo load again if the file behind that URI has
                // changed.
                opponentAvatarLarge.setImageURI(null);
                opponentAvatarLarge.setImageURI(Uri.parse(GamePrefs.getProfilePhotoUri()));
                loadPhoto(deviceId, opponentAvatarSmall);
            } else {
                // Same reload step as above, with the two avatars swapped for any player other
                // than 1.
                opponentAvatarSmall.setImageURI(null);
                opponentAvatarSmall.setImageURI(Uri.parse(GamePrefs.getProfilePhotoUri()));
                loadPhoto(deviceId, opponentAvatarLarge);
            }


        }
        // Each chat label is 8x2 cells. The top one spans columns 6 to 13 just above the board,
        // since its topMargin expression equals boardTop minus two cells. The bottom one starts at
        // column 0 just below the board.
        chatTextTop.getLayoutParams().height = 2 * cellSize;
        chatTextTop.getLayoutParams().width = 8 * cellSize;
        RelativeLayout.LayoutParams chatTextTopParams = (RelativeLayout.LayoutParams) chatTextTop.getLayoutParams();
        chatTextTopParams.leftMargin = BOARD_LEFT_OFFSET + (6 * cellSize);
        chatTextTopParams.topMargin = ((screenHeight - boardSize) / 2) - (2 * cellSize);
        chatTextTop.setLayoutParams(chatTextTopParams);

        chatTextBottom.getLayoutParams().height = 2 * cellSize;
        chatTextBottom.getLayoutParams().width = 8 * cellSize;
        RelativeLayout.LayoutParams chatTextBottomParams = (RelativeLayout.LayoutParams) chatTextBottom.getLayoutParams();
        chatTextBottomParams.leftMargin = BOARD_LEFT_OFFSET + (0 * cellSize);
        chatTextBottomParams.topMargin = boardTop + boardSize;
        chatTextBottom.setLayoutParams(chatTextBottomParams);

        ToggleButton soundToggle = (ToggleButton) findViewById(R.id.btn_sound);
        // The stored state is applied before the listener is attached, so this setChecked does not
        // fire onCheckedChanged.
        soundToggle.setChecked(GamePrefs.isSoundEnabled());
        SoundManager.initialize(LudoOnlineActivity.this, GamePrefs.isSoundEnabled());
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-initializes the sound player with the new state first, then saves the state
                // for later sessions.
                SoundManager.initialize(LudoOnlineActivity.this, isChecked);
                GamePrefs.setSoundEnabled(isChecked);
            }
        });

        // Tapping the bottom label opens the chat only for player 3, and the top label only for
        // player 1; any other tap does nothing.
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
     * Only values 1 to 6 change the image, which is set on rollButton; any other value leaves the
     * current face showing.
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
    public void placePieceOnTrack(int i, ImageView ivPiece) {

        // This wraps only once. For example, 53 becomes square 1, and currentStep is reset to it
        // so the next step continues at 2. A value above 104 stays over 52, and so does a value of
        // 0 or less; neither matches any case, so the view keeps its old margins.
        if (i > 52) {
            i = i - 52;
            currentStep = i;
        }


        RelativeLayout.LayoutParams ivPieceparam = (RelativeLayout.LayoutParams) ivPiece.getLayoutParams();

        // Margins give the top-left corner of a cell in a 15x15 grid, counting columns from the
        // left edge and rows from boardTop. The track runs clockwise: along row 6, up column 6 to
        // row 0, across to column 8, down to row 5, out along row 6 to column 14, and so on round.
        // It ends at 52 on column 0 row 6, just left of square 1.
        switch (i) {

            case 1:
                ivPieceparam.leftMargin = cellSize;
                ivPieceparam.topMargin = (6 * cellSize) + boardTop;
                break;
            case 2:
                ivPieceparam.leftMargin = 2 * cellSize;
                ivPieceparam.topMargin = (6 * cellSize) + boardTop;
                break;
            case 3:
                ivPieceparam.leftMargin = 3 * cellSize;
                ivPieceparam.topMargin = (6 * cellSize) + boardTop;
                break;
            case 4:
                ivPieceparam.leftMargin = 4 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
            case 5:
                ivPieceparam.leftMargin = 5 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
            // Squares 6, 19, 32 and 45 step diagonally across the corner where two arms of the
            // cross meet. For example, square 5 is at column 5 row 6 and square 6 is at column 6
            // row 5.
            case 6:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 5 * cellSize + boardTop;
                break;
            case 7:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 4 * cellSize + boardTop;
                break;
            case 8:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 3 * cellSize + boardTop;
                break;
            case 9:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 2 * cellSize + boardTop;
                break;
            case 10:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = cellSize + boardTop;
                break;
            case 11:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 0 + boardTop;
                break;
            case 12:
                ivPieceparam.leftMargin = 7 * cellSize;
                ivPieceparam.topMargin = 0 + boardTop;
                break;
            case 13:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 0 + boardTop;
                break;
            case 14:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = cellSize + boardTop;
                break;
            case 15:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 2 * cellSize + boardTop;
                break;
            case 16:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 3 * cellSize + boardTop;
                break;
            case 17:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 4 * cellSize + boardTop;
                break;
            case 18:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 5 * cellSize + boardTop;
                break;
            case 19:
                ivPieceparam.leftMargin = 9 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
            case 20:
                ivPieceparam.leftMargin = 10 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
            case 21:
                ivPieceparam.leftMargin = 11 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
            case 22:
                ivPieceparam.leftMargin = 12 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
            case 23:
                ivPieceparam.leftMargin = 13 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
            case 24:
                ivPieceparam.leftMargin = 14 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;


            case 25:
                ivPieceparam.leftMargin = 14 * cellSize;
                ivPieceparam.topMargin = 7 * cellSize + boardTop;
                break;
            case 26:
                ivPieceparam.leftMargin = 14 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 27:
                ivPieceparam.leftMargin = 13 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 28:
                ivPieceparam.leftMargin = 12 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 29:
                ivPieceparam.leftMargin = 11 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 30:
                ivPieceparam.leftMargin = 10 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 31:
                ivPieceparam.leftMargin = 9 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;

            case 32:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 9 * cellSize + boardTop;
                break;
            case 33:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 10 * cellSize + boardTop;
                break;
            case 34:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 11 * cellSize + boardTop;
                break;
            case 35:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 12 * cellSize + boardTop;
                break;
            case 36:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 13 * cellSize + boardTop;
                break;
            case 37:
                ivPieceparam.leftMargin = 8 * cellSize;
                ivPieceparam.topMargin = 14 * cellSize + boardTop;
                break;

            case 38:
                ivPieceparam.leftMargin = 7 * cellSize;
                ivPieceparam.topMargin = 14 * cellSize + boardTop;
                break;

            case 39:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 14 * cellSize + boardTop;
                break;

            case 40:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 13 * cellSize + boardTop;
                break;

            case 41:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 12 * cellSize + boardTop;
                break;


            case 42:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 11 * cellSize + boardTop;
                break;

            case 43:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 10 * cellSize + boardTop;
                break;

            case 44:
                ivPieceparam.leftMargin = 6 * cellSize;
                ivPieceparam.topMargin = 9 * cellSize + boardTop;
                break;


            case 45:
                ivPieceparam.leftMargin = 5 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 46:
                ivPieceparam.leftMargin = 4 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 47:
                ivPieceparam.leftMargin = 3 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 48:
                ivPieceparam.leftMargin = 2 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;


            case 49:
                ivPieceparam.leftMargin = 1 * cellSize;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 50:
                ivPieceparam.leftMargin = 0;
                ivPieceparam.topMargin = 8 * cellSize + boardTop;
                break;
            case 51:
                ivPieceparam.leftMargin = 0;
                ivPieceparam.topMargin = 7 * cellSize + boardTop;
                break;
            case 52:
                ivPieceparam.leftMargin = 0 * cellSize;
                ivPieceparam.topMargin = 6 * cellSize + boardTop;
                break;
        }


        ivPiece.setLayoutParams(ivPieceparam);
    }

    /**
     * Plays the step sound, reads the piece's current position, then animates it one square at a
     * time toward square move. If move already equals that position, only the sound plays.
     */
    public void advancePiece(final int move, final ImageView piece2, final boolean b) {
        SoundManager.soundPlayer.play(3, 1);
        currentStep = getPiecePosition(piece2);
        // Each call moves one square at once and schedules the next call 150 ms later. Going from
        // 10 to 16, the piece shows 11 immediately and reaches 16 at 750 ms. currentStep wraps
        // after 52, so move must be between 1 and 52 for the chain to reach it and stop.
        if (move != currentStep) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    advancePieceWithMessage(move, piece2, b, null);
                }
            }, 150);
            currentStep++;
            placePieceOnTrack(currentStep, piece2);

            // The target is reached, so movePiece runs after 30 ms. The step already scheduled
            // above then finds move equal to currentStep and moves nothing.
            if (move == currentStep) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        movePiece(piece2, move, b);
                    }
                }, 30);

            }

        }
    }

    public void advancePieceWithMessage(final int move, final ImageView piece2, final boolean b, final String messageText) {

        SoundManager.soundPlayer.play(3, 1);
        // Continues the chain from advancePiece using currentStep as it was left there, without
        // reading the piece position again. On the last step movePiece runs at once, with no
        // delay.
        if (move != currentStep) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    advancePieceWithMessage(move, piece2, b, null);
                }
            }, 150);
            currentStep++;
            placePieceOnTrack(currentStep, piece2);
            if (move == currentStep) {
                movePiece(piece2, move, b);

            }
        }


    }

    /**
     * Returns a red piece to its start area, sets its flag back to 0 and its code back to the
     * initial value of -1 to -4 given on the fields. Ids other than red1 to red4 are ignored.
     * Using R.id values as case labels requires them to be compile-time constants.
     */
    public void resetRedPiece(ImageView imageView) {
        switch (imageView.getId()) {
            // The braces scope this case's variable. The later cases share one switch scope and
            // red2 declares the same name, so without them this would not compile.
            case R.id.red1: {
                pawnSlot1.getLayoutParams().height = cellSize;
                pawnSlot1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams iv_profile_one_Params = (RelativeLayout.LayoutParams) pawnSlot1.getLayoutParams();
                // The start spots form a 2x2 grid with a 2-cell pitch, offset 1.5 cells. With
                // cellSize 72, the left margins are 108 or 252, and the top margins are boardTop +
                // 108 or boardTop + 252.
                iv_profile_one_Params.leftMargin = (cellSize * 3 / 2);
                iv_profile_one_Params.topMargin = boardTop + (cellSize * 3 / 2);
                pawnSlot1.setLayoutParams(iv_profile_one_Params);
                group1Piece1Enabled = 0;
                redCode1 = -1;
                break;
            }

            case R.id.red2:
                pawnSlot2.getLayoutParams().height = cellSize;
                pawnSlot2.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams iv_profile_one_Params = (RelativeLayout.LayoutParams) pawnSlot2.getLayoutParams();
                iv_profile_one_Params.leftMargin = (2 * cellSize) + (cellSize * 3 / 2);
                iv_profile_one_Params.topMargin =  boardTop + (cellSize * 3 / 2);
                pawnSlot2.setLayoutParams(iv_profile_one_Params);
                group1Piece2Enabled = 0;
                redCode2 = -2;
                break;
            case R.id.red3:
                pawnSlot3.getLayoutParams().height = cellSize;
                pawnSlot3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams iv_profile_one_Params1 = (RelativeLayout.LayoutParams) pawnSlot3.getLayoutParams();
                iv_profile_one_Params1.leftMargin = (cellSize * 3 / 2);
                iv_profile_one_Params1.topMargin = (2 * cellSize) + boardTop + (cellSize * 3 / 2);
                pawnSlot3.setLayoutParams(iv_profile_one_Params1);
                group1Piece3Enabled = 0;
                redCode3 = -3;
                break;
            case R.id.red4:
                pawnSlot4.getLayoutParams().height = cellSize;
                pawnSlot4.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams iv_profile_one_Params2 = (RelativeLayout.LayoutParams) pawnSlot4.getLayoutParams();
                iv_profile_one_Params2.leftMargin = (2 * cellSize) + (cellSize * 3 / 2);
                iv_profile_one_Params2.topMargin = (2 * cellSize) + boardTop + (cellSize * 3 / 2);
                pawnSlot4.setLayoutParams(iv_profile_one_Params2);
                group1Piece4Enabled = 0;
                redCode4 = -4;
                break;
        }
    }
}
