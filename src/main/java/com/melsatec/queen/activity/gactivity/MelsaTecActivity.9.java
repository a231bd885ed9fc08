package com.melsatec.queen.activity.gactivity;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.h;
import com.melsatec.queen.R;
import java.util.Random;

public class MelsaTecActivity extends Activity implements View.OnClickListener{

   public ImageView redPiece1, redPiece2, redPiece3, redPiece4;
   public ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece4;
   public ImageView bluePiece1, bluePiece2, bluePiece3, bluePiece4;
   public ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;

   public int cellSize, boardTop;
   /**
    * Each pawn code starts at its own negative value, -1 to -16 in blocks of four per colour (red,
    * green, blue, yellow). onPawnTapped compares against these codes, and the send*Home methods
    * write the same values back, so the numbers must stay distinct and match those methods.
    */
   public int redCode1 = -1;
   public int currentPlayer;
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

   public int diceValue;
   public int bluOut1 = 0;
   public int bluePawnSteps1, bluePawnSteps2, bluePawnSteps3;
   public int greenPiece1Out;
   public int bestMove, waitTicks,flashCount = 0;;
   public int greenPawnSteps3;
   public int tileLimit, dialogCount,clickCount = 0;
   int adShowCount, boardIndex = 0;
   private String bannerTag;
   boolean backPressedOnce = false;
   private h interstitialAd;
   private ObjectAnimator pieceAnimator1, pieceAnimator2, pieceAnimator3, pieceAnimator4,
      pieceAnimator5, pieceAnimator6, pieceAnimator7, pieceAnimator8, pieceAnimator9, pieceAnimator10,
      pieceAnimator11, pieceAnimator12, pieceAnimator13, pieceAnimator14, pieceAnimator15, pieceAnimator16;

   public void moveToCell(int steps, ImageView pawn) {
      // The track has 52 cells; positions past the end wrap around to the start.
      if (steps > 52) {
         // Only one lap is subtracted. 57 becomes 5, but 105 becomes 53 and falls to the default
         // branch. boardIndex is left holding the wrapped value and is untouched when steps is 52
         // or less.
         this.boardIndex = steps - 52;
         steps = this.boardIndex;
      }

      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pawn.getLayoutParams();
      // Each cell is a column and row on a 15-by-15 grid: leftMargin = column * cellSize and
      // topMargin = boardTop + row * cellSize. With cellSize 40 and boardTop 100, cell 20 is
      // column 10, row 6, giving margins 400 and 340. Steps 5→6, 18→19, 31→32 and 44→45 move
      // diagonally past the corners of the centre square.
      switch (steps) {
         case 1:
            param.leftMargin = cellSize;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 2:
            param.leftMargin = cellSize * 2;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 3:
            param.leftMargin = cellSize * 3;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 4:
            param.leftMargin = cellSize * 4;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 5:
            param.leftMargin = cellSize * 5;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 6:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 5;
            break;
         case 7:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 4;
            break;
         case 8:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 3;
            break;
         case 9:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 2;
            break;
         case 10:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize;
            break;
         case 11:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop;
            break;
         case 12:
            param.leftMargin = cellSize * 7;
            param.topMargin = this.boardTop;
            break;
         case 13:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop;
            break;
         case 14:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize;
            break;
         case 15:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 2;
            break;
         case 16:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 3;
            break;
         case 17:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 4;
            break;
         case 18:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 5;
            break;
         case 19:
            param.leftMargin = cellSize * 9;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 20:
            param.leftMargin = cellSize * 10;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 21:
            param.leftMargin = cellSize * 11;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 22:
            param.leftMargin = cellSize * 12;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 23:
            param.leftMargin = cellSize * 13;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 24:
            param.leftMargin = cellSize * 14;
            param.topMargin = this.boardTop + cellSize * 6;
            break;
         case 25:
            param.leftMargin = cellSize * 14;
            param.topMargin = this.boardTop + cellSize * 7;
            break;
         case 26:
            param.leftMargin = cellSize * 14;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 27:
            param.leftMargin = cellSize * 13;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 28:
            param.leftMargin = cellSize * 12;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 29:
            param.leftMargin = cellSize * 11;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 30:
            param.leftMargin = cellSize * 10;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 31:
            param.leftMargin = cellSize * 9;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 32:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 9;
            break;
         case 33:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 10;
            break;
         case 34:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 11;
            break;
         case 35:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 12;
            break;
         case 36:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 13;
            break;
         case 37:
            param.leftMargin = cellSize * 8;
            param.topMargin = this.boardTop + cellSize * 14;
            break;
         case 38:
            param.leftMargin = cellSize * 7;
            param.topMargin = this.boardTop + cellSize * 14;
            break;
         case 39:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 14;
            break;
         case 40:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 13;
            break;
         case 41:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 12;
            break;
         case 42:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 11;
            break;
         case 43:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 10;
            break;
         case 44:
            param.leftMargin = cellSize * 6;
            param.topMargin = this.boardTop + cellSize * 9;
            break;
         case 45:
            param.leftMargin = cellSize * 5;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 46:
            param.leftMargin = cellSize * 4;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 47:
            param.leftMargin = cellSize * 3;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 48:
            param.leftMargin = cellSize * 2;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 49:
            param.leftMargin = cellSize;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 50:
            param.leftMargin = 0;
            param.topMargin = this.boardTop + cellSize * 8;
            break;
         case 51:
            param.leftMargin = 0;
            param.topMargin = this.boardTop + (cellSize * 7);
            break;
         case 52:
            param.leftMargin = 0;
            param.topMargin = this.boardTop + (cellSize * 6);
            break;
         // Zero, negative values and anything still above 52 land here, so the pawn keeps its
         // current margins while setLayoutParams is still applied.
         default:
            break;
      }

      // setLayoutParams requests a new layout; editing the margins on the params object alone
      // would not reposition the view.
      pawn.setLayoutParams(param);
   }

