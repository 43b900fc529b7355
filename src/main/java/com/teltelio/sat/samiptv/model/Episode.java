/*
 * Holds one episode: id, container, URL, image, number and title. id and container have setters
 * only, so they are stored but never read through this class; CustomEpisodeAdapter shows the
 * number, title and image.
 */
package com.teltelio.sat.samiptv.model;

public class Episode {

    private String id;
    private String container;
    private String url;
    private String image;
    /**
     * An int, which the episode row shows as text through String.valueOf.
     */
    private int number;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
