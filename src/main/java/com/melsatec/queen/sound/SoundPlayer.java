/*
 * Plays a loaded sample by key at a volume scaled to the current music-stream level, unless sound
 * was disabled when the player was built.
 */
package com.melsatec.queen.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    AudioManager audioManager;
    private SoundPool pool;
    private HashMap<Integer, Integer> sounds;
    private boolean enabled;

    public SoundPlayer(SoundPool pool, HashMap<Integer, Integer> sounds,AudioManager audioManager,  boolean enabled){
        this.pool = pool;
        this.sounds = sounds;
        this.audioManager = audioManager;
        this.enabled = enabled;
    }

    public void playSound(int soundId, int repeat) {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both values are ints, so the cast avoids integer division: volume 5 of max 15 gives
        // about 0.33, used for left and right.
        float volumeRatio = (float) volume / maxVolume;
        // enabled is fixed by the constructor; nothing in this class changes it.
        if (pool == null || !enabled) return;
        // Priority 1, no looping and normal rate 1f; the key maps to the sample id that
        // SoundPool.load returned.
        pool.play(sounds.get(soundId), volumeRatio, volumeRatio, 1, 0, 1f);
    }

}