   /**
    * Puts a green pawn back in its yard square and restores its counter and code to their starting
    * values. The yard slots sit at columns 10.5 and 12.5, rows 1.5 and 3.5. cellSize * 3 / 2
    * truncates, so with cellSize 41 the half-cell offset is 61, not 61.5. Ids other than the four
    * green ones do nothing.
    */
   public void sendGreenHome(ImageView pawn) {
      switch (pawn.getId()) {

         case R.id.green1:

            // Width and height are written into the existing params object before it is read back
            // and reapplied, so size and margins take effect in one setLayoutParams call.
            this.greenPiece1.getLayoutParams().height = this.cellSize;
            this.greenPiece1.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenPawnParam = (RelativeLayout.LayoutParams) this.greenPiece1.getLayoutParams();
            greenPawnParam.leftMargin = cellSize * 9 + cellSize * 3 / 2;
            greenPawnParam.topMargin = this.boardTop + cellSize * 3 / 2;

            this.greenPiece1.setLayoutParams(greenPawnParam);
            this.greenPiece1Out = 0;
            this.firstTokenId = -5;
            break;

         case R.id.green2:

            this.greenPiece2.getLayoutParams().height = cellSize;
            this.greenPiece2.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenParam2 = (RelativeLayout.LayoutParams) this.greenPiece2.getLayoutParams();
            greenParam2.leftMargin = cellSize * 11 + cellSize * 3 / 2;
            greenParam2.topMargin = this.boardTop + cellSize * 3 / 2;

            this.greenPiece2.setLayoutParams(greenParam2);
            this.bestMove = 0;
            this.greenCode2 = -6;
            break;

         case R.id.green3:

            this.greenPiece3.getLayoutParams().height = cellSize;
            this.greenPiece3.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenParam3 = (RelativeLayout.LayoutParams) this.greenPiece3.getLayoutParams();
            greenParam3.leftMargin = cellSize * 9 + cellSize * 3 / 2;
            greenParam3.topMargin = cellSize * 2 + this.boardTop + cellSize * 3 / 2;

            this.greenPiece3.setLayoutParams(greenParam3);
            this.greenPawnSteps3 = 0;
            this.greenCode3 = -7;
            break;

         case R.id.green4:
            this.greenPiece4.getLayoutParams().height = cellSize;
            this.greenPiece4.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams greenParam4 = (RelativeLayout.LayoutParams) this.greenPiece4.getLayoutParams();
            greenParam4.leftMargin = cellSize * 11 + cellSize * 3 / 2;
            greenParam4.topMargin = cellSize * 2 + this.boardTop + cellSize * 3 / 2;

            this.greenPiece4.setLayoutParams(greenParam4);
            this.flashCount = 0;
            this.fourthTokenId = -8;
            break;
         default:
            break;
      }
   }

