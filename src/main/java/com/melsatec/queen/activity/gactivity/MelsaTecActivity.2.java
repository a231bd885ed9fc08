package com.melsatec.queen.activity.gactivity;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsatec.queen.R;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;

/**
 * Board screen for four colours with four pieces each. Piece n of every colour shares the
 * playerSix field with the same number and has its own animator and its own position value below.
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener {

    /**
     * Animators 1-4 go with the red pieces, 5-8 green, 9-12 blue and 13-16 yellow, as
     * startGroupAnimation pairs them.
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
     * playerSix1-4 is tested for piece 1-4 of whichever colour is moving. placePiece swaps a piece
     * for its finished marker only when that value is 6.
     */
    public int playerSix1;
    public int playerSix2;
    public int playerSix3;
    public int playerSix4;
    // step reached along the home column
    public int homeStep;
    public CanvasBoardDraw boardView;
    public int cellSize;
    public int cellHalf;
    public int boardSize;
    public int diceValue;
    public int currentPlayer;
    public int boardTop;
    /**
     * Each of these sixteen values starts at its own negative number, -1 to -16, so no two are
     * equal at the start. The finish branches for green, blue and yellow put the value back to
     * that number. In piecesAtPosition, redCode1, blueHomeIndex, greenHomeIndex and redCode4 go
     * with redPiece1-4. firstTokenId, greenCode2, greenCode3 and fourthTokenId go with
     * greenPiece1-4, bluStart1-4 with bluePiece1-4, and startIndex9-12 with yellowPiece1-4.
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
    public ImageView red5Piece;
    public ImageView red6Piece;
    public ImageView red7Piece;
    public ImageView red8Piece;
    public ImageView green5Piece;
    public ImageView green6Piece;
    public ImageView green7Piece;
    public ImageView green8Piece;
    public ImageView blue5Piece;
    public ImageView blue6Piece;
    public ImageView blue7Piece;
    public ImageView blue8Piece;
    public ImageView finishPiece5;
    public ImageView finishPiece6;
    public ImageView finishPiece7;
    public ImageView finishPiece8;
    /**
     * Holds the moveDelta of the latest placePiece call. resizeIfOnSpot may take 52 off it before
     * placePiece reads it again.
     */
    int lastMoveDelta;
    int alternatePosition;
    public int activePlayer;

    /**
     * Moves pawn diceValue cells on from moveDelta and returns the target. Red targets are never
     * wrapped, so red returns values above 51 once in its column, for example 57 at the centre.
     * Green, blue and yellow targets above 52 come back less 52: moveDelta 50 with diceValue 4
     * returns 2. Targets up to each colour's threshold (51 red, 12 green, 25 blue, 38 yellow) are
     * animated along the track. Past it, the pawn is placed straight on column step 1-5 or, at
     * step 6, swapped for its marker.
     */
    private int placePiece(int moveDelta, ImageView pawn) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pawn
                .getLayoutParams();

        // alternatePosition is the target worked out after first taking moveDelta back into range.
        // moveDelta 55 with diceValue 3 gives 6 here, while resolvedTarget below is 58 before any
        // wrapping.
        lastMoveDelta = moveDelta;
        if (moveDelta > 52) {
            alternatePosition = diceValue + moveDelta - 52;
        } else {
            alternatePosition = diceValue + moveDelta;
        }
        int resolvedTarget = diceValue + moveDelta;
        // resizeIfOnSpot runs before the stack count because it can take 52 off lastMoveDelta.
        // countTokensAt and layoutPiecesOnCell then use that value.
        resizeIfOnSpot(pawn, resolvedTarget);

        // This is counted with lastMoveDelta, the cell the pawn starts from, not the target, so
        // the pieces laid out again are those on the cell being left.
        int stackedCount = countTokensAt(lastMoveDelta);
        layoutPiecesOnCell(lastMoveDelta, pawn, stackedCount);

        int pawnId = pawn.getId();
        if ((pawnId == R.id.green1 || pawnId == R.id.green2
                || pawnId == R.id.green3 || pawnId == R.id.green4)
                || (pawnId == R.id.blue1 || pawnId == R.id.blue2
                || pawnId == R.id.blue3 || pawnId == R.id.blue4)
                || (pawnId == R.id.yellow1 || pawnId == R.id.yellow2
                || pawnId == R.id.yellow3 || pawnId == R.id.yellow4)) {
            // non-red pieces wrap around the 52-cell track
            if (resolvedTarget > 52) {
                resolvedTarget = resolvedTarget - 52;

            }
        }
        // Red has no isSlotFlagged test, so any target above 51 enters the column. moveDelta 49
        // with diceValue 5 gives 54, which is step 3.
        if (pawnId == R.id.red1 || pawnId == R.id.red2 || pawnId == R.id.red3
                || pawnId == R.id.red4) {
            // homeStep is stored before the range check, so after a track move it holds zero or a
            // negative number.
            homeStep = resolvedTarget - 51;
            if (resolvedTarget > 51) {
                // Steps 1-5 walk row 7 from column 1 to column 5. A homeStep above 6 matches no
                // case, and params are applied unchanged.
                switch (homeStep) {
                    case 1:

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

                    // Each branch below also tests pawnId, so at most one can match whatever the
                    // break statements do. When the matching piece's playerSix value is not 6, no
                    // marker is shown and the pawn keeps its params.
                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (playerSix1 == 6 && pawnId == R.id.red1) {

                            redPiece1.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;

                            red5Piece.setVisibility(View.VISIBLE);
                            red5Piece.getLayoutParams().height = cellHalf;
                            red5Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsR5 = (RelativeLayout.LayoutParams) red5Piece
                                    .getLayoutParams();
                            // Red markers are half a cell in size and sit 1.5 cells left of the
                            // board middle. With cellSize 60, cellHalf 30 and boardSize 900,
                            // red5Piece lands at left 360, top boardTop + 435.
                            paramsR5.leftMargin = boardSize / 2 - cellSize * 3 / 2;
                            paramsR5.topMargin = boardTop + (boardSize / 2)
                                    - (cellHalf / 2);
                            red5Piece.setLayoutParams(paramsR5);
                            break;
                        }
                        if (playerSix2 == 6 && pawnId == R.id.red2) {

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
                        if (playerSix3 == 6 && pawnId == R.id.red3) {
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
                        if (playerSix4 == 6 && pawnId == R.id.red4) {

                            redPiece4.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;

                            red8Piece.setVisibility(View.VISIBLE);
                            red8Piece.getLayoutParams().height = cellHalf;
                            red8Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsR8 = (RelativeLayout.LayoutParams) red8Piece
                                    .getLayoutParams();
                            // red8Piece is the only red marker moved half a cell right; the other
                            // three share one left margin and differ only in top.
                            paramsR8.leftMargin = boardSize / 2 - cellSize * 3 / 2
                                    + cellHalf;
                            paramsR8.topMargin = boardTop + (boardSize / 2)
                                    - (cellHalf / 2);
                            red8Piece.setLayoutParams(paramsR8);
                        }
                        break;
                }
                refreshAfterDelay(300);
                pawn.setLayoutParams(params);
            } else {
                // Up to cell 51, the red piece stays on the shared track and is animated to
                // resolvedTarget.
                animatePieceMove(resolvedTarget, pawn);

            }

        }
        if (pawnId == R.id.yellow1 || pawnId == R.id.yellow2
                || pawnId == R.id.yellow3 || pawnId == R.id.yellow4) {
            // Yellow's column starts after cell 38, so target 41 gives step 3. The test below
            // reads resolvedTarget after wrapping, so a yellow piece passing cell 52 lands back on
            // 1-6 and stays on the track.
            homeStep = resolvedTarget - 38;

            // && binds before ||. The pawn stays on the track when the target is 38 or less, or
            // when it started on cell 39 or later and isSlotFlagged is false for it.
            if (lastMoveDelta >= 39 && !isSlotFlagged(pawnId)
                    || resolvedTarget <= 38) {
                animatePieceMove(resolvedTarget, pawn);

            } else {
                // markPieceSelected runs for every column move, including the move onto the
                // centre.
                markPieceSelected(pawnId);
                // Steps 1-5 climb column 7 from row 13 to row 9.
                switch (homeStep) {

                    case 1:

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

                    // getTop and getLeft give where the last layout pass put the pawn, not the
                    // params set after this switch. So these checks look at where the pawn stood
                    // before the move: below row 6 and exactly in column 7. A piece whose
                    // playerSix value is not 6 keeps its view and its position value.
                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (playerSix1 == 6
                                && yellowPiece1.getTop() > boardTop + 6 * cellSize
                                && yellowPiece1.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow1) {

                            yellowPiece1.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            startIndex9 = -13;
                            finishPiece5.setVisibility(View.VISIBLE);
                            finishPiece5.getLayoutParams().height = cellHalf;
                            finishPiece5.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY5 = (RelativeLayout.LayoutParams) finishPiece5
                                    .getLayoutParams();
                            // Yellow markers sit one row below the board middle. With the numbers
                            // above, finishPiece5 gets left 405 and top boardTop + 510.
                            // finishPiece6 and finishPiece7 step right by 30 each, and
                            // finishPiece8 sits 30 above finishPiece6.
                            paramsY5.leftMargin = boardSize / 2
                                    - cellHalf / 2 - cellHalf;
                            paramsY5.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf;
                            finishPiece5.setLayoutParams(paramsY5);
                        }
                        if (playerSix2 == 6
                                && yellowPiece2.getTop() > boardTop + 6 * cellSize
                                && yellowPiece2.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow2) {

                            yellowPiece2.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            startIndex10 = -14;
                            finishPiece6.setVisibility(View.VISIBLE);
                            finishPiece6.getLayoutParams().height = cellHalf;
                            finishPiece6.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY6 = (RelativeLayout.LayoutParams) finishPiece6
                                    .getLayoutParams();
                            paramsY6.leftMargin = boardSize / 2
                                    - cellHalf / 2;
                            paramsY6.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf;
                            finishPiece6.setLayoutParams(paramsY6);
                        }
                        if (playerSix3 == 6
                                && yellowPiece3.getTop() > boardTop + 6 * cellSize
                                && yellowPiece3.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow3) {

                            yellowPiece3.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            startIndex11 = -15;
                            finishPiece7.setVisibility(View.VISIBLE);
                            finishPiece7.getLayoutParams().height = cellHalf;
                            finishPiece7.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY7 = (RelativeLayout.LayoutParams) finishPiece7
                                    .getLayoutParams();
                            paramsY7.leftMargin = boardSize / 2
                                    - cellHalf / 2 + cellHalf;
                            paramsY7.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf;
                            finishPiece7.setLayoutParams(paramsY7);
                        }
                        if (playerSix4 == 6
                                && yellowPiece4.getTop() > boardTop + 6 * cellSize
                                && yellowPiece4.getLeft() == 7 * cellSize
                                && pawnId == R.id.yellow4) {

                            yellowPiece4.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            startIndex12 = -16;
                            finishPiece8.setVisibility(View.VISIBLE);
                            finishPiece8.getLayoutParams().height = cellHalf;
                            finishPiece8.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsY8 = (RelativeLayout.LayoutParams) finishPiece8
                                    .getLayoutParams();
                            paramsY8.leftMargin = boardSize / 2
                                    - cellHalf / 2;
                            paramsY8.topMargin = boardTop + boardSize
                                    / 2 + cellSize * 3 / 2 - cellHalf * 2;
                            finishPiece8.setLayoutParams(paramsY8);
                        }
                        break;
                }

                refreshAfterDelay(300);
                pawn.setLayoutParams(params);
            }
        }
        if (pawnId == R.id.green1 || pawnId == R.id.green2
                || pawnId == R.id.green3 || pawnId == R.id.green4) {
            // Green enters its column after cell 12, with the same && over || grouping as yellow.
            // Target 15 from a start of 12 or less gives step 3. Here homeStep is written only on
            // the column path.
            if (lastMoveDelta >= 13 && !isSlotFlagged(pawnId)
                    || resolvedTarget <= 12) {
                animatePieceMove(resolvedTarget, pawn);

            } else {
                markPieceSelected(pawnId);
                homeStep = resolvedTarget - 12;
                // Steps 1-5 go down column 7 from row 1 to row 5.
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

                    // Green requires that the pawn stood above row 7 and exactly in column 7 at
                    // the last layout.
                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (playerSix1 == 6
                                && greenPiece1.getTop() < boardTop + 7 * cellSize
                                && greenPiece1.getLeft() == 7 * cellSize
                                && pawnId == R.id.green1) {

                            greenPiece1.setVisibility(View.INVISIBLE);
                            firstTokenId = -5;

                            currentPlayer = activePlayer;
                            green5Piece.setVisibility(View.VISIBLE);
                            green5Piece.getLayoutParams().height = cellHalf;
                            green5Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsG5 = (RelativeLayout.LayoutParams) green5Piece
                                    .getLayoutParams();
                            // Green markers sit 1.5 cells above the board middle. With the numbers
                            // above, green5Piece gets left 405 and top boardTop + 360, and
                            // green8Piece sits 30 below green7Piece.
                            paramsG5.leftMargin = boardSize / 2
                                    - cellHalf / 2 - cellHalf;
                            paramsG5.topMargin = boardTop + boardSize
                                    / 2 - cellSize * 3 / 2;

                            green5Piece.setLayoutParams(paramsG5);
                            break;
                        }
                        if (playerSix2 == 6
                                && greenPiece2.getTop() < boardTop + 7 * cellSize
                                && greenPiece2.getLeft() == 7 * cellSize
                                && pawnId == R.id.green2) {

                            greenPiece2.setVisibility(View.INVISIBLE);

                            greenCode2 = -6;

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
                        if (playerSix3 == 6
                                && greenPiece3.getTop() < boardTop + 7 * cellSize
                                && greenPiece3.getLeft() == 7 * cellSize
                                && pawnId == R.id.green3) {

                            greenPiece3.setVisibility(View.INVISIBLE);
                            greenCode3 = -7;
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
                        if (playerSix4 == 6
                                && greenPiece4.getTop() < boardTop + 7 * cellSize
                                && greenPiece4.getLeft() == 7 * cellSize
                                && pawnId == R.id.green4) {

                            greenPiece4.setVisibility(View.INVISIBLE);
                            fourthTokenId = -8;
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
            // Blue enters after cell 25, so target 28 gives step 3. As with red and yellow,
            // homeStep is stored before the test and can be zero or negative after a track move.
            homeStep = resolvedTarget - 25;
            if (lastMoveDelta >= 26 && !isSlotFlagged(pawnId)
                    || resolvedTarget <= 25) {
                animatePieceMove(resolvedTarget, pawn);

            } else {
                markPieceSelected(pawnId);
                // Steps 1-5 go left along row 7 from column 13 to column 9.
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

                    // Blue requires that the pawn stood right of column 7 and exactly on row 7 at
                    // the last layout.
                    case 6:
                        // piece reached the centre: swap it for its finished marker
                        if (playerSix1 == 6 && bluePiece1.getLeft() > 7 * cellSize
                                && bluePiece1.getTop() == boardTop + 7 * cellSize
                                && pawnId == R.id.blue1) {
                            bluePiece1.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            bluStart1 = -9;
                            blue5Piece.setVisibility(View.VISIBLE);
                            blue5Piece.getLayoutParams().height = cellHalf;
                            blue5Piece.getLayoutParams().width = cellHalf;
                            RelativeLayout.LayoutParams paramsB5 = (RelativeLayout.LayoutParams) blue5Piece
                                    .getLayoutParams();
                            // Blue markers sit one cell right of the middle. With the numbers
                            // above, blue5Piece gets left 510 and top boardTop + 405. blue6Piece
                            // and blue7Piece go 30 lower each, and blue8Piece sits 30 left of
                            // blue6Piece.
                            paramsB5.leftMargin = boardSize / 2
                                    + cellSize * 3 / 2 - cellHalf;
                            paramsB5.topMargin = boardTop + boardSize
                                    / 2 - cellHalf / 2 - cellHalf;
                            blue5Piece.setLayoutParams(paramsB5);
                        } else if (playerSix2 == 6 && bluePiece2.getLeft() > 7 * cellSize
                                && bluePiece2.getTop() == boardTop + 7
                                * cellSize && pawnId == R.id.blue2) {

                            bluePiece2.setVisibility(View.INVISIBLE);
                            bluStart2 = -10;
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
                        } else if (playerSix3 == 6 && bluePiece3.getLeft() > 7 * cellSize
                                && bluePiece3.getTop() == boardTop + 7 * cellSize
                                && pawnId == R.id.blue3) {

                            bluePiece3.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            bluStart3 = -11;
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
                        } else if (playerSix4 == 6 && bluePiece4.getLeft() > 7 * cellSize
                                && bluePiece4.getTop() == boardTop + 7 * cellSize
                                && pawnId == R.id.blue4) {

                            bluePiece4.setVisibility(View.INVISIBLE);
                            currentPlayer = activePlayer;
                            bluStart4 = -12;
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
        return resolvedTarget;
    }

    /**
     * op 1 is red, 2 green, 3 blue and 4 yellow; any other value starts nothing. Only pieces for
     * which isTappable holds get their animator started.
     */
    private void startGroupAnimation(int op) {
        switch (op) {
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
     * This runs only when isPawnFlagged holds for the pawn, and each of the three values loses 52
     * at most once. As placePiece calls it, the wrapped alternatePosition equals the wrapped
     * target: moveDelta 50 with diceValue 4 gives 2 for both. The pawn is then cleared, set to
     * full cell size and moved to that cell.
     */
    private void resizeIfOnSpot(ImageView pawn, int overlapPosition) {

        if (isPawnFlagged(pawn)) {

            int resolvedTarget = overlapPosition;

            if (resolvedTarget > 52) {
                resolvedTarget = resolvedTarget - 52;
            }

            // This writes the field, so the countTokensAt call that follows in placePiece sees the
            // wrapped value.
            if (lastMoveDelta > 52) {
                lastMoveDelta = lastMoveDelta - 52;
            }
            if (alternatePosition > 52) {
                alternatePosition = alternatePosition - 52;
            }
            if (lastMoveDelta == resolvedTarget
                    || alternatePosition == resolvedTarget) {

                clearSelectable(pawn);

                pawn.getLayoutParams().height = cellSize;
                pawn.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams paramsR1 = (RelativeLayout.LayoutParams) pawn
                        .getLayoutParams();

                pawn.setLayoutParams(paramsR1);
                moveToCell(resolvedTarget, pawn);
            }

        }
    }

    /**
     * Lists every other piece whose position value equals dn, leaving out pawn itself, in the
     * order red, green, blue, yellow and pieces 1-4 within each. Red pieces count on the value
     * alone; the others also need canMove to be false for them. The result is a new list, empty
     * when nothing matches.
     */
    private ArrayList<ImageView> piecesAtPosition(ImageView pawn, int dn) {

        ArrayList<ImageView> piece = new ArrayList<ImageView>();

        if (redCode1 == dn && redPiece1 != pawn) {
            piece.add(redPiece1);
        }
        if (blueHomeIndex == dn && redPiece2 != pawn) {
            piece.add(redPiece2);
        }
        if (greenHomeIndex == dn && redPiece3 != pawn) {
            piece.add(redPiece3);
        }
        if (redCode4 == dn && redPiece4 != pawn) {
            piece.add(redPiece4);
        }
        if (firstTokenId == dn && !canMove(firstTokenId, greenPiece1)
                && greenPiece1 != pawn) {
            piece.add(greenPiece1);
        }
        if (greenCode2 == dn && !canMove(greenCode2, greenPiece2)
                && greenPiece2 != pawn) {
            piece.add(greenPiece2);
        }
        if (greenCode3 == dn && !canMove(greenCode3, greenPiece3)
                && greenPiece3 != pawn) {
            piece.add(greenPiece3);
        }
        if (fourthTokenId == dn && !canMove(fourthTokenId, greenPiece4)
                && greenPiece4 != pawn) {
            piece.add(greenPiece4);
        }
        if (bluStart1 == dn && !canMove(bluStart1, bluePiece1)
                && bluePiece1 != pawn) {
            piece.add(bluePiece1);
        }
        if (bluStart2 == dn && !canMove(bluStart2, bluePiece2)
                && bluePiece2 != pawn) {
            piece.add(bluePiece2);
        }
        if (bluStart3 == dn && !canMove(bluStart3, bluePiece3)
                && bluePiece3 != pawn) {
            piece.add(bluePiece3);
        }
        if (bluStart4 == dn && !canMove(bluStart4, bluePiece4)
                && bluePiece4 != pawn) {
            piece.add(bluePiece4);
        }

        if (startIndex9 == dn && !canMove(startIndex9, yellowPiece1)
                && yellowPiece1 != pawn) {
            piece.add(yellowPiece1);
        }
        if (startIndex10 == dn && !canMove(startIndex10, yellowPiece2)
                && yellowPiece2 != pawn) {
            piece.add(yellowPiece2);
        }
        if (startIndex11 == dn && !canMove(startIndex11, yellowPiece3)
                && yellowPiece3 != pawn) {
            piece.add(yellowPiece3);
        }
        if (startIndex12 == dn && !canMove(startIndex12, yellowPiece4)
                && yellowPiece4 != pawn) {
            piece.add(yellowPiece4);
        }

        return piece;
    }

}
