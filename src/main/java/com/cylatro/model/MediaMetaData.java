/*
 * Holds one catalogue song as plain strings set through setters, plus a per-song playback state
 * that starts at STATE_NONE. getMediaDesc returns the album and getSortKey returns the id, so
 * descriptions and sorting follow those two fields.
 */
package com.cylatro.model;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * One song of the catalogue. The duration is whole seconds as text.
 */
public class MediaMetaData {
    private String id;
    private String source;
    private String title;
    private String album;
    private String lyrics;
    /**
     * Kept as text, so callers must parse it to get a number of seconds.
     */
    private String duration;
    private String image;
    /**
     * A PlaybackStateCompat value stored per song, separate from AudioPlayer's own playbackState.
     */
    private int playState = PlaybackStateCompat.STATE_NONE;

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPlaybackState(int playState) {
        this.playState = playState;
    }

    public String getMediaId() {
        return id;
    }

    /** The stream URL that AudioPlayer plays. */
    public String getMediaSource() {
        return source;
    }

    public String getMediaTitle() {
        return title;
    }

    public String getMediaAlbum() {
        return album;
    }

    /** The lists show the album as the description. */
    public String getMediaDesc() {
        return album;
    }

    public String getMediaLyrics() {
        return lyrics;
    }

    public String getMediaDuration() {
        return duration;
    }

    public String getMediaArt() {
        return image;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * The id doubles as the sort key.
     */
    public String getSortKey() {
        return id;
    }
}
