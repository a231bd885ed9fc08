package com.melsatec.queen.activity.gactivity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.h;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b;
import com.google.firebase.database.d;
import com.google.firebase.database.m;
import com.melsatec.queen.R;
import com.melsatec.queen.model.GameState;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;

/**
 * Online board screen: keeps sixteen pieces' squares in int fields, moves pieces on the board and
 * syncs moves through gameRef.
 */
public class LudoOnlineActivity extends Activity implements View.OnClickListener {

    // Piece enable flags — 0 = inactive, 1 = active
    public int group1Piece1Enabled = 0, group1Piece2Enabled = 0, group1Piece3Enabled = 0, group1Piece4Enabled = 0;
    /**
     * Despite the names, these hold the blue and green first-move flags, with the same 0/1 meaning
     * as the group flags.
     */
    public int blue1Position = 0, blue2Position = 0, blue3Position = 0, blue4Position = 0;
    public int green1Position = 0, green2Position = 0, green3Position = 0, green4Position = 0;
    public int group4Piece1Enabled = 0, group4Piece2Enabled = 0, group4Piece3Enabled = 0, group4Piece4Enabled = 0;

    // Board position codes for each piece; negative until the piece enters the track
    public int redCode1 = -1, redCode2 = -2, redCode3 = -3, redCode4 = -4;
    public int greenCode1 = -5, greenCode2 = -6, greenCode3 = -7, greenCode4 = -8;
    public int blueCode1 = -9, blueCode2 = -10, blueCode3 = -11, blueCode4 = -12;
    public int yellowCode1 = -13, yellowCode2 = -14, yellowCode3 = -15, yellowCode4 = -16;

    public int diceValue;
    public int cellSize;
    public int previousSelected;
    public int currentSelected;
    GameState gameEngine;
    d gameRef;

    boolean redVisible;
    boolean greenVisible;
    boolean blueVisible;
    boolean yellowVisible;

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

    public ImageView pawnSlot1;
    public ImageView pawnSlot2;
    public ImageView rollButton;
    public ImageView pawnSlot3;
    public ImageView pawnSlot4;

    private ObjectAnimator red1Animator, red2Animator, red3Animator, red4Animator;
    private ObjectAnimator green1Animator, green2Animator, green3Animator, green4Animator;
    private ObjectAnimator blue1Animator, blue2Animator, blue3Animator, blue4Animator;
    private ObjectAnimator yellow1Animator, yellow2Animator, yellow3Animator, yellow4Animator;
    public CanvasBoardDraw boardView;

    int currentPosition;
    int entryIndex;

    private h interstitialAd;

    // Writes the local move to the game node; -1 marks the player as out and leaves once written.
    private void sendMove(final int target) {
        int action = 0;
        // Red pieces map to 1-4, blue to 5-8 and the roll button to 9; any other id gives 0.
        switch (target) {
            case R.id.roll:
                action = 9;
                break;
            case R.id.red1:
                action = 1;
                break;
            case R.id.red2:
                action = 2;
                break;
            case R.id.red3:
                action = 3;
                break;
            case R.id.red4:
                action = 4;
                break;
            case R.id.blue1:
                action = 5;
                break;
            case R.id.blue2:
                action = 6;
                break;
            case R.id.blue3:
                action = 7;
                break;
            case R.id.blue4:
                action = 8;
                break;
        }

        if (target == -1) {
            gameEngine.playerOut = true;
        } else {
            // The dice is rolled only while the roll button is clickable, so a piece move sends
            // the value already stored.
            if (rollButton.isClickable()) {
                diceValue = rollDice();
                gameEngine.dice = diceValue;
            }
            // Green and yellow ids leave action at 0, so their clicks keep the previous viewId in
            // the written state.
            if (action != 0) {
                gameEngine.viewId = action;
            }
        }

        gameRef.a(gameEngine)
                .a(this, new com.google.android.gms.c.b() {
                    @Override
                    public void a(Exception e) {
                        Log.d("on Fail", "onFailure: " + e.getMessage());
                        // A failed write runs the whole method again with no limit or delay, so a
                        // roll is drawn afresh if the roll button is still clickable.
                        sendMove(target);
                    }
                })
                .a(new com.google.android.gms.c.c<Void>() {
                    @Override
                    public void a(Void aVoid) {
                        // Only the leave path (-1) does anything after a successful write; a
                        // normal move just stays written.
                        if (target == -1) {
                            // The listener is passed here before finish() so the leave completes
                            // in the order written, with the activity closing last.
                            gameRef.b(valueListener);

                            if (interstitialAd.b()) {
                                interstitialAd.c();
                            }

                            finish();
                        }
                    }
                });
    }

