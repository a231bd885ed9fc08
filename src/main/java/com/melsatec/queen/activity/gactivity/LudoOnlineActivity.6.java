package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsatec.queen.R;
import com.melsatec.queen.widget.CanvasBoardDraw;

public class LudoOnlineActivity extends Activity implements View.OnClickListener {

    /**
     * canPlacePiece adds this to a piece's code, so it must hold the current roll before that
     * call.
     */
    public int diceValue;
    public ImageView rollButton;
    /**
     * All sixteen start negative and distinct, so no two pieces compare equal and none equals an
     * entry of safeSquares until they are reassigned.
     */
    public int redCode1 = -1, redCode2 = -2, redCode3 = -3, redCode4 = -4, greenCode1 = -5, greenCode2 = -6, greenCode3 = -7, greenCode4 = -8, blueCode1 = -9, blueCode2 = -10, blueCode3 = -11, blueCode4 = -12, yellowCode1 = -13, yellowCode2 = -14, yellowCode3 = -15, yellowCode4 = -16;

    /**
     * layoutBoardImage reads these, so they must be set before it runs.
     */
    public int cellSize, boardSize, boardTop;
    public ImageView pawnSlot1, pawnSlot2, pawnSlot3, pawnSlot4;
    public ImageView green1Piece, green2Piece, green3Piece, green4Piece;
    public ImageView blue1Piece, blue2Piece, blue3Piece, blue4Piece;
    public ImageView yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece;
    public CanvasBoardDraw boardView;

