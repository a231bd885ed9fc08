package com.melsatec.queen.activity.gactivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsatec.queen.R;
import com.melsatec.queen.sound.SoundManager;
import com.melsatec.queen.widget.CanvasBoardDraw;

public class MelsaTecActivity  extends Activity implements View.OnClickListener{

	/**
	 * Size of one board cell in pixels. Cell positions are whole multiples of it.
	 */
	public int cellSize;

	/**
	 * Top pixel offset of the board. It is added to vertical positions only, and horizontal ones
	 * start at 0.
	 */
	public int boardTop;

	public CanvasBoardDraw boardDraw;
	
	
	// Pawn Motion Flags:

	private boolean moveFlag1, blue3Flag, blue4Flag, moveFlag4, moveFlag5, moveFlag6, moveFlag7;

	/**
	 * Maps a pawn's view id to its flag. An id not listed returns false. This mapping must stay
	 * the same as the one in markPawnFlag, which matches views by reference instead of by id.
	 */
	private boolean isPawnFlagged(ImageView sele2)		//chk flag
	{
		boolean fl = false;

		switch (sele2.getId())
		{
		case R.id.red1: 

			fl = animFlag1;
			break;

		case R.id.red2: 

			fl = animFlag2;
			break;

		case R.id.red3 : 

			fl = animFlag3;
			break;

		case R.id.red4 : 

			fl = animFlag4;
			break;

		case R.id.green1 : 

			fl = animFlag5;
			break;


		case R.id.green2 : 

			fl = animFlag6;
			break;

		case R.id.green3 : 

			fl = animFlag7;
			break;


		case R.id.green4 : 

			fl = animFlag8;
			break;

		case R.id.blue1 : 

			fl = animFlag9;
			break;

		case R.id.blue2 : 

			fl = moveFlag1;
			break;

		case R.id.blue3 : 

			fl = blue3Flag;
			break;

		case R.id.blue4 : 

			fl = blue4Flag;
			break;

		case R.id.yellow1 : 

			fl = moveFlag4;
			break;


		case R.id.yellow2 : 

			fl = moveFlag5;
			break;

		case R.id.yellow3 : 

			fl = moveFlag6;
			break;

		case R.id.yellow4 : 

			fl = moveFlag7;
			break;
		}

		return fl;
	}
	
	// Pawn Coordinates:

	public ImageView centerImage;

	public ImageView redPiece1, redPiece2, redPiece3, redPiece4, 
	greenPiece1, greenPiece2, greenPiece3, greenPiece4,
	bluePiece1, bluePiece2, bluePiece3, bluePiece4,
	yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;

	// Pawn Starting Location Numbers:
	public int bluStart1 = -9, bluStart2 = -10, bluStart3 = -11, bluStart4 = -12;
	
	
	
	//CENTER ANIMATION

	private void bounceCenterImage()
	{

		ObjectAnimator centerAnim = ObjectAnimator.ofFloat(centerImage,"scaleX",1.0f, 0.6f);
		ObjectAnimator centerAnim2 = ObjectAnimator.ofFloat(centerImage,"scaleY",1.0f, 0.6f);

		centerAnim.setDuration(1000);
		// A repeat count of 2 plays the bounce three times, 3 s in total. Each repeat snaps back
		// to 1.0, and the image stays at 0.6 scale when the animation ends.
		centerAnim.setRepeatCount(2);

		centerAnim.setInterpolator(new BounceInterpolator());

		centerAnim2.setDuration(1000);
		centerAnim2.setRepeatCount(2);

		centerAnim2.setInterpolator(new BounceInterpolator());

		AnimatorSet centerAnimSet = new AnimatorSet();

		centerAnimSet.playTogether(centerAnim, centerAnim2);

		centerAnimSet.start();
	}	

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

	public ImageView cursorView;

	private AnimatorSet blinkAnimator;


	
	
	/*
	 *    PIECES STACK
	 */
	
