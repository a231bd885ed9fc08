package com.melsatec.queen.activity.gactivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import com.melsatec.queen.widget.CanvasBoardDraw;

/**
 * Activity whose shown part animates a captured token back home. Board positions are whole cells
 * of cellSize pixels, with boardTop added to every y and no offset on x.
 */
public class LudoOnlineActivity extends Activity implements View.OnClickListener {

    public int boardTop;
    public int cellSize;
    public CanvasBoardDraw board;
    public ImageView selectedView;
    public ImageView targetView;

    // Sends a captured token back to its home slot, retracing the track on newer APIs.
    private void sendTokenHome(ImageView v, int min) {
        // ObjectAnimator.ofFloat with a Path needs API 21, so older devices fly the token in a
        // straight line to its colour's point instead of retracing the track.
        if (Build.VERSION.SDK_INT < 21) {
            float x = 0, y = 0;
            // Colours 1 to 4 each pick a fixed point. Any other value leaves x and y at 0, so the
            // token flies to X 0, Y 0 with no boardTop offset.
            int move = getTokenColor(v);
            if (move == 1) {
                x = cellSize;
                y = boardTop + cellSize * 6;
            }
            if (move == 2) {
                x = cellSize * 8;
                y = boardTop + cellSize;
            }
            if (move == 3) {
                x = cellSize * 13;
                y = boardTop + cellSize * 8;
            }
            if (move == 4) {
                x = cellSize * 6;
                y = boardTop + cellSize * 13;
            }

            // "X" and "Y" resolve to setX and setY, which set the absolute position as left or top
            // plus translation.
            final ObjectAnimator animXr = ObjectAnimator.ofFloat(v, "X", x),
                    animYr = ObjectAnimator.ofFloat(v, "Y", y);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animXr, animYr);
            set.setDuration(800);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            // Each step starts only in the previous step's onAnimationEnd. The order is: fly 800
            // ms, shrink to zero in 300 ms, snap to the layout position in 100 ms, call
            // dispatchClick, grow back in 450 ms, then scheduleRefresh.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animationi) {
                    super.onAnimationEnd(animationi);
                    ObjectAnimator animx = ObjectAnimator.ofFloat(v, "scaleX", 0),
                            animy = ObjectAnimator.ofFloat(v, "scaleY", 0);
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new BounceInterpolator());
                    set.setDuration(300);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Animating X and Y to getLeft and getTop clears the translation and
                            // puts the token back at its layout position. Doing this at scale 0
                            // hides the jump.
                            final ObjectAnimator A = ObjectAnimator.ofFloat(v, "X", v.getLeft()),
                                    B = ObjectAnimator.ofFloat(v, "Y", v.getTop());
                            AnimatorSet set1 = new AnimatorSet();
                            set1.playTogether(A, B);
                            set1.setDuration(100);
                            set1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // dispatchClick runs only after the token sits at its layout
                                    // position and before it grows back.
                                    dispatchClick(v);
                                    final ObjectAnimator x = ObjectAnimator.ofFloat(v, "scaleX", 1),
                                            y = ObjectAnimator.ofFloat(v, "scaleY", 1);
                                    AnimatorSet set2 = new AnimatorSet();
                                    set2.setInterpolator(new BounceInterpolator());
                                    set2.setDuration(450);
                                    set2.playTogether(x, y);
                                    set2.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // This runs once the whole chain ends, about 1650 ms
                                            // after start (800 + 300 + 100 + 450).
                                            scheduleRefresh(30, 0);
                                        }
                                    });
                                    set2.start();
                                }
                            });
                            set1.start();
                        }
                    });
                    set.playTogether(animx, animy);
                    set.start();
                }
            });
            set.start();
        } else {
            // Stays null unless the check before setDuration assigns it. In this branch SDK_INT is
            // at least 21, so that check always holds.
            ValueAnimator pathAnimator = null;
            // time collects one duration per segment taken, at 75 ms per square: 375 for a
            // five-square run, 150 for a two-square run, 75 for a diagonal step, and 800 for the
            // final leg into the home point.
            int move = getTokenColor(v), time = 0;
            Path path = new Path();
            // The path starts from getLeft and getTop, which exclude any translation the view
            // currently has.
            path.moveTo(v.getLeft(), v.getTop());
            // Each case falls through to the following squares back to the colour's start.
            if (move == 1)
                switch (min) {
                    // Colour 1 uses min as given. Values of 0 or below, or above 52, match no
                    // case, so time stays 0 and the path holds only its start point. For example,
                    // min 52 gives three full sides of 975 ms (150 + 375 + 75 + 375), then 150 +
                    // 375 + 75 and the final 800, for 4325 ms in total; min 3 gives just 800 ms.
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        time += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // The final leg ends at (1 cell, boardTop + 6 cells), the same point the
                        // pre-21 branch targets for colour 1.
                        time += 800;
                        path.lineTo(cellSize, boardTop + cellSize * 6);
                }
            else if (move == 2)
                switch (min > 52 ? min - 52 : min) {
                    // Colour 2's list begins at 12 to 13 and wraps through 52 down to 14, so every
                    // square from 1 to 52 has a case.
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        time += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        time += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // Colour 2's final leg ends at (8 cells, boardTop + 1 cell), matching its
                        // pre-21 target.
                        time += 800;
                        path.lineTo(cellSize * 8, boardTop + cellSize);
                }
            else if (move == 3)
                switch (min > 52 ? min - 52 : min) {
                    // Colour 3's list begins at 25 to 26 and wraps through 52 down to 27.
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        time += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        // Colour 3's final leg ends at (13 cells, boardTop + 8 cells), matching
                        // its pre-21 target.
                        time += 800;
                        path.lineTo(cellSize * 13, boardTop + cellSize * 8);
                }
            else if (move == 4)
                switch (min > 52 ? min - 52 : min) {
                    // Colour 4's list begins at 38 to 39 and wraps through 52 down to 40.
                    case 38:
                    case 39:
                        time += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        time += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        time += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        time += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        time += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        time += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        time += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        time += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        time += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        time += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        time += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        time += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        time += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        time += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        // Colour 4's final leg ends at (6 cells, boardTop + 13 cells), matching
                        // its pre-21 target.
                        time += 800;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 13);
                }
            if (Build.VERSION.SDK_INT > 20)
                pathAnimator = ObjectAnimator.ofFloat(v, "x", "y", path);
            // With time 0 the animator has no length, and its end listener runs right after the 30
            // ms delay.
            pathAnimator.setDuration(time);
            pathAnimator.setStartDelay(30);
            // After the path ends, the token pulses to 1.3x in 200 ms and back to 1.0x in 200 ms.
            // In parallel, set1 moves it to its layout position over 400 ms. scheduleRefresh fires
            // only after the scale-back ends.
            pathAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    final ObjectAnimator xani = ObjectAnimator.ofFloat(v, "scaleX", 1.3f),
                            yani = ObjectAnimator.ofFloat(v, "scaleY", 1.3f);
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new AccelerateInterpolator());
                    set.setDuration(200);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            ObjectAnimator xback = ObjectAnimator.ofFloat(v, "scaleX", 1.0f),
                                    yback = ObjectAnimator.ofFloat(v, "scaleY", 1.0f);
                            AnimatorSet set = new AnimatorSet();
                            set.setInterpolator(new DecelerateInterpolator());
                            set.setDuration(200);
                            set.playTogether(xback, yback);
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    scheduleRefresh(30, 0);
                                }
                            });
                            set.start();
                        }
                    });
                    set.playTogether(xani, yani);
                    // getLeft and getTop are read at path end. Since the path ends on the colour's
                    // point, the token then glides from there to its layout position.
                    final ObjectAnimator animx = ObjectAnimator.ofFloat(v, "X", v.getLeft()),
                            animy = ObjectAnimator.ofFloat(v, "Y", v.getTop());
                    AnimatorSet set1 = new AnimatorSet();
                    set1.playTogether(animx, animy);
                    set1.setDuration(400);
                    set1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    AnimatorSet set2 = new AnimatorSet();
                    // Nesting set and set1 in set2 gives both one shared 30 ms delay. The listener
                    // on set still chains the scale-back when set itself ends.
                    set2.playTogether(set, set1);
                    set2.setStartDelay(30);
                    set2.start();
                }
            });
            pathAnimator.start();
            // Unlike the pre-21 branch, dispatchClick here runs right after start, before the 30
            // ms delay passes and before the token moves.
            dispatchClick(v);
        }
    }
}
