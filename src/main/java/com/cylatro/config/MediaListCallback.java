/*
 * Receives either the loaded song list or a failure signal from a load.
 */
package com.cylatro.config;

import com.cylatro.model.MediaMetaData;

import java.util.List;

public interface MediaListCallback {
    void onMediaLoaded(List<MediaMetaData> mediaList);

    void onMediaLoadFailed();
}