	private void resolveCollisions (final int position)
	{
		// Blue pieces standing on this position
		if (position == bluStart1)
			resizeIfOnSpot(bluePiece1, bluStart1);
		if (position == bluStart2)
			resizeIfOnSpot(bluePiece2, bluStart2);
		if (position == bluStart3)
			resizeIfOnSpot(bluePiece3, bluStart3);
		if (position == bluStart4)
			resizeIfOnSpot(bluePiece4, bluStart4);
		
		
		// A Handler built with no arguments binds to the calling thread's Looper, so this method
		// has to run on a thread that has one, normally the UI thread. The blue starts are read
		// when the runnable fires, 20 ms later, not now; only position is fixed at call time.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {

				// Only one grouping of three or four runs, because these branches are chained with
				// else-if. The pair checks below are separate ifs, so more than one pair layout
				// can run in the same pass.
				if (position == bluStart1 && position == bluStart2 && position == bluStart3 && position == bluStart4
					&& !canMove (bluStart1, bluePiece1) && !canMove (bluStart2, bluePiece2) && !canMove (bluStart3, bluePiece3) && !canMove (bluStart4, bluePiece4))
			
				{
					layoutFourPieces(bluePiece1, bluePiece2, bluePiece3, bluePiece4, bluStart1);
				}

			// Three blue Paws
				else if (position == bluStart1 && position == bluStart2 && position == bluStart3 
					&& !canMove (bluStart1, bluePiece1) && !canMove (bluStart2, bluePiece2) && !canMove (bluStart3, bluePiece3) 
					)
				{
					layoutThreePieces(bluePiece1, bluePiece2, bluePiece3,bluStart1);
					resizeIfOnSpot(bluePiece4, bluStart4);
				}						
				else if (position == bluStart1 && position == bluStart2 && position == bluStart4 
						&& !canMove (bluStart1, bluePiece1) && !canMove (bluStart2, bluePiece2) && !canMove (bluStart4, bluePiece4) 
						)
				{
					layoutThreePieces(bluePiece1, bluePiece2, bluePiece4, bluStart1);
					resizeIfOnSpot(bluePiece3, bluStart3);
				}			
				else if (position == bluStart1 && position == bluStart3 && position == bluStart4 
						&& !canMove (bluStart1, bluePiece1) && !canMove (bluStart3, bluePiece3) && !canMove (bluStart4, bluePiece4) 
						)
				{
					layoutThreePieces(bluePiece1, bluePiece3, bluePiece4, bluStart1);
					resizeIfOnSpot(bluePiece2, bluStart2);
				}							
				else if (position == bluStart2 && position == bluStart3 && position == bluStart4 
							&& !canMove (bluStart2, bluePiece2) && !canMove (bluStart3, bluePiece3) && !canMove (bluStart4, bluePiece4) 
							)
					{
						layoutThreePieces(bluePiece2, bluePiece3, bluePiece4, bluStart2);
						resizeIfOnSpot(bluePiece1, bluStart1);
					}		
	
				// Two blue Paws
				else
				{
					if (position == bluStart1 && position == bluStart2 
						&& !canMove (bluStart1, bluePiece1) && !canMove (bluStart2, bluePiece2))
					{
					
						stackTwoPieces(bluePiece1, bluePiece2);	
						// The other two pawns are resized only when they stand on different cells.
						// If they share a cell, the pair check for them further down lays them out
						// instead.
						if (bluStart3 != bluStart4)
						{
						resizeIfOnSpot(bluePiece3, bluStart3);
						resizeIfOnSpot(bluePiece4, bluStart4);
						}
					}

					
					
					
					if (position == bluStart1 && position == bluStart3 
					&& !canMove (bluStart1, bluePiece1) && !canMove (bluStart3, bluePiece3))
			{
				stackTwoPieces(bluePiece1, bluePiece3);	
				if (bluStart2 != bluStart4)
				{
				resizeIfOnSpot(bluePiece2, bluStart2);
				resizeIfOnSpot(bluePiece4, bluStart4);
				}
			}				
					
					if (position == bluStart1 && position == bluStart4 
							&& !canMove (bluStart1, bluePiece1) && !canMove (bluStart4, bluePiece4))
					{
						stackTwoPieces(bluePiece1, bluePiece4);	
						if (bluStart2 != bluStart3)
						{
						resizeIfOnSpot(bluePiece2, bluStart2);
						resizeIfOnSpot(bluePiece3, bluStart3);
						}
					}
					if (position == bluStart2 && position == bluStart3 
							&& !canMove (bluStart2, bluePiece2) && !canMove (bluStart3, bluePiece3))
					{
						stackTwoPieces(bluePiece2, bluePiece3);	
						if (bluStart1 != bluStart4)
						{
						resizeIfOnSpot(bluePiece1, bluStart1);
						resizeIfOnSpot(bluePiece4, bluStart4);
						}
					}
					if (position == bluStart2 && position == bluStart4 
							&& !canMove (bluStart2, bluePiece2) && !canMove (bluStart4, bluePiece4))
					{
						stackTwoPieces(bluePiece2, bluePiece4);	
						if (bluStart1 != bluStart3)
						{
						resizeIfOnSpot(bluePiece1, bluStart1);
						resizeIfOnSpot(bluePiece3, bluStart3);
						}
					}
					if (position == bluStart3 && position == bluStart4 
							&& !canMove (bluStart3, bluePiece3) && !canMove (bluStart4, bluePiece4))
					{
						stackTwoPieces(bluePiece3, bluePiece4);	
						if (bluStart1 != bluStart2)
						{
						resizeIfOnSpot(bluePiece1, bluStart1);
						resizeIfOnSpot(bluePiece2, bluStart2);
						}
					}


				}

			}
		};
		handler.postDelayed(runnable, 20);

	}

	// Sets the flag of the given pawn
	private void markPawnFlag(ImageView sele2)  // set flag
	{		
		if (sele2 == redPiece1)
		{
			animFlag1 = true;
		}
		if (sele2 == redPiece2)
		{
			animFlag2 = true;
		}			
		if (sele2 == redPiece3)
		{
			animFlag3 = true;
		}
		if (sele2 == redPiece4)
		{
			animFlag4 = true;
		}

		if (sele2 == greenPiece1)
		{
			animFlag5 = true;
		}
		if (sele2 == greenPiece2)
		{
			animFlag6 = true;
		}			
		if (sele2 == greenPiece3)
		{
			animFlag7 = true;
		}
		if (sele2 == greenPiece4)
		{
			animFlag8 = true;
		}

		if (sele2 == bluePiece1)
		{
			animFlag9 = true;
		}
		if (sele2 == bluePiece2)
		{
			moveFlag1 = true;
		}			
		if (sele2 == bluePiece3)
		{
			blue3Flag = true;
		}
		if (sele2 == bluePiece4)
		{
			blue4Flag = true;
		}

		if (sele2 == yellowPiece1)
		{
			moveFlag4 = true;
		}
		if (sele2 == yellowPiece2)
		{
			moveFlag5 = true;
		}			
		if (sele2 == yellowPiece3)
		{
			moveFlag6 = true;
		}
		if (sele2 == yellowPiece4)
		{
			moveFlag7 = true;
		}

	}

	// Pawn Flags:
	private boolean animFlag1, animFlag2, animFlag3, animFlag4, animFlag5, animFlag6, animFlag7, animFlag8, animFlag9;

	
	/*
	 * Moves the pawn to the start cell of its colour, then advances it.
	 */

	private void movePawnToCell(final ImageView sele, final int fourth)
	{

		final RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) sele.getLayoutParams();

		int leftMarg = 0, topMarg = 0;	int colorNumber = 0;

		colorNumber = colorIndexOf(sele);

		// A colour index outside 1 to 4 leaves both margins at 0, so the pawn goes to the layout's
		// top-left corner, without the boardTop offset. Example: cellSize 40 and boardTop 100 give
		// colour 1 left 40 and top 100 + 6*40 = 340.
		if (colorNumber == 1)
		{
			leftMarg = cellSize; topMarg = boardTop + (cellSize*6);	
		}	
		else if (colorNumber == 2)
		{
			leftMarg = cellSize*8; topMarg = boardTop + (cellSize*1);	
		}
		else if (colorNumber == 3)
		{
			leftMarg = cellSize*13; topMarg = boardTop + (cellSize*8);
		}
		else if (colorNumber == 4) {

			leftMarg = cellSize * 6;
			topMarg = boardTop + (cellSize * 13);

		}

		params.leftMargin = (int)leftMarg;
		params.topMargin = (int)topMarg;		

		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(sele, "scaleX", 1.3f); 	
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(sele, "scaleY", 1.3f);

		AnimatorSet scaleAnim = new AnimatorSet(); 

		scaleAnim.setInterpolator(new AccelerateInterpolator()); 
		scaleAnim.setDuration(200);

		scaleAnim.addListener(new AnimatorListenerAdapter() {

			@Override

			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);

				ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(sele, "scaleX", 1.0f);

				ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(sele, "scaleY", 1.0f);

 				AnimatorSet scaleAnim2 = new AnimatorSet();

				scaleAnim2.setInterpolator(new DecelerateInterpolator()); 
				scaleAnim2.setDuration(200);

				scaleAnim2.playTogether(scaleXAnim2, scaleYAnim2);

				scaleAnim2.addListener(new AnimatorListenerAdapter() {

					@Override

					public void onAnimationEnd(Animator animation) {

						super.onAnimationEnd(animation);

						SoundManager.soundPlayer.play(4+1, 1); //animate sound

						// The new margins are applied only after the scale pulse ends, 200 + 200
						// ms. That is about when the 400 ms slide below finishes, and advancePiece
						// runs only after that.
						sele.setLayoutParams(params);

						advancePiece(sele, fourth);
					}
				});
				scaleAnim2.start();
			}});
		scaleAnim.playTogether(scaleXAnim, scaleYAnim); 
		scaleAnim.start();

		ObjectAnimator xAnim = ObjectAnimator.ofFloat(sele,"X",leftMarg); 
		ObjectAnimator yAnim = ObjectAnimator.ofFloat(sele,"Y",topMarg); 

		AnimatorSet animSet = new AnimatorSet();

		animSet.playTogether(xAnim, yAnim);

		animSet.setInterpolator(new AccelerateDecelerateInterpolator());

		animSet.setDuration(400);

		animSet.start(); 
	}



	// Builds the rotation animators of all 16 pawns and the cursor pulse

	private void startAnimations()
	{

		 //R

		 pieceAnimator1 = ObjectAnimator.ofFloat(redPiece1,"rotation", 0, 360*5);
		 // 360*5 is a whole number of turns, so restarting from 0 shows no jump. The linear
		 // interpolator keeps the speed even across repeats, at 1800 degrees per 7 s, about 257
		 // degrees per second.
		 pieceAnimator1.setDuration(7000); 
		 pieceAnimator1.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator1.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator2 = ObjectAnimator.ofFloat(redPiece2,"rotation", 0, 360*5); 
		 pieceAnimator2.setDuration(7000); 
		 pieceAnimator2.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator2.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator3 = ObjectAnimator.ofFloat(redPiece3,"rotation", 0, 360*5);
		 pieceAnimator3.setDuration(7000); 
		 pieceAnimator3.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator3.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator4 = ObjectAnimator.ofFloat(redPiece4,"rotation", 0, 360*5);
		 pieceAnimator4.setDuration(7000); 
		 pieceAnimator4.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator4.setInterpolator(new LinearInterpolator()); 


		 // G

		 pieceAnimator5 = ObjectAnimator.ofFloat(greenPiece1,"rotation", 0, 360*5); 
		 pieceAnimator5.setDuration(7000); 
		 pieceAnimator5.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator5.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator6 = ObjectAnimator.ofFloat(greenPiece2,"rotation", 0, 360*5); 
		 pieceAnimator6.setDuration(7000); 
		 pieceAnimator6.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator6.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator7 = ObjectAnimator.ofFloat(greenPiece3,"rotation", 0, 360*5);
		 pieceAnimator7.setDuration(7000); 
		 pieceAnimator7.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator7.setInterpolator(new LinearInterpolator());

		 pieceAnimator8 = ObjectAnimator.ofFloat(greenPiece4,"rotation", 0, 360*5);
		 pieceAnimator8.setDuration(7000); 
		 pieceAnimator8.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator8.setInterpolator(new LinearInterpolator()); 


		 // B

		 pieceAnimator9 = ObjectAnimator.ofFloat(bluePiece1,"rotation", 0, 360*5);
		 pieceAnimator9.setDuration(7000); 
		 pieceAnimator9.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator9.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator10 = ObjectAnimator.ofFloat(bluePiece2,"rotation", 0, 360*5); 
		 pieceAnimator10.setDuration(7000); 
		 pieceAnimator10.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator10.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator11 = ObjectAnimator.ofFloat(bluePiece3,"rotation", 0, 360*5); 
		 pieceAnimator11.setDuration(7000); 
		 pieceAnimator11.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator11.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator12 = ObjectAnimator.ofFloat(bluePiece4,"rotation", 0, 360*5); 
		 pieceAnimator12.setDuration(7000); 
		 pieceAnimator12.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator12.setInterpolator(new LinearInterpolator()); 


		 // Y

		 pieceAnimator13 = ObjectAnimator.ofFloat(yellowPiece1,"rotation", 0, 360*5);
		 pieceAnimator13.setDuration(7000); 
		 pieceAnimator13.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator13.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator14 = ObjectAnimator.ofFloat(yellowPiece2,"rotation", 0, 360*5); 
		 pieceAnimator14.setDuration(7000); 
		 pieceAnimator14.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator14.setInterpolator(new LinearInterpolator());

		 pieceAnimator15 = ObjectAnimator.ofFloat(yellowPiece3,"rotation", 0, 360*5); 
		 pieceAnimator15.setDuration(7000); 
		 pieceAnimator15.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator15.setInterpolator(new LinearInterpolator()); 


		 pieceAnimator16 = ObjectAnimator.ofFloat(yellowPiece4,"rotation", 0, 360*5);
		 pieceAnimator16.setDuration(7000); 
		 pieceAnimator16.setRepeatCount(ValueAnimator.INFINITE); 
		 pieceAnimator16.setInterpolator(new LinearInterpolator());

		 //BLINK

		 AnimatorSet blinkOut, blinkOut1, blinkOut2, blinkOut3, blinkOut4;


		 ObjectAnimator scaleXAnimb = ObjectAnimator.ofFloat(cursorView, "scaleX", 1.0f, 0.95f);
		 ObjectAnimator scaleYAnimb = ObjectAnimator.ofFloat(cursorView, "scaleY", 1.0f, 0.95f);

		 blinkOut = new AnimatorSet();

		 blinkOut.playTogether(scaleXAnimb, scaleYAnimb);

		 blinkOut.setDuration(300);

		 ObjectAnimator scaleXAnimb2 = ObjectAnimator.ofFloat(cursorView, "scaleX", 0.95f, 0.75f);

		 ObjectAnimator scaleYAnimb2 = ObjectAnimator.ofFloat(cursorView, "scaleY", 0.95f, 0.75f);

		 blinkOut1 = new AnimatorSet();

		 blinkOut1.playTogether(scaleXAnimb2, scaleYAnimb2);

		 blinkOut1.setDuration(150);

		 ObjectAnimator scaleXAnimb3 = ObjectAnimator.ofFloat(cursorView, "scaleX", 0.75f, 0.9f);

		 ObjectAnimator scaleYAnimb3 = ObjectAnimator.ofFloat(cursorView, "scaleY", 0.75f, 0.9f);

		 blinkOut2 = new AnimatorSet();

		 blinkOut2.playTogether(scaleXAnimb3, scaleYAnimb3);

		 blinkOut2.setDuration(600);

		 ObjectAnimator scaleXAnimb4 = ObjectAnimator.ofFloat(cursorView, "scaleX", 0.9f, 0.65f);
		 ObjectAnimator scaleYAnimb4 = ObjectAnimator.ofFloat(cursorView, "scaleY", 0.9f, 0.65f);

		 blinkOut3 = new AnimatorSet();

		 blinkOut3.playTogether(scaleXAnimb4, scaleYAnimb4);

		 blinkOut3.setDuration(150);

		 ObjectAnimator scaleXAnimb5 = ObjectAnimator.ofFloat(cursorView, "scaleX", 0.65f, 1.0f);

		 ObjectAnimator scaleYAnimb5 = ObjectAnimator.ofFloat(cursorView, "scaleY", 0.65f, 1.0f);

		 blinkOut4 = new AnimatorSet();

		 blinkOut4.playTogether(scaleXAnimb5, scaleYAnimb5);

		 blinkOut4.setDuration(700);

		 blinkAnimator = new AnimatorSet();

		 // Each step starts at the scale the previous one ended on, so there is no jump: 1.0,
		 // 0.95, 0.75, 0.9, 0.65, back to 1.0. One pulse lasts 300+150+600+150+700 = 1900 ms.
		 blinkAnimator.playSequentially(blinkOut, blinkOut1, blinkOut2, blinkOut3, blinkOut4);


		 // Cancelling a running AnimatorSet also fires onAnimationEnd, so this eases the cursor
		 // back to full size over 250 ms even if the pulse is stopped halfway.
		 blinkAnimator.addListener(new AnimatorListenerAdapter() {

			 @Override

			 public void onAnimationEnd(Animator animation) {
				 super.onAnimationEnd(animation);

				 ObjectAnimator scaleXAnimb7 = ObjectAnimator.ofFloat(cursorView, "scaleX", 1.0f);


				 ObjectAnimator scaleYAnimb7 = ObjectAnimator.ofFloat(cursorView, "scaleY", 1.0f);

				 AnimatorSet blinkOut7 = new AnimatorSet();

				 blinkOut7.playTogether(scaleXAnimb7, scaleYAnimb7);

				 blinkOut7.setDuration(250);

				 blinkOut7.start();
			 }
		 });
	}

}
