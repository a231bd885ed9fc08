/*
 * Mutable holder of game fields, read and written directly; playerOut starts false and the rest
 * take Java defaults.
 */
package com.melsatec.queen.model;

public class GameState {

	public int dice;
	public int coin;
	public int viewId;
	public String player1;
	public String player2;
	public String player3;
	public String player4;
	public String chat;
	public String profileImage;
	public boolean playerOut = false;
}
