/*
 * Copies two strings (remote-JSON and list-source switches) and two ad test-mode booleans from the
 * app's resources into AppConfig. Until it runs, those fields keep their defaults of "0" and
 * false.
 */
package com.cylatro.config;

import android.content.Context;
import android.content.res.Resources;

import com.cylatro.koreandramas.R;

/**
 * Copies the build-time settings in res/values/config.xml into AppConfig.
 */
public class ConfigInitializer {
    public static void initialize(Context context) {
        Resources resources = context.getResources();
        AppConfig.useRemoteJson = resources.getString(R.string.use_remote_json);
        AppConfig.listSource = resources.getString(R.string.list_source);
        AppConfig.fanTestMode = resources.getBoolean(R.bool.fan_test_mode);
        AppConfig.appodealTesting = resources.getBoolean(R.bool.appodeal_testing);
    }
}
