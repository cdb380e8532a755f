package com.alnoza.blured;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class AppController extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Sets up MultiDex as soon as the base context is attached, before onCreate and any class
        // from a secondary dex is loaded.
        MultiDex.install(this);
    }
}
