package com.melsatec.queen.activity.gactivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.widget.CanvasBoardDraw;

// This file holds part of the LudoOnlineActivity class: the turn advance, the dice pulse,
// the winner dialog and the pawn rotation and roll-button animations. Members it uses from other parts:
// private ImageView chooseMoveByRoll(int, int, int, int, int, int, int, int, int, ImageView, ImageView, ImageView, ImageView)
// private ImageView pickFreeView(ImageView, ImageView, ImageView, ImageView)
// private boolean containsValue(int[], int)
// private void scheduleRefresh(int, int)
// private void setDiceFace(int)
// private void startSectionAnimations(int)
// public void disableBoard()
public class LudoOnlineActivity extends Activity implements View.OnClickListener {

    String opponentName = "";
    public ImageView diceImage;
    public int currentSelected;
    public ImageView pawnSlot1;
    public ImageView pawnSlot2;
    public ImageView pawnSlot3;
    public ImageView pawnSlot4;
    public int diceValue;
    public int turnStep;
    public ImageView rollButton;
    public CanvasBoardDraw boardCanvas;
    public int boardTop;
    public int cellSize;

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
    public int group1Started;

    /**
     * Each pawn's code starts at its own negative value, -1 to -16. The move counts in advanceTurn
     * add the roll to these.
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

    public int moveCount1;
    public int moveCount2;
    public int moveCount3;
    public int moveCount4;
    public int group1Piece1Enabled;
    public int group1Piece2Enabled;
    public int group1Piece3Enabled;

    int[] diceValues;
    public int group2Started;
    public int group3Started;
    int localPlayerId;
    int coinCount;
    /**
     * Int fields default to 0, so the flags and positions without an initializer also start at 0,
     * the same as those set explicitly.
     */
    public int group1Piece4Enabled = 0, group4Piece1Enabled, group4Piece2Enabled, group4Piece3Enabled, group4Piece4Enabled = 0;
    public int blue1Position, blue2Position, blue3Position, blue4Position = 0;
    public int green1Position, green2Position, green3Position, green4Position = 0;
    public int group4Started = 0;
    int autoPlayGroup;
    boolean autoPlay;