    /**
     * Moves every other piece found on code with movePawn; the driver is never counted as its own
     * occupant.
     */
    private void handleStackedPieces(int code, ImageView driver) {
        ArrayList<ImageView> occupants = new ArrayList<>();
        // Red pieces count as occupants on a matching code alone; the other colours count only
        // when canMove is false for them.
        if (redCode1 == code && pawnSlot1 != driver) {
            occupants.add(pawnSlot1);
        }
        if (redCode2 == code && pawnSlot2 != driver) {
            occupants.add(pawnSlot2);
        }
        if (redCode3 == code && pawnSlot3 != driver) {
            occupants.add(pawnSlot3);
        }
        if (redCode4 == code && pawnSlot4 != driver) {
            occupants.add(pawnSlot4);
        }

        if (greenCode1 == code) {
            if (!canMove(greenCode1, green1Piece) && green1Piece != driver) {
                occupants.add(green1Piece);
            }
        }
        if (greenCode2 == code) {
            if (!canMove(greenCode2, green2Piece) && green2Piece != driver) {
                occupants.add(green2Piece);
            }
        }
        if (greenCode3 == code) {
            if (!canMove(greenCode3, green3Piece) && green3Piece != driver) {
                occupants.add(green3Piece);
            }
        }
        if (greenCode4 == code) {
            if (!canMove(greenCode4, green4Piece) && green4Piece != driver) {
                occupants.add(green4Piece);
            }
        }

        if (blueCode1 == code) {
            if (!canMove(blueCode1, blue1Piece) && blue1Piece != driver) {
                occupants.add(blue1Piece);
            }
        }
        if (blueCode2 == code) {
            if (!canMove(blueCode2, blue2Piece) && blue2Piece != driver) {
                occupants.add(blue2Piece);
            }
        }
        if (blueCode3 == code) {
            if (!canMove(blueCode3, blue3Piece) && blue3Piece != driver) {
                occupants.add(blue3Piece);
            }
        }
        if (blueCode4 == code) {
            if (!canMove(blueCode4, blue4Piece) && blue4Piece != driver) {
                occupants.add(blue4Piece);
            }
        }

        if (yellowCode1 == code) {
            if (!canMove(yellowCode1, yellow1Piece) && yellow1Piece != driver) {
                occupants.add(yellow1Piece);
            }
        }
        if (yellowCode2 == code) {
            if (!canMove(yellowCode2, yellow2Piece) && yellow2Piece != driver) {
                occupants.add(yellow2Piece);
            }
        }
        if (yellowCode3 == code) {
            if (!canMove(yellowCode3, yellow3Piece) && yellow3Piece != driver) {
                occupants.add(yellow3Piece);
            }
        }
        if (yellowCode4 == code) {
            if (!canMove(yellowCode4, yellow4Piece) && yellow4Piece != driver) {
                occupants.add(yellow4Piece);
            }
        }

        // With nothing else on the square, the driver's view is refreshed after 300 ms; otherwise
        // each occupant is moved and no refresh is scheduled here.
        if (occupants.size() == 0) {
            scheduleRefresh(300, driver.getId());
        } else {
            for (int i = 0; i < occupants.size(); i++) {
                movePawn(occupants.get(i), code);
            }
        }
    }

    /**
     * Only enabled pieces are placed, resized to one cell first.
     */
    private void placeOnTrack(final ImageView piece, int targetIndex) {
        if (isPawnEnabled(piece)) {
            int adjusted = targetIndex;
            // A single subtraction of 52 wraps the track, e.g. 55 becomes 3; inputs above 104
            // would still be above 52.
            if (targetIndex > 52) {
                adjusted = targetIndex - 52;
            }
            // These shared fields are wrapped in place, so later calls see the reduced values.
            if (currentPosition > 52) {
                currentPosition = currentPosition - 52;
            }
            if (entryIndex > 52) {
                entryIndex = entryIndex - 52;
            }
            // The piece is placed only when the wrapped target equals either the current square or
            // the entry square.
            if (currentPosition == adjusted || entryIndex == adjusted) {
                clearTokenActive(piece);

                piece.getLayoutParams().height = cellSize;
                piece.getLayoutParams().width = cellSize;

                // Reassigning the mutated params makes the view lay out again at the new cell
                // size.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
                piece.setLayoutParams(params);

                positionPawn(adjusted, piece);
            }
        }
    }

