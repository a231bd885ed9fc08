package com.melsatec.queen.activity.gactivity;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.h;
import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.sound.SoundManager;
import com.melsatec.queen.widget.CanvasBoardDraw;

public class MelsaTecActivity extends Activity implements View.OnClickListener
{

	private void showWinnerDialog(int rankOrder)
	{
		// A dialog is not shown for an activity that is finishing, since its window is going away.
		if (!isFinishing())
		{
			final Dialog winnerDialog = new Dialog(MelsaTecActivity.this);
			winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int contentWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
			winnerDialog.setContentView(R.layout.dialog_game_finish);
			TextView tvHeader = (TextView) winnerDialog.findViewById(R.id.tv_dialog_header_winner);
			TextView tvMessage = (TextView) winnerDialog.findViewById(R.id.tv_dialog_message_winner);
			TextView tvRank = (TextView) winnerDialog.findViewById(R.id.tv_dialog_rank);
			final ImageView ivWinner = (ImageView) winnerDialog.findViewById(R.id.iv_dialog_winner);
			final Button btnOk = (Button) winnerDialog.findViewById(R.id.btn_dialog_winner_ok);
			final TextView tvCoinBalance = (TextView) winnerDialog.findViewById(R.id.tv_dialog_coin_balance);


			// A win lowers the stored rank value by 50; a loss raises it by 75 and names
			// bannerText as the winner.
			if (bannerIndex == rankOrder)
			{
				tvHeader.setText("Congratulation " + GamePrefs.getStoredString());
				GamePrefs.setStoredInt4(GamePrefs.getStoredInt4() - 50);
				tvRank.setText("Your #Rank " + GamePrefs.getStoredInt4());

			}
			else
			{
				tvHeader.setText("Opps!!! " + GamePrefs.getStoredString());
				tvMessage.setText(bannerText + " Won the Game");
				GamePrefs.setStoredInt4(GamePrefs.getStoredInt4() + 75);
				tvRank.setText("Your #Rank " + GamePrefs.getStoredInt4());
			}
			// rankOrder outside 1 to 4 leaves the layout's default image.
			switch (rankOrder)
			{
				case 1:
					ivWinner.setImageResource(R.drawable.circle1);
					break;
				case 2:
					ivWinner.setImageResource(R.drawable.circle2);
					break;
				case 3:
					ivWinner.setImageResource(R.drawable.circle3);
					break;
				case 4:
					ivWinner.setImageResource(R.drawable.circle4);
					break;
			}


			btnOk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					winnerDialog.dismiss();

                    if (interstitialAd.b()) {
                        interstitialAd.c();
                    }

					finish();
				}
			});
			// The dialog cannot be cancelled, so the only way out is the OK button, which always
			// ends with finish().
			winnerDialog.setCancelable(false);
			winnerDialog.show();
			// The size is set after show() so the 90% width is used; a 1080 px screen gives 972
			// px.
			winnerDialog.getWindow().setLayout(contentWidth, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}


	private boolean green1Selected,green2Selected,green3Selected,green4Selected,blue1Selected,blue2Selected,blue3Selected,blue4Selected;
	private boolean yellow1Selected,yellow2Selected,yellow3Selected,yellow4Selected;

	/**
	 * blockedSquares must be assigned before this runs, because arrayContains reads its length.
	 * When chooseClickablePiece finds nothing, l1 is returned unchanged.
	 */
	public ImageView chooseMoveTarget(int player,int moveFlag1,int moveFlag2,int moveFlag3,int moveFlag4,int count1,int count2,int count3,int count4,ImageView l1,ImageView l2,ImageView l3,ImageView l4)
	{
		if ((moveFlag1 != 0 && moveFlag2 != 0 && moveFlag3 != 0 && moveFlag4 != 0)
				|| (!arrayContains(blockedSquares, diceValue)))
		{
			l1 = choosePieceAmongFour(moveFlag1,moveFlag2,moveFlag3,moveFlag4,count1,count2,count3,count4,l1,l2,l3,l4);
		}
		else
		{
			ImageView selected = chooseClickablePiece(moveFlag1,moveFlag2,moveFlag3,moveFlag4,l1,l2,l3,l4);
			if(selected==null)
			{
				return l1;
			}
			else
				return selected;

		}
		return l1;
	}

	/**
	 * Order of preference: a piece that can land, then one that can move by the dice, then one
	 * whose landing square is in safeSquares, then the one further along. l1 is kept unless it
	 * fails a test that l2 passes. Equal board positions go to l2.
	 */
	public ImageView pickBestOfTwo(ImageView l1,ImageView l2,int pos1,int pos2,int flag1,int flag2)
	{
		if(!canLandOn(l1,pos1))
		{
			if(canLandOn(l2,pos2))
			{
				l1=l2;
			}
			else if(!canMoveBy(l1,pos1))
			{
				if(canMoveBy(l2,pos2))
				{
					l1=l2;
				}
				else if(!arrayContains(safeSquares, diceValue + pos1))
				{
					if(arrayContains(safeSquares, diceValue + pos2))
					{
						l1=l2;
					}
					else if(toBoardPosition(pos1) <= toBoardPosition(pos2))
					{
						l1=l2;
					}

				}
			}
		}
		return l1;
	}

	/**
	 * Same order of preference as pickBestOfTwo, tried on l2 before l3. When l1 is not ahead, the
	 * further of l2 and l3 wins, and a tie goes to l3.
	 */
	public ImageView pickBestOfThree(ImageView l1,ImageView l2,ImageView l3,int pos1,int pos2,int pos3,int flag1,int flag2,int flag3)
	{

		if(!canLandOn(l1,pos1))
		{
			if(canLandOn(l2,pos2))
			{
				l1=l2;
			}
			else if(canLandOn(l3,pos3))
			{
				l1=l3;
			}
			else if(!canMoveBy(l1,pos1))
			{
				if(canMoveBy(l2,pos2))
				{
					l1=l2;
				}
				else if(canMoveBy(l3,pos3))
				{
					l1=l3;
				}
				else if(!arrayContains(safeSquares, diceValue + pos1))
				{
					if(arrayContains(safeSquares, diceValue + pos2))
					{
						l1=l2;
					}
					else if(arrayContains(safeSquares,diceValue+pos3))
					{
						l1=l3;
					}else if(!canLandOn(l1,pos1) || flag1==0 )
					{
						if(canLandOn(l2,pos2) && flag2!=0)
						{
							l1=l2;
						}
						else if(canLandOn(l3,pos3) && flag3!=0)
						{
							l1=l3;
						}
						else if(toBoardPosition(pos1) <= toBoardPosition(pos2) || toBoardPosition(pos1) <= toBoardPosition(pos3))
						{
							if(toBoardPosition(pos2) > toBoardPosition(pos3))
							{
								l1=l2;
							}
							else
							{
								l1=l3;
							}
						}
					}

				}
			}
		}
		return l1;
	}

    /**
     * In the last test l2 is chosen only if it is strictly ahead of both l3 and l4. Otherwise l3
     * must be strictly ahead of l4, so ties go to the later piece.
     */
    public ImageView pickBestOfFour(ImageView l1,ImageView l2,ImageView l3,ImageView l4,int pos1,int pos2,int pos3,int pos4)
    {
        if(!canLandOn(l1,pos1))
        {
            if(canLandOn(l2,pos2))
            {
                l1=l2;
            }
            else if(canLandOn(l3,pos3))
            {
                l1=l3;
            }
            else if(canLandOn(l4,pos4))
            {
                l1=l4;
            }
            else if(!canMoveBy(l1,pos1))
            {
                if(canMoveBy(l2,pos2))
                {
                    l1=l2;
                }
                else if(canMoveBy(l3,pos3))
                {
                    l1=l3;
                }else if(canMoveBy(l4,pos4))
                {
                    l1=l4;
                }
                else if(!arrayContains(safeSquares, diceValue + pos1))
                {
                    if(arrayContains(safeSquares, diceValue + pos2))
                    {
                        l1=l2;
                    }
                    else if(arrayContains(safeSquares, diceValue + pos3))
                    {
                        l1=l3;
                    }else if(arrayContains(safeSquares,diceValue+pos4))
                    {
                        l1=l4;
                    }
                    else if(toBoardPosition(pos1) <= toBoardPosition(pos2) || toBoardPosition(pos1) <= toBoardPosition(pos3) || toBoardPosition(pos1) <= toBoardPosition(pos4))
                    {
                        if(toBoardPosition(pos2) > toBoardPosition(pos3) && toBoardPosition(pos2) > toBoardPosition(pos4))
                        {
                            l1=l2;
                        }
                        else if(toBoardPosition(pos3) > toBoardPosition(pos4))
                        {
                            l1=l3;
                        }else
                        {
                            l1=l4;
                        }
                    }
                }
            }
        }
        return l1;
    }


	private String bannerText;
	private int bannerIndex;
	private h interstitialAd;
    public ImageView cursorView;
    public ImageView centerImage;
	public int blueHomeIndex = -2;
	public int greenHomeIndex = -3;
	public int lastTile;
	int boardIndex = 0;

	public int redCode1 = -1;
	public int redCode4 = -4;
	public int boardRow;
	public int redOut1 = 0;
	public int redPiece2Out;

	public int boardHeight=0;
	public int boardSize=0;
	public int boardTop,boardCenterX;
	public int cellSize,cellHalf;
	public CanvasBoardDraw boardView;
	public int cellMargin;
	public int diceValue;

	int[] blockedSquares;
	// squares checked against the landing square when choosing a piece to move
	int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};

	public ImageView redPiece1, redPiece2, redPiece3, redPiece4, greenPiece1, greenPiece2, greenPiece3, greenPiece4, bluePiece1, bluePiece2, bluePiece3, bluePiece4,
			yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;
	public ImageView red5Piece, red6Piece, red7Piece, red8Piece, green5Piece, green6Piece, green7Piece, green8Piece, blue5Piece, blue6Piece, blue7Piece, blue8Piece,
			finishPiece5, finishPiece6, finishPiece7, finishPiece8;

	/**
	 * The dice is 3 by 3 cells placed 6 cells in on a 15-cell grid, covering cells 6 to 8 in the
	 * middle of the board.
	 */
	public void layoutDiceAndHand()
	{
		cursorView.getLayoutParams().height = cellSize * 3;
		cursorView.getLayoutParams().width = cellSize * 3;
		RelativeLayout.LayoutParams diceParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
		diceParams.leftMargin = cellSize * 6;
		diceParams.topMargin = boardTop + cellSize * 6;
		cursorView.setLayoutParams(diceParams);

		centerImage.getLayoutParams().height = cellSize * 5;
		centerImage.getLayoutParams().width =  cellSize * 4;
		RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
		backgroundParams.leftMargin = cellSize * 6;
		backgroundParams.topMargin = boardTop + cellSize * 6;
		centerImage.setLayoutParams(backgroundParams);
	}

	/**
	 * Red piece ids set no flag here, and flags are only ever set to true.
	 */
	public void markPieceSelected(int piece)
	{
		if (piece == R.id.green1)
		{
			green1Selected=true;
		}
		if (piece == R.id.green2)
		{
			green2Selected=true;
		}
		if (piece == R.id.green3)
		{
			green3Selected=true;
		}
		if (piece == R.id.green4)
		{
			green4Selected=true;
		}
		if (piece == R.id.blue1)
		{
			blue1Selected=true;
		}
		if (piece == R.id.blue2)
		{
			blue2Selected=true;
		}
		if (piece == R.id.blue3)
		{
			blue3Selected=true;
		}
		if (piece == R.id.blue4)
		{
			blue4Selected=true;
		}
		if (piece == R.id.yellow1)
		{
			yellow1Selected=true;
		}
		if (piece == R.id.yellow2)
		{
			yellow2Selected=true;
		}
		if (piece == R.id.yellow3)
		{
			yellow3Selected=true;
		}
		if (piece == R.id.yellow4)
		{
			yellow4Selected=true;
		}
	}

	public void initBoardViews()
	{
		// A stored value of 0 means no saved size, so the size comes from the screen, less 50 px
		// of height.
		if (GamePrefs.getStoredInt() == 0)
		{
			boardHeight = (getResources().getDisplayMetrics().heightPixels) - 50;
			boardSize = getResources().getDisplayMetrics().widthPixels;
		} else
		{
			boardHeight = GamePrefs.getStoredInt();
			boardSize = GamePrefs.getStoredInt2();
		}

		// This centres a square board vertically. With a 1970 px tall, 1080 px wide screen:
		// boardHeight 1920, boardTop 420, cellSize 72, cellHalf 36, and boardCenterX 960.
		boardTop = (boardHeight - boardSize) / 2;
		boardCenterX = (boardTop + (boardSize / 2));
		// The grid is 15 cells, and integer division can drop pixels: a 1000 px board gives 66 px
		// cells that cover only 990 px.
		cellSize = boardSize / 15;
		cellHalf = cellSize / 2;
		cursorView = findViewById(R.id.roll);
		centerImage = findViewById(R.id.hand);
		redPiece1 = findViewById(R.id.red1);
		redPiece2 = findViewById(R.id.red2);
		redPiece3 = findViewById(R.id.red3);
		redPiece4 = findViewById(R.id.red4);
		greenPiece1 = findViewById(R.id.green1);
		greenPiece2 = findViewById(R.id.green2);
		greenPiece3 = findViewById(R.id.green3);
		greenPiece4 = findViewById(R.id.green4);
		bluePiece1 = findViewById(R.id.blue1);
		bluePiece2 = findViewById(R.id.blue2);
		bluePiece3 = findViewById(R.id.blue3);
		bluePiece4 = findViewById(R.id.blue4);
		yellowPiece1 = findViewById(R.id.yellow1);
		yellowPiece2 = findViewById(R.id.yellow2);
		yellowPiece3 = findViewById(R.id.yellow3);
		yellowPiece4 = findViewById(R.id.yellow4);
		red5Piece = findViewById(R.id.red5);
		red6Piece = findViewById(R.id.red6);
		red7Piece = findViewById(R.id.red7);
		red8Piece = findViewById(R.id.red8);
		green5Piece = findViewById(R.id.green5);
		green6Piece = findViewById(R.id.green6);
		green7Piece = findViewById(R.id.green7);
		green8Piece = findViewById(R.id.green8);
		blue5Piece = findViewById(R.id.blue5);
		blue6Piece = findViewById(R.id.blue6);
		blue7Piece = findViewById(R.id.blue7);
		blue8Piece = findViewById(R.id.blue8);
		finishPiece5 = findViewById(R.id.yellow5);
		finishPiece6 = findViewById(R.id.yellow6);
		finishPiece7 = findViewById(R.id.yellow7);
		finishPiece8 = findViewById(R.id.yellow8);
		ImageView redArrow = findViewById(R.id.tv_arrow_red);
		ImageView greenArrow = findViewById(R.id.tv_arrow_green);
		ImageView blueArrow = findViewById(R.id.tv_arrow_blue);
		ImageView yellowArrow = findViewById(R.id.tv_arrow_yellow);
		redArrow.setVisibility(View.VISIBLE);
		greenArrow.setVisibility(View.VISIBLE);
		blueArrow.setVisibility(View.VISIBLE);
		yellowArrow.setVisibility(View.VISIBLE);
		// Each arrow is 2 by 2 cells, placed on a different side of the board.
		redArrow.getLayoutParams().height = cellSize * 2;
		redArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams redParams = (RelativeLayout.LayoutParams) redArrow.getLayoutParams();
		redParams.leftMargin = 0;
		redParams.topMargin = boardTop + cellSize * 7;
		redArrow.setLayoutParams(redParams);
		greenArrow.getLayoutParams().height = cellSize * 2;
		greenArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams greenParams = (RelativeLayout.LayoutParams) greenArrow.getLayoutParams();
		greenParams.leftMargin = cellSize * 6;
		greenParams.topMargin = boardTop;
		greenArrow.setLayoutParams(greenParams);
		blueArrow.getLayoutParams().height = cellSize * 2;
		blueArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams blueParams = (RelativeLayout.LayoutParams) blueArrow.getLayoutParams();
		blueParams.leftMargin = cellSize * 13;
		blueParams.topMargin = boardTop + cellSize * 6;
		blueArrow.setLayoutParams(blueParams);
		yellowArrow.getLayoutParams().height = cellSize * 2;
		yellowArrow.getLayoutParams().width = cellSize * 2;
		RelativeLayout.LayoutParams yellowParams = (RelativeLayout.LayoutParams) yellowArrow.getLayoutParams();
		yellowParams.leftMargin = cellSize * 7;
		yellowParams.topMargin = boardTop + cellSize * 13;
		yellowArrow.setLayoutParams(yellowParams);

        final ToggleButton toggleButton= findViewById(R.id.btn_sound);
        toggleButton.setChecked(GamePrefs.isSoundEnabled());
        SoundManager.initialize(this,GamePrefs.isSoundEnabled());
        // Each change re-initialises SoundManager with the new setting and saves it, so the choice
        // is kept for the next launch.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                SoundManager.initialize(MelsaTecActivity.this,isChecked);
                GamePrefs.setSoundEnabled(isChecked);
            }
        });
	}

	/**
	 * Values outside 1 to 6 leave the current dice image.
	 */
	public void showDiceFace(int diceCode)
	{
		if (diceCode == 1)
		{
			cursorView.setImageResource(R.drawable.one);
		}
		if (diceCode == 2)
		{
			cursorView.setImageResource(R.drawable.two);
		}
		if (diceCode == 3)
		{
			cursorView.setImageResource(R.drawable.three);
		}
		if (diceCode == 4)
		{
			cursorView.setImageResource(R.drawable.four);
		}
		if (diceCode == 5)
		{
			cursorView.setImageResource(R.drawable.five);
		}
		if (diceCode == 6)
		{
			cursorView.setImageResource(R.drawable.six);
		}

	}

	/**
	 * Steps run on the main thread, one cell per 150 ms. From code 5 to target 8 the first cell is
	 * drawn at once, 7 follows at 150 ms and 8 at 300 ms. boardIndex only counts up, so target
	 * must not be below the piece's current code.
	 */
	public void animatePieceMove(final int target, final ImageView l1)
	{
		SoundManager.player.play(3, 1);
		boardIndex = getPieceCode(l1);
		if (boardIndex != target)
		{
			Handler handler = new Handler();

			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					animatePieceStep(target, l1, null);
				}
			}, 150);
			boardIndex++;
			moveToCell(boardIndex, l1);
			if (boardIndex == target)
			{
				// On the first step, advancePiece waits 30 ms so the move to the last cell is
				// applied before it runs.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						advancePiece(l1, target);
					}
				}, 30);
			}
		}

	}

	/**
	 * Each call posts the next step before moving. The step posted after the last cell finds
	 * boardIndex equal to target and moves nothing.
	 */
	public void animatePieceStep(final int target, final ImageView l1, String str)
	{
		SoundManager.player.play(3, 1);

		if (boardIndex != target)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					animatePieceStep(target, l1, null);
				}
			}, 150);

			boardIndex++;
			moveToCell(boardIndex, l1);
			if (boardIndex == target)
			{
				advancePiece(l1, target);
			}
		}

	}

	/**
	 * A linear search; an empty array gives false.
	 */
	public boolean arrayContains(int[] array, int key)
	{
		boolean found = false;
		for (int i = 0; i < array.length; i++)
		{
			if (key == array[i])
			{
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Puts a red piece back in its yard at 1.5 cells in, plus 2 cells per column or row, and
	 * restores its negative home code. With 72 px cells red4 sits at left 252, top boardTop+252.
	 * Other ids change nothing.
	 */
	public void resetPiecePosition(ImageView piece)
	{
		switch (piece.getId())
		{
			case R.id.red1:
				redPiece1.getLayoutParams().height = cellSize;
				redPiece1.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPiece1.getLayoutParams();
				params.leftMargin = ((cellSize * 3) / 2);
				params.topMargin = (boardTop + ((cellSize * 3) / 2));
				redPiece1.setLayoutParams(params);
				boardRow = 0;
				redCode1 = -1;
				break;
			case R.id.red2:

				redPiece2.getLayoutParams().height = cellSize;
				redPiece2.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams paramsR2 = (RelativeLayout.LayoutParams) redPiece2.getLayoutParams();
				paramsR2.leftMargin = (cellSize * 2) + ((cellSize * 3) / 2);
				paramsR2.topMargin = (boardTop + ((cellSize * 3) / 2));
				redPiece2.setLayoutParams(paramsR2);
				redPiece2Out = 0;
				blueHomeIndex = -2;
				break;
			case R.id.red3:
				redPiece3.getLayoutParams().height = cellSize;
				redPiece3.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams paramsR3 = (RelativeLayout.LayoutParams) redPiece3.getLayoutParams();
				paramsR3.leftMargin = ((cellSize * 3) / 2);
				paramsR3.topMargin = (cellSize * 2) + (boardTop + ((cellSize * 3) / 2));
				redPiece3.setLayoutParams(paramsR3);
				lastTile = 0;
				greenHomeIndex = -3;
				break;
			case R.id.red4:
				redPiece4.getLayoutParams().height = cellSize;
				redPiece4.getLayoutParams().width = cellSize;
				RelativeLayout.LayoutParams paramsR4 = (RelativeLayout.LayoutParams) redPiece4.getLayoutParams();
				paramsR4.leftMargin = (cellSize * 2) + ((cellSize * 3) / 2);
				paramsR4.topMargin = (cellSize * 2) + (boardTop + ((cellSize * 3) / 2));
				redPiece4.setLayoutParams(paramsR4);
				redOut1 = 0;
				redCode4 = -4;
				break;

		}

	}

	/**
	 * When the move is refused and more than one token shares the target, the target pieces are
	 * cleared and no refresh is scheduled here.
	 */
	public void advancePiece(final ImageView l1, int target)
	{
		if (!tryMovePiece(l1, target))
		{
			if (countTokensAt(target) > 1)
			{
				clearTargetPieces(target, l1);
			} else
			{
				refreshAfterDelay(300);
			}
		} else
		{
			refreshAfterDelay(300);
		}
	}

}
