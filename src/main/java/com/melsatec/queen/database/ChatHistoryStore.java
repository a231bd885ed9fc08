/*
 * Keeps chat messages in a local SQLite table, reached through the inner ChatDbHelper that the
 * constructor builds from the application context. insertMessage writes one row, getAllMessages
 * reads every row back as ChatMessage objects, and clearMessages empties the table. Each call asks
 * the shared helper for its writable database, and the helper runs onCreate to build the table the
 * first time the database is opened.
 */
package com.melsatec.queen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melsatec.queen.GameApplication;
import com.melsatec.queen.model.ChatMessage;

import java.util.ArrayList;

public class ChatHistoryStore {

	/**
	 * One helper per store instance; all three methods open the database through it.
	 */
	private ChatDbHelper helper;

	public ChatHistoryStore() {
		helper = new ChatDbHelper(GameApplication.getInstance().getApplicationContext());
	}

	public long insertMessage(long time ,String speakBy,String word) {

		long rowId;
		SQLiteDatabase db;

		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// A time of 0 means no time is stored, so the row's time column is left null rather than
		// set to 0.
		if (time != 0)
			values.put("time", time);
		values.put("speak_by" , speakBy);
		values.put("word", word);
		// SQLiteDatabase.insert returns the new row's id, or -1 if the insert fails, and that
		// value goes straight back to the caller.
		rowId = db.insert("a7a7c4ca6ca", null, values);
		Log.d("-------testing -----", "insertMost: " + rowId);
		return rowId;

	}


	public ArrayList<ChatMessage> getAllMessages() {

		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		String[] columns = new String[] {"speak_by" , "time" , "word"};
		SQLiteDatabase db;
		Cursor cursor;

		db = helper.getWritableDatabase();
		// No selection or sort order is given, so every row comes back in whatever order SQLite
		// returns them.
		cursor = db.query("a7a7c4ca6ca", columns, null, null, null, null, null, null);

		while(cursor.moveToNext()){
			ChatMessage chatMessage = new ChatMessage();
			// Columns are looked up by name, so reordering the columns array above does not change
			// which value lands in which field.
			chatMessage.speakBy = cursor.getString(cursor.getColumnIndex("speak_by"));
			chatMessage.time = cursor.getLong(cursor.getColumnIndex("time"));
			chatMessage.word = cursor.getString(cursor.getColumnIndex("word"));
			messages.add(chatMessage);
		}

		return messages;

	}

	public void clearMessages() {

		SQLiteDatabase db;
		db = helper.getWritableDatabase();
		// Removes all rows but keeps the table, so later inserts need no re-creation.
		db.execSQL("delete from a7a7c4ca6ca");

	}

	class ChatDbHelper extends SQLiteOpenHelper {

		private String logTag = "GAME DATABASE";

		public ChatDbHelper(Context context) {
			// Version 1; raising this number makes the platform call onUpgrade on existing
			// databases.
			super(context, "ludodatabase", null, 1);
			Log.d(logTag, "LocalDataBase: ");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				Log.d(logTag, "onCreate: ");
				db.execSQL("CREATE TABLE a7a7c4ca6ca"
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " speak_by VARCHAR(255), time VARCHAR(255), word VARCHAR(255), photo BLOB);");
			} catch (SQLException e) {
				// A failed create is only printed here and does not reach the caller of
				// getWritableDatabase.
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				Log.d(logTag, "onUpgrade: ");
				db.execSQL("DROP TABLE  IF EXITS a7a7c4ca6ca");
				onCreate(db);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
