/*
 * Shows and edits the stored game settings. onCreate loads the sound flag and the two opening
 * rules, then attaches listeners. The sound toggle takes effect and is saved at once, and a rule
 * box that becomes checked is saved at once. onPause writes both rule boxes and all five names,
 * and an empty name field is saved as a default such as Player1 or Computer.
 */
package com.melsatec.queen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;
import com.melsatec.queen.sound.SoundManager;

public class SettingActivity extends Activity {
  CheckBox openOn1Box, openOn6Box;
  EditText player1Name,player2Name,player3Name,player4Name,computerName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_setting);

    openOn1Box = findViewById(R.id.rb1);
    openOn6Box = findViewById(R.id.rb6);
    player1Name=findViewById(R.id.et_p1);
    player2Name=findViewById(R.id.et_p2);
    player3Name=findViewById(R.id.et_p3);
    player4Name=findViewById(R.id.et_p4);
    computerName=findViewById(R.id.et_pc);
    // The saved state is set before the listener is attached, so loading it does not fire the
    // callback or rewrite the same value.
    ToggleButton soundButton = findViewById(R.id.btn_sound);
    soundButton.setChecked((GamePrefs.isSoundEnabled()));
    // Sound is also set up with the stored flag here, so the manager matches the toggle even if
    // the user never touches it.
    SoundManager.initialize(this, GamePrefs.isSoundEnabled());

    (soundButton).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SoundManager.initialize(SettingActivity.this, isChecked);
        GamePrefs.setSoundEnabled(isChecked);
      }
    });

    // Both boxes are filled before their listeners exist, so loading a state with one box
    // unchecked does not trigger the forcing logic below.
    openOn1Box.setChecked(GamePrefs.getCanPlayerOpenOn1());
    openOn6Box.setChecked(GamePrefs.getCanPlayerOpenOn6());

    // At least one of the two opening rules must stay checked.
    openOn1Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView,
                                   boolean isChecked) {

        if (isChecked) {
          GamePrefs.setCanPlayerOpenOn1(isChecked);
        } else {
          // Unchecking saves nothing yet, because the unchecked state reaches prefs only in
          // onPause. For example, unchecking 1 while 6 is off checks 6, and 6's listener then
          // saves open-on-6 as true.
          if (openOn6Box.isChecked() == false) {
            openOn6Box.setChecked(true);
          }
        }
      }
    });

    openOn6Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView,
                                   boolean isChecked) {

        if (isChecked) {
          GamePrefs.setCanPlayerOpenOn6(isChecked);

        } else {
          if (openOn1Box.isChecked() == false) {
            openOn1Box.setChecked(true);
          }
        }

      }
    });

  }

  @Override
  protected void onPause() {

    super.onPause();

    // Saves the final state of both boxes, including an unchecked one that the listeners never
    // wrote.
    GamePrefs.setCanPlayerOpenOn6(openOn6Box.isChecked());
    GamePrefs.setCanPlayerOpenOn1(openOn1Box.isChecked());
    Log.d("text", "onPause: "+ player1Name.getText().toString());
    Log.d("text", "onPause: "+ player2Name.getText().toString());
    Log.d("text", "onPause: "+ player3Name.getText().toString());
    Log.d("text", "onPause: "+ player4Name.getText().toString());
    Log.d("text", "onPause: "+ computerName.getText().toString());
    // These lines log the same values that are saved below, with the same defaults applied.
    Log.d("text", "onPause: "+ (TextUtils.isEmpty(player1Name.getText()) ? "Player1" : player1Name.getText().toString()));
    Log.d("text", "onPause: "+ (TextUtils.isEmpty(player2Name.getText()) ? "Player2" : player2Name.getText().toString()));
    Log.d("text", "onPause: "+ (TextUtils.isEmpty(player3Name.getText()) ? "Player3" : player3Name.getText().toString()));
    Log.d("text", "onPause: "+ (TextUtils.isEmpty(player4Name.getText()) ? "Player4" : player4Name.getText().toString()));
    Log.d("text", "onPause: "+ (TextUtils.isEmpty(computerName.getText()) ? "Computer" : computerName.getText().toString()));
    // An empty field falls back to its default; for example, a blank first field stores Player1.
    GamePrefs.setPlayer1Name(TextUtils.isEmpty(player1Name.getText()) ? "Player1" : player1Name.getText().toString());
    GamePrefs.setPlayer2Name(TextUtils.isEmpty(player2Name.getText()) ? "Player2" : player2Name.getText().toString());
    GamePrefs.setPlayer3Name(TextUtils.isEmpty(player3Name.getText()) ? "Player3" : player3Name.getText().toString());
    GamePrefs.setPlayer4Name(TextUtils.isEmpty(player4Name.getText()) ? "Player4" : player4Name.getText().toString());
    GamePrefs.setComputerName(TextUtils.isEmpty(computerName.getText()) ? "Computer" : computerName.getText().toString());


  }
}
