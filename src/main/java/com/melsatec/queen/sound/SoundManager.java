/*
 * Builds the shared SoundPlayer: a two-stream SoundPool on the music stream, five raw sounds
 * loaded under keys 1 to 5, the audio service and the enabled flag. Loading runs in the
 * background, and loaded turns true when any single sample finishes.
 */
package com.melsatec.queen.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.melsatec.queen.R;

import java.util.HashMap;

public class SoundManager{

    /**
     * Null until initialize has run; each later call replaces it with a new player and pool.
     */
    public static SoundPlayer soundPlayer;
    public static boolean loaded;

    public static void initialize(Context context,  boolean enabled){
        SoundPool pool = new SoundPool(2, AudioManager.STREAM_MUSIC,100);
        HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Set for every completed load whatever its status, so it does not show that all
                // five sounds are ready.
                loaded = true;
            }
        });
        if(pool != null){
                        sounds.put(1, pool.load(context,  R.raw.tic_1,1));
                        sounds.put(2, pool.load(context,  R.raw.toc_1,1));
                        sounds.put(3, pool.load(context,  R.raw.drop_1,1));
                        // Keys 3 and 4 load the same resource, so both play the same sound.
                        sounds.put(4, pool.load(context,  R.raw.drop_1,1));
                        sounds.put(5, pool.load(context,  R.raw.success_1,1));

        }
        soundPlayer = new SoundPlayer(pool,sounds,audioManager,enabled);
    }

}
