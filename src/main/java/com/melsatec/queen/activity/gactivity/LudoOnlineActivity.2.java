package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsatec.queen.R;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;

public class LudoOnlineActivity extends Activity implements View.OnClickListener{
    /**
     * Top margins add boardTop while left margins are plain multiples of cellSize, so column n
     * sits n * cellSize from the left edge. halfCell sets the size of the finish markers.
     */
    public int boardSize,boardTop,cellSize,diceValue,currentSelected,halfCell,playerTurn;
    public CanvasBoardDraw boardView;
    int currentPosition,entryIndex;
    /**
     * moveCountAk to moveCountAn pair with pieces 1 to 4 in the finish checks, which require 6.
     * moveCountAo holds the step inside the home column.
     */
    public int moveCountAk,moveCountAl,moveCountAm,moveCountAn,moveCountAo;
    public ImageView pawnSlot1,pawnSlot2,pawnSlot3,pawnSlot4;
    public ImageView green1Piece,green2Piece,green3Piece,green4Piece;
    public ImageView blue1Piece,blue2Piece,blue3Piece,blue4Piece;
    public ImageView yellow1Piece,yellow2Piece,yellow3Piece,yellow4Piece;
    public ImageView pawnEleven,pawnSlot18,pawnSlot19,pawnSlot20;
    public ImageView green1Home,green2Home,green3Home,green4Home;
    public ImageView blue1Home,blue2Home,blue3Home,blue4Home;
    public ImageView pawnSlotE,pawnSlotF,pawnSlotG,pawnSlotH;
    /**
     * Each piece starts with its own negative code, -1 to -16. No two pieces share a starting
     * code, and none equals a square number. Finishing a green, blue or yellow piece puts its code
     * back to this value.
     */
    public int redCode1 = -1,redCode2 = -2,redCode3 = -3,redCode4 = -4,greenCode1=-5,greenCode2=-6,greenCode3=-7,greenCode4=-8,blueCode1=-9,blueCode2=-10,blueCode3=-11,blueCode4=-12,yellowCode1=-13,yellowCode2=-14,yellowCode3=-15,yellowCode4=-16;
    /**
     * Eight safe squares, alternately 8 and 5 apart (1, 9, 14, 22, ...). canLandAt loops over
     * exactly eight entries.
     */
    int[] safeSquares = {1,9,14,22,27,35,40,48};

    /**
     * Moves piece diceValue squares from position and lays it out on the main track or in its
     * colour's home column. It returns the target square. statusOne only decides whether the piece
     * id or 0 goes to scheduleRefresh.
     */
    private int checkMovePiece(int position, ImageView piece, boolean statusOne) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        currentPosition = position;
        // entryIndex wraps only when the start is already past 52. Start 53 with dice 2 gives 3,
        // while start 50 with dice 4 gives 54.
        if (position > 52) {
            entryIndex = (diceValue + position) - 52;
        } else {
            entryIndex = diceValue + position;
        }
        // color is the target square, start plus dice, e.g. 47 + 4 = 51. movePieceOnBoard receives
        // it before the wrap below; the method returns it after the wrap.
        int color = diceValue + position;
        movePieceOnBoard(piece, color);
        // currentPosition still holds the starting square, so the count and the re-arrangement
        // concern the pieces left behind there, not the target.
        int o = countPawnCode(currentPosition);
        arrangePiecesAt(currentPosition, piece, o);

        // Colour is decided by view id. The home-column entry is after 51 for red, 12 for green,
        // 25 for blue and 38 for yellow.
        int t = piece.getId();

        // every colour but red wraps around the 52-square track
        if ((t == R.id.green1 || t == R.id.green2 || t == R.id.green3 || t == R.id.green4
                || t == R.id.blue1 || t == R.id.blue2 || t == R.id.blue3 || t == R.id.blue4
                || t == R.id.yellow1 || t == R.id.yellow2 || t == R.id.yellow3 || t == R.id.yellow4) && color > 52) {
            // Wrap example: green at 50 with dice 5 gives 55, which becomes 3. color <= 12 then
            // sends it along the main track.
            color = color - 52;
        }

