/*
 * Matches two players through the Realtime Database node public_room: the device either joins an
 * open room left by another player or hosts a new one and waits. After the user gives a name and
 * picks the dice opening rule in a dialog, roomListener is attached. While the device hosts
 * nothing, a snapshot with rooms is passed room by room to findARoom; otherwise hostSession either
 * creates a room or checks the hosted one for an opponent. Shared flags pick the route:
 * sessionStarted marks a hosted room, roomFound a join in progress, and gameStarted that a match
 * was launched. A hosted room with no opponent before the countdown ends hands off to a game
 * against the computer, and onPause/onResume detach and re-attach the listener.
 */
package com.melsatec.queen.activity.oactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melsatec.queen.R;
import com.melsatec.queen.activity.gactivity.MelsaTecActivity;
import com.melsatec.queen.activity.gactivity.LudoOnlineActivity;
import com.melsatec.queen.model.NameUtils;
import com.melsatec.queen.prefs.GamePrefs;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class PublicOnlineActivity extends Activity {
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Rooms are children of public_room keyed by a four-digit code, each holding p1, p1name,
     * start_time and start_on, plus p2 and p2name once someone joins.
     */
    DatabaseReference roomRef = database.getReference("public_room");

    /**
     * True once this device has written its own room; onPause clears it and onResume's
     * startSession sets it again.
     */
    boolean sessionStarted = false;
    /**
     * True while this device is taking the join path rather than hosting.
     */
    boolean roomFound = false;
    /**
     * Code of the hosted room, 1000 to 9999; 0 means nothing hosted yet, which startMatchmaking,
     * onPause and onResume test for.
     */
    int sessionCode = 0;
    Calendar sessionStartTime;
    private String startOn = "";
    private String hostName = "";
    private String sessionKey = "";
    EditText nameInput;
    Button shareButton;
    ImageView settingsIcon;
    Button startGameButton;
    private String playerName;
    private String opponentName;
    private TextView headerText;
    private TextView countText;
    ProgressDialog progressDialog;
    /**
     * Keeps repeated snapshots from launching the match screen twice.
     */
    private boolean gameStarted = false;
    /**
     * Countdown value for a hosted room; onResume does not reset it, so a resumed countdown
     * continues from what was left.
     */
    private int secondsLeft = 20;
    Timer countdownTimer;

    ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // The listener fires on every change under public_room. Rooms are joined only while
            // this device hosts none. Hosting happens only when no join is in progress, and
            // findARoom resets roomFound to false after it clears a room.
            if (dataSnapshot.getChildrenCount() > 0 && !sessionStarted) {
                roomFound = true;
                headerText.setText("Finding Player");
                progressDialog.setMessage((TextUtils.isEmpty(GamePrefs.getUserName()) ? "You" : GamePrefs.getUserName()) + " vs new Ludo Master");

                // Every room is offered to findARoom in turn; once one join sets gameStarted,
                // later rooms are no longer joined.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Log.d("firebase", "onDataChange: " + child.getKey());
                    Log.d("firebase", "onDataChange: " + child.getValue());

                    findARoom(child);
                }
            } else if (!roomFound) {
                // While hosting, this branch is also how the host sees later snapshots, including
                // those caused by its own writes, so hostSession can spot p2.
                hostSession(dataSnapshot);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    /**
     * Shows a non-cancelable dialog where the player chooses whether pieces open on a six, a one
     * or both; its button is the only way out and leads to startMatchmaking.
     */
    private void showDiceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int screenWidth = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_dice);
        CheckBox checkSix = dialog.findViewById(R.id.cb_six);
        final CheckBox checkOne = dialog.findViewById(R.id.cb_one);
        Button dialogButton = dialog.findViewById(R.id.btn_dialog_start_game);

        // Initial ticks follow the stored game mode: 16 checks both boxes, 1 only the one box, 6
        // only the six box. They are set before the listeners are attached, so these ticks write
        // no preferences.
        if (GamePrefs.getGameMode() == 16) {
            checkSix.setChecked(true);
            checkOne.setChecked(true);
        } else if (GamePrefs.getGameMode() == 1) {
            checkOne.setChecked(true);
        } else if (GamePrefs.getGameMode() == 6) {
            checkSix.setChecked(true);
        }


        // The two listeners keep at least one box checked: clearing six while one is clear
        // re-checks one, which in turn runs setCanPlayerOpenOn1(true).
        checkSix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                GamePrefs.setCanPlayerOpenOn6(isChecked);
                if (!isChecked && !checkOne.isChecked()) {
                    checkOne.setChecked(true);
                }
            }
        });
        checkOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                GamePrefs.setCanPlayerOpenOn1(isChecked);
                if (!isChecked && !checkSix.isChecked()) {
                    checkSix.setChecked(true);
                }
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startMatchmaking();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

        // The width is applied to the window after show(); for example a 1080 px wide screen gives
        // a 972 px dialog, with the height wrapping the content.
        dialog.getWindow().setLayout(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Claims candidateCode as this device's room: sets sessionStarted and sessionCode first, then
     * writes p1 (the ANDROID_ID), start_time in epoch milliseconds, p1name and start_on. These
     * writes fire roomListener again, and with sessionStarted already true that snapshot goes to
     * hostSession rather than the join path.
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
        roomRef.child(String.valueOf(candidateCode)).child("p1").setValue(androidId);


        sessionStartTime = Calendar.getInstance();
        roomRef.child(String.valueOf(candidateCode)).child("start_time").setValue(sessionStartTime.getTimeInMillis());
        roomRef.child(String.valueOf(candidateCode)).child("p1name").setValue(playerName);

        // Mode 16 maps to "both", 1 to "1" and 6 to "6"; any other mode leaves startOn as it was.
        if (GamePrefs.getGameMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getGameMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getGameMode() == 6) {
            startOn = "6";
        }
        Log.d("firebase", "startSession: code : " + candidateCode);
        roomRef.child(String.valueOf(candidateCode)).child("start_on").setValue(startOn);
        progressDialog.dismiss();
        // if no opponent joins before the countdown ends, play against the computer instead
        if (!androidId.equalsIgnoreCase("4dcb39420ab0a6b6")) {
            countdownTimer = new Timer();
            // Ticks every second after a one-second delay; the work is posted to the UI thread
            // because TimerTask runs on the timer's own thread and views may only be changed on
            // the main thread.
            countdownTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countText.setText("Time : " + secondsLeft + " Sec");
                            secondsLeft--;

                            // Worked through: tick n shows 21 - n and leaves secondsLeft at 20 -
                            // n, so the 19th tick, about 19 s in and showing "Time : 2 Sec",
                            // starts the computer game.
                            if (secondsLeft == 1) {
                                Intent intent = new Intent(PublicOnlineActivity.this, MelsaTecActivity.class);
                                intent.putExtra("vsComp", true);
                                intent.putExtra("numberOfPlayer", 2);
                                intent.putExtra("p1Name", NameUtils.getPlayerName());
                                intent.putExtra("startOn", startOn);
                                intent.putExtra("userPlayNum", 3);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Runs only from roomListener's non-join branch. If nothing is hosted yet it creates a room;
     * after that it looks in the same snapshot for a p2 under sessionCode and, on finding one,
     * starts the online match as player 1.
     */
    @SuppressWarnings("ALL")
    private void hostSession(DataSnapshot dataSnapshot) {
        // run loop until a session is created
        while (!sessionStarted) {

            headerText.setText("Generated new Game");
            // nextInt(9000) gives 0..8999, so codes run 1000..9999. A code counts as free when
            // absent, when it has no p1, or when its start_time is at least 86400000 ms (24 hours)
            // old; otherwise the loop draws another code.
            int candidateCode = new Random().nextInt(9000) + 1000;
            // check if session is already present
            if (dataSnapshot.child(String.valueOf(candidateCode)).exists()) {
                if (dataSnapshot.child(String.valueOf(candidateCode)).child("p1").exists()) {
                    sessionStartTime = Calendar.getInstance();
                    if (sessionStartTime.getTimeInMillis() - dataSnapshot.child(String.valueOf(candidateCode)).child("start_time").getValue(Long.class) >= 86400000L) {
                        startSession(candidateCode);
                    }
                } else {
                    startSession(candidateCode);
                }
            } else {
                startSession(candidateCode);
            }
        }
        // On the call that has just created the room, the snapshot predates the new writes, so p2
        // is absent; the check succeeds on a later snapshot after a joiner has written p2.
        if (sessionStarted && !gameStarted) {
            headerText.setText("Please Wait, Searching new Player");
            // if some one is in the session, start game!
            if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2").exists()) {
                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                // get opponent name
                if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                    opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
                } else {
                    opponentName = "";
                }
                // From here on, the database removes the room when this client disconnects.
                roomRef.child(String.valueOf(sessionCode)).onDisconnect().removeValue();
                gameStarted = true;
                // android_id carries the opponent's ANDROID_ID read from p2; my_player is 1 for
                // the host and 3 for the joiner in findARoom.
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

    /**
     * Refreshes startOn from the mode chosen in the dialog. With a room already hosted it only
     * rewrites that room's start_on; otherwise it shows the progress dialog and attaches
     * roomListener, which begins the search.
     */
    private void startMatchmaking() {
        if (GamePrefs.getGameMode() == 16) {
            startOn = "both";
        } else if (GamePrefs.getGameMode() == 1) {
            startOn = "1";
        } else if (GamePrefs.getGameMode() == 6) {
            startOn = "6";
        }
        if (sessionCode != 0) {
            roomRef.child(String.valueOf(sessionCode)).child("start_on").setValue(startOn);
        } else {
            progressDialog.show();
            roomRef.addValueEventListener(roomListener);
        }
    }

    /**
     * Handles one room from the listener. A joinable room (no p2, start_time under 24 hours old,
     * p1 not this device) is joined as player 3 and the match screen starts. Other rooms are
     * deleted with roomFound reset so hosting can follow. The progress dialog is dismissed on
     * every path except the bad start_time return.
     */
    private void findARoom(DataSnapshot room) {
        if (room.exists()) {
            // The key, host name and start rule are kept in fields so the join below can pass them
            // on.
            sessionKey = room.getKey();
            // first load the p1 player name
            if (room.child("p1name").exists())
                hostName = room.child("p1name").getValue(String.class);
            if (room.child("start_on").exists()) {
                startOn = room.child("start_on").getValue(String.class);
            }
            // now check if it is a valid session or too old and abandoned to be played
            if (!room.child("p2").exists()) {
                sessionStartTime = Calendar.getInstance();
                Log.d("findARoom: ", room.child("start_time").getValue(Long.class) + "");
                // A start_time that is missing or not a number throws here. That room is then
                // cleared, and the listener is added to roomRef again only after the removal
                // succeeds, with roomFound reset. The return skips the dismiss at the end.
                try {
                    room.child("start_time").getValue(Long.class).longValue();
                } catch (Exception e) {
                    // a room without a valid start time: clear it and listen again
                    roomRef.child(sessionKey).removeValue().addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            roomFound = false;
                            roomRef.addValueEventListener(roomListener);
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // A stale room, your own room or a full room is cleared, and only that child. With
                // no other room left, the next snapshot leads to hosting.
                if (sessionStartTime.getTimeInMillis() - room.child("start_time").getValue(Long.class) >= 86400000L) {
                    roomFound = false;
                    roomRef.child(sessionKey).removeValue();
                } else {
                    String androidId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (androidId.equals(room.child("p1").getValue(String.class))) {  // can not join own session again
                        roomFound = false;
                        roomRef.child(sessionKey).removeValue();
                    } else {
                        if (!gameStarted) {
                            // The listener is detached before the join writes, so those writes do
                            // not bring snapshots back into this method.
                            roomRef.removeEventListener(roomListener);
                            // join the session as the opponent
                            roomRef.child(sessionKey).child("p2name").setValue(playerName);
                            roomRef.child(sessionKey).child("p2").setValue(androidId);
                            Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                            gameStarted = true;
                            startActivity(
                                    new Intent(getBaseContext(), LudoOnlineActivity.class)
                                            .putExtra("session_code", sessionKey)
                                            .putExtra("my_player", 3)
                                            .putExtra("numberOfPlayer", 2)
                                            .putExtra("p1Name", hostName)
                                            .putExtra("startOn", startOn)
                                            .putExtra("android_id", room.child("p1").getValue(String.class))
                            );
                            finish();
                        }
                    }
                }
            } else {
                roomFound = false;
                roomRef.child(sessionKey).removeValue();
            }
        }
        else {
            Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
    }

    /**
     * Cancels the countdown so the computer game is not launched after the user has left.
     */
    @Override
    public void onBackPressed() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        finish();
        super.onBackPressed();
    }

    /**
     * The player name comes from the playerName extra or else from GamePrefs. The progress dialog
     * shown here stays up until onResume, startSession or findARoom dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_public_online);
        gameStarted = false;

        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getUserName();
        }

        headerText = findViewById(R.id.tv_public_header);

        nameInput = findViewById(R.id.ed_name);

        settingsIcon = findViewById(R.id.iv_setting);

        countText = findViewById(R.id.tv_count);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        progressDialog.show();

        shareButton = findViewById(R.id.share_btn);
        startGameButton = findViewById(R.id.btn_star_game);
        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows an error. Otherwise the button stops responding to
                // clicks, and the name is saved to GamePrefs and to playerName before the dialog
                // opens.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    startGameButton.setClickable(false);
                    GamePrefs.setUserName(nameInput.getText().toString());

                    playerName = nameInput.getText().toString();
                    showDiceDialog();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing only works while hosting, because sessionCode is the code put into the
                // message.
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

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a name already saved the dialog opens at once; otherwise the same name
                // check as the start button runs first.
                if (TextUtils.isEmpty(GamePrefs.getUserName())) {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startGameButton.setClickable(false);
                        GamePrefs.setUserName(nameInput.getText().toString());

                        playerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else showDiceDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The hosted room is set to be removed on disconnect, and the countdown stops.
        // sessionCode stays non-zero, so a later startMatchmaking only updates start_on.
        if (sessionCode != 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            roomRef.child(String.valueOf(sessionCode)).onDisconnect().removeValue();
            sessionStarted = false;
        }
        roomRef.removeEventListener(roomListener);
    }

    /**
     * With no saved name, the name field and start button are shown and the connecting dialog is
     * closed, so matchmaking waits for the start button. With a saved name those are hidden and
     * roomListener is attached straight away, without the dice dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(GamePrefs.getUserName())) {
            startGameButton.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            startGameButton.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            // a room hosted before the pause is hosted again under its code, with its countdown
            if (sessionCode != 0) startSession(sessionCode);
            roomRef.addValueEventListener(roomListener);
        }
    }
}
