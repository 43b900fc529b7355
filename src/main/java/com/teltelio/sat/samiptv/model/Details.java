/*
 * Holds one item's details as text fields, each with a getter and a setter, with no check,
 * conversion or default beyond null.
 */
package com.teltelio.sat.samiptv.model;

public class Details {

    private String director;
    private String plot;
    /**
     * Cast and genre are single strings, so a list of names is kept in whatever joined form the
     * setter received.
     */
    private String cast;
    /**
     * Rating, release date and duration are kept as strings, so no number, date or unit format is
     * checked or parsed here.
     */
    private String rating;
    private String releaseDate;
    private String vodImg;
    private String genre;
    private String duration;
    private String url;
    private String trailerUrl;
    /**
     * There are exactly three image slots; a fourth image would need another field with its own
     * getter and setter.
     */
    private String movieImg1;
    private String movieImg2;
    private String movieImg3;

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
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

    public String getVodImg() {
        return vodImg;
    }

    public void setVodImg(String vodImg) {
        this.vodImg = vodImg;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public String getMovieImg1() {
        return movieImg1;
    }

    public void setMovieImg1(String movieImg1) {
        this.movieImg1 = movieImg1;
    }

    public String getMovieImg2() {
        return movieImg2;
    }

    public void setMovieImg2(String movieImg2) {
        this.movieImg2 = movieImg2;
    }

    public String getMovieImg3() {
        return movieImg3;
    }

    public void setMovieImg3(String movieImg3) {
        this.movieImg3 = movieImg3;
    }
}