    /**
     * Builds the same list as handleStackedPieces, in red, green, blue, yellow order, and returns
     * it without acting on it.
     */
    private ArrayList<ImageView> findOccupants(ImageView driver, int targetIndex) {
        ArrayList<ImageView> occupants = new ArrayList<>();
        if (redCode1 == targetIndex && pawnSlot1 != driver) {
            occupants.add(pawnSlot1);
        }
        if (redCode2 == targetIndex && pawnSlot2 != driver) {
            occupants.add(pawnSlot2);
        }
        if (redCode3 == targetIndex && pawnSlot3 != driver) {
            occupants.add(pawnSlot3);
        }
        if (redCode4 == targetIndex && pawnSlot4 != driver) {
            occupants.add(pawnSlot4);
        }

        if (greenCode1 == targetIndex) {
            if (!canMove(greenCode1, green1Piece) && green1Piece != driver) {
                occupants.add(green1Piece);
            }
        }
        if (greenCode2 == targetIndex) {
            if (!canMove(greenCode2, green2Piece) && green2Piece != driver) {
                occupants.add(green2Piece);
            }
        }
        if (greenCode3 == targetIndex) {
            if (!canMove(greenCode3, green3Piece) && green3Piece != driver) {
                occupants.add(green3Piece);
            }
        }
        if (greenCode4 == targetIndex) {
            if (!canMove(greenCode4, green4Piece) && green4Piece != driver) {
                occupants.add(green4Piece);
            }
        }

        if (blueCode1 == targetIndex) {
            if (!canMove(blueCode1, blue1Piece) && blue1Piece != driver) {
                occupants.add(blue1Piece);
            }
        }
        if (blueCode2 == targetIndex) {
            if (!canMove(blueCode2, blue2Piece) && blue2Piece != driver) {
                occupants.add(blue2Piece);
            }
        }
        if (blueCode3 == targetIndex) {
            if (!canMove(blueCode3, blue3Piece) && blue3Piece != driver) {
                occupants.add(blue3Piece);
            }
        }
        if (blueCode4 == targetIndex) {
            if (!canMove(blueCode4, blue4Piece) && blue4Piece != driver) {
                occupants.add(blue4Piece);
            }
        }

        if (yellowCode1 == targetIndex) {
            if (!canMove(yellowCode1, yellow1Piece) && yellow1Piece != driver) {
                occupants.add(yellow1Piece);
            }
        }
        if (yellowCode2 == targetIndex) {
            if (!canMove(yellowCode2, yellow2Piece) && yellow2Piece != driver) {
                occupants.add(yellow2Piece);
            }
        }
        if (yellowCode3 == targetIndex) {
            if (!canMove(yellowCode3, yellow3Piece) && yellow3Piece != driver) {
                occupants.add(yellow3Piece);
            }
        }
        if (yellowCode4 == targetIndex) {
            if (!canMove(yellowCode4, yellow4Piece) && yellow4Piece != driver) {
                occupants.add(yellow4Piece);
            }
        }

        return occupants;
    }

