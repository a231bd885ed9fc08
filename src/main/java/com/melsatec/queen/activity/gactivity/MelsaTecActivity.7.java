package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.h;
import com.facebook.ads.j;
import com.facebook.ads.n;
import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.widget.CanvasBoardDraw;

/**
 * Piece positions live in sixteen int fields, four per colour, in the order red, green, blue,
 * yellow, as canMoveBy and countPiecesAt group them. The names do not follow the colours.
 * redCode1, blueHomeIndex, greenHomeIndex and redCode4 are the red pieces. firstTokenId,
 * greenCode2, greenCode3 and fourthTokenId are the green ones. bluStart1 to bluStart4 are blue and
 * startIndex9 to startIndex12 are yellow.
 */
public class MelsaTecActivity extends Activity implements View.OnClickListener
{
    public CanvasBoardDraw boardView;
    public int currentPlayer;
    public int diceValue;

    public ImageView centerImage, redPiece1, redPiece2, redPiece3, redPiece4, greenPiece1, greenPiece2, greenPiece3, greenPiece4, bluePiece1, bluePiece2, bluePiece3, bluePiece4, yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;
    public int gameMode;
    /**
     * Every piece starts at its own negative value, -1 to -16. No two pieces compare equal, and no
     * position of 0 or more matches any of them until pieces are moved.
     */
    public int redCode1 = -1;
    public int blueHomeIndex = -2;
    public int greenHomeIndex = -3;
    public int redCode4 = -4;
    public int firstTokenId = -5;
    public int greenCode2 = -6;
    public int greenCode3 = -7;
    public int fourthTokenId = -8;
    public int bluStart1 = -9;
    public int bluStart2 = -10;
    public int bluStart3 = -11;
    public int bluStart4 = -12;
    public int startIndex9 = -13;
    public int startIndex10 = -14;
    public int startIndex11 = -15;
    public int startIndex12 = -16;
    /**
     * The array literal initialises only safeSquares. blockedSquares starts as null and has to be
     * assigned before showDiceDialog reads its length.
     */
    int[] blockedSquares, safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};
    private boolean moveFlag1, blue3Flag, blue4Flag, moveFlag4, moveFlag5, moveFlag6, moveFlag7, hasRolled;
    private com.facebook.ads.n nativeAd;
    private Dialog adDialog;
    private h interstitialAd;

    private boolean animFlag1, animFlag2, animFlag3, animFlag4, animFlag5, animFlag6, animFlag7, animFlag8, animFlag9;

    private void stackTokens(int tokenCode)
    {
        if (tokenCode == startIndex9)
            resizeIfOnSpot(yellowPiece1, startIndex9);
        if (tokenCode == startIndex10)
            resizeIfOnSpot(yellowPiece2, startIndex10);
        if (tokenCode == startIndex11)
            resizeIfOnSpot(yellowPiece3, startIndex11);
        if (tokenCode == startIndex12)
            resizeIfOnSpot(yellowPiece4, startIndex12);

        // The layout runs 20 ms later through a Handler on the calling thread's Looper, after the
        // single-piece resize above.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                // Each test needs tokenCode to equal several yellow positions at once, so a branch
                // runs only when those pieces share one position. Four together are tried first,
                // then each set of three, then pairs. In a three-way case the remaining yellow
                // piece is resized on its own.
                if ((tokenCode == startIndex9) && (tokenCode == startIndex10) && (tokenCode == startIndex11) && (tokenCode == startIndex12)
                        && (!canMove(startIndex9, yellowPiece1)) && (!canMove(startIndex10, yellowPiece2)) && (!canMove(startIndex11, yellowPiece3))
                        && (!canMove(startIndex12, yellowPiece4)))
                    layoutFourPieces(yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4, startIndex9);
                else if ((tokenCode == startIndex9) && (tokenCode == startIndex10) && (tokenCode == startIndex11) && (!canMove(startIndex9, yellowPiece1))
                        && (!canMove(startIndex10, yellowPiece2)) && (!canMove(startIndex11, yellowPiece3)))
                {
                    layoutThreePieces(yellowPiece1, yellowPiece2, yellowPiece3, startIndex9);
                    resizeIfOnSpot(yellowPiece4, startIndex12);
                } else if ((tokenCode == startIndex9) && (tokenCode == startIndex10) && (tokenCode == startIndex12) && (!canMove(startIndex9, yellowPiece1))
                        && (!canMove(startIndex10, yellowPiece2)) && (!canMove(startIndex12, yellowPiece4)))
                {
                    layoutThreePieces(yellowPiece1, yellowPiece2, yellowPiece4, startIndex9);
                    resizeIfOnSpot(yellowPiece3, startIndex11);
                } else if ((tokenCode == startIndex9) && (tokenCode == startIndex11) && (tokenCode == startIndex12) && (!canMove(startIndex9, yellowPiece1))
                        && (!canMove(startIndex11, yellowPiece3)) && (!canMove(startIndex12, yellowPiece4)))
                {
                    layoutThreePieces(yellowPiece1, yellowPiece3, yellowPiece4, startIndex9);
                    resizeIfOnSpot(yellowPiece2, startIndex10);
                } else if ((tokenCode == startIndex10) && (tokenCode == startIndex11) && (tokenCode == startIndex12) && (!canMove(startIndex10, yellowPiece2))
                        && (!canMove(startIndex11, yellowPiece3)) && (!canMove(startIndex12, yellowPiece4)))
                {
                    layoutThreePieces(yellowPiece2, yellowPiece3, yellowPiece4, startIndex10);
                    resizeIfOnSpot(yellowPiece1, startIndex9);
                } else
                {
                    // The pair checks are separate ifs rather than an else chain, so more than one
                    // pair layout can run in the same pass.
                    if ((tokenCode == startIndex9) && (tokenCode == startIndex10) && (!canMove(startIndex9, yellowPiece1))
                            && (!canMove(startIndex10, yellowPiece2)))
                    {
                        stackTwoPieces(yellowPiece1, yellowPiece2);
                        // If the other two yellow pieces also share a position, they are left as
                        // they are. Otherwise each is resized on its own position.
                        if ((startIndex11 == startIndex12))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece3, startIndex11);
                            resizeIfOnSpot(yellowPiece4, startIndex12);
                        }
                    }
                    if ((tokenCode == startIndex9) && (tokenCode == startIndex11) && (!canMove(startIndex9, yellowPiece1))
                            && (!canMove(startIndex11, yellowPiece3)))
                    {
                        stackTwoPieces(yellowPiece1, yellowPiece3);
                        if ((startIndex10 == startIndex12))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece2, startIndex10);
                            resizeIfOnSpot(yellowPiece4, startIndex12);
                        }
                    }
                    if ((tokenCode == startIndex9) && (tokenCode == startIndex12) && (!canMove(startIndex9, yellowPiece1))
                            && (!canMove(startIndex12, yellowPiece4)))
                    {
                        stackTwoPieces(yellowPiece1, yellowPiece4);
                        if ((startIndex10 == startIndex11))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece2, startIndex10);
                            resizeIfOnSpot(yellowPiece3, startIndex11);
                        }
                    }
                    if ((tokenCode == startIndex10) && (tokenCode == startIndex11) && (!canMove(startIndex10, yellowPiece2))
                            && (!canMove(startIndex11, yellowPiece3)))
                    {
                        stackTwoPieces(yellowPiece2, yellowPiece3);
                        if ((startIndex9 == startIndex12))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece1, startIndex9);
                            resizeIfOnSpot(yellowPiece4, startIndex12);
                        }
                    }
                    if ((tokenCode == startIndex10) && (tokenCode == startIndex12) && (!canMove(startIndex10, yellowPiece2))
                            && (!canMove(startIndex12, yellowPiece4)))
                    {
                        stackTwoPieces(yellowPiece2, yellowPiece4);
                        if ((startIndex9 == startIndex11))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece1, startIndex9);
                            resizeIfOnSpot(yellowPiece3, startIndex11);
                        }
                    }
                    if ((tokenCode == startIndex11) && (tokenCode == startIndex12) && (!canMove(startIndex11, yellowPiece3))
                            && (!canMove(startIndex12, yellowPiece4)))
                    {
                        stackTwoPieces(yellowPiece3, yellowPiece4);
                        if ((startIndex9 == startIndex10))
                        {
                            // nothing else
                        } else
                        {
                            resizeIfOnSpot(yellowPiece1, startIndex9);
                            resizeIfOnSpot(yellowPiece2, startIndex10);
                        }
                    }
                }
            }
        }, 20);
    }

    /**
     * Compares by reference, so only the exact piece views match. Flags are paired by order, not
     * by name: bluePiece1 clears animFlag9, bluePiece2 moveFlag1, bluePiece3 blue3Flag and
     * bluePiece4 blue4Flag. The yellow pieces clear moveFlag4 to moveFlag7.
     */
    private void clearSelectable(ImageView img)
    {
        if (img == redPiece1)
            animFlag1 = false;
        if (img == redPiece2)
            animFlag2 = false;
        if (img == redPiece3)
            animFlag3 = false;
        if (img == redPiece4)
            animFlag4 = false;
        if (img == greenPiece1)
            animFlag5 = false;
        if (img == greenPiece2)
            animFlag6 = false;
        if (img == greenPiece3)
            animFlag7 = false;
        if (img == greenPiece4)
            animFlag8 = false;
        if (img == bluePiece1)
            animFlag9 = false;
        if (img == bluePiece2)
            moveFlag1 = false;
        if (img == bluePiece3)
            blue3Flag = false;
        if (img == bluePiece4)
            blue4Flag = false;
        if (img == yellowPiece1)
            moveFlag4 = false;
        if (img == yellowPiece2)
            moveFlag5 = false;
        if (img == yellowPiece3)
            moveFlag6 = false;
        if (img == yellowPiece4)
            moveFlag7 = false;
    }

    private boolean canMoveBy(ImageView v, int n)
    {
        // True when a piece of a colour other than v's satisfies R1 with n and diceValue + n is
        // not in safeSquares. The id checks skip v's own colour group. The safeSquares test uses
        // the same value in every term.
        if (((v.getId() != R.id.red1) && (v.getId() != R.id.red2) && (v.getId() != R.id.red3) && (v.getId() != R.id.red4)
                && (((R1(redCode1, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(blueHomeIndex, n)) && (!arrayContains(safeSquares, diceValue + n)))
                || ((R1(greenHomeIndex, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(redCode4, n))
                && (!arrayContains(safeSquares, diceValue + n)))))
                || ((v.getId() != R.id.green1) && (v.getId() != R.id.green2) && (v.getId() != R.id.green3) && (v.getId() != R.id.green4)
                && (((R1(firstTokenId, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(greenCode2, n)) && (!arrayContains(safeSquares, diceValue + n)))
                || ((R1(greenCode3, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(fourthTokenId, n))
                && (!arrayContains(safeSquares, diceValue + n)))))
                || ((v.getId() != R.id.blue1) && (v.getId() != R.id.blue2) && (v.getId() != R.id.blue3) && (v.getId() != R.id.blue4)
                && (((R1(bluStart1, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(bluStart2, n)) && (!arrayContains(safeSquares, diceValue + n)))
                || ((R1(bluStart3, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(bluStart4, n))
                && (!arrayContains(safeSquares, diceValue + n)))))
                || ((v.getId() != R.id.yellow1) && (v.getId() != R.id.yellow2) && (v.getId() != R.id.yellow3) && (v.getId() != R.id.yellow4)
                && (((R1(startIndex9, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(startIndex10, n)) && (!arrayContains(safeSquares, diceValue + n)))
                || ((R1(startIndex11, n)) && (!arrayContains(safeSquares, diceValue + n))) || ((R1(startIndex12, n)) && (!arrayContains(safeSquares, diceValue + n)))))
        )
            return true;
        return false;
    }

    private int colorIndexOf(ImageView img)
    {
        // Returns 1 for red, 2 for green, 3 for blue and 4 for yellow by view id, and 0 for any
        // other view.
        if ((img.getId() == R.id.red1) || (img.getId() == R.id.red2) || (img.getId() == R.id.red3) || (img.getId() == R.id.red4))
            return 1;
        else if ((img.getId() == R.id.green1) || (img.getId() == R.id.green2) || (img.getId() == R.id.green3) || (img.getId() == R.id.green4))
            return 2;
        else if ((img.getId() == R.id.blue1) || (img.getId() == R.id.blue2) || (img.getId() == R.id.blue3) || (img.getId() == R.id.blue4))
            return 3;
        else if ((img.getId() == R.id.yellow1) || (img.getId() == R.id.yellow2) || (img.getId() == R.id.yellow3) || (img.getId() == R.id.yellow4))
            return 4;
        else
            return 0;
    }

    private void showDiceDialog()
    {
        // No dialog is shown for an activity that is finishing.
        if (!isFinishing())
        {
            LinearLayout ll_six, ll_one;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
            int width = (int) (mDisplayMetrics.widthPixels * 0.9);
            dialog.setContentView(R.layout.dialog_dice);
            final CheckBox cb_six = (CheckBox) dialog.findViewById(R.id.cb_six);
            final CheckBox cb_one = (CheckBox) dialog.findViewById(R.id.cb_one);
            Button btn_continue_game = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
            btn_continue_game.setText("Ok");
            ll_six = (LinearLayout) dialog.findViewById(R.id.ll_six);
            ll_one = (LinearLayout) dialog.findViewById(R.id.ll_one);
            // Two blocked values show both rows; otherwise only the row for 1 or for 6 is shown.
            // If blockedSquares holds neither, both rows and checkboxes keep their layout
            // defaults.
            if (blockedSquares.length == 2)
            {
                cb_six.setChecked(true);
                cb_one.setChecked(true);
                ll_six.setVisibility(View.VISIBLE);
                ll_one.setVisibility(View.VISIBLE);
            } else if (arrayContains(blockedSquares, 1))
            {
                cb_one.setChecked(true);
                ll_six.setVisibility(View.GONE);
                ll_one.setVisibility(View.VISIBLE);
            } else if (arrayContains(blockedSquares, 6))
            {
                cb_six.setChecked(true);
                ll_six.setVisibility(View.VISIBLE);
                ll_one.setVisibility(View.GONE);
            }
            // The checkboxes only display the state set above; the user cannot toggle them.
            cb_six.setClickable(false);
            cb_one.setClickable(false);
            btn_continue_game.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Set after show(). The width is 90% of the screen, e.g. 972 px on a 1080 px wide
            // display, and the height wraps the content.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showTurnIndicator(int index)
    {
        // hasRolled turns true the first time this runs with a diceValue other than 1, and it is
        // never reset here.
        if (diceValue != 1 && !hasRolled)
        {
            hasRolled = true;
        }
        int num = GamePrefs.getHandValue();
        // The indicator shows only while the stored hand value is 4 or less. Each showing
        // increments it, so it stops appearing once the count passes 4.
        if (num <= 4)
        {
            GamePrefs.incrementHandValue();
            // index % 4 follows the same colour order as colorIndexOf: 1 red, 2 green, 3 blue, 0
            // yellow. So 4 and 8 both give yellow. A negative index matches no branch and leaves
            // the previous colour filter.
            if (index % 4 == 1)
            {
                centerImage.setColorFilter(0xFFFF0000);
            } else if (index % 4 == 2)
            {
                centerImage.setColorFilter(0xFF00FF00);
            } else if (index % 4 == 3)
            {
                centerImage.setColorFilter(0xFF0000FF);
            } else if (index % 4 == 0)
            {
                centerImage.setColorFilter(0xFFFFFF00);
            }
            // View.setZ exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT > 20)
                centerImage.setZ(2f);
            centerImage.setVisibility(View.VISIBLE);
            bounceCenterImage();
        }
    }

    private boolean canLandOn(ImageView img, int steps)
    {
        // True when a piece of a colour other than img's stands exactly on diceValue + steps and
        // that value is not in safeSquares. Pieces of img's own colour never count. Example:
        // diceValue 10 and steps 4 give 14, which is in safeSquares, so the result is false even
        // if another colour is there.
        if (((img.getId() != R.id.red1) && (img.getId() != R.id.red2) && (img.getId() != R.id.red3) && (img.getId() != R.id.red4)
                && ((diceValue + steps == redCode1) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == blueHomeIndex) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == greenHomeIndex) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == redCode4) && (!arrayContains(safeSquares, diceValue + steps))))
                || ((img.getId() != R.id.green1) && (img.getId() != R.id.green2) && (img.getId() != R.id.green3) && (img.getId() != R.id.green4)
                && ((diceValue + steps == firstTokenId) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == greenCode2) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == greenCode3) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == fourthTokenId) && (!arrayContains(safeSquares, diceValue + steps))))
                || ((img.getId() != R.id.blue1) && (img.getId() != R.id.blue2) && (img.getId() != R.id.blue3) && (img.getId() != R.id.blue4)
                && ((diceValue + steps == bluStart1) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == bluStart2) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == bluStart3) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == bluStart4) && (!arrayContains(safeSquares, diceValue + steps))))
                || ((img.getId() != R.id.yellow1) && (img.getId() != R.id.yellow2) && (img.getId() != R.id.yellow3) && (img.getId() != R.id.yellow4)
                && ((diceValue + steps == startIndex9) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == startIndex10) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == startIndex11) && (!arrayContains(safeSquares, diceValue + steps))
                || (diceValue + steps == startIndex12) && (!arrayContains(safeSquares, diceValue + steps)))))
            return true;
        return false;
    }

    // Number of pieces, of any colour, standing at the given position
    private int countPiecesAt(int position)
    {
        // Compares all sixteen fields, so the result is 0 to 16. A position of 0 or more never
        // matches the starting values.
        int count = 0;
        if (redCode1 == position)
            count++;
        if (blueHomeIndex == position)
            count++;
        if (greenHomeIndex == position)
            count++;
        if (redCode4 == position)
            count++;
        if (firstTokenId == position)
            count++;
        if (greenCode2 == position)
            count++;
        if (greenCode3 == position)
            count++;
        if (fourthTokenId == position)
            count++;
        if (bluStart1 == position)
            count++;
        if (bluStart2 == position)
            count++;
        if (bluStart3 == position)
            count++;
        if (bluStart4 == position)
            count++;
        if (startIndex9 == position)
            count++;
        if (startIndex10 == position)
            count++;
        if (startIndex11 == position)
            count++;
        if (startIndex12 == position)
            count++;
        return count;
    }

    private void showExitDialog()
    {
        if (!isFinishing())
        {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
            int width = (int) (mDisplayMetrics.widthPixels * 0.9);
            dialog.setContentView(R.layout.dialog_player_exit);
            TextView dialog_header = (TextView) dialog.findViewById(R.id.tv_dialog_header);
            TextView tv_exit_rank = (TextView) dialog.findViewById(R.id.tv_dialog_exit_rank);
            // The message shows the stored value plus 100 before it is saved; tapping exit then
            // stores that same value.
            tv_exit_rank.setText("Your Rank Will decrease to #Rank " + (GamePrefs.getStoredInt4() + 100));
            Button btn_continue_game = (Button) dialog.findViewById(R.id.btn_dialog_no);
            Button btdialog_exit = (Button) dialog.findViewById(R.id.btn_dialog_yes);
            btdialog_exit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    GamePrefs.setStoredInt4(GamePrefs.getStoredInt4() + 100);
                    // interstitialAd is assigned in loadInterstitialAd, which has to run before
                    // this button is tapped. finish() runs either way.
                    if (interstitialAd.b())
                    {
                        interstitialAd.c();
                    }
                    finish();
                }
            });
            btn_continue_game.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                }
            });
            // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private boolean isTappable(ImageView token)
    {
        // Both conditions are needed: a visible piece that is not clickable, or a hidden clickable
        // one, is not tappable.
        if (token.getVisibility() == View.VISIBLE && token.isClickable())
            return true;
        else
            return false;
    }

    // Converts a position counted from the current player's start into a board position
    private int toBoardPosition(int index)
    {
        // When diceValue is not 1, the previous player's offset is used. A currentPlayer of 1 then
        // gives 0, which falls into the % 4 == 0 branch. A negative result matches no branch and
        // index is returned unchanged.
        int curPlayer = this.currentPlayer;
        if (this.diceValue != 1)
            curPlayer--;

        if (curPlayer % 4 == 1)
        {
            // the first player's positions are already board positions
        } else if (curPlayer % 4 == 2)
        {
            // Anything past 52 becomes 0. Examples: 5 gives 19, 13 gives 27, 14 gives 0, 52 gives
            // 38, 53 gives 0.
            if (index > 52)
                index = 0;
            else if (index > 13)
                index = index - 14;
            else
                index = index + 14;
        } else if (curPlayer % 4 == 3)
        {
            // Examples: 10 gives 37, 26 gives 53, 30 gives 3.
            if (index > 52)
                index = 0;
            else if (index > 26)
                index = index - 27;
            else
                index = index + 27;
        } else if (curPlayer % 4 == 0)
        {
            // Examples: 12 gives 52, 45 gives 5.
            if (index > 52)
                index = 0;
            else if (index > 39)
                index = index - 40;
            else
                index = index + 40;
        }
        return index;
    }

    private void loadNativeAd()
    {
        // The placement id comes from the native1 string resource.
        nativeAd = new n(this, getResources().getString(R.string.native1));

        nativeAd.a(new d()
        {
            @Override
            public void a(com.facebook.ads.a_2 placementAd)
            {
                Log.d("Ad", "onAdLoaded: ");
                // The dialog is shown only from the callback that logs onAdLoaded; the one that
                // logs onError only logs.
                showNativeAdDialog(nativeAd);
            }

            @Override
            public void a(com.facebook.ads.a_2 placementAd, c error)
            {
                Log.d("Ad", "onError: " + error.b());

            }

            @Override
            public void b(com.facebook.ads.a_2 placementAd)
            {
                Log.d("Ad", "onAdClicked: ");
                // adDialog may not be assigned yet, hence the null check before dismissing.
                if (adDialog != null && adDialog.isShowing())
                {
                    adDialog.dismiss();

                }
            }

            @Override
            public void c(com.facebook.ads.a_2 placementAd)
            {
                Log.d("Ad", "onLoggingImpression: ");

            }
        });
        nativeAd.b();
    }

    private void loadInterstitialAd()
    {
        // All callbacks below are empty. This method only assigns the interstitialAd field that
        // showExitDialog uses.
        interstitialAd = new h(this, getResources().getString(R.string.intersitital1));

        interstitialAd.a(new j()
        {
            @Override
            public void a(com.facebook.ads.a_2 placementAd)
            {
            }

            @Override
            public void a(com.facebook.ads.a_2 placementAd, c error)
            {

            }

            @Override
            public void b(com.facebook.ads.a_2 placementAd)
            {
            }

            @Override
            public void c(com.facebook.ads.a_2 placementAd)
            {
            }

            @Override
            public void d(com.facebook.ads.a_2 placementAd)
            {

            }

            @Override
            public void e(com.facebook.ads.a_2 placementAd)
            {

            }
        });

        interstitialAd.a();
    }

}
