/*
 * Holds a series' descriptive fields as plain values with setters. Cast, cover, director, genre,
 * rating, release date and plot can also be read back; episodesCount, trailer and saisonsCount
 * have setters only.
 */
package com.teltelio.sat.samiptv.model;

public class Serie {

    private String cast;
    private String cover;
    private String director;
    /**
     * episodesCount is an int while saisonsCount is kept as a String, so the season count reaches
     * this class unparsed.
     */
    private int episodesCount;
    private String genre;
    /**
     * Rating and release date are strings, so no format is checked here.
     */
    private String rating;
    private String releaseDate;
    private String plot;
    private String trailer;
    private String saisonsCount;

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setEpisodesCount(int episodesCount) {
        this.episodesCount = episodesCount;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setSaisonsCount(String saisonsCount) {
        this.saisonsCount = saisonsCount;
    }
}
