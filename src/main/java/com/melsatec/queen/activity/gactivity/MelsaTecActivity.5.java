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

/**
 * Activity that moves ludo pieces across the board with chained view animations; the movement
 * below works in pixel coordinates relative to each piece's parent view.
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener {

    /**
     * Board geometry in pixels: every target below is a multiple of cellSize, with cell indices 0
     * to 14 on each axis, and vertical positions are offset by boardTop.
     */
    public int boardTop;
    public int cellSize;
    public ImageView redPiece3, greenPiece1, greenPiece4;

    /**
     * Animates a piece from where it sits to its colour's fixed end point, then back to its layout
     * position, and calls dispatchPieceClick and refreshAfterDelay along the way. turn (1 to 4)
     * comes from colorIndexOf, and to selects the first corner of the path.
     */
    private void movePiece(final ImageView piece, int to) {
        // The path-based ObjectAnimator.ofFloat(target, xName, yName, Path) overload only exists
        // from API 21, so older devices get a straight two-axis move to the same end point.
        if (Build.VERSION.SDK_INT < 21) {
            int left = 0, top = 0;
            // A colour index outside 1 to 4 leaves left and top at 0, so the piece moves to the
            // parent's top-left corner.
            int turn = colorIndexOf(piece);
            if (turn == 1) {
                left = cellSize;
                top = boardTop + cellSize * 6;
            } else if (turn == 2) {
                left = cellSize * 8;
                top = boardTop + cellSize;
            } else if (turn == 3) {
                left = cellSize * 13;
                top = boardTop + cellSize * 8;
            } else if (turn == 4) {
                left = cellSize * 6;
                top = boardTop + cellSize * 13;
            }
            ObjectAnimator mAnimX1, mAnimY1;
            // ObjectAnimator resolves "X" to setX, so this is the same property as "x" on the API
            // 21 path.
            mAnimX1 = ObjectAnimator.ofFloat(piece, "X", left);
            mAnimY1 = ObjectAnimator.ofFloat(piece, "Y", top);
            AnimatorSet mSet1 = new AnimatorSet();
            mSet1.playTogether(mAnimX1, mAnimY1);
            mSet1.setDuration(800);
            mSet1.setInterpolator(new AccelerateDecelerateInterpolator());
            mSet1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ObjectAnimator mAnimX, mAnimY;
                    // Shrinks the piece to nothing at the end point, so the jump back to its
                    // layout position is not seen.
                    mAnimX = ObjectAnimator.ofFloat(piece, "scaleX", 0);
                    mAnimY = ObjectAnimator.ofFloat(piece, "scaleY", 0);

                    AnimatorSet mSet = new AnimatorSet();
                    // An interpolator or duration set on the AnimatorSet overrides the ones on its
                    // child animators.
                    mSet.setInterpolator(new BounceInterpolator());
                    mSet.setDuration(300);
                    mSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            ObjectAnimator mAnimX1, mAnimY1;
                            // Animating X and Y to getLeft and getTop brings the translation back
                            // to 0, so the piece ends at its layout position again.
                            mAnimX1 = ObjectAnimator.ofFloat(piece, "X", piece.getLeft());
                            mAnimY1 = ObjectAnimator.ofFloat(piece, "Y", piece.getTop());
                            AnimatorSet mSet1 = new AnimatorSet();
                            mSet1.playTogether(mAnimX1, mAnimY1);
                            mSet1.setDuration(100);
                            mSet1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Runs while the piece is still scaled to 0 and has already
                                    // returned to its layout position, before it grows back.
                                    dispatchPieceClick(piece);
                                    ObjectAnimator mAnimX, mAnimY;
                                    mAnimX = ObjectAnimator.ofFloat(piece, "scaleX", 1);
                                    mAnimY = ObjectAnimator.ofFloat(piece, "scaleY", 1);

                                    AnimatorSet mSet = new AnimatorSet();
                                    mSet.setInterpolator(new BounceInterpolator());
                                    mSet.setDuration(450);
                                    mSet.playTogether(mAnimX, mAnimY);
                                    mSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            int duration = 30;
                                            // Both branches end the chain with
                                            // refreshAfterDelay(30), after every movement and
                                            // scale step has finished.
                                            refreshAfterDelay(duration);
                                        }
                                    });
                                    mSet.start();
                                }
                            });
                            mSet1.start();
                        }
                    });
                    mSet.playTogether(mAnimX, mAnimY);
                    mSet.start();
                }
            });
            mSet1.start();
        } else {
            int turn = colorIndexOf(piece);
            // The path starts at the layout position, not at getX and getY, so any translation
            // left on the piece is jumped over at the first frame.
            float currentX = piece.getLeft();
            float currentY = piece.getTop();

            Path path = new Path();
            path.moveTo(currentX, currentY);

            // Stays 0 if to matches no case, for example 0, a negative value, or above 52 for turn
            // 1. The path then holds only its start point and the animator runs with no duration.
            int duration = 0;

            // Each case falls through: it adds its board segment and the time for it,
            // then continues with the segments that follow on the way home.
            if (turn == 1) {
                // turn 1 does not fold values above 52, so these reach the default branch.
                // Example: to = 6 adds 75 + 800 = 875 ms; to = 3 adds only 800 ms; to = 45 runs
                // every leg for 3800 ms.
                switch (to) {
                    case 51:
                    case 52:
                        duration += 150;
                        // Each straight leg takes 75 ms per cell. Two cells take 150 ms, five
                        // cells take 375 ms, and a one-cell diagonal step takes 75 ms. The first
                        // leg goes straight from the start point to this corner, whatever the
                        // distance.
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // The last leg always takes 800 ms, whatever its length. It ends at the
                        // same point the pre-21 branch uses for turn 1.
                        duration += 800;
                        path.lineTo(cellSize, boardTop + cellSize * 6);
                        break;
                    default:
                        break;
                }
            } else if (turn == 2) {
                // Values 53 to 104 fold back onto 1 to 52, so 60 is handled as 8. Anything above
                // 104 still falls to the default branch.
                if (to > 52) {
                    to = to - 52;
                }
                switch (to) {
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // The end point matches the pre-21 target for turn 2. The other colours
                        // also finish with an 800 ms leg to their own pre-21 target.
                        duration += 800;
                        path.lineTo(cellSize * 8, boardTop + cellSize);
                        break;
                    default:
                        break;
                }
            } else if (turn == 3) {
                if (to > 52) {
                    to = to - 52;
                }

                switch (to) {
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 800;
                        path.lineTo(cellSize * 13, boardTop + cellSize * 8);
                        break;
                    default:
                        break;
                }
            } else if (turn == 4) {
                if (to > 52) {
                    to = to - 52;
                }

                switch (to) {
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(cellSize * 14, boardTop + cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(cellSize * 9, boardTop + cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(cellSize * 8, boardTop + cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(cellSize * 8, boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(cellSize * 6, boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0, boardTop + cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0, boardTop + cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(cellSize * 5, boardTop + cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 800;
                        path.lineTo(cellSize * 6, boardTop + cellSize * 13);
                        break;
                    default:
                        break;
                }
            }

            // Moves x and y together along the path. Time is shared out over the path's length, so
            // the per-leg durations added above only set the total duration, not how long each leg
            // takes.
            ValueAnimator mAnim = ObjectAnimator.ofFloat(piece, "x", "y", path);
            mAnim.setDuration(duration);
            // Delays the motion by 30 ms after start(). The dispatchPieceClick call below still
            // runs synchronously before the first frame.
            mAnim.setStartDelay(30);
            mAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ObjectAnimator mAnimX, mAnimY;
                    // Grows the piece to 1.3 times its size for 200 ms. When this set ends, its
                    // listener shrinks it back to 1 over another 200 ms.
                    mAnimX = ObjectAnimator.ofFloat(piece, "scaleX", 1.3f);
                    mAnimY = ObjectAnimator.ofFloat(piece, "scaleY", 1.3f);

                    AnimatorSet mSet = new AnimatorSet();
                    mSet.setInterpolator(new AccelerateInterpolator());
                    mSet.setDuration(200);
                    mSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ObjectAnimator mAnimX, mAnimY;
                            mAnimX = ObjectAnimator.ofFloat(piece, "scaleX", 1);
                            mAnimY = ObjectAnimator.ofFloat(piece, "scaleY", 1);

                            AnimatorSet mSet = new AnimatorSet();
                            mSet.setInterpolator(new DecelerateInterpolator());
                            mSet.setDuration(200);
                            mSet.playTogether(mAnimX, mAnimY);
                            mSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    int duration = 30;
                                    // This 30 ms delay is separate from the animator durations
                                    // above and is passed on unchanged.
                                    refreshAfterDelay(duration);
                                }
                            });
                            mSet.start();
                        }
                    });
                    mSet.playTogether(mAnimX, mAnimY);

                    ObjectAnimator mAnimX1, mAnimY1;
                    // Returns the piece from the path's end point to its layout position over 400
                    // ms. This runs in parallel with the 400 ms scale pulse, so both finish at
                    // about the same time.
                    mAnimX1 = ObjectAnimator.ofFloat(piece, "X", piece.getLeft());
                    mAnimY1 = ObjectAnimator.ofFloat(piece, "Y", piece.getTop());
                    AnimatorSet mSet1 = new AnimatorSet();
                    mSet1.playTogether(mAnimX1, mAnimY1);
                    mSet1.setDuration(400);
                    mSet1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });

                    AnimatorSet mSet2 = new AnimatorSet();
                    // Starts the scale pulse and the return move together, 30 ms after the path
                    // animation ends.
                    mSet2.playTogether(mSet, mSet1);
                    mSet2.setStartDelay(30);
                    mSet2.start();
                }
            });
            mAnim.start();
            // Unlike the pre-21 branch, this runs as soon as the path animation is started, before
            // any movement is seen, and not after the piece comes back.
            dispatchPieceClick(piece);
        }
    }
}
