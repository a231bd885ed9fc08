package com.melsatec.queen.activity.gactivity;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.h;
import com.melsatec.queen.widget.CanvasBoardDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * board screen for four colours; each piece is an ImageView, and pieces sharing a cell are shrunk
 * to 3/4 and spread by shifting margins
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener {
    public ImageView red8Piece;
    public ImageView green5Piece;
    public ImageView green6Piece;
    public ImageView green7Piece;
    public ImageView green8Piece;
    public ImageView blue5Piece;
    public ImageView blue6Piece;
    public ImageView blue7Piece;
    public ImageView blue8Piece;
    public int boardCenterX;
    public int boardHeight;
    public int boardTop;
    public int boardSize;
    public int cellSize;
    public int diceValue;
    public int boardColumn;
    public int boardRow;
    public int lastTile;
    public CanvasBoardDraw boardView;
    public int blueKillCount;
    public int blueTurnCount;
    public int yellowSixCount;
    public int yellowKillCount;
    public int yellowTurnCount;
    int alternatePosition;
    int lastMoveDelta;
    boolean hasPlayer1;
    boolean hasPlayer2;
    boolean hasPlayer3;
    boolean hasPlayer4;
    boolean delayed;
    int playerCount;
    int adShowCount;
    int[] results;
    Handler handler;
    TextView player1Label;
    TextView player2Label;
    TextView player3Label;
    TextView player4Label;
    public int redStartIndex;
    public int greenStartIndex;
    public int blueStartIndex;
    public int yellowStartIndex;
    public int redHomeIndex;
    public int greenHomeIndex;
    public int blueHomeIndex;
    public int yellowHomeIndex;
    public int redSixCount;
    public int redKillCount;
    public int redTurnCount;
    public int greenSixCount;
    public int greenKillCount;
    public int greenTurnCount;
    public int blueSixCount;
    public ImageView cursorView;
    private boolean red1Selected;
    private boolean red2Selected;
    private boolean red3Selected;
    private boolean red4Selected;
    private boolean green1Selected;
    private boolean green2Selected;
    private boolean green3Selected;
    private boolean green4Selected;
    private boolean blue1Selected;
    private boolean blue2Selected;
    private boolean blue3Selected;
    private boolean blue4Selected;
    private boolean yellow1Selected;
    private boolean yellow2Selected;
    private boolean yellow3Selected;
    private boolean yellow4Selected;
    private boolean moveInProgress;
    private boolean turnSkipped;
    private boolean gameOver;
    private boolean hasRolled;
    private String bannerText;
    private int bannerIndex;
    private String bannerTag;
    private NativeAd nativeAd;
    private Dialog adDialog;
    private h interstitialAd;
    private ObjectAnimator pieceAnimator1;
    private ObjectAnimator pieceAnimator2;
    private ObjectAnimator pieceAnimator3;
    private ObjectAnimator pieceAnimator4;
    private ObjectAnimator pieceAnimator5;
    private ObjectAnimator pieceAnimator6;
    private ObjectAnimator pieceAnimator7;
    private ObjectAnimator pieceAnimator8;
    private ObjectAnimator pieceAnimator9;
    private ObjectAnimator pieceAnimator10;
    private ObjectAnimator pieceAnimator11;
    private ObjectAnimator pieceAnimator12;
    private ObjectAnimator pieceAnimator13;
    private ObjectAnimator pieceAnimator14;
    private ObjectAnimator pieceAnimator15;
    private ObjectAnimator pieceAnimator16;
    private AnimatorSet blinkAnimator;
    private boolean animFlag1;
    private boolean animFlag2;
    private boolean animFlag3;
    private boolean animFlag4;
    private boolean animFlag5;
    private boolean animFlag6;
    private boolean animFlag7;
    private boolean animFlag8;
    private boolean animFlag9;
    public ImageView redPiece1;
    public ImageView redPiece2;
    public ImageView redPiece3;
    public ImageView redPiece4;
    public ImageView greenPiece1;
    public ImageView greenPiece2;
    public ImageView greenPiece3;
    public ImageView greenPiece4;
    public ImageView bluePiece1;
    public ImageView bluePiece2;
    public ImageView bluePiece3;
    public ImageView bluePiece4;
    public ImageView yellowPiece1;
    public ImageView yellowPiece2;
    public ImageView yellowPiece3;
    public ImageView yellowPiece4;
    public ImageView centerImage;
    public ImageView finishPiece5;
    public ImageView finishPiece6;
    public ImageView finishPiece7;
    public ImageView finishPiece8;
    public ImageView red5Piece;
    public ImageView red6Piece;
    public ImageView red7Piece;
    // board positions of the sixteen pieces; negative values mean the piece is still at home
    public int redPiece1Position = -1;
    public int redPiece2Position = -2;
    public int redPiece3Position = -3;
    public int redPiece4Position = -4;
    public int greenPiece1Position = -5;
    public int greenPiece2Position = -6;
    public int greenPiece3Position = -7;
    public int greenPiece4Position = -8;
    public int bluePiece1Position = -9;
    public int bluePiece2Position = -10;
    public int bluePiece3Position = -11;
    public int bluePiece4Position = -12;
    public int yellowPiece1Position = -13;
    public int yellowPiece2Position = -14;
    public int yellowPiece3Position = -15;
    public int yellowPiece4Position = -16;
    public int redOutCount = 0;
    public int greenOutCount = 0;
    public int blueOutCount = 0;
    public int yellowOutCount = 0;
    public int finishedCount = 0;
    /**
     * the eight squares where tryMovePiece stacks pieces instead of checking who is there;
     * tryMovePiece reads exactly eight entries
     */
    int[] safeSquares = new int[]{1, 9, 14, 22, 27, 35, 40, 48};
    int boardIndex = 0;
    boolean backPressedOnce = false;

    /**
     * returns the piece to move among the tappable ones, handing two to four candidates to the
     * pickBest helpers; the branches cover all fifteen non-empty tappable sets
     */
    private ImageView choosePieceAmongFour(int position0, int position1, int position2, int position3,
                                           int steps0, int steps1, int steps2, int steps3,
                                           ImageView piece0, ImageView piece1, ImageView piece2, ImageView piece3) {
        if (isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            // pickBestOfFour is the only helper not given the positions
            piece3 = pickBestOfFour(piece0, piece1, piece2, piece3, steps0, steps1, steps2, steps3);
        } else if (isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            piece3 = pickBestOfThree(piece0, piece1, piece2, steps0, steps1, steps2, position0, position1, position2);
        } else if (isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfThree(piece0, piece1, piece3, steps0, steps1, steps3, position0, position1, position3);
        } else if (isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfThree(piece0, piece2, piece3, steps0, steps2, steps3, position0, position2, position3);
        } else if (!isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfThree(piece1, piece2, piece3, steps1, steps2, steps3, position1, position2, position3);
        } else if (isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece0, piece1, steps0, steps1, position0, position1);
        } else if (isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece0, piece2, steps0, steps2, position0, position2);
        } else if (isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece0, piece3, steps0, steps3, position0, position3);
        } else if (!isTappable(piece0) && isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece1, piece2, steps1, steps2, position1, position2);
        } else if (!isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece1, piece3, steps1, steps3, position1, position3);
        } else if (!isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && isTappable(piece3)) {
            piece3 = pickBestOfTwo(piece2, piece3, steps2, steps3, position2, position3);
        } else if (isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            piece3 = piece0;
        } else if (!isTappable(piece0) && isTappable(piece1) && !isTappable(piece2) && !isTappable(piece3)) {
            piece3 = piece1;
        } else if (!isTappable(piece0) && !isTappable(piece1) && isTappable(piece2) && !isTappable(piece3)) {
            piece3 = piece2;
        } else if (!isTappable(piece0) && !isTappable(piece1) && !isTappable(piece2) && isTappable(piece3)) {
            // only piece3 is tappable, it is kept
        }
        // when none of the four is tappable, piece3 is returned as passed, not null
        return piece3;
    }

    /**
     * returns the first of p0, p1, p2, p3, in that order, whose offset is 0 and which is
     * clickable, so p0 wins when several qualify; null when none does
     */
    private ImageView chooseClickablePiece(int offset0, int offset1, int offset2, int offset3,
                                           ImageView p0, ImageView p1, ImageView p2, ImageView p3) {
        if (offset0 == 0 && p0.isClickable()) {
            return p0;
        } else if (offset1 == 0 && p1.isClickable()) {
            return p1;
        } else if (offset2 == 0 && p2.isClickable()) {
            return p2;
        } else if (offset3 == 0 && p3.isClickable()) {
            return p3;
        } else {
            return null;
        }
    }

    /**
     * returns the single tappable piece, or null when none or more than one is tappable
     */
    private ImageView pickLoneOccupiedPiece(ImageView p0, ImageView p1, ImageView p2, ImageView p3) {
        ImageView result = null;
        if (isTappable(p0) && !isTappable(p1) && !isTappable(p2) && !isTappable(p3)) {
            result = p0;
        } else if (!isTappable(p0) && isTappable(p1) && !isTappable(p2) && !isTappable(p3)) {
            result = p1;
        } else if (!isTappable(p0) && !isTappable(p1) && isTappable(p2) && !isTappable(p3)) {
            result = p2;
        } else if (!isTappable(p0) && !isTappable(p1) && !isTappable(p2) && isTappable(p3)) {
            result = p3;
        }
        return result;
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // removing pending posts of this runnable first collapses several queued
            // refreshAfterDelay calls into a single placeCursor
            handler.removeCallbacks(refreshRunnable);
            placeCursor();
        }
    };

    /**
     * lays out the other pieces on position; target is never collected, so it keeps its own size
     * and place
     */
    private void layoutPiecesOnCell(int position, ImageView target, int count) {
        ArrayList p = new ArrayList();

        // red pieces are collected whenever they sit on position, the other colours only when
        // canMove is false for them
        if (redPiece1Position == position) {
            if (!(redPiece1 == target)) {
                p.add(redPiece1);
            }
        }
        if (redPiece2Position == position) {
            if (!(redPiece2 == target)) {
                p.add(redPiece2);
            }
        }
        if (redPiece3Position == position) {
            if (!(redPiece3 == target)) {
                p.add(redPiece3);
            }
        }
        if (redPiece4Position == position) {
            if (!(redPiece4 == target)) {
                p.add(redPiece4);
            }
        }
        if (greenPiece1Position == position) {
            if (!(canMove(greenPiece1Position, greenPiece1))) {
                if (!(greenPiece1 == target)) {
                    p.add(greenPiece1);
                }
            }
        }
        if (greenPiece2Position == position) {
            if (!(canMove(greenPiece2Position, greenPiece2))) {
                if (!(greenPiece2 == target)) {
                    p.add(greenPiece2);
                }
            }
        }
        if (greenPiece3Position == position) {
            if (!(canMove(greenPiece3Position, greenPiece3))) {
                if (!(greenPiece3 == target)) {
                    p.add(greenPiece3);
                }
            }
        }
        if (greenPiece4Position == position) {
            if (!(canMove(greenPiece4Position, greenPiece4))) {
                if (!(greenPiece4 == target)) {
                    p.add(greenPiece4);
                }
            }
        }
        if (bluePiece1Position == position) {
            if (!(canMove(bluePiece1Position, bluePiece1))) {
                if (!(bluePiece1 == target)) {
                    p.add(bluePiece1);
                }
            }
        }
        if (bluePiece2Position == position) {
            if (!(canMove(bluePiece2Position, bluePiece2))) {
                if (!(bluePiece2 == target)) {
                    p.add(bluePiece2);
                }
            }
        }
        if (bluePiece3Position == position) {
            if (!(canMove(bluePiece3Position, bluePiece3))) {
                if (!(bluePiece3 == target)) {
                    p.add(bluePiece3);
                }
            }
        }
        if (bluePiece4Position == position) {
            if (!(canMove(bluePiece4Position, bluePiece4))) {
                if (!(bluePiece4 == target)) {
                    p.add(bluePiece4);
                }
            }
        }
        if (yellowPiece1Position == position) {
            if (!(canMove(yellowPiece1Position, yellowPiece1))) {
                if (!(yellowPiece1 == target)) {
                    p.add(yellowPiece1);
                }
            }
        }
        if (yellowPiece2Position == position) {
            if (!(canMove(yellowPiece2Position, yellowPiece2))) {
                if (!(yellowPiece2 == target)) {
                    p.add(yellowPiece2);
                }
            }
        }
        if (yellowPiece3Position == position) {
            if (!(canMove(yellowPiece3Position, yellowPiece3))) {
                if (!(yellowPiece3 == target)) {
                    p.add(yellowPiece3);
                }
            }
        }
        if (yellowPiece4Position == position) {
            if (!(canMove(yellowPiece4Position, yellowPiece4))) {
                if (!(yellowPiece4 == target)) {
                    p.add(yellowPiece4);
                }
            }
        }
        // more than four matches still lays out only the first four, taken in red, green, blue,
        // yellow order
        if (p.size() >= 4) {
            layoutFourPieces((ImageView) p.get(0),
                    (ImageView) p.get(1),
                    (ImageView) p.get(2),
                    (ImageView) p.get(3), position);
        } else if (p.size() == 3) {
            layoutThreePieces((ImageView) p.get(0),
                    (ImageView) p.get(1),
                    (ImageView) p.get(2),
                    position);
        } else if (p.size() == 2) {
            layoutTwoPieces((ImageView) p.get(0),
                    (ImageView) p.get(1),
                    position);
        } else if (p.size() == 1) {
            // a single other piece only goes through resizeIfOnSpot, without the 3/4 shrink
            resizeIfOnSpot((ImageView) p.get(0), position);
        }
    }

    // shrinks both pieces to 3/4 of a cell and shifts the second one to the opposite corner
    private void stackTwoPieces(ImageView target, ImageView secondary) {
        markPawnFlag(target);
        markPawnFlag(secondary);
        target.getLayoutParams().height = cellSize * 30 / 40;
        target.getLayoutParams().width = cellSize * 30 / 40;
        secondary.getLayoutParams().height = cellSize * 30 / 40;
        secondary.getLayoutParams().width = cellSize * 30 / 40;
        // only secondary is shifted, target keeps its margins and is only resized
        target.setLayoutParams((RelativeLayout.LayoutParams) target.getLayoutParams());
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) secondary
                .getLayoutParams();
        // the shift is added to the current margins, so a second call on the same view moves it
        // again; cellSize 40 gives size 30 and shift 10, cellSize 41 gives 30 and 11 by integer
        // division
        closeParams.leftMargin += cellSize - cellSize * 30 / 40;
        closeParams.topMargin += cellSize - cellSize * 30 / 40;
        secondary.setLayoutParams(closeParams);
    }

    private void layoutTwoPieces(ImageView a, ImageView b, int position) {
        // resizeIfOnSpot runs first, so the 3/4 size written below is the size the views end up
        // with
        resizeIfOnSpot(a, position);
        resizeIfOnSpot(b, position);
        markPawnFlag(a);
        markPawnFlag(b);
        a.getLayoutParams().height = cellSize * 30 / 40;
        a.getLayoutParams().width = cellSize * 30 / 40;
        b.getLayoutParams().height = cellSize * 30 / 40;
        b.getLayoutParams().width = cellSize * 30 / 40;
        a.setLayoutParams((RelativeLayout.LayoutParams) a.getLayoutParams());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        layoutParams.leftMargin += cellSize - cellSize * 30 / 40;
        layoutParams.topMargin += cellSize - cellSize * 30 / 40;
        b.setLayoutParams(layoutParams);
    }

    /**
     * three-way split, e.g. with cellSize 40: a stays at the origin, d moves 10 right, s moves 5
     * right and 10 down
     */
    private void layoutThreePieces(ImageView a, ImageView s, ImageView d, int position) {
        resizeIfOnSpot(a, position);
        resizeIfOnSpot(s, position);
        resizeIfOnSpot(d, position);
        markPawnFlag(a);
        markPawnFlag(s);
        markPawnFlag(d);
        a.getLayoutParams().height = cellSize * 30 / 40;
        a.getLayoutParams().width = cellSize * 30 / 40;
        s.getLayoutParams().height = cellSize * 30 / 40;
        s.getLayoutParams().width = cellSize * 30 / 40;
        d.getLayoutParams().height = cellSize * 30 / 40;
        d.getLayoutParams().width = cellSize * 30 / 40;
        a.setLayoutParams((RelativeLayout.LayoutParams) a.getLayoutParams());
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) s
                .getLayoutParams();
        // 35/40 leaves an eighth-cell shift, 5 for cellSize 40, so s sits between a and d
        // horizontally
        layoutParams2.leftMargin += cellSize - cellSize * 35 / 40;
        layoutParams2.topMargin += cellSize - cellSize * 30 / 40;
        s.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) d
                .getLayoutParams();
        layoutParams3.leftMargin += cellSize - cellSize * 30 / 40;
        d.setLayoutParams(layoutParams3);
    }

    /**
     * four corners, e.g. with cellSize 40: a stays at the origin, d moves 10 right, f 10 down, s
     * 10 right and 10 down
     */
    private void layoutFourPieces(ImageView a, ImageView s, ImageView d, ImageView f, int position) {
        resizeIfOnSpot(a, position);
        resizeIfOnSpot(s, position);
        resizeIfOnSpot(d, position);
        resizeIfOnSpot(f, position);
        markPawnFlag(a);
        markPawnFlag(s);
        markPawnFlag(d);
        markPawnFlag(f);

        a.getLayoutParams().height = cellSize * 30 / 40;
        a.getLayoutParams().width = cellSize * 30 / 40;
        s.getLayoutParams().height = cellSize * 30 / 40;
        s.getLayoutParams().width = cellSize * 30 / 40;
        d.getLayoutParams().height = cellSize * 30 / 40;
        d.getLayoutParams().width = cellSize * 30 / 40;
        f.getLayoutParams().height = cellSize * 30 / 40;
        f.getLayoutParams().width = cellSize * 30 / 40;
        a.setLayoutParams((RelativeLayout.LayoutParams) a.getLayoutParams());
        // dLayoutParam holds f's params and moves f down a quarter cell; aLayoutParam below holds
        // d's params
        RelativeLayout.LayoutParams dLayoutParam = (RelativeLayout.LayoutParams) f
                .getLayoutParams();
        dLayoutParam.topMargin += cellSize - cellSize * 30 / 40;
        f.setLayoutParams(dLayoutParam);
        RelativeLayout.LayoutParams sLayoutParam = (RelativeLayout.LayoutParams) s
                .getLayoutParams();
        sLayoutParam.leftMargin += cellSize - cellSize * 30 / 40;
        sLayoutParam.topMargin += cellSize - cellSize * 30 / 40;
        s.setLayoutParams(sLayoutParam);
        RelativeLayout.LayoutParams aLayoutParam = (RelativeLayout.LayoutParams) d
                .getLayoutParams();
        aLayoutParam.leftMargin += cellSize - cellSize * 30 / 40;
        d.setLayoutParams(aLayoutParam);
    }

    /**
     * builds a new dialog on every call; nothing happens once the activity is finishing, since
     * showing a dialog on a finishing activity can throw
     */
    private void showNativeAdDialog(NativeAd nativeAd2) {
        if (!isFinishing()) {

            adDialog = new Dialog(this);
            adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 90% of the screen width in pixels, e.g. 1080 gives 972
            int dialogwidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            adDialog.setContentView(com.melsatec.queen.R.layout.dialog_native_ad);
            ImageView ad_big_image = (ImageView) adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_big_image1);
            ImageView ad_small_image = (ImageView) adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_small_image1);
            LinearLayout adChoice_layout = (LinearLayout) adDialog
                    .findViewById(com.melsatec.queen.R.id.adCoice1);
            TextView ad_title = (TextView) adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_title1);
            TextView ad_body = (TextView) adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_message1);
            Button callactionBtn = (Button) adDialog
                    .findViewById(com.melsatec.queen.R.id.id_ad_btn1);
            Button noThanks = (Button) adDialog
                    .findViewById(com.melsatec.queen.R.id.id_not_btn);
            RelativeLayout adLayout = (RelativeLayout) adDialog
                    .findViewById(com.melsatec.queen.R.id.fan_ad1);

            // initiate data for viewing
            ad_title.setText(nativeAd2.getAdTitle());
            ad_body.setText(nativeAd2.getAdBody());

            // populate ChoicesView (Ad Choices icon button)
            adChoice_layout.removeAllViews();
            AdChoicesView adbChoiceView = new AdChoicesView(this, nativeAd2, true);
            adChoice_layout.addView(adbChoiceView);

            // download & show adIcon
            NativeAd.downloadAndDisplayImage(nativeAd2.getAdIcon(), ad_small_image);

            // download & show adImage
            NativeAd.downloadAndDisplayImage(nativeAd2.getAdCoverImage(), ad_big_image);

            // set call-to-action text
            callactionBtn.setText(nativeAd2.getAdCallToAction());

            // registerViewForInteraction
            List<View> clickableView = new ArrayList<>();
            clickableView.add(ad_title);
            clickableView.add(ad_body);
            clickableView.add(ad_small_image);
            clickableView.add(ad_big_image);
            clickableView.add(callactionBtn);
            // only these five views count as ad clicks; noThanks is left out so closing the dialog
            // is not an ad click
            nativeAd2.registerViewForInteraction(adLayout, clickableView);

            noThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reads the field at click time, so it closes the most recently created dialog
                    adDialog.dismiss();
                }
            });
            // not cancelable: back and outside taps do nothing, noThanks is the only way to close
            // it here
            adDialog.setCancelable(false);
            adDialog.show();
            // applied after show, giving the 90% width with height wrapping the content
            adDialog.getWindow().setLayout(dialogwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private boolean isWithinMoveRange(int distance, int currentplayer) {
        boolean z = true;
        boolean inRange = false;
        // a distance of 0 or below is never in range
        if (distance >= 1) {
            if (currentplayer < 47) {
                // accepted squares lie 0 to 6 steps past currentplayer + diceValue, e.g.
                // currentplayer 10 and diceValue 3 accept distance 13 to 19
                inRange = distance <= currentplayer || distance - (diceValue + currentplayer) < 0
                        || distance - (diceValue + currentplayer) >= 7 ? false : z;
            } else if (distance <= 46 && currentplayer <= 46) {
                if ((distance < 6 || currentplayer > 46)
                        && distance - (diceValue + currentplayer - 52) >= 0
                        && distance - (diceValue + currentplayer - 52) < 7) {
                    inRange = true;
                }
            } else {
                // from currentplayer 47 upward the same 0 to 6 window applies without the distance
                // > currentplayer test, e.g. currentplayer 48 with diceValue 5 accepts 53 to 59
                inRange = distance - (diceValue + currentplayer) < 0
                        || distance - (diceValue + currentplayer) >= 7 ? false : z;
            }
        }
        return inRange;
    }

    /**
     * like layoutPiecesOnCell but target is collected too when it sits on position; red always
     * counts, the other colours only when canMove is false
     */
    private void arrangePiecesAtCell(int position, ImageView target, int count) {
        ArrayList p = new ArrayList();

        if (redPiece1Position == position) {
            p.add(redPiece1);
        }
        if (redPiece2Position == position) {
            p.add(redPiece2);
        }
        if (redPiece3Position == position) {
            p.add(redPiece3);
        }
        if (redPiece4Position == position) {
            p.add(redPiece4);
        }
        if (greenPiece1Position == position) {
            if (!(canMove(greenPiece1Position, greenPiece1))) {
                p.add(greenPiece1);
            }
        }
        if (greenPiece2Position == position) {
            if (!(canMove(greenPiece2Position, greenPiece2))) {
                p.add(greenPiece2);
            }
        }
        if (greenPiece3Position == position) {
            if (!(canMove(greenPiece3Position, greenPiece3))) {
                p.add(greenPiece3);
            }
        }
        if (greenPiece4Position == position) {
            if (!(canMove(greenPiece4Position, greenPiece4))) {
                p.add(greenPiece4);
            }
        }
        if (bluePiece1Position == position) {
            if (!(canMove(bluePiece1Position, bluePiece1))) {
                p.add(bluePiece1);
            }
        }
        if (bluePiece2Position == position) {
            if (!(canMove(bluePiece2Position, bluePiece2))) {
                p.add(bluePiece2);
            }
        }
        if (bluePiece3Position == position) {
            if (!(canMove(bluePiece3Position, bluePiece3))) {
                p.add(bluePiece3);
            }
        }
        if (bluePiece4Position == position) {
            if (!(canMove(bluePiece4Position, bluePiece4))) {
                p.add(bluePiece4);
            }
        }
        if (yellowPiece1Position == position) {
            if (!(canMove(yellowPiece1Position, yellowPiece1))) {
                p.add(yellowPiece1);
            }
        }
        if (yellowPiece2Position == position) {
            if (!(canMove(yellowPiece2Position, yellowPiece2))) {
                p.add(yellowPiece2);
            }
        }
        if (yellowPiece3Position == position) {
            if (!(canMove(yellowPiece3Position, yellowPiece3))) {
                p.add(yellowPiece3);
            }
        }
        if (yellowPiece4Position == position) {
            if (!(canMove(yellowPiece4Position, yellowPiece4))) {
                p.add(yellowPiece4);
            }
        }
        if (p.size() > 3) {
            layoutFourPieces((ImageView) p.get(0),
                    (ImageView) p.get(1),
                    (ImageView) p.get(2),
                    (ImageView) p.get(3), position);
        } else if (p.size() == 3) {
            layoutThreePieces((ImageView) p.get(0),
                    (ImageView) p.get(1),
                    (ImageView) p.get(2),
                    position);
        } else if (p.size() == 2) {
            // two pieces are stacked here without going through resizeIfOnSpot
            stackTwoPieces((ImageView) p.get(0),
                    (ImageView) p.get(1));
        } else if (p.size() == 1) {
            resizeIfOnSpot(target, position);
        }
    }

    private void refreshAfterDelay(int delay) {

        // pawns are disabled before posting, so no tap is taken during the delay; placeCursor runs
        // after delay milliseconds on the handler's thread
        this.disableAllPawns();
        // handler must already be set here, otherwise this throws NullPointerException
        handler.postDelayed(refreshRunnable, delay);
    }

    /**
     * returns whether target may land on position; false only when the square is not safe, holds
     * two or more tokens and hasSameColorNeighbor returns false
     */
    private boolean tryMovePiece(ImageView target, int position) {
        boolean isSafe = false;
        // check is safe place
        for (int i = 0; i < 8; i++) {
            if (position == safeSquares[i]) {
                // on a safe square the pieces are only stacked and the move is always allowed,
                // with no capture check
                arrangePiecesAtCell(position, target,
                        countTokensAt(position));

                isSafe = true;
                break;
            }
        }


        if (!isSafe) {
            int count = countTokensAt(position);
            // two or more tokens off a safe square allow the move only when hasSameColorNeighbor
            // agrees, and only then is onPawnTapped called
            if (count >= 2) {
                isSafe = hasSameColorNeighbor(target, position);
                if (isSafe) {
                    onPawnTapped(target, position);
                }
            } else if (count < 2) {
                isSafe = true;
            }

        }
        return isSafe;
    }
}