    // Brings a piece out onto its colour's start square on first use, otherwise advances it.
    private void movePiece(int ownerId) {
        // An id of 0 means no piece was chosen, and findViewById would have nothing to look up.
        if (ownerId == 0) return;
        View ownerView = findViewById(ownerId);
        // The moving piece is drawn above any piece it shares a square with.
        ownerView.bringToFront();
        disableBoard();

        int moveTarget;

        switch (ownerId) {

            case R.id.red1:
                // The first move of a piece brings it to its colour's start square; start squares
                // are 13 apart: red 1, green 14, blue 27, yellow 40.
                if (group1Piece1Enabled == 0) {
                    group1Piece1Enabled = 1;
                    moveTarget = 1;
                    redCode1 = moveTarget;
                    // The home code is negative, so it can never equal the start square;
                    // placeOnTrack then matches through entryIndex.
                    currentPosition = -1;
                    entryIndex = moveTarget;
                    animatePawnToSlot(pawnSlot1, moveTarget);
                } else {
                    moveTarget = redCode1;

                    // Later moves take the stored square and store whatever advancePiece returns.
                    moveTarget = advancePiece(moveTarget, pawnSlot1, true);
                    redCode1 = moveTarget;
                }

                break;
            case R.id.red2:
                if (group1Piece2Enabled == 0) {
                    group1Piece2Enabled = 1;
                    moveTarget = 1;
                    redCode2 = moveTarget;
                    currentPosition = -2;
                    entryIndex = moveTarget;
                    animatePawnToSlot(pawnSlot2, moveTarget);
                } else {
                    moveTarget = redCode2;
                    moveTarget = advancePiece(moveTarget, pawnSlot2, true);
                    redCode2 = moveTarget;
                }

                break;
            case R.id.red3:
                if (group1Piece3Enabled == 0) {
                    group1Piece3Enabled = 1;
                    moveTarget = 1;
                    redCode3 = moveTarget;
                    currentPosition = -3;
                    entryIndex = moveTarget;
                    animatePawnToSlot(pawnSlot3, moveTarget);
                } else {
                    moveTarget = redCode3;
                    moveTarget = advancePiece(moveTarget, pawnSlot3, true);
                    redCode3 = moveTarget;
                }

                break;
            case R.id.red4:
                if (group1Piece4Enabled == 0) {
                    group1Piece4Enabled = 1;
                    moveTarget = 1;
                    redCode4 = moveTarget;
                    currentPosition = -4;
                    entryIndex = moveTarget;
                    animatePawnToSlot(pawnSlot4, moveTarget);
                } else {
                    moveTarget = redCode4;
                    moveTarget = advancePiece(moveTarget, pawnSlot4, true);
                    redCode4 = moveTarget;
                }
                break;

            case R.id.green1:

                if (green1Position == 0) {
                    green1Position = 1;
                    moveTarget = 14;
                    greenCode1 = moveTarget;
                    currentPosition = -5;
                    entryIndex = moveTarget;
                    animatePawnToSlot(green1Piece, moveTarget);
                } else {
                    moveTarget = greenCode1;
                    moveTarget = advancePiece(moveTarget, green1Piece, true);
                    greenCode1 = moveTarget;
                }

                break;
            case R.id.green2:
                if (green2Position == 0) {
                    green2Position = 1;
                    moveTarget = 14;
                    greenCode2 = moveTarget;
                    currentPosition = -6;
                    entryIndex = moveTarget;
                    animatePawnToSlot(green2Piece, moveTarget);
                } else {
                    moveTarget = greenCode2;
                    moveTarget = advancePiece(moveTarget, green2Piece, true);
                    greenCode2 = moveTarget;
                }
                break;
            case R.id.green3:
                if (green3Position == 0) {
                    green3Position = 1;
                    moveTarget = 14;
                    greenCode3 = moveTarget;
                    currentPosition = -7;
                    entryIndex = moveTarget;
                    animatePawnToSlot(green3Piece, moveTarget);
                } else {
                    moveTarget = greenCode3;
                    moveTarget = advancePiece(moveTarget, green3Piece, true);
                    greenCode3 = moveTarget;
                }

                break;
            case R.id.green4:
                if (green4Position == 0) {
                    green4Position = 1;
                    moveTarget = 14;
                    greenCode4 = moveTarget;
                    currentPosition = -8;
                    entryIndex = moveTarget;
                    animatePawnToSlot(green4Piece, moveTarget);
                } else {
                    moveTarget = greenCode4;
                    moveTarget = advancePiece(moveTarget, green4Piece, true);
                    greenCode4 = moveTarget;
                }

                break;
            case R.id.blue1:
                if (blue1Position == 0) {
                    blue1Position = 1;
                    moveTarget = 27;
                    blueCode1 = moveTarget;
                    currentPosition = -9;
                    entryIndex = moveTarget;
                    animatePawnToSlot(blue1Piece, moveTarget);
                } else {
                    moveTarget = blueCode1;
                    moveTarget = advancePiece(moveTarget, blue1Piece, true);
                    blueCode1 = moveTarget;
                }
                break;
            case R.id.blue2:

                if (blue2Position == 0) {
                    blue2Position = 1;
                    moveTarget = 27;
                    blueCode2 = moveTarget;
                    currentPosition = -10;
                    entryIndex = moveTarget;
                    animatePawnToSlot(blue2Piece, moveTarget);
                } else {
                    moveTarget = blueCode2;
                    moveTarget = advancePiece(moveTarget, blue2Piece, true);
                    blueCode2 = moveTarget;
                }

                break;
            case R.id.blue3:

                if (blue3Position == 0) {
                    blue3Position = 1;
                    moveTarget = 27;
                    blueCode3 = moveTarget;
                    currentPosition = -11;
                    entryIndex = moveTarget;
                    animatePawnToSlot(blue3Piece, moveTarget);
                } else {
                    moveTarget = blueCode3;
                    moveTarget = advancePiece(moveTarget, blue3Piece, true);
                    blueCode3 = moveTarget;
                }
                break;

            case R.id.blue4:
                if (blue4Position == 0) {
                    blue4Position = 1;
                    moveTarget = 27;
                    blueCode4 = moveTarget;
                    currentPosition = -12;
                    entryIndex = moveTarget;
                    animatePawnToSlot(blue4Piece, moveTarget);
                } else {
                    moveTarget = blueCode4;
                    moveTarget = advancePiece(moveTarget, blue4Piece, true);
                    blueCode4 = moveTarget;
                }
                break;
            case R.id.yellow1:
                if (group4Piece1Enabled == 0) {
                    group4Piece1Enabled = 1;
                    moveTarget = 40;
                    yellowCode1 = moveTarget;
                    currentPosition = -13;
                    entryIndex = moveTarget;
                    animatePawnToSlot(yellow1Piece, moveTarget);
                } else {
                    moveTarget = yellowCode1;
                    moveTarget = advancePiece(moveTarget, yellow1Piece, true);
                    yellowCode1 = moveTarget;
                }
                break;
            case R.id.yellow2:
                if (group4Piece2Enabled == 0) {
                    group4Piece2Enabled = 1;
                    moveTarget = 40;
                    yellowCode2 = moveTarget;
                    currentPosition = -14;
                    entryIndex = moveTarget;
                    animatePawnToSlot(yellow2Piece, moveTarget);
                } else {
                    moveTarget = yellowCode2;
                    moveTarget = advancePiece(moveTarget, yellow2Piece, true);
                    yellowCode2 = moveTarget;
                }

                break;
            case R.id.yellow3:
                if (group4Piece3Enabled == 0) {
                    group4Piece3Enabled = 1;
                    moveTarget = 40;
                    yellowCode3 = moveTarget;
                    currentPosition = -15;
                    entryIndex = moveTarget;
                    animatePawnToSlot(yellow3Piece, moveTarget);
                } else {
                    moveTarget = yellowCode3;
                    moveTarget = advancePiece(moveTarget, yellow3Piece, true);
                    yellowCode3 = moveTarget;
                }
                break;
            case R.id.yellow4:
                if (group4Piece4Enabled == 0) {
                    group4Piece4Enabled = 1;
                    moveTarget = 40;
                    yellowCode4 = moveTarget;
                    currentPosition = -16;
                    entryIndex = moveTarget;
                    animatePawnToSlot(yellow4Piece, moveTarget);
                } else {
                    moveTarget = yellowCode4;
                    moveTarget = advancePiece(moveTarget, yellow4Piece, true);
                    yellowCode4 = moveTarget;
                }
                break;
        }

        // A colour whose four pieces are all hidden has finished
        if (pawnSlot1.getVisibility() == View.INVISIBLE && pawnSlot2.getVisibility() == View.INVISIBLE && pawnSlot3.getVisibility() == View.INVISIBLE && pawnSlot4.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(1);
        } else if (green1Piece.getVisibility() == View.INVISIBLE && green2Piece.getVisibility() == View.INVISIBLE && green3Piece.getVisibility() == View.INVISIBLE && green4Piece.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(2);
        } else if (blue1Piece.getVisibility() == View.INVISIBLE && blue2Piece.getVisibility() == View.INVISIBLE && blue3Piece.getVisibility() == View.INVISIBLE && blue4Piece.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(3);
        } else if (yellow1Piece.getVisibility() == View.INVISIBLE && yellow2Piece.getVisibility() == View.INVISIBLE && yellow3Piece.getVisibility() == View.INVISIBLE && yellow4Piece.getVisibility() == View.INVISIBLE) {
            showWinnerDialog(4);
        }
    }

