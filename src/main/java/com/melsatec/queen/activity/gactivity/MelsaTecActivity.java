/*
 * Runs a four-colour race game: sixteen pawn views sit in a RelativeLayout at multiples of
 * cellSize below boardTop, with int fields for each pawn's position and flags. onCreate reads
 * options, then after 300 ms lays out the board and reaches placeDice through startFirstTurn. A
 * dice tap rolls in onClick and enables movable pawns; a pawn tap releases it through
 * movePawnToCell or walks it through placePiece and animatePieceStep. Both paths end in
 * finishMove, which restacks or captures before refreshAfterDelay calls placeDice again. Fields
 * such as boardIndex and lastStartPosition carry one move at a time.
 */
package com.melsatec.queen.activity.gactivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.sound.SoundManager;
import com.melsatec.queen.sound.UiUtils;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * board screen for four colours; each piece is an ImageView, and pieces sharing a cell are shrunk
 * to 3/4 and spread by shifting margins
 *
 * Runs a Ludo game for up to four colours. Each colour has four pawn views, a "left home" flag per
 * pawn (0 = still home, 1 = on the board) and a board position per pawn. Turn order lives in
 * currentPlayer, taken modulo 4: 1 red, 2 green, 3 blue, 0 yellow.
 *
 * Board screen for four colours with four pieces each. Piece n of every colour shares the
 * playerSix field with the same number and has its own animator and its own position value below.
 *
 * Board screen that keeps one view and one position field per piece, sixteen in all, and matches
 * them by view id.
 *
 * The activity is the cursor's click listener, and turns that roll by themselves call its onClick
 * directly.
 *
 * Activity that moves ludo pieces across the board with chained view animations; the movement
 * below works in pixel coordinates relative to each piece's parent view.
 *
 * Piece positions live in sixteen int fields, four per colour, in the order red, green, blue,
 * yellow, as canChase and countPiecesAt group them.
 * redPosition1, redPosition2, redPosition3 and redPosition4 are the red pieces. greenPosition1,
 * greenPosition2, greenPosition3 and greenPosition4 are the green ones. bluePosition1 to bluePosition4 are blue and
 * yellowPosition1 to yellowPosition4 are yellow.
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener {
    /**
     * The 5 to 8 views of each colour are the finished markers: when a pawn reaches column step 6,
     * placePiece hides that pawn, makes one of these VISIBLE, sizes it to cellHalf and places it
     * near the board centre, so a colour's four markers gather on its own side of the centre.
     */
    public ImageView red8Piece;
    public ImageView green5Piece;
    public ImageView green6Piece;
    public ImageView green7Piece;
    public ImageView green8Piece;
    public ImageView blue5Piece;
    public ImageView blue6Piece;
    public ImageView blue7Piece;
    public ImageView blue8Piece;
    /**
     * Vertical pixel centre of the board, set once in initBoardViews as boardTop + boardSize / 2;
     * with boardTop 420 and boardSize 1080 it is 960.
     */
    public int boardCenterY;
    /**
     * Height in pixels that the board is centred in: GamePrefs.getBoardHeight() when that is
     * non-zero, otherwise the screen height less 50. initBoardViews subtracts boardSize from it
     * and halves the remainder to get boardTop.
     */
    public int boardHeight;
    /**
     * Top pixel offset of the board. It is added to vertical positions only, and horizontal ones
     * start at 0.
     *
     * Board geometry in pixels: every target below is a multiple of cellSize, with cell indices 0
     * to 14 on each axis, and vertical positions are offset by boardTop.
     */
    public int boardTop;
    /**
     * Side of the square board in pixels, taken from GamePrefs together with boardHeight, or else
     * from the screen width. cellSize is one fifteenth of it, so up to 14 px on the right and
     * bottom edges are covered by no cell.
     */
    public int boardSize;
    /**
     * Width of one board cell in whole pixels, boardSize / 15; 1080 gives 72. Every margin in the
     * layout, move and capture code is a multiple of it, and the stacking code shrinks pawns to
     * cellSize * 30 / 40, which is 54 px at that size.
     */
    public int cellSize;
    /**
     * Last roll, 1 to 6, written by rollDice. placePiece adds it to the start position, onClick
     * derives the homeStep values from it, and the computer's choice code (canCapture, canChase,
     * isWithinMoveRange, toRelativePosition) reads it, so it has to hold the current roll until
     * the move it drives is finished.
     */
    public int diceValue;
    public int boardColumn;
    /**
     * Out flags, one per pawn: 0 while the pawn is in its yard and 1 once onClick has released it.
     * The send*Home methods set them back to 0; onClick uses them to choose between releasing and
     * advancing, and chooseMoveTarget prefers a pawn whose flag is 0 on a release roll.
     */
    public int redOut1;
    public int redOut3;
    public CanvasBoardDraw boardView;
    public int blueKillCount;
    public int blueTurnCount;
    public int yellowSixCount;
    public int yellowKillCount;
    public int yellowTurnCount;
    /**
     * Target recomputed by placePiece with startPosition first folded past 52, and set by onClick
     * to the start cell when a pawn leaves home. resizeIfOnSpot matches a stacked pawn against it
     * as well as against lastStartPosition, so a pawn landing on a freshly entered start cell is
     * still recognised.
     */
    int alternatePosition;
    /**
     * Holds the startPosition of the latest placePiece call. resizeIfOnSpot may take 52 off it before
     * placePiece reads it again.
     */
    int lastStartPosition;
    /**
     * Which colours take part, in seat order red, green, blue, yellow; onCreate sets them from
     * playerCount (four: all, three: the first three, two: red and blue). Only the colours set
     * here are made VISIBLE and placed in their yards during setup.
     */
    boolean hasPlayer1;
    boolean hasPlayer2;
    boolean hasPlayer3;
    boolean hasPlayer4;
    /**
     * True when the "vsComp" extra asks for a game against the computer. placeDice then rolls by
     * itself for every seat except userPlayer, and onClick lets chooseMoveTarget tap a pawn for
     * colours other than the user's.
     */
    boolean vsComputer;
    /**
     * Number of seats from the "numberOfPlayer" extra; without the extra it stays 0 and no
     * hasPlayer flag is set. placeDice reads it to step currentPlayer over absent seats, and
     * setupPlayerLabels to hide their labels.
     */
    int playerCount;
    /**
     * Seat number of the human in a game against the computer, 1 when the "userPlayNum" extra is
     * missing. placeDice compares it with currentPlayer % 4, and startFirstTurn opens the game on
     * this seat.
     */
    int userPlayer;
    int[] results;
    /**
     * Main-thread Handler created in onCreate. refreshAfterDelay posts refreshRunnable on it and
     * refreshRunnable removes its own pending posts from it, so both rely on this one instance
     * existing before the first refresh.
     */
    Handler handler;
    TextView player1Label;
    TextView player2Label;
    TextView player3Label;
    TextView player4Label;
    public int redStartIndex;
    public int greenStartIndex;
    public int blueStartIndex;
    public int yellowStartIndex;
    public int redHomeIndex;
    public int yellowHomeIndex;
    public int redSixCount;
    public int redKillCount;
    public int redTurnCount;
    public int greenSixCount;
    public int greenKillCount;
    public int greenTurnCount;
    public int blueSixCount;
    /**
     * The view with id roll: it is the dice when tapped and the turn cursor when placeDice moves
     * it to a seat corner. Its clickable flag is what stops a second roll, since onClick clears it
     * on a roll and placeDice sets it again.
     */
    public ImageView diceView;
    /**
     * Column flags set by markEnteredColumn the first time a pawn is placed in its home column.
     * placePiece reads the green, blue and yellow ones through hasEnteredColumn to tell a pawn
     * that is still on its first lap, and so must keep walking, from one already in the column.
     */
    private boolean red1EnteredColumn;
    private boolean red2EnteredColumn;
    private boolean red3EnteredColumn;
    private boolean red4EnteredColumn;
    private boolean green1EnteredColumn;
    private boolean green2EnteredColumn;
    private boolean green3EnteredColumn;
    private boolean green4EnteredColumn;
    private boolean blue1EnteredColumn;
    private boolean blue2EnteredColumn;
    private boolean blue3EnteredColumn;
    private boolean blue4EnteredColumn;
    private boolean yellow1EnteredColumn;
    private boolean yellow2EnteredColumn;
    private boolean yellow3EnteredColumn;
    private boolean yellow4EnteredColumn;
    private boolean moveInProgress;
    private boolean turnSkipped;
    private boolean gameOver;
    /**
     * Becomes true in showTurnIndicator once a turn begins with diceValue other than 1; the very
     * first call, with diceValue still 0, already sets it.
     */
    private boolean hasRolled;
    /**
     * Name from the "p1Name" extra; showWinnerDialog names this player as the winner whenever the
     * finishing colour is not myPlayer.
     */
    private String player1Name;
    /**
     * Seat the user counts as for ranking, from the "my_player" extra with 3 as default;
     * showWinnerDialog compares it with the finishing colour to choose between a rank gain and a
     * rank loss.
     */
    private int myPlayer;
    /**
     * Value of the "startOn" extra. A non-empty value makes back open showExitDialog instead of
     * the double-press exit, and "both", "1" or "6" also override the entry rolls taken from
     * GamePrefs.
     */
    private String startOn;
    /**
     * Ads: nativeAd is shown in adDialog once it loads, and interstitialAd is preloaded in
     * onCreate and shown on exit or after the winner dialog when it has loaded.
     */
    private NativeAd nativeAd;
    private Dialog adDialog;
    private InterstitialAd interstitialAd;
    /**
     * Rotation animators, one per pawn from red 1 to yellow 4, built in startAnimations.
     * startGroupAnimation starts those of a colour's tappable pawns and disableAllPawns ends all
     * sixteen, so startAnimations must have run before the first tap or refresh.
     */
    private ObjectAnimator pieceAnimator1;
    private ObjectAnimator pieceAnimator2;
    private ObjectAnimator pieceAnimator3;
    private ObjectAnimator pieceAnimator4;
    private ObjectAnimator pieceAnimator5;
    private ObjectAnimator pieceAnimator6;
    private ObjectAnimator pieceAnimator7;
    private ObjectAnimator pieceAnimator8;
    private ObjectAnimator pieceAnimator9;
    private ObjectAnimator pieceAnimator10;
    private ObjectAnimator pieceAnimator11;
    private ObjectAnimator pieceAnimator12;
    private ObjectAnimator pieceAnimator13;
    private ObjectAnimator pieceAnimator14;
    private ObjectAnimator pieceAnimator15;
    private ObjectAnimator pieceAnimator16;
    /**
     * Five-step scale pulse of the dice, built in startAnimations. placeDice starts it when the
     * dice becomes tappable and onClick ends it on the roll, which also fires its end listener
     * that eases the dice back to full size.
     */
    private AnimatorSet blinkAnimator;
    // Pawn Flags:
    private boolean red1Stacked;
    /**
     * Stacked flags, from red1Stacked down to yellow4Stacked: true while the pawn is drawn at 3/4
     * size in a shared cell. markPawnStacked sets them, clearPawnStacked clears them,
     * isPawnStacked reads them, and resizeIfOnSpot acts only on a pawn whose flag is set.
     */
    private boolean red2Stacked;
    private boolean red3Stacked;
    private boolean red4Stacked;
    private boolean green1Stacked;
    private boolean green2Stacked;
    private boolean green3Stacked;
    private boolean green4Stacked;
    private boolean blue1Stacked;
    // Pawn Coordinates:
    public ImageView redPiece1;
    /**
     * With redPiece1 above, the sixteen pawn views found by id in initBoardViews. Some methods
     * identify a pawn by reference to these fields and others by its view id, so each field must
     * hold the view whose id matches its colour and number.
     */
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
     * The view with id hand: placed at the board centre by layoutDiceAndHand, tinted to the seat
     * colour and bounced by showTurnIndicator, and hidden again by onClick as soon as the dice is
     * rolled.
     */
    public ImageView centerImage;
    /**
     * Together with red5Piece to red7Piece below, further finished markers; each one is shown only
     * by placePiece's step-6 branch for the pawn with the matching number.
     */
    public ImageView yellow5Piece;
    public ImageView yellow6Piece;
    public ImageView yellow7Piece;
    public ImageView yellow8Piece;
    public ImageView red5Piece;
    public ImageView red6Piece;
    public ImageView red7Piece;
    /**
     * Board positions of the sixteen pawns. Each starts at its own negative value (-1 to -16)
     * until the pawn leaves home. On entry it becomes the colour's start cell: red 1, green 14,
     * blue 27, yellow 40, each 13 after the previous colour.
     *
     * Each of these sixteen values starts at its own negative number, -1 to -16, so no two are
     * equal at the start. The finish branches for green, blue and yellow put the value back to
     * that number. In piecesAtPosition, redPosition1, redPosition2, redPosition3 and redPosition4 go
     * with redPiece1-4. greenPosition1, greenPosition2, greenPosition3 and greenPosition4 go with
     * greenPiece1-4, bluePosition1-4 with bluePiece1-4, and yellowPosition1-4 with yellowPiece1-4.
     *
     * Every piece starts at its own negative value, -1 to -16. No two pieces compare equal, and no
     * position of 0 or more matches any of them until pieces are moved.
     *
     * Each pawn code starts at its own negative value, -1 to -16 in blocks of four per colour (red,
     * green, blue, yellow). stackSameColorPieces compares against these codes, and the send*Home methods
     * write the same values back, so the numbers must stay distinct and match those methods.
     */
    // board positions of the sixteen pieces; negative values mean the piece is still at home
    // Board position of each piece, initialised to distinct negative values.
    public int redPosition1 = -1;
    public int redPosition2 = -2;
    public int redPosition3 = -3;
    public int redPosition4 = -4;
    public int greenPosition1 = -5;
    public int greenPosition2 = -6;
    public int greenPosition3 = -7;
    public int greenPosition4 = -8;
    // Pawn Starting Location Numbers:
    public int bluePosition1 = -9;
    public int bluePosition2 = -10;
    public int bluePosition3 = -11;
    public int bluePosition4 = -12;
    public int yellowPosition1 = -13;
    public int yellowPosition2 = -14;
    public int yellowPosition3 = -15;
    public int yellowPosition4 = -16;
    public int redOutCount = 0;
    public int greenOutCount = 0;
    public int blueOutCount = 0;
    public int yellowOutCount = 0;
    public int finishedCount = 0;
    /**
     * the eight squares where tryMovePiece stacks pieces instead of checking who is there;
     * tryMovePiece reads exactly eight entries
     */
    // squares checked against the landing square when choosing a piece to move
    int[] safeSquares = new int[]{1, 9, 14, 22, 27, 35, 40, 48};
    /**
     * Walk cursor: animatePieceMove loads it with the pawn's old position and each step adds one
     * until it equals the target; moveToCell writes the folded value back when the cursor passes
     * 52. There is a single cursor, so only one walk may run at a time.
     */
    int boardIndex = 0;
    /**
     * True for 2 s after a first back press when no startOn extra is set; a second press inside
     * that window leaves the activity.
     */
    boolean backPressedOnce = false;

    /**
     * Computer's pick among one colour's four pawns, called by chooseMoveTarget. The tappable ones
     * are passed, with their positions and out flags in the same order, to pickBestOfFour,
     * pickBestOfThree or pickBestOfTwo, and a lone tappable pawn is returned as it is. The answer
     * is kept in piece3, so with no tappable pawn piece3 itself comes back.
     */
    private ImageView choosePieceAmongFour(int out0, int out1, int out2, int out3,
                                           int position0, int position1, int position2, int position3,
                                           ImageView piece0, ImageView piece1, ImageView piece2, ImageView piece3) {
        if (isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            // pickBestOfFour is the only helper not given the out flags
            piece3 = pickBestOfFour(piece0, piece1, piece2, piece3, position0, position1, position2, position3);
        } else if (isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            // Any three tappable: the fourth is left out and the others keep their board order,
            // which decides who is tried first in the ordered tests of pickBestOfThree, where
            // piece2 is tested before piece3.
            piece3 = pickBestOfThree(piece0, piece1, piece2, position0, position1, position2, out0, out1, out2);
        } else if (isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfThree(piece0, piece1, piece3, position0, position1, position3, out0, out1, out3);
        } else if (isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfThree(piece0, piece2, piece3, position0, position2, position3, out0, out2, out3);
        } else if (!isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfThree(piece1, piece2, piece3, position1, position2, position3, out1, out2, out3);
        } else if (isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            // Any two tappable go to pickBestOfTwo, again in board order, with their own positions
            // and out flags.
            piece3 = pickBestOfTwo(piece0, piece1, position0, position1, out0, out1);
        } else if (isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece0, piece2, position0, position2, out0, out2);
        } else if (isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece0, piece3, position0, position3, out0, out3);
        } else if (!isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece1, piece2, position1, position2, out1, out2);
        } else if (!isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece1, piece3, position1, position3, out1, out3);
        } else if (!isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece2, piece3, position2, position3, out2, out3);
        } else if (isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            // One tappable pawn needs no scoring and is returned as it is.
            piece3 = piece0;
        } else if (!isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            piece3 = piece1;
        } else if (!isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            piece3 = piece2;
        } else if (!isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            // only piece3 is tappable, it is kept
        }
        // Returning piece3 rather than null means the caller always gets a view back, and onClick
        // then taps whatever comes back.
        return piece3;
    }

    /**
     * returns the first of piece0, piece1, piece2, piece3, in that order, whose out flag is 0 and which is
     * clickable, so piece0 wins when several qualify; null when none does
     */
    private ImageView chooseClickablePiece(int out0, int out1, int out2, int out3,
                                           ImageView piece0, ImageView piece1, ImageView piece2, ImageView piece3) {
        if (out0 == 0 && piece0.isClickable()) {
            return piece0;
        } else if (out1 == 0 && piece1.isClickable()) {
            return piece1;
        } else if (out2 == 0 && piece2.isClickable()) {
            return piece2;
        } else if (out3 == 0 && piece3.isClickable()) {
            return piece3;
        } else {
            return null;
        }
    }

    /**
     * Returns the single tappable pawn when exactly one of the four is visible and clickable,
     * otherwise null, including when none is. onClick taps a non-null result by itself 500 ms
     * after the roll so the player does not have to.
     */
    private ImageView pickLoneTappablePiece(ImageView piece0, ImageView piece1, ImageView piece2, ImageView piece3) {
        ImageView result = null;
        if (isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            result = piece0;
        } else if (!isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            result = piece1;
        } else if (!isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            result = piece2;
        } else if (!isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            result = piece3;
        }
        return result;
    }

    /**
     * Hands the turn on; in this class only refreshAfterDelay posts it, always on the handler
     * field.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // removing pending posts of this runnable first collapses several queued
            // refreshAfterDelay calls into a single placeDice
            handler.removeCallbacks(refreshRunnable);
            placeDice();
        }
    };

    /**
     * Re-lays the pawns that stay on a cell when target leaves it; placePiece passes the old cell.
     * Every pawn with that position except target is gathered, then four or more go to
     * layoutFourPieces, three or two to the matching layout, and a lone one to resizeIfOnSpot so
     * it can return to full size. Only the first four gathered are laid out.
     */
    private void layoutPiecesOnCell(int position, ImageView target, int count) {
        ArrayList pieces = new ArrayList();

        // red pieces are collected whenever they sit on position, the other colours only when
        // isInHomeColumn is false for them
        if (redPosition1 == position) {
            if (!(redPiece1 == target)) {
                pieces.add(redPiece1);
            }
        }
        if (redPosition2 == position) {
            if (!(redPiece2 == target)) {
                pieces.add(redPiece2);
            }
        }
        if (redPosition3 == position) {
            if (!(redPiece3 == target)) {
                pieces.add(redPiece3);
            }
        }
        if (redPosition4 == position) {
            if (!(redPiece4 == target)) {
                pieces.add(redPiece4);
            }
        }
        if (greenPosition1 == position) {
            if (!(isInHomeColumn(greenPosition1, greenPiece1))) {
                if (!(greenPiece1 == target)) {
                    pieces.add(greenPiece1);
                }
            }
        }
        if (greenPosition2 == position) {
            if (!(isInHomeColumn(greenPosition2, greenPiece2))) {
                if (!(greenPiece2 == target)) {
                    pieces.add(greenPiece2);
                }
            }
        }
        if (greenPosition3 == position) {
            if (!(isInHomeColumn(greenPosition3, greenPiece3))) {
                if (!(greenPiece3 == target)) {
                    pieces.add(greenPiece3);
                }
            }
        }
        if (greenPosition4 == position) {
            if (!(isInHomeColumn(greenPosition4, greenPiece4))) {
                if (!(greenPiece4 == target)) {
                    pieces.add(greenPiece4);
                }
            }
        }
        if (bluePosition1 == position) {
            if (!(isInHomeColumn(bluePosition1, bluePiece1))) {
                if (!(bluePiece1 == target)) {
                    pieces.add(bluePiece1);
                }
            }
        }
        if (bluePosition2 == position) {
            if (!(isInHomeColumn(bluePosition2, bluePiece2))) {
                if (!(bluePiece2 == target)) {
                    pieces.add(bluePiece2);
                }
            }
        }
        if (bluePosition3 == position) {
            if (!(isInHomeColumn(bluePosition3, bluePiece3))) {
                if (!(bluePiece3 == target)) {
                    pieces.add(bluePiece3);
                }
            }
        }
        if (bluePosition4 == position) {
            if (!(isInHomeColumn(bluePosition4, bluePiece4))) {
                if (!(bluePiece4 == target)) {
                    pieces.add(bluePiece4);
                }
            }
        }
        if (yellowPosition1 == position) {
            if (!(isInHomeColumn(yellowPosition1, yellowPiece1))) {
                if (!(yellowPiece1 == target)) {
                    pieces.add(yellowPiece1);
                }
            }
        }
        if (yellowPosition2 == position) {
            if (!(isInHomeColumn(yellowPosition2, yellowPiece2))) {
                if (!(yellowPiece2 == target)) {
                    pieces.add(yellowPiece2);
                }
            }
        }
        if (yellowPosition3 == position) {
            if (!(isInHomeColumn(yellowPosition3, yellowPiece3))) {
                if (!(yellowPiece3 == target)) {
                    pieces.add(yellowPiece3);
                }
            }
        }
        if (yellowPosition4 == position) {
            if (!(isInHomeColumn(yellowPosition4, yellowPiece4))) {
                if (!(yellowPiece4 == target)) {
                    pieces.add(yellowPiece4);
                }
            }
        }
        // List order decides the slots: the first pawn gathered keeps the cell origin and later
        // ones get the shifted corners. For red 1 and green 2 left on cell 9, red 1 stays top-left
        // and green 2 takes the lower-right corner.
        if (pieces.size() >= 4) {
            layoutFourPieces((ImageView) pieces.get(0),
                    (ImageView) pieces.get(1),
                    (ImageView) pieces.get(2),
                    (ImageView) pieces.get(3), position);
        } else if (pieces.size() == 3) {
            layoutThreePieces((ImageView) pieces.get(0),
                    (ImageView) pieces.get(1),
                    (ImageView) pieces.get(2),
                    position);
        } else if (pieces.size() == 2) {
            layoutTwoPieces((ImageView) pieces.get(0),
                    (ImageView) pieces.get(1),
                    position);
        } else if (pieces.size() == 1) {
            // A pawn now alone is restored only if its stacked flag is set and the cell matches
            // lastStartPosition or alternatePosition, as resizeIfOnSpot requires.
            resizeIfOnSpot((ImageView) pieces.get(0), position);
        }
    }

    // shrinks both pieces to 3/4 of a cell and shifts the second one to the opposite corner
    private void stackTwoPieces(ImageView target, ImageView secondary) {
        markPawnStacked(target);
        markPawnStacked(secondary);
        // Worked size: cellSize 72 gives 72 * 30 / 40 = 54, and the second pawn moves 72 - 54 = 18
        // px, a quarter cell, right and down, so the two overlap on a diagonal inside one cell.
        target.getLayoutParams().height = cellSize * 30 / 40;
        target.getLayoutParams().width = cellSize * 30 / 40;
        secondary.getLayoutParams().height = cellSize * 30 / 40;
        secondary.getLayoutParams().width = cellSize * 30 / 40;
        // setLayoutParams with the same object makes the new size take effect; secondary gets its
        // own call below after its margins change.
        target.setLayoutParams(target.getLayoutParams());
        RelativeLayout.LayoutParams secondaryParams = (RelativeLayout.LayoutParams) secondary
                .getLayoutParams();
        // The shift is added to the margins the pawn already has, so it assumes secondary stands
        // at the cell origin; a second call without a reset pushes it another quarter cell.
        secondaryParams.leftMargin += cellSize - cellSize * 30 / 40;
        secondaryParams.topMargin += cellSize - cellSize * 30 / 40;
        secondary.setLayoutParams(secondaryParams);
    }

    /**
     * Same two-pawn layout as stackTwoPieces, but each pawn first goes through resizeIfOnSpot,
     * which returns a pawn still flagged stacked to full size at its cell when position matches
     * lastStartPosition or alternatePosition. That puts its margins back at the cell origin, so
     * the shift below does not pile onto an earlier one.
     */
    private void layoutTwoPieces(ImageView first, ImageView second, int position) {
        resizeIfOnSpot(first, position);
        resizeIfOnSpot(second, position);
        markPawnStacked(first);
        markPawnStacked(second);
        first.getLayoutParams().height = cellSize * 30 / 40;
        first.getLayoutParams().width = cellSize * 30 / 40;
        second.getLayoutParams().height = cellSize * 30 / 40;
        second.getLayoutParams().width = cellSize * 30 / 40;
        first.setLayoutParams(first.getLayoutParams());
        RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) second
                .getLayoutParams();
        secondParams.leftMargin += cellSize - cellSize * 30 / 40;
        secondParams.topMargin += cellSize - cellSize * 30 / 40;
        second.setLayoutParams(secondParams);
    }

    /**
     * three-way split, e.g. with cellSize 40: first stays at the origin, third moves 10 right, second moves 5
     * right and 10 down
     */
    private void layoutThreePieces(ImageView first, ImageView second, ImageView third, int position) {
        // Each pawn is first put back at the cell origin where resizeIfOnSpot allows it, so the
        // added shifts below start from the origin; all three are then flagged stacked.
        resizeIfOnSpot(first, position);
        resizeIfOnSpot(second, position);
        resizeIfOnSpot(third, position);
        markPawnStacked(first);
        markPawnStacked(second);
        markPawnStacked(third);
        first.getLayoutParams().height = cellSize * 30 / 40;
        first.getLayoutParams().width = cellSize * 30 / 40;
        second.getLayoutParams().height = cellSize * 30 / 40;
        second.getLayoutParams().width = cellSize * 30 / 40;
        third.getLayoutParams().height = cellSize * 30 / 40;
        third.getLayoutParams().width = cellSize * 30 / 40;
        first.setLayoutParams(first.getLayoutParams());
        RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) second
                .getLayoutParams();
        // 35/40 leaves an eighth-cell shift, 5 for cellSize 40, so second sits between first and third
        // horizontally
        secondParams.leftMargin += cellSize - cellSize * 35 / 40;
        secondParams.topMargin += cellSize - cellSize * 30 / 40;
        second.setLayoutParams(secondParams);
        RelativeLayout.LayoutParams thirdParams = (RelativeLayout.LayoutParams) third
                .getLayoutParams();
        // third keeps its top margin and shares first's row, moved a quarter cell right.
        thirdParams.leftMargin += cellSize - cellSize * 30 / 40;
        third.setLayoutParams(thirdParams);
    }

    /**
     * four corners, e.g. with cellSize 40: first stays at the origin, third moves 10 right, fourth 10 down, second
     * 10 right and 10 down
     */
    private void layoutFourPieces(ImageView first, ImageView second, ImageView third, ImageView fourth, int position) {
        // As with three pawns, each one is reset where resizeIfOnSpot allows before all four are
        // flagged and shrunk, so the quarter-cell shifts start from the cell origin.
        resizeIfOnSpot(first, position);
        resizeIfOnSpot(second, position);
        resizeIfOnSpot(third, position);
        resizeIfOnSpot(fourth, position);
        markPawnStacked(first);
        markPawnStacked(second);
        markPawnStacked(third);
        markPawnStacked(fourth);

        first.getLayoutParams().height = cellSize * 30 / 40;
        first.getLayoutParams().width = cellSize * 30 / 40;
        second.getLayoutParams().height = cellSize * 30 / 40;
        second.getLayoutParams().width = cellSize * 30 / 40;
        third.getLayoutParams().height = cellSize * 30 / 40;
        third.getLayoutParams().width = cellSize * 30 / 40;
        fourth.getLayoutParams().height = cellSize * 30 / 40;
        fourth.getLayoutParams().width = cellSize * 30 / 40;
        first.setLayoutParams(first.getLayoutParams());
        RelativeLayout.LayoutParams fourthParams = (RelativeLayout.LayoutParams) fourth
                .getLayoutParams();
        fourthParams.topMargin += cellSize - cellSize * 30 / 40;
        fourth.setLayoutParams(fourthParams);
        RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) second
                .getLayoutParams();
        secondParams.leftMargin += cellSize - cellSize * 30 / 40;
        secondParams.topMargin += cellSize - cellSize * 30 / 40;
        second.setLayoutParams(secondParams);
        RelativeLayout.LayoutParams thirdParams = (RelativeLayout.LayoutParams) third
                .getLayoutParams();
        thirdParams.leftMargin += cellSize - cellSize * 30 / 40;
        third.setLayoutParams(thirdParams);
    }

    /**
     * Shows a loaded native ad in a title-less dialog 90% of the screen wide. It cannot be
     * cancelled by back or an outside tap, so only the no-thanks button or a click on the ad
     * closes it. Nothing is shown once the activity is finishing, since a dialog needs a live
     * window.
     */
    private void showNativeAdDialog(NativeAd ad) {
        if (!isFinishing()) {

            adDialog = new Dialog(this);
            adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Width is computed from the display now but applied only after show, when the dialog
            // window exists.
            int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            adDialog.setContentView(com.melsatec.queen.R.layout.dialog_native_ad);
            ImageView ad_big_image = adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_big_image1);
            ImageView ad_small_image = adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_small_image1);
            LinearLayout adChoice_layout = adDialog
                    .findViewById(com.melsatec.queen.R.id.adCoice1);
            TextView ad_title = adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_title1);
            TextView ad_body = adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_message1);
            Button callToActionButton = adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_btn1);
            Button noThanks = adDialog
                    .findViewById(com.melsatec.queen.R.id.id_not_btn);
            RelativeLayout adLayout = adDialog
                    .findViewById(com.melsatec.queen.R.id.fan_ad1);

            // initiate data for viewing
            ad_title.setText(ad.getAdTitle());
            ad_body.setText(ad.getAdBody());

            // populate ChoicesView (Ad Choices icon button)
            adChoice_layout.removeAllViews();
            // The AdChoices control is rebuilt into an emptied container, so showing the dialog a
            // second time does not add a second control.
            AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
            adChoice_layout.addView(adChoicesView);

            // download & show adIcon
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), ad_small_image);

            // download & show adImage
            NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), ad_big_image);

            // set call-to-action text
            callToActionButton.setText(ad.getAdCallToAction());

            // registerViewForInteraction
            List<View> clickableView = new ArrayList<>();
            clickableView.add(ad_title);
            clickableView.add(ad_body);
            clickableView.add(ad_small_image);
            clickableView.add(ad_big_image);
            clickableView.add(callToActionButton);
            // Registers these five views for ad clicks inside adLayout; the no-thanks button is
            // kept out of the list so its tap only closes the dialog.
            ad.registerViewForInteraction(adLayout, clickableView);

            // adDialog stays referenced after dismissal, so the click callback in loadNativeAd can
            // also test and close it.
            noThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            adDialog.setCancelable(false);
            adDialog.show();
            // Set after show(), so this width overrides the size the layout gave the window, while
            // the height follows the content.
            adDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Used by canChase: tells whether a pawn standing on square lies 0 to 6 cells past position +
     * diceValue, the cell the moving pawn would reach. From position 47 upward that window can run
     * past cell 52, so squares of 46 or below are measured from the landing cell less 52.
     */
    private boolean isWithinMoveRange(int square, int position) {
        boolean inRange = false;
        // a square of 0 or below is never in range
        if (square >= 1) {
            if (position < 47) {
                // accepted squares lie 0 to 6 steps past position + diceValue, e.g.
                // position 10 and diceValue 3 accept square 13 to 19
                inRange = square <= position || square - (diceValue + position) < 0
                        || square - (diceValue + position) >= 7 ? false : true;
            } else if (square <= 46 && position > 46) {
                // a square of 46 or below lies past square 52, so the window is counted from
                // position + diceValue - 52, e.g. position 48 and diceValue 2 accept
                // square 1 to 4
                if ((square < 6 || position > 46)
                        && square - (diceValue + position - 52) >= 0
                        && square - (diceValue + position - 52) < 7) {
                    inRange = true;
                }
            } else {
                // a square of 47 or more is left for this branch:
                // from position 47 upward the same 0 to 6 window applies without the square
                // > position test, e.g. position 48 with diceValue 5 accepts 53 to 59
                inRange = square - (diceValue + position) < 0
                        || square - (diceValue + position) >= 7 ? false : true;
            }
        }
        return inRange;
    }

    /**
     * like layoutPiecesOnCell but target is collected too when it sits on position; red always
     * counts, the other colours only when isInHomeColumn is false
     */
    private void arrangePiecesAtCell(int position, ImageView target, int count) {
        ArrayList pieces = new ArrayList();

        if (redPosition1 == position) {
            pieces.add(redPiece1);
        }
        if (redPosition2 == position) {
            pieces.add(redPiece2);
        }
        if (redPosition3 == position) {
            pieces.add(redPiece3);
        }
        if (redPosition4 == position) {
            pieces.add(redPiece4);
        }
        if (greenPosition1 == position) {
            if (!(isInHomeColumn(greenPosition1, greenPiece1))) {
                pieces.add(greenPiece1);
            }
        }
        if (greenPosition2 == position) {
            if (!(isInHomeColumn(greenPosition2, greenPiece2))) {
                pieces.add(greenPiece2);
            }
        }
        if (greenPosition3 == position) {
            if (!(isInHomeColumn(greenPosition3, greenPiece3))) {
                pieces.add(greenPiece3);
            }
        }
        if (greenPosition4 == position) {
            if (!(isInHomeColumn(greenPosition4, greenPiece4))) {
                pieces.add(greenPiece4);
            }
        }
        if (bluePosition1 == position) {
            if (!(isInHomeColumn(bluePosition1, bluePiece1))) {
                pieces.add(bluePiece1);
            }
        }
        if (bluePosition2 == position) {
            if (!(isInHomeColumn(bluePosition2, bluePiece2))) {
                pieces.add(bluePiece2);
            }
        }
        if (bluePosition3 == position) {
            if (!(isInHomeColumn(bluePosition3, bluePiece3))) {
                pieces.add(bluePiece3);
            }
        }
        if (bluePosition4 == position) {
            if (!(isInHomeColumn(bluePosition4, bluePiece4))) {
                pieces.add(bluePiece4);
            }
        }
        if (yellowPosition1 == position) {
            if (!(isInHomeColumn(yellowPosition1, yellowPiece1))) {
                pieces.add(yellowPiece1);
            }
        }
        if (yellowPosition2 == position) {
            if (!(isInHomeColumn(yellowPosition2, yellowPiece2))) {
                pieces.add(yellowPiece2);
            }
        }
        if (yellowPosition3 == position) {
            if (!(isInHomeColumn(yellowPosition3, yellowPiece3))) {
                pieces.add(yellowPiece3);
            }
        }
        if (yellowPosition4 == position) {
            if (!(isInHomeColumn(yellowPosition4, yellowPiece4))) {
                pieces.add(yellowPiece4);
            }
        }
        // Two pawns go straight to stackTwoPieces without the resizeIfOnSpot reset the other sizes
        // get, and a single pawn passes target, not the gathered pawn, to resizeIfOnSpot.
        if (pieces.size() > 3) {
            layoutFourPieces((ImageView) pieces.get(0),
                    (ImageView) pieces.get(1),
                    (ImageView) pieces.get(2),
                    (ImageView) pieces.get(3), position);
        } else if (pieces.size() == 3) {
            layoutThreePieces((ImageView) pieces.get(0),
                    (ImageView) pieces.get(1),
                    (ImageView) pieces.get(2),
                    position);
        } else if (pieces.size() == 2) {
            stackTwoPieces((ImageView) pieces.get(0),
                    (ImageView) pieces.get(1));
        } else if (pieces.size() == 1) {
            resizeIfOnSpot(target, position);
        }
    }

    /**
     * Ends a move, or a turn with nothing to move: all pawns stop taking taps and stop spinning,
     * then placeDice runs after delay ms. Callers pass 300 after a move, 500 when a roll leaves
     * nothing to move, and 30 after a capture animation.
     */
    private void refreshAfterDelay(int delay) {

        // pawns are disabled before posting, so no tap is taken during the delay; placeDice runs
        // after delay milliseconds on the handler's thread
        this.disableAllPawns();
        // Posts refreshRunnable rather than calling placeDice directly, so that when it runs it
        // can drop any other queued copy and placeDice runs once.
        handler.postDelayed(refreshRunnable, delay);
    }

    /**
     * Decides whether a pawn that has just reached position may stay there without capturing. On a
     * safeSquares cell it arranges every pawn there and returns true. Elsewhere fewer than two
     * pawns give true, and two or more give true only when hasSameColorNeighbor agrees, in which
     * case the colour's pawns are restacked. finishMove reads false as a capture.
     */
    private boolean tryMovePiece(ImageView target, int position) {
        boolean isSafe = false;
        // check is safe place
        for (int i = 0; i < 8; i++) {
            // safeSquares holds each colour's start cell (1, 14, 27, 40) and the cells 9, 22, 35
            // and 48; pawns of any colours may share these cells without capturing.
            if (position == safeSquares[i]) {
                arrangePiecesAtCell(position, target,
                        countPiecesAt(position));

                isSafe = true;
                break;
            }
        }


        if (!isSafe) {
            // countPiecesAt includes the mover, because finishMove runs after onClick has stored
            // its new position, so a count of 2 means one other pawn. Yard codes are distinct
            // negatives and never add to a track cell's count.
            int count = countPiecesAt(position);
            // two or more tokens off a safe square allow the move only when hasSameColorNeighbor
            // agrees, and only then is stackSameColorPieces called
            if (count >= 2) {
                isSafe = hasSameColorNeighbor(target, position);
                if (isSafe) {
                    stackSameColorPieces(target, position);
                }
            } else if (count < 2) {
                isSafe = true;
            }

        }
        // On false, finishMove calls clearTargetPieces when more than one pawn is on the cell; on
        // true it only refreshes.
        return isSafe;
    }

    /**
     * homeStep1-4 is tested for piece 1-4 of whichever colour is moving. placePiece swaps a piece
     * for its finished marker only when that value is 6.
     */
    public int homeStep1;
    public int homeStep2;
    public int homeStep3;
    public int homeStep4;
    // step reached along the home column
    public int homeStep;
    /**
     * Half a cell in pixels, cellSize / 2; finished markers are this size and their offsets from
     * the board centre are built from it.
     */
    public int cellHalf;
    /**
     * Turn counter read modulo 4. onClick adds one when a roll passes the turn, placeDice adds one
     * more to skip an absent seat, and a pawn reaching the centre sets it back to activePlayer so
     * the same seat rolls again.
     */
    public int currentPlayer;
    /**
     * currentPlayer as it stood when the dice was tapped; placePiece restores currentPlayer from
     * it when a pawn finishes, undoing any increment onClick has already made for that roll.
     */
    public int activePlayer;

    /**
     * Moves pawn diceValue cells on from startPosition and returns the target. Red targets are never
     * wrapped, so red returns values above 51 once in its column, for example 57 at the centre.
     * Green, blue and yellow targets above 52 come back less 52: startPosition 50 with diceValue 4
     * returns 2. Targets up to each colour's threshold (51 red, 12 green, 25 blue, 38 yellow) are
     * animated along the track. Past it, the pawn is placed straight on column step 1-5 or, at
     * step 6, swapped for its marker.
     */
    private int placePiece(int startPosition, ImageView pawn) {

        // params is changed only in the column branches; track moves go through animatePieceMove
        // and moveToCell, which change the same LayoutParams object themselves.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pawn
                .getLayoutParams();

        // alternatePosition is the target worked out after first taking startPosition back into range.
        // startPosition 55 with diceValue 3 gives 6 here, while resolvedTarget below is 58 before any
        // wrapping.
        lastStartPosition = startPosition;
        if (startPosition > 52) {
            alternatePosition = diceValue + startPosition - 52;
        } else {
            alternatePosition = diceValue + startPosition;
        }
        // Unfolded target; red's is never folded, so red values 52 to 57 stand for column steps 1
        // to 6.
        int resolvedTarget = diceValue + startPosition;
        // resizeIfOnSpot runs before the stack count because it can take 52 off lastStartPosition.
        // countPiecesAt and layoutPiecesOnCell then use that value.
        resizeIfOnSpot(pawn, resolvedTarget);

        // This is counted with lastStartPosition, the cell the pawn starts from, not the target, so
        // the pieces laid out again are those on the cell being left.
        int stackedCount = countPiecesAt(lastStartPosition);
        layoutPiecesOnCell(lastStartPosition, pawn, stackedCount);

        // Colour is taken from the view id, so only the sixteen pawn ids reach the branches below;
        // for any other view the method just returns the target.
        int pawnId = pawn.getId();
        if ((pawnId == R.id.green1 || pawnId == R.id.green2
                || pawnId == R.id.green3 || pawnId == R.id.green4)
                || (pawnId == R.id.blue1 || pawnId == R.id.blue2
                || pawnId == R.id.blue3 || pawnId == R.id.blue4)
                || (pawnId == R.id.yellow1 || pawnId == R.id.yellow2
                || pawnId == R.id.yellow3 || pawnId == R.id.yellow4)) {
            // non-red pieces wrap around the 52-cell track
            if (resolvedTarget > 52) {
                // Example: green on 50 rolling 4 gives 54, folded to 2; the walk then crosses cell
                // 52 and moveToCell folds its cursor the same way.
                resolvedTarget = resolvedTarget - 52;

            }
        }
        // Red has no hasEnteredColumn test, so any target above 51 enters the column. startPosition 49
        // with diceValue 5 gives 54, which is step 3.
        if (pawnId == R.id.red1 || pawnId == R.id.red2 || pawnId == R.id.red3
                || pawnId == R.id.red4) {
            homeStep = resolvedTarget - 51;
            // Red enters its column as soon as the target passes 51, since red's start cell 1
            // follows cell 52 and red values are never folded. onClick has made a red pawn
            // unclickable when its step would pass 6, so cases 1 to 6 cover the taps that get
            // here.
            if (resolvedTarget > 51) {
                switch (homeStep) {
                    case 1:

                        // Column steps 1 to 5 run right along row 7 from column 1 to column 5,
                        // toward the centre.
                        params.leftMargin = cellSize;
                        params.topMargin = boardTop + 7 * cellSize;
                        break;
                    case 2:
                        params.leftMargin = cellSize * 2;
                        params.topMargin = boardTop + 7 * cellSize;
                        break;
                    case 3:
                        params.leftMargin = cellSize * 3;
                        params.topMargin = boardTop + 7 * cellSize;
                        break;
                    case 4:
                        params.leftMargin = cellSize * 4;
                        params.topMargin = boardTop + 7 * cellSize;
                        break;
                    case 5:
                        params.leftMargin = cellSize * 5;
                        params.topMargin = boardTop + 7 * cellSize;
                        break;

                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (homeStep1 == 6 && pawnId == R.id.red1) {

                            // homeStep1 to homeStep4 were set by onClick for this roll; testing
                            // pawnId as well means only the tapped pawn's own marker is shown,
                            // even when another red pawn's step is also 6.
                            redPiece1.setVisibility(View.INVISIBLE);
                            // Giving currentPlayer back the value saved at the roll lets the same
                            // seat roll again after a pawn finishes.
                            currentPlayer = activePlayer;

                            red5Piece.setVisibility(View.VISIBLE);
                            red5Piece.getLayoutParams().height = cellHalf;
                            red5Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsR5 = (RelativeLayout.LayoutParams) red5Piece
                                    .getLayoutParams();
                            // Red markers gather left of the centre. With boardSize 1080, cellSize
                            // 72 and cellHalf 36, red5 lands at left 432, top boardTop + 522; red6
                            // is 36 px lower, red7 36 px higher and red8 36 px to the right of
                            // red5.
                            paramsR5.leftMargin = boardSize / 2 - cellSize * 3 / 2;
                            paramsR5.topMargin = boardTop + (boardSize / 2)
                                    - (cellHalf / 2);
                            red5Piece.setLayoutParams(paramsR5);
                            break;
                        }
                        if (homeStep2 == 6 && pawnId == R.id.red2) {

                            redPiece2.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;

                            red6Piece.setVisibility(View.VISIBLE);
                            red6Piece.getLayoutParams().height = cellHalf;
                            red6Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsR6 = (RelativeLayout.LayoutParams) red6Piece
                                    .getLayoutParams();
                            paramsR6.leftMargin = boardSize / 2 - cellSize * 3 / 2;
                            paramsR6.topMargin = boardTop + (boardSize / 2)
                                    + (cellHalf / 2);
                            red6Piece.setLayoutParams(paramsR6);
                            break;
                        }
                        if (homeStep3 == 6 && pawnId == R.id.red3) {
                            redPiece3.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;

                            red7Piece.setVisibility(View.VISIBLE);
                            red7Piece.getLayoutParams().height = cellHalf;
                            red7Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsR7 = (RelativeLayout.LayoutParams) red7Piece
                                    .getLayoutParams();
                            paramsR7.leftMargin = boardSize / 2 - cellSize * 3 / 2;
                            paramsR7.topMargin = boardTop + (boardSize / 2)
                                    + (cellHalf / 2) - 2 * cellHalf;
                            red7Piece.setLayoutParams(paramsR7);
                            break;
                        }
                        if (homeStep4 == 6 && pawnId == R.id.red4) {

                            redPiece4.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;

                            red8Piece.setVisibility(View.VISIBLE);
                            red8Piece.getLayoutParams().height = cellHalf;
                            red8Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsR8 = (RelativeLayout.LayoutParams) red8Piece
                                    .getLayoutParams();
                            paramsR8.leftMargin = boardSize / 2 - cellSize * 3 / 2
                                    + cellHalf;
                            paramsR8.topMargin = boardTop + (boardSize / 2)
                                    - (cellHalf / 2);
                            red8Piece.setLayoutParams(paramsR8);
                        }
                        break;
                }
                // Column moves skip the step walk and finishMove, so no capture or restack happens
                // there; the new margins apply at once and the turn moves on after 300 ms.
                refreshAfterDelay(300);
                pawn.setLayoutParams(params);
            } else {
                // Track move: the walk ends in finishMove, which takes care of the refresh.
                animatePieceMove(resolvedTarget, pawn);

            }

        }
        if (pawnId == R.id.yellow1 || pawnId == R.id.yellow2
                || pawnId == R.id.yellow3 || pawnId == R.id.yellow4) {
            // Yellow's column follows track cell 38: a target of 39 is step 1 and 44 is step 6,
            // placed upward along column 7 from row 13.
            homeStep = resolvedTarget - 38;

            // && binds before ||. The pawn stays on the track when the target is 38 or less, or
            // when it started on cell 39 or later and hasEnteredColumn is false for it.
            if (lastStartPosition >= 39 && !hasEnteredColumn(pawnId)
                    || resolvedTarget <= 38) {
                // Example: yellow on its start 40 rolling 3 gives 43, above 38, but it started
                // past 39 and has not entered its column, so it walks on along its first lap.
                animatePieceMove(resolvedTarget, pawn);

            } else {
                // markEnteredColumn runs for every column move, including the move onto the
                // centre.
                markEnteredColumn(pawnId);
                switch (homeStep) {

                    case 1:

                        // Yellow steps climb column 7 from row 13 to row 9 as the step grows.
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 13
                                * cellSize;
                        break;
                    case 2:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 12
                                * cellSize;
                        break;
                    case 3:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 11
                                * cellSize;
                        break;
                    case 4:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 10
                                * cellSize;
                        break;
                    case 5:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 9
                                * cellSize;
                        break;

                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (homeStep1 == 6
                                && yellowPiece1.getTop() > boardTop + 6 * cellSize
                                && yellowPiece1.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow1) {

                            // Reached only when the pawn already stands in the yellow column (left
                            // exactly 7 cells, top below row 6) from an earlier column move,
                            // besides its step being 6 and its id matching.
                            yellowPiece1.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            yellowPosition1 = -13;
                            yellow5Piece.setVisibility(View.VISIBLE);
                            yellow5Piece.getLayoutParams().height = cellHalf;
                            yellow5Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY5 = (RelativeLayout.LayoutParams) yellow5Piece
                                    .getLayoutParams();
                            // Yellow markers sit one row below the board middle. With the numbers
                            // above, yellow5Piece gets left 405 and top boardTop + 510.
                            // yellow6Piece and yellow7Piece step right by 30 each, and
                            // yellow8Piece sits 30 above yellow6Piece.
                            paramsY5.leftMargin = boardSize / 2
                                    - cellHalf / 2 - cellHalf;
                            paramsY5.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf;
                            yellow5Piece.setLayoutParams(paramsY5);
                        }
                        if (homeStep2 == 6
                                && yellowPiece2.getTop() > boardTop + 6 * cellSize
                                && yellowPiece2.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow2) {

                            yellowPiece2.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            yellowPosition2 = -14;
                            yellow6Piece.setVisibility(View.VISIBLE);
                            yellow6Piece.getLayoutParams().height = cellHalf;
                            yellow6Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY6 = (RelativeLayout.LayoutParams) yellow6Piece
                                    .getLayoutParams();
                            paramsY6.leftMargin = boardSize / 2
                                    - cellHalf / 2;
                            paramsY6.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf;
                            yellow6Piece.setLayoutParams(paramsY6);
                        }
                        if (homeStep3 == 6
                                && yellowPiece3.getTop() > boardTop + 6 * cellSize
                                && yellowPiece3.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow3) {

                            yellowPiece3.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            yellowPosition3 = -15;
                            yellow7Piece.setVisibility(View.VISIBLE);
                            yellow7Piece.getLayoutParams().height = cellHalf;
                            yellow7Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY7 = (RelativeLayout.LayoutParams) yellow7Piece
                                    .getLayoutParams();
                            paramsY7.leftMargin = boardSize / 2
                                    - cellHalf / 2 + cellHalf;
                            paramsY7.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf;
                            yellow7Piece.setLayoutParams(paramsY7);
                        }
                        if (homeStep4 == 6
                                && yellowPiece4.getTop() > boardTop + 6 * cellSize
                                && yellowPiece4.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow4) {

                            yellowPiece4.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            yellowPosition4 = -16;
                            yellow8Piece.setVisibility(View.VISIBLE);
                            yellow8Piece.getLayoutParams().height = cellHalf;
                            yellow8Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY8 = (RelativeLayout.LayoutParams) yellow8Piece
                                    .getLayoutParams();
                            paramsY8.leftMargin = boardSize / 2
                                    - cellHalf / 2;
                            paramsY8.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf * 2;
                            yellow8Piece.setLayoutParams(paramsY8);
                        }
                        break;
                }

                // Like red, a yellow column move applies its margins at once and passes the turn
                // after 300 ms without finishMove.
                refreshAfterDelay(300);
                pawn.setLayoutParams(params);
            }
        }
        if (pawnId == R.id.green1 || pawnId == R.id.green2
                || pawnId == R.id.green3 || pawnId == R.id.green4) {
            // Green's column follows track cell 12. Example: green on its start 14 rolling 3 gives
            // 17, above 12, but it started on 13 or later and has not entered its column, so it
            // walks the track.
            if (lastStartPosition >= 13 && !hasEnteredColumn(pawnId)
                    || resolvedTarget <= 12) {
                animatePieceMove(resolvedTarget, pawn);

            } else {
                markEnteredColumn(pawnId);
                // Green steps: a target of 13 is step 1 and 18 is step 6, the steps running down
                // column 7 from row 1 to row 5.
                homeStep = resolvedTarget - 12;
                switch (homeStep) {

                    case 1:

                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + cellSize;
                        break;
                    case 2:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 2 * cellSize;
                        break;
                    case 3:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 3 * cellSize;
                        break;
                    case 4:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 4 * cellSize;
                        break;
                    case 5:
                        params.leftMargin = 7 * cellSize;
                        params.topMargin = boardTop + 5 * cellSize;
                        break;

                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (homeStep1 == 6
                                && greenPiece1.getTop() < boardTop + 7 * cellSize
                                && greenPiece1.getLeft() == 7 * cellSize
                                && pawnId == R.id.green1) {

                            // The pawn must already stand in the green column (left exactly 7
                            // cells, top above row 7) for its marker to appear.
                            greenPiece1.setVisibility(View.INVISIBLE);
                            greenPosition1 = -5;

                            currentPlayer = activePlayer;
                            green5Piece.setVisibility(View.VISIBLE);
                            green5Piece.getLayoutParams().height = cellHalf;
                            green5Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsG5 = (RelativeLayout.LayoutParams) green5Piece
                                    .getLayoutParams();
                            // Green markers form a row one and a half cells above the centre:
                            // green5, green6 and green7 step right by cellHalf, and green8 sits
                            // cellHalf below green7.
                            paramsG5.leftMargin = boardSize / 2
                                    - cellHalf / 2 - cellHalf;
                            paramsG5.topMargin = boardTop + boardSize
                                    / 2 - cellSize * 3 / 2;

                            green5Piece.setLayoutParams(paramsG5);
                            break;
                        }
                        if (homeStep2 == 6
                                && greenPiece2.getTop() < boardTop + 7 * cellSize
                                && greenPiece2.getLeft() == 7 * cellSize
                                && pawnId == R.id.green2) {

                            greenPiece2.setVisibility(View.INVISIBLE);

                            greenPosition2 = -6;

                            currentPlayer = activePlayer;
                            green6Piece.setVisibility(View.VISIBLE);
                            green6Piece.getLayoutParams().height = cellHalf;
                            green6Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsG6 = (RelativeLayout.LayoutParams) green6Piece
                                    .getLayoutParams();
                            paramsG6.leftMargin = boardSize / 2
                                    - cellHalf / 2;
                            paramsG6.topMargin = boardTop + boardSize
                                    / 2 - cellSize * 3 / 2;

                            green6Piece.setLayoutParams(paramsG6);
                            break;
                        }
                        if (homeStep3 == 6
                                && greenPiece3.getTop() < boardTop + 7 * cellSize
                                && greenPiece3.getLeft() == 7 * cellSize
                                && pawnId == R.id.green3) {

                            greenPiece3.setVisibility(View.INVISIBLE);
                            greenPosition3 = -7;
                            currentPlayer = activePlayer;
                            green7Piece.setVisibility(View.VISIBLE);
                            green7Piece.getLayoutParams().height = cellHalf;
                            green7Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsG7 = (RelativeLayout.LayoutParams) green7Piece
                                    .getLayoutParams();
                            paramsG7.leftMargin = boardSize / 2
                                    - cellHalf / 2 + cellHalf;
                            paramsG7.topMargin = boardTop + boardSize
                                    / 2 - cellSize * 3 / 2;

                            green7Piece.setLayoutParams(paramsG7);
                            break;
                        }
                        if (homeStep4 == 6
                                && greenPiece4.getTop() < boardTop + 7 * cellSize
                                && greenPiece4.getLeft() == 7 * cellSize
                                && pawnId == R.id.green4) {

                            greenPiece4.setVisibility(View.INVISIBLE);
                            greenPosition4 = -8;
                            currentPlayer = activePlayer;
                            green8Piece.setVisibility(View.VISIBLE);
                            green8Piece.getLayoutParams().height = cellHalf;
                            green8Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsG8 = (RelativeLayout.LayoutParams) green8Piece
                                    .getLayoutParams();
                            paramsG8.leftMargin = boardSize / 2
                                    - cellHalf / 2 + cellHalf;
                            paramsG8.topMargin = boardTop + boardSize
                                    / 2 - cellSize * 3 / 2 + cellHalf;

                            green8Piece.setLayoutParams(paramsG8);
                        }
                        break;
                }
                refreshAfterDelay(300);
                pawn.setLayoutParams(params);
            }
        }
        if (pawnId == R.id.blue1 || pawnId == R.id.blue2
                || pawnId == R.id.blue3 || pawnId == R.id.blue4) {
            // Blue's column follows track cell 25: a target of 26 is step 1 and 31 is step 6, the
            // steps running left along row 7 from column 13 to column 9.
            homeStep = resolvedTarget - 25;
            if (lastStartPosition >= 26 && !hasEnteredColumn(pawnId)
                    || resolvedTarget <= 25) {
                // A blue pawn that started on 26 or later without entering its column is still on
                // its lap from cell 27, so it walks.
                animatePieceMove(resolvedTarget, pawn);

            } else {
                markEnteredColumn(pawnId);
                switch (homeStep) {

                    case 1:
                        params.leftMargin = 13 * cellSize;
                        params.topMargin = boardTop + 7
                                * cellSize;

                        break;

                    case 2:
                        params.leftMargin = 12 * cellSize;
                        params.topMargin = boardTop + 7
                                * cellSize;
                        break;
                    case 3:
                        params.leftMargin = 11 * cellSize;
                        params.topMargin = boardTop + 7
                                * cellSize;
                        break;
                    case 4:
                        params.leftMargin = 10 * cellSize;
                        params.topMargin = boardTop + 7
                                * cellSize;
                        break;
                    case 5:
                        params.leftMargin = 9 * cellSize;
                        params.topMargin = boardTop + 7
                                * cellSize;
                        break;

                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (homeStep1 == 6 && bluePiece1.getLeft() > 7 * cellSize
                                && bluePiece1.getTop() == boardTop + 7 * cellSize
                                && pawnId == R.id.blue1) {
                            // Blue chains its four blocks with else-if; since each also tests
                            // pawnId, at most one block matches either way. The pawn must stand
                            // right of column 7 on row 7.
                            bluePiece1.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            bluePosition1 = -9;
                            blue5Piece.setVisibility(View.VISIBLE);
                            blue5Piece.getLayoutParams().height = cellHalf;
                            blue5Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsB5 = (RelativeLayout.LayoutParams) blue5Piece
                                    .getLayoutParams();
                            // Blue markers form a column one and a half cells right of the centre:
                            // blue5, blue6 and blue7 step down by cellHalf, and blue8 sits
                            // cellHalf left of blue6.
                            paramsB5.leftMargin = boardSize / 2
                                    + cellSize * 3 / 2 - cellHalf;
                            paramsB5.topMargin = boardTop + boardSize
                                    / 2 - cellHalf / 2 - cellHalf;
                            blue5Piece.setLayoutParams(paramsB5);
                        } else if (homeStep2 == 6 && bluePiece2.getLeft() > 7 * cellSize
                                && bluePiece2.getTop() == boardTop + 7
                                * cellSize && pawnId == R.id.blue2) {

                            bluePiece2.setVisibility(View.INVISIBLE);
                            bluePosition2 = -10;
                            currentPlayer = activePlayer;
                            blue6Piece.setVisibility(View.VISIBLE);
                            blue6Piece.getLayoutParams().height = cellHalf;
                            blue6Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsB6 = (RelativeLayout.LayoutParams) blue6Piece
                                    .getLayoutParams();
                            paramsB6.leftMargin = boardSize / 2
                                    + cellSize * 3 / 2 - cellHalf;
                            paramsB6.topMargin = boardTop + boardSize
                                    / 2 - cellHalf / 2;
                            blue6Piece.setLayoutParams(paramsB6);
                        } else if (homeStep3 == 6 && bluePiece3.getLeft() > 7 * cellSize
                                && bluePiece3.getTop() == boardTop + 7 * cellSize
                                && pawnId == R.id.blue3) {

                            bluePiece3.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            bluePosition3 = -11;
                            blue7Piece.setVisibility(View.VISIBLE);
                            blue7Piece.getLayoutParams().height = cellHalf;
                            blue7Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsB7 = (RelativeLayout.LayoutParams) blue7Piece
                                    .getLayoutParams();
                            paramsB7.leftMargin = boardSize / 2
                                    + cellSize * 3 / 2 - cellHalf;
                            paramsB7.topMargin = boardTop + boardSize
                                    / 2 - cellHalf / 2 + cellHalf;
                            blue7Piece.setLayoutParams(paramsB7);
                        } else if (homeStep4 == 6 && bluePiece4.getLeft() > 7 * cellSize
                                && bluePiece4.getTop() == boardTop + 7 * cellSize
                                && pawnId == R.id.blue4) {

                            bluePiece4.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            bluePosition4 = -12;
                            blue8Piece.setVisibility(View.VISIBLE);
                            blue8Piece.getLayoutParams().height = cellHalf;
                            blue8Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsB8 = (RelativeLayout.LayoutParams) blue8Piece
                                    .getLayoutParams();
                            paramsB8.leftMargin = boardSize / 2
                                    + cellSize * 3 / 2 - cellHalf * 2;
                            paramsB8.topMargin = boardTop + boardSize
                                    / 2 - cellHalf / 2;
                            blue8Piece.setLayoutParams(paramsB8);
                        }
                        break;
                }

                refreshAfterDelay(300);
                pawn.setLayoutParams(params);
            }
        }
        // onClick stores this as the pawn's new position. For a green, blue or yellow column move
        // that is the folded target, e.g. green from 10 with a 5 stores 15, which isInHomeColumn
        // then recognises by the pawn's left margin.
        return resolvedTarget;
    }

    /**
     * color 1 is red, 2 green, 3 blue and 4 yellow; any other value starts nothing. Only pieces for
     * which isTappable holds get their animator started.
     */
    private void startGroupAnimation(int color) {
        switch (color) {
            case 1:
                if (isTappable(redPiece1))
                    pieceAnimator1.start();
                if (isTappable(redPiece2))
                    pieceAnimator2.start();
                if (isTappable(redPiece3))
                    pieceAnimator3.start();
                if (isTappable(redPiece4))
                    pieceAnimator4.start();
                break;
            case 2:
                if (isTappable(greenPiece1))
                    pieceAnimator5.start();
                if (isTappable(greenPiece2))
                    pieceAnimator6.start();
                if (isTappable(greenPiece3))
                    pieceAnimator7.start();
                if (isTappable(greenPiece4))
                    pieceAnimator8.start();
                break;
            case 3:
                if (isTappable(bluePiece1))
                    pieceAnimator9.start();
                if (isTappable(bluePiece2))
                    pieceAnimator10.start();
                if (isTappable(bluePiece3))
                    pieceAnimator11.start();
                if (isTappable(bluePiece4))
                    pieceAnimator12.start();
                break;
            case 4:
                if (isTappable(yellowPiece1))
                    pieceAnimator13.start();
                if (isTappable(yellowPiece2))
                    pieceAnimator14.start();
                if (isTappable(yellowPiece3))
                    pieceAnimator15.start();
                if (isTappable(yellowPiece4))
                    pieceAnimator16.start();
                break;
        }
    }

    /**
     * This runs only when isPawnStacked holds for the pawn, and each of the three values loses 52
     * at most once. As placePiece calls it, the wrapped alternatePosition equals the wrapped
     * target: startPosition 50 with diceValue 4 gives 2 for both. The pawn is then cleared, set to
     * full cell size and moved to that cell.
     */
    private void resizeIfOnSpot(ImageView pawn, int overlapPosition) {

        // Only a pawn flagged stacked is touched, so a pawn already at full size keeps its size
        // and margins.
        if (isPawnStacked(pawn)) {

            int resolvedTarget = overlapPosition;

            if (resolvedTarget > 52) {
                resolvedTarget = resolvedTarget - 52;
            }

            // This writes the field, so the countPiecesAt call that follows in placePiece sees the
            // wrapped value.
            if (lastStartPosition > 52) {
                lastStartPosition = lastStartPosition - 52;
            }
            if (alternatePosition > 52) {
                alternatePosition = alternatePosition - 52;
            }
            // Example: red 2 stays on cell 9 when red 1 leaves it. placePiece set
            // lastStartPosition to 9, so layoutPiecesOnCell passes red 2 here with 9, it matches,
            // and red 2 returns to full size at cell 9.
            if (lastStartPosition == resolvedTarget
                    || alternatePosition == resolvedTarget) {

                // The flag is cleared first, so further calls for this pawn change nothing until a
                // layout method marks it again.
                clearPawnStacked(pawn);

                pawn.getLayoutParams().height = cellSize;
                pawn.getLayoutParams().width = cellSize;
                pawn.setLayoutParams(pawn.getLayoutParams());
                // moveToCell resets both margins to the cell origin, which removes any
                // quarter-cell shift left from stacking.
                moveToCell(resolvedTarget, pawn);
            }

        }
    }

    /**
     * Lists every other piece whose position value equals position, leaving out pawn itself, in the
     * order red, green, blue, yellow and pieces 1-4 within each. Red pieces count on the value
     * alone; the others also need isInHomeColumn to be false for them. The result is a new list, empty
     * when nothing matches.
     */
    private ArrayList<ImageView> piecesAtPosition(ImageView pawn, int position) {

        ArrayList<ImageView> pieces = new ArrayList<ImageView>();

        if (redPosition1 == position && redPiece1 != pawn) {
            pieces.add(redPiece1);
        }
        if (redPosition2 == position && redPiece2 != pawn) {
            pieces.add(redPiece2);
        }
        if (redPosition3 == position && redPiece3 != pawn) {
            pieces.add(redPiece3);
        }
        if (redPosition4 == position && redPiece4 != pawn) {
            pieces.add(redPiece4);
        }
        if (greenPosition1 == position && !isInHomeColumn(greenPosition1, greenPiece1)
                && greenPiece1 != pawn) {
            pieces.add(greenPiece1);
        }
        if (greenPosition2 == position && !isInHomeColumn(greenPosition2, greenPiece2)
                && greenPiece2 != pawn) {
            pieces.add(greenPiece2);
        }
        if (greenPosition3 == position && !isInHomeColumn(greenPosition3, greenPiece3)
                && greenPiece3 != pawn) {
            pieces.add(greenPiece3);
        }
        if (greenPosition4 == position && !isInHomeColumn(greenPosition4, greenPiece4)
                && greenPiece4 != pawn) {
            pieces.add(greenPiece4);
        }
        if (bluePosition1 == position && !isInHomeColumn(bluePosition1, bluePiece1)
                && bluePiece1 != pawn) {
            pieces.add(bluePiece1);
        }
        if (bluePosition2 == position && !isInHomeColumn(bluePosition2, bluePiece2)
                && bluePiece2 != pawn) {
            pieces.add(bluePiece2);
        }
        if (bluePosition3 == position && !isInHomeColumn(bluePosition3, bluePiece3)
                && bluePiece3 != pawn) {
            pieces.add(bluePiece3);
        }
        if (bluePosition4 == position && !isInHomeColumn(bluePosition4, bluePiece4)
                && bluePiece4 != pawn) {
            pieces.add(bluePiece4);
        }

        if (yellowPosition1 == position && !isInHomeColumn(yellowPosition1, yellowPiece1)
                && yellowPiece1 != pawn) {
            pieces.add(yellowPiece1);
        }
        if (yellowPosition2 == position && !isInHomeColumn(yellowPosition2, yellowPiece2)
                && yellowPiece2 != pawn) {
            pieces.add(yellowPiece2);
        }
        if (yellowPosition3 == position && !isInHomeColumn(yellowPosition3, yellowPiece3)
                && yellowPiece3 != pawn) {
            pieces.add(yellowPiece3);
        }
        if (yellowPosition4 == position && !isInHomeColumn(yellowPosition4, yellowPiece4)
                && yellowPiece4 != pawn) {
            pieces.add(yellowPiece4);
        }

        return pieces;
    }

    public int stepsToMove;

    /**
     * Hands every piece other than excluded that stands on cell to sendCapturedHome with that cell. The
     * exclusion compares references, so the moving piece's own view must be passed. With nothing
     * collected, only a refresh 300 ms later is scheduled.
     */
    private void clearTargetPieces(int cell, ImageView excluded) {
        ArrayList<ImageView> targets = new ArrayList();

        if (redPosition1 == cell && redPiece1 != excluded) targets.add(redPiece1);
        if (redPosition2 == cell && redPiece2 != excluded) targets.add(redPiece2);
        if (redPosition3 == cell && redPiece3 != excluded) targets.add(redPiece3);
        if (redPosition4 == cell && redPiece4 != excluded) targets.add(redPiece4);

        // Red pieces are collected whenever they match the cell; green, blue and yellow only when
        // isInHomeColumn returns false for their current position.
        if (greenPosition1 == cell && !isInHomeColumn(greenPosition1, greenPiece1) && greenPiece1 != excluded) targets.add(greenPiece1);
        if (greenPosition2 == cell && !isInHomeColumn(greenPosition2, greenPiece2) && greenPiece2 != excluded) targets.add(greenPiece2);
        if (greenPosition3 == cell && !isInHomeColumn(greenPosition3, greenPiece3) && greenPiece3 != excluded) targets.add(greenPiece3);
        if (greenPosition4 == cell && !isInHomeColumn(greenPosition4, greenPiece4) && greenPiece4 != excluded) targets.add(greenPiece4);

        if (bluePosition1 == cell && !isInHomeColumn(bluePosition1, bluePiece1) && bluePiece1 != excluded) targets.add(bluePiece1);
        if (bluePosition2 == cell && !isInHomeColumn(bluePosition2, bluePiece2) && bluePiece2 != excluded) targets.add(bluePiece2);
        if (bluePosition3 == cell && !isInHomeColumn(bluePosition3, bluePiece3) && bluePiece3 != excluded) targets.add(bluePiece3);
        if (bluePosition4 == cell && !isInHomeColumn(bluePosition4, bluePiece4) && bluePiece4 != excluded) targets.add(bluePiece4);

        if (yellowPosition1 == cell && !isInHomeColumn(yellowPosition1, yellowPiece1) && yellowPiece1 != excluded) targets.add(yellowPiece1);
        if (yellowPosition2 == cell && !isInHomeColumn(yellowPosition2, yellowPiece2) && yellowPiece2 != excluded) targets.add(yellowPiece2);
        if (yellowPosition3 == cell && !isInHomeColumn(yellowPosition3, yellowPiece3) && yellowPiece3 != excluded) targets.add(yellowPiece3);
        if (yellowPosition4 == cell && !isInHomeColumn(yellowPosition4, yellowPiece4) && yellowPiece4 != excluded) targets.add(yellowPiece4);

        // Nothing capturable stands there, for example when every other pawn on the cell is in its
        // column, so the turn just moves on.
        if (targets.size() == 0) {
            refreshAfterDelay(300);
            return;
        }

        // Each captured pawn runs its own return animation ending in its own refreshAfterDelay;
        // when the first refresh fires, refreshRunnable drops any copy still queued, so placeDice
        // runs once for them.
        for (int idx = 0; idx < targets.size(); idx++) {
            sendCapturedHome(targets.get(idx), cell);
        }
    }

    /**
     * Needs cellSize and boardTop set beforehand, in pixels, since layout params are measured in
     * pixels. Each label's params must be RelativeLayout.LayoutParams or the casts below throw
     * ClassCastException.
     */
    private void setupPlayerLabels() {
        {
            // The four labels are looked up on each call; all start visible and absent seats are
            // hidden below.
            player1Label = findViewById(R.id.player1);
            player2Label = findViewById(R.id.player2);
            player3Label = findViewById(R.id.player3);
            player4Label = findViewById(R.id.player4);
            player1Label.setVisibility(View.VISIBLE);
            player2Label.setVisibility(View.VISIBLE);
            player3Label.setVisibility(View.VISIBLE);
            player4Label.setVisibility(View.VISIBLE);
            // Against the computer, label 3 is the user (saved name or "You") and labels 2 and 4
            // show the computer name; label 1 shows the "p1Name" extra, or the computer name when
            // that is empty. Two players hide labels 2 and 4, matching the red and blue seats.
            if (vsComputer) {
                if (playerCount == 2) {
                    player2Label.setVisibility(View.GONE);
                    player4Label.setVisibility(View.GONE);
                }
                player1Label.setText(TextUtils.isEmpty(getIntent().getStringExtra("p1Name")) ?
                        GamePrefs.getComputerName() : getIntent().getStringExtra("p1Name"));
                player2Label.setText(GamePrefs.getComputerName());
                player3Label.setText(TextUtils.isEmpty(GamePrefs.getUserName()) ?
                        "You" : GamePrefs.getUserName());
                player4Label.setText(GamePrefs.getComputerName());
            } else {
                // A local game hides label 4 with three players and labels 2 and 4 with two,
                // matching onCreate's hasPlayer flags.
                if (playerCount == 3) {
                    player4Label.setVisibility(View.GONE);
                } else if (playerCount == 2) {
                    player2Label.setVisibility(View.GONE);
                    player4Label.setVisibility(View.GONE);
                }
                player1Label.setText(TextUtils.isEmpty(getIntent().getStringExtra("p1Name")) ?
                        GamePrefs.getPlayer1Name() : getIntent().getStringExtra("p1Name"));
                player2Label.setText(GamePrefs.getPlayer2Name());
                player3Label.setText(GamePrefs.getPlayer3Name());
                player4Label.setText(GamePrefs.getPlayer4Name());
            }

            // Each label is one cell tall and four wide, 72 by 288 px with cellSize 72.
            player1Label.getLayoutParams().height = cellSize;
            player1Label.getLayoutParams().width = cellSize * 4;
            player2Label.getLayoutParams().height = cellSize;
            player2Label.getLayoutParams().width = cellSize * 4;
            player3Label.getLayoutParams().height = cellSize;
            player3Label.getLayoutParams().width = cellSize * 4;
            player4Label.getLayoutParams().height = cellSize;
            player4Label.getLayoutParams().width = cellSize * 4;

            // The top pair sits at boardTop and the bottom pair 14 cells lower. The left pair is
            // one cell in and the right pair ten cells in. With cellSize 60 and boardTop 100,
            // label 3 lands at left 600, top 940.
            RelativeLayout.LayoutParams label1Params =
                    (RelativeLayout.LayoutParams) player1Label.getLayoutParams();
            label1Params.leftMargin = cellSize;
            label1Params.topMargin = boardTop;
            player1Label.setLayoutParams(label1Params);

            RelativeLayout.LayoutParams label2Params =
                    (RelativeLayout.LayoutParams) player2Label.getLayoutParams();
            label2Params.leftMargin = cellSize * 10;
            label2Params.topMargin = boardTop;
            player2Label.setLayoutParams(label2Params);

            RelativeLayout.LayoutParams label3Params =
                    (RelativeLayout.LayoutParams) player3Label.getLayoutParams();
            label3Params.leftMargin = cellSize * 10;
            label3Params.topMargin = boardTop + cellSize * 14;
            player3Label.setLayoutParams(label3Params);

            RelativeLayout.LayoutParams label4Params =
                    (RelativeLayout.LayoutParams) player4Label.getLayoutParams();
            label4Params.leftMargin = cellSize;
            label4Params.topMargin = boardTop + cellSize * 14;
            player4Label.setLayoutParams(label4Params);
        }
    }

    /**
     * Returns true when the first pawn listed by piecesAtPosition on cell has imageView's colour.
     * Only that entry is compared and the list runs red, green, blue, yellow, so a green mover on
     * a cell holding red 1 and green 2 gets false. An empty list gives false.
     */
    private boolean hasSameColorNeighbor(ImageView imageView, int cell) {
        ArrayList<ImageView> onSpot = piecesAtPosition(imageView, cell);

        {
            if (onSpot.size() > 0) {
                int id = imageView.getId();
                if ((id == R.id.red1 || id == R.id.red2 ||
                        id == R.id.red3 || id == R.id.red4) &&
                        (onSpot.get(0).getId() == R.id.red1 ||
                                onSpot.get(0).getId() == R.id.red2 ||
                                onSpot.get(0).getId() == R.id.red3 ||
                                onSpot.get(0).getId() == R.id.red4)) return true;

                if ((id == R.id.green1 || id == R.id.green2 ||
                        id == R.id.green3 || id == R.id.green4) &&
                        (onSpot.get(0).getId() == R.id.green1 ||
                                onSpot.get(0).getId() == R.id.green2 ||
                                onSpot.get(0).getId() == R.id.green3 ||
                                onSpot.get(0).getId() == R.id.green4)) return true;

                if ((id == R.id.blue1 || id == R.id.blue2 ||
                        id == R.id.blue3 || id == R.id.blue4) &&
                        (onSpot.get(0).getId() == R.id.blue1 ||
                                onSpot.get(0).getId() == R.id.blue2 ||
                                onSpot.get(0).getId() == R.id.blue3 ||
                                onSpot.get(0).getId() == R.id.blue4)) return true;

                if ((id == R.id.yellow1 || id == R.id.yellow2 ||
                        id == R.id.yellow3 || id == R.id.yellow4) &&
                        (onSpot.get(0).getId() == R.id.yellow1 ||
                                onSpot.get(0).getId() == R.id.yellow2 ||
                                onSpot.get(0).getId() == R.id.yellow3 ||
                                onSpot.get(0).getId() == R.id.yellow4)) return true;
            }
        }

        return false;
    }

    /**
     * Reads the column flag of a green, blue or yellow pawn by view id; red ids and any other id
     * reach the final test and give false.
     */
    private boolean hasEnteredColumn(int viewId) {
        return viewId == R.id.green1 ? green1EnteredColumn : viewId == R.id.green2 ? green2EnteredColumn : viewId == R.id.green3 ? green3EnteredColumn
                : viewId == R.id.green4 ? green4EnteredColumn : viewId == R.id.blue1 ? blue1EnteredColumn : viewId == R.id.blue2 ? blue2EnteredColumn
                : viewId == R.id.blue3 ? blue3EnteredColumn : viewId == R.id.blue4 ? blue4EnteredColumn : viewId == R.id.yellow1 ? yellow1EnteredColumn
                : viewId == R.id.yellow2 ? yellow2EnteredColumn : viewId == R.id.yellow3 ? yellow3EnteredColumn
                : (viewId == R.id.yellow4) && yellow4EnteredColumn;
    }

    /**
     * Re-lays the red pieces standing on position. Each one there is resized at once, and the delayed
     * pass below then groups them by how many share the cell.
     */
    private void stackRedPieces(int position) {
        if (position == redPosition1) resizeIfOnSpot(redPiece1, redPosition1);
        if (position == redPosition2) resizeIfOnSpot(redPiece2, redPosition2);
        if (position == redPosition3) resizeIfOnSpot(redPiece3, redPosition3);
        if (position == redPosition4) resizeIfOnSpot(redPiece4, redPosition4);

        // The grouping pass runs 20 ms later on the calling thread's looper. It reads the red
        // positions as they stand at that moment, not as they were when posted; position itself stays
        // fixed. Only red pieces are examined.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (position == redPosition1 && position == redPosition2 && position == redPosition3 && position == redPosition4) {
                    layoutFourPieces(redPiece1, redPiece2, redPiece3, redPiece4, redPosition1);
                } else if (position == redPosition1 && position == redPosition2 && position == redPosition3) {
                    layoutThreePieces(redPiece1, redPiece2, redPiece3, redPosition1);
                    resizeIfOnSpot(redPiece4, redPosition4);
                } else if (position == redPosition1 && position == redPosition2 && position == redPosition4) {
                    layoutThreePieces(redPiece1, redPiece2, redPiece4, redPosition1);
                    resizeIfOnSpot(redPiece3, redPosition3);
                } else if (position == redPosition1 && position == redPosition3 && position == redPosition4) {
                    layoutThreePieces(redPiece1, redPiece3, redPiece4, redPosition1);
                    resizeIfOnSpot(redPiece2, redPosition2);
                } else if (position == redPosition2 && position == redPosition3 && position == redPosition4) {
                    layoutThreePieces(redPiece2, redPiece3, redPiece4, redPosition2);
                    resizeIfOnSpot(redPiece1, redPosition1);
                } else {
                    // Reached with at most two red pieces on position, so at most one of these six
                    // pair tests holds. The other two are resized only when they sit on different
                    // cells, so a pair standing together elsewhere is left as laid out.
                    if (position == redPosition1 && position == redPosition2) {
                        stackTwoPieces(redPiece1, redPiece2);
                        if (redPosition3 != redPosition4) {
                            resizeIfOnSpot(redPiece3, redPosition3);
                            resizeIfOnSpot(redPiece4, redPosition4);
                        }
                    }

                    if (position == redPosition1 && position == redPosition3) {
                        stackTwoPieces(redPiece1, redPiece3);
                        if (redPosition2 != redPosition4) {
                            resizeIfOnSpot(redPiece2, redPosition2);
                            resizeIfOnSpot(redPiece4, redPosition4);
                        }
                    }

                    if (position == redPosition1 && position == redPosition4) {
                        stackTwoPieces(redPiece1, redPiece4);
                        if (redPosition2 != redPosition3) {
                            resizeIfOnSpot(redPiece2, redPosition2);
                            resizeIfOnSpot(redPiece3, redPosition3);
                        }
                    }

                    if (position == redPosition2 && position == redPosition3) {
                        stackTwoPieces(redPiece2, redPiece3);
                        if (redPosition1 != redPosition4) {
                            resizeIfOnSpot(redPiece1, redPosition1);
                            resizeIfOnSpot(redPiece4, redPosition4);
                        }
                    }

                    if (position == redPosition2 && position == redPosition4) {
                        stackTwoPieces(redPiece2, redPiece4);
                        if (redPosition1 != redPosition3) {
                            resizeIfOnSpot(redPiece1, redPosition1);
                            resizeIfOnSpot(redPiece3, redPosition3);
                        }
                    }

                    if (position == redPosition3 && position == redPosition4) {
                        stackTwoPieces(redPiece3, redPiece4);
                        if (redPosition1 != redPosition2) {
                            resizeIfOnSpot(redPiece1, redPosition1);
                            resizeIfOnSpot(redPiece2, redPosition2);
                        }
                    }
                }
            }
        }, 20L);
    }

    /**
     * Routes a tapped piece by colour from its view id. Red goes to sendRedHome, and each
     * other colour goes to its own handler. Unrecognised ids do nothing further.
     */
    private void sendPieceHome(ImageView piece) {
        int id = piece.getId();
        stepsToMove = diceValue;
        if (id == R.id.red1 || id == R.id.red2 ||
                id == R.id.red3 || id == R.id.red4) {
            sendRedHome(piece);
        } else if (id == R.id.green1 || id == R.id.green2 ||
                id == R.id.green3 || id == R.id.green4) {
            sendGreenHome(piece);
        } else if (id == R.id.blue1 || id == R.id.blue2 ||
                id == R.id.blue3 || id == R.id.blue4) {
            sendBlueHome(piece);
        } else if (id == R.id.yellow1 || id == R.id.yellow2 ||
                id == R.id.yellow3 || id == R.id.yellow4) {
            sendYellowHome(piece);
        }
    }

    /**
     * Reads a pawn's position field by view id, giving 1 for any other view. animatePieceMove
     * calls it while onClick's assignment of placePiece's result is still pending, so it returns
     * the cell the pawn starts from.
     */
    private int getPiecePosition(ImageView imageView) {
        int position = 1;
        switch (imageView.getId()) {
            case R.id.green1:
                position = greenPosition1;
                break;
            case R.id.green2:
                position = greenPosition2;
                break;
            case R.id.green3:
                position = greenPosition3;
                break;
            case R.id.green4:
                position = greenPosition4;
                break;

            case R.id.blue1:
                position = bluePosition1;
                break;
            case R.id.blue2:
                position = bluePosition2;
                break;
            case R.id.blue3:
                position = bluePosition3;
                break;
            case R.id.blue4:
                position = bluePosition4;
                break;

            case R.id.yellow1:
                position = yellowPosition1;
                break;
            case R.id.yellow2:
                position = yellowPosition2;
                break;
            case R.id.yellow3:
                position = yellowPosition3;
                break;
            case R.id.yellow4:
                position = yellowPosition4;
                break;

            case R.id.red1:
                position = redPosition1;
                break;
            case R.id.red2:
                position = redPosition2;
                break;
            case R.id.red3:
                position = redPosition3;
                break;
            case R.id.red4:
                position = redPosition4;
                break;
            default:
                position = 1;
                break;
        }

        return position;
    }

    public ImageView boardImage;

    public int stateValue;

    //  prepare and show the next turn cursor on the player square
    private void placeDice() {
        // Skips absent seats. With two players, red and blue, seats 2 and 0 are stepped to 3 and
        // 1, so currentPlayer 4 becomes 5, red. With three, seat 0, yellow, becomes the next red
        // turn.
        if (playerCount == 2) {
            if (currentPlayer % 2 == 0)
                currentPlayer++;
        } else if (playerCount == 3) {
            if (currentPlayer % 4 == 0)
                currentPlayer++;
        }
        // Against the computer the dice setup waits 300 ms on a new local Handler that hides the
        // handler field, and the automatic roll is posted on that same local one.
        if (vsComputer) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The dice becomes tappable again here, which also re-arms the isClickable
                    // test the automatic roll makes.
                    diceView.setClickable(true);
                    blinkAnimator.start();

                    diceView.setImageResource(com.melsatec.queen.R.drawable.icon);

                    if (currentPlayer % 4 == 1) {

                        // Each seat's dice slot is 3 by 3 cells just outside a board corner: seat
                        // 1 above the top-left, 2 above the top-right, 3 below the bottom-right, 0
                        // below the bottom-left. With cellSize 72 and boardTop 420, seat 1's slot
                        // is at left 0, top 204.
                        diceView.getLayoutParams().height = cellSize * 3;
                        diceView.getLayoutParams().width = cellSize * 3;
                        // The cast needs diceView's parent to be a RelativeLayout.
                        // setLayoutParams requests a new layout so the size and margins take
                        // effect.
                        RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                        diceParams.leftMargin = 0;
                        diceParams.topMargin = boardTop - cellSize * 3;
                        diceView.setLayoutParams(diceParams);

                    } else if (currentPlayer % 4 == 2) {

                        diceView.getLayoutParams().height = cellSize * 3;
                        diceView.getLayoutParams().width = cellSize * 3;
                        RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                        diceParams.leftMargin = boardSize - cellSize * 3;
                        diceParams.topMargin = boardTop - cellSize * 3;
                        diceView.setLayoutParams(diceParams);

                    } else if (currentPlayer % 4 == 3) {

                        diceView.getLayoutParams().height = cellSize * 3;
                        diceView.getLayoutParams().width = cellSize * 3;
                        RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                        diceParams.leftMargin = boardSize - cellSize * 3;
                        diceParams.topMargin = boardTop + boardSize;
                        diceView.setLayoutParams(diceParams);

                    } else if (currentPlayer % 4 == 0) {

                        diceView.getLayoutParams().height = cellSize * 3;
                        diceView.getLayoutParams().width = cellSize * 3;
                        RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                        diceParams.leftMargin = 0;
                        diceParams.topMargin = boardTop + boardSize;
                        diceView.setLayoutParams(diceParams);

                    }


                        // Only the seat equal to userPlayer waits for a tap. Any other seat rolls
                        // by itself 300 ms later, which is 600 ms after placeDice in all.
                        if (currentPlayer % 4 == userPlayer) {
                            diceView.setOnClickListener(MelsaTecActivity.this);
                        } else {
                            // other players roll on their own after a short pause
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // a tap on the dice before then has already rolled and
                                    // disabled it
                                    if (diceView.isClickable())
                                        MelsaTecActivity.this.onClick(diceView);
                                }
                            }, 300);
                        }
                    }

            }, 300);
        } else {
            // In a local game every seat taps the dice by hand, so the dice is made ready at once,
            // listener included.
            diceView.setClickable(true);
            blinkAnimator.start();
            diceView.setOnClickListener(MelsaTecActivity.this);
            diceView.setImageResource(com.melsatec.queen.R.drawable.icon);

            if (currentPlayer % 4 == 1) {

                diceView.getLayoutParams().height = cellSize * 3;
                diceView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                diceParams.leftMargin = 0;
                diceParams.topMargin = boardTop - cellSize * 3;
                diceView.setLayoutParams(diceParams);

            } else if (currentPlayer % 4 == 2) {
                diceView.getLayoutParams().height = cellSize * 3;
                diceView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                diceParams.leftMargin = boardSize - cellSize * 3;
                diceParams.topMargin = boardTop - cellSize * 3;
                diceView.setLayoutParams(diceParams);

            } else if (currentPlayer % 4 == 3) {
                diceView.getLayoutParams().height = cellSize * 3;
                diceView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                diceParams.leftMargin = boardSize - cellSize * 3;
                diceParams.topMargin = boardTop + boardSize;
                diceView.setLayoutParams(diceParams);

            } else if (currentPlayer % 4 == 0) {
                diceView.getLayoutParams().height = cellSize * 3;
                diceView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
                diceParams.leftMargin = 0;
                diceParams.topMargin = boardTop + boardSize;
                diceView.setLayoutParams(diceParams);

            }

        }
        // Runs at once in both branches, so against the computer the centre hand may show before
        // the dice reaches its corner.
        showTurnIndicator(currentPlayer);
    }



    /**
     * Resizes the piece whose value equals position right away, then groups the pieces that share
     * that value.
     */
    private void stackGreenPieces(final int position) {
        if (position == greenPosition1) {
            resizeIfOnSpot(greenPiece1, greenPosition1);
        }
        if (position == greenPosition2) {
            resizeIfOnSpot(greenPiece2, greenPosition2);
        }
        if (position == greenPosition3) {
            resizeIfOnSpot(greenPiece3, greenPosition3);
        }
        if (position == greenPosition4) {
            resizeIfOnSpot(greenPiece4, greenPosition4);
        }

        // after 20 ms, lay out together the pieces that share this position

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // When position equals several of these fields, those pieces hold the same value
                // and share one spot. Four are tried first, then three, then pairs. A group is
                // laid out together only when none of its pieces isInHomeColumn.
                if (position == greenPosition1 &&
                        position == greenPosition2 &&
                        position == greenPosition3 &&
                        position == greenPosition4 &&
                        !isInHomeColumn(greenPosition1, greenPiece1) &&
                        !isInHomeColumn(greenPosition2, greenPiece2) &&
                        !isInHomeColumn(greenPosition3, greenPiece3) &&
                        !isInHomeColumn(greenPosition4, greenPiece4)) {
                    layoutFourPieces(greenPiece1, greenPiece2,
                            greenPiece3, greenPiece4,
                            greenPosition1);


                } else if (position == greenPosition1 &&
                        position == greenPosition2 &&
                        position == greenPosition3 &&
                        !isInHomeColumn(greenPosition1, greenPiece1) &&
                        !isInHomeColumn(greenPosition2, greenPiece2) &&
                        !isInHomeColumn(greenPosition3, greenPiece3)) {
                    layoutThreePieces(greenPiece1, greenPiece2,
                            greenPiece3, greenPosition1);
                    resizeIfOnSpot(greenPiece4, greenPosition4);
                } else if (position == greenPosition1 &&
                        position == greenPosition2 &&
                        position == greenPosition4 &&
                        !isInHomeColumn(greenPosition1, greenPiece1) &&
                        !isInHomeColumn(greenPosition2, greenPiece2) &&
                        !isInHomeColumn(greenPosition4, greenPiece4)) {
                    layoutThreePieces(greenPiece1, greenPiece2,
                            greenPiece4, greenPosition1);
                    resizeIfOnSpot(greenPiece3, greenPosition3);
                } else if (position == greenPosition1 &&
                        position == greenPosition3 &&
                        position == greenPosition4 &&
                        !isInHomeColumn(greenPosition1, greenPiece1) &&
                        !isInHomeColumn(greenPosition3, greenPiece3) &&
                        !isInHomeColumn(greenPosition4, greenPiece4)) {
                    layoutThreePieces(greenPiece1, greenPiece3,
                            greenPiece4, greenPosition1);
                    resizeIfOnSpot(greenPiece2, greenPosition2);
                } else if (position == greenPosition2 &&
                        position == greenPosition3 &&
                        position == greenPosition4 &&
                        !isInHomeColumn(greenPosition2, greenPiece2) &&
                        !isInHomeColumn(greenPosition3, greenPiece3) &&
                        !isInHomeColumn(greenPosition4, greenPiece4)) {
                    layoutThreePieces(greenPiece2, greenPiece3,
                            greenPiece4, greenPosition2);
                    resizeIfOnSpot(greenPiece1, greenPosition1);
                } else {
                    if (position == greenPosition1 &&
                            position == greenPosition2 &&
                            !isInHomeColumn(greenPosition1, greenPiece1) &&
                            !isInHomeColumn(greenPosition2, greenPiece2)) {
                        stackTwoPieces(greenPiece1, greenPiece2);
                        if (greenPosition3 != greenPosition4) {
                            resizeIfOnSpot(greenPiece3, greenPosition3);
                            resizeIfOnSpot(greenPiece4, greenPosition4);
                        }
                    }
                    if (position == greenPosition1 &&
                            position == greenPosition3 &&
                            !isInHomeColumn(greenPosition1, greenPiece1) &&
                            !isInHomeColumn(greenPosition3, greenPiece3)) {
                        stackTwoPieces(greenPiece1, greenPiece3);
                        if (greenPosition2 != greenPosition4) {
                            resizeIfOnSpot(greenPiece2, greenPosition2);
                            resizeIfOnSpot(greenPiece4, greenPosition4);
                        }
                    }
                    if (position == greenPosition1 &&
                            position == greenPosition4 &&
                            !isInHomeColumn(greenPosition1, greenPiece1) &&
                            !isInHomeColumn(greenPosition4, greenPiece4)) {
                        stackTwoPieces(greenPiece1, greenPiece4);
                        if (greenPosition2 != greenPosition3) {
                            resizeIfOnSpot(greenPiece2, greenPosition2);
                            resizeIfOnSpot(greenPiece3, greenPosition3);
                        }
                    }
                    if (position == greenPosition2 &&
                            position == greenPosition3 &&
                            !isInHomeColumn(greenPosition2, greenPiece2) &&
                            !isInHomeColumn(greenPosition3, greenPiece3)) {
                        stackTwoPieces(greenPiece2, greenPiece3);
                        if (greenPosition1 != greenPosition4) {
                            resizeIfOnSpot(greenPiece1, greenPosition1);
                            resizeIfOnSpot(greenPiece4, greenPosition4);
                        }
                    }
                    if (position == greenPosition2 &&
                            position == greenPosition4 &&
                            !isInHomeColumn(greenPosition2, greenPiece2) &&
                            !isInHomeColumn(greenPosition4, greenPiece4)) {
                        stackTwoPieces(greenPiece2, greenPiece4);
                        if (greenPosition1 != greenPosition3) {
                            resizeIfOnSpot(greenPiece1, greenPosition1);
                            resizeIfOnSpot(greenPiece3, greenPosition3);
                        }
                    }
                    if (position == greenPosition3 &&
                            position == greenPosition4 &&
                            !isInHomeColumn(greenPosition3, greenPiece3) &&
                            !isInHomeColumn(greenPosition4, greenPiece4)) {
                        stackTwoPieces(greenPiece3, greenPiece4);
                        if (greenPosition1 != greenPosition2) {
                            resizeIfOnSpot(greenPiece1, greenPosition1);
                            resizeIfOnSpot(greenPiece2, greenPosition2);
                        }
                    }
                }

            }
        }, 20);
    }

    /**
     * Animates a piece from where it sits to its colour's fixed end point, then back to its layout
     * position, and calls sendPieceHome and refreshAfterDelay along the way. color (1 to 4)
     * comes from colorIndexOf, and cell selects the first corner of the path.
     */
    private void sendCapturedHome(final ImageView piece, int cell) {
        // Before API 21 there is no Path-based ObjectAnimator, so the pawn flies straight to its
        // colour's start cell, shrinks to nothing, snaps back to its layout position, is sent home
        // and grows back.
        if (Build.VERSION.SDK_INT < 21) {
            int left = 0, top = 0;
            // The four targets are moveToCell's cells 1, 14, 27 and 40, each colour's start cell;
            // an unknown colour leaves 0, 0.
            int color = colorIndexOf(piece);
            if (color == 1) {
                left = cellSize;
                top = boardTop + cellSize * 6;
            } else if (color == 2) {
                left = cellSize * 8;
                top = boardTop + cellSize;
            } else if (color == 3) {
                left = cellSize * 13;
                top = boardTop + cellSize * 8;
            } else if (color == 4) {
                left = cellSize * 6;
                top = boardTop + cellSize * 13;
            }
            ObjectAnimator moveX, moveY;
            // X and Y are absolute positions, so the flight ends on the start cell whatever the
            // pawn's margins are.
            moveX = ObjectAnimator.ofFloat(piece, "X", left);
            moveY = ObjectAnimator.ofFloat(piece, "Y", top);
            AnimatorSet moveSet = new AnimatorSet();
            moveSet.playTogether(moveX, moveY);
            // Timing: an 800 ms flight, a 300 ms shrink, a 100 ms snap and a 450 ms growth, about
            // 1.65 s before refreshAfterDelay(30).
            moveSet.setDuration(800);
            moveSet.setInterpolator(new AccelerateDecelerateInterpolator());
            moveSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ObjectAnimator scaleX, scaleY;
                    scaleX = ObjectAnimator.ofFloat(piece, "scaleX", 0);
                    scaleY = ObjectAnimator.ofFloat(piece, "scaleY", 0);

                    AnimatorSet scaleSet = new AnimatorSet();
                    scaleSet.setInterpolator(new BounceInterpolator());
                    scaleSet.setDuration(300);
                    scaleSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            ObjectAnimator moveX, moveY;
                            // getLeft and getTop still give the pawn's layout position on the
                            // capture cell, since the flight changed only the X and Y properties;
                            // moving back to them clears that offset while the pawn is drawn at
                            // scale 0.
                            moveX = ObjectAnimator.ofFloat(piece, "X", piece.getLeft());
                            moveY = ObjectAnimator.ofFloat(piece, "Y", piece.getTop());
                            AnimatorSet moveSet = new AnimatorSet();
                            moveSet.playTogether(moveX, moveY);
                            moveSet.setDuration(100);
                            moveSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The yard margins are applied while the pawn is at scale 0,
                                    // so its jump to the yard is hidden before it grows back.
                                    sendPieceHome(piece);
                                    ObjectAnimator scaleX, scaleY;
                                    scaleX = ObjectAnimator.ofFloat(piece, "scaleX", 1);
                                    scaleY = ObjectAnimator.ofFloat(piece, "scaleY", 1);

                                    AnimatorSet scaleSet = new AnimatorSet();
                                    scaleSet.setInterpolator(new BounceInterpolator());
                                    scaleSet.setDuration(450);
                                    scaleSet.playTogether(scaleX, scaleY);
                                    scaleSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // Only this last stage hands the turn on, so the dice
                                            // returns 30 ms after the pawn has fully grown back.
                                            refreshAfterDelay(30);
                                        }
                                    });
                                    scaleSet.start();
                                }
                            });
                            moveSet.start();
                        }
                    });
                    scaleSet.playTogether(scaleX, scaleY);
                    scaleSet.start();
                }
            });
            moveSet.start();
        } else {
            // From API 21 the pawn retraces the track backwards on one Path, from its current
            // layout position through each board corner to its colour's start cell.
            int color = colorIndexOf(piece);
            float currentX = piece.getLeft();
            float currentY = piece.getTop();

            // The path starts at the pawn's layout position, getLeft and getTop, which is the
            // capture cell once the walk there has been laid out.
            Path path = new Path();
            path.moveTo(currentX, currentY);

            // Stays 0 if cell matches no case, for example 0, a negative value, or above 52 for color
            // 1. The path then holds only its start point and the animator runs with no duration.
            int duration = 0;

            // Each case falls through: it adds its board segment and the time for it,
            // then continues with the segments that follow on the way home.
            if (color == 1) {
                // color 1 does not fold values above 52, so these reach the default branch.
                // Example: cell = 6 adds 75 + 800 = 875 ms; cell = 3 adds only 800 ms; cell = 45 runs
                // every leg for 3800 ms.
                switch (cell) {
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // The last leg always takes 800 ms, whatever its length. It ends at the
                        // same point the pre-21 branch uses for color 1.
                        duration += 800;
                        path.lineTo(cellSize, boardTop + cellSize * 6);
                        break;
                    default:
                        break;
                }
            } else if (color == 2) {
                if (cell > 52) {
                    cell = cell - 52;
                }
                // Example: a green pawn caught on cell 5 passes every corner round to cell 14; the
                // legs add 375, 150, 375, 75, 375, 150, 375, 75, 375, 150, 375, 75 and 800 ms,
                // 3725 ms in all.
                switch (cell) {
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // The end point matches the pre-21 target for color 2. The other colours
                        // also finish with an 800 ms leg to their own pre-21 target.
                        duration += 800;
                        path.lineTo(cellSize * 8, boardTop + cellSize);
                        break;
                    default:
                        break;
                }
            } else if (color == 3) {
                if (cell > 52) {
                    cell = cell - 52;
                }

                // Example: a blue pawn caught on cell 28 takes only the final 800 ms leg to column
                // 13, row 8, which is blue's start cell 27.
                switch (cell) {
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 800;
                        path.lineTo(cellSize * 13, boardTop + cellSize * 8);
                        break;
                    default:
                        break;
                }
            } else if (color == 4) {
                if (cell > 52) {
                    cell = cell - 52;
                }

                // Example: a yellow pawn caught on cell 38, just short of its column, falls
                // through every leg back to cell 40 and takes 4325 ms.
                switch (cell) {
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 800;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 13);
                        break;
                    default:
                        break;
                }
            }

            // ofFloat with two property names drives x and y together through the Path's points; x
            // and y are absolute, so the pawn follows the path even after sendPieceHome below
            // changes its layout.
            ValueAnimator pathAnim = ObjectAnimator.ofFloat(piece, "x", "y", path);
            // A duration of 0, left when the cell matched no case, ends the animation as soon as
            // it starts.
            pathAnim.setDuration(duration);
            // Delays the motion by 30 ms after start(). The sendPieceHome call below still
            // runs synchronously before the first frame.
            pathAnim.setStartDelay(30);
            pathAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ObjectAnimator scaleX, scaleY;
                    // At the path's end the pawn swells to 1.3 and back over 400 ms while it
                    // slides, also over 400 ms, to getLeft and getTop, which by now are its yard
                    // slot.
                    scaleX = ObjectAnimator.ofFloat(piece, "scaleX", 1.3f);
                    scaleY = ObjectAnimator.ofFloat(piece, "scaleY", 1.3f);

                    AnimatorSet scaleSet = new AnimatorSet();
                    scaleSet.setInterpolator(new AccelerateInterpolator());
                    scaleSet.setDuration(200);
                    scaleSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ObjectAnimator scaleX, scaleY;
                            scaleX = ObjectAnimator.ofFloat(piece, "scaleX", 1);
                            scaleY = ObjectAnimator.ofFloat(piece, "scaleY", 1);

                            AnimatorSet scaleSet = new AnimatorSet();
                            scaleSet.setInterpolator(new DecelerateInterpolator());
                            scaleSet.setDuration(200);
                            scaleSet.playTogether(scaleX, scaleY);
                            scaleSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    refreshAfterDelay(30);
                                }
                            });
                            scaleSet.start();
                        }
                    });
                    scaleSet.playTogether(scaleX, scaleY);

                    ObjectAnimator moveX, moveY;
                    moveX = ObjectAnimator.ofFloat(piece, "X", piece.getLeft());
                    moveY = ObjectAnimator.ofFloat(piece, "Y", piece.getTop());
                    AnimatorSet moveSet = new AnimatorSet();
                    moveSet.playTogether(moveX, moveY);
                    moveSet.setDuration(400);
                    moveSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });

                    // Pulse and slide start together 30 ms after the path ends; the refresh comes
                    // from the end of the pulse's second half.
                    AnimatorSet finishSet = new AnimatorSet();
                    finishSet.playTogether(scaleSet, moveSet);
                    finishSet.setStartDelay(30);
                    finishSet.start();
                }
            });
            pathAnim.start();
            // From here on the pawn's position field, out flag and yard margins already show it at
            // home, while the path animation still draws it on the track.
            sendPieceHome(piece);
        }
    }

	
	// Pawn Motion Flags:

	private boolean blue2Stacked, blue3Stacked, blue4Stacked, yellow1Stacked, yellow2Stacked, yellow3Stacked, yellow4Stacked;

	/**
	 * Maps a pawn's view id to its flag. An id not listed returns false. This mapping must stay
	 * the same as the one in markPawnStacked, which matches views by reference instead of by id.
	 */
	private boolean isPawnStacked(ImageView pawn)		//chk flag
	{
		boolean stacked = false;

		switch (pawn.getId())
		{
		case R.id.red1: 

			stacked = red1Stacked;
			break;

		case R.id.red2: 

			stacked = red2Stacked;
			break;

		case R.id.red3 : 

			stacked = red3Stacked;
			break;

		case R.id.red4 : 

			stacked = red4Stacked;
			break;

		case R.id.green1 : 

			stacked = green1Stacked;
			break;


		case R.id.green2 : 

			stacked = green2Stacked;
			break;

		case R.id.green3 : 

			stacked = green3Stacked;
			break;


		case R.id.green4 : 

			stacked = green4Stacked;
			break;

		case R.id.blue1 : 

			stacked = blue1Stacked;
			break;

		case R.id.blue2 : 

			stacked = blue2Stacked;
			break;

		case R.id.blue3 : 

			stacked = blue3Stacked;
			break;

		case R.id.blue4 : 

			stacked = blue4Stacked;
			break;

		case R.id.yellow1 : 

			stacked = yellow1Stacked;
			break;


		case R.id.yellow2 : 

			stacked = yellow2Stacked;
			break;

		case R.id.yellow3 : 

			stacked = yellow3Stacked;
			break;

		case R.id.yellow4 : 

			stacked = yellow4Stacked;
			break;
		}

		return stacked;
	}
	
	//CENTER ANIMATION

	private void bounceCenterImage()
	{

		// Shrinks the hand to 60% with a bounce over 1 s and repeats twice, 3 s in all; each
		// repeat restarts from full size, and the hand stays at 60% when done until the next call
		// starts again from 1.0.
		ObjectAnimator centerScaleX = ObjectAnimator.ofFloat(centerImage,"scaleX",1.0f, 0.6f);
		ObjectAnimator centerScaleY = ObjectAnimator.ofFloat(centerImage,"scaleY",1.0f, 0.6f);

		centerScaleX.setDuration(1000);
		centerScaleX.setRepeatCount(2);

		centerScaleX.setInterpolator(new BounceInterpolator());

		centerScaleY.setDuration(1000);
		centerScaleY.setRepeatCount(2);

		centerScaleY.setInterpolator(new BounceInterpolator());

		AnimatorSet centerBounce = new AnimatorSet();

		centerBounce.playTogether(centerScaleX, centerScaleY);

		centerBounce.start();
	}	

	
	
	/*
	 *    PIECES STACK
	 */
	
	private void stackBluePieces (final int position)
	{
		// Blue pieces standing on this position
		if (position == bluePosition1)
			resizeIfOnSpot(bluePiece1, bluePosition1);
		if (position == bluePosition2)
			resizeIfOnSpot(bluePiece2, bluePosition2);
		if (position == bluePosition3)
			resizeIfOnSpot(bluePiece3, bluePosition3);
		if (position == bluePosition4)
			resizeIfOnSpot(bluePiece4, bluePosition4);
		
		
		// Blue counterpart of stackGreenPieces: the blue pawns on position were resized above, and
		// 20 ms later the runnable reads the blue fields as they stand then and lays out four,
		// three or two of them, leaving out any group with a pawn in its column.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {

				if (position == bluePosition1 && position == bluePosition2 && position == bluePosition3 && position == bluePosition4
					&& !isInHomeColumn (bluePosition1, bluePiece1) && !isInHomeColumn (bluePosition2, bluePiece2) && !isInHomeColumn (bluePosition3, bluePiece3) && !isInHomeColumn (bluePosition4, bluePiece4))
			
				{
					layoutFourPieces(bluePiece1, bluePiece2, bluePiece3, bluePiece4, bluePosition1);
				}

			// Three blue Paws
				else if (position == bluePosition1 && position == bluePosition2 && position == bluePosition3 
					&& !isInHomeColumn (bluePosition1, bluePiece1) && !isInHomeColumn (bluePosition2, bluePiece2) && !isInHomeColumn (bluePosition3, bluePiece3) 
					)
				{
					layoutThreePieces(bluePiece1, bluePiece2, bluePiece3,bluePosition1);
					resizeIfOnSpot(bluePiece4, bluePosition4);
				}						
				else if (position == bluePosition1 && position == bluePosition2 && position == bluePosition4 
						&& !isInHomeColumn (bluePosition1, bluePiece1) && !isInHomeColumn (bluePosition2, bluePiece2) && !isInHomeColumn (bluePosition4, bluePiece4) 
						)
				{
					layoutThreePieces(bluePiece1, bluePiece2, bluePiece4, bluePosition1);
					resizeIfOnSpot(bluePiece3, bluePosition3);
				}			
				else if (position == bluePosition1 && position == bluePosition3 && position == bluePosition4 
						&& !isInHomeColumn (bluePosition1, bluePiece1) && !isInHomeColumn (bluePosition3, bluePiece3) && !isInHomeColumn (bluePosition4, bluePiece4) 
						)
				{
					layoutThreePieces(bluePiece1, bluePiece3, bluePiece4, bluePosition1);
					resizeIfOnSpot(bluePiece2, bluePosition2);
				}							
				else if (position == bluePosition2 && position == bluePosition3 && position == bluePosition4 
							&& !isInHomeColumn (bluePosition2, bluePiece2) && !isInHomeColumn (bluePosition3, bluePiece3) && !isInHomeColumn (bluePosition4, bluePiece4) 
							)
					{
						layoutThreePieces(bluePiece2, bluePiece3, bluePiece4, bluePosition2);
						resizeIfOnSpot(bluePiece1, bluePosition1);
					}		
	
				// Two blue Paws
				else
				{
					// Pair tests run one after another rather than as else-if, and the two
					// remaining blue pawns are resized only when their positions differ.
					if (position == bluePosition1 && position == bluePosition2 
						&& !isInHomeColumn (bluePosition1, bluePiece1) && !isInHomeColumn (bluePosition2, bluePiece2))
					{
					
						stackTwoPieces(bluePiece1, bluePiece2);	
						if (bluePosition3 != bluePosition4)
						{
						resizeIfOnSpot(bluePiece3, bluePosition3);
						resizeIfOnSpot(bluePiece4, bluePosition4);
						}
					}

					
					
					
					if (position == bluePosition1 && position == bluePosition3 
					&& !isInHomeColumn (bluePosition1, bluePiece1) && !isInHomeColumn (bluePosition3, bluePiece3))
			{
				stackTwoPieces(bluePiece1, bluePiece3);	
				if (bluePosition2 != bluePosition4)
				{
				resizeIfOnSpot(bluePiece2, bluePosition2);
				resizeIfOnSpot(bluePiece4, bluePosition4);
				}
			}				
					
					if (position == bluePosition1 && position == bluePosition4 
							&& !isInHomeColumn (bluePosition1, bluePiece1) && !isInHomeColumn (bluePosition4, bluePiece4))
					{
						stackTwoPieces(bluePiece1, bluePiece4);	
						if (bluePosition2 != bluePosition3)
						{
						resizeIfOnSpot(bluePiece2, bluePosition2);
						resizeIfOnSpot(bluePiece3, bluePosition3);
						}
					}
					if (position == bluePosition2 && position == bluePosition3 
							&& !isInHomeColumn (bluePosition2, bluePiece2) && !isInHomeColumn (bluePosition3, bluePiece3))
					{
						stackTwoPieces(bluePiece2, bluePiece3);	
						if (bluePosition1 != bluePosition4)
						{
						resizeIfOnSpot(bluePiece1, bluePosition1);
						resizeIfOnSpot(bluePiece4, bluePosition4);
						}
					}
					if (position == bluePosition2 && position == bluePosition4 
							&& !isInHomeColumn (bluePosition2, bluePiece2) && !isInHomeColumn (bluePosition4, bluePiece4))
					{
						stackTwoPieces(bluePiece2, bluePiece4);	
						if (bluePosition1 != bluePosition3)
						{
						resizeIfOnSpot(bluePiece1, bluePosition1);
						resizeIfOnSpot(bluePiece3, bluePosition3);
						}
					}
					if (position == bluePosition3 && position == bluePosition4 
							&& !isInHomeColumn (bluePosition3, bluePiece3) && !isInHomeColumn (bluePosition4, bluePiece4))
					{
						stackTwoPieces(bluePiece3, bluePiece4);	
						if (bluePosition1 != bluePosition2)
						{
						resizeIfOnSpot(bluePiece1, bluePosition1);
						resizeIfOnSpot(bluePiece2, bluePosition2);
						}
					}


				}

			}
		};
		handler.postDelayed(runnable, 20);

	}

	// Sets the flag of the given pawn
	private void markPawnStacked(ImageView pawn)  // set flag
	{		
		// Flags by reference against the sixteen fields; a view that is none of them changes
		// nothing. Every layout method and stackTwoPieces sets these, which is what later lets
		// resizeIfOnSpot restore the pawn.
		if (pawn == redPiece1)
		{
			red1Stacked = true;
		}
		if (pawn == redPiece2)
		{
			red2Stacked = true;
		}			
		if (pawn == redPiece3)
		{
			red3Stacked = true;
		}
		if (pawn == redPiece4)
		{
			red4Stacked = true;
		}

		if (pawn == greenPiece1)
		{
			green1Stacked = true;
		}
		if (pawn == greenPiece2)
		{
			green2Stacked = true;
		}			
		if (pawn == greenPiece3)
		{
			green3Stacked = true;
		}
		if (pawn == greenPiece4)
		{
			green4Stacked = true;
		}

		if (pawn == bluePiece1)
		{
			blue1Stacked = true;
		}
		if (pawn == bluePiece2)
		{
			blue2Stacked = true;
		}			
		if (pawn == bluePiece3)
		{
			blue3Stacked = true;
		}
		if (pawn == bluePiece4)
		{
			blue4Stacked = true;
		}

		if (pawn == yellowPiece1)
		{
			yellow1Stacked = true;
		}
		if (pawn == yellowPiece2)
		{
			yellow2Stacked = true;
		}			
		if (pawn == yellowPiece3)
		{
			yellow3Stacked = true;
		}
		if (pawn == yellowPiece4)
		{
			yellow4Stacked = true;
		}

	}


	
	/*
	 * Moves the pawn to the start cell of its colour, then advances it.
	 */

	private void movePawnToCell(final ImageView pawn, final int startCell)
	{

		// The home-to-start margins are computed now but applied only when the scale pulse ends,
		// about 400 ms later; until then the slide moves the view through its X and Y properties.
		final RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) pawn.getLayoutParams();

		int leftMarg = 0, topMarg = 0;	int colorNumber = 0;

		// Start points per colour match moveToCell's cells 1, 14, 27 and 40, the values onClick
		// has just stored; colour 0 leaves 0, 0.
		colorNumber = colorIndexOf(pawn);

		if (colorNumber == 1)
		{
			leftMarg = cellSize; topMarg = boardTop + (cellSize*6);	
		}	
		else if (colorNumber == 2)
		{
			leftMarg = cellSize*8; topMarg = boardTop + (cellSize*1);	
		}
		else if (colorNumber == 3)
		{
			leftMarg = cellSize*13; topMarg = boardTop + (cellSize*8);
		}
		else if (colorNumber == 4) {

			leftMarg = cellSize * 6;
			topMarg = boardTop + (cellSize * 13);

		}

		params.leftMargin = leftMarg;
		params.topMargin = topMarg;		

		// A 200 ms swell to 1.3 and a 200 ms return to 1.0 run alongside the 400 ms slide below;
		// the sound, the layout change and finishMove follow the return.
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(pawn, "scaleX", 1.3f); 	
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(pawn, "scaleY", 1.3f);

		AnimatorSet scaleAnim = new AnimatorSet(); 

		scaleAnim.setInterpolator(new AccelerateInterpolator()); 
		scaleAnim.setDuration(200);

		scaleAnim.addListener(new AnimatorListenerAdapter() {

			@Override

			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);

				ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(pawn, "scaleX", 1.0f);

				ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(pawn, "scaleY", 1.0f);

 				AnimatorSet scaleAnim2 = new AnimatorSet();

				scaleAnim2.setInterpolator(new DecelerateInterpolator()); 
				scaleAnim2.setDuration(200);

				scaleAnim2.playTogether(scaleXAnim2, scaleYAnim2);

				scaleAnim2.addListener(new AnimatorListenerAdapter() {

					@Override

					public void onAnimationEnd(Animator animation) {

						super.onAnimationEnd(animation);

						SoundManager.soundPlayer.playSound(4+1, 1); //animate sound

						// The new margins are applied only after the scale pulse ends, 200 + 200
						// ms. That is about when the 400 ms slide below finishes, and finishMove
						// runs only after that.
						pawn.setLayoutParams(params);

						finishMove(pawn, startCell);
					}
				});
				scaleAnim2.start();
			}});
		scaleAnim.playTogether(scaleXAnim, scaleYAnim); 
		scaleAnim.start();

		// The slide runs in parallel with the pulse, started right after it, and lasts 400 ms with
		// easing at both ends.
		ObjectAnimator xAnim = ObjectAnimator.ofFloat(pawn,"X",leftMarg); 
		ObjectAnimator yAnim = ObjectAnimator.ofFloat(pawn,"Y",topMarg); 

		AnimatorSet animSet = new AnimatorSet();

		animSet.playTogether(xAnim, yAnim);

		animSet.setInterpolator(new AccelerateDecelerateInterpolator());

		animSet.setDuration(400);

		animSet.start(); 
	}



	// Builds the rotation animators of all 16 pawns and the cursor pulse

	private void startAnimations()
	{

		 //R

		 pieceAnimator1 = ObjectAnimator.ofFloat(redPiece1,"rotation", 0, 360*5);
		 // Each pawn turns five full circles every 7 s at constant speed and repeats without end
		 // until disableAllPawns ends it; 1800 degrees is a whole number of turns, so an ended
		 // pawn looks unrotated.
		 pieceAnimator1.setDuration(7000); 
		 pieceAnimator1.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator1.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator2 = ObjectAnimator.ofFloat(redPiece2,"rotation", 0, 360*5); 
		 pieceAnimator2.setDuration(7000); 
		 pieceAnimator2.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator2.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator3 = ObjectAnimator.ofFloat(redPiece3,"rotation", 0, 360*5);
		 pieceAnimator3.setDuration(7000); 
		 pieceAnimator3.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator3.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator4 = ObjectAnimator.ofFloat(redPiece4,"rotation", 0, 360*5);
		 pieceAnimator4.setDuration(7000); 
		 pieceAnimator4.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator4.setInterpolator(new LinearInterpolator()); 


		 // G

		 pieceAnimator5 = ObjectAnimator.ofFloat(greenPiece1,"rotation", 0, 360*5); 
		 pieceAnimator5.setDuration(7000); 
		 pieceAnimator5.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator5.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator6 = ObjectAnimator.ofFloat(greenPiece2,"rotation", 0, 360*5); 
		 pieceAnimator6.setDuration(7000); 
		 pieceAnimator6.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator6.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator7 = ObjectAnimator.ofFloat(greenPiece3,"rotation", 0, 360*5);
		 pieceAnimator7.setDuration(7000); 
		 pieceAnimator7.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator7.setInterpolator(new LinearInterpolator());

		 pieceAnimator8 = ObjectAnimator.ofFloat(greenPiece4,"rotation", 0, 360*5);
		 pieceAnimator8.setDuration(7000); 
		 pieceAnimator8.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator8.setInterpolator(new LinearInterpolator()); 


		 // B

		 pieceAnimator9 = ObjectAnimator.ofFloat(bluePiece1,"rotation", 0, 360*5);
		 pieceAnimator9.setDuration(7000); 
		 pieceAnimator9.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator9.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator10 = ObjectAnimator.ofFloat(bluePiece2,"rotation", 0, 360*5); 
		 pieceAnimator10.setDuration(7000); 
		 pieceAnimator10.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator10.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator11 = ObjectAnimator.ofFloat(bluePiece3,"rotation", 0, 360*5); 
		 pieceAnimator11.setDuration(7000); 
		 pieceAnimator11.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator11.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator12 = ObjectAnimator.ofFloat(bluePiece4,"rotation", 0, 360*5); 
		 pieceAnimator12.setDuration(7000); 
		 pieceAnimator12.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator12.setInterpolator(new LinearInterpolator()); 


		 // Y

		 pieceAnimator13 = ObjectAnimator.ofFloat(yellowPiece1,"rotation", 0, 360*5);
		 pieceAnimator13.setDuration(7000); 
		 pieceAnimator13.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator13.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator14 = ObjectAnimator.ofFloat(yellowPiece2,"rotation", 0, 360*5); 
		 pieceAnimator14.setDuration(7000); 
		 pieceAnimator14.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator14.setInterpolator(new LinearInterpolator());

		 pieceAnimator15 = ObjectAnimator.ofFloat(yellowPiece3,"rotation", 0, 360*5); 
		 pieceAnimator15.setDuration(7000); 
		 pieceAnimator15.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator15.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator16 = ObjectAnimator.ofFloat(yellowPiece4,"rotation", 0, 360*5);
		 pieceAnimator16.setDuration(7000); 
		 pieceAnimator16.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator16.setInterpolator(new LinearInterpolator());

		 //BLINK

		 AnimatorSet blinkStep1, blinkStep2, blinkStep3, blinkStep4, blinkStep5;


		 // Dice pulse, five steps in sequence: 1.0 to 0.95 in 300 ms, to 0.75 in 150, to 0.9 in
		 // 600, to 0.65 in 150 and back to 1.0 in 700, 1.9 s in all, played once per start.
		 ObjectAnimator blinkX1 = ObjectAnimator.ofFloat(diceView, "scaleX", 1.0f, 0.95f);
		 ObjectAnimator blinkY1 = ObjectAnimator.ofFloat(diceView, "scaleY", 1.0f, 0.95f);

		 blinkStep1 = new AnimatorSet();

		 blinkStep1.playTogether(blinkX1, blinkY1);

		 blinkStep1.setDuration(300);

		 ObjectAnimator blinkX2 = ObjectAnimator.ofFloat(diceView, "scaleX", 0.95f, 0.75f);

		 ObjectAnimator blinkY2 = ObjectAnimator.ofFloat(diceView, "scaleY", 0.95f, 0.75f);

		 blinkStep2 = new AnimatorSet();

		 blinkStep2.playTogether(blinkX2, blinkY2);

		 blinkStep2.setDuration(150);

		 ObjectAnimator blinkX3 = ObjectAnimator.ofFloat(diceView, "scaleX", 0.75f, 0.9f);

		 ObjectAnimator blinkY3 = ObjectAnimator.ofFloat(diceView, "scaleY", 0.75f, 0.9f);

		 blinkStep3 = new AnimatorSet();

		 blinkStep3.playTogether(blinkX3, blinkY3);

		 blinkStep3.setDuration(600);

		 ObjectAnimator blinkX4 = ObjectAnimator.ofFloat(diceView, "scaleX", 0.9f, 0.65f);
		 ObjectAnimator blinkY4 = ObjectAnimator.ofFloat(diceView, "scaleY", 0.9f, 0.65f);

		 blinkStep4 = new AnimatorSet();

		 blinkStep4.playTogether(blinkX4, blinkY4);

		 blinkStep4.setDuration(150);

		 ObjectAnimator blinkX5 = ObjectAnimator.ofFloat(diceView, "scaleX", 0.65f, 1.0f);

		 ObjectAnimator blinkY5 = ObjectAnimator.ofFloat(diceView, "scaleY", 0.65f, 1.0f);

		 blinkStep5 = new AnimatorSet();

		 blinkStep5.playTogether(blinkX5, blinkY5);

		 blinkStep5.setDuration(700);

		 blinkAnimator = new AnimatorSet();

		 blinkAnimator.playSequentially(blinkStep1, blinkStep2, blinkStep3, blinkStep4, blinkStep5);


		 // end() from onClick also fires this listener, so the dice eases back to full size over
		 // 250 ms from whatever scale the pulse had reached.
		 blinkAnimator.addListener(new AnimatorListenerAdapter() {

			 @Override

			 public void onAnimationEnd(Animator animation) {
				 super.onAnimationEnd(animation);

				 ObjectAnimator restoreX = ObjectAnimator.ofFloat(diceView, "scaleX", 1.0f);


				 ObjectAnimator restoreY = ObjectAnimator.ofFloat(diceView, "scaleY", 1.0f);

				 AnimatorSet restoreSet = new AnimatorSet();

				 restoreSet.playTogether(restoreX, restoreY);

				 restoreSet.setDuration(250);

				 restoreSet.start();
			 }
		 });
	}

    public int gameMode;

    /**
     * Yellow counterpart of stackGreenPieces: each yellow pawn on position is resized now, and 20
     * ms later those sharing position are laid out as four, three or a pair, leaving out any group
     * with a pawn in the yellow column.
     */
    private void stackYellowPieces(int position)
    {
        if (position == yellowPosition1)
            resizeIfOnSpot(yellowPiece1, yellowPosition1);
        if (position == yellowPosition2)
            resizeIfOnSpot(yellowPiece2, yellowPosition2);
        if (position == yellowPosition3)
            resizeIfOnSpot(yellowPiece3, yellowPosition3);
        if (position == yellowPosition4)
            resizeIfOnSpot(yellowPiece4, yellowPosition4);

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                // Each test needs position to equal several yellow positions at once, so a branch
                // runs only when those pieces share one position. Four together are tried first,
                // then each set of three, then pairs. In a three-way case the remaining yellow
                // piece is resized on its own.
                if ((position == yellowPosition1) && (position == yellowPosition2) && (position == yellowPosition3) && (position == yellowPosition4)
                        && (!isInHomeColumn(yellowPosition1, yellowPiece1)) && (!isInHomeColumn(yellowPosition2, yellowPiece2)) && (!isInHomeColumn(yellowPosition3, yellowPiece3))
                        && (!isInHomeColumn(yellowPosition4, yellowPiece4)))
                    layoutFourPieces(yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4, yellowPosition1);
                else if ((position == yellowPosition1) && (position == yellowPosition2) && (position == yellowPosition3) && (!isInHomeColumn(yellowPosition1, yellowPiece1))
                        && (!isInHomeColumn(yellowPosition2, yellowPiece2)) && (!isInHomeColumn(yellowPosition3, yellowPiece3)))
                {
                    layoutThreePieces(yellowPiece1, yellowPiece2, yellowPiece3, yellowPosition1);
                    resizeIfOnSpot(yellowPiece4, yellowPosition4);
                } else if ((position == yellowPosition1) && (position == yellowPosition2) && (position == yellowPosition4) && (!isInHomeColumn(yellowPosition1, yellowPiece1))
                        && (!isInHomeColumn(yellowPosition2, yellowPiece2)) && (!isInHomeColumn(yellowPosition4, yellowPiece4)))
                {
                    layoutThreePieces(yellowPiece1, yellowPiece2, yellowPiece4, yellowPosition1);
                    resizeIfOnSpot(yellowPiece3, yellowPosition3);
                } else if ((position == yellowPosition1) && (position == yellowPosition3) && (position == yellowPosition4) && (!isInHomeColumn(yellowPosition1, yellowPiece1))
                        && (!isInHomeColumn(yellowPosition3, yellowPiece3)) && (!isInHomeColumn(yellowPosition4, yellowPiece4)))
                {
                    layoutThreePieces(yellowPiece1, yellowPiece3, yellowPiece4, yellowPosition1);
                    resizeIfOnSpot(yellowPiece2, yellowPosition2);
                } else if ((position == yellowPosition2) && (position == yellowPosition3) && (position == yellowPosition4) && (!isInHomeColumn(yellowPosition2, yellowPiece2))
                        && (!isInHomeColumn(yellowPosition3, yellowPiece3)) && (!isInHomeColumn(yellowPosition4, yellowPiece4)))
                {
                    layoutThreePieces(yellowPiece2, yellowPiece3, yellowPiece4, yellowPosition2);
                    resizeIfOnSpot(yellowPiece1, yellowPosition1);
                } else
                {
                    if ((position == yellowPosition1) && (position == yellowPosition2) && (!isInHomeColumn(yellowPosition1, yellowPiece1))
                            && (!isInHomeColumn(yellowPosition2, yellowPiece2)))
                    {
                        stackTwoPieces(yellowPiece1, yellowPiece2);
                        // When the two other yellow pawns share a cell they are left as they are
                        // laid out.
                        if ((yellowPosition3 == yellowPosition4))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece3, yellowPosition3);
                            resizeIfOnSpot(yellowPiece4, yellowPosition4);
                        }
                    }
                    if ((position == yellowPosition1) && (position == yellowPosition3) && (!isInHomeColumn(yellowPosition1, yellowPiece1))
                            && (!isInHomeColumn(yellowPosition3, yellowPiece3)))
                    {
                        stackTwoPieces(yellowPiece1, yellowPiece3);
                        if ((yellowPosition2 == yellowPosition4))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece2, yellowPosition2);
                            resizeIfOnSpot(yellowPiece4, yellowPosition4);
                        }
                    }
                    if ((position == yellowPosition1) && (position == yellowPosition4) && (!isInHomeColumn(yellowPosition1, yellowPiece1))
                            && (!isInHomeColumn(yellowPosition4, yellowPiece4)))
                    {
                        stackTwoPieces(yellowPiece1, yellowPiece4);
                        if ((yellowPosition2 == yellowPosition3))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece2, yellowPosition2);
                            resizeIfOnSpot(yellowPiece3, yellowPosition3);
                        }
                    }
                    if ((position == yellowPosition2) && (position == yellowPosition3) && (!isInHomeColumn(yellowPosition2, yellowPiece2))
                            && (!isInHomeColumn(yellowPosition3, yellowPiece3)))
                    {
                        stackTwoPieces(yellowPiece2, yellowPiece3);
                        if ((yellowPosition1 == yellowPosition4))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece1, yellowPosition1);
                            resizeIfOnSpot(yellowPiece4, yellowPosition4);
                        }
                    }
                    if ((position == yellowPosition2) && (position == yellowPosition4) && (!isInHomeColumn(yellowPosition2, yellowPiece2))
                            && (!isInHomeColumn(yellowPosition4, yellowPiece4)))
                    {
                        stackTwoPieces(yellowPiece2, yellowPiece4);
                        if ((yellowPosition1 == yellowPosition3))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece1, yellowPosition1);
                            resizeIfOnSpot(yellowPiece3, yellowPosition3);
                        }
                    }
                    if ((position == yellowPosition3) && (position == yellowPosition4) && (!isInHomeColumn(yellowPosition3, yellowPiece3))
                            && (!isInHomeColumn(yellowPosition4, yellowPiece4)))
                    {
                        stackTwoPieces(yellowPiece3, yellowPiece4);
                        if ((yellowPosition1 == yellowPosition2))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece1, yellowPosition1);
                            resizeIfOnSpot(yellowPiece2, yellowPosition2);
                        }
                    }
                }
            }
        }, 20);
    }

    /**
     * Compares by reference, so only the exact piece views match. Flags are paired by order, not
     * by name: bluePiece1 clears blue1Stacked, bluePiece2 blue2Stacked, bluePiece3 blue3Stacked and
     * bluePiece4 blue4Stacked. The yellow pieces clear yellow1Stacked to yellow4Stacked.
     */
    private void clearPawnStacked(ImageView pawn)
    {
        if (pawn == redPiece1)
            red1Stacked = false;
        if (pawn == redPiece2)
            red2Stacked = false;
        if (pawn == redPiece3)
            red3Stacked = false;
        if (pawn == redPiece4)
            red4Stacked = false;
        if (pawn == greenPiece1)
            green1Stacked = false;
        if (pawn == greenPiece2)
            green2Stacked = false;
        if (pawn == greenPiece3)
            green3Stacked = false;
        if (pawn == greenPiece4)
            green4Stacked = false;
        if (pawn == bluePiece1)
            blue1Stacked = false;
        if (pawn == bluePiece2)
            blue2Stacked = false;
        if (pawn == bluePiece3)
            blue3Stacked = false;
        if (pawn == bluePiece4)
            blue4Stacked = false;
        if (pawn == yellowPiece1)
            yellow1Stacked = false;
        if (pawn == yellowPiece2)
            yellow2Stacked = false;
        if (pawn == yellowPiece3)
            yellow3Stacked = false;
        if (pawn == yellowPiece4)
            yellow4Stacked = false;
    }

    /**
     * Example: a red pawn at 10 with diceValue 3 gives true when a green pawn stands on 13 to 19,
     * since 13 is not in safeSquares; pawns of the mover's own colour never count.
     */
    private boolean canChase(ImageView piece, int position)
    {
        // True when a piece of a colour other than piece's satisfies isWithinMoveRange with position and diceValue + position is
        // not in safeSquares. The id checks skip piece's own colour group. The safeSquares test uses
        // the same value in every term.
        if (((piece.getId() != R.id.red1) && (piece.getId() != R.id.red2) && (piece.getId() != R.id.red3) && (piece.getId() != R.id.red4)
                && (((isWithinMoveRange(redPosition1, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(redPosition2, position)) && (!arrayContains(safeSquares, diceValue + position)))
                || ((isWithinMoveRange(redPosition3, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(redPosition4, position))
                && (!arrayContains(safeSquares, diceValue + position)))))
                || ((piece.getId() != R.id.green1) && (piece.getId() != R.id.green2) && (piece.getId() != R.id.green3) && (piece.getId() != R.id.green4)
                && (((isWithinMoveRange(greenPosition1, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(greenPosition2, position)) && (!arrayContains(safeSquares, diceValue + position)))
                || ((isWithinMoveRange(greenPosition3, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(greenPosition4, position))
                && (!arrayContains(safeSquares, diceValue + position)))))
                || ((piece.getId() != R.id.blue1) && (piece.getId() != R.id.blue2) && (piece.getId() != R.id.blue3) && (piece.getId() != R.id.blue4)
                && (((isWithinMoveRange(bluePosition1, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(bluePosition2, position)) && (!arrayContains(safeSquares, diceValue + position)))
                || ((isWithinMoveRange(bluePosition3, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(bluePosition4, position))
                && (!arrayContains(safeSquares, diceValue + position)))))
                || ((piece.getId() != R.id.yellow1) && (piece.getId() != R.id.yellow2) && (piece.getId() != R.id.yellow3) && (piece.getId() != R.id.yellow4)
                && (((isWithinMoveRange(yellowPosition1, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(yellowPosition2, position)) && (!arrayContains(safeSquares, diceValue + position)))
                || ((isWithinMoveRange(yellowPosition3, position)) && (!arrayContains(safeSquares, diceValue + position))) || ((isWithinMoveRange(yellowPosition4, position)) && (!arrayContains(safeSquares, diceValue + position)))))
        )
            return true;
        return false;
    }

    /**
     * Colour index by view id: 1 red, 2 green, 3 blue, 4 yellow, 0 for any other view.
     * movePawnToCell and sendCapturedHome choose their target point from it.
     */
    private int colorIndexOf(ImageView piece)
    {
        if ((piece.getId() == R.id.red1) || (piece.getId() == R.id.red2) || (piece.getId() == R.id.red3) || (piece.getId() == R.id.red4))
            return 1;
        else if ((piece.getId() == R.id.green1) || (piece.getId() == R.id.green2) || (piece.getId() == R.id.green3) || (piece.getId() == R.id.green4))
            return 2;
        else if ((piece.getId() == R.id.blue1) || (piece.getId() == R.id.blue2) || (piece.getId() == R.id.blue3) || (piece.getId() == R.id.blue4))
            return 3;
        else if ((piece.getId() == R.id.yellow1) || (piece.getId() == R.id.yellow2) || (piece.getId() == R.id.yellow3) || (piece.getId() == R.id.yellow4))
            return 4;
        else
            return 0;
    }

    /**
     * Shown once from onCreate to tell which rolls release a pawn; the checkboxes only display
     * entryValues and cannot be toggled, and Ok just closes the dialog.
     */
    private void showDiceDialog()
    {
        if (!isFinishing())
        {
            LinearLayout ll_six, ll_one;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            dialog.setContentView(R.layout.dialog_dice);
            final CheckBox cb_six = dialog.findViewById(R.id.cb_six);
            final CheckBox cb_one = dialog.findViewById(R.id.cb_one);
            Button btn_continue_game = dialog.findViewById(R.id.btn_dialog_start_game);
            btn_continue_game.setText("Ok");
            ll_six = dialog.findViewById(R.id.ll_six);
            ll_one = dialog.findViewById(R.id.ll_one);
            // Two blocked values show both rows; otherwise only the row for 1 or for 6 is shown.
            // If entryValues holds neither, both rows and checkboxes keep their layout
            // defaults.
            if (entryValues.length == 2)
            {
                cb_six.setChecked(true);
                cb_one.setChecked(true);
                ll_six.setVisibility(View.VISIBLE);
                ll_one.setVisibility(View.VISIBLE);
            } else if (arrayContains(entryValues, 1))
            {
                cb_one.setChecked(true);
                ll_six.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
            } else if (arrayContains(entryValues, 6))
            {
                cb_six.setChecked(true);
                ll_six.setVisibility(View.VISIBLE);
                ll_one.setVisibility(View.GONE);
            }
            cb_six.setClickable(false);
            cb_one.setClickable(false);
            btn_continue_game.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the centre hand tinted in the seat's colour and bounces it, but only while GamePrefs'
     * hand counter is 4 or less; each showing increments it, so from a stored 0 the hint appears
     * five times.
     */
    private void showTurnIndicator(int player)
    {
        if (diceValue != 1 && !hasRolled)
        {
            hasRolled = true;
        }
        if (GamePrefs.getHandValue() <= 4)
        {
            GamePrefs.incrementHandValue();
            // player % 4 follows the same colour order as colorIndexOf: 1 red, 2 green, 3 blue, 0
            // yellow. So 4 and 8 both give yellow. A negative player matches no branch and leaves
            // the previous colour filter.
            if (player % 4 == 1)
            {
                centerImage.setColorFilter(0xFFFF0000);
            } else if (player % 4 == 2)
            {
                centerImage.setColorFilter(0xFF00FF00);
            } else if (player % 4 == 3)
            {
                centerImage.setColorFilter(0xFF0000FF);
            } else if (player % 4 == 0)
            {
                centerImage.setColorFilter(0xFFFFFF00);
            }
            // setZ exists from API 21 (SDK_INT above 20); raising the elevation draws the hand
            // above sibling views left at the default.
            if (Build.VERSION.SDK_INT > 20)
                centerImage.setZ(2f);
            centerImage.setVisibility(View.VISIBLE);
            bounceCenterImage();
        }
    }

    private boolean canCapture(ImageView piece, int position)
    {
        // True when a piece of a colour other than piece's stands exactly on diceValue + position and
        // that value is not in safeSquares. Pieces of piece's own colour never count. Example:
        // diceValue 10 and position 4 give 14, which is in safeSquares, so the result is false even
        // if another colour is there.
        if (((piece.getId() != R.id.red1) && (piece.getId() != R.id.red2) && (piece.getId() != R.id.red3) && (piece.getId() != R.id.red4)
                && ((diceValue + position == redPosition1) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == redPosition2) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == redPosition3) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == redPosition4) && (!arrayContains(safeSquares, diceValue + position))))
                || ((piece.getId() != R.id.green1) && (piece.getId() != R.id.green2) && (piece.getId() != R.id.green3) && (piece.getId() != R.id.green4)
                && ((diceValue + position == greenPosition1) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == greenPosition2) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == greenPosition3) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == greenPosition4) && (!arrayContains(safeSquares, diceValue + position))))
                || ((piece.getId() != R.id.blue1) && (piece.getId() != R.id.blue2) && (piece.getId() != R.id.blue3) && (piece.getId() != R.id.blue4)
                && ((diceValue + position == bluePosition1) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == bluePosition2) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == bluePosition3) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == bluePosition4) && (!arrayContains(safeSquares, diceValue + position))))
                || ((piece.getId() != R.id.yellow1) && (piece.getId() != R.id.yellow2) && (piece.getId() != R.id.yellow3) && (piece.getId() != R.id.yellow4)
                && ((diceValue + position == yellowPosition1) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == yellowPosition2) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == yellowPosition3) && (!arrayContains(safeSquares, diceValue + position))
                || (diceValue + position == yellowPosition4) && (!arrayContains(safeSquares, diceValue + position)))))
            return true;
        return false;
    }

    // Number of pieces, of any colour, standing at the given position
    private int countPiecesAt(int position)
    {
        // Counts pawns of any colour whose position field equals position, with no column test,
        // unlike piecesAtPosition. Yard codes are distinct negatives, so a yard never counts more
        // than one pawn.
        int count = 0;
        if (redPosition1 == position)
            count++;
        if (redPosition2 == position)
            count++;
        if (redPosition3 == position)
            count++;
        if (redPosition4 == position)
            count++;
        if (greenPosition1 == position)
            count++;
        if (greenPosition2 == position)
            count++;
        if (greenPosition3 == position)
            count++;
        if (greenPosition4 == position)
            count++;
        if (bluePosition1 == position)
            count++;
        if (bluePosition2 == position)
            count++;
        if (bluePosition3 == position)
            count++;
        if (bluePosition4 == position)
            count++;
        if (yellowPosition1 == position)
            count++;
        if (yellowPosition2 == position)
            count++;
        if (yellowPosition3 == position)
            count++;
        if (yellowPosition4 == position)
            count++;
        return count;
    }

    /**
     * Asked on back when a startOn extra is set. Leaving adds 100 to the stored rank, the value
     * the text announces, shows the interstitial if it has loaded and finishes; staying just
     * closes the dialog.
     */
    private void showExitDialog()
    {
        if (!isFinishing())
        {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            dialog.setContentView(R.layout.dialog_player_exit);
            TextView tv_exit_rank = dialog.findViewById(R.id.tv_dialog_exit_rank);
            tv_exit_rank.setText("Your Rank Will decrease to #Rank " + (GamePrefs.getRank() + 100));
            Button btn_continue_game = dialog.findViewById(R.id.btn_dialog_no);
            Button btdialog_exit = dialog.findViewById(R.id.btn_dialog_yes);
            btdialog_exit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GamePrefs.setRank(GamePrefs.getRank() + 100);
                    if (interstitialAd.isAdLoaded())
                    {
                        interstitialAd.show();
                    }
                    finish();
                }
            });
            btn_continue_game.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                }
            });
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A pawn can move when it is VISIBLE and clickable: finished pawns are made INVISIBLE, and
     * blocked ones lose their click state.
     */
    private boolean isTappable(ImageView piece)
    {
        if (piece.getVisibility() == View.VISIBLE && piece.isClickable())
            return true;
        else
            return false;
    }

    // Converts a board position into a position counted from the current player's start
    private int toRelativePosition(int position)
    {
        // When diceValue is not 6, the previous player's offset is used, since onClick has already
        // passed the turn on any other roll. A currentPlayer of 1 then gives 0, which falls into the
        // % 4 == 0 branch. A negative result matches no branch and position is returned unchanged.
        int curPlayer = this.currentPlayer;
        if (this.diceValue != 6)
            curPlayer--;

        if (curPlayer % 4 == 1)
        {
            // the first player's positions are already board positions
        } else if (curPlayer % 4 == 2)
        {
            // Anything past 52 becomes 0. Examples: 5 gives 43, 13 gives 51, 14 gives 0, 52 gives
            // 38, 53 gives 0.
            if (position > 52)
                position = 0;
            else if (position > 13)
                position = position - 14;
            else
                position = position + 38;
        } else if (curPlayer % 4 == 3)
        {
            // Examples: 10 gives 35, 26 gives 51, 30 gives 3.
            if (position > 52)
                position = 0;
            else if (position > 26)
                position = position - 27;
            else
                position = position + 25;
        } else if (curPlayer % 4 == 0)
        {
            // Examples: 12 gives 24, 45 gives 5.
            if (position > 52)
                position = 0;
            else if (position > 39)
                position = position - 40;
            else
                position = position + 12;
        }
        return position;
    }

    /**
     * Requests a native ad with the id in R.string.native1; when it loads, at any point during
     * play, showNativeAdDialog puts it on screen. Errors are only logged.
     */
    private void loadNativeAd()
    {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native1));

        nativeAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad placementAd)
            {
                Log.d("Ad", "onAdLoaded: ");
                // Shown as soon as it loads; showNativeAdDialog itself skips the dialog when the
                // activity is finishing.
                showNativeAdDialog(nativeAd);
            }

            @Override
            public void onError(com.facebook.ads.Ad placementAd, AdError error)
            {
                Log.d("Ad", "onError: " + error.getErrorMessage());

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad placementAd)
            {
                Log.d("Ad", "onAdClicked: ");
                // A click on the ad closes its dialog, so the board is in view when the user comes
                // back.
                if (adDialog != null && adDialog.isShowing())
                {
                    adDialog.dismiss();

                }
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad placementAd)
            {
                Log.d("Ad", "onLoggingImpression: ");

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Preloads an interstitial with the id in R.string.intersitital1; its callbacks do nothing,
     * and the exit and winner paths test isAdLoaded before showing it.
     */
    private void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.intersitital1));

        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad placementAd)
            {
            }

            @Override
            public void onError(com.facebook.ads.Ad placementAd, AdError error)
            {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad placementAd)
            {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad placementAd)
            {
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad placementAd)
            {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad placementAd)
            {

            }
        });

        interstitialAd.loadAd();
    }

	/**
	 * Ends the game for the colour whose four pawns have finished: rankOrder is that colour index.
	 * The dialog cannot be cancelled; OK closes it, shows the interstitial if loaded and finishes
	 * the activity.
	 */
	private void showWinnerDialog(int rankOrder)
	{
		if (!isFinishing())
		{
			final Dialog winnerDialog = new Dialog(MelsaTecActivity.this);
			winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int contentWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
			winnerDialog.setContentView(R.layout.dialog_game_finish);
			TextView tvHeader = winnerDialog.findViewById(R.id.tv_dialog_header_winner);
			TextView tvMessage = winnerDialog.findViewById(R.id.tv_dialog_message_winner);
			TextView tvRank = winnerDialog.findViewById(R.id.tv_dialog_rank);
			final ImageView ivWinner = winnerDialog.findViewById(R.id.iv_dialog_winner);
			final Button btnOk = winnerDialog.findViewById(R.id.btn_dialog_winner_ok);


			// A win lowers the stored rank value by 50; a loss raises it by 75 and names
			// player1Name as the winner.
			if (myPlayer == rankOrder)
			{
				tvHeader.setText("Congratulation " + GamePrefs.getUserName());
				GamePrefs.setRank(GamePrefs.getRank() - 50);
				tvRank.setText("Your #Rank " + GamePrefs.getRank());

			}
			else
			{
				tvHeader.setText("Opps!!! " + GamePrefs.getUserName());
				tvMessage.setText(player1Name + " Won the Game");
				GamePrefs.setRank(GamePrefs.getRank() + 75);
				tvRank.setText("Your #Rank " + GamePrefs.getRank());
			}
			// circle1 to circle4 go with colours 1 to 4; any other rankOrder leaves the image from
			// the layout.
			switch (rankOrder)
			{
				case 1:
					ivWinner.setImageResource(R.drawable.circle1);
					break;
				case 2:
					ivWinner.setImageResource(R.drawable.circle2);
					break;
				case 3:
					ivWinner.setImageResource(R.drawable.circle3);
					break;
				case 4:
					ivWinner.setImageResource(R.drawable.circle4);
					break;
			}


			btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					winnerDialog.dismiss();

                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }

					finish();
				}
			});
			winnerDialog.setCancelable(false);
			winnerDialog.show();
			winnerDialog.getWindow().setLayout(contentWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}


	/**
	 * entryValues must be assigned before this runs, because arrayContains reads its length.
	 * When chooseClickablePiece finds nothing, piece1 is returned unchanged.
	 */
	public ImageView chooseMoveTarget(int player,int out1,int out2,int out3,int out4,int position1,int position2,int position3,int position4,ImageView piece1,ImageView piece2,ImageView piece3,ImageView piece4)
	{
		// With every pawn out, or a roll that releases nothing, the choice is made among the
		// tappable pawns on merit; otherwise the first clickable pawn still at home is taken, so a
		// release roll brings out a new pawn when one is available.
		if ((out1 != 0 && out2 != 0 && out3 != 0 && out4 != 0)
				|| (!arrayContains(entryValues, diceValue)))
		{
			piece1 = choosePieceAmongFour(out1,out2,out3,out4,position1,position2,position3,position4,piece1,piece2,piece3,piece4);
		}
		else
		{
			// A release roll gave every home pawn a listener, so this usually returns the
			// lowest-numbered pawn still at home.
			ImageView selected = chooseClickablePiece(out1,out2,out3,out4,piece1,piece2,piece3,piece4);
			if(selected==null)
			{
				return piece1;
			}
			else
				return selected;

		}
		return piece1;
	}

	/**
	 * Order of preference: a piece that can land, then one that can move by the dice, then one
	 * whose landing square is in safeSquares, then the one further along. piece1 is kept unless it
	 * fails a test that piece2 passes. Equal board positions go to piece2.
	 */
	public ImageView pickBestOfTwo(ImageView piece1,ImageView piece2,int pos1,int pos2,int out1,int out2)
	{
		if(!canCapture(piece1,pos1))
		{
			if(canCapture(piece2,pos2))
			{
				piece1=piece2;
			}
			else if(!canChase(piece1,pos1))
			{
				if(canChase(piece2,pos2))
				{
					piece1=piece2;
				}
				else if(!arrayContains(safeSquares, diceValue + pos1))
				{
					if(arrayContains(safeSquares, diceValue + pos2))
					{
						piece1=piece2;
					}
					else if(toRelativePosition(pos1) <= toRelativePosition(pos2))
					{
						// Relative positions count progress from the colour's own start: for
						// green, cell 5 gives 43 and cell 20 gives 6, so a green pawn on 5 is
						// preferred to one on 20.
						piece1=piece2;
					}

				}
			}
		}
		return piece1;
	}

	/**
	 * Same order of preference as pickBestOfTwo, tried on piece2 before piece3. When piece1 is not ahead, the
	 * further of piece2 and piece3 wins, and a tie goes to piece3.
	 */
	public ImageView pickBestOfThree(ImageView piece1,ImageView piece2,ImageView piece3,int pos1,int pos2,int pos3,int out1,int out2,int out3)
	{

		if(!canCapture(piece1,pos1))
		{
			if(canCapture(piece2,pos2))
			{
				piece1=piece2;
			}
			else if(canCapture(piece3,pos3))
			{
				piece1=piece3;
			}
			else if(!canChase(piece1,pos1))
			{
				if(canChase(piece2,pos2))
				{
					piece1=piece2;
				}
				else if(canChase(piece3,pos3))
				{
					piece1=piece3;
				}
				else if(!arrayContains(safeSquares, diceValue + pos1))
				{
					if(arrayContains(safeSquares, diceValue + pos2))
					{
						piece1=piece2;
					}
					else if(arrayContains(safeSquares,diceValue+pos3))
					{
						piece1=piece3;
					}else if(!canCapture(piece1,pos1) || out1==0 )
					{
						if(canCapture(piece2,pos2) && out2!=0)
						{
							piece1=piece2;
						}
						else if(canCapture(piece3,pos3) && out3!=0)
						{
							piece1=piece3;
						}
						else if(toRelativePosition(pos1) <= toRelativePosition(pos2) || toRelativePosition(pos1) <= toRelativePosition(pos3))
						{
							// piece1 is not ahead of both others here, so the further of piece2
							// and piece3 is taken; relative positions 10, 30 and 20 pick piece2.
							if(toRelativePosition(pos2) > toRelativePosition(pos3))
							{
								piece1=piece2;
							}
							else
							{
								piece1=piece3;
							}
						}
					}

				}
			}
		}
		return piece1;
	}

    /**
     * In the last test piece2 is chosen only if it is strictly ahead of both piece3 and piece4. Otherwise piece3
     * must be strictly ahead of piece4, so ties go to the later piece.
     */
    public ImageView pickBestOfFour(ImageView piece1,ImageView piece2,ImageView piece3,ImageView piece4,int pos1,int pos2,int pos3,int pos4)
    {
        if(!canCapture(piece1,pos1))
        {
            if(canCapture(piece2,pos2))
            {
                piece1=piece2;
            }
            else if(canCapture(piece3,pos3))
            {
                piece1=piece3;
            }
            else if(canCapture(piece4,pos4))
            {
                piece1=piece4;
            }
            else if(!canChase(piece1,pos1))
            {
                if(canChase(piece2,pos2))
                {
                    piece1=piece2;
                }
                else if(canChase(piece3,pos3))
                {
                    piece1=piece3;
                }else if(canChase(piece4,pos4))
                {
                    piece1=piece4;
                }
                else if(!arrayContains(safeSquares, diceValue + pos1))
                {
                    if(arrayContains(safeSquares, diceValue + pos2))
                    {
                        piece1=piece2;
                    }
                    else if(arrayContains(safeSquares, diceValue + pos3))
                    {
                        piece1=piece3;
                    }else if(arrayContains(safeSquares,diceValue+pos4))
                    {
                        piece1=piece4;
                    }
                    else if(toRelativePosition(pos1) <= toRelativePosition(pos2) || toRelativePosition(pos1) <= toRelativePosition(pos3) || toRelativePosition(pos1) <= toRelativePosition(pos4))
                    {
                        // Example: relative positions 10, 30, 30 and 20 for pieces 1 to 4: piece1
                        // is behind, piece2 is not strictly ahead of piece3, and piece3 beats
                        // piece4, so piece3 is picked.
                        if(toRelativePosition(pos2) > toRelativePosition(pos3) && toRelativePosition(pos2) > toRelativePosition(pos4))
                        {
                            piece1=piece2;
                        }
                        else if(toRelativePosition(pos3) > toRelativePosition(pos4))
                        {
                            piece1=piece3;
                        }else
                        {
                            piece1=piece4;
                        }
                    }
                }
            }
        }
        return piece1;
    }



	public int cellMargin;
	/**
	 * Placement before the first turn: dice 3 by 3 cells and hand 4 cells wide and 5 tall, both
	 * from column 6, row 6; placeDice later moves the dice to a seat corner.
	 */
	public void layoutDiceAndHand()
	{
		diceView.getLayoutParams().height = cellSize * 3;
		diceView.getLayoutParams().width = cellSize * 3;
		RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
		diceParams.leftMargin = cellSize * 6;
		diceParams.topMargin = boardTop + cellSize * 6;
		diceView.setLayoutParams(diceParams);

		centerImage.getLayoutParams().height = cellSize * 5;
		centerImage.getLayoutParams().width =  cellSize * 4;
		RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) centerImage.getLayoutParams();
		backgroundParams.leftMargin = cellSize * 6;
		backgroundParams.topMargin = boardTop + cellSize * 6;
		centerImage.setLayoutParams(backgroundParams);
	}

	/**
	 * Sets the column flag of a green, blue or yellow pawn by view id and leaves it set; red ids
	 * and other ids change nothing.
	 */
	public void markEnteredColumn(int viewId)
	{
		if (viewId == R.id.green1)
		{
			green1EnteredColumn=true;
		}
		if (viewId == R.id.green2)
		{
			green2EnteredColumn=true;
		}
		if (viewId == R.id.green3)
		{
			green3EnteredColumn=true;
		}
		if (viewId == R.id.green4)
		{
			green4EnteredColumn=true;
		}
		if (viewId == R.id.blue1)
		{
			blue1EnteredColumn=true;
		}
		if (viewId == R.id.blue2)
		{
			blue2EnteredColumn=true;
		}
		if (viewId == R.id.blue3)
		{
			blue3EnteredColumn=true;
		}
		if (viewId == R.id.blue4)
		{
			blue4EnteredColumn=true;
		}
		if (viewId == R.id.yellow1)
		{
			yellow1EnteredColumn=true;
		}
		if (viewId == R.id.yellow2)
		{
			yellow2EnteredColumn=true;
		}
		if (viewId == R.id.yellow3)
		{
			yellow3EnteredColumn=true;
		}
		if (viewId == R.id.yellow4)
		{
			yellow4EnteredColumn=true;
		}
	}

	/**
	 * Computes the board geometry and looks up every view; every layout, move and capture method
	 * relies on cellSize and boardTop set here, so onCreate's delayed setup calls this first. It
	 * also places the four colour arrows and wires the sound toggle.
	 */
	public void initBoardViews()
	{
		// A stored height of 0 means no saved geometry, so both sizes come from the display;
		// otherwise both come from GamePrefs together.
		if (GamePrefs.getBoardHeight() == 0)
		{
			boardHeight = (getResources().getDisplayMetrics().heightPixels) - 50;
			boardSize = getResources().getDisplayMetrics().widthPixels;
		} else
		{
			boardHeight = GamePrefs.getBoardHeight();
			boardSize = GamePrefs.getBoardSize();
		}

		// This centres a square board vertically. With a 1970 px tall, 1080 px wide screen:
		// boardHeight 1920, boardTop 420, cellSize 72, cellHalf 36, and boardCenterY 960.
		boardTop = (boardHeight - boardSize) / 2;
		boardCenterY = (boardTop + (boardSize / 2));
		cellSize = boardSize / 15;
		cellHalf = cellSize / 2;
		// Views are looked up by id, so setContentView must already have run; the pawn fields then
		// hold the views whose ids the id-based methods test.
		diceView = findViewById(R.id.roll);
		centerImage = findViewById(R.id.hand);
		redPiece1 = findViewById(R.id.red1);
		redPiece2 = findViewById(R.id.red2);
		redPiece3 = findViewById(R.id.red3);
		redPiece4 = findViewById(R.id.red4);
		greenPiece1 = findViewById(R.id.green1);
		greenPiece2 = findViewById(R.id.green2);
		greenPiece3 = findViewById(R.id.green3);
		greenPiece4 = findViewById(R.id.green4);
		bluePiece1 = findViewById(R.id.blue1);
		bluePiece2 = findViewById(R.id.blue2);
		bluePiece3 = findViewById(R.id.blue3);
		bluePiece4 = findViewById(R.id.blue4);
		yellowPiece1 = findViewById(R.id.yellow1);
		yellowPiece2 = findViewById(R.id.yellow2);
		yellowPiece3 = findViewById(R.id.yellow3);
		yellowPiece4 = findViewById(R.id.yellow4);
		red5Piece = findViewById(R.id.red5);
		red6Piece = findViewById(R.id.red6);
		red7Piece = findViewById(R.id.red7);
		red8Piece = findViewById(R.id.red8);
		green5Piece = findViewById(R.id.green5);
		green6Piece = findViewById(R.id.green6);
		green7Piece = findViewById(R.id.green7);
		green8Piece = findViewById(R.id.green8);
		blue5Piece = findViewById(R.id.blue5);
		blue6Piece = findViewById(R.id.blue6);
		blue7Piece = findViewById(R.id.blue7);
		blue8Piece = findViewById(R.id.blue8);
		yellow5Piece = findViewById(R.id.yellow5);
		yellow6Piece = findViewById(R.id.yellow6);
		yellow7Piece = findViewById(R.id.yellow7);
		yellow8Piece = findViewById(R.id.yellow8);
		// The arrows are held only locally and placed once; each is 2 by 2 cells, red at column 0,
		// row 7, green at column 6, row 0, blue at column 13, row 6 and yellow at column 7, row
		// 13.
		ImageView redArrow = findViewById(R.id.tv_arrow_red);
		ImageView greenArrow = findViewById(R.id.tv_arrow_green);
		ImageView blueArrow = findViewById(R.id.tv_arrow_blue);
		ImageView yellowArrow = findViewById(R.id.tv_arrow_yellow);
		redArrow.setVisibility(View.VISIBLE);
		greenArrow.setVisibility(View.VISIBLE);
		blueArrow.setVisibility(View.VISIBLE);
		yellowArrow.setVisibility(View.VISIBLE);
		redArrow.getLayoutParams().height = cellSize * 2;
		redArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams redParams = (RelativeLayout.LayoutParams) redArrow.getLayoutParams();
		redParams.leftMargin = 0;
		redParams.topMargin = boardTop + cellSize * 7;
		redArrow.setLayoutParams(redParams);
		greenArrow.getLayoutParams().height = cellSize * 2;
		greenArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams greenParams = (RelativeLayout.LayoutParams) greenArrow.getLayoutParams();
		greenParams.leftMargin = cellSize * 6;
		greenParams.topMargin = boardTop;
		greenArrow.setLayoutParams(greenParams);
		blueArrow.getLayoutParams().height = cellSize * 2;
		blueArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams blueParams = (RelativeLayout.LayoutParams) blueArrow.getLayoutParams();
		blueParams.leftMargin = cellSize * 13;
		blueParams.topMargin = boardTop + cellSize * 6;
		blueArrow.setLayoutParams(blueParams);
		yellowArrow.getLayoutParams().height = cellSize * 2;
		yellowArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams yellowParams = (RelativeLayout.LayoutParams) yellowArrow.getLayoutParams();
		yellowParams.leftMargin = cellSize * 7;
		yellowParams.topMargin = boardTop + cellSize * 13;
		yellowArrow.setLayoutParams(yellowParams);

        // The toggle shows the saved sound setting; each change re-initialises SoundManager with
        // the new state and saves it.
        final ToggleButton toggleButton= findViewById(R.id.btn_sound);
        toggleButton.setChecked(GamePrefs.isSoundEnabled());
        SoundManager.initialize(this,GamePrefs.isSoundEnabled());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                SoundManager.initialize(MelsaTecActivity.this,isChecked);
                GamePrefs.setSoundEnabled(isChecked);
            }
        });
	}

	/**
	 * Shows the face for 1 to 6; any other value leaves the image as it was.
	 */
	public void showDiceFace(int diceCode)
	{
		if (diceCode == 1)
		{
			diceView.setImageResource(R.drawable.one);
		}
		if (diceCode == 2)
		{
			diceView.setImageResource(R.drawable.two);
		}
		if (diceCode == 3)
		{
			diceView.setImageResource(R.drawable.three);
		}
		if (diceCode == 4)
		{
			diceView.setImageResource(R.drawable.four);
		}
		if (diceCode == 5)
		{
			diceView.setImageResource(R.drawable.five);
		}
		if (diceCode == 6)
		{
			diceView.setImageResource(R.drawable.six);
		}

	}

	/**
	 * Starts the cell-by-cell walk. boardIndex takes the pawn's old position, the first step is
	 * drawn now, and animatePieceStep takes each later step every 150 ms. Example: from 10 to 13
	 * the pawn is on 11 now, 12 at 150 ms and 13 at 300 ms, where finishMove runs.
	 */
	public void animatePieceMove(final int target, final ImageView pawn)
	{
		SoundManager.soundPlayer.playSound(3, 1);
		boardIndex = getPiecePosition(pawn);
		// A pawn already on its target does nothing more here, not even finishMove.
		if (boardIndex != target)
		{
			Handler handler = new Handler();

			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					animatePieceStep(target, pawn, null);
				}
			}, 150);
			// Example with the fold: green from 50 to target 2 steps to 51, 52, then 53, which
			// moveToCell turns into 1 and writes back into boardIndex, then 2.
			boardIndex++;
			moveToCell(boardIndex, pawn);
			if (boardIndex == target)
			{
				// On the first step, finishMove waits 30 ms so the move to the last cell is
				// applied before it runs.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						finishMove(pawn, target);
					}
				}, 30);
			}
		}

	}

	/**
	 * One step of the walk: it re-posts itself 150 ms ahead before moving, so the run that finds
	 * boardIndex already at target only plays the step sound and ends the chain.
	 */
	public void animatePieceStep(final int target, final ImageView pawn, String str)
	{
		SoundManager.soundPlayer.playSound(3, 1);

		if (boardIndex != target)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					animatePieceStep(target, pawn, null);
				}
			}, 150);

			boardIndex++;
			moveToCell(boardIndex, pawn);
			if (boardIndex == target)
			{
				finishMove(pawn, target);
			}
		}

	}

	/**
	 * Linear search for key; an empty array gives false and a null array throws on its length, so
	 * entryValues must be set before any roll or dialog reads it.
	 */
	public boolean arrayContains(int[] array, int key)
	{
		boolean found = false;
		for (int i = 0; i < array.length; i++)
		{
			if (key == array[i])
			{
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns a red pawn to full cell size in its yard slot and resets its out flag and yard code.
	 * Slots are at columns 1.5 and 3.5, rows 1.5 and 3.5: with cellSize 72 and boardTop 420, red 1
	 * goes to left 108, top 528.
	 */
	public void sendRedHome(ImageView piece)
	{
		switch (piece.getId())
		{
			case R.id.red1:
				redPiece1.getLayoutParams().height = cellSize;
				redPiece1.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPiece1.getLayoutParams();
				params.leftMargin = ((cellSize * 3) / 2);
				params.topMargin = (boardTop + ((cellSize * 3) / 2));
				redPiece1.setLayoutParams(params);
				redOut1 = 0;
				redPosition1 = -1;
				break;
			case R.id.red2:

				redPiece2.getLayoutParams().height = cellSize;
				redPiece2.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams paramsR2 = (RelativeLayout.LayoutParams) redPiece2.getLayoutParams();
				paramsR2.leftMargin = (cellSize * 2) + ((cellSize * 3) / 2);
				paramsR2.topMargin = (boardTop + ((cellSize * 3) / 2));
				redPiece2.setLayoutParams(paramsR2);
				redOut2 = 0;
				redPosition2 = -2;
				break;
			case R.id.red3:
				redPiece3.getLayoutParams().height = cellSize;
				redPiece3.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams paramsR3 = (RelativeLayout.LayoutParams) redPiece3.getLayoutParams();
				paramsR3.leftMargin = ((cellSize * 3) / 2);
				paramsR3.topMargin = (cellSize * 2) + (boardTop + ((cellSize * 3) / 2));
				redPiece3.setLayoutParams(paramsR3);
				redOut3 = 0;
				redPosition3 = -3;
				break;
			case R.id.red4:
				redPiece4.getLayoutParams().height = cellSize;
				redPiece4.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams paramsR4 = (RelativeLayout.LayoutParams) redPiece4.getLayoutParams();
				paramsR4.leftMargin = (cellSize * 2) + ((cellSize * 3) / 2);
				paramsR4.topMargin = (cellSize * 2) + (boardTop + ((cellSize * 3) / 2));
				redPiece4.setLayoutParams(paramsR4);
				redOut4 = 0;
				redPosition4 = -4;
				break;

		}

	}

	/**
	 * Settles a pawn on target after its walk or release: a lone landing, a safeSquares cell or a
	 * same-colour stack just passes the turn after 300 ms; otherwise, with more than one pawn on
	 * the cell, the others there are sent home by clearTargetPieces, whose animations pass the
	 * turn.
	 */
	public void finishMove(final ImageView pawn, int target)
	{
		if (!tryMovePiece(pawn, target))
		{
			if (countPiecesAt(target) > 1)
			{
				clearTargetPieces(target, pawn);
			} else
			{
				refreshAfterDelay(300);
			}
		} else
		{
			refreshAfterDelay(300);
		}
	}

   /**
    * Sets a pawn's margins to track cell 1 to 52 in one step, without animation. Cell 1 is red's
    * start at column 1, row 6, and the cells run clockwise: right to column 5, up column 6, across
    * the top to column 8, down to row 5, right along row 6 to the edge, and on round to cell 52 at
    * column 0, row 6.
    */
   public void moveToCell(int cell, ImageView pawn) {
      // The track has 52 cells; positions past the end wrap around to the start.
      if (cell > 52) {
         // Only one lap is subtracted. 57 becomes 5, but 105 becomes 53 and falls to the default
         // branch. boardIndex is left holding the wrapped value and is untouched when cell is 52
         // or less.
         this.boardIndex = cell - 52;
         cell = this.boardIndex;
      }

      // The cast needs the pawn's parent to be a RelativeLayout; the same params object is changed
      // and reapplied.
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pawn.getLayoutParams();
      switch (cell) {
         case 1:
            param.leftMargin = cellSize;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 2:
            param.leftMargin = cellSize * 2;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 3:
            param.leftMargin = cellSize * 3;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 4:
            param.leftMargin = cellSize * 4;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 5:
            param.leftMargin = cellSize * 5;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 6:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 5;
            break;
         case 7:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 4;
            break;
         case 8:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 3;
            break;
         case 9:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 2;
            break;
         case 10:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize;
            break;
         case 11:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop;
            break;
         case 12:
            param.leftMargin = cellSize * 7;
            param.topMargin = this.boardTop;
            break;
         case 13:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop;
            break;
         case 14:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize;
            break;
         case 15:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 2;
            break;
         case 16:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 3;
            break;
         case 17:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 4;
            break;
         case 18:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 5;
            break;
         case 19:
            param.leftMargin = cellSize * 9;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 20:
            param.leftMargin = cellSize * 10;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 21:
            param.leftMargin = cellSize * 11;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 22:
            param.leftMargin = cellSize * 12;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 23:
            param.leftMargin = cellSize * 13;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 24:
            param.leftMargin = cellSize * 14;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 25:
            param.leftMargin = cellSize * 14;
            param.topMargin = this.boardTop + cellSize * 7;
            break;
         case 26:
            param.leftMargin = cellSize * 14;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 27:
            param.leftMargin = cellSize * 13;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 28:
            param.leftMargin = cellSize * 12;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 29:
            param.leftMargin = cellSize * 11;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 30:
            param.leftMargin = cellSize * 10;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 31:
            param.leftMargin = cellSize * 9;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 32:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 9;
            break;
         case 33:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 10;
            break;
         case 34:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 11;
            break;
         case 35:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 12;
            break;
         case 36:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 13;
            break;
         case 37:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 14;
            break;
         case 38:
            param.leftMargin = cellSize * 7;
            param.topMargin = this.boardTop + cellSize * 14;
            break;
         case 39:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 14;
            break;
         case 40:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 13;
            break;
         case 41:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 12;
            break;
         case 42:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 11;
            break;
         case 43:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 10;
            break;
         case 44:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 9;
            break;
         case 45:
            param.leftMargin = cellSize * 5;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 46:
            param.leftMargin = cellSize * 4;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 47:
            param.leftMargin = cellSize * 3;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 48:
            param.leftMargin = cellSize * 2;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 49:
            param.leftMargin = cellSize;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 50:
            param.leftMargin = 0;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 51:
            param.leftMargin = 0;
            param.topMargin = this.boardTop + (cellSize * 7);
            break;
         case 52:
            param.leftMargin = 0;
            param.topMargin = this.boardTop + (cellSize * 6);
            break;
         // Values that match no cell, such as 0, negatives or column steps, leave the margins as
         // they were, and they are still reapplied below.
         default:
            break;
      }

      // setLayoutParams requests a layout pass, so the pawn jumps to the new cell on the next
      // frame.
      pawn.setLayoutParams(param);
   }

   /**
    * Returns a green pawn to full size in its yard slot, at columns 10.5 and 12.5 and rows 1.5 and
    * 3.5, and resets its out flag and yard code; with cellSize 72, green 1 goes to left 756, top
    * boardTop + 108.
    */
   public void sendGreenHome(ImageView pawn) {
      switch (pawn.getId()) {

         case R.id.green1:

            this.greenPiece1.getLayoutParams().height = this.cellSize;
            this.greenPiece1.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenParam1 = (RelativeLayout.LayoutParams) this.greenPiece1.getLayoutParams();
            greenParam1.leftMargin = cellSize * 9 + cellSize * 3 / 2;
            greenParam1.topMargin = this.boardTop + cellSize * 3 / 2;

            this.greenPiece1.setLayoutParams(greenParam1);
            this.greenOut1 = 0;
            this.greenPosition1 = -5;
            break;

         case R.id.green2:

            this.greenPiece2.getLayoutParams().height = cellSize;
            this.greenPiece2.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenParam2 = (RelativeLayout.LayoutParams) this.greenPiece2.getLayoutParams();
            greenParam2.leftMargin = cellSize * 11 + cellSize * 3 / 2;
            greenParam2.topMargin = this.boardTop + cellSize * 3 / 2;

            this.greenPiece2.setLayoutParams(greenParam2);
            this.greenOut2 = 0;
            this.greenPosition2 = -6;
            break;

         case R.id.green3:

            this.greenPiece3.getLayoutParams().height = cellSize;
            this.greenPiece3.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenParam3 = (RelativeLayout.LayoutParams) this.greenPiece3.getLayoutParams();
            greenParam3.leftMargin = cellSize * 9 + cellSize * 3 / 2;
            greenParam3.topMargin = cellSize * 2 + this.boardTop + cellSize * 3 / 2;

            this.greenPiece3.setLayoutParams(greenParam3);
            this.greenOut3 = 0;
            this.greenPosition3 = -7;
            break;

         case R.id.green4:
            this.greenPiece4.getLayoutParams().height = cellSize;
            this.greenPiece4.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenParam4 = (RelativeLayout.LayoutParams) this.greenPiece4.getLayoutParams();
            greenParam4.leftMargin = cellSize * 11 + cellSize * 3 / 2;
            greenParam4.topMargin = cellSize * 2 + this.boardTop + cellSize * 3 / 2;

            this.greenPiece4.setLayoutParams(greenParam4);
            this.greenOut4 = 0;
            this.greenPosition4 = -8;
            break;
         default:
            break;
      }
   }

   /**
    * Runs the colour's resolver only when position equals one of that colour's four codes. A match
    * with any of the four triggers it, whichever pawn of that colour was tapped. Pawn ids are
    * distinct, so at most one block applies.
    */
   public void stackSameColorPieces(ImageView pawn, int position) {
      int pawnId = pawn.getId();

      if (pawnId == R.id.red1 || pawnId == R.id.red2 || pawnId == R.id.red3 || pawnId == R.id.red4) {
         if (position == this.redPosition1 || position == this.redPosition2 || position == this.redPosition3 || position == this.redPosition4) {
            this.stackRedPieces(position);
         }
      }
      if (pawnId == R.id.green1 || pawnId == R.id.green2 || pawnId == R.id.green3 || pawnId == R.id.green4) {
         if (position == this.greenPosition1 || position == this.greenPosition2 || position == this.greenPosition3 || position == this.greenPosition4) {
            this.stackGreenPieces(position);
         }
      }
      if (pawnId == R.id.blue1 || pawnId == R.id.blue2 || pawnId == R.id.blue3 || pawnId == R.id.blue4) {
         if (position == this.bluePosition1 || position == this.bluePosition2 || position == this.bluePosition3 || position == this.bluePosition4) {
            this.stackBluePieces(position);
         }
      }
      if (pawnId == R.id.yellow1 || pawnId == R.id.yellow2 || pawnId == R.id.yellow3 || pawnId == R.id.yellow4) {
         if (position == this.yellowPosition1 || position == this.yellowPosition2 || position == this.yellowPosition3 || position == this.yellowPosition4) {
            this.stackYellowPieces(position);
         }
      }
   }

   /**
    * Called at the start of every onClick and by refreshAfterDelay, so from a tap until the next
    * roll no pawn takes taps. end() jumps each rotation to its last angle, a whole number of
    * turns.
    */
   public void disableAllPawns() {
      redPiece1.setClickable(false);
      redPiece2.setClickable(false);
      redPiece3.setClickable(false);
      redPiece4.setClickable(false);
      greenPiece1.setClickable(false);
      greenPiece2.setClickable(false);
      greenPiece3.setClickable(false);
      greenPiece4.setClickable(false);
      bluePiece1.setClickable(false);
      bluePiece2.setClickable(false);
      bluePiece3.setClickable(false);
      bluePiece4.setClickable(false);
      yellowPiece1.setClickable(false);
      yellowPiece2.setClickable(false);
      yellowPiece3.setClickable(false);
      yellowPiece4.setClickable(false);
      pieceAnimator1.end();
      pieceAnimator2.end();
      pieceAnimator3.end();
      pieceAnimator4.end();
      pieceAnimator5.end();
      pieceAnimator6.end();
      pieceAnimator7.end();
      pieceAnimator8.end();
      pieceAnimator9.end();
      pieceAnimator10.end();
      pieceAnimator11.end();
      pieceAnimator12.end();
      pieceAnimator13.end();
      pieceAnimator14.end();
      pieceAnimator15.end();
      pieceAnimator16.end();
   }

   /**
    * Blue yard slots sit at columns 10.5 and 12.5, rows 10.5 and 12.5. blue4 zeroes blueOut4, while
    * the other three zero blueOut1 to blueOut3, and each restores its code from -9 to
    * -12.
    */
   public void sendBlueHome(ImageView pawn) {
      switch (pawn.getId()) {

         case R.id.blue1:
            this.bluePiece1.getLayoutParams().height = cellSize;
            this.bluePiece1.getLayoutParams().width = cellSize;
            RelativeLayout.LayoutParams blueParamsP1 = (RelativeLayout.LayoutParams) this.bluePiece1.getLayoutParams();
            blueParamsP1.leftMargin = (cellSize * 9) + (cellSize * 3 / 2);
            blueParamsP1.topMargin = (cellSize * 9) + boardTop + (cellSize * 3 / 2);

            this.bluePiece1.setLayoutParams(blueParamsP1);
            this.blueOut1 = 0;
            this.bluePosition1 = -9;
            break;

         case R.id.blue2:
            this.bluePiece2.getLayoutParams().height = cellSize;
            this.bluePiece2.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams blueParamsP2 = (RelativeLayout.LayoutParams) this.bluePiece2.getLayoutParams();
            blueParamsP2.leftMargin = (cellSize * 11) + (cellSize * 3 / 2);
            blueParamsP2.topMargin = (cellSize * 9) + boardTop + (cellSize * 3 / 2);

            this.bluePiece2.setLayoutParams(blueParamsP2);
            this.blueOut2 = 0;
            this.bluePosition2 = -10;
            break;

         case R.id.blue3:
            this.bluePiece3.getLayoutParams().height = cellSize;
            this.bluePiece3.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams blueParamsP3 = (RelativeLayout.LayoutParams) this.bluePiece3.getLayoutParams();
            blueParamsP3.leftMargin = (cellSize * 9) + (cellSize * 3 / 2);
            blueParamsP3.topMargin = (cellSize * 11) + boardTop + (cellSize * 3 / 2);

            this.bluePiece3.setLayoutParams(blueParamsP3);
            this.blueOut3 = 0;
            this.bluePosition3 = -11;
            break;

         case R.id.blue4:
            this.bluePiece4.getLayoutParams().height = cellSize;
            this.bluePiece4.getLayoutParams().width = cellSize;
            RelativeLayout.LayoutParams blueParamsP4 = (RelativeLayout.LayoutParams) this.bluePiece4.getLayoutParams();
            blueParamsP4.leftMargin = (cellSize * 11) + (cellSize * 3 / 2);
            blueParamsP4.topMargin = (cellSize * 11) + boardTop + (cellSize * 3 / 2);

            this.bluePiece4.setLayoutParams(blueParamsP4);
            this.blueOut4 = 0;
            this.bluePosition4 = -12;
            break;
         default:
            break;
      }
   }

   /**
    * Returns true only when the pawn's colour condition holds; ids of no colour give false. Green,
    * blue and yellow counts are reduced once by 52 when above 52, red counts are not, and red is
    * ready only above 51. For example, a green pawn with position 65 becomes 13 and is ready if its
    * leftMargin is at most 7 cells.
    */
   public boolean isInHomeColumn(int position, ImageView pawn) {
      boolean inColumn = false;
      // The cast needs the pawn's parent to be a RelativeLayout; the margins read are the layout
      // values set by the move code, not the animated X and Y.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pawn.getLayoutParams();
      int pawnId = pawn.getId();

      position = (pawnId == R.id.green1 || pawnId == R.id.green2 ||
         pawnId == R.id.green3 || pawnId == R.id.green4 ||
         pawnId == R.id.blue1 || pawnId == R.id.blue2 ||
         pawnId == R.id.blue3 || pawnId == R.id.blue4 ||
         pawnId == R.id.yellow1 || pawnId == R.id.yellow2 ||
         pawnId == R.id.yellow3 || pawnId == R.id.yellow4)
         && position > 52 ? position - 52 : position;

      if (pawnId == R.id.red1 || pawnId == R.id.red2 || pawnId == R.id.red3 || pawnId == R.id.red4) {
         inColumn = position > 51;
      }
      if (pawnId == R.id.green1 || pawnId == R.id.green2 || pawnId == R.id.green3 || pawnId == R.id.green4) {
         // The margin test tells green's column from track cells 13 to 23, which all lie at left 8
         // cells or more: green's start cell 14 has left 8 and fails, while every column step has
         // left 7.
         inColumn = params.leftMargin <= (cellSize * 7) && position > 12 && position < 24;
      }
      if (pawnId == R.id.blue1 || pawnId == R.id.blue2 || pawnId == R.id.blue3 || pawnId == R.id.blue4) {
         // Blue column steps sit on row 7, while track cells 26 to 50 lie on rows 8 and below.
         inColumn = params.topMargin <= (boardTop + cellSize * 7) && position > 25;
      }
      if (pawnId == R.id.yellow1 || pawnId == R.id.yellow2 || pawnId == R.id.yellow3 || pawnId == R.id.yellow4) {
         // Yellow column steps sit on column 7, while track cells 39 to 52 lie on columns 0 to 6,
         // so only column pawns pass.
         inColumn = params.leftMargin >= (cellSize * 7) && position > 38;
      }
      return inColumn;
   }

   /**
    * currentPlayer is updated before placeDice is called, so any read of it there gets the new
    * value.
    */
   public void startFirstTurn() {
      this.currentPlayer = userPlayer;
      placeDice();
   }

   /**
    * Yellow yard slots sit at columns 1.5 and 3.5, rows 10.5 and 12.5. Each pawn zeroes a
    * different field (yellowOut1, yellowOut2, yellowOut3, yellowOut4) and restores its code from
    * -13 to -16.
    */
   public void sendYellowHome(ImageView pawn) {
      switch (pawn.getId()) {

         case R.id.yellow1:
            this.yellowPiece1.getLayoutParams().height = this.cellSize;
            this.yellowPiece1.getLayoutParams().width = this.cellSize;

            RelativeLayout.LayoutParams yellowParam1 = (RelativeLayout.LayoutParams) this.yellowPiece1.getLayoutParams();
            yellowParam1.leftMargin = (cellSize * 3 / 2);
            yellowParam1.topMargin = cellSize * 9 + this.boardTop + (cellSize * 3 / 2);

            this.yellowPiece1.setLayoutParams(yellowParam1);
            this.yellowOut1 = 0;
            this.yellowPosition1 = -13;
            break;

         case R.id.yellow2:

            this.yellowPiece2.getLayoutParams().height = cellSize;
            this.yellowPiece2.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams yellowParam2 = (RelativeLayout.LayoutParams) this.yellowPiece2.getLayoutParams();
            yellowParam2.leftMargin = cellSize * 2 + (cellSize * 3 / 2);
            yellowParam2.topMargin = (cellSize * 9) + (boardTop) + (cellSize * 3 / 2);

            this.yellowPiece2.setLayoutParams(yellowParam2);
            this.yellowOut2 = 0;
            this.yellowPosition2 = -14;
            break;

         case R.id.yellow3:

            this.yellowPiece3.getLayoutParams().height = cellSize;
            this.yellowPiece3.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams yellowParam3 = (RelativeLayout.LayoutParams) this.yellowPiece3.getLayoutParams();
            yellowParam3.leftMargin = (cellSize * 3 / 2);
            yellowParam3.topMargin = (cellSize * 11) + (boardTop) + (cellSize * 3 / 2);

            this.yellowPiece3.setLayoutParams(yellowParam3);
            this.yellowOut3 = 0;
            this.yellowPosition3 = -15;
            break;

         case R.id.yellow4:

            this.yellowPiece4.getLayoutParams().height = cellSize;
            this.yellowPiece4.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams yellowParam4 = (RelativeLayout.LayoutParams) this.yellowPiece4.getLayoutParams();
            yellowParam4.leftMargin = (cellSize * 2 + (cellSize * 3 / 2));
            yellowParam4.topMargin = (cellSize * 11) + (boardTop) + (cellSize * 3 / 2);

            this.yellowPiece4.setLayoutParams(yellowParam4);
            this.yellowOut4 = 0;
            this.yellowPosition4 = -16;
            break;
         default:
            break;
      }
   }

   /**
    * Uniform 1 to 6 from a new Random on each call; the value is stored in diceValue as well as
    * returned.
    */
   public int rollDice() {
      this.diceValue = (new Random()).nextInt(6) + 1;
      return this.diceValue;
   }

   @Override
   public void onBackPressed() {
      // A startOn extra makes back ask through showExitDialog; otherwise a second press within 2 s
      // leaves, and the interstitial, if loaded, shows after super.onBackPressed has begun
      // finishing the activity.
      if (!TextUtils.isEmpty(this.startOn)) {
         this.showExitDialog();
      } else {
         if (this.backPressedOnce) {
            super.onBackPressed();
            if (this.interstitialAd.isAdLoaded()) {
               this.interstitialAd.show();
            }
            return;
         }

         // The first press only arms the flag and shows a toast; the flag clears itself 2000 ms
         // later.
         this.backPressedOnce = true;
         Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               backPressedOnce = false;
            }
         }, 2000L);
      }
   }

    public int yellowOut2;
    public int yellowOut3;
    /**
     * Entered flags per colour, set to 1 the first time that colour rolls an entry value. Until
     * then a 6 that cannot release passes the turn, and no pawn animation or automatic move starts
     * for that colour.
     */
    public int redEntered;
    public int blueEntered;
    public int greenEntered;
    /**
     * Dice values that let a pawn leave home. They come from GamePrefs and can be overridden by
     * the "startOn" intent extra.
     *
     * The array literal initialises only safeSquares. entryValues starts as null and has to be
     * assigned before showDiceDialog reads its length.
     */
    int[] entryValues;
    public int redOut2;
    public int blueOut1;
    public int blueOut2;
    public int blueOut3;
    public int greenOut1;
    public int greenOut2;
    public int greenOut3;
    public int yellowOut1;
    /**
     * redOut4, blueOut4 and greenOut4 are "left home" flags for red 4, blue 4 and green 4.
     * yellowOut4 is the flag for yellow 4, and yellowEntered is yellow's "has rolled an entry value"
     * flag.
     */
    public int redOut4 = 0;
    public int blueOut4 = 0;
    public int greenOut4 = 0;
    public int yellowOut4 = 0;
    public int yellowEntered = 0;

    
    /**
     * One handler for the dice and all sixteen pawns. A pawn tap releases a yard pawn (out flag to
     * 1, position to its start cell, movePawnToCell) or advances it through placePiece and stores
     * the returned target. A dice tap rolls, decides whether the turn passes, enables the pawns
     * that may move, then waits, taps a lone pawn, lets the computer choose, or refreshes when
     * nothing can move. Every call ends with the win check.
     */
    @Override
    public void onClick(View v) {
        // Raises the tapped view above its siblings so a moving pawn draws over the pawns it
        // passes.
        v.bringToFront();
        // Every pawn loses its click state first; the roll branch below gives it back only to the
        // pawns that may move.
        disableAllPawns();
        switch (v.getId()) {
            case R.id.red1:
                if (redOut1 == 0) {
                    redOut1 = 1;
                    redPosition1 = 1;
                    // lastStartPosition gets the yard code and alternatePosition the start cell 1:
                    // when finishMove lays out the pawns on cell 1, resizeIfOnSpot matches
                    // alternatePosition, so pawns flagged stacked there are reset before being
                    // spread.
                    lastStartPosition = -1;
                    alternatePosition = 1;
                    movePawnToCell(redPiece1, redPosition1);
                } else {
                    // placePiece reads the old redPosition1 through getPiecePosition before this
                    // assignment completes; the field then takes the new target.
                    redPosition1 = placePiece(redPosition1, redPiece1);
                }
                break;
            case R.id.red2:
                if (redOut2 == 0) {
                    redOut2 = 1;
                    redPosition2 = 1;
                    lastStartPosition = -2;
                    alternatePosition = 1;
                    movePawnToCell(redPiece2, redPosition2);
                } else {
                    redPosition2 = placePiece(redPosition2, redPiece2);
                }
                break;
            case R.id.red3:
                if (redOut3 == 0) {
                    redOut3 = 1;
                    redPosition3 = 1;
                    lastStartPosition = -3;
                    alternatePosition = 1;
                    movePawnToCell(redPiece3, redPosition3);
                } else {
                    redPosition3 = placePiece(redPosition3, redPiece3);
                }
                break;
            case R.id.red4:
                if (redOut4 == 0) {
                    redOut4 = 1;
                    redPosition4 = 1;
                    lastStartPosition = -4;
                    alternatePosition = 1;
                    movePawnToCell(redPiece4, redPosition4);
                } else {
                    redPosition4 = placePiece(redPosition4, redPiece4);
                }
                break;
            case R.id.green1:
                if (greenOut1 == 0) {
                    greenOut1 = 1;
                    // Green enters on cell 14, moveToCell's column 8, row 1, with the same
                    // lastStartPosition and alternatePosition handling as red.
                    greenPosition1 = 14;
                    lastStartPosition = -5;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece1, greenPosition1);
                } else {
                    greenPosition1 = placePiece(greenPosition1, greenPiece1);
                }
                break;
            case R.id.green2:
                if (greenOut2 == 0) {
                    greenOut2 = 1;
                    greenPosition2 = 14;
                    lastStartPosition = -6;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece2, greenPosition2);
                } else {
                    greenPosition2 = placePiece(greenPosition2, greenPiece2);
                }
                break;
            case R.id.green3:
                if (greenOut3 == 0) {
                    greenOut3 = 1;
                    greenPosition3 = 14;
                    lastStartPosition = -7;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece3, greenPosition3);
                } else {
                    greenPosition3 = placePiece(greenPosition3, greenPiece3);
                }
                break;
            case R.id.green4:
                if (greenOut4 == 0) {
                    greenOut4 = 1;
                    greenPosition4 = 14;
                    lastStartPosition = -8;
                    alternatePosition = 14;
                    movePawnToCell(greenPiece4, greenPosition4);
                } else {
                    greenPosition4 = placePiece(greenPosition4, greenPiece4);
                }
                break;
            case R.id.blue1:
                if (blueOut1 == 0) {
                    blueOut1 = 1;
                    // Blue enters on cell 27, at column 13, row 8.
                    bluePosition1 = 27;
                    lastStartPosition = -9;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece1, bluePosition1);
                } else {
                    bluePosition1 = placePiece(bluePosition1, bluePiece1);
                }
                break;
            case R.id.blue2:
                if (blueOut2 == 0) {
                    blueOut2 = 1;
                    bluePosition2 = 27;
                    lastStartPosition = -10;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece2, bluePosition2);
                } else {
                    bluePosition2 = placePiece(bluePosition2, bluePiece2);
                }
                break;
            case R.id.blue3:
                if (blueOut3 == 0) {
                    blueOut3 = 1;
                    bluePosition3 = 27;
                    lastStartPosition = -11;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece3, bluePosition3);
                } else {
                    bluePosition3 = placePiece(bluePosition3, bluePiece3);
                }
                break;
            case R.id.blue4:
                if (blueOut4 == 0) {
                    blueOut4 = 1;
                    bluePosition4 = 27;
                    lastStartPosition = -12;
                    alternatePosition = 27;
                    movePawnToCell(bluePiece4, bluePosition4);
                } else {
                    bluePosition4 = placePiece(bluePosition4, bluePiece4);
                }
                break;
            case R.id.yellow1:
                if (yellowOut1 == 0) {
                    yellowOut1 = 1;
                    // Yellow enters on cell 40, at column 6, row 13.
                    yellowPosition1 = 40;
                    lastStartPosition = -13;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece1, yellowPosition1);
                } else {
                    yellowPosition1 = placePiece(yellowPosition1, yellowPiece1);
                }
                break;
            case R.id.yellow2:
                if (yellowOut2 == 0) {
                    yellowOut2 = 1;
                    yellowPosition2 = 40;
                    lastStartPosition = -14;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece2, yellowPosition2);
                } else {
                    yellowPosition2 = placePiece(yellowPosition2, yellowPiece2);
                }
                break;
            case R.id.yellow3:
                if (yellowOut3 == 0) {
                    yellowOut3 = 1;
                    yellowPosition3 = 40;
                    lastStartPosition = -15;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece3, yellowPosition3);
                } else {
                    yellowPosition3 = placePiece(yellowPosition3, yellowPiece3);
                }
                break;
            case R.id.yellow4:
                if (yellowOut4 == 0) {
                    yellowOut4 = 1;
                    yellowPosition4 = 40;
                    lastStartPosition = -16;
                    alternatePosition = 40;
                    movePawnToCell(yellowPiece4, yellowPosition4);
                } else {
                    yellowPosition4 = placePiece(yellowPosition4, yellowPiece4);
                }
                break;
            // Dice tap, whether from the player or from placeDice's automatic roll.
            case R.id.roll:
                diceValue = rollDice();

                showDiceFace(diceValue);
                // The centre hand is hidden as soon as anyone rolls.
                centerImage.setVisibility(View.GONE);

                // activePlayer keeps the seat that rolled, so a finishing pawn can hand the turn
                // back after currentPlayer has moved on below.
                activePlayer = currentPlayer;
                // Clearing the dice's click state stops both a second tap and the automatic roll,
                // which tests isClickable.
                diceView.setClickable(false);
                
                // end() fires the pulse's end listener, which eases the dice back to full size.
                blinkAnimator.end();
                // The player whose turn it is: 1 red, 2 green, 3 blue, 0 yellow
                if (currentPlayer % 4 == 1) {


                    // setOnClickListener also makes a view clickable, so this undoes
                    // disableAllPawns for red pawns already out; pawns in the yard get it only on
                    // an entry roll below.
                    if (redOut1 == 1)
                        redPiece1.setOnClickListener(this);
                    if (redOut2 == 1)
                        redPiece2.setOnClickListener(this);
                    if (redOut3 == 1)
                        redPiece3.setOnClickListener(this);
                    if (redOut4 == 1)
                        redPiece4.setOnClickListener(this);


                    // An entry roll keeps the turn unless it is a 1: with entry values 1 and 6, a
                    // 6 lets red roll again while a 1 moves and passes the turn.
                    if (arrayContains(entryValues, diceValue)) {

                        if (diceValue == 1) {
                            currentPlayer++;
                        }

                        // Red may now move any pawn, yard pawns included, and redEntered stays set
                        // from the first entry roll on.
                        redEntered = 1;
                        redPiece1.setOnClickListener(this);
                        redPiece2.setOnClickListener(this);
                        redPiece3.setOnClickListener(this);
                        redPiece4.setOnClickListener(this);

                    } else if (diceValue == 6 && redEntered == 0) {

                        // A 6 passes the turn only while the colour has never rolled an entry
                        // value. Once redEntered is set and 6 is not an entry value, no branch here
                        // advances currentPlayer, so red rolls again.
                        currentPlayer++;

                    } else if (diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4
                            || diceValue == 5) {

                        // A 1 to 5 that is not an entry value passes the turn; with entry value 6
                        // alone, a 1 ends up here.
                        currentPlayer++;
                    }

                    // Column step each red pawn would reach with this roll: red on 49 with a 5
                    // gives 3. Yard codes give large negative steps.
                    homeStep1 = redPosition1 - 51 + diceValue;

                    homeStep2 = redPosition2 - 51 + diceValue;

                    homeStep3 = redPosition3 - 51 + diceValue;

                    homeStep4 = redPosition4 - 51 + diceValue;

                    Log.d("abcd", "onClick:  iv1 :  " + redPiece1.getVisibility());
                    Log.d("abcd", "onClick:  iv2 :  " + redPiece2.getVisibility());
                    Log.d("abcd", "onClick:  iv3 :  " + redPiece3.getVisibility());
                    Log.d("abcd", "onClick:  iv4 :  " + redPiece4.getVisibility());

                    // A step past 6 would overshoot the centre, so that pawn is blocked, as is a
                    // finished, INVISIBLE one. Red needs no position test because a red track pawn
                    // holds at most 51, so only column pawns can exceed 6.
                    if (homeStep1 > 6 || redPiece1.getVisibility() == View.INVISIBLE) {

                        redPiece1.setClickable(false);

                    }


                    if (homeStep2 > 6 || redPiece2.getVisibility() == View.INVISIBLE) {
                        redPiece2.setClickable(false);
                    }

                    if (homeStep3 > 6 || redPiece3.getVisibility() == View.INVISIBLE) {
                        redPiece3.setClickable(false);
                    }

                    if (homeStep4 > 6 || redPiece4.getVisibility() == View.INVISIBLE) {
                        redPiece4.setClickable(false);
                    }


                    // Nothing is offered while red has never rolled an entry value; with no
                    // movable pawn placeDice runs again after 500 ms for whatever currentPlayer
                    // now holds.
                    if ((redPiece1.isClickable() || redPiece2.isClickable() || redPiece3.isClickable() || redPiece4.isClickable()) && redEntered != 0) {

                        // Only red's tappable pawns spin, which marks the choices.
                        startGroupAnimation(1);

                        // If a pawn is returned, it is tapped for the player after 500 ms. This
                        // reuses the pawn branches of onClick.
                        // A tap by the player before then has disabled it, so it is not tapped
                        // again.
                        final ImageView lonePiece = pickLoneTappablePiece(redPiece1, redPiece2, redPiece3, redPiece4);
                        if (lonePiece != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isTappable(lonePiece))
                                        onClick(lonePiece);

                                }
                            }, 500);

                        } else if (vsComputer && userPlayer != 1) {

                            // In a game against the computer, any colour other than the human's
                            // (userPlayer) has its move chosen and tapped at once.
                            onClick(chooseMoveTarget(currentPlayer, redOut1, redOut2, redOut3, redOut4, redPosition1, redPosition2, redPosition3, redPosition4, redPiece1, redPiece2, redPiece3, redPiece4));

                        }
                    } else {
                        refreshAfterDelay(500);

                    }


                } else if (currentPlayer % 4 == 2) {

                    // Green follows the same roll rules as red, with its own entered flag.
                    if (greenOut1 == 1)
                        greenPiece1.setOnClickListener(this);
                    if (greenOut2 == 1)
                        greenPiece2.setOnClickListener(this);
                    if (greenOut3 == 1)
                        greenPiece3.setOnClickListener(this);
                    if (greenOut4 == 1)
                        greenPiece4.setOnClickListener(this);


                    if (arrayContains(entryValues, diceValue)) {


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


                    // Green's version of the overshoot distance, measured from its own offset of 12.
                    homeStep1 = diceValue + greenPosition1 - 12;

                    homeStep2 = diceValue + greenPosition2 - 12;

                    homeStep3 = diceValue + greenPosition3 - 12;

                    homeStep4 = diceValue + greenPosition4 - 12;


                    // && binds before ||: a green pawn is blocked when its step passes 6 while it
                    // stands in its column (left exactly 7 cells, top above row 7), or when it has
                    // finished. Track pawns are not blocked by their step, which for values from
                    // 14 upward is often above 6 without any overshoot.
                    if (homeStep1 > 6 && (greenPiece1.getTop() < boardTop + cellSize * 7) && (greenPiece1.getLeft() == cellSize * 7)
                            || greenPiece1.getVisibility() == View.INVISIBLE) {

                        greenPiece1.setClickable(false);
                    }


                    if (homeStep2 > 6 && (greenPiece2.getTop() < boardTop + cellSize * 7) && (greenPiece2.getLeft() == cellSize * 7)
                            || greenPiece2.getVisibility() == View.INVISIBLE) {

                        greenPiece2.setClickable(false);
                    }


                    if (homeStep3 > 6 && (greenPiece3.getTop() < boardTop + cellSize * 7) && (greenPiece3.getLeft() == cellSize * 7)
                            || greenPiece3.getVisibility() == View.INVISIBLE) {

                        greenPiece3.setClickable(false);
                    }

                    if (homeStep4 > 6 && (greenPiece4.getTop() < boardTop + cellSize * 7) && (greenPiece4.getLeft() == cellSize * 7)
                            || greenPiece4.getVisibility() == View.INVISIBLE) {

                        greenPiece4.setClickable(false);
                    }


                    // Same offer as red: green's tappable pawns spin, a lone one is tapped after
                    // 500 ms, and otherwise the computer picks unless green is the user's seat.
                    if ((greenPiece1.isClickable() || greenPiece2.isClickable() || greenPiece3.isClickable() || greenPiece4.isClickable()) && greenEntered != 0) {
                        startGroupAnimation(2);

                        final ImageView lonePiece = pickLoneTappablePiece(greenPiece1, greenPiece2, greenPiece3, greenPiece4);
                        if (lonePiece != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isTappable(lonePiece))
                                        onClick(lonePiece);

                                }
                            }, 500);

                        } else if (vsComputer && userPlayer != 2) {

                            onClick(chooseMoveTarget(currentPlayer, greenOut1, greenOut2, greenOut3, greenOut4, greenPosition1, greenPosition2, greenPosition3, greenPosition4, greenPiece1, greenPiece2, greenPiece3, greenPiece4));

                        }
                    } else {
                        refreshAfterDelay(500);
                    }
                } else if (currentPlayer % 4 == 3) {

                    if (blueOut1 == 1)
                        bluePiece1.setOnClickListener(this);
                    if (blueOut2 == 1)
                        bluePiece2.setOnClickListener(this);
                    if (blueOut3 == 1)
                        bluePiece3.setOnClickListener(this);
                    if (blueOut4 == 1)
                        bluePiece4.setOnClickListener(this);

                    if (arrayContains(entryValues, diceValue)) {


                        if (diceValue == 1) {
                            currentPlayer++;

                        }


                        blueEntered = 1;

                        bluePiece1.setOnClickListener(this);
                        bluePiece2.setOnClickListener(this);
                        bluePiece3.setOnClickListener(this);
                        bluePiece4.setOnClickListener(this);
                    } else if (diceValue == 6 && blueEntered == 0) {
                        currentPlayer++;


                    } else if (diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4
                            || diceValue == 5) {

                        currentPlayer++;
                    }


                    // Blue steps count from 25; a blue pawn in its column holds 26 to 31.
                    homeStep1 = diceValue + bluePosition1 - 25;

                    homeStep2 = diceValue + bluePosition2 - 25;

                    homeStep3 = diceValue + bluePosition3 - 25;

                    homeStep4 = diceValue + bluePosition4 - 25;


                    // A blue pawn is blocked only when it would overshoot while in its column
                    // (right of column 7 on row 7) or has finished.
                    if (homeStep1 > 6 && bluePiece1.getLeft() > cellSize * 7 && bluePiece1.getTop() == boardTop + cellSize * 7
                            || bluePiece1.getVisibility() == View.INVISIBLE) {

                        bluePiece1.setClickable(false);
                    }


                    if (homeStep2 > 6 && bluePiece2.getLeft() > cellSize * 7 && bluePiece2.getTop() == boardTop + cellSize * 7
                            || bluePiece2.getVisibility() == View.INVISIBLE) {

                        bluePiece2.setClickable(false);
                    }


                    if (homeStep3 > 6 && bluePiece3.getLeft() > cellSize * 7 && bluePiece3.getTop() == boardTop + cellSize * 7
                            || bluePiece3.getVisibility() == View.INVISIBLE) {

                        bluePiece3.setClickable(false);
                    }

                    if (homeStep4 > 6 && bluePiece4.getLeft() > cellSize * 7 && bluePiece4.getTop() == boardTop + cellSize * 7
                            || bluePiece4.getVisibility() == View.INVISIBLE) {

                        bluePiece4.setClickable(false);

                    }


                    if ((bluePiece1.isClickable() || bluePiece2.isClickable() || bluePiece3.isClickable() || bluePiece4.isClickable()) && blueEntered != 0) {
                        startGroupAnimation(3);

                        final ImageView lonePiece = pickLoneTappablePiece(bluePiece1, bluePiece2, bluePiece3, bluePiece4);
                        if (lonePiece != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isTappable(lonePiece))
                                        onClick(lonePiece);

                                }
                            }, 500);

                        } else if (vsComputer && userPlayer != 3) {

                            onClick(chooseMoveTarget(currentPlayer, blueOut1, blueOut2, blueOut3, blueOut4, bluePosition1, bluePosition2, bluePosition3, bluePosition4, bluePiece1, bluePiece2, bluePiece3, bluePiece4));

                        }
                    } else {
                        refreshAfterDelay(500);
                    }
                } else if (currentPlayer % 4 == 0) {

                    if (yellowOut1 == 1)
                        yellowPiece1.setOnClickListener(this);
                    if (yellowOut2 == 1)
                        yellowPiece2.setOnClickListener(this);
                    if (yellowOut3 == 1)
                        yellowPiece3.setOnClickListener(this);
                    if (yellowOut4 == 1)
                        yellowPiece4.setOnClickListener(this);
                    if (arrayContains(entryValues, diceValue)) {


                        if (diceValue == 1) {
                            currentPlayer++;

                        }


                        yellowEntered = 1;

                        yellowPiece1.setOnClickListener(this);
                        yellowPiece2.setOnClickListener(this);
                        yellowPiece3.setOnClickListener(this);
                        yellowPiece4.setOnClickListener(this);
                    } else if (diceValue == 6 && yellowEntered == 0) {
                        currentPlayer++;

                    } else if (diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4
                            || diceValue == 5) {

                        currentPlayer++;
                    }


                    // Yellow steps count from 38; a yellow pawn in its column holds 39 to 44.
                    homeStep1 = diceValue + yellowPosition1 - 38;

                    homeStep2 = diceValue + yellowPosition2 - 38;

                    homeStep3 = diceValue + yellowPosition3 - 38;

                    homeStep4 = diceValue + yellowPosition4 - 38;

                    // A yellow pawn is blocked only when it would overshoot while in its column
                    // (column 7, below row 6) or has finished.
                    if (homeStep1 > 6 && (yellowPiece1.getTop() > boardTop + cellSize * 6) && (yellowPiece1.getLeft() == cellSize * 7)
                            || yellowPiece1.getVisibility() == View.INVISIBLE) {

                        yellowPiece1.setClickable(false);
                    }


                    if (homeStep2 > 6 && (yellowPiece2.getTop() > boardTop + cellSize * 6) && (yellowPiece2.getLeft() == cellSize * 7)
                            || yellowPiece2.getVisibility() == View.INVISIBLE) {

                        yellowPiece2.setClickable(false);
                    }


                    if (homeStep3 > 6 && (yellowPiece3.getTop() > boardTop + cellSize * 6) && (yellowPiece3.getLeft() == cellSize * 7)
                            || yellowPiece3.getVisibility() == View.INVISIBLE) {

                        yellowPiece3.setClickable(false);
                    }

                    if (homeStep4 > 6 && (yellowPiece4.getTop() > boardTop + cellSize * 6) && (yellowPiece4.getLeft() == cellSize * 7)
                            || yellowPiece4.getVisibility() == View.INVISIBLE) {

                        yellowPiece4.setClickable(false);
                    }


                    if ((yellowPiece1.isClickable() || yellowPiece2.isClickable() || yellowPiece3.isClickable() || yellowPiece4.isClickable()) && yellowEntered != 0) {
                        startGroupAnimation(4);

                        final ImageView lonePiece = pickLoneTappablePiece(yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4);
                        if (lonePiece != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isTappable(lonePiece))
                                        onClick(lonePiece);

                                }
                            }, 500);

                        } else if (vsComputer && userPlayer != 4) {

                            onClick(chooseMoveTarget(currentPlayer, yellowOut1, yellowOut2, yellowOut3, yellowOut4, yellowPosition1, yellowPosition2, yellowPosition3, yellowPosition4, yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4));

                        }
                    } else {
                        refreshAfterDelay(500);
                    }


                }

                break;
        }

        // Runs after every click, dice taps included: a colour whose four pawns are all INVISIBLE
        // has finished, and only the first such colour in red, green, blue, yellow order is
        // reported.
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



    /**
     * Reads the game options from the intent and GamePrefs, starts loading both ads, shows the
     * entry-roll dialog at once and defers board setup and the first turn by 300 ms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be turned off before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_game);

        // The native ad can load at any time from here on and open its dialog over the board.
        loadNativeAd();
        loadInterstitialAd();

        // vsComp defaults to false, and numberOfPlayer is read only when present.
        if (getIntent().hasExtra("vsComp")) {
            vsComputer = getIntent().getBooleanExtra("vsComp", false);
        }
        if (getIntent().hasExtra("numberOfPlayer")) {
            playerCount = getIntent().getIntExtra("numberOfPlayer", 4);
        }
        if (playerCount == 4) {
            hasPlayer1 = hasPlayer2 = hasPlayer3 = hasPlayer4 = true;
        } else if (playerCount == 3) {
            hasPlayer1 = hasPlayer2 = hasPlayer3 = true;
        } else if (playerCount == 2) {
            // Two players are red and blue, seats 1 and 3, which placeDice keeps by skipping even
            // seats.
            hasPlayer1 = hasPlayer3 = true;
        }
        // Without the extra the user is seat 1, red.
        if (getIntent().hasExtra("userPlayNum")) {
            userPlayer = getIntent().getIntExtra("userPlayNum", 3);
        } else {
            userPlayer = 1;

        }
        if (getIntent().hasExtra("p1Name")) {
            player1Name = getIntent().getStringExtra("p1Name");
        }
        // Mode 16 releases on 1 or 6, mode 1 on 1 and mode 6 on 6; any other stored mode leaves
        // entryValues null unless startOn sets it.
        if (GamePrefs.getGameMode() == 16) {
            entryValues = new int[]{1, 6};

        } else if (GamePrefs.getGameMode() == 1) {
            entryValues = new int[]{1};
        } else if (GamePrefs.getGameMode() == 6) {
            entryValues = new int[]{6};
        }

        // A startOn extra, matched ignoring case as "both", "1" or "6", overrides the stored mode.
        if (getIntent().hasExtra("startOn")) {
            startOn = getIntent().getStringExtra("startOn");

            if (startOn.equalsIgnoreCase("both"))

            {
                entryValues = new int[]{1, 6};
            } else if (startOn.equalsIgnoreCase("1")) {
                entryValues = new int[]{1};
            } else if (startOn.equalsIgnoreCase("6")) {
                entryValues = new int[]{6};
            }
        }
        // my_player defaults to 3 when absent.
        myPlayer = getIntent().getIntExtra("my_player", 3);
        UiUtils.showClickToast();
        boardView = findViewById(R.id.custom_canvas_1);

        // handler has to exist before the first refreshAfterDelay; the setup below posts on a
        // separate Handler of its own.
        handler = new Handler();
        // Setup runs 300 ms later on the main thread: geometry and views first, then labels and
        // dice placement, since both read cellSize and boardTop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // initBoardViews has to come first, as the next two calls read cellSize and
                // boardTop.
                initBoardViews();
                setupPlayerLabels();
                layoutDiceAndHand();


                // Only colours in play are made VISIBLE and put in their yards, which also writes
                // each pawn's yard code and out flag.
                if (hasPlayer1) {
                    redPiece1.setVisibility(View.VISIBLE);
                    redPiece2.setVisibility(View.VISIBLE);
                    redPiece3.setVisibility(View.VISIBLE);
                    redPiece4.setVisibility(View.VISIBLE);
                    sendRedHome(redPiece1);
                    sendRedHome(redPiece2);
                    sendRedHome(redPiece3);
                    sendRedHome(redPiece4);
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

                // Animations start before startFirstTurn hands out the first turn.
                startAnimations();
                startFirstTurn();

            }
        }, 300);

        // The entry-roll dialog appears at once, before the delayed setup has placed the board.
        showDiceDialog();


    }

}
