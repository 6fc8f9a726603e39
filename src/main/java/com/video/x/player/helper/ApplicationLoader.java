package com.video.x.player.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

/**
 * The Application: holds the context, main-thread handler and preferences that the rest of the
 * app reads statically.
 */
public class ApplicationLoader extends Application {

    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    public static SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
        sharedPreferences = getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }
}
