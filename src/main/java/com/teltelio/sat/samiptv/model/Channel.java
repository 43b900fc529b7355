/*
 * Holds one channel for the player list: image URL, title, stream URL, number, id and a selected
 * flag, with no check on any value.
 */
package com.teltelio.sat.samiptv.model;

public class Channel {

    private String thumbnailUrl;
    private String title;
    private String chUrl;
    private int chNumber;
    private String chId;
    /**
     * Read by CustomListAdapter to colour the row; the tests expect exactly one channel of the
     * list to have it set.
     */
    private boolean selected;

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

    public String getChUrl() {
        return chUrl;
    }

    public void setChUrl(String chUrl) {
        this.chUrl = chUrl;
    }

    public int getChNumber() {
        return chNumber;
    }

    public void setChNumber(int chNumber) {
        this.chNumber = chNumber;
    }

    public String getChId() {
        return chId;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
