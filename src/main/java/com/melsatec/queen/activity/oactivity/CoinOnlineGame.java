/*
 * Matches two players for a coin-stake online game through one shared node of a Firebase Realtime
 * Database. Once a name is set and a bet chosen, roomListener watches the whole node. When rooms
 * exist and this device hosts none, joinRoom tries each one and writes this player in as the
 * second player; otherwise hostSession claims a free four-digit code and waits for a joiner.
 * Either side deducts the smaller of the two stakes from the stored wallet and hands off to
 * LudoOnlineActivity. The fields sessionCode, sessionCreated, roomFound, coinBet and gameStarted
 * carry the matching state across listener calls and across pause and resume.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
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

public class CoinOnlineGame extends Activity {

    ProgressDialog progressDialog;
    Button shareButton;
    Calendar calendar;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Each room is a child of this node keyed by its code, holding p1, p1name, start_time,
     * start_on and coin, plus p2 and p2name once someone joins.
     */
    DatabaseReference roomRef = database.getReference("public_room3");
    /**
     * Set once startSession has written this device's room; it stops the listener from trying to
     * join other rooms and ends the code loop in hostSession. onPause clears it.
     */
    boolean sessionCreated = false;
    /**
     * True while this device is trying to join existing rooms; while it is set, a snapshot that
     * would lead to hosting is ignored. joinRoom resets it whenever it deletes a room.
     */
    boolean roomFound = false;
    /**
     * Code of the room this device hosts; 0 means none, since generated codes lie between 1000 and
     * 9999.
     */
    int sessionCode = 0;

    private String diceMode = "";
    private String hostName = "";
    private String roomCode = "";

    private String playerName;
    private String opponentName;
    private TextView headerText;
    EditText nameInput;
    Button startButton;
    /**
     * This player's stake; 0 means no bet has been chosen yet, which makes onResume show the bet
     * dialog. After matching it is lowered to the opponent's stake if that is smaller.
     */
    int coinBet;
    /**
     * Stake read from the room's coin field, used to settle both bets.
     */
    int opponentCoin;
    /**
     * Keeps a match from being started twice, since the listener can fire again before finish
     * takes effect.
     */
    private boolean gameStarted = false;

    ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Joining comes first: any existing room is tried before this device hosts one, and
            // once sessionCreated is set every later change goes to the hosting branch instead.
            if (dataSnapshot.getChildrenCount() > 0 && !sessionCreated) {
                roomFound = true;
                headerText.setText("Finding Player");
                // Falls back to "You" when no name is stored.
                progressDialog.setMessage((TextUtils.isEmpty(GamePrefs.getUserName()) ? "You" : GamePrefs.getUserName()) + " vs new Ludo Master");
                // Each room goes to joinRoom in turn; after one join succeeds, gameStarted blocks
                // further joins, but full, expired or own rooms later in the loop are still
                // deleted.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Log.d("firebase", "onDataChange: " + child.getKey());
                    Log.d("firebase", "onDataChange: " + child.getValue());
                    joinRoom(child);
                }
            } else {
                // Reached when the node is empty or this device already hosts; hostSession then
                // creates the room on the first call and checks it for a joiner on later calls.
                if (!roomFound) {
                    hostSession(dataSnapshot);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };


    /**
     * Builds a modal bet prompt that shows the wallet balance; only a valid bet dismisses it and
     * starts the room search.
     */
    private void showBetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 90% of the screen width, e.g. 972 px on a 1080 px screen, applied to the window after
        // show.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);


        dialog.setContentView(R.layout.dialog_public_bit_game);

        TextView tvHeader = dialog.findViewById(R.id.tv_dialog_bit_header);
        Button btnOk = dialog.findViewById(R.id.btn_dialog_bit_ok);
        final EditText etCoin = dialog.findViewById(R.id.et_dialog_bit_coin);

        tvHeader.setText("You Have " + GamePrefs.getCoins() + " Coin in your wallet");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etCoin.getText())) {
                    etCoin.setError("Please Bit Coin In This Game");
                } else {

                    // Fewer than three characters caps the bet at two digits, so at most 99;
                    // longer input gets the same error as a bet above the balance.
                    if (etCoin.getText().toString().length() < 3) {

                        coinBet = Integer.parseInt(etCoin.getText().toString());

                        // A bet must be between 1 and the current balance: with 40 coins, 50 is
                        // refused and 40 accepted.
                        if (coinBet > GamePrefs.getCoins()) {
                            etCoin.setError("You Can't bit more then " + GamePrefs.getCoins());
                        } else if (coinBet == 0) {
                            etCoin.setError("You must put Coin for this match");
                        } else {
                            dialog.dismiss();
                            progressDialog.show();
                            // Matching starts only here, after the stake is known, because both
                            // joinRoom and startSession publish coinBet.
                            roomRef.addValueEventListener(roomListener);

                        }

                    } else {
                        etCoin.setError("You Can't bit more then " + GamePrefs.getCoins());
                    }

                }
            }
        });


        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Claims the given code for this device by writing its device id, the current time, the player
     * name, the dice mode and the stake under the room. Setting sessionCreated first ends the code
     * loop in hostSession.
     */
    private void startSession(int candidateCode) {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        sessionCreated = true;
        sessionCode = candidateCode;
        roomRef.child(String.valueOf(candidateCode)).child("p1").setValue(androidId);

        calendar = Calendar.getInstance();
        roomRef.child(String.valueOf(candidateCode)).child("start_time").setValue(calendar.getTimeInMillis());

        roomRef.child(String.valueOf(candidateCode)).child("p1name").setValue(playerName);

        // Game modes 16, 1 and 6 map to the start_on values "both", "1" and "6"; any other mode
        // leaves diceMode as it was.
        if (GamePrefs.getGameMode() == 16) {
            diceMode = "both";
        } else if (GamePrefs.getGameMode() == 1) {
            diceMode = "1";
        } else if (GamePrefs.getGameMode() == 6) {
            diceMode = "6";
        }

        Log.d("firebase", "startSession: code : " + candidateCode);

        roomRef.child(String.valueOf(candidateCode)).child("start_on").setValue(diceMode);

        roomRef.child(String.valueOf(candidateCode)).child("coin").setValue(coinBet);

        // Only the spinner is hidden; the listener stays attached to watch for a joiner.
        progressDialog.dismiss();
    }

    /**
     * Called with the full node snapshot whenever joining is not under way. It first claims a code
     * if none is held, then looks in the same snapshot for a second player in its room. If one is
     * there, it settles the stakes and starts the match as player 1.
     */
    private void hostSession(DataSnapshot dataSnapshot) {
        Random random = new Random();
        int low = 1000;
        int high = 9999;
        // Loops until startSession runs; a drawn code that is still in use is skipped and another
        // one is drawn.
        while (!sessionCreated) {
            headerText.setText("Generated new Game");
            // nextInt(9000) gives 0 to 8999, so codes run from 1000 to 9999.
            int candidateCode = random.nextInt(high - low + 1) + low;
            // A code is free when no room has it or its room has no p1; otherwise the age check
            // below decides.
            if (dataSnapshot.child(String.valueOf(candidateCode)).exists()) {
                if (dataSnapshot.child(String.valueOf(candidateCode)).child("p1").exists()) {
                    calendar = Calendar.getInstance();
                    // a taken code may be reused once its room is older than a day
                    if (calendar.getTimeInMillis() - dataSnapshot.child(String.valueOf(candidateCode)).child("start_time").getValue(Long.class) >= 86400000L) {
                        startSession(candidateCode);
                    }
                } else {
                    startSession(candidateCode);
                }
            } else {
                startSession(candidateCode);
            }
        }

        // A p2 field appears once a joiner has written into this room, and later snapshots from
        // the listener bring it in.
        if (sessionCreated && !gameStarted) {
            headerText.setText("Please Wait, Searching new Player");
            if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2").exists()) {
                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                    opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
                } else {
                    opponentName = "";
                }
                if (dataSnapshot.child(String.valueOf(sessionCode)).child("coin").exists()) {
                    opponentCoin = dataSnapshot.child(String.valueOf(sessionCode)).child("coin").getValue(Integer.class);
                }
                // Both sides pay the smaller stake: with coinBet 50 and opponentCoin 30, 30 is
                // deducted and coinBet becomes 30; with 20 and 30, 20 is deducted.
                if (coinBet == opponentCoin) {
                    GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);

                } else if (coinBet < opponentCoin) {
                    GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);
                } else if (opponentCoin < coinBet) {
                    GamePrefs.setCoins(GamePrefs.getCoins() - opponentCoin);
                    coinBet = opponentCoin;
                }


                // Asks the server to delete this room when this client's connection drops.
                roomRef.child(String.valueOf(sessionCode)).onDisconnect().removeValue();
                gameStarted = true;
                // The host enters as player 1 and receives the joiner's device id from p2 as
                // android_id.
                startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class).
                        putExtra("session_code", String.valueOf(sessionCode)).
                        putExtra("my_player", 1).
                        putExtra("numberOfPlayer", 2).
                        putExtra("p2Name", opponentName).
                        putExtra("startOn", diceMode).
                        putExtra("android_id", dataSnapshot.child(String.valueOf(sessionCode)).child("p2").getValue(String.class)).
                        putExtra("coin", coinBet));
                finish();
            }
        }
    }

    /**
     * Lets the player pick which die face opens play, saving each box change into GamePrefs.
     * Whenever one box is cleared while the other is off, the other is re-checked, so at least one
     * stays checked.
     */
    private void showDiceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_dice);
        final CheckBox checkSix = dialog.findViewById(R.id.cb_six);
        final CheckBox checkOne = dialog.findViewById(R.id.cb_one);
        Button btnStartGame = dialog.findViewById(R.id.btn_dialog_start_game);

        // Boxes start from the stored game mode: 16 checks both, while 1 or 6 checks one.
        if (GamePrefs.getGameMode() == 16) {
            checkSix.setChecked(true);
            checkOne.setChecked(true);
        } else if (GamePrefs.getGameMode() == 1) {
            checkOne.setChecked(true);
        } else if (GamePrefs.getGameMode() == 6) {
            checkSix.setChecked(true);
        }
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

        btnStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Applied after dismissal; this either starts the search or, when already hosting,
                // updates the room's start_on.
                updateDiceMode();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Tries to take the given room as the second player. Rooms that are full, older than a day,
     * lack a readable start_time or belong to this device are deleted instead, and roomFound is
     * reset so hosting can follow. Only an open room from another device leads to a match, as
     * player 3.
     */
    private void joinRoom(DataSnapshot room) {
        if (room.exists()) {
            roomCode = room.getKey();
            if (room.child("p1name").exists()) {
                hostName = room.child("p1name").getValue(String.class);
            }
            // The room's coin is the host's stake, used below to settle both bets.
            if (room.child("coin").exists()) {
                opponentCoin = room.child("coin").getValue(Integer.class);
            }
            if (room.child("start_on").exists()) {
                diceMode = room.child("start_on").getValue(String.class);
            }
            // A room that already has p2 holds two players and is removed from the node.
            if (room.child("p2").exists()) {
                roomFound = false;
                roomRef.child(roomCode).removeValue();
            } else {
                calendar = Calendar.getInstance();
                Log.d("findARoom: ", (room.child("start_time").getValue(Long.class)) + "");
                // Unboxing a missing start_time throws. The catch deletes that room and, once the
                // delete succeeds, attaches the listener again; it then returns early, leaving the
                // progress dialog up.
                try {
                    if ((calendar.getTimeInMillis() - room.child("start_time").getValue(Long.class)) >= 86400000L) {
                        Log.d("ad", "findARoom: ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The success listener is bound to this activity, so it is dropped once the
                    // activity stops.
                    roomRef.child(roomCode).removeValue().addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            roomFound = false;
                            roomRef.addValueEventListener(roomListener);
                        }
                    });
                    return;
                }

                // Same one-day cutoff as hostSession: a room started 86400000 ms or more ago is
                // dropped.
                if ((calendar.getTimeInMillis() - room.child("start_time").getValue(Long.class)) >= 86400000L) {
                    roomFound = false;
                    roomRef.child(roomCode).removeValue();
                } else {
                    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    // A room whose p1 is this device's own id is removed rather than joined.
                    if (androidId.equals(room.child("p1").getValue(String.class))) {
                        roomFound = false;
                        roomRef.child(roomCode).removeValue();
                    } else {
                        if (!gameStarted) {
                            // The listener is detached before writing, so these writes do not call
                            // back into the matching code.
                            roomRef.removeEventListener(roomListener);
                            roomRef.child(roomCode).child("p2name").setValue(playerName);
                            // Overwrites the room's coin with this player's stake; the host reads
                            // it there as its opponentCoin.
                            roomRef.child(roomCode).child("coin").setValue(coinBet);
                            roomRef.child(roomCode).child("p2").setValue(androidId);
                            // Same rule as the host: the smaller stake is paid and coinBet is
                            // lowered to it.
                            if (coinBet == opponentCoin) {
                                GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);

                            } else if (coinBet < opponentCoin) {
                                GamePrefs.setCoins(GamePrefs.getCoins() - coinBet);
                            } else if (opponentCoin < coinBet) {
                                GamePrefs.setCoins(GamePrefs.getCoins() - opponentCoin);
                                coinBet = opponentCoin;
                            }
                            Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                            gameStarted = true;
                            // The joiner enters as player 3 and receives the host's device id from
                            // p1.
                            startActivity(new Intent(getBaseContext(), LudoOnlineActivity.class).
                                    putExtra("session_code", roomCode).
                                    putExtra("my_player", 3).
                                    putExtra("numberOfPlayer", 2).
                                    putExtra("p1Name", hostName).
                                    putExtra("startOn", diceMode).
                                    putExtra("android_id", room.child("p1").getValue(String.class)).
                                    putExtra("coin", coinBet));
                            finish();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
        }
        // Reached on every path except the early return in the catch.
        progressDialog.dismiss();
    }

    /**
     * Turns the stored game mode into diceMode. It then either starts matching when no room is
     * held or pushes the new mode to the hosted room.
     */
    private void updateDiceMode() {
        if (GamePrefs.getGameMode() == 16) {
            diceMode = "both";
        } else if (GamePrefs.getGameMode() == 1) {
            diceMode = "1";
        } else if (GamePrefs.getGameMode() == 6) {
            diceMode = "6";
        }
        // sessionCode 0 means no room has been claimed yet.
        if (sessionCode == 0) {
            progressDialog.show();
            roomRef.addValueEventListener(roomListener);
        } else {
            roomRef.child(String.valueOf(sessionCode)).child("start_on").setValue(diceMode);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Takes the player name from the playerName extra or from GamePrefs, builds the
        // non-cancelable progress dialog, and wires the start, share and settings controls; the
        // search itself starts from onResume or the bet dialog.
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
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        progressDialog.show();

        shareButton = findViewById(R.id.share_btn);
        startButton = findViewById(R.id.btn_star_game);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name blocks the bet dialog; a typed name is stored and the start button
                // is disabled against repeat taps.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    startButton.setClickable(false);
                    GamePrefs.setUserName(nameInput.getText().toString());
                    playerName = nameInput.getText().toString();

                    showBetDialog();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing works only once a code is held.
                if (sessionCreated) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ludo Queen Friends Code");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Let's play Ludo Queen https://share.example/ludo. Join my game with this code: " + sessionCode);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));

                }
            }
        });


        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored name, a typed one is required before the dice dialog opens.
                if (TextUtils.isEmpty(GamePrefs.getUserName())) {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startButton.setClickable(false);
                        GamePrefs.setUserName(nameInput.getText().toString());
                        playerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else {
                    showDiceDialog();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // When hosting, the room is set to be deleted on disconnect and sessionCreated is cleared
        // so onResume can claim the code again; the listener is detached in every case.
        super.onPause();
        if (sessionCode != 0) {
            roomRef.child(String.valueOf(sessionCode)).onDisconnect().removeValue();
            sessionCreated = false;
        }
        roomRef.removeEventListener(roomListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored name, the name field and start button are shown and no search runs.
        if (TextUtils.isEmpty(GamePrefs.getUserName())) {
            startButton.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            startButton.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);

            // No stake yet means the bet dialog has to run first; otherwise matching resumes with
            // the existing bet.
            if (coinBet == 0) {
                showBetDialog();

            } else {
                progressDialog.show();
                // a room hosted before the pause is hosted again under its code
                if (sessionCode != 0) startSession(sessionCode);
                roomRef.addValueEventListener(roomListener);
            }
        }
    }
}
