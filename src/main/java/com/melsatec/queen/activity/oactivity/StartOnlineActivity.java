/*
 * Hosts a private two-player room under the Realtime Database node sessions and shows its code so
 * a friend can join. The listener attached in onCreate picks a free code on its first snapshot,
 * and startSession writes the room and displays the code. Later snapshots are checked for a p2
 * entry; when one appears, the listener removes itself and the online match starts with this
 * device as player 1. onDestroy detaches the listener and marks the room for removal when the
 * client disconnects.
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
import android.widget.Button;
import android.widget.TextView;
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
import java.util.Random;

@SuppressWarnings("ALL")
public class StartOnlineActivity extends Activity {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference sessionsRef = database.getReference("sessions");
    /**
     * True once a code has been claimed; it ends the code-picking loop.
     */
    boolean sessionStarted = false;
    /**
     * 0 until startSession runs, then the four-digit code that is shown and shared.
     */
    int sessionCode = 0;
    Calendar startTime;
    private String startOn = "";
    private String playerName;
    ProgressDialog progressDialog;
    private String opponentName;
    private ValueEventListener sessionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_online);

        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getUserName();
        }

        // Stores the name taken from the extra, or writes back the one already saved.
        GamePrefs.setUserName(playerName);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Generating Code");
        progressDialog.show();

        // The listener is kept in a field so that onDestroy can remove it.
        sessionsRef.addValueEventListener(sessionsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // run loop until a session is created
                while (!sessionStarted) {
                    // Codes run 1000..9999. A code counts as free when absent, when it has no p1,
                    // or when its start_time is at least 24 hours (86400000 ms) old; a taken code
                    // makes the loop try again.
                    int candidateCode = new Random().nextInt(9000) + 1000;
                    // check if session is already present
                    if (dataSnapshot.child(String.valueOf(candidateCode)).exists()) {
                        if (dataSnapshot.child(String.valueOf(candidateCode)).child("p1").exists()) {
                            startTime = Calendar.getInstance();
                            if (startTime.getTimeInMillis() - dataSnapshot.child(String.valueOf(candidateCode)).child("start_time").getValue(Long.class) >= 86400000L) {
                                startSession(candidateCode);
                            }
                        } else {
                            startSession(candidateCode);
                        }
                    } else {
                        startSession(candidateCode);
                    }
                }
                // The snapshot that follows the room's own writes has no p2 yet; the match starts
                // on the first snapshot in which a joiner has written p2.
                if (sessionStarted) {
                    // if some one is in the session, start game!
                    if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2").exists()) {
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                        // Inside the listener, this is the listener itself, so the listener is
                        // detached before the screen is left.
                        sessionsRef.removeEventListener(this);
                        // get opponent name
                        if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                            opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
                        } else {
                            opponentName = "";
                        }
                        // The extras give my_player 1, the opponent's name from p2name (empty if
                        // missing) and the opponent's ANDROID_ID from p2.
                        startActivity(
                                new Intent(getBaseContext(), LudoOnlineActivity.class)
                                        .putExtra("session_code", String.valueOf(sessionCode))
                                        .putExtra("my_player", 1)
                                        .putExtra("numberOfPlayer", 2)
                                        .putExtra("p2Name", opponentName)
                                        .putExtra("startOn", startOn)
                                        .putExtra("android_id", dataSnapshot.child(String.valueOf(sessionCode)).child("p2").getValue(String.class))
                        );
                        finish();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Log.w("Cancelled", "Failed to read value.", databaseError.toException());

            }
        });

        Button shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionStarted) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Ludo Queen Friends Code");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Let's play Ludo Queen https://link.example/game. Join my game with this code: " + sessionCode);
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            }
        });
    }

    /**
     * Claims the code: sets sessionStarted and sessionCode, writes p1 (this device's ANDROID_ID),
     * start_time in epoch milliseconds, p1name and start_on, then shows the code and closes the
     * progress dialog.
     */
    @SuppressWarnings("ALL")
    private void startSession(final int candidateCode) {
        //a new session will be generated
        // Get unique Android ID
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sessionStarted = true;
        sessionCode = candidateCode;
        // push user to db as player 1
        sessionsRef.child(String.valueOf(candidateCode)).child("p1").setValue(androidId);


        startTime = Calendar.getInstance();
        sessionsRef.child(String.valueOf(candidateCode)).child("start_time").setValue(startTime.getTimeInMillis());
        sessionsRef.child(String.valueOf(candidateCode)).child("p1name").setValue(playerName);

        // Game mode 16 becomes "both", 1 becomes "1" and 6 becomes "6"; any other mode leaves
        // startOn unchanged, which here is still the empty string.
        if (GamePrefs.getGameMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getGameMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getGameMode() == 6) {
            startOn = "6";
        }
        sessionsRef.child(String.valueOf(candidateCode)).child("start_on").setValue(startOn);

        ((TextView) findViewById(R.id.code_text)).setText(String.valueOf(candidateCode));
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionsRef.removeEventListener(sessionsListener);
        // Only an onDisconnect removal is registered here, so the room stays in the database until
        // this client disconnects, not at the moment the screen closes.
        sessionsRef.child(String.valueOf(sessionCode)).onDisconnect().removeValue();
    }
}