    /**
     * Section 1-4 stands for red, green, blue, yellow; only pieces that are both visible and
     * clickable animate, and any other number does nothing.
     */
    private void startSectionAnimations(int sectionIndex) {
        switch (sectionIndex) {
            case 1:
                if (isVisibleAndClickable(pawnSlot1)) red1Animator.start();
                if (isVisibleAndClickable(pawnSlot2)) red2Animator.start();
                if (isVisibleAndClickable(pawnSlot3)) red3Animator.start();
                if (isVisibleAndClickable(pawnSlot4)) red4Animator.start();
                break;
            case 2:
                if (isVisibleAndClickable(green1Piece)) green1Animator.start();
                if (isVisibleAndClickable(green2Piece)) green2Animator.start();
                if (isVisibleAndClickable(green3Piece)) green3Animator.start();
                if (isVisibleAndClickable(green4Piece)) green4Animator.start();
                break;
            case 3:
                if (isVisibleAndClickable(blue1Piece)) blue1Animator.start();
                if (isVisibleAndClickable(blue2Piece)) blue2Animator.start();
                if (isVisibleAndClickable(blue3Piece)) blue3Animator.start();
                if (isVisibleAndClickable(blue4Piece)) blue4Animator.start();
                break;
            case 4:
                if (isVisibleAndClickable(yellow1Piece)) yellow1Animator.start();
                if (isVisibleAndClickable(yellow2Piece)) yellow2Animator.start();
                if (isVisibleAndClickable(yellow3Piece)) yellow3Animator.start();
                if (isVisibleAndClickable(yellow4Piece)) yellow4Animator.start();
                break;
        }
    }

