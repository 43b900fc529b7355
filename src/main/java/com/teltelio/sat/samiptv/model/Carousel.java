/*
 * Holds one carousel entry's id, name and image URL as plain strings; the id has a setter only, so
 * nothing reads it through this class.
 */
package com.teltelio.sat.samiptv.model;

public class Carousel {

    private String catId;
    private String catName;
    private String catImg;

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatImg() {
        return catImg;
    }

    public void setCatImg(String catImg) {
        this.catImg = catImg;
    }
}
