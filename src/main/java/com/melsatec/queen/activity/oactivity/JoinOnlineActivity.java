/*
 * Lets a second player join a room by its four-digit code under the sessions node of a Firebase
 * Realtime Database. A value listener keeps the latest snapshot of the whole node in roomSnapshot,
 * and the submit handler checks the entered code against it. The room must exist, have no p2, be
 * under a day old and not have been started by this device. On success the handler writes p2name
 * and p2 into the room and opens LudoOnlineActivity as player 3; no coins are involved.
 */
package com.melsatec.queen.activity.oactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melsatec.queen.R;
import com.melsatec.queen.activity.gactivity.LudoOnlineActivity;
import com.melsatec.queen.prefs.GamePrefs;

import java.util.Calendar;

public class JoinOnlineActivity extends Activity {

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference sessionsRef = database.getReference("sessions");
    private String hostName = "";
    private String playerName;
    Calendar calendar;
    ProgressDialog progressDialog;

    private String diceMode = "";

    /**
     * Latest copy of the whole sessions node, replaced on each change; code lookups read it
     * instead of querying the server.
     */
    DataSnapshot roomSnapshot;
    /**
     * Kept so onDestroy can detach the same listener.
     */
    private ValueEventListener sessionsListener;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionsRef.removeEventListener(sessionsListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_join_online);
        // A one-element array lets the anonymous click handler assign the code while the local
        // itself stays final; "0000" is only the starting value.
        final String[] enteredCode = {"0000"};
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getUserName();
        }
        // Stores the chosen name so it is found in GamePrefs later.
        GamePrefs.setUserName(playerName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        // The dialog stays up until the first snapshot arrives and fills roomSnapshot.
        progressDialog.show();

        sessionsRef.addValueEventListener(sessionsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressDialog.dismiss();
                roomSnapshot = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Cancelled", "Failed to read value.", databaseError.toException());
            }
        });

        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EditText codeText = findViewById(R.id.code_edittext);
                // Only input of exactly four characters is looked up; other lengths are ignored
                // without a message.
                if (codeText.getText().length() == 4) {
                    enteredCode[0] = String.valueOf(codeText.getText());
                    if (roomSnapshot.child(enteredCode[0]).exists()) {
                        if (roomSnapshot.child(enteredCode[0]).child("p1name").exists()) {
                            hostName = roomSnapshot.child(enteredCode[0]).child("p1name").getValue(String.class);
                        }
                        if (roomSnapshot.child(enteredCode[0]).child("start_on").exists()) {
                            diceMode = roomSnapshot.child(enteredCode[0]).child("start_on").getValue(String.class);
                        }
                        // Checks run in order: full room, then age, then own room. Each shows its
                        // own message and leaves the room untouched.
                        if (roomSnapshot.child(enteredCode[0]).child("p2").exists()) {
                            Toast.makeText(getBaseContext(), "The Game has already started. Please generate a new code.", Toast.LENGTH_LONG).show();
                        } else {
                            calendar = Calendar.getInstance();
                            // 86400000 ms is one day: a room started 25 hours ago is refused as
                            // expired.
                            if ((calendar.getTimeInMillis() - roomSnapshot.child(enteredCode[0]).child("start_time").getValue(Long.class)) >= 86400000L) {
                                Toast.makeText(getBaseContext(), "The code has expired. Please generate a new code.", Toast.LENGTH_LONG).show();
                            } else {
                                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                if (androidId.equals(roomSnapshot.child(enteredCode[0]).child("p1").getValue(String.class))) {
                                    Toast.makeText(getBaseContext(), "You can't join a game started by you.", Toast.LENGTH_LONG).show();
                                } else {
                                    sessionsRef.child(String.valueOf(enteredCode[0])).child("p2name").setValue(playerName);

                                    // Writing p2 marks the room as taken, so a later attempt with
                                    // this code gets the already-started message.
                                    sessionsRef.child(String.valueOf(enteredCode[0])).child("p2").setValue(androidId);
                                    Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                                    // android_id carries the host's id from p1; unlike the coin
                                    // screen, no stake is passed.
                                    startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class).
                                            putExtra("session_code", enteredCode[0]).
                                            putExtra("my_player", 3).
                                            putExtra("numberOfPlayer", 2).
                                            putExtra("p1Name", hostName).
                                            putExtra("startOn", diceMode).
                                            putExtra("android_id", roomSnapshot.child(enteredCode[0]).child("p1").getValue(String.class)));
                                    finish();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