    /**
     * The old selection is saved before the click is routed by colour, so previousSelected always
     * trails currentSelected by one click.
     */
    private void dispatchClick(ImageView view) {
        int id = view.getId();
        previousSelected = currentSelected;

        if (id == R.id.red1 || id == R.id.red2 || id == R.id.red3 || id == R.id.red4) {
            resetRedPiece(view);
        } else if (id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4) {
            moveGreenToBase(view);
        } else if (id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4) {
            moveBlueToBase(view);
        } else if (id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) {
            moveYellowToBase(view);
        }
    }

    /**
     * True when the first other piece on position has the same colour as slot; false for an empty
     * square.
     */
    private boolean isSameColorAhead(ImageView slot, int position) {
        ArrayList<ImageView> aheadOfSlot = findOccupants(slot, position);
        if (aheadOfSlot.size() > 0) {
            int slotId = slot.getId();
            // Only the first occupant is checked, and findOccupants lists red first, so a mixed
            // square is judged by its earliest colour in that order.
            if ((slotId == R.id.red1 || slotId == R.id.red2 || slotId == R.id.red3 || slotId == R.id.red4)
                    && (aheadOfSlot.get(0).getId() == R.id.red1 || aheadOfSlot.get(0).getId() == R.id.red2
                    || aheadOfSlot.get(0).getId() == R.id.red3 || aheadOfSlot.get(0).getId() == R.id.red4)) {
                return true;
            }
            if ((slotId == R.id.green1 || slotId == R.id.green2 || slotId == R.id.green3 || slotId == R.id.green4)
                    && (aheadOfSlot.get(0).getId() == R.id.green1 || aheadOfSlot.get(0).getId() == R.id.green2
                    || aheadOfSlot.get(0).getId() == R.id.green3 || aheadOfSlot.get(0).getId() == R.id.green4)) {
                return true;
            }
            if ((slotId == R.id.blue1 || slotId == R.id.blue2 || slotId == R.id.blue3 || slotId == R.id.blue4)
                    && (aheadOfSlot.get(0).getId() == R.id.blue1 || aheadOfSlot.get(0).getId() == R.id.blue2
                    || aheadOfSlot.get(0).getId() == R.id.blue3 || aheadOfSlot.get(0).getId() == R.id.blue4)) {
                return true;
            }
            if ((slotId == R.id.yellow1 || slotId == R.id.yellow2 || slotId == R.id.yellow3 || slotId == R.id.yellow4)
                    && (aheadOfSlot.get(0).getId() == R.id.yellow1
                    || aheadOfSlot.get(0).getId() == R.id.yellow2
                    || aheadOfSlot.get(0).getId() == R.id.yellow3
                    || aheadOfSlot.get(0).getId() == R.id.yellow4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any view that is not one of the sixteen pieces gets 1, the same value as red's start square.
     */
    private int getPiecePosition(ImageView slot) {
        int code;
        switch (slot.getId()) {
            case R.id.red1:
                code = redCode1;
                break;
            case R.id.red2:
                code = redCode2;
                break;
            case R.id.red3:
                code = redCode3;
                break;
            case R.id.red4:
                code = redCode4;
                break;
            case R.id.green1:
                code = greenCode1;
                break;
            case R.id.green2:
                code = greenCode2;
                break;
            case R.id.green3:
                code = greenCode3;
                break;
            case R.id.green4:
                code = greenCode4;
                break;
            case R.id.blue1:
                code = blueCode1;
                break;
            case R.id.blue2:
                code = blueCode2;
                break;
            case R.id.blue3:
                code = blueCode3;
                break;
            case R.id.blue4:
                code = blueCode4;
                break;
            case R.id.yellow1:
                code = yellowCode1;
                break;
            case R.id.yellow2:
                code = yellowCode2;
                break;
            case R.id.yellow3:
                code = yellowCode3;
                break;
            case R.id.yellow4:
                code = yellowCode4;
                break;
            default:
                code = 1;
                break;
        }
        return code;
    }

    /**
     * Posting with a Handler built here requires the calling thread to have a Looper; the rebuild
     * runs 300 ms later on that thread.
     */
    private void refreshBoardDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Views are re-bound and resized before any visibility change or reset, so those
                // calls act on the fresh views.
                initViews();
                bindPlayerLabels();
                resizePieces();

                // Only colours flagged visible are shown again and sent back to base; the others
                // keep their current visibility.
                if (redVisible) {
                    pawnSlot1.setVisibility(View.VISIBLE);
                    pawnSlot2.setVisibility(View.VISIBLE);
                    pawnSlot3.setVisibility(View.VISIBLE);
                    pawnSlot4.setVisibility(View.VISIBLE);
                    resetRedPiece(pawnSlot1);
                    resetRedPiece(pawnSlot2);
                    resetRedPiece(pawnSlot3);
                    resetRedPiece(pawnSlot4);
                }

                if (greenVisible) {
                    green1Piece.setVisibility(View.VISIBLE);
                    green2Piece.setVisibility(View.VISIBLE);
                    green3Piece.setVisibility(View.VISIBLE);
                    green4Piece.setVisibility(View.VISIBLE);
                    moveGreenToBase(green1Piece);
                    moveGreenToBase(green2Piece);
                    moveGreenToBase(green3Piece);
                    moveGreenToBase(green4Piece);
                }

                if (blueVisible) {
                    blue1Piece.setVisibility(View.VISIBLE);
                    blue2Piece.setVisibility(View.VISIBLE);
                    blue3Piece.setVisibility(View.VISIBLE);
                    blue4Piece.setVisibility(View.VISIBLE);
                    moveBlueToBase(blue1Piece);
                    moveBlueToBase(blue2Piece);
                    moveBlueToBase(blue3Piece);
                    moveBlueToBase(blue4Piece);
                }

                if (yellowVisible) {
                    yellow1Piece.setVisibility(View.VISIBLE);
                    yellow2Piece.setVisibility(View.VISIBLE);
                    yellow3Piece.setVisibility(View.VISIBLE);
                    yellow4Piece.setVisibility(View.VISIBLE);
                    moveYellowToBase(yellow1Piece);
                    moveYellowToBase(yellow2Piece);
                    moveYellowToBase(yellow3Piece);
                    moveYellowToBase(yellow4Piece);
                }

                // Idle animations and the game start come last, so they see every piece already
                // reset.
                startIdleAnimations();
                startGame();
            }
        }, 300L);
    }

    /**
     * Each snapshot goes to handleGameState; the other overload only logs and does not retry.
     */
    m valueListener = new m() {
        @Override
        public void a(a_2 dataSnapshot) {
            handleGameState(dataSnapshot);
        }

        @Override
        public void a(b databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.b());
        }
    };

}