    /**
     * The squares come in pairs 8 apart (1/9, 14/22, 27/35, 40/48), and each pair starts 13 after
     * the last (1, 14, 27, 40).
     */
    int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};


    // Places the given green piece on the track, then shortly after spreads out green pieces sharing a square.
    private void separateOverlappingPieces(int code) {

        // Each test compares against the current green values, so if two green codes are equal and
        // match code, both pieces are placed.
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


        // Posted with a 20 ms delay on the Handler of the calling thread's Looper, so the grouping
        // runs after the single placement above; code is read inside the Runnable, so it must stay
        // effectively final.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (code == greenCode1 && code == greenCode2 && code == greenCode3 && code == greenCode4
                        && !canMove(greenCode1, green1Piece) && !canMove(greenCode2, green2Piece) && !canMove(greenCode3, green3Piece) && !canMove(greenCode4, green4Piece)) {

                    layoutQuad(green1Piece, green2Piece, green3Piece, green4Piece, greenCode1);
                } else if (code == greenCode1 && code == greenCode2 && code == greenCode3
                        && !canMove(greenCode1, green1Piece) && !canMove(greenCode2, green2Piece) && !canMove(greenCode3, green3Piece)) {
                    layoutTriple(green1Piece, green2Piece, green3Piece, greenCode1);
                    // The piece left out of the triple is placed on its own.
                    placeOnTrack(green4Piece, greenCode4);
                } else if (code == greenCode1 && code == greenCode2 && code == greenCode4
                        && !canMove(greenCode1, green1Piece) && !canMove(greenCode2, green2Piece) && !canMove(greenCode4, green4Piece)) {

                    layoutTriple(green1Piece, green2Piece, green4Piece, greenCode1);
                    placeOnTrack(green3Piece, greenCode3);
                } else if (code == greenCode1 && code == greenCode3 && code == greenCode4
                        && !canMove(greenCode1, green1Piece) && !canMove(greenCode3, green3Piece) && !canMove(greenCode4, green4Piece)) {

                    layoutTriple(green1Piece, green3Piece, green4Piece, greenCode1);
                    placeOnTrack(green2Piece, greenCode2);
                } else if (code == greenCode2 && code == greenCode3 && code == greenCode4
                        && !canMove(greenCode2, green2Piece) && !canMove(greenCode3, green3Piece) && !canMove(greenCode4, green4Piece)) {

                    layoutTriple(green2Piece, green3Piece, green4Piece, greenCode2);
                    placeOnTrack(green1Piece, greenCode1);
                } else {

                    // These are separate ifs, not else-ifs, so every matching pair is laid out in
                    // turn, and a later pair can move a piece that an earlier pair already placed.
                    if (code == greenCode1 && code == greenCode2) {
                        if (!canMove(greenCode1, green1Piece) && !canMove(greenCode2, green2Piece)) {
                            layoutPair(green1Piece, green2Piece);
                            if (greenCode3 != greenCode4) {
                                placeOnTrack(green3Piece, greenCode3);
                                placeOnTrack(green4Piece, greenCode4);
                            }
                        }
                    }
                    if (code == greenCode1 && code == greenCode3) {
                        if (!canMove(greenCode1, green1Piece) && !canMove(greenCode3, green3Piece)) {
                            layoutPair(green1Piece, green3Piece);
                            if (greenCode2 != greenCode4) {
                                placeOnTrack(green2Piece, greenCode2);
                                placeOnTrack(green4Piece, greenCode4);
                            }

                        }
                    }
                    if (code == greenCode1 && code == greenCode4) {
                        if (!canMove(greenCode1, green1Piece) && !canMove(greenCode4, green4Piece)) {
                            layoutPair(green1Piece, green4Piece);
                            if (greenCode2 != greenCode3) {
                                placeOnTrack(green2Piece, greenCode2);
                                placeOnTrack(green3Piece, greenCode3);
                            }
                        }
                    }
                    if (code == greenCode2 && code == greenCode3) {
                        if (!canMove(greenCode2, green2Piece) && !canMove(greenCode3, green3Piece)) {
                            layoutPair(green2Piece, green3Piece);
                            if (greenCode1 != greenCode4) {
                                placeOnTrack(green1Piece, greenCode1);
                                placeOnTrack(green4Piece, greenCode4);
                            }
                        }
                    }
                    if (code == greenCode2 && code == greenCode4) {
                        if (!canMove(greenCode2, green2Piece) && !canMove(greenCode4, green4Piece)) {
                            layoutPair(green2Piece, green4Piece);
                            if (greenCode1 != greenCode3) {
                                placeOnTrack(green1Piece, greenCode1);
                                placeOnTrack(green3Piece, greenCode3);
                            }
                        }
                    }
                    if (code == greenCode3 && code == greenCode4) {
                        if (!canMove(greenCode3, green3Piece) && !canMove(greenCode4, green4Piece)) {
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
     * These flags start false, and in this class only markPieceFlag writes them, and only to true.
     */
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


    /**
     * Matches by reference (==) against the sixteen piece views and sets the flag of the one that
     * matches. A view that is none of them changes nothing, and no flag is ever cleared here.
     */
    private void markPieceFlag(ImageView piece) {
        if (piece == pawnSlot1) {
            red1Enabled = true;
        }
        if (piece == pawnSlot2) {
            red2Enabled = true;
        }
        if (piece == pawnSlot3) {
            red3Enabled = true;
        }
        if (piece == pawnSlot4) {
            red4Enabled = true;
        }
        if (piece == green1Piece) {
            green1Enabled = true;
        }
        if (piece == green2Piece) {
            green2Enabled = true;
        }
        if (piece == green3Piece) {
            green3Enabled = true;
        }
        if (piece == green4Piece) {
            green4Enabled = true;
        }

        if (piece == blue1Piece) {
            blue1Enabled = true;
        }
        if (piece == blue2Piece) {
            blue2Enabled = true;
        }
        if (piece == blue3Piece) {
            blue3Enabled = true;
        }
        if (piece == blue4Piece) {
            blue4Enabled = true;
        }

        if (piece == yellow1Piece) {
            yellow1Enabled = true;
        }
        if (piece == yellow2Piece) {
            yellow2Enabled = true;
        }
        if (piece == yellow3Piece) {
            yellow3Enabled = true;
        }
        if (piece == yellow4Piece) {
            yellow4Enabled = true;
        }
    }


    // True when a piece of another colour is within reach and the target square is not a safe square.
    private boolean canPlacePiece(ImageView pawnSlot, int code) {
        // The piece's own colour is skipped by view id. If the id matches none of the sixteen, all
        // four colours are tested, including the piece's own.
        if (pawnSlot.getId() != R.id.red1 && pawnSlot.getId() != R.id.red2 && pawnSlot.getId() != R.id.red3 && pawnSlot.getId() != R.id.red4) {
            // && binds tighter than ||, so each reach test is paired with the safe-square test on
            // diceValue + code. For example, with code 10 and diceValue 4 the target is 14, a safe
            // square, so no clause can be true.
            if (isWithinReach(redCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(redCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(redCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(redCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }

        if (pawnSlot.getId() != R.id.green1 && pawnSlot.getId() != R.id.green2 && pawnSlot.getId() != R.id.green3 && pawnSlot.getId() != R.id.green4) {
            if (isWithinReach(greenCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(greenCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(greenCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(greenCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }

        if (pawnSlot.getId() != R.id.blue1 && pawnSlot.getId() != R.id.blue2 && pawnSlot.getId() != R.id.blue3 && pawnSlot.getId() != R.id.blue4) {
            if (isWithinReach(blueCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(blueCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(blueCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(blueCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }

        if (pawnSlot.getId() != R.id.yellow1 && pawnSlot.getId() != R.id.yellow2 && pawnSlot.getId() != R.id.yellow3 && pawnSlot.getId() != R.id.yellow4) {
            if (isWithinReach(yellowCode1, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(yellowCode2, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(yellowCode3, code) && !containsValue(safeSquares, (diceValue + code)) || isWithinReach(yellowCode4, code) && !containsValue(safeSquares, (diceValue + code))) {
                return true;
            }
        }
        return false;
    }


    private void layoutBoardImage() {
        // The roll button is a square three cells wide. For example, cellSize 40 gives 120 x 120.
        rollButton.getLayoutParams().height = cellSize * 3;
        rollButton.getLayoutParams().width = cellSize * 3;
        // The cast requires the button's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown. It is the same params object as the one sized above.
        RelativeLayout.LayoutParams paramClick = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
        paramClick.leftMargin = 0;
        // Sits flush against the left edge, directly below the board's bottom edge at boardTop +
        // boardSize.
        paramClick.topMargin = boardTop + boardSize;
        // Reassigning the params makes the new size and margins take effect in the next layout
        // pass.
        rollButton.setLayoutParams(paramClick);

    }

}