        if(t == R.id.red1  || t == R.id.red2 || t== R.id.red3 || t == R.id.red4)
        {
            // step inside the home column; step 6 is the centre
            moveCountAo = color - 51;

            // Red's home column begins right after 51, with no wrap. Start 49 with dice 5 gives
            // 54, which is step 3, column 3 of row 7. Steps above 6 fall to default and keep the
            // old margins.
            if (color > 51)

            {
                switch (moveCountAo) {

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
                        // check the pixel position. 0x00000004 is View.INVISIBLE, so the piece
                        // stops drawing but keeps its place in the layout while the half-cell
                        // marker is shown near the centre.
                        if (moveCountAk == 6 && t == R.id.red1) {

                            pawnSlot1.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            pawnEleven.setVisibility(View.VISIBLE);
                            pawnEleven.getLayoutParams().height = halfCell;
                            pawnEleven.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnEleven.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - (3 * cellSize / 2);
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            pawnEleven.setLayoutParams(finlarePAWNLayoutTwo);

                        }
                        if (moveCountAl == 6 && t == R.id.red2) {


                            pawnSlot2.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            pawnSlot18.setVisibility(View.VISIBLE);
                            pawnSlot18.getLayoutParams().height = halfCell;
                            pawnSlot18.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnSlot18.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - (3 * cellSize / 2);
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) + halfCell / 2;
                            pawnSlot18.setLayoutParams(finlarePAWNLayoutTwo);

                        }
                        if (moveCountAm == 6 && t == R.id.red3) {

                            pawnSlot3.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            pawnSlot19.setVisibility(View.VISIBLE);
                            pawnSlot19.getLayoutParams().height = halfCell;
                            pawnSlot19.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnSlot19.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - (3 * cellSize / 2);
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) + halfCell / 2 - (2 * halfCell);
                            pawnSlot19.setLayoutParams(finlarePAWNLayoutTwo);

                        }
                        if (moveCountAn == 6 && t == R.id.red4) {

                            pawnSlot4.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            pawnSlot20.setVisibility(View.VISIBLE);
                            pawnSlot20.getLayoutParams().height = halfCell;
                            pawnSlot20.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnSlot20.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - (3 * cellSize / 2) + halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            pawnSlot20.setLayoutParams(finlarePAWNLayoutTwo);

                        }
                        break;

                    default:
                        break;
                }
                // Both paths pass 300. Only statusOne decides whether the moved piece's id or 0 is
                // handed over.
                if (statusOne)
                    scheduleRefresh(300, piece.getId());
                else scheduleRefresh(300, 0);
                // Applied after the switch so that one setLayoutParams call covers every step. On
                // step 6 and on default the margins are left unchanged.
                piece.setLayoutParams(params);
            } else {
                advancePiece(color, piece, statusOne);
            }
        }

        else if(t == R.id.green1  || t == R.id.green2 || t== R.id.green3 || t == R.id.green4)
        {
            // && binds tighter than ||, so this reads (currentPosition >= 13 && !isSlotEnabled(t))
            // || color <= 12. Any target of 12 or less stays on the main track whatever the slot
            // flag says.
            if (currentPosition >= 13 && !isSlotEnabled(t) || color <= 12) {
                advancePiece(color, piece, statusOne);
            } else {
                setPieceDone(t);
                // Green's home column starts after 12 and runs down column 7. Start 10 with dice 4
                // gives 14, which is step 2, column 7, row 2.
                moveCountAo = color - 12;
                switch (moveCountAo) {
                    case 1:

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

                        // getTop and getLeft report the last completed layout, and this move's
                        // params are applied only after the switch. So the test sees where the
                        // piece stood before this move, such as the step 5 cell at column 7, row
                        // 5.
                        if (moveCountAk == 6 && green1Piece.getTop() < boardTop + cellSize * 7
                                && green1Piece.getLeft() == cellSize * 7 && t == R.id.green1) {

                            green1Piece.setVisibility(0x00000004);
                            // Puts the code back to -5, its initial value, which never equals a
                            // positive square number.
                            greenCode1 = -5;
                            currentSelected = playerTurn;
                            green1Home.setVisibility(View.VISIBLE);
                            green1Home.getLayoutParams().height = halfCell;
                            green1Home.getLayoutParams().width = halfCell;

                            // Green markers 1 to 3 sit side by side, half a cell apart, 1.5 cells
                            // above the centre. Marker 4 shares marker 3's column, half a cell
                            // lower.
                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) green1Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2 - halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2;
                            green1Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAl == 6 && green2Piece.getTop() < boardTop + cellSize * 7
                                && green2Piece.getLeft() == cellSize * 7 && t == R.id.green2) {

                            green2Piece.setVisibility(0x00000004);
                            greenCode2 = -6;
                            currentSelected = playerTurn;
                            green2Home.setVisibility(View.VISIBLE);
                            green2Home.getLayoutParams().height = halfCell;
                            green2Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) green2Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2;
                            green2Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAm == 6 && green3Piece.getTop() < boardTop + cellSize * 7
                                && green3Piece.getLeft() == cellSize * 7 && t == R.id.green3) {

                            green3Piece.setVisibility(0x00000004);
                            greenCode3 = -7;
                            currentSelected = playerTurn;
                            green3Home.setVisibility(View.VISIBLE);
                            green3Home.getLayoutParams().height = halfCell;
                            green3Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) green3Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2 + halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2;
                            green3Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAn == 6 && green4Piece.getTop() < boardTop + cellSize * 7
                                && green4Piece.getLeft() == cellSize * 7 && t == R.id.green4) {

                            green4Piece.setVisibility(0x00000004);
                            greenCode4 = -8;
                            currentSelected = playerTurn;
                            green4Home.setVisibility(View.VISIBLE);
                            green4Home.getLayoutParams().height = halfCell;
                            green4Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) green4Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2 + halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - 3 * cellSize / 2 + halfCell;
                            green4Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }
                        break;

                    default:
                        break;
                }
                if (statusOne)
                    scheduleRefresh(300, piece.getId());
                else scheduleRefresh(300, 0);
                piece.setLayoutParams(params);
            }
        }

        else if(t == R.id.blue1 || t == R.id.blue2 || t== R.id.blue3 || t== R.id.blue4)
        {
            // Blue's column starts after 25 and runs right to left along row 7, from column 13 at
            // step 1 to column 9 at step 5. Start 23 with dice 4 gives 29, which is step 4, column
            // 10.
            moveCountAo = color - 25;

            // Same grouping as green: (currentPosition >= 26 && !isSlotEnabled(t)) || color <= 25
            // keeps the piece on the main track.
            if (currentPosition >= 26 && !isSlotEnabled(t) || color <= 25) {
                advancePiece(color, piece, statusOne);
            } else {
                setPieceDone(t);
                switch (moveCountAo) {
                    case 1:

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

                        // Finish is accepted only while the piece was last laid out right of
                        // column 7 on row 7, where steps 1 to 5 place it.
                        if (moveCountAk == 6 && blue1Piece.getLeft() > cellSize * 7
                                && blue1Piece.getTop() == boardTop + cellSize * 7 && t == R.id.blue1) {

                            blue1Piece.setVisibility(0x00000004);
                            blueCode1 = -9;
                            currentSelected = playerTurn;
                            blue1Home.setVisibility(View.VISIBLE);
                            blue1Home.getLayoutParams().height = halfCell;
                            blue1Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) blue1Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - halfCell / 2 - halfCell;
                            blue1Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAl == 6 && blue2Piece.getLeft() > cellSize * 7
                                && blue2Piece.getTop() == boardTop + cellSize * 7 && t == R.id.blue2) {

                            blue2Piece.setVisibility(0x00000004);
                            blueCode2 = -10;
                            currentSelected = playerTurn;
                            blue2Home.setVisibility(View.VISIBLE);
                            blue2Home.getLayoutParams().height = halfCell;
                            blue2Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) blue2Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            blue2Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAm == 6 && blue3Piece.getLeft() > cellSize * 7
                                && blue3Piece.getTop() == boardTop + cellSize * 7 && t == R.id.blue3) {

                            blue3Piece.setVisibility(0x00000004);
                            blueCode3 = -11;
                            currentSelected = playerTurn;
                            blue3Home.setVisibility(View.VISIBLE);
                            blue3Home.getLayoutParams().height = halfCell;
                            blue3Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) blue3Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - halfCell / 2 + halfCell;
                            blue3Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAn == 6 && blue4Piece.getLeft() > cellSize * 7
                                && blue4Piece.getTop() == boardTop + cellSize * 7 && t == R.id.blue4) {

                            blue4Piece.setVisibility(0x00000004);
                            blueCode4 = -12;
                            currentSelected = playerTurn;
                            blue4Home.setVisibility(View.VISIBLE);
                            blue4Home.getLayoutParams().height = halfCell;
                            blue4Home.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) blue4Home.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) + 3 * cellSize / 2 - 2 * halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) - halfCell / 2;
                            blue4Home.setLayoutParams(finlarePAWNLayoutTwo);
                        }
                        break;

                    default:
                        break;
                }
                if (statusOne)
                    scheduleRefresh(300, piece.getId());
                else scheduleRefresh(300, 0);
                piece.setLayoutParams(params);
            }
        }

        else if(t == R.id.yellow1 || t == R.id.yellow2|| t== R.id.yellow3 || t == R.id.yellow4)
        {
            // Yellow's column starts after 38 and rises up column 7, from row 13 at step 1 to row
            // 9 at step 5. Start 36 with dice 6 gives 42, which is step 4, row 10.
            moveCountAo = color - 38;

            // Same grouping as green, with 39 and 38 as the bounds.
            if (currentPosition >= 39 && !isSlotEnabled(t) || color <= 38) {
                advancePiece(color, piece, statusOne);
            } else {
                setPieceDone(t);
                switch (moveCountAo) {
                    case 1:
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
                        // Finish is accepted only while the piece was last laid out below row 6 in
                        // column 7, where steps 1 to 5 place it.
                        if (moveCountAk == 6 && yellow1Piece.getTop() > boardTop + cellSize * 6
                                && yellow1Piece.getLeft() == cellSize * 7 && t == R.id.yellow1) {

                            yellow1Piece.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            yellowCode1 = -13;
                            pawnSlotE.setVisibility(View.VISIBLE);
                            pawnSlotE.getLayoutParams().height = halfCell;
                            pawnSlotE.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnSlotE.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2 - halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            pawnSlotE.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAl == 6 && yellow2Piece.getTop() > boardTop + cellSize * 6
                                && yellow2Piece.getLeft() == cellSize * 7 && t == R.id.yellow2) {


                            yellow2Piece.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            yellowCode2 = -14;
                            pawnSlotF.setVisibility(View.VISIBLE);
                            pawnSlotF.getLayoutParams().height = halfCell;
                            pawnSlotF.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnSlotF.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            pawnSlotF.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAm == 6 && yellow3Piece.getTop() > boardTop + cellSize * 6
                                && yellow3Piece.getLeft() == cellSize * 7 && t== R.id.yellow3) {


                            yellow3Piece.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            yellowCode3 = -15;
                            pawnSlotG.setVisibility(View.VISIBLE);
                            pawnSlotG.getLayoutParams().height = halfCell;
                            pawnSlotG.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnSlotG.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2 + halfCell;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - halfCell;
                            pawnSlotG.setLayoutParams(finlarePAWNLayoutTwo);
                        }

                        if (moveCountAn == 6 && yellow4Piece.getTop() > boardTop + cellSize * 6
                                && yellow4Piece.getLeft() == cellSize * 7 && t== R.id.yellow4) {


                            yellow4Piece.setVisibility(0x00000004);
                            currentSelected = playerTurn;
                            yellowCode4 = -16;
                            pawnSlotH.setVisibility(View.VISIBLE);
                            pawnSlotH.getLayoutParams().height = halfCell;
                            pawnSlotH.getLayoutParams().width = halfCell;

                            RelativeLayout.LayoutParams finlarePAWNLayoutTwo = (RelativeLayout.LayoutParams) pawnSlotH.getLayoutParams();
                            finlarePAWNLayoutTwo.leftMargin = (boardSize / 2) - halfCell / 2;
                            finlarePAWNLayoutTwo.topMargin = boardTop + (boardSize / 2) + 3 * cellSize / 2 - 2 * halfCell;
                            pawnSlotH.setLayoutParams(finlarePAWNLayoutTwo);
                        }
                        break;
                    default:
                        break;
                }
                if (statusOne)
                    scheduleRefresh(300, piece.getId());
                else scheduleRefresh(300, 0);
                piece.setLayoutParams(params);
            }
        }

        return color;
    }

    /**
     * Codes are compared with position. Red pieces are listed without a canMove check; the other
     * colours are listed only when canMove returns false. The list order is red, green, blue,
     * yellow, piece 1 to 4.
     */
    private void collectCandidates(int position, ImageView piece, int count) {
        ArrayList<ImageView> imageViewArrayList = new ArrayList<ImageView>();
        if (redCode1 == position)
            imageViewArrayList.add(pawnSlot1);
        if (redCode2 == position)
            imageViewArrayList.add(pawnSlot2);
        if (redCode3 == position)
            imageViewArrayList.add(pawnSlot3);
        if (redCode4 == position)
            imageViewArrayList.add(pawnSlot4);
        if (greenCode1 == position && !canMove(greenCode1, green1Piece))
            imageViewArrayList.add(green1Piece);
        if (greenCode2 == position && !canMove(greenCode2, green2Piece))
            imageViewArrayList.add(green2Piece);
        if (greenCode3 == position && !canMove(greenCode3, green3Piece))
            imageViewArrayList.add(green3Piece);
        if (greenCode4 == position && !canMove(greenCode4, green4Piece))
            imageViewArrayList.add(green4Piece);
        if (blueCode1 == position && !canMove(blueCode1, blue1Piece))
            imageViewArrayList.add(blue1Piece);
        if (blueCode2 == position && !canMove(blueCode2, blue2Piece))
            imageViewArrayList.add(blue2Piece);
        if (blueCode3 == position && !canMove(blueCode3, blue3Piece))
            imageViewArrayList.add(blue3Piece);
        if (blueCode4 == position && !canMove(blueCode4, blue4Piece))
            imageViewArrayList.add(blue4Piece);
        if (yellowCode1 == position && !canMove(yellowCode1, yellow1Piece))
            imageViewArrayList.add(yellow1Piece);
        if (yellowCode2 == position && !canMove(yellowCode2, yellow2Piece))
            imageViewArrayList.add(yellow2Piece);
        if (yellowCode3 == position && !canMove(yellowCode3, yellow3Piece))
            imageViewArrayList.add(yellow3Piece);
        if (yellowCode4 == position && !canMove(yellowCode4, yellow4Piece))
            imageViewArrayList.add(yellow4Piece);

        // With more than four matches only the first four are laid out. With exactly one match the
        // passed piece is moved, not the matched one. With none nothing changes.
        if (imageViewArrayList.size() > 3) {
            ImageView first = imageViewArrayList.get(0);
            ImageView second = imageViewArrayList.get(1);
            ImageView third = imageViewArrayList.get(2);
            ImageView four = imageViewArrayList.get(3);
            layoutQuad(first, second, third, four, position);
        } else if (imageViewArrayList.size() == 3) {
            ImageView first = imageViewArrayList.get(0);
            ImageView second = imageViewArrayList.get(1);
            ImageView third = imageViewArrayList.get(2);
            layoutTriple(first, second, third, position);
        } else if (imageViewArrayList.size() == 2) {
            ImageView first = imageViewArrayList.get(0);
            ImageView second = imageViewArrayList.get(1);
            layoutPair(first, second);
        } else if (imageViewArrayList.size() == 1) {
            movePieceOnBoard(piece, position);
        }
    }

    /**
     * Accepts outPosition only within a window of seven squares starting at curPosition +
     * diceValue. For example, current square 10 with dice 3 accepts 13 to 19. Anything below 1 is
     * rejected first, which also excludes every negative piece code.
     */
    private boolean isGoodMove(int outPosition, int curPosition) {

        if (outPosition < 1) {
            return false;
        }

        if (curPosition < 47) {
            return outPosition > curPosition && outPosition - (diceValue + curPosition) >= 0
                    && outPosition - (diceValue + curPosition) < 7;
        }

        else if (outPosition <= 46 && curPosition <= 46) {
            return (outPosition < 6 || curPosition > 46) &&
                    outPosition - (diceValue + curPosition - 52) >= 0 && outPosition - (diceValue + curPosition - 52) < 7;
        } else {
            // With curPosition of 47 or more the window is taken without wrapping. Current square
            // 48 with dice 4 accepts 52 to 58.
            return outPosition - (diceValue + curPosition) >= 0 && outPosition - (diceValue + curPosition) < 7;
        }

    }

    /**
     * Tells whether piece may stop on position. A safe square always allows it and re-lays out the
     * pieces there. Any other square allows it when fewer than two pieces are counted there. With
     * two or more, it is allowed only when isSameColorAhead agrees, and then handlePieceClick runs
     * before returning.
     */
    private boolean canLandAt(ImageView piece, int position) {
        // safe squares may hold any number of pieces
        for (int k = 0; k < 8; k++) {
            if (position == safeSquares[k]) {
                collectCandidates(position, piece, countPawnCode(position));
                return true;
            }
        }

        int count = countPawnCode(position);
        if (count < 2) {
            return true;
        }

        boolean match = isSameColorAhead(piece, position);
        if (match) {
            handlePieceClick(piece, position);
        }
        return match;
    }

}
