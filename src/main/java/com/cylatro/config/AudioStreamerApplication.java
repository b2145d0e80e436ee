package com.cylatro.config;

import android.app.Application;

import com.cylatro.activity.AppOpenManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AudioStreamerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // CategoriActivity and MediaCardAdapter draw album art through the shared ImageLoader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Registers itself with the process lifecycle, which keeps it.
        new AppOpenManager(this);
    }
}