   /**
    * Runs the colour's resolver only when steps1 equals one of that colour's four codes. A match
    * with any of the four triggers it, whichever pawn of that colour was tapped. Pawn ids are
    * distinct, so at most one block applies.
    */
   public void onPawnTapped(ImageView gamePawn, int steps1) {
      int pawnId1 = gamePawn.getId();

      if (pawnId1 == R.id.red1 || pawnId1 == R.id.red2 || pawnId1 == R.id.red3 || pawnId1 == R.id.red4) {
         if (steps1 == this.redCode1 || steps1 == this.blueHomeIndex || steps1 == this.greenHomeIndex || steps1 == this.redCode4) {
            this.resolvePieceStacks(steps1);
         }
      }
      if (pawnId1 == R.id.green1 || pawnId1 == R.id.green2 || pawnId1 == R.id.green3 || pawnId1 == R.id.green4) {
         if (steps1 == this.firstTokenId || steps1 == this.greenCode2 || steps1 == this.greenCode3 || steps1 == this.fourthTokenId) {
            this.settleTokens(steps1);
         }
      }
      if (pawnId1 == R.id.blue1 || pawnId1 == R.id.blue2 || pawnId1 == R.id.blue3 || pawnId1 == R.id.blue4) {
         if (steps1 == this.bluStart1 || steps1 == this.bluStart2 || steps1 == this.bluStart3 || steps1 == this.bluStart4) {
            this.resolveCollisions(steps1);
         }
      }
      if (pawnId1 == R.id.yellow1 || pawnId1 == R.id.yellow2 || pawnId1 == R.id.yellow3 || pawnId1 == R.id.yellow4) {
         if (steps1 == this.startIndex9 || steps1 == this.startIndex10 || steps1 == this.startIndex11 || steps1 == this.startIndex12) {
            this.stackTokens(steps1);
         }
      }
   }

   /**
    * All sixteen pawns and sixteen animators must already be assigned, or this throws a
    * NullPointerException. end() jumps each running animation to its final value rather than
    * leaving it mid-way as cancel() would.
    */
   public void disableAllPawns() {
      redPiece1.setClickable(false);
      redPiece2.setClickable(false);
      redPiece3.setClickable(false);
      redPiece4.setClickable(false);
      greenPiece1.setClickable(false);
      greenPiece2.setClickable(false);
      greenPiece3.setClickable(false);
      greenPiece4.setClickable(false);
      bluePiece1.setClickable(false);
      bluePiece2.setClickable(false);
      bluePiece3.setClickable(false);
      bluePiece4.setClickable(false);
      yellowPiece1.setClickable(false);
      yellowPiece2.setClickable(false);
      yellowPiece3.setClickable(false);
      yellowPiece4.setClickable(false);
      pieceAnimator1.end();
      pieceAnimator2.end();
      pieceAnimator3.end();
      pieceAnimator4.end();
      pieceAnimator5.end();
      pieceAnimator6.end();
      pieceAnimator7.end();
      pieceAnimator8.end();
      pieceAnimator9.end();
      pieceAnimator10.end();
      pieceAnimator11.end();
      pieceAnimator12.end();
      pieceAnimator13.end();
      pieceAnimator14.end();
      pieceAnimator15.end();
      pieceAnimator16.end();
   }

