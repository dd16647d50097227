/*
 * Replacement for the maker's model library, which no registry serves: one picture of the
 * gallery, with only the members this app calls.
 */
package com.nordetix.apps.model;

public class GalleryItem {
    private final long id;
    private final String path;

    public GalleryItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
