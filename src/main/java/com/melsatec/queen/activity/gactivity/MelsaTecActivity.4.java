package com.melsatec.queen.activity.gactivity;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.melsatec.queen.widget.CanvasBoardDraw;

/**
 * The activity is the cursor's click listener, and turns that roll by themselves call its onClick
 * directly.
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener {
    int playerCount;
    public int boardSize;
    public int boardTop;
    public int cellSize;
    public CanvasBoardDraw boardView;
    int adShowCount;
    public int currentPlayer;
    boolean delayed;

    public ImageView cursorView;

    private AnimatorSet blinkAnimator;

    public ImageView boardImage;

    /**
     * The four values start distinct, so no two pieces count as sharing a spot until they are set.
     */
    public int firstTokenId = -5;
    public int greenCode2 = -6;
    public int greenCode3 = -7;
    public int fourthTokenId = -8;
    public ImageView greenPiece1;
    public ImageView greenPiece2;
    public ImageView greenPiece3;
    public ImageView greenPiece4;

    public int stateValue;

    //  prepare and show the next turn cursor on the player square
    private void placeCursor() {
        // With two players only odd seats are used, and with three players seats that are a
        // multiple of 4 are skipped. One increment is enough: seat 4 becomes 5, which maps to
        // corner 1.
        if (playerCount == 2) {
            if (currentPlayer % 2 == 0)
                currentPlayer++;
        } else if (playerCount == 3) {
            if (currentPlayer % 4 == 0)
                currentPlayer++;
        }
        if (delayed) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    cursorView.setClickable(true);
                    blinkAnimator.start();

                    cursorView.setImageResource(com.melsatec.queen.R.drawable.icon);

                    // currentPlayer is read when the runnable runs, not when it is posted, so a
                    // change in between moves the cursor to the newer seat.
                    if (currentPlayer % 4 == 1) {

                        // The cursor is a 3-cell square in a corner outside the board. Seats 1 and
                        // 2 sit above it, and 3 and 0 sit below it. Seats 1 and 0 are on the left,
                        // and 2 and 3 on the right. With cellSize 40, boardSize 600 and boardTop
                        // 200, seat 2 gets a 120 px square at left 480, top 80.
                        cursorView.getLayoutParams().height = cellSize * 3;
                        cursorView.getLayoutParams().width = cellSize * 3;
                        // The cast needs cursorView's parent to be a RelativeLayout.
                        // setLayoutParams requests a new layout so the size and margins take
                        // effect.
                        RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                        cursorLayoutParams.leftMargin = 0;
                        cursorLayoutParams.topMargin = boardTop - cellSize * 3;
                        cursorView.setLayoutParams(cursorLayoutParams);

                    } else if (currentPlayer % 4 == 2) {

                        cursorView.getLayoutParams().height = cellSize * 3;
                        cursorView.getLayoutParams().width = cellSize * 3;
                        RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                        cursorLayoutParams.leftMargin = boardSize - cellSize * 3;
                        cursorLayoutParams.topMargin = boardTop - cellSize * 3;
                        cursorView.setLayoutParams(cursorLayoutParams);

                    } else if (currentPlayer % 4 == 3) {

                        cursorView.getLayoutParams().height = cellSize * 3;
                        cursorView.getLayoutParams().width = cellSize * 3;
                        RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                        cursorLayoutParams.leftMargin = boardSize - cellSize * 3;
                        cursorLayoutParams.topMargin = boardTop + boardSize;
                        cursorView.setLayoutParams(cursorLayoutParams);

                    } else if (currentPlayer % 4 == 0) {

                        cursorView.getLayoutParams().height = cellSize * 3;
                        cursorView.getLayoutParams().width = cellSize * 3;
                        RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                        cursorLayoutParams.leftMargin = 0;
                        cursorLayoutParams.topMargin = boardTop + boardSize;
                        cursorView.setLayoutParams(cursorLayoutParams);

                    }


                        // Only the seat equal to adShowCount waits for a tap. Any other seat rolls
                        // by itself 300 ms later, which is 600 ms after placeCursor in all.
                        if (currentPlayer % 4 == adShowCount) {
                            cursorView.setOnClickListener(MelsaTecActivity.this);
                        } else {
                            // other players roll on their own after a short pause
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    MelsaTecActivity.this.onClick(cursorView);
                                }
                            }, 300);
                        }
                    }

            }, 300);
        } else {
            // Without the delay the listener is always set and nothing rolls by itself, so every
            // seat waits for a tap.
            cursorView.setClickable(true);
            blinkAnimator.start();
            cursorView.setOnClickListener(MelsaTecActivity.this);
            cursorView.setImageResource(com.melsatec.queen.R.drawable.icon);

            if (currentPlayer % 4 == 1) {

                cursorView.getLayoutParams().height = cellSize * 3;
                cursorView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                cursorLayoutParams.leftMargin = 0;
                cursorLayoutParams.topMargin = boardTop - cellSize * 3;
                cursorView.setLayoutParams(cursorLayoutParams);

            } else if (currentPlayer % 4 == 2) {
                cursorView.getLayoutParams().height = cellSize * 3;
                cursorView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                cursorLayoutParams.leftMargin = boardSize - cellSize * 3;
                cursorLayoutParams.topMargin = boardTop - cellSize * 3;
                cursorView.setLayoutParams(cursorLayoutParams);

            } else if (currentPlayer % 4 == 3) {
                cursorView.getLayoutParams().height = cellSize * 3;
                cursorView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                cursorLayoutParams.leftMargin = boardSize - cellSize * 3;
                cursorLayoutParams.topMargin = boardTop + boardSize;
                cursorView.setLayoutParams(cursorLayoutParams);

            } else if (currentPlayer % 4 == 0) {
                cursorView.getLayoutParams().height = cellSize * 3;
                cursorView.getLayoutParams().width = cellSize * 3;
                RelativeLayout.LayoutParams cursorLayoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                cursorLayoutParams.leftMargin = 0;
                cursorLayoutParams.topMargin = boardTop + boardSize;
                cursorView.setLayoutParams(cursorLayoutParams);

            }

        }
        // This runs at once, so in the delayed path the turn indicator changes about 300 ms before
        // the cursor moves.
        showTurnIndicator(currentPlayer);
    }



    /**
     * Resizes the piece whose value equals tokenId right away, then groups the pieces that share
     * that value.
     */
    private void settleTokens(final int tokenId) {
        if (tokenId == firstTokenId) {
            resizeIfOnSpot(greenPiece1, firstTokenId);
        }
        if (tokenId == greenCode2) {
            resizeIfOnSpot(greenPiece2, greenCode2);
        }
        if (tokenId == greenCode3) {
            resizeIfOnSpot(greenPiece3, greenCode3);
        }
        if (tokenId == fourthTokenId) {
            resizeIfOnSpot(greenPiece4, fourthTokenId);
        }

        // after 20 ms, lay out together the pieces that share this position

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // When tokenId equals several of these fields, those pieces hold the same value
                // and share one spot. Four are tried first, then three, then pairs. A group is
                // laid out together only when none of its pieces canMove.
                if (tokenId == firstTokenId &&
                        tokenId == greenCode2 &&
                        tokenId == greenCode3 &&
                        tokenId == fourthTokenId &&
                        !canMove(firstTokenId, greenPiece1) &&
                        !canMove(greenCode2, greenPiece2) &&
                        !canMove(greenCode3, greenPiece3) &&
                        !canMove(fourthTokenId, greenPiece4)) {
                    layoutFourPieces(greenPiece1, greenPiece2,
                            greenPiece3, greenPiece4,
                            firstTokenId);


                } else if (tokenId == firstTokenId &&
                        tokenId == greenCode2 &&
                        tokenId == greenCode3 &&
                        !canMove(firstTokenId, greenPiece1) &&
                        !canMove(greenCode2, greenPiece2) &&
                        !canMove(greenCode3, greenPiece3)) {
                    layoutThreePieces(greenPiece1, greenPiece2,
                            greenPiece3, firstTokenId);
                    resizeIfOnSpot(greenPiece4, fourthTokenId);
                } else if (tokenId == firstTokenId &&
                        tokenId == greenCode2 &&
                        tokenId == fourthTokenId &&
                        !canMove(firstTokenId, greenPiece1) &&
                        !canMove(greenCode2, greenPiece2) &&
                        !canMove(fourthTokenId, greenPiece4)) {
                    layoutThreePieces(greenPiece1, greenPiece2,
                            greenPiece4, firstTokenId);
                    resizeIfOnSpot(greenPiece3, greenCode3);
                } else if (tokenId == firstTokenId &&
                        tokenId == greenCode3 &&
                        tokenId == fourthTokenId &&
                        !canMove(firstTokenId, greenPiece1) &&
                        !canMove(greenCode3, greenPiece3) &&
                        !canMove(fourthTokenId, greenPiece4)) {
                    layoutThreePieces(greenPiece1, greenPiece3,
                            greenPiece4, firstTokenId);
                    resizeIfOnSpot(greenPiece2, greenCode2);
                } else if (tokenId == greenCode2 &&
                        tokenId == greenCode3 &&
                        tokenId == fourthTokenId &&
                        !canMove(greenCode2, greenPiece2) &&
                        !canMove(greenCode3, greenPiece3) &&
                        !canMove(fourthTokenId, greenPiece4)) {
                    layoutThreePieces(greenPiece2, greenPiece3,
                            greenPiece4, greenCode2);
                    resizeIfOnSpot(greenPiece1, firstTokenId);
                } else {
                    // The pair checks are separate ifs, not else-ifs, so more than one pair can be
                    // stacked in the same pass.
                    if (tokenId == firstTokenId &&
                            tokenId == greenCode2 &&
                            !canMove(firstTokenId, greenPiece1) &&
                            !canMove(greenCode2, greenPiece2)) {
                        stackTwoPieces(greenPiece1, greenPiece2);
                        // When the other two hold equal values they share a spot of their own, so
                        // they are left as they are and not resized one by one.
                        if (greenCode3 != fourthTokenId) {
                            resizeIfOnSpot(greenPiece3, greenCode3);
                            resizeIfOnSpot(greenPiece4, fourthTokenId);
                        }
                    }
                    if (tokenId == firstTokenId &&
                            tokenId == greenCode3 &&
                            !canMove(firstTokenId, greenPiece1) &&
                            !canMove(greenCode3, greenPiece3)) {
                        stackTwoPieces(greenPiece1, greenPiece3);
                        if (greenCode2 != fourthTokenId) {
                            resizeIfOnSpot(greenPiece2, greenCode2);
                            resizeIfOnSpot(greenPiece4, fourthTokenId);
                        }
                    }
                    if (tokenId == firstTokenId &&
                            tokenId == fourthTokenId &&
                            !canMove(firstTokenId, greenPiece1) &&
                            !canMove(fourthTokenId, greenPiece4)) {
                        stackTwoPieces(greenPiece1, greenPiece4);
                        if (greenCode2 != greenCode3) {
                            resizeIfOnSpot(greenPiece2, greenCode2);
                            resizeIfOnSpot(greenPiece3, greenCode3);
                        }
                    }
                    if (tokenId == greenCode2 &&
                            tokenId == greenCode3 &&
                            !canMove(greenCode2, greenPiece2) &&
                            !canMove(greenCode3, greenPiece3)) {
                        stackTwoPieces(greenPiece2, greenPiece3);
                        if (firstTokenId != fourthTokenId) {
                            resizeIfOnSpot(greenPiece1, firstTokenId);
                            resizeIfOnSpot(greenPiece4, fourthTokenId);
                        }
                    }
                    if (tokenId == greenCode2 &&
                            tokenId == fourthTokenId &&
                            !canMove(greenCode2, greenPiece2) &&
                            !canMove(fourthTokenId, greenPiece4)) {
                        stackTwoPieces(greenPiece2, greenPiece4);
                        if (firstTokenId != greenCode3) {
                            resizeIfOnSpot(greenPiece1, firstTokenId);
                            resizeIfOnSpot(greenPiece3, greenCode3);
                        }
                    }
                    if (tokenId == greenCode3 &&
                            tokenId == fourthTokenId &&
                            !canMove(greenCode3, greenPiece3) &&
                            !canMove(fourthTokenId, greenPiece4)) {
                        stackTwoPieces(greenPiece3, greenPiece4);
                        if (firstTokenId != greenCode2) {
                            resizeIfOnSpot(greenPiece1, firstTokenId);
                            resizeIfOnSpot(greenPiece2, greenCode2);
                        }
                    }
                }

            }
        }, 20);
    }
}
