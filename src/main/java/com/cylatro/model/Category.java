package com.cylatro.model;

/**
 * A category of the main screen: an album name and the image of its first song.
 */
public class Category {
    private final String name;
    private final String imageUrl;

    public Category(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
