/*
 * Holds one grid entry as plain strings: image URL, title and id. ActivityLiveTv fills it from
 * each element of the category response, and CustomMoviesAdapter reads the title and image.
 */
package com.teltelio.sat.samiptv.model;

public class Category {

    private String thumbnailUrl;
    private String title;
    private String catId;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }
}
