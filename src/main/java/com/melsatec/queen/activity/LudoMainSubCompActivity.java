/*
 * Builds the vs-computer menu. Each of the two buttons starts MelsaTecActivity with vsComp true
 * and userPlayNum 3, and they differ only in numberOfPlayer (4 or 2). The settings icon opens
 * SettingActivity.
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

public class LudoMainSubCompActivity extends Activity {

    Button vsCompTwoPlayerButton, vsCompMultiplayerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must be called before setContentView, as Android refuses window features once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_activity_main_sub_comp);

        vsCompMultiplayerButton = findViewById(R.id.btnLudoVsCompMultiplayer);
        vsCompMultiplayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LudoMainSubCompActivity.this,
                        MelsaTecActivity.class);
                intent.putExtra("vsComp", true);
                intent.putExtra("numberOfPlayer", 4);
                // Both buttons send the same userPlayNum, so it does not change with the player
                // count chosen here.
                intent.putExtra("userPlayNum", 3);
                startActivity(intent);

            }
        });


        vsCompTwoPlayerButton = findViewById(R.id.btnLudoVsCompTwoPlayer);
        vsCompTwoPlayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LudoMainSubCompActivity.this,
                        MelsaTecActivity.class);
                intent.putExtra("vsComp", true);
                intent.putExtra("numberOfPlayer", 2);
                intent.putExtra("userPlayNum", 3);
                startActivity(intent);

            }
        });

        (findViewById(R.id.iv_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choices made there are written in its onPause, so they are saved before this
                // menu is shown again.
                startActivity(new Intent(LudoMainSubCompActivity.this,SettingActivity.class));
            }
        });

    }
}
