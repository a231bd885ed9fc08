package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;

/**
 * Board screen that keeps one view and one position field per piece, sixteen in all, and matches
 * them by view id.
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener {
    private boolean green1Flag, green2Flag, green3Flag, green4Flag, blue1Flag, blue2Flag, blue3Flag, blue4Flag,
            yellow1Flag, yellow2Flag, yellow3Flag, yellow4Flag;
    public CanvasBoardDraw boardDraw;
    boolean vsComputer;
    int playerCount;
    TextView player1Label, player2Label, player3Label, player4Label;
    public int topOffset, cellSize, stepsToMove, rolledValue;
    public ImageView red1Piece, red2Piece, red3Piece, red4Piece, green1Piece, green2Piece, green3Piece, green4Piece,
            blue1Piece, blue2Piece, blue3Piece, blue4Piece, yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece;

    // Board position of each piece, initialised to distinct negative values.
    public int
            red1Pos = -1,
            red2Pos = -2,
            red3Pos = -3,
            red4Pos = -4,
            green1Pos = -5,
            green2Pos = -6,
            green3Pos = -7,
            green4Pos = -8,
            blue1Pos = -9,
            blue2Pos = -10,
            blue3Pos = -11,
            blue4Pos = -12,
            yellow1Pos = -13,
            yellow2Pos = -14,
            yellow3Pos = -15,
            yellow4Pos = -16;

    /**
     * Hands every piece other than excluded that stands on cell to movePiece with that cell. The
     * exclusion compares references, so the moving piece's own view must be passed. With nothing
     * collected, only a refresh 300 ms later is scheduled.
     */
    private void clearTargetPieces(int cell, ImageView excluded) {
        ArrayList<ImageView> guys = new ArrayList();

        if (red1Pos == cell && red1Piece != excluded) guys.add(red1Piece);
        if (red2Pos == cell && red2Piece != excluded) guys.add(red2Piece);
        if (red3Pos == cell && red3Piece != excluded) guys.add(red3Piece);
        if (red4Pos == cell && red4Piece != excluded) guys.add(red4Piece);

        // Red pieces are collected whenever they match the cell; green, blue and yellow only when
        // canMove returns false for their current position.
        if (green1Pos == cell && !canMove(green1Pos, green1Piece) && green1Piece != excluded) guys.add(green1Piece);
        if (green2Pos == cell && !canMove(green2Pos, green2Piece) && green2Piece != excluded) guys.add(green2Piece);
        if (green3Pos == cell && !canMove(green3Pos, green3Piece) && green3Piece != excluded) guys.add(green3Piece);
        if (green4Pos == cell && !canMove(green4Pos, green4Piece) && green4Piece != excluded) guys.add(green4Piece);

        if (blue1Pos == cell && !canMove(blue1Pos, blue1Piece) && blue1Piece != excluded) guys.add(blue1Piece);
        if (blue2Pos == cell && !canMove(blue2Pos, blue2Piece) && blue2Piece != excluded) guys.add(blue2Piece);
        if (blue3Pos == cell && !canMove(blue3Pos, blue3Piece) && blue3Piece != excluded) guys.add(blue3Piece);
        if (blue4Pos == cell && !canMove(blue4Pos, blue4Piece) && blue4Piece != excluded) guys.add(blue4Piece);

        if (yellow1Pos == cell && !canMove(yellow1Pos, yellow1Piece) && yellow1Piece != excluded) guys.add(yellow1Piece);
        if (yellow2Pos == cell && !canMove(yellow2Pos, yellow2Piece) && yellow2Piece != excluded) guys.add(yellow2Piece);
        if (yellow3Pos == cell && !canMove(yellow3Pos, yellow3Piece) && yellow3Piece != excluded) guys.add(yellow3Piece);
        if (yellow4Pos == cell && !canMove(yellow4Pos, yellow4Piece) && yellow4Piece != excluded) guys.add(yellow4Piece);

        if (guys.size() == 0) {
            refreshAfterDelay(300);
            return;
        }

        for (int idx = 0; idx < guys.size(); idx++) {
            ImageView variable = guys.get(idx);
            movePiece(variable, cell);
        }
    }

    /**
     * Needs cellSize and topOffset set beforehand, in pixels, since layout params are measured in
     * pixels. Each label's params must be RelativeLayout.LayoutParams or the casts below throw
     * ClassCastException.
     */
    private void setupPlayerLabels() {
        {
            player1Label = (TextView) findViewById(R.id.player1);
            player2Label = (TextView) findViewById(R.id.player2);
            player3Label = (TextView) findViewById(R.id.player3);
            player4Label = (TextView) findViewById(R.id.player4);
            player1Label.setVisibility(View.VISIBLE);
            player2Label.setVisibility(View.VISIBLE);
            player3Label.setVisibility(View.VISIBLE);
            player4Label.setVisibility(View.VISIBLE);
            // Against the computer, only a two-player game hides labels 2 and 4, and any other
            // count shows all four. In local play, three players hide label 4 and two players hide
            // labels 2 and 4.
            if (vsComputer) {
                if (playerCount == 2) {
                    player2Label.setVisibility(View.GONE);
                    player4Label.setVisibility(View.GONE);
                }
                // A missing or empty p1Name extra falls back to the stored name.
                player1Label.setText(TextUtils.isEmpty(getIntent().getStringExtra("p1Name")) ?
                        GamePrefs.getComputerName() : getIntent().getStringExtra("p1Name"));
                player2Label.setText(GamePrefs.getComputerName());
                // Shows "You" when the stored string is null or empty.
                player3Label.setText(TextUtils.isEmpty(GamePrefs.getStoredString()) ?
                        "You" : GamePrefs.getStoredString());
                player4Label.setText(GamePrefs.getComputerName());
            } else {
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

            // Each label is one cell tall and four cells wide. With cellSize 60 that is 60 by 240
            // px.
            player1Label.getLayoutParams().height = cellSize;
            player1Label.getLayoutParams().width = cellSize * 4;
            player2Label.getLayoutParams().height = cellSize;
            player2Label.getLayoutParams().width = cellSize * 4;
            player3Label.getLayoutParams().height = cellSize;
            player3Label.getLayoutParams().width = cellSize * 4;
            player4Label.getLayoutParams().height = cellSize;
            player4Label.getLayoutParams().width = cellSize * 4;

            // The top pair sits at topOffset and the bottom pair 14 cells lower. The left pair is
            // one cell in and the right pair ten cells in. With cellSize 60 and topOffset 100,
            // label 3 lands at left 600, top 940.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) player1Label.getLayoutParams();
            layoutParams.leftMargin = cellSize;
            layoutParams.topMargin = topOffset;
            // Setting the params again requests a new layout, so the edited size and margins take
            // effect.
            player1Label.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 =
                    (RelativeLayout.LayoutParams) player2Label.getLayoutParams();
            layoutParams1.leftMargin = cellSize * 10;
            layoutParams1.topMargin = topOffset;
            player2Label.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 =
                    (RelativeLayout.LayoutParams) player3Label.getLayoutParams();
            layoutParams2.leftMargin = cellSize * 10;
            layoutParams2.topMargin = topOffset + cellSize * 14;
            player3Label.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 =
                    (RelativeLayout.LayoutParams) player4Label.getLayoutParams();
            layoutParams3.leftMargin = cellSize;
            layoutParams3.topMargin = topOffset + cellSize * 14;
            player4Label.setLayoutParams(layoutParams3);
        }
    }

    /**
     * True when imageView has the same colour, judged by view id, as the first piece found on
     * cell. An empty spot or an unrecognised id gives false.
     */
    private boolean hasSameColorNeighbor(ImageView imageView, int cell) {
        ArrayList<ImageView> onSpot = piecesAtPosition(imageView, cell);

        {
            if (onSpot.size() > 0) {
                int id = imageView.getId();
                // Only element 0 of the list is compared, so with mixed colours on one cell the
                // result depends on that list's order.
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

    private boolean isSlotFlagged(int viewId) {
        // Flags exist only for green, blue and yellow. Red ids, like any unrecognised id, reach
        // the last test and yield false.
        return viewId == R.id.green1 ? green1Flag : viewId == R.id.green2 ? green2Flag : viewId == R.id.green3 ? green3Flag
                : viewId == R.id.green4 ? green4Flag : viewId == R.id.blue1 ? blue1Flag : viewId == R.id.blue2 ? blue2Flag
                : viewId == R.id.blue3 ? blue3Flag : viewId == R.id.blue4 ? blue4Flag : viewId == R.id.yellow1 ? yellow1Flag
                : viewId == R.id.yellow2 ? yellow2Flag : viewId == R.id.yellow3 ? yellow3Flag
                : (viewId == R.id.yellow4) && yellow4Flag;
    }

    /**
     * Re-lays the red pieces standing on slot. Each one there is resized at once, and the delayed
     * pass below then groups them by how many share the cell.
     */
    private void resolvePieceStacks(int slot) {
        if (slot == red1Pos) resizeIfOnSpot(red1Piece, red1Pos);
        if (slot == red2Pos) resizeIfOnSpot(red2Piece, red2Pos);
        if (slot == red3Pos) resizeIfOnSpot(red3Piece, red3Pos);
        if (slot == red4Pos) resizeIfOnSpot(red4Piece, red4Pos);

        // The grouping pass runs 20 ms later on the calling thread's looper. It reads the red
        // positions as they stand at that moment, not as they were when posted; slot itself stays
        // fixed. Only red pieces are examined.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The four-way match is tested before any three-way match, and three-way before
                // pairs, so a full stack never falls through to a smaller layout.
                if (slot == red1Pos && slot == red2Pos && slot == red3Pos && slot == red4Pos) {
                    layoutFourPieces(red1Piece, red2Piece, red3Piece, red4Piece, red1Pos);
                } else if (slot == red1Pos && slot == red2Pos && slot == red3Pos) {
                    layoutThreePieces(red1Piece, red2Piece, red3Piece, red1Pos);
                    resizeIfOnSpot(red4Piece, red4Pos);
                } else if (slot == red1Pos && slot == red2Pos && slot == red4Pos) {
                    layoutThreePieces(red1Piece, red2Piece, red4Piece, red1Pos);
                    resizeIfOnSpot(red3Piece, red3Pos);
                } else if (slot == red1Pos && slot == red3Pos && slot == red4Pos) {
                    layoutThreePieces(red1Piece, red3Piece, red4Piece, red1Pos);
                    resizeIfOnSpot(red2Piece, red2Pos);
                } else if (slot == red2Pos && slot == red3Pos && slot == red4Pos) {
                    layoutThreePieces(red2Piece, red3Piece, red4Piece, red2Pos);
                    resizeIfOnSpot(red1Piece, red1Pos);
                } else {
                    // Reached with at most two red pieces on slot, so at most one of these six
                    // pair tests holds. The other two are resized only when they sit on different
                    // cells, so a pair standing together elsewhere is left as laid out.
                    if (slot == red1Pos && slot == red2Pos) {
                        stackTwoPieces(red1Piece, red2Piece);
                        if (red3Pos != red4Pos) {
                            resizeIfOnSpot(red3Piece, red3Pos);
                            resizeIfOnSpot(red4Piece, red4Pos);
                        }
                    }

                    if (slot == red1Pos && slot == red3Pos) {
                        stackTwoPieces(red1Piece, red3Piece);
                        if (red2Pos != red4Pos) {
                            resizeIfOnSpot(red2Piece, red2Pos);
                            resizeIfOnSpot(red4Piece, red4Pos);
                        }
                    }

                    if (slot == red1Pos && slot == red4Pos) {
                        stackTwoPieces(red1Piece, red4Piece);
                        if (red2Pos != red3Pos) {
                            resizeIfOnSpot(red2Piece, red2Pos);
                            resizeIfOnSpot(red3Piece, red3Pos);
                        }
                    }

                    if (slot == red2Pos && slot == red3Pos) {
                        stackTwoPieces(red2Piece, red3Piece);
                        if (red1Pos != red4Pos) {
                            resizeIfOnSpot(red1Piece, red1Pos);
                            resizeIfOnSpot(red4Piece, red4Pos);
                        }
                    }

                    if (slot == red2Pos && slot == red4Pos) {
                        stackTwoPieces(red2Piece, red4Piece);
                        if (red1Pos != red3Pos) {
                            resizeIfOnSpot(red1Piece, red1Pos);
                            resizeIfOnSpot(red3Piece, red3Pos);
                        }
                    }

                    if (slot == red3Pos && slot == red4Pos) {
                        stackTwoPieces(red3Piece, red4Piece);
                        if (red1Pos != red2Pos) {
                            resizeIfOnSpot(red1Piece, red1Pos);
                            resizeIfOnSpot(red2Piece, red2Pos);
                        }
                    }
                }
            }
        }, 20L);
    }

    /**
     * Routes a tapped piece by colour from its view id. Red goes to resetPiecePosition, and each
     * other colour goes to its own handler. Unrecognised ids do nothing further.
     */
    private void dispatchPieceClick(ImageView imageView) {
        int id = imageView.getId();
        // Set before routing, so every branch, and an unrecognised id, starts with stepsToMove
        // equal to the rolled value.
        stepsToMove = rolledValue;
        if (id == R.id.red1 || id == R.id.red2 ||
                id == R.id.red3 || id == R.id.red4) {
            resetPiecePosition(imageView);
        } else if (id == R.id.green1 || id == R.id.green2 ||
                id == R.id.green3 || id == R.id.green4) {
            sendGreenHome(imageView);
        } else if (id == R.id.blue1 || id == R.id.blue2 ||
                id == R.id.blue3 || id == R.id.blue4) {
            sendBlueHome(imageView);
        } else if (id == R.id.yellow1 || id == R.id.yellow2 ||
                id == R.id.yellow3 || id == R.id.yellow4) {
            sendYellowHome(imageView);
        }
    }

    /**
     * Returns the stored position for the piece with this view id. A piece still at its starting
     * value gives a negative number from -1 to -16, and an unrecognised id yields 1.
     */
    private int getPieceCode(ImageView imageView) {
        int code = 1;
        switch (imageView.getId()) {
            case R.id.green1:
                code = green1Pos;
                break;
            case R.id.green2:
                code = green2Pos;
                break;
            case R.id.green3:
                code = green3Pos;
                break;
            case R.id.green4:
                code = green4Pos;
                break;

            case R.id.blue1:
                code = blue1Pos;
                break;
            case R.id.blue2:
                code = blue2Pos;
                break;
            case R.id.blue3:
                code = blue3Pos;
                break;
            case R.id.blue4:
                code = blue4Pos;
                break;

            case R.id.yellow1:
                code = yellow1Pos;
                break;
            case R.id.yellow2:
                code = yellow2Pos;
                break;
            case R.id.yellow3:
                code = yellow3Pos;
                break;
            case R.id.yellow4:
                code = yellow4Pos;
                break;

            case R.id.red1:
                code = red1Pos;
                break;
            case R.id.red2:
                code = red2Pos;
                break;
            case R.id.red3:
                code = red3Pos;
                break;
            case R.id.red4:
                code = red4Pos;
                break;
            default:
                code = 1;
                break;
        }

        return code;
    }
}