    private void advanceTurn() {
        disableBoard();
        setDiceFace(diceValue);
        diceImage.setVisibility(View.GONE);
        // currentSelected keeps the turnStep from before this call, because turnStep may be
        // incremented below.
        currentSelected = turnStep;
        rollButton.setClickable(false);
        // rollButtonAnimSet is built in startIdleAnimations, which has to have run before the
        // first turn advance.
        rollButtonAnimSet.end();
        // The branch is chosen from turnStep before any increment inside it, so a bump never runs
        // a second group in the same call. A remainder of 0 means group 4, and a negative turnStep
        // gives a negative remainder that matches no branch.
        if (turnStep % 4 == 1) {
            if (group1Piece1Enabled == 1) {
                // setOnClickListener also makes a view clickable, so listeners are attached before
                // the overshoot checks below. Attaching one after setClickable(false) would make
                // that pawn tappable again.
                pawnSlot1.setOnClickListener(this);
            }
            if (group1Piece2Enabled == 1) {
                pawnSlot2.setOnClickListener(this);
            }
            if (group1Piece3Enabled == 1) {
                pawnSlot3.setOnClickListener(this);
            }
            if (group1Piece4Enabled == 1) {
                pawnSlot4.setOnClickListener(this);
            }

            // A roll found in diceValues marks the group started and wires all four pawns whatever
            // their enabled flags. In this branch only a 1 passes the turn on; any other listed
            // value keeps the turn with this group.
            if (containsValue(diceValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                group1Started = 1;
                pawnSlot1.setOnClickListener(this);
                pawnSlot2.setOnClickListener(this);
                pawnSlot3.setOnClickListener(this);
                pawnSlot4.setOnClickListener(this);
            } else if (diceValue == 6 && group1Started == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }
            // This is the overshoot count from each pawn's code. With the starting code -1 and a
            // roll of 6 it is -1 - 51 + 6 = -46, so a pawn still on its starting code is never
            // disabled here. A code of 55 with a roll of 3 gives 7, which disables it.
            moveCount1 = redCode1 - 51 + diceValue;
            moveCount2 = redCode2 - 51 + diceValue;
            moveCount3 = redCode3 - 51 + diceValue;
            moveCount4 = redCode4 - 51 + diceValue;

            // Only INVISIBLE counts as off the board here; a pawn set GONE keeps its clickable
            // state.
            if (moveCount1 > 6 || pawnSlot1.getVisibility() == View.INVISIBLE) {
                pawnSlot1.setClickable(false);
            }
            if (moveCount2 > 6 || pawnSlot2.getVisibility() == View.INVISIBLE) {
                pawnSlot2.setClickable(false);
            }
            if (moveCount3 > 6 || pawnSlot3.getVisibility() == View.INVISIBLE) {
                pawnSlot3.setClickable(false);
            }
            if (moveCount4 > 6 || pawnSlot4.getVisibility() == View.INVISIBLE) {
                pawnSlot4.setClickable(false);
            }
            // If no pawn is left clickable, or the group never started, control goes to
            // scheduleRefresh instead of waiting for a tap.
            if((!pawnSlot1.isClickable() && !pawnSlot2.isClickable() && !pawnSlot3.isClickable() && !pawnSlot4.isClickable()) || group1Started == 0) {
                scheduleRefresh(500,0);
            } else {
                startSectionAnimations(1);
                // A pawn returned by pickFreeView is clicked for the player 500 ms later on this
                // thread's Looper. The local is final so the Runnable can capture it.
                final ImageView pawnView = pickFreeView(pawnSlot1, pawnSlot2, pawnSlot3, pawnSlot4);
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 1) {
                    // chooseMoveByRoll receives turnStep after any increment above, and its pick
                    // is clicked at once, with no delay. Autoplay skips the group equal to
                    // autoPlayGroup.
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, group1Piece1Enabled, group1Piece2Enabled, group1Piece3Enabled, group1Piece4Enabled, redCode1, redCode2, redCode3, redCode4, pawnSlot1, pawnSlot2, pawnSlot3, pawnSlot4);
                    onClick(pawnAutoView);
                }
            }
        } else if (turnStep % 4 == 2) {
            if (green1Position == 1) {
                green1Piece.setOnClickListener(this);
            }
            if (green2Position == 1) {
                green2Piece.setOnClickListener(this);
            }
            if (green3Position == 1) {
                green3Piece.setOnClickListener(this);
            }
            if (green4Position == 1) {
                green4Piece.setOnClickListener(this);
            }

            if (containsValue(diceValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                group2Started = 1;
                green1Piece.setOnClickListener(this);
                green2Piece.setOnClickListener(this);
                green3Piece.setOnClickListener(this);
                green4Piece.setOnClickListener(this);
            } else if (diceValue == 6 && group2Started == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }
            // Green uses an offset of 12 and a limit of 5. The starting code -5 with a roll of 6
            // gives 6 - 5 - 12 = -11.
            moveCount1 = diceValue + greenCode1 - 12;
            moveCount2 = diceValue + greenCode2 -12;
            moveCount3 = diceValue + greenCode3 -12;
            moveCount4 = diceValue + greenCode4 -12;

            // A green pawn is disabled for overshoot only while its left edge equals cellSize * 7
            // and its top is above boardTop + 7 cells; anywhere else the count is ignored. The
            // left test is exact pixel equality.
            if ((moveCount1 > 5 && green1Piece.getTop() < (boardTop + (cellSize * 7)) && green1Piece.getLeft() == cellSize * 7) || green1Piece.getVisibility() == View.INVISIBLE) {
                green1Piece.setClickable(false);
            }
            if ((moveCount2 > 5 && green2Piece.getTop() < (boardTop + (cellSize * 7)) && green2Piece.getLeft() == cellSize * 7) || green2Piece.getVisibility() == View.INVISIBLE) {
                green2Piece.setClickable(false);
            }
            if ((moveCount3 > 5 && green3Piece.getTop() < (boardTop + (cellSize * 7)) && green3Piece.getLeft() == cellSize * 7) || green3Piece.getVisibility() == View.INVISIBLE) {
                green3Piece.setClickable(false);
            }
            if ((moveCount4 > 5 && green4Piece.getTop() < (boardTop + (cellSize * 7)) && green4Piece.getLeft() == cellSize * 7) || green4Piece.getVisibility() == View.INVISIBLE) {
                green4Piece.setClickable(false);
            }
            if((!green1Piece.isClickable() && !green2Piece.isClickable() && !green3Piece.isClickable() && !green4Piece.isClickable()) || group2Started == 0) {
                scheduleRefresh(500,0);
            } else {
                startSectionAnimations(2);
                final ImageView pawnView = pickFreeView(green1Piece, green2Piece, green3Piece, green4Piece);
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 2) {
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, green1Position, green2Position, green3Position, green4Position, greenCode1, greenCode2, greenCode3, greenCode4, green1Piece, green2Piece, green3Piece, green4Piece);
                    onClick(pawnAutoView);
                }
            }
        } else if (turnStep % 4 == 3) {
            if (blue1Position == 1) {
                blue1Piece.setOnClickListener(this);
            }
            if (blue2Position == 1) {
                blue2Piece.setOnClickListener(this);
            }
            if (blue3Position == 1) {
                blue3Piece.setOnClickListener(this);
            }
            if (blue4Position == 1) {
                blue4Piece.setOnClickListener(this);
            }
            if (containsValue(diceValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                group3Started = 1;
                blue1Piece.setOnClickListener(this);
                blue2Piece.setOnClickListener(this);
                blue3Piece.setOnClickListener(this);
                blue4Piece.setOnClickListener(this);
            } else if (diceValue == 6 && group3Started == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }

            // Blue uses an offset of 25. The starting code -9 with a roll of 6 gives 6 - 9 - 25 =
            // -28.
            moveCount1 = diceValue + blueCode1 - 25;
            moveCount2 = diceValue + blueCode2 - 25;
            moveCount3 = diceValue + blueCode3 - 25;
            moveCount4 = diceValue + blueCode4 - 25;

            // A blue pawn is disabled for overshoot only while it is right of 7 cells and its top
            // equals boardTop + 7 cells exactly.
            if ((moveCount1 > 6 && blue1Piece.getLeft() > cellSize * 7 && blue1Piece.getTop() == (boardTop + (cellSize * 7))) || blue1Piece.getVisibility() == View.INVISIBLE) {
                blue1Piece.setClickable(false);
            }
            if ((moveCount2 > 6 && blue2Piece.getLeft() > cellSize * 7 && blue2Piece.getTop() == (boardTop + (cellSize * 7))) || blue2Piece.getVisibility() == View.INVISIBLE) {
                blue2Piece.setClickable(false);
            }
            if ((moveCount3 > 6 && blue3Piece.getLeft() > cellSize * 7 && blue3Piece.getTop() == (boardTop + (cellSize * 7))) || blue3Piece.getVisibility() == View.INVISIBLE) {
                blue3Piece.setClickable(false);
            }
            if ((moveCount4 > 6 && blue4Piece.getLeft() > cellSize * 7 && blue4Piece.getTop() == (boardTop + (cellSize * 7))) || blue4Piece.getVisibility() == View.INVISIBLE) {
                blue4Piece.setClickable(false);
            }
            if((!blue1Piece.isClickable() && !blue2Piece.isClickable() && !blue3Piece.isClickable() && !blue4Piece.isClickable()) || group3Started == 0) {
                scheduleRefresh(500,0);
            } else {
                startSectionAnimations(3);
                final ImageView pawnView = pickFreeView(blue1Piece, blue2Piece, blue3Piece, blue4Piece);
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 3) {
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, blue1Position, blue2Position, blue3Position, blue4Position, blueCode1, blueCode2, blueCode3, blueCode4, blue1Piece, blue2Piece, blue3Piece, blue4Piece);
                    onClick(pawnAutoView);
                }
            }
        } else if (turnStep % 4 == 0) {
            if (group4Piece1Enabled == 1) {
                yellow1Piece.setOnClickListener(this);
            }
            if (group4Piece2Enabled == 1) {
                yellow2Piece.setOnClickListener(this);
            }
            if (group4Piece3Enabled == 1) {
                yellow3Piece.setOnClickListener(this);
            }
            if (group4Piece4Enabled == 1) {
                yellow4Piece.setOnClickListener(this);
            }
            if (containsValue(diceValues, diceValue)) {
                if (diceValue == 1) {
                    turnStep++;
                }
                group4Started = 1;
                yellow1Piece.setOnClickListener(this);
                yellow2Piece.setOnClickListener(this);
                yellow3Piece.setOnClickListener(this);
                yellow4Piece.setOnClickListener(this);
            } else if (diceValue == 6 && group4Started == 0) {
                turnStep++;
            } else if ((diceValue == 1 || diceValue == 2 || diceValue == 3 || diceValue == 4 || diceValue == 5)) {
                turnStep++;
            }

            // Yellow uses an offset of 38. The starting code -13 with a roll of 6 gives 6 - 13 -
            // 38 = -45.
            moveCount1 = diceValue + yellowCode1 - 38;
            moveCount2 = diceValue + yellowCode2 - 38;
            moveCount3 = diceValue + yellowCode3 - 38;
            moveCount4 = diceValue + yellowCode4 - 38;

            // A yellow pawn is disabled for overshoot only while its left edge equals 7 cells and
            // its top is below boardTop + 6 cells.
            if ((moveCount1 > 6 && yellow1Piece.getTop() > (boardTop + (cellSize * 6)) && yellow1Piece.getLeft() == cellSize * 7) || yellow1Piece.getVisibility() == View.INVISIBLE) {
                yellow1Piece.setClickable(false);
            }
            if ((moveCount2 > 6 && yellow2Piece.getTop() > (boardTop + (cellSize * 6)) && yellow2Piece.getLeft() == cellSize * 7) || yellow2Piece.getVisibility() == View.INVISIBLE) {
                yellow2Piece.setClickable(false);
            }
            if ((moveCount3 > 6 && yellow3Piece.getTop() > (boardTop + (cellSize * 6)) && yellow3Piece.getLeft() == cellSize * 7) || yellow3Piece.getVisibility() == View.INVISIBLE) {
                yellow3Piece.setClickable(false);
            }
            if ((moveCount4 > 6 && yellow4Piece.getTop() > (boardTop + (cellSize * 6)) && yellow4Piece.getLeft() == cellSize * 7) || yellow4Piece.getVisibility() == View.INVISIBLE) {
                yellow4Piece.setClickable(false);
            }
            if((!yellow1Piece.isClickable() && !yellow2Piece.isClickable() && !yellow3Piece.isClickable() && !yellow4Piece.isClickable()) || group4Started == 0) {
                scheduleRefresh(500,0);
            } else {
                startSectionAnimations(4);
                final ImageView pawnView = pickFreeView(yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece);
                if (pawnView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onClick(pawnView);
                        }
                    }, 500);
                } else if (autoPlay && autoPlayGroup != 4) {
                    final ImageView pawnAutoView = chooseMoveByRoll(turnStep, group4Piece1Enabled, group4Piece2Enabled, group4Piece3Enabled, group4Piece4Enabled, yellowCode1, yellowCode2, yellowCode3, yellowCode4, yellow1Piece, yellow2Piece, yellow3Piece, yellow4Piece);
                    onClick(pawnAutoView);
                }

            }
        }
    }

    /**
     * Scales the dice from 1 to 0.6 three times, one run plus two repeats, for 3 s in total. Each
     * repeat restarts from 1, and the view is left at 0.6 when the set ends.
     */
    private void pulseDiceImage() {
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(diceImage, "scaleX", 1f, 0.6f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(diceImage, "scaleY", 1f, 0.6f);

        animScaleX.setDuration(1000);
        animScaleX.setRepeatCount(2);

        // BounceInterpolator gives the pulse its bouncing effect.
        animScaleX.setInterpolator(new BounceInterpolator());

        // Do the same for the Y-axis animation.
        animScaleY.setDuration(1000);
        animScaleY.setRepeatCount(2);
        animScaleY.setInterpolator(new BounceInterpolator());

        AnimatorSet pulseSet = new AnimatorSet();
        pulseSet.playTogether(animScaleX, animScaleY);
        pulseSet.start();
    }

    /**
     * Shows the end-of-game dialog for the winning group, 1 to 4. Coin and rank changes are
     * written to GamePrefs on every call, so calling this twice credits and re-ranks twice.
     */
    private void showWinnerDialog(int group) {

        // A finishing activity has no live window for the dialog to attach to, so nothing is shown
        // or stored.
        if (isFinishing()) {
            return;
        }

        final Dialog alertDialog = new Dialog(LudoOnlineActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set dialog dimensions (90% of screen width)
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives a 972 px dialog.
        int width = (int) (displayMetrics.widthPixels * 0.9);

        // Set the layout for the dialog
        alertDialog.setContentView(R.layout.dialog_game_finish);
        if (localPlayerId == group) {
            // The winner is credited twice coinCount, for example 25 becomes 50 added. The balance
            // text below reads GamePrefs afterwards, so this credit has to come first.
            int coin = GamePrefs.getCoins() + coinCount * 2;
            GamePrefs.setCoins(coin);
        }
        // Initialize dialog UI components
        final TextView headerText = alertDialog.findViewById(R.id.tv_dialog_header_winner);
        TextView messageText = alertDialog.findViewById(R.id.tv_dialog_message_winner);
        TextView tv_dialog_rank = alertDialog.findViewById(R.id.tv_dialog_rank);

        ImageView winnerImage = alertDialog.findViewById(R.id.iv_dialog_winner);
        Button okButton = alertDialog.findViewById(R.id.btn_dialog_winner_ok);
        TextView tv_dialog_coin_balance = alertDialog.findViewById(R.id.tv_dialog_coin_balance);
        // The coin line appears for both outcomes whenever coinCount is nonzero.
        if (coinCount == 0) {
            tv_dialog_coin_balance.setVisibility(View.GONE);
        } else {
            tv_dialog_coin_balance.setText("You Won " + coinCount + " coin.\nAdded to Your Wallet\n Now You Have " + GamePrefs.getCoins() + " coin.");
        }
        if (localPlayerId == group) {
            headerText.setText("Congratulation " + GamePrefs.getUserName());
            // A win lowers the stored rank by 50; a loss raises it by 75. For example, 1000
            // becomes 950 or 1075.
            GamePrefs.setRank(GamePrefs.getRank() - 50);
            tv_dialog_rank.setText("Your #Rank " + GamePrefs.getRank());
        } else {
            headerText.setText("Opps!!! " + GamePrefs.getUserName());
            messageText.setText(opponentName + " Won the Game");
            GamePrefs.setRank(GamePrefs.getRank() + 75);
            tv_dialog_rank.setText("Your #Rank " + GamePrefs.getRank());
        }

        // A group outside 1 to 4 keeps the layout's default image.
        switch (group) {
            case 1:
                winnerImage.setImageResource(R.drawable.circle1);
                break;
            case 2:
                winnerImage.setImageResource(R.drawable.circle2);
                break;
            case 3:
                winnerImage.setImageResource(R.drawable.circle3);
                break;
            case 4:
                winnerImage.setImageResource(R.drawable.circle4);
                break;
        }

        // Set listener for the OK button
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss(); // Close the dialog
                // The dialog is dismissed before finish() so its window does not outlive the
                // activity.
                finish();
            }
        });

        // Show the dialog
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The width is applied after show(); the height follows the content.
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT); // Set dialog width

    }


    private ObjectAnimator pawnSlot1Rotation;
    private ObjectAnimator pawnSlot2Rotation;
    private ObjectAnimator pawnSlot3Rotation;
    private ObjectAnimator pawnSlot4Rotation;
    private ObjectAnimator green1Rotation;
    private ObjectAnimator green2Rotation;
    private ObjectAnimator green3Rotation;
    private ObjectAnimator green4Rotation;
    private ObjectAnimator blue1Rotation;
    private ObjectAnimator blue2Rotation;
    private ObjectAnimator blue3Rotation;
    private ObjectAnimator blue4Rotation;
    private ObjectAnimator yellow1Rotation;
    private ObjectAnimator yellow2Rotation;
    private ObjectAnimator yellow3Rotation;
    private ObjectAnimator yellow4Rotation;
    private AnimatorSet rollButtonAnimSet;

    /**
     * Builds the animators but does not start them. 1800 is a multiple of 360, so each repeat
     * begins at the angle the last run ended on. With the linear interpolator the speed stays
     * about 257 degrees per second, with no jump at the restart.
     */
    private void startIdleAnimations() {
        // Rotate each pawn by 5 full turns (5 * 360 = 1800 degrees) every 7 seconds, repeating.
        pawnSlot1Rotation = ObjectAnimator.ofFloat(pawnSlot1, "rotation", 0f, 1800f);
        pawnSlot1Rotation.setDuration(7000);
        pawnSlot1Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        pawnSlot1Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        pawnSlot2Rotation = ObjectAnimator.ofFloat(pawnSlot2, "rotation", 0f, 1800f);
        pawnSlot2Rotation.setDuration(7000);
        pawnSlot2Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        pawnSlot2Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        pawnSlot3Rotation = ObjectAnimator.ofFloat(pawnSlot3, "rotation", 0f, 1800f);
        pawnSlot3Rotation.setDuration(7000);
        pawnSlot3Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        pawnSlot3Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        pawnSlot4Rotation = ObjectAnimator.ofFloat(pawnSlot4, "rotation", 0f, 1800f);
        pawnSlot4Rotation.setDuration(7000);
        pawnSlot4Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        pawnSlot4Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        green1Rotation = ObjectAnimator.ofFloat(green1Piece, "rotation", 0f, 1800f);
        green1Rotation.setDuration(7000);
        green1Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        green1Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        green2Rotation = ObjectAnimator.ofFloat(green2Piece, "rotation", 0f, 1800f);
        green2Rotation.setDuration(7000);
        green2Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        green2Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        green3Rotation = ObjectAnimator.ofFloat(green3Piece, "rotation", 0f, 1800f);
        green3Rotation.setDuration(7000);
        green3Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        green3Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        green4Rotation = ObjectAnimator.ofFloat(green4Piece, "rotation", 0f, 1800f);
        green4Rotation.setDuration(7000);
        green4Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        green4Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        blue1Rotation = ObjectAnimator.ofFloat(blue1Piece, "rotation", 0f, 1800f);
        blue1Rotation.setDuration(7000);
        blue1Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        blue1Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        blue2Rotation = ObjectAnimator.ofFloat(blue2Piece, "rotation", 0f, 1800f);
        blue2Rotation.setDuration(7000);
        blue2Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        blue2Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        blue3Rotation = ObjectAnimator.ofFloat(blue3Piece, "rotation", 0f, 1800f);
        blue3Rotation.setDuration(7000);
        blue3Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        blue3Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        blue4Rotation = ObjectAnimator.ofFloat(blue4Piece, "rotation", 0f, 1800f);
        blue4Rotation.setDuration(7000);
        blue4Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        blue4Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow1Rotation = ObjectAnimator.ofFloat(yellow1Piece, "rotation", 0f, 1800f);
        yellow1Rotation.setDuration(7000);
        yellow1Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        yellow1Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow2Rotation = ObjectAnimator.ofFloat(yellow2Piece, "rotation", 0f, 1800f);
        yellow2Rotation.setDuration(7000);
        yellow2Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        yellow2Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow3Rotation = ObjectAnimator.ofFloat(yellow3Piece, "rotation", 0f, 1800f);
        yellow3Rotation.setDuration(7000);
        yellow3Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        yellow3Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        yellow4Rotation = ObjectAnimator.ofFloat(yellow4Piece, "rotation", 0f, 1800f);
        yellow4Rotation.setDuration(7000);
        yellow4Rotation.setRepeatCount(ObjectAnimator.INFINITE);
        yellow4Rotation.setInterpolator(new android.view.animation.LinearInterpolator());

        // The roll button goes 1 to 0.95 (300 ms), to 0.75 (150), to 0.9 (600), to 0.65 (150),
        // then back to 1 (700). That is 1900 ms in total, played once and ending at full size.
        ObjectAnimator animScaleXPart1 = ObjectAnimator.ofFloat(rollButton, "scaleX", 1f, 0.95f);
        ObjectAnimator animScaleYPart1 = ObjectAnimator.ofFloat(rollButton, "scaleY", 1f, 0.95f);
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.playTogether(animScaleXPart1, animScaleYPart1);
        scaleDownSet.setDuration(300);

        ObjectAnimator animScaleXPart2 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.95f, 0.75f);
        ObjectAnimator animScaleYPart2 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.95f, 0.75f);
        AnimatorSet deepScaleDownSet = new AnimatorSet();
        deepScaleDownSet.playTogether(animScaleXPart2, animScaleYPart2);
        deepScaleDownSet.setDuration(150);

        ObjectAnimator animScaleXPart3 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.75f, 0.9f);
        ObjectAnimator animScaleYPart3 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.75f, 0.9f);
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(animScaleXPart3, animScaleYPart3);
        scaleUpSet.setDuration(600);

        ObjectAnimator animScaleXPart4 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.9f, 0.65f);
        ObjectAnimator animScaleYPart4 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.9f, 0.65f);
        AnimatorSet deepScaleDownSet2 = new AnimatorSet();
        deepScaleDownSet2.playTogether(animScaleXPart4, animScaleYPart4);
        deepScaleDownSet2.setDuration(150);

        ObjectAnimator animScaleXPart5 = ObjectAnimator.ofFloat(rollButton, "scaleX", 0.65f, 1f);
        ObjectAnimator animScaleYPart5 = ObjectAnimator.ofFloat(rollButton, "scaleY", 0.65f, 1f);
        AnimatorSet finalScaleUpSet = new AnimatorSet();
        finalScaleUpSet.playTogether(animScaleXPart5, animScaleYPart5);
        finalScaleUpSet.setDuration(700);

        rollButtonAnimSet = new AnimatorSet();
        rollButtonAnimSet.playSequentially(scaleDownSet, deepScaleDownSet, scaleUpSet, deepScaleDownSet2, finalScaleUpSet);
        // onAnimationEnd also fires on end() and cancel(). end() jumps to the final value 1, so
        // the settle step changes nothing. After cancel() the scale is left partway, and this
        // brings it back to 1 over 250 ms.
        rollButtonAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Settle the roll button back to full size
                ObjectAnimator animScaleXBounceBack = ObjectAnimator.ofFloat(rollButton, "scaleX", 1f);
                ObjectAnimator animScaleYBounceBack = ObjectAnimator.ofFloat(rollButton, "scaleY", 1f);
                AnimatorSet bounceBackSet = new AnimatorSet();
                bounceBackSet.playTogether(animScaleXBounceBack, animScaleYBounceBack);
                bounceBackSet.setDuration(250);
                bounceBackSet.start();
            }
        });

    }

}