   /**
    * Blue yard slots sit at columns 10.5 and 12.5, rows 10.5 and 12.5. blue4 zeroes bluOut1, while
    * the other three zero bluePawnSteps1 to bluePawnSteps3, and each restores its code from -9 to
    * -12.
    */
   public void sendBlueHome(ImageView pawnBlue) {
      switch (pawnBlue.getId()) {

         case R.id.blue1:
            this.bluePiece1.getLayoutParams().height = cellSize;
            this.bluePiece1.getLayoutParams().width = cellSize;
            RelativeLayout.LayoutParams blueParamsP1 = (RelativeLayout.LayoutParams) this.bluePiece1.getLayoutParams();
            blueParamsP1.leftMargin = (cellSize * 9) + (cellSize * 3 / 2);
            blueParamsP1.topMargin = (cellSize * 9) + boardTop + (cellSize * 3 / 2);

            this.bluePiece1.setLayoutParams(blueParamsP1);
            this.bluePawnSteps1 = 0;
            this.bluStart1 = -9;
            break;

         case R.id.blue2:
            this.bluePiece2.getLayoutParams().height = cellSize;
            this.bluePiece2.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams blueParamsP2 = (RelativeLayout.LayoutParams) this.bluePiece2.getLayoutParams();
            blueParamsP2.leftMargin = (cellSize * 11) + (cellSize * 3 / 2);
            blueParamsP2.topMargin = (cellSize * 9) + boardTop + (cellSize * 3 / 2);

            this.bluePiece2.setLayoutParams(blueParamsP2);
            this.bluePawnSteps2 = 0;
            this.bluStart2 = -10;
            break;

         case R.id.blue3:
            this.bluePiece3.getLayoutParams().height = cellSize;
            this.bluePiece3.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams blueParamsP3 = (RelativeLayout.LayoutParams) this.bluePiece3.getLayoutParams();
            blueParamsP3.leftMargin = (cellSize * 9) + (cellSize * 3 / 2);
            blueParamsP3.topMargin = (cellSize * 11) + boardTop + (cellSize * 3 / 2);

            this.bluePiece3.setLayoutParams(blueParamsP3);
            this.bluePawnSteps3 = 0;
            this.bluStart3 = -11;
            break;

         case R.id.blue4:
            this.bluePiece4.getLayoutParams().height = cellSize;
            this.bluePiece4.getLayoutParams().width = cellSize;
            RelativeLayout.LayoutParams blueParamsP4 = (RelativeLayout.LayoutParams) this.bluePiece4.getLayoutParams();
            blueParamsP4.leftMargin = (cellSize * 11) + (cellSize * 3 / 2);
            blueParamsP4.topMargin = (cellSize * 11) + boardTop + (cellSize * 3 / 2);

            this.bluePiece4.setLayoutParams(blueParamsP4);
            this.bluOut1 = 0;
            this.bluStart4 = -12;
            break;
         default:
            break;
      }
   }

   /**
    * Returns true only when the pawn's colour condition holds; ids of no colour give false. Green,
    * blue and yellow counts are reduced once by 52 when above 52, red counts are not, and red is
    * ready only above 51. For example, a green pawn with steps2 65 becomes 13 and is ready if its
    * leftMargin is at most 7 cells.
    */
   public boolean canMove(int steps2, ImageView gamePawn2) {
      boolean isReady = false;
      // The cast requires the pawn's parent to be a RelativeLayout; any other parent throws a
      // ClassCastException.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gamePawn2.getLayoutParams();
      int pawnId2 = gamePawn2.getId();

      steps2 = (pawnId2 == R.id.green1 || pawnId2 == R.id.green2 ||
         pawnId2 == R.id.green3 || pawnId2 == R.id.green4 ||
         pawnId2 == R.id.blue1 || pawnId2 == R.id.blue2 ||
         pawnId2 == R.id.blue3 || pawnId2 == R.id.blue4 ||
         pawnId2 == R.id.yellow1 || pawnId2 == R.id.yellow2 ||
         pawnId2 == R.id.yellow3 || pawnId2 == R.id.yellow4)
         && steps2 > 52 ? steps2 - 52 : steps2;

      if (pawnId2 == R.id.red1 || pawnId2 == R.id.red2 || pawnId2 == R.id.red3 || pawnId2 == R.id.red4) {
         isReady = steps2 > 51;
      }
      if (pawnId2 == R.id.green1 || pawnId2 == R.id.green2 || pawnId2 == R.id.green3 || pawnId2 == R.id.green4) {
         // Both the margin test and the range 13 to 23 must hold. The margin is read from the
         // current layout, so the pawn's on-screen position at call time decides the result.
         isReady = params.leftMargin <= (cellSize * 7) && steps2 > 12 && steps2 < 24;
      }
      if (pawnId2 == R.id.blue1 || pawnId2 == R.id.blue2 || pawnId2 == R.id.blue3 || pawnId2 == R.id.blue4) {
         isReady = params.topMargin <= (boardTop + cellSize * 7) && steps2 > 25;
      }
      if (pawnId2 == R.id.yellow1 || pawnId2 == R.id.yellow2 || pawnId2 == R.id.yellow3 || pawnId2 == R.id.yellow4) {
         isReady = params.leftMargin >= (cellSize * 7) && steps2 > 38;
      }
      return isReady;
   }

