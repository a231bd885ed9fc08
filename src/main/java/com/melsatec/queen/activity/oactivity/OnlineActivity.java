/*
 * Entry screen for online play that sends the user either to hosting through StartOnlineActivity
 * or to joining through JoinOnlineActivity, then closes itself. A name field is shown only when
 * GamePrefs holds no user name. Its visibility decides whether a typed name is required and passed
 * on as the playerName extra, which JoinOnlineActivity reads before falling back to GamePrefs.
 */
package com.melsatec.queen.activity.oactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.melsatec.queen.R;
import com.melsatec.queen.prefs.GamePrefs;

public class OnlineActivity extends Activity {

    EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online);

        Button startButton = findViewById(R.id.startbtn);
        Button joinButton = findViewById(R.id.joinbtn);
        nameInput = findViewById(R.id.ed_name);
        // Visibility is set once here, and both click handlers use it as the flag for whether a
        // name must be entered.
        if (TextUtils.isEmpty(GamePrefs.getUserName())) {
            nameInput.setVisibility(View.VISIBLE);
        } else {
            nameInput.setVisibility(View.GONE);
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A hidden field means a name is already stored, so no extra is sent.
                if (nameInput.getVisibility() == View.GONE) {
                    startActivity(new Intent(view.getContext(), StartOnlineActivity.class));
                    finish();
                } else {
                    // An empty field shows an error and keeps the user on this screen.
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startActivity(new Intent(view.getContext(), StartOnlineActivity.class).putExtra("playerName", nameInput.getText().toString()));
                        finish();
                    }
                }
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the start button, but it leads to the join screen.
                if (nameInput.getVisibility() == View.GONE) {
                    startActivity(new Intent(view.getContext(), JoinOnlineActivity.class));
                    finish();
                } else {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        startActivity(new Intent(view.getContext(), JoinOnlineActivity.class).putExtra("playerName", nameInput.getText().toString()));
                        finish();
                    }
                }
            }
        });
    }
}
