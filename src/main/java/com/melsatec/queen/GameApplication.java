/*
 * Turns on Crashlytics crash reporting through Fabric when the process starts, and stores this
 * object in a static field, so getInstance returns null until onCreate has run.
 */
package com.melsatec.queen;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class GameApplication extends Application {

    static GameApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this,new Crashlytics());
        instance = this;

    }

    public static GameApplication getInstance() {
        return instance;
    }


}
