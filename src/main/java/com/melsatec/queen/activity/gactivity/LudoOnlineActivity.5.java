package com.melsatec.queen.activity.gactivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.sound.SoundManager;
import com.melsatec.queen.widget.CanvasBoardDraw;

public class LudoOnlineActivity extends Activity implements View.OnClickListener {
    // Track positions of the four pawns held in pawnSlot1..pawnSlot4
    public int redCode1 = -1, redCode2 = -2, redCode3 = -3, redCode4 = -4;
    public ImageView pawnSlot1, pawnSlot2, pawnSlot3, pawnSlot4;
    public ImageView pawnSlot5, pawnSlot6, pawnSlot7, pawnSlot8, pawnSlot9, pawnSlot10;
    public int cellSize;
    public int boardTop;
    boolean autoPlay;
    int playerCount;
    int autoPlayGroup;
    public ImageView rollButton;
    public int turnCounter;
    boolean canRoll;
    int localPlayerId;
    String roomCode;
    String opponentName = "";
    private boolean red1Enabled, red2Enabled, red3Enabled, red4Enabled;
    private boolean green1Enabled, green2Enabled, green3Enabled, green4Enabled;
    private boolean blue1Enabled, blue2Enabled, blue3Enabled, blue4Enabled;
    private boolean yellow1Enabled, yellow2Enabled, yellow3Enabled, yellow4Enabled;
    private boolean green1Done, green2Done, green3Done, green4Done;
    private boolean blue1Done, blue2Done, blue3Done, blue4Done;
    private boolean yellow1Done, yellow2Done, yellow3Done, yellow4Done;
    private TextView playerLabel1, playerLabel2, playerLabel3, playerLabel4;
    public CanvasBoardDraw boardView;
    private AnimatorSet rollAnimator;

    private boolean isSlotEnabled(int viewId) {
        // Returns the Done flag, not an Enabled flag, for green, blue and yellow pawn ids; any
        // other id, red ones included, falls through to false.
        return viewId == R.id.green1 ? green1Done
                : viewId == R.id.green2 ? green2Done
                : viewId == R.id.green3 ? green3Done
                : viewId == R.id.green4 ? green4Done
                : viewId == R.id.blue1 ? blue1Done
                : viewId == R.id.blue2 ? blue2Done
                : viewId == R.id.blue3 ? blue3Done
                : viewId == R.id.blue4 ? blue4Done
                : viewId == R.id.yellow1 ? yellow1Done
                : viewId == R.id.yellow2 ? yellow2Done
                : viewId == R.id.yellow3 ? yellow3Done
                : viewId == R.id.yellow4 && yellow4Done;
    }

