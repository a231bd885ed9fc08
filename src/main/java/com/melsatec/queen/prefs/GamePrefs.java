/*
 * Persists player settings in one private SharedPreferences file through static getter and setter
 * pairs that share key strings. Every method fetches the preferences from the application
 * singleton anew and assigns them to the static field, so nothing needs initialising before the
 * first call. Getters return a fixed default while a key is absent, and setters write with apply,
 * which updates the in-memory values at once and saves to disk in the background. getGameMode
 * folds the two opening flags into a single number.
 */
package com.melsatec.queen.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsatec.queen.GameApplication;

public class GamePrefs {


	/**
	 * Overwritten by every method before use, so it carries no state from one call to the next.
	 */
	private static SharedPreferences prefs;
	/**
	 * Likewise replaced by each setter with a fresh editor from prefs.edit().
	 */
	private static SharedPreferences.Editor editor;


	public static String getPlayer1Name() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Names fall back to "Player 1" through "Player 4" until the matching setter has stored
		// one; each key is spelled like its setter's name.
		return prefs.getString("setPlayer1Name", "Player 1");
	}

	public static String getPlayer2Name() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		return prefs.getString("setPlayer2Name", "Player 2");
	}

	public static String getPlayer3Name() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		return prefs.getString("setPlayer3Name", "Player 3");
	}

	public static String getPlayer4Name() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		return prefs.getString("setPlayer4Name", "Player 4");
	}
	public static String getComputerName() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Reads the same key that setComputerName writes, and returns "Computer" until then.
		return prefs.getString("getPlayerCName", "Computer");
	}



	/**
	 * Returns an empty string until setUserName has run.
	 */
	public static String getUserName() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		return prefs.getString("gyoliu", "");
	}

	public static void setUserName(String name) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("gyoliu", name);
		// apply returns at once, and a getUserName call right after already sees the new name.
		editor.apply();
	}

	public static int getBoardHeight() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Returns 0 until setBoardHeight has run.
		return prefs.getInt("f9571a983be9ddfb2b73543ed", 0);
	}

	public static void setBoardHeight(int height) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("f9571a983be9ddfb2b73543ed", height);
		editor.apply();
	}

	public static int getBoardSize() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Uses its own key, separate from the board height key, and also defaults to 0.
		return prefs.getInt("f957e9ddfb2b73543ed", 0);
	}

	public static void setBoardSize(int size) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("f957e9ddfb2b73543ed", size);
		editor.apply();
	}

	public static int getCoins() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Coins start at 0 when nothing has been stored.
		return prefs.getInt("yvuasuocf", 0);
	}

	public static void setCoins(int coins) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("yvuasuocf", coins);
		editor.apply();
	}

	public static int getRank() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Rank defaults to 1000 until setRank stores one.
		return prefs.getInt("ojcvfoap", 1000);
	}

	public static void setRank(int rank) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("ojcvfoap", rank);
		editor.apply();
	}

	public static void setPlayer1Name(String name) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("setPlayer1Name", name);
		editor.apply();
	}

	public static void setPlayer2Name(String name) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("setPlayer2Name", name);
		editor.apply();
	}

	public static void setPlayer3Name(String name) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("setPlayer3Name", name);
		editor.apply();
	}

	public static void setPlayer4Name(String name) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("setPlayer4Name", name);
		editor.apply();
	}

	public static void setComputerName(String name) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("getPlayerCName", name);
		editor.apply();
	}

	public static boolean isSoundEnabled() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Sound counts as on until setSoundEnabled(false) is stored.
		return prefs.getBoolean("sound", true);
	}

	public static void setSoundEnabled(boolean enabled) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putBoolean("sound", enabled);
		editor.apply();
	}

	public static void setCanPlayerOpenOn1(boolean canOpen) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putBoolean("canPlayerOpenOn1", canOpen);
		editor.apply();
	}

	public static boolean getCanPlayerOpenOn1() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Opening on a 1 is off by default.
		return prefs.getBoolean("canPlayerOpenOn1", false);
	}

	public static void setCanPlayerOpenOn6(boolean canOpen) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putBoolean("canPlayerOpenOn6", canOpen);
		editor.apply();
	}

	public static boolean getCanPlayerOpenOn6() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Opening on a 6 is on by default here.
		return prefs.getBoolean("canPlayerOpenOn6", true);
	}

	public static boolean isFirstRun() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// True until markFirstRunDone stores false; no method in this class sets it back to true.
		return prefs.getBoolean("facvasfcvascvvfadsfcva", true);
	}

	public static void markFirstRunDone() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putBoolean("facvasfcvascvvfadsfcva", false);
		editor.apply();
	}

	public static int getHandValue() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		return prefs.getInt("HandValue", 0);
	}

	public static void incrementHandValue() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Reads the current count through getHandValue and stores one more, so a stored 3 becomes
		// 4 and an absent key becomes 1; because apply updates memory at once, a second call right
		// after reads 4 and writes 5.
		editor.putInt("HandValue", getHandValue() + 1);
		editor.apply();
	}

	// 16 when a token may open on both 1 and 6, otherwise 1 or 6
	public static int getGameMode() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// Unlike getCanPlayerOpenOn6, the 6 flag defaults to false here: with only
		// canPlayerOpenOn1 stored as true the result is 1, with both stored as true it is 16, and
		// with neither stored it is 6.
		return prefs.getBoolean("canPlayerOpenOn6", false)
				&&
				prefs.getBoolean("canPlayerOpenOn1", false) ?
				16 :
				prefs.getBoolean("canPlayerOpenOn1", false) ?
						1 :
						6;

	}

	public static String getProfilePhotoUri() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
		Context.MODE_PRIVATE);
		// Empty string until setProfilePhotoUri has stored a value.
		return prefs.getString("dfvsdafjcoaspfj", "");
	}

	public static void setProfilePhotoUri(String uri) {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("dfvsdafjcoaspfj", uri);
		editor.apply();
	}

	public static void setPhotoUploaded() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		// Only ever set to true; no method in this class writes false.
		editor.putBoolean("56dqew7ua", true);
		editor.apply();
	}

	public static boolean isPhotoUploaded() {
		prefs = GameApplication.getInstance().getSharedPreferences("5de6888fd433",
				Context.MODE_PRIVATE);
		// False until setPhotoUploaded has run.
		return prefs.getBoolean("56dqew7ua", false);
	}
}
