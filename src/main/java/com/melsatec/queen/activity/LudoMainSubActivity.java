/*
 * Builds the local play menu from its layout and wires each button to start another activity. This
 * menu stays underneath on the back stack, so pressing back from a game or from settings returns
 * here.
 */
package com.melsatec.queen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melsatec.queen.R;
import com.melsatec.queen.activity.gactivity.MelsaTecActivity;

/**
 * Local play menu. Each button opens MelsaTecActivity with vsComp false and numberOfPlayer set to
 * 4 (multiplayer), 2 or 3.
 */
public class LudoMainSubActivity extends Activity {

    /**
     * These fields only hold views found once in onCreate; no other method reads them.
     */
    Button twoPlayerButton, threePlayerButton, multiplayerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_activity_main_sub);

        multiplayerButton = findViewById(R.id.btnLudoMultiplayer);
        multiplayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a fresh Intent, so no extras carry over from an earlier choice.
                Intent intent = new Intent(LudoMainSubActivity.this, MelsaTecActivity.class);
                intent.putExtra("vsComp", false);
                intent.putExtra("numberOfPlayer", 4);
                startActivity(intent);
            }
        });

        twoPlayerButton = findViewById(R.id.btnLudoTwoPlayer);
        twoPlayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LudoMainSubActivity.this, MelsaTecActivity.class);
                intent.putExtra("vsComp", false);
                intent.putExtra("numberOfPlayer", 2);
                startActivity(intent);

            }
        });

        threePlayerButton = findViewById(R.id.btnLudoThreePlayer);
        threePlayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LudoMainSubActivity.this, MelsaTecActivity.class);
                intent.putExtra("vsComp", false);
                intent.putExtra("numberOfPlayer", 3);
                startActivity(intent);

            }
        });

        (findViewById(R.id.iv_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingActivity writes its choices in its own onPause, so they are stored before
                // this menu shows again and apply to any game started from here afterwards.
                startActivity(new Intent(LudoMainSubActivity.this, SettingActivity.class));
            }
        });

    }
}
