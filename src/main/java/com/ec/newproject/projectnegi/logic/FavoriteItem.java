/*
 * Holds one favorite's eight text fields as read from the database, fixed at construction because
 * there are no setters. getSongId and getRecId call toString, so a null song or record id throws
 * NullPointerException there. The other getters return the stored value, null included.
 */
package com.ec.newproject.projectnegi.logic;

public class FavoriteItem {
    protected String songId;
    protected String recId;
    protected String title;
    protected String link;
    protected String image;
    protected String artist;
    protected String nicoId;
    protected String duration;


    /**
     * The argument order puts title before link, unlike the column order in
     * FavoriteDBAdapter.saveBookmark, so callers must match this order.
     */
    public FavoriteItem(String songId, String recId, String title, String link, String image, String artist, String nicoId, String duration){
        this.songId = songId;
        this.recId = recId;
        this.title = title;
        this.link = link;
        this.image = image;
        this.artist = artist;
        this.nicoId = nicoId;
        this.duration = duration;
    }

    public String getSongId(){
        return songId.toString();
    }

    public String getRecId(){
        return recId.toString();
    }

    public String getTitle(){
        return title;
    }

    public String getLink(){
        return link;
    }

    public String getImage(){
        return image;
    }

    public String getArtist(){
        return artist;
    }

    public String getNicoId(){
        return nicoId;
    }

    public String getDuration(){
        return duration;
    }

}