   /**
    * currentPlayer is updated before placeCursor is called, so any read of it there gets the new
    * value.
    */
   public void advancePlayer() {
      this.currentPlayer = adShowCount;
      placeCursor();
   }

   /**
    * Yellow yard slots sit at columns 1.5 and 3.5, rows 10.5 and 12.5. Each pawn zeroes a
    * different field (waitTicks, tileLimit, dialogCount, clickCount) and restores its code from
    * -13 to -16.
    */
   public void sendYellowHome(ImageView pawn) {
      switch (pawn.getId()) {

         case R.id.yellow1:
            this.yellowPiece1.getLayoutParams().height = this.cellSize;
            this.yellowPiece1.getLayoutParams().width = this.cellSize;

            RelativeLayout.LayoutParams yellowParam1 = (RelativeLayout.LayoutParams) this.yellowPiece1.getLayoutParams();
            yellowParam1.leftMargin = (cellSize * 3 / 2);
            yellowParam1.topMargin = cellSize * 9 + this.boardTop + (cellSize * 3 / 2);

            this.yellowPiece1.setLayoutParams(yellowParam1);
            this.waitTicks = 0;
            this.startIndex9 = -13;
            break;

         case R.id.yellow2:

            this.yellowPiece2.getLayoutParams().height = cellSize;
            this.yellowPiece2.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams yellowParam2 = (RelativeLayout.LayoutParams) this.yellowPiece2.getLayoutParams();
            yellowParam2.leftMargin = cellSize * 2 + (cellSize * 3 / 2);
            yellowParam2.topMargin = (cellSize * 9) + (boardTop) + (cellSize * 3 / 2);

            this.yellowPiece2.setLayoutParams(yellowParam2);
            this.tileLimit = 0;
            this.startIndex10 = -14;
            break;

         case R.id.yellow3:

            this.yellowPiece3.getLayoutParams().height = cellSize;
            this.yellowPiece3.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams yellowParam3 = (RelativeLayout.LayoutParams) this.yellowPiece3.getLayoutParams();
            yellowParam3.leftMargin = (cellSize * 3 / 2);
            yellowParam3.topMargin = (cellSize * 11) + (boardTop) + (cellSize * 3 / 2);

            this.yellowPiece3.setLayoutParams(yellowParam3);
            this.dialogCount = 0;
            this.startIndex11 = -15;
            break;

         case R.id.yellow4:

            this.yellowPiece4.getLayoutParams().height = cellSize;
            this.yellowPiece4.getLayoutParams().width = cellSize;

            RelativeLayout.LayoutParams yellowParam4 = (RelativeLayout.LayoutParams) this.yellowPiece4.getLayoutParams();
            yellowParam4.leftMargin = (cellSize * 2 + (cellSize * 3 / 2));
            yellowParam4.topMargin = (cellSize * 11) + (boardTop) + (cellSize * 3 / 2);

            this.yellowPiece4.setLayoutParams(yellowParam4);
            this.clickCount = 0;
            this.startIndex12 = -16;
            break;
         default:
            break;
      }
   }

   public int rollDice() {
      // nextInt(6) gives 0 to 5, so the result is always 1 to 6. It is stored in diceValue as well
      // as returned.
      this.diceValue = (new Random()).nextInt(6) + 1;
      return this.diceValue;
   }

   @Override
   public void onBackPressed() {
      // TextUtils.isEmpty is true for both null and "", so either value takes the double-press
      // path.
      if (!TextUtils.isEmpty(this.bannerTag)) {
         this.showExitDialog();
      } else {
         // On a second press within 2 seconds of the first, the activity's default back handling
         // runs and then interstitialAd is used, so interstitialAd must be non-null here.
         if (this.backPressedOnce) {
            super.onBackPressed();
            if (this.interstitialAd.b()) {
               this.interstitialAd.c();
            }
            return;
         }

         // The first press only arms the flag. The posted runnable clears it after 2000 ms, so
         // presses further apart each show the toast again.
         this.backPressedOnce = true;
         Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               backPressedOnce = false;
            }
         }, 2000L);
      }
   }
}
