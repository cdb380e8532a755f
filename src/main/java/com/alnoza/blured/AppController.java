package com.alnoza.blured;

import android.app.Application;

import androidx.multidex.MultiDex;

public class AppController extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Sets up MultiDex for the app after the base Application setup.
        MultiDex.install(this);
    }
}
