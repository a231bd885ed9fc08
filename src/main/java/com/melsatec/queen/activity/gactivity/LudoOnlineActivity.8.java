package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.melsatec.queen.widget.CanvasBoardDraw;

public class LudoOnlineActivity extends Activity implements View.OnClickListener {

    
    
    public int colorIndex;
    public int diceValue;
    int localPlayerId;
    public ImageView rollButton;
    private boolean colorsShown;
    
    private int colorCount=0;

    
    public CanvasBoardDraw boardView;
    public int cellSize;
    public int boardTop;
    public int boardSize;

    public ImageView green4Piece, blue1Piece, blue2Piece, blue3Piece, yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece;
    public ImageView diceImage, opponentAvatarLarge;

    /**
     * The starting codes are sixteen distinct negatives, so no two pawns share a code until one is
     * assigned a new one.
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


    /**
     * Places the yellow pawns whose code matches, then after a short delay
     * lays out yellow pawns that share that code together.
     * @param var the pawn code
     */
    private void arrangeStackedPawns(int var){


        if(var==yellowCode1)
            placeOnTrack(yellow1Piece, yellowCode1);
        if(var==yellowCode2)
            placeOnTrack(yellow2Piece, yellowCode2);
        if(var==yellowCode3)
            placeOnTrack(yellow3Piece, yellowCode3);
        if(var==yellowCode4)
            placeOnTrack(yellow4Piece, yellowCode4);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The var == code chains mean "these pawns hold the same code," so this branch
                // fires only when all four yellow pawns share one square and none of them can
                // move. The fields are read when the runnable runs, 20 ms later, not when it is
                // posted.
                if(var==yellowCode1&&var==yellowCode2&&var==yellowCode3&&var==yellowCode4&&!canMove(yellowCode1,yellow1Piece)&&!canMove(yellowCode2,yellow2Piece)&&!canMove(yellowCode3,yellow3Piece)&&!canMove(yellowCode4,yellow4Piece))
                    layoutQuad(yellow1Piece, yellow2Piece, yellow3Piece,yellow4Piece, yellowCode1);
                else if(var==yellowCode1&&var==yellowCode2&&var==yellowCode3&&!canMove(yellowCode1,yellow1Piece)&&!canMove(yellowCode2,yellow2Piece)&&!canMove(yellowCode3,yellow3Piece)) {
                    layoutTriple(yellow1Piece, yellow2Piece, yellow3Piece, yellowCode1);
                    placeOnTrack(yellow4Piece,yellowCode4);
                }
                else if(var==yellowCode1&&var==yellowCode2&&var==yellowCode4&&!canMove(yellowCode1,yellow1Piece)&&!canMove(yellowCode2,yellow2Piece)&&!canMove(yellowCode4,yellow4Piece)) {
                    layoutTriple(yellow1Piece, yellow2Piece, yellow4Piece, yellowCode1);
                    placeOnTrack(yellow3Piece,yellowCode3);
                }
                else if(var==yellowCode1&&var==yellowCode3&&var==yellowCode4&&!canMove(yellowCode1,yellow1Piece)&&!canMove(yellowCode3,yellow3Piece)&&!canMove(yellowCode4,yellow4Piece)) {
                    layoutTriple(yellow1Piece, yellow3Piece, yellow4Piece, yellowCode1);
                    placeOnTrack(yellow2Piece,yellowCode2);
                }
                else if(var==yellowCode2&&var==yellowCode3&&var==yellowCode4&&!canMove(yellowCode2,yellow2Piece)&&!canMove(yellowCode3,yellow3Piece)&&!canMove(yellowCode4,yellow4Piece)) {
                    layoutTriple(yellow2Piece, yellow3Piece, yellow4Piece, yellowCode2);
                    placeOnTrack(yellow1Piece,yellowCode1);
                }
                else {

                    // These pair checks are separate ifs, not else-ifs, so more than one can run
                    // in the same pass.
                    if (var == yellowCode1 && var == yellowCode2&&!canMove(yellowCode1,yellow1Piece)&&!canMove(yellowCode2,yellow2Piece)) {
                        layoutPair(yellow1Piece, yellow2Piece);
                        // The two remaining pawns are placed only when their codes differ. If they
                        // share a code, this branch leaves them where they are.
                        if (yellowCode3 != yellowCode4) {
                            placeOnTrack(yellow3Piece, yellowCode3);
                            placeOnTrack(yellow4Piece, yellowCode4);
                        }
                    }
                    if (var == yellowCode1 && var == yellowCode3&&!canMove(yellowCode1,yellow1Piece)&&!canMove(yellowCode3,yellow3Piece)) {
                        layoutPair(yellow1Piece, yellow3Piece);
                        if (yellowCode2 != yellowCode4) {
                            placeOnTrack(yellow2Piece, yellowCode2);
                            placeOnTrack(yellow4Piece, yellowCode4);
                        }

                    }
                    if (var == yellowCode1 && var == yellowCode4&&!canMove(yellowCode1,yellow1Piece)&&!canMove(yellowCode4,yellow4Piece)) {
                        layoutPair(yellow1Piece, yellow4Piece);
                        if (yellowCode2 != yellowCode3) {
                            placeOnTrack(yellow2Piece, yellowCode2);
                            placeOnTrack(yellow3Piece, yellowCode3);
                        }

                    }
                    if (var == yellowCode2 && var == yellowCode3&&!canMove(yellowCode2,yellow2Piece)&&!canMove(yellowCode3,yellow3Piece)) {
                        layoutPair(yellow2Piece, yellow3Piece);
                        if (yellowCode1 != yellowCode4) {
                            placeOnTrack(yellow1Piece, yellowCode1);
                            placeOnTrack(yellow4Piece, yellowCode4);
                        }
                    }
                    if (var == yellowCode2 && var == yellowCode4&&!canMove(yellowCode2,yellow2Piece)&&!canMove(yellowCode4,yellow4Piece)) {
                        layoutPair(yellow2Piece, yellow4Piece);
                        if (yellowCode1 != yellowCode3) {
                            placeOnTrack(yellow1Piece, yellowCode1);
                            placeOnTrack(yellow3Piece, yellowCode3);
                        }

                    }
                    if (var == yellowCode3 && var == yellowCode4&&!canMove(yellowCode3,yellow3Piece)&&!canMove(yellowCode4,yellow4Piece)) {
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


    private void updateBottomPawnLayout() {
        rollButton.getLayoutParams().height = cellSize*3;
        rollButton.getLayoutParams().width = cellSize*3;
        // The cast requires the roll button's parent to be a RelativeLayout. The new size is
        // applied through setLayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rollButton.getLayoutParams();
        // The button is three cells square, with its right edge aligned to the right edge of the
        // board and placed directly above the board's top.
        params.leftMargin = boardSize - (cellSize*3);
        params.topMargin = boardTop - (cellSize*3);
        rollButton.setLayoutParams(params);
    }


    private void showTurnIndicator(int playerIndex) {
        if(diceValue != 1 && !colorsShown){
            colorsShown=true;
        }
        // colorCount starts at 0 and is only incremented here, so the dice is tinted at most five
        // times (counts 0 through 4).
        if(colorCount<=4){
            colorCount++;
            // The colour follows playerIndex % 4: 1 is red, 2 is green, 3 is blue and 0 is yellow.
            // A negative index matches none of these and leaves the filter unchanged.
            if(playerIndex % 4 == 1) {
                diceImage.setColorFilter(Color.RED);
            }
            else if(playerIndex % 4 == 2) {
                diceImage.setColorFilter(Color.GREEN);
            }
            else if(playerIndex % 4 == 3) {
                diceImage.setColorFilter(Color.BLUE);
            }
            else if(playerIndex % 4 == 0) {
                diceImage.setColorFilter(Color.YELLOW);
            }
            // View.setZ exists only from API 21.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                diceImage.setZ(2);
            diceImage.setVisibility(View.VISIBLE);
            // This is compared against playerIndex % 4, so the pulse can only trigger when
            // localPlayerId is between 0 and 3.
            if(playerIndex % 4 == localPlayerId) {
                pulseDiceImage();
            }
        }
    }

    private boolean isVisibleAndClickable(ImageView piece) {
        return piece.getVisibility() == View.VISIBLE && piece.isClickable();
    }

    
    /**
     * Shifts a board position by the offset of the current player's start square.
     */
    private int offsetBoardPosition(int position) {
        int effectivePlayer = colorIndex;
        // Unless a 1 was rolled, the offset uses the previous player. In Java, -1 % 4 is -1, so
        // colorIndex 0 with a non-1 roll matches no branch and the position is returned unchanged.
        if(diceValue != 1) effectivePlayer--;
        if(effectivePlayer % 4 == 1) {
            // First player needs no offset
        }
        else if(effectivePlayer % 4 == 2) {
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
        // This counts all sixteen pawns, so the result ranges from 0 to 16.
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

    


    private void adjustIndicatorForPanel() {

        // With the opponent avatar gone, the button sits at the left edge. Otherwise it is shifted
        // two cells to the right.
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


}
