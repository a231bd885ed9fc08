package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsatec.queen.R;
import com.melsatec.queen.widget.CanvasBoardDraw;

/**
 * Online Ludo match screen.
 */
public class LudoOnlineActivity extends Activity implements View.OnClickListener {

    /**
     * Starting values are negative and distinct, so no two tokens compare equal and none matches a
     * safe square until real positions are assigned.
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

    public int boardSize;
    public int boardTop;
    public int cellSize;
    public CanvasBoardDraw boardView;
    public ImageView opponentAvatarLarge;
    public ImageView rollButton;
    /**
     * Added to a step count in isCaptureMove to get the target position compared with the token
     * codes.
     */
    public int diceValue;
    // Token-active toggles
    private boolean red1Enabled;
    private boolean red2Enabled;
    private boolean red3Enabled;
    private boolean red4Enabled;
    private boolean greenEnabledNewer1;
    private boolean greenEnabledNewer2;
    private boolean greenEnabledNewer3;
    private boolean greenEnabledNewer4;
    private boolean blueEnabledNewer1;
    private boolean blueEnabledNewer2;
    private boolean blueEnabledNewer3;
    private boolean blueEnabledNewer4;
    private boolean yellowEnabledNewer1;
    private boolean yellowEnabledNewer2;
    private boolean yellowEnabledNewer3;
    private boolean yellowEnabledNewer4;
    /**
     * Seat-to-colour mapping, as used by clearTokenActive and settleBlueTokens: player1 red,
     * player2 green, player3 blue, player4 yellow.
     */
    public ImageView player1Slot1;
    public ImageView player1Slot2;
    public ImageView player1Slot3;
    public ImageView player1Slot4;
    public ImageView player2Slot1;
    public ImageView player2Slot2;
    public ImageView player2Slot3;
    public ImageView player2Slot4;
    public ImageView player3Slot1;
    public ImageView player3Slot2;
    public ImageView player3Slot3;
    public ImageView player3Slot4;
    public ImageView player4Slot1;
    public ImageView player4Slot2;
    public ImageView player4Slot3;
    public ImageView player4Slot4;
    // Safe squares: landing on one of these never captures.
    int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};

    /**
     * Places the blue tokens at the given position, then after a short
     * delay lays out together those blue tokens that share it.
     */
    private void settleBlueTokens(final int colorCode) {
        if (colorCode == blueCode1) {
            placeOnTrack(player3Slot1, blueCode1);
        }
        if (colorCode == blueCode2) {
            placeOnTrack(player3Slot2, blueCode2);
        }
        if (colorCode == blueCode3) {
            placeOnTrack(player3Slot3, blueCode3);
        }
        if (colorCode == blueCode4) {
            placeOnTrack(player3Slot4, blueCode4);
        }
        // Grouping runs 20 ms after the single placements above on the Handler of the calling
        // thread, so it sees the positions just set.
        new Handler().postDelayed(() -> {
            // Each colorCode equality holds only when all four blue codes hold the same value, so
            // this branch runs only when every blue token shares one position and canTokenMove
            // returns false for each. The quad case is checked first so a shared group is never
            // split into a triple and a single.
            if (colorCode == blueCode1 && colorCode == blueCode2 &&
                    colorCode == blueCode3 && colorCode == blueCode4 &&
                    !canTokenMove(blueCode1, player3Slot1) &&
                    !canTokenMove(blueCode2, player3Slot2) &&
                    !canTokenMove(blueCode3, player3Slot3) &&
                    !canTokenMove(blueCode4, player3Slot4)) {
                layoutQuad(player3Slot1, player3Slot2, player3Slot3,
                        player3Slot4, blueCode1);
            } else if (colorCode == blueCode1 && colorCode == blueCode2 &&
                    colorCode == blueCode3 &&
                    !canTokenMove(blueCode1, player3Slot1) &&
                    !canTokenMove(blueCode2, player3Slot2) &&
                    !canTokenMove(blueCode3, player3Slot3)) {
                // All three codes are equal here, so blueCode1 stands for the shared position.
                layoutTriple(player3Slot1, player3Slot2, player3Slot3,
                        blueCode1);
                // The fourth token's code differs from the shared one, so it is placed on its own
                // square.
                placeOnTrack(player3Slot4, blueCode4);
            } else if (colorCode == blueCode1 && colorCode == blueCode2 &&
                    colorCode == blueCode4 &&
                    !canTokenMove(blueCode1, player3Slot1) &&
                    !canTokenMove(blueCode2, player3Slot2) &&
                    !canTokenMove(blueCode4, player3Slot4)) {
                layoutTriple(player3Slot1, player3Slot2, player3Slot4,
                        blueCode1);
                placeOnTrack(player3Slot3, blueCode3);
            } else if (colorCode == blueCode1 && colorCode == blueCode3 &&
                    colorCode == blueCode4 &&
                    !canTokenMove(blueCode1, player3Slot1) &&
                    !canTokenMove(blueCode3, player3Slot3) &&
                    !canTokenMove(blueCode4, player3Slot4)) {
                layoutTriple(player3Slot1, player3Slot3, player3Slot4,
                        blueCode1);
                placeOnTrack(player3Slot2, blueCode2);
            } else if (colorCode == blueCode2 && colorCode == blueCode3 &&
                    colorCode == blueCode4 &&
                    !canTokenMove(blueCode2, player3Slot2) &&
                    !canTokenMove(blueCode3, player3Slot3) &&
                    !canTokenMove(blueCode4, player3Slot4)) {
                layoutTriple(player3Slot2, player3Slot3, player3Slot4,
                        blueCode2);
                placeOnTrack(player3Slot1, blueCode1);
            } else {
                // These pair checks are independent ifs, not else-ifs, so two disjoint pairs can
                // both be laid out in one pass, e.g. tokens 1 and 2 on one square and 3 and 4 on
                // another.
                if (colorCode == blueCode1 && colorCode == blueCode2 &&
                        !canTokenMove(blueCode1, player3Slot1) &&
                        !canTokenMove(blueCode2, player3Slot2)) {
                    layoutPair(player3Slot1, player3Slot2);
                    // When the other two tokens share a position with each other, they are left to
                    // the pair check that covers them instead of being placed singly here.
                    if (blueCode3 != blueCode4) {
                        placeOnTrack(player3Slot3, blueCode3);
                        placeOnTrack(player3Slot4, blueCode4);
                    }
                }
                if (colorCode == blueCode1 && colorCode == blueCode3 &&
                        !canTokenMove(blueCode1, player3Slot1) &&
                        !canTokenMove(blueCode3, player3Slot3)) {
                    layoutPair(player3Slot1, player3Slot3);
                    if (blueCode2 != blueCode4) {
                        placeOnTrack(player3Slot2, blueCode2);
                        placeOnTrack(player3Slot4, blueCode4);
                    }
                }
                if (colorCode == blueCode1 && colorCode == blueCode4 &&
                        !canTokenMove(blueCode1, player3Slot1) &&
                        !canTokenMove(blueCode4, player3Slot4)) {
                    layoutPair(player3Slot1, player3Slot4);
                    if (blueCode2 != blueCode3) {
                        placeOnTrack(player3Slot2, blueCode2);
                        placeOnTrack(player3Slot3, blueCode3);
                    }
                }
                if (colorCode == blueCode2 && colorCode == blueCode3 &&
                        !canTokenMove(blueCode2, player3Slot2) &&
                        !canTokenMove(blueCode3, player3Slot3)) {
                    layoutPair(player3Slot2, player3Slot3);
                    if (blueCode1 != blueCode4) {
                        placeOnTrack(player3Slot1, blueCode1);
                        placeOnTrack(player3Slot4, blueCode4);
                    }
                }
                if (colorCode == blueCode2 && colorCode == blueCode4 &&
                        !canTokenMove(blueCode2, player3Slot2) &&
                        !canTokenMove(blueCode4, player3Slot4)) {
                    layoutPair(player3Slot2, player3Slot4);
                    if (blueCode1 != blueCode3) {
                        placeOnTrack(player3Slot1, blueCode1);
                        placeOnTrack(player3Slot3, blueCode3);
                    }
                }
                if (colorCode == blueCode3 && colorCode == blueCode4 &&
                        !canTokenMove(blueCode3, player3Slot3) &&
                        !canTokenMove(blueCode4, player3Slot4)) {
                    layoutPair(player3Slot3, player3Slot4);
                    if (blueCode1 != blueCode2) {
                        placeOnTrack(player3Slot1, blueCode1);
                        placeOnTrack(player3Slot2, blueCode2);
                    }
                }
            }
        }, 20);
    }

    /**
     * Resets the active flag for a token ImageView.  Walks every
     * colour-seat slot and clears the matching active boolean.
     */
    private void clearTokenActive(final ImageView slot) {
        // Matching is by reference identity, not by id. A view that is none of the sixteen slots
        // changes nothing, and each check is separate, so all sixteen run.
        if (slot == player1Slot1) {
            red1Enabled = false;
        }

        if (slot == player1Slot2) {
            red2Enabled = false;
        }
        if (slot == player1Slot3) {
            red3Enabled = false;
        }
        if (slot == player1Slot4) {
            red4Enabled = false;
        }
        if (slot == player2Slot1) {
            greenEnabledNewer1 = false;
        }
        if (slot == player2Slot2) {
            greenEnabledNewer2 = false;
        }
        if (slot == player2Slot3) {
            greenEnabledNewer3 = false;
        }
        if (slot == player2Slot4) {
            greenEnabledNewer4 = false;
        }
        if (slot == player3Slot1) {
            blueEnabledNewer1 = false;
        }
        if (slot == player3Slot2) {
            blueEnabledNewer2 = false;
        }
        if (slot == player3Slot3) {
            blueEnabledNewer3 = false;
        }
        if (slot == player3Slot4) {
            blueEnabledNewer4 = false;
        }
        if (slot == player4Slot1) {
            yellowEnabledNewer1 = false;
        }
        if (slot == player4Slot2) {
            yellowEnabledNewer2 = false;
        }
        if (slot == player4Slot3) {
            yellowEnabledNewer3 = false;
        }
        if (slot == player4Slot4) {
            yellowEnabledNewer4 = false;
        }
    }

    /**
     * Returns true when {@code diceValue + steps} equals the position of a
     * token of another colour than {@code slot}'s and that position is not
     * one of {@code safeSquares}, i.e. the move would capture.
     */
    private boolean isCaptureMove(final ImageView slot, final int steps) {
        // The moving token's own colour is identified by resource id and skipped, so a token never
        // captures its own colour.
        if (slot.getId() != R.id.red1 && slot.getId() != R.id.red2 &&
                slot.getId() != R.id.red3 && slot.getId() != R.id.red4) {
            // && binds tighter than ||, so each equality is paired with its own safe-square check.
            // A hit on any of the four tokens returns true.
            if (diceValue + steps == redCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == redCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == redCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == redCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        if (slot.getId() != R.id.green1 && slot.getId() != R.id.green2 &&
                slot.getId() != R.id.green3 && slot.getId() != R.id.green4) {
            if (diceValue + steps == greenCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == greenCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == greenCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == greenCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        if (slot.getId() != R.id.blue1 && slot.getId() != R.id.blue2 &&
                slot.getId() != R.id.blue3 && slot.getId() != R.id.blue4) {
            if (diceValue + steps == blueCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == blueCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == blueCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == blueCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        if (slot.getId() != R.id.yellow1 && slot.getId() != R.id.yellow2 &&
                slot.getId() != R.id.yellow3 && slot.getId() != R.id.yellow4) {
            if (diceValue + steps == yellowCode1 &&
                    !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == yellowCode2 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == yellowCode3 &&
                            !containsValue(safeSquares, diceValue + steps) ||
                    diceValue + steps == yellowCode4 &&
                            !containsValue(safeSquares, diceValue + steps)){
                return true;
            }
        }
        // Also reached when the target equals only same-colour positions or a safe square.
        return false;
    }

    /**
     * Maps a token's resource id to its colour: 1 red, 2 green, 3 blue,
     * 4 yellow, 0 for any other id.
     */
    private int getTokenColor(final ImageView slot) {
        if (slot.getId() == R.id.red1 || slot.getId() == R.id.red2 ||
                slot.getId() == R.id.red3 || slot.getId() == R.id.red4) {
            return 1;
        }
        if (slot.getId() == R.id.green1 || slot.getId() == R.id.green2 ||
                slot.getId() == R.id.green3 || slot.getId() == R.id.green4) {
            return 2;
        }
        if (slot.getId() == R.id.blue1 || slot.getId() == R.id.blue2 ||
                slot.getId() == R.id.blue3 || slot.getId() == R.id.blue4) {
            return 3;
        }
        if (slot.getId() == R.id.yellow1 || slot.getId() == R.id.yellow2 ||
                slot.getId() == R.id.yellow3 || slot.getId() == R.id.yellow4) {
            return 4;
        }
        // Callers get 0 for any view that is not one of the sixteen token ids.
        return 0;
    }

    /**
     * Sizes {@code rollButton} and places it below the board, further to
     * the left while {@code opponentAvatarLarge} is shown.
     */
    private void layoutSideImage() {
        if (opponentAvatarLarge.getVisibility() == View.GONE) {
            // Square of three cells, e.g. cellSize 40 gives 120 x 120.
            rollButton.getLayoutParams().height = cellSize * 3;
            rollButton.getLayoutParams().width = cellSize * 3;
            // The cast requires rollButton's parent to be a RelativeLayout, otherwise it throws
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            // Right edge aligns with the board: boardSize 600, cellSize 40 gives leftMargin 480.
            params.leftMargin = boardSize - cellSize * 3;
            // Directly below the board, e.g. boardTop 100 and boardSize 600 give topMargin 700.
            params.topMargin = boardTop + boardSize;
            // Setting the params again requests a new layout so the changed size and margins take
            // effect.
            rollButton.setLayoutParams(params);
        } else {
            rollButton.getLayoutParams().height = cellSize * 3;
            rollButton.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rollButton.getLayoutParams();
            // Two extra cells to the left while the avatar is shown: boardSize 600, cellSize 40
            // gives leftMargin 400.
            params.leftMargin = boardSize - cellSize * 5;
            params.topMargin = boardTop + boardSize;
            rollButton.setLayoutParams(params);
        }
    }

}