    private void bindPlayerLabels() {
        playerLabel1 = (TextView) findViewById(R.id.player1);
        playerLabel2 = (TextView) findViewById(R.id.player2);
        playerLabel3 = (TextView) findViewById(R.id.player3);
        playerLabel4 = (TextView) findViewById(R.id.player4);
        playerLabel1.setVisibility(TextView.VISIBLE);
        playerLabel2.setVisibility(TextView.VISIBLE);
        playerLabel3.setVisibility(TextView.VISIBLE);
        playerLabel4.setVisibility(TextView.VISIBLE);
        // In autoPlay the local player is always label 3, and with two players labels 2 and 4 are
        // hidden.
        if (autoPlay) {
            if (playerCount == 2) {
                playerLabel2.setVisibility(TextView.GONE);
                playerLabel4.setVisibility(TextView.GONE);
            }
            playerLabel1.setText(GamePrefs.getComputerName());
            playerLabel2.setText(GamePrefs.getComputerName());
            playerLabel3.setText("You");
            playerLabel4.setText(GamePrefs.getComputerName());
        } else {
            if (playerCount == 3) {
                playerLabel4.setVisibility(TextView.GONE);
            } else if (playerCount == 2) {
                playerLabel2.setVisibility(TextView.GONE);
                playerLabel4.setVisibility(TextView.GONE);
            }
            // Seat 1 shows the local name top-left and the opponent bottom-right; any other id
            // swaps them. An empty stored name shows "You", an empty opponent name shows "Friend".
            if (localPlayerId == 1) {
                playerLabel1.setText(TextUtils.isEmpty(GamePrefs.getStoredString()) ? "You" : GamePrefs.getStoredString());
                playerLabel3.setText(TextUtils.isEmpty(opponentName) ? "Friend" : opponentName);
            } else {
                playerLabel3.setText(TextUtils.isEmpty(GamePrefs.getStoredString()) ? "You" : GamePrefs.getStoredString());
                playerLabel1.setText(TextUtils.isEmpty(opponentName) ? "Friend" : opponentName);
            }
        }
        // Each label is one cell tall and four cells wide.
        playerLabel1.getLayoutParams().height = cellSize;
        playerLabel1.getLayoutParams().width = cellSize * 4;
        playerLabel2.getLayoutParams().height = cellSize;
        playerLabel2.getLayoutParams().width = cellSize * 4;
        playerLabel3.getLayoutParams().height = cellSize;
        playerLabel3.getLayoutParams().width = cellSize * 4;
        playerLabel4.getLayoutParams().height = cellSize;
        playerLabel4.getLayoutParams().width = cellSize * 4;

        // Labels sit in the four corners: left at cellSize or 10 * cellSize, top at boardTop or
        // boardTop + 14 * cellSize. With cellSize 40 and boardTop 100, label 3 is at (400, 660).
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerLabel1.getLayoutParams();
        layoutParams.leftMargin = cellSize;
        layoutParams.topMargin = boardTop;
        playerLabel1.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) playerLabel2.getLayoutParams();
        layoutParams1.leftMargin = cellSize * 10;
        layoutParams1.topMargin = boardTop;
        playerLabel2.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) playerLabel3.getLayoutParams();
        layoutParams2.leftMargin = cellSize * 10;
        layoutParams2.topMargin = boardTop + cellSize * 14;
        playerLabel3.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) playerLabel4.getLayoutParams();
        layoutParams3.leftMargin = cellSize;
        layoutParams3.topMargin = boardTop + cellSize * 14;
        playerLabel4.setLayoutParams(layoutParams3);
    }

    private void rearrangePawns(final int tokenType) {
        // Only pawns whose code equals tokenType are placed now; grouping waits for the delayed
        // pass below.
        if (tokenType == redCode1) placeOnTrack(pawnSlot1, redCode1);
        if (tokenType == redCode2) placeOnTrack(pawnSlot2, redCode2);
        if (tokenType == redCode3) placeOnTrack(pawnSlot3, redCode3);
        if (tokenType == redCode4) placeOnTrack(pawnSlot4, redCode4);
        // Group pawns sharing the same position once they have been placed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The redCode fields are read when this runs 20 ms later, so it groups by the
                // positions held then, not when it was posted; tokenType itself is fixed at call
                // time.
                if (tokenType == redCode1 && tokenType == redCode2 && tokenType == redCode3 && tokenType == redCode4) {
                    layoutQuad(pawnSlot1, pawnSlot2, pawnSlot3, pawnSlot4, redCode1);
                } else if (tokenType == redCode1 && tokenType == redCode2 && tokenType == redCode3) {
                    layoutTriple(pawnSlot1, pawnSlot2, pawnSlot3, redCode1);
                    placeOnTrack(pawnSlot4, redCode4);
                } else if (tokenType == redCode1 && tokenType == redCode2 && tokenType == redCode4) {
                    layoutTriple(pawnSlot1, pawnSlot2, pawnSlot4, redCode1);
                    placeOnTrack(pawnSlot3, redCode3);
                } else if (tokenType == redCode1 && tokenType == redCode3 && tokenType == redCode4) {
                    layoutTriple(pawnSlot1, pawnSlot3, pawnSlot4, redCode1);
                    placeOnTrack(pawnSlot2, redCode2);
                } else if (tokenType == redCode2 && tokenType == redCode3 && tokenType == redCode4) {
                    layoutTriple(pawnSlot2, pawnSlot3, pawnSlot4, redCode2);
                    placeOnTrack(pawnSlot1, redCode1);
                } else {
                    // Here at most one pair matches tokenType, because three or four matches were
                    // handled above.
                    if (tokenType == redCode1 && tokenType == redCode2) {
                        layoutPair(pawnSlot1, pawnSlot2);
                        // When the other two pawns share a cell with each other, they are left
                        // where they are instead of being placed one by one.
                        if (redCode3 != redCode4) {
                            placeOnTrack(pawnSlot3, redCode3);
                            placeOnTrack(pawnSlot4, redCode4);
                        }
                    }
                    if (tokenType == redCode1 && tokenType == redCode3) {
                        layoutPair(pawnSlot1, pawnSlot3);
                        if (redCode2 != redCode4) {
                            placeOnTrack(pawnSlot2, redCode2);
                            placeOnTrack(pawnSlot4, redCode4);
                        }
                    }
                    if (tokenType == redCode1 && tokenType == redCode4) {
                        layoutPair(pawnSlot1, pawnSlot4);
                        if (redCode2 != redCode3) {
                            placeOnTrack(pawnSlot2, redCode2);
                            placeOnTrack(pawnSlot3, redCode3);
                        }
                    }
                    if (tokenType == redCode2 && tokenType == redCode3) {
                        layoutPair(pawnSlot2, pawnSlot3);
                        if (redCode1 != redCode4) {
                            placeOnTrack(pawnSlot1, redCode1);
                            placeOnTrack(pawnSlot4, redCode4);
                        }
                    }
                    if (tokenType == redCode2 && tokenType == redCode4) {
                        layoutPair(pawnSlot2, pawnSlot4);
                        if (redCode1 != redCode3) {
                            placeOnTrack(pawnSlot1, redCode1);
                            placeOnTrack(pawnSlot3, redCode3);
                        }
                    }
                    if (tokenType == redCode3 && tokenType == redCode4) {
                        layoutPair(pawnSlot3, pawnSlot4);
                        if (redCode1 != redCode2) {
                            placeOnTrack(pawnSlot1, redCode1);
                            placeOnTrack(pawnSlot2, redCode2);
                        }
                    }
                }
            }
        }, 20);
    }

    private void animatePawnToSlot(final ImageView pawnView, final int slotPosition) {
        final RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) pawnView.getLayoutParams();
        int boardX = 0;
        int boardY = 0;
        int currentColorCode = getTokenColor(pawnView);
        // Each colour code 1 to 4 maps to its own start cell; e.g. cellSize 40 and boardTop 100
        // put code 1 at (40, 340) and code 3 at (520, 420). Any other code leaves (0, 0).
        if (currentColorCode == 1) {
            boardX = cellSize;
            boardY = boardTop + cellSize * 6;
        } else if (currentColorCode == 2) {
            boardX = cellSize * 8;
            boardY = boardTop + cellSize;
        } else if (currentColorCode == 3) {
            boardX = cellSize * 13;
            boardY = boardTop + cellSize * 8;
        } else if (currentColorCode == 4) {
            boardX = cellSize * 6;
            boardY = boardTop + cellSize * 13;
        }
        layoutParams3.leftMargin = boardX;
        layoutParams3.topMargin = boardY;
        ObjectAnimator xFactor = ObjectAnimator.ofFloat(pawnView, "scaleX", 1.3f);
        ObjectAnimator yFactor = ObjectAnimator.ofFloat(pawnView, "scaleY", 1.3f);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setInterpolator(new AccelerateInterpolator());
        animSetXY.setDuration(200);
        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator xFactor = ObjectAnimator.ofFloat(pawnView, "scaleX", 1);
                ObjectAnimator yFactor = ObjectAnimator.ofFloat(pawnView, "scaleY", 1);
                AnimatorSet animSetXY = new AnimatorSet();
                animSetXY.setInterpolator(new DecelerateInterpolator());
                animSetXY.setDuration(200);
                animSetXY.playTogether(xFactor, yFactor);
                animSetXY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        SoundManager.soundPlayer.play(5, 1);
                        // The margins set above are only committed here, after both scale steps
                        // (200 ms + 200 ms) have run alongside the 400 ms move.
                        pawnView.setLayoutParams(layoutParams3);
                        movePiece(pawnView, slotPosition, false);
                    }
                });
                animSetXY.start();
            }
        });
        animSetXY.playTogether(xFactor, yFactor);
        animSetXY.start();

        // This move runs in parallel with the scale-up, not after it, and ends at about the same
        // time as the scale-down.
        ObjectAnimator xBcuk2 = ObjectAnimator.ofFloat(pawnView, "X", boardX);
        ObjectAnimator yBcuk2 = ObjectAnimator.ofFloat(pawnView, "Y", boardY);
        AnimatorSet animSetBcuk2 = new AnimatorSet();
        animSetBcuk2.playTogether(xBcuk2, yBcuk2);
        animSetBcuk2.setInterpolator(new AccelerateDecelerateInterpolator());
        animSetBcuk2.setDuration(400);
        animSetBcuk2.start();
    }

    /**
     * Maps a pawn view id to its Enabled flag; an unknown id gives false.
     */
    private boolean isPawnEnabled(ImageView pawn) {
        int id = pawn.getId();
        boolean flag = false;
        switch (id) {
            case R.id.red1:
                flag = red1Enabled;
                break;
            case R.id.red2:
                flag = red2Enabled;
                break;
            case R.id.red3:
                flag = red3Enabled;
                break;
            case R.id.red4:
                flag = red4Enabled;
                break;
            case R.id.green1:
                flag = green1Enabled;
                break;
            case R.id.green2:
                flag = green2Enabled;
                break;
            case R.id.green3:
                flag = green3Enabled;
                break;
            case R.id.green4:
                flag = green4Enabled;
                break;
            case R.id.blue1:
                flag = blue1Enabled;
                break;
            case R.id.blue2:
                flag = blue2Enabled;
                break;
            case R.id.blue3:
                flag = blue3Enabled;
                break;
            case R.id.blue4:
                flag = blue4Enabled;
                break;
            case R.id.yellow1:
                flag = yellow1Enabled;
                break;
            case R.id.yellow2:
                flag = yellow2Enabled;
                break;
            case R.id.yellow3:
                flag = yellow3Enabled;
                break;
            case R.id.yellow4:
                flag = yellow4Enabled;
                break;
            default:
                break;
        }
        return flag;
    }

    private void startTurn() {
        if (playerCount == 2) {
            // With two players an even counter is bumped to the next odd value (2 becomes 3), so
            // only seats 1 and 3 get turns, matching the labels hidden in bindPlayerLabels.
            if (turnCounter % 2 == 0) turnCounter = turnCounter + 1;
        } else if (playerCount == 3) {
            // With three players a multiple of 4 is bumped by one, so seat 4 is skipped (8 becomes
            // 9).
            if (turnCounter % 4 == 0) turnCounter = turnCounter + 1;
        }
        // rollAnimator must already exist, since every branch starts it.
        if (autoPlay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rollButton.setClickable(true);
                    rollAnimator.start();
                    rollButton.setImageResource(R.drawable.icon);
                    // The counter modulo 4 picks the seat: 1, 2, 3, then 0 for seat 4. Each seat
                    // has its own layout call.
                    if (turnCounter % 4 == 1) {
                        adjustIndicatorForPanel();
                    } else if (turnCounter % 4 == 2) {
                        updateBottomPawnLayout();
                    } else if (turnCounter % 4 == 3) {
                        layoutSideImage();
                    } else if (turnCounter % 4 == 0) {
                        layoutBoardImage();
                    }
                    // Only the autoPlayGroup seat waits for a tap; every other seat rolls itself
                    // 300 ms later, 600 ms after startTurn in all.
                    if (turnCounter % 4 == autoPlayGroup) {
                        rollButton.setOnClickListener(LudoOnlineActivity.this);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClick(rollButton);
                            }
                        }, 300);
                    }
                }
            }, 300);
        } else if (!TextUtils.isEmpty(roomCode)) {
            rollAnimator.start();
            canRoll = false;
            rollButton.setImageResource(R.drawable.icon);
            if (turnCounter % 4 == 1) {
                adjustIndicatorForPanel();
            } else if (turnCounter % 4 == 2) {
                updateBottomPawnLayout();
            } else if (turnCounter % 4 == 3) {
                layoutSideImage();
            } else if (turnCounter % 4 == 0) {
                layoutBoardImage();
            }
            // Online, the listener is attached only when the turn belongs to localPlayerId;
            // canRoll stays false for every other seat.
            if (turnCounter % 4 == localPlayerId) {
                canRoll = true;
                rollButton.setClickable(true);
                rollButton.setOnClickListener(this);
            }
        } else {
            // Neither autoPlay nor online: every seat's roll is tapped on this device.
            rollButton.setClickable(true);
            rollAnimator.start();
            rollButton.setOnClickListener(this);
            rollButton.setImageResource(R.drawable.icon);
            if (turnCounter % 4 == 1) {
                adjustIndicatorForPanel();
            } else if (turnCounter % 4 == 2) {
                updateBottomPawnLayout();
            } else if (turnCounter % 4 == 3) {
                layoutSideImage();
            } else if (turnCounter % 4 == 0) {
                layoutBoardImage();
            }
        }
        // Runs after every branch, including the delayed autoPlay one, so the indicator updates
        // before the roll button does.
        showTurnIndicator(turnCounter);
    }
}
