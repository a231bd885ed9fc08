package com.melsatec.queen.activity.gactivity;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.util.GameToast;
import com.melsatec.queen.widget.CanvasBoardDraw;

/**
 * Runs a Ludo game for up to four colours. Each colour has four pawn views, a "left home" flag per
 * pawn (0 = still home, 1 = on the board) and a board position per pawn. Turn order lives in
 * currentPlayer, taken modulo 4: 1 red, 2 green, 3 blue, 0 yellow.
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener {

    public ImageView centerImage;
    public int boardTop;
    public int cellSize;
    public int diceValue;
    public int currentPlayer;
    public int rolledPlayer;
    public CanvasBoardDraw boardView;
    public int tileLimit;
    public int dialogCount;
    public int animCount;
    public int bluEntered;
    public int greenEntered;
    /**
     * Which colours take part. onCreate sets these from the player count, and only these colours'
     * pawns are made visible.
     */
    boolean hasPlayer1;
    boolean hasPlayer4;
    boolean hasPlayer3;
    boolean hasPlayer2;
    /**
     * Dice values that let a pawn leave home. They come from GamePrefs and can be overridden by
     * the "startOn" intent extra.
     */
    int[] blockedSquares;
    int lastMoveDelta, playerCount, alternatePosition;
    int adShowCount;
    boolean delayed;
    Handler handler;
    public int playerSix1;
    public int playerSix2;
    public int playerSix3;
    public int playerSix4;
    public int boardRow;
    public int redPiece2Out;
    public int lastTile;
    public int bluePawnSteps1;
    public int bluePawnSteps2;
    public int bluePawnSteps3;
    public int greenPiece1Out;
    public int bestMove;
    public int greenPawnSteps3;
    public int waitTicks;
    public ImageView cursorView;
    private String bannerTag, bannerText;
    private int bannerIndex;
    private AnimatorSet blinkAnimator;
    public ImageView redPiece1;
    public ImageView redPiece2;
    public ImageView redPiece3;
    public ImageView redPiece4;
    public ImageView greenPiece1;
    public ImageView greenPiece2;
    public ImageView greenPiece3;
    public ImageView greenPiece4;
    public ImageView bluePiece1;
    public ImageView bluePiece2;
    public ImageView bluePiece3;
    public ImageView bluePiece4;
    public ImageView yellowPiece1;
    public ImageView yellowPiece2;
    public ImageView yellowPiece3;
    public ImageView yellowPiece4;
    /**
     * Board positions of the sixteen pawns. Each starts at its own negative value (-1 to -16)
     * until the pawn leaves home. On entry it becomes the colour's start cell: red 1, green 14,
     * blue 27, yellow 40, each 13 after the previous colour.
     */
    public int redCode1 = -1;
    public int blueHomeIndex = -2;
    public int greenHomeIndex = -3;
    public int redCode4 = -4;
    public int firstTokenId = -5;
    public int greenCode2 = -6;
    public int greenCode3 = -7;
    public int fourthTokenId = -8;
    public int bluStart1 = -9;
    public int bluStart2 = -10;
    public int bluStart3 = -11;
    public int bluStart4 = -12;
    public int startIndex9 = -13;
    public int startIndex10 = -14;
    public int startIndex11 = -15;
    public int startIndex12 = -16;
    /**
     * redOut1, bluOut1 and flashCount are "left home" flags for red 4, blue 4 and green 4.
     * clickCount is the flag for yellow 4, and retryCount is yellow's "has rolled an entry value"
     * flag.
     */
    public int redOut1 = 0;
    public int bluOut1 = 0;
    public int flashCount = 0;
    public int clickCount = 0;
    public int retryCount = 0;

    
    @Override
    public void onClick(View v) {
        // Draws the tapped pawn above any pawn sharing its cell while it moves.
        v.bringToFront();
        // Every pawn is disabled before any move starts, so a second tap cannot start another
        // move. The roll branch re-enables only the pawns allowed for the new roll.
        disableAllPawns();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        switch (v.getId()) {
            case R.id.red1:
                // The first click on a home pawn only places it on its colour's start cell. The
                // roll is not spent on moving it further.
                if (boardRow == 0) {
                    boardRow = 1;
                    redCode1 = 1;
                    // Records which pawn entered, as the negative of its pawn number: -1 for red 1
                    // through -16 for yellow 4.
                    lastMoveDelta = -1;
                    alternatePosition = 1;
                    movePawnToCell(redPiece1, redCode1);
                } else {
                    // Once a pawn is out, placePiece takes its current position and returns the
                    // new one, which is stored back. The position field is only correct if that
                    // assignment is kept.
                    redCode1 = placePiece(redCode1, redPiece1);
                }
                break;
            case R.id.red2:
                if (redPiece2Out == 0) {
                    redPiece2Out = 1;
                    blueHomeIndex = 1;
                    lastMoveDelta = -2;
                    alternatePosition = 1;
                    movePawnToCell(redPiece2, blueHomeIndex);
                } else {
                    blueHomeIndex = placePiece(blueHomeIndex, redPiece2);
                }
                break;
            case R.id.red3:
                if (lastTile == 0) {
                    lastTile = 1;
                    greenHomeIndex = 1;
                    lastMoveDelta = -3;
                    alternatePosition = 1;
                    movePawnToCell(redPiece3, greenHomeIndex);
                } else {
                    greenHomeIndex = placePiece(greenHomeIndex, redPiece3);
                }
                break;
            case R.id.red4:
                if (redOut1 == 0) {
                    redOut1 = 1;
                    redCode4 = 1;
                    lastMoveDelta = -4;
                    alternatePosition = 1;
                    movePawnToCell(redPiece4, redCode4);
                } else {
                    redCode4 = placePiece(redCode4, redPiece4);
                }
                break;
            case R.id.green1:
                if (greenPiece1Out == 0) {
                    greenPiece1Out = 1;
                    // Green pawns enter at cell 14, 13 cells after red's start cell of 1.
                    firstTokenId = 14;
                    lastMoveDelta = -5;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece1, firstTokenId);
                } else {
                    firstTokenId = placePiece(firstTokenId, greenPiece1);
                }
                break;
            case R.id.green2:
                if (bestMove == 0) {
                    bestMove = 1;
                    greenCode2 = 14;
                    lastMoveDelta = -6;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece2, greenCode2);
                } else {
                    greenCode2 = placePiece(greenCode2, greenPiece2);
                }
                break;
            case R.id.green3:
                if (greenPawnSteps3 == 0) {
                    greenPawnSteps3 = 1;
                    greenCode3 = 14;
                    lastMoveDelta = -7;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece3, greenCode3);
                } else {
                    greenCode3 = placePiece(greenCode3, greenPiece3);
                }
                break;
            case R.id.green4:
                if (flashCount == 0) {
                    flashCount = 1;
                    fourthTokenId = 14;
                    lastMoveDelta = -8;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece4, fourthTokenId);
                } else {
                    fourthTokenId = placePiece(fourthTokenId, greenPiece4);
                }
                break;
            case R.id.blue1:
                if (bluePawnSteps1 == 0) {
                    bluePawnSteps1 = 1;
                    // Blue pawns enter at cell 27.
                    bluStart1 = 27;
                    lastMoveDelta = -9;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece1, bluStart1);
                } else {
                    bluStart1 = placePiece(bluStart1, bluePiece1);
                }
                break;
            case R.id.blue2:
                if (bluePawnSteps2 == 0) {
                    bluePawnSteps2 = 1;
                    bluStart2 = 27;
                    lastMoveDelta = -10;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece2, bluStart2);
                } else {
                    bluStart2 = placePiece(bluStart2, bluePiece2);
                }
                break;
            case R.id.blue3:
                if (bluePawnSteps3 == 0) {
                    bluePawnSteps3 = 1;
                    bluStart3 = 27;
                    lastMoveDelta = -11;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece3, bluStart3);
                } else {
                    bluStart3 = placePiece(bluStart3, bluePiece3);
                }
                break;
            case R.id.blue4:
                if (bluOut1 == 0) {
                    bluOut1 = 1;
                    bluStart4 = 27;
                    lastMoveDelta = -12;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece4, bluStart4);
                } else {
                    bluStart4 = placePiece(bluStart4, bluePiece4);
                }
                break;
            case R.id.yellow1:
                if (waitTicks == 0) {
                    waitTicks = 1;
                    // Yellow pawns enter at cell 40.
                    startIndex9 = 40;
                    lastMoveDelta = -13;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece1, startIndex9);
                } else {
                    startIndex9 = placePiece(startIndex9, yellowPiece1);
                }
                break;
            case R.id.yellow2:
                if (tileLimit == 0) {
                    tileLimit = 1;
                    startIndex10 = 40;
                    lastMoveDelta = -14;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece2, startIndex10);
                } else {
                    startIndex10 = placePiece(startIndex10, yellowPiece2);
                }
                break;
            case R.id.yellow3:
                if (dialogCount == 0) {
                    dialogCount = 1;
                    startIndex11 = 40;
                    lastMoveDelta = -15;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece3, startIndex11);
                } else {
                    startIndex11 = placePiece(startIndex11, yellowPiece3);
                }
                break;
            case R.id.yellow4:
                if (clickCount == 0) {
                    clickCount = 1;
                    startIndex12 = 40;
                    lastMoveDelta = -16;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece4, startIndex12);
                } else {
                    startIndex12 = placePiece(startIndex12, yellowPiece4);
                }
                break;
            case R.id.roll:
                diceValue = rollDice();

                showDiceFace(diceValue);
                centerImage.setVisibility(View.GONE);

                // Captured before any currentPlayer++ below, so it keeps the colour that actually
                // rolled even when the turn passes.
                rolledPlayer = currentPlayer;
                // The dice cannot be rolled again until the move for this roll has been handled.
                cursorView.setClickable(false);
                
                blinkAnimator.end();
                // The player whose turn it is: 1 red, 2 green, 3 blue, 0 yellow
                if (currentPlayer % 4 == 1) {


                    // Only pawns already on the board are offered for a plain roll. Home pawns get
                    // listeners further down, and only on an entry value.
                    if (boardRow == 1)
                        redPiece1.setOnClickListener(this);
                    if (redPiece2Out == 1)
                        redPiece2.setOnClickListener(this);
                    if (lastTile == 1)
                        redPiece3.setOnClickListener(this);
                    if (redOut1 == 1)
                        redPiece4.setOnClickListener(this);


                    // An entry value makes all four pawns of the colour tappable, so a home pawn
                    // can come out.
                    if (arrayContains(blockedSquares, diceValue)) {

                        // Rolling a 1 as an entry value still passes the turn. A 6 does not, so
                        // the same colour rolls again.
                        if (diceValue == 1) {
                            currentPlayer++;
                        }

                        // Marks that red has rolled an entry value at least once. The 6-handling
                        // and the auto-move check below depend on it.
                        animCount = 1;
                        redPiece1.setOnClickListener(this);
                        redPiece2.setOnClickListener(this);
                        redPiece3.setOnClickListener(this);
                        redPiece4.setOnClickListener(this);

                    } else if (diceValue == 6 && animCount == 0) {

                        // A 6 passes the turn only while the colour has never rolled an entry
                        // value. Once animCount is set and 6 is not an entry value, no branch here
                        // advances currentPlayer, so red rolls again.
                        currentPlayer++;

                    } else if (diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4
                            || diceValue == 5) {

                        currentPlayer++;
                    }

                    // Measures how far past cell 51 the move would go. For example, position 50
                    // with a 6 gives 5, so the pawn stays tappable. Position 55 with a 3 gives 7,
                    // so the pawn is disabled by the check below.
                    playerSix1 = redCode1 - 51 + diceValue;

                    playerSix2 = blueHomeIndex - 51 + diceValue;

                    playerSix3 = greenHomeIndex - 51 + diceValue;

                    playerSix4 = redCode4 - 51 + diceValue;

                    Log.d("abcd", "onClick:  iv1 :  " + redPiece1.getVisibility());
                    Log.d("abcd", "onClick:  iv2 :  " + redPiece2.getVisibility());
                    Log.d("abcd", "onClick:  iv3 :  " + redPiece3.getVisibility());
                    Log.d("abcd", "onClick:  iv4 :  " + redPiece4.getVisibility());

                    // A pawn is disabled if the roll would carry it more than 6 past cell 51, or
                    // if it is already invisible, meaning it has finished.
                    if (playerSix1 > 6 || redPiece1.getVisibility() == View.INVISIBLE) {

                        redPiece1.setClickable(false);

                    }


                    if (playerSix2 > 6 || redPiece2.getVisibility() == View.INVISIBLE) {
                        redPiece2.setClickable(false);
                    }

                    if (playerSix3 > 6 || redPiece3.getVisibility() == View.INVISIBLE) {
                        redPiece3.setClickable(false);
                    }

                    if (playerSix4 > 6 || redPiece4.getVisibility() == View.INVISIBLE) {
                        redPiece4.setClickable(false);
                    }


                    // Pawns are offered, or moved automatically, only if at least one is still
                    // tappable and red has ever rolled an entry value. Otherwise the board is
                    // refreshed after 500 ms.
                    if ((redPiece1.isClickable() || redPiece2.isClickable() || redPiece3.isClickable() || redPiece4.isClickable()) && animCount != 0) {

                        startGroupAnimation(1);

                        // If a pawn is returned, it is tapped for the player after 500 ms. This
                        // reuses the pawn branches of onClick.
                        final ImageView firstEnabled = chooseClickablePiece(redPiece1, redPiece2, redPiece3, redPiece4);
                        if (firstEnabled != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onClick(firstEnabled);

                                }
                            }, 500);

                        } else if (delayed && adShowCount != 1) {

                            // In a game against the computer, any colour other than the human's
                            // (adShowCount) has its move chosen and tapped at once.
                            onClick(chooseMoveTarget(currentPlayer, boardRow, redPiece2Out, lastTile, redOut1, redCode1, blueHomeIndex, greenHomeIndex, redCode4, redPiece1, redPiece2, redPiece3, redPiece4));

                        }
                    } else {
                        // No pawn can use this roll.
                        refreshAfterDelay(500);

                    }


                } else if (currentPlayer % 4 == 2) {

                    if (greenPiece1Out == 1)
                        greenPiece1.setOnClickListener(this);
                    if (bestMove == 1)
                        greenPiece2.setOnClickListener(this);
                    if (greenPawnSteps3 == 1)
                        greenPiece3.setOnClickListener(this);
                    if (flashCount == 1)
                        greenPiece4.setOnClickListener(this);


                    if (arrayContains(blockedSquares, diceValue)) {


                        if (diceValue == 1) {

                            currentPlayer++;
                        }


                        greenEntered = 1;
                        greenPiece1.setOnClickListener(this);
                        greenPiece2.setOnClickListener(this);
                        greenPiece3.setOnClickListener(this);
                        greenPiece4.setOnClickListener(this);
                    } else if (diceValue == 6 && greenEntered == 0) {
                        currentPlayer++;


                    } else if (diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4
                            || diceValue == 5) {

                        currentPlayer++;
                    }


                    // Green's version of the overshoot distance, measured from its own offset of
                    // 12 and with a limit of 5 rather than 6.
                    playerSix1 = diceValue + firstTokenId - 12;

                    playerSix2 = diceValue + greenCode2 - 12;

                    playerSix3 = diceValue + greenCode3 - 12;

                    playerSix4 = diceValue + fourthTokenId - 12;


                    // Position numbers alone would exceed the limit for most of green's track. The
                    // view checks therefore confine the rule to pawns in column 7 above the row at
                    // boardTop + 7 cells. The invisibility test is ORed outside those conditions,
                    // so finished pawns are always disabled.
                    if (playerSix1 > 5 && (greenPiece1.getTop() < boardTop + cellSize * 7) && (greenPiece1.getLeft() == cellSize * 7)
                            || greenPiece1.getVisibility() == View.INVISIBLE) {

                        greenPiece1.setClickable(false);
                    }


                    if (playerSix2 > 5 && (greenPiece2.getTop() < boardTop + cellSize * 7) && (greenPiece2.getLeft() == cellSize * 7)
                            || greenPiece2.getVisibility() == View.INVISIBLE) {

                        greenPiece2.setClickable(false);
                    }


                    if (playerSix3 > 5 && (greenPiece3.getTop() < boardTop + cellSize * 7) && (greenPiece3.getLeft() == cellSize * 7)
                            || greenPiece3.getVisibility() == View.INVISIBLE) {

                        greenPiece3.setClickable(false);
                    }

                    if (playerSix4 > 5 && (greenPiece4.getTop() < boardTop + cellSize * 7) && (greenPiece4.getLeft() == cellSize * 7)
                            || greenPiece4.getVisibility() == View.INVISIBLE) {

                        greenPiece4.setClickable(false);
                    }


                    if ((greenPiece1.isClickable() || greenPiece2.isClickable() || greenPiece3.isClickable() || greenPiece4.isClickable()) && greenEntered != 0) {
                        startGroupAnimation(2);

                        final ImageView firstEnabled = chooseClickablePiece(greenPiece1, greenPiece2, greenPiece3, greenPiece4);
                        if (firstEnabled != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onClick(firstEnabled);

                                }
                            }, 500);

                        } else if (delayed && adShowCount != 2) {

                            onClick(chooseMoveTarget(currentPlayer, greenPiece1Out, bestMove, greenPawnSteps3, flashCount, firstTokenId, greenCode2, greenCode3, fourthTokenId, greenPiece1, greenPiece2, greenPiece3, greenPiece4));

                        }
                    } else {
                        refreshAfterDelay(500);
                    }
                } else if (currentPlayer % 4 == 3) {

                    if (bluePawnSteps1 == 1)
                        bluePiece1.setOnClickListener(this);
                    if (bluePawnSteps2 == 1)
                        bluePiece2.setOnClickListener(this);
                    if (bluePawnSteps3 == 1)
                        bluePiece3.setOnClickListener(this);
                    if (bluOut1 == 1)
                        bluePiece4.setOnClickListener(this);

                    if (arrayContains(blockedSquares, diceValue)) {


                        if (diceValue == 1) {
                            currentPlayer++;

                        }


                        bluEntered = 1;

                        bluePiece1.setOnClickListener(this);
                        bluePiece2.setOnClickListener(this);
                        bluePiece3.setOnClickListener(this);
                        bluePiece4.setOnClickListener(this);
                    } else if (diceValue == 6 && bluEntered == 0) {
                        currentPlayer++;


                    } else if (diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4
                            || diceValue == 5) {

                        currentPlayer++;
                    }


                    // Blue's overshoot distance, measured from an offset of 25.
                    playerSix1 = diceValue + bluStart1 - 25;

                    playerSix2 = diceValue + bluStart2 - 25;

                    playerSix3 = diceValue + bluStart3 - 25;

                    playerSix4 = diceValue + bluStart4 - 25;


                    // For blue, the rule applies only to pawns right of column 7 on the row at
                    // boardTop + 7 cells.
                    if (playerSix1 > 6 && bluePiece1.getLeft() > cellSize * 7 && bluePiece1.getTop() == boardTop + cellSize * 7
                            || bluePiece1.getVisibility() == View.INVISIBLE) {

                        bluePiece1.setClickable(false);
                    }


                    if (playerSix2 > 6 && bluePiece2.getLeft() > cellSize * 7 && bluePiece2.getTop() == boardTop + cellSize * 7
                            || bluePiece2.getVisibility() == View.INVISIBLE) {

                        bluePiece2.setClickable(false);
                    }


                    if (playerSix3 > 6 && bluePiece3.getLeft() > cellSize * 7 && bluePiece3.getTop() == boardTop + cellSize * 7
                            || bluePiece3.getVisibility() == View.INVISIBLE) {

                        bluePiece3.setClickable(false);
                    }

                    if (playerSix4 > 6 && bluePiece4.getLeft() > cellSize * 7 && bluePiece4.getTop() == boardTop + cellSize * 7
                            || bluePiece4.getVisibility() == View.INVISIBLE) {

                        bluePiece4.setClickable(false);

                    }


                    if ((bluePiece1.isClickable() || bluePiece2.isClickable() || bluePiece3.isClickable() || bluePiece4.isClickable()) && bluEntered != 0) {
                        startGroupAnimation(3);

                        final ImageView firstEnabled = chooseClickablePiece(bluePiece1, bluePiece2, bluePiece3, bluePiece4);
                        if (firstEnabled != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onClick(firstEnabled);

                                }
                            }, 500);

                        } else if (delayed && adShowCount != 3) {

                            onClick(chooseMoveTarget(currentPlayer, bluePawnSteps1, bluePawnSteps2, bluePawnSteps3, bluOut1, bluStart1, bluStart2, bluStart3, bluStart4, bluePiece1, bluePiece2, bluePiece3, bluePiece4));

                        }
                    } else {
                        refreshAfterDelay(500);
                    }
                } else if (currentPlayer % 4 == 0) {

                    if (waitTicks == 1)
                        yellowPiece1.setOnClickListener(this);
                    if (tileLimit == 1)
                        yellowPiece2.setOnClickListener(this);
                    if (dialogCount == 1)
                        yellowPiece3.setOnClickListener(this);
                    if (clickCount == 1)
                        yellowPiece4.setOnClickListener(this);
                    if (arrayContains(blockedSquares, diceValue)) {


                        if (diceValue == 1) {
                            currentPlayer++;

                        }


                        retryCount = 1;

                        yellowPiece1.setOnClickListener(this);
                        yellowPiece2.setOnClickListener(this);
                        yellowPiece3.setOnClickListener(this);
                        yellowPiece4.setOnClickListener(this);
                    } else if (diceValue == 6 && retryCount == 0) {
                        currentPlayer++;

                    } else if (diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4
                            || diceValue == 5) {

                        currentPlayer++;
                    }


                    // Yellow's overshoot distance, measured from an offset of 38.
                    playerSix1 = diceValue + startIndex9 - 38;

                    playerSix2 = diceValue + startIndex10 - 38;

                    playerSix3 = diceValue + startIndex11 - 38;

                    playerSix4 = diceValue + startIndex12 - 38;

                    // For yellow, the rule applies only to pawns in column 7 below the row at
                    // boardTop + 6 cells.
                    if (playerSix1 > 6 && (yellowPiece1.getTop() > boardTop + cellSize * 6) && (yellowPiece1.getLeft() == cellSize * 7)
                            || yellowPiece1.getVisibility() == View.INVISIBLE) {

                        yellowPiece1.setClickable(false);
                    }


                    if (playerSix2 > 6 && (yellowPiece2.getTop() > boardTop + cellSize * 6) && (yellowPiece2.getLeft() == cellSize * 7)
                            || yellowPiece2.getVisibility() == View.INVISIBLE) {

                        yellowPiece2.setClickable(false);
                    }


                    if (playerSix3 > 6 && (yellowPiece3.getTop() > boardTop + cellSize * 6) && (yellowPiece3.getLeft() == cellSize * 7)
                            || yellowPiece3.getVisibility() == View.INVISIBLE) {

                        yellowPiece3.setClickable(false);
                    }

                    if (playerSix4 > 6 && (yellowPiece4.getTop() > boardTop + cellSize * 6) && (yellowPiece4.getLeft() == cellSize * 7)
                            || yellowPiece4.getVisibility() == View.INVISIBLE) {

                        yellowPiece4.setClickable(false);
                    }


                    if ((yellowPiece1.isClickable() || yellowPiece2.isClickable() || yellowPiece3.isClickable() || yellowPiece4.isClickable()) && retryCount != 0) {
                        startGroupAnimation(4);

                        final ImageView firstEnabled = chooseClickablePiece(yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4);
                        if (firstEnabled != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onClick(firstEnabled);

                                }
                            }, 500);

                        } else if (delayed && adShowCount != 4) {

                            onClick(chooseMoveTarget(currentPlayer, waitTicks, tileLimit, dialogCount, clickCount, startIndex9, startIndex10, startIndex11, startIndex12, yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4));

                        }
                    } else {
                        refreshAfterDelay(500);
                    }


                }

                break;
        }

        // A colour wins when all four of its pawns are invisible. This runs after every click,
        // including every pawn move. Colours are checked in the order red, green, blue, yellow, so
        // only the first match shows a dialog.
        if (redPiece1.getVisibility() == View.INVISIBLE && redPiece2.getVisibility() == View.INVISIBLE
                && redPiece3.getVisibility() == View.INVISIBLE && redPiece4.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(1);
        } else if (greenPiece1.getVisibility() == View.INVISIBLE && greenPiece2.getVisibility() == View.INVISIBLE
                && greenPiece3.getVisibility() == View.INVISIBLE && greenPiece4.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(2);
        } else if (bluePiece1.getVisibility() == View.INVISIBLE && bluePiece2.getVisibility() == View.INVISIBLE
                && bluePiece3.getVisibility() == View.INVISIBLE && bluePiece4.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(3);
        } else if (yellowPiece1.getVisibility() == View.INVISIBLE && yellowPiece2.getVisibility() == View.INVISIBLE
                && yellowPiece3.getVisibility() == View.INVISIBLE && yellowPiece4.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(4);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_game);

        loadNativeAd();
        loadInterstitialAd();

        // "vsComp" turns on computer moves for every colour except the human's.
        if (getIntent().hasExtra("vsComp")) {
            delayed = getIntent().getBooleanExtra("vsComp", false);
        }
        if (getIntent().hasExtra("numberOfPlayer")) {
            playerCount = getIntent().getIntExtra("numberOfPlayer", 4);
        }
        // With two players, red (1) and blue (3) are used. Three players use red, green and blue.
        // Any other count sets no colour.
        if (playerCount == 4) {
            hasPlayer1 = hasPlayer2 = hasPlayer3 = hasPlayer4 = true;
        } else if (playerCount == 3) {
            hasPlayer1 = hasPlayer2 = hasPlayer3 = true;
        } else if (playerCount == 2) {
            hasPlayer1 = hasPlayer3 = true;
        }
        // The human's colour index. It defaults to red (1) when the extra is absent. Computer
        // moves are skipped for this colour.
        if (getIntent().hasExtra("userPlayNum")) {
            adShowCount = getIntent().getIntExtra("userPlayNum", 3);
        } else {
            adShowCount = 1;

        }
        if (getIntent().hasExtra("p1Name")) {
            bannerText = getIntent().getStringExtra("p1Name");
        }
        // Entry values come from the saved game mode: 16 means both 1 and 6, 1 means only 1, and 6
        // means only 6.
        if (GamePrefs.getGameMode() == 16) {
            blockedSquares = new int[]{1, 6};

        } else if (GamePrefs.getGameMode() == 1) {
            blockedSquares = new int[]{1};
        } else if (GamePrefs.getGameMode() == 6) {
            blockedSquares = new int[]{6};
        }

        // The "startOn" extra is read after the saved mode, so it wins when both are present. It
        // matches "both", "1" or "6" ignoring case.
        if (getIntent().hasExtra("startOn")) {
            bannerTag = getIntent().getStringExtra("startOn");

            if (bannerTag.equalsIgnoreCase("both"))

            {
                blockedSquares = new int[]{1, 6};
            } else if (bannerTag.equalsIgnoreCase("1")) {
                blockedSquares = new int[]{1};
            } else if (bannerTag.equalsIgnoreCase("6")) {
                blockedSquares = new int[]{6};
            }
        }
        // Stored with a default of 3 when the extra is absent.
        bannerIndex = getIntent().getIntExtra("my_player", 3);
        GameToast.showClickToast();
        boardView = (CanvasBoardDraw) findViewById(R.id.custom_canvas_1);

        handler = new Handler();
        // This runs 300 ms after onCreate returns, so showDiceDialog below is called before the
        // pawns are laid out or made visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                initBoardViews();
                setupPlayerLabels();
                layoutDiceAndHand();


                // Only colours in play are shown and sent to their home positions.
                if (hasPlayer1) {
                    redPiece1.setVisibility(View.VISIBLE);
                    redPiece2.setVisibility(View.VISIBLE);
                    redPiece3.setVisibility(View.VISIBLE);
                    redPiece4.setVisibility(View.VISIBLE);
                    resetPiecePosition(redPiece1);
                    resetPiecePosition(redPiece2);
                    resetPiecePosition(redPiece3);
                    resetPiecePosition(redPiece4);
                }
                if (hasPlayer2) {
                    greenPiece1.setVisibility(View.VISIBLE);
                    greenPiece2.setVisibility(View.VISIBLE);
                    greenPiece3.setVisibility(View.VISIBLE);
                    greenPiece4.setVisibility(View.VISIBLE);
                    sendGreenHome(greenPiece1);
                    sendGreenHome(greenPiece2);
                    sendGreenHome(greenPiece3);
                    sendGreenHome(greenPiece4);
                }
                if (hasPlayer3) {
                    bluePiece1.setVisibility(View.VISIBLE);
                    bluePiece2.setVisibility(View.VISIBLE);
                    bluePiece3.setVisibility(View.VISIBLE);
                    bluePiece4.setVisibility(View.VISIBLE);
                    sendBlueHome(bluePiece1);
                    sendBlueHome(bluePiece2);
                    sendBlueHome(bluePiece3);
                    sendBlueHome(bluePiece4);
                }
                if (hasPlayer4) {
                    yellowPiece1.setVisibility(View.VISIBLE);
                    yellowPiece2.setVisibility(View.VISIBLE);
                    yellowPiece3.setVisibility(View.VISIBLE);
                    yellowPiece4.setVisibility(View.VISIBLE);
                    sendYellowHome(yellowPiece1);
                    sendYellowHome(yellowPiece2);
                    sendYellowHome(yellowPiece3);
                    sendYellowHome(yellowPiece4);
                }

                // Animations start before advancePlayer hands out the first turn.
                startAnimations();
                advancePlayer();

            }
        }, 300);

        // Shown right away, ahead of the delayed board setup above.
        showDiceDialog();


    }

}
