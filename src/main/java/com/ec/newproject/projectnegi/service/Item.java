/*
 * Holds one song's eight fields as CharSequence values, set through setters; FavoriteParserTask
 * builds these from saved favorites. Every field starts as "", so an unset field reads back as
 * empty, but a setter given null stores null.
 */
package com.ec.newproject.projectnegi.service;

public class Item {
	private CharSequence mSongId = "";
	private CharSequence mRecId = "";
	private CharSequence mLink = "";
	private CharSequence mTitle = "";
	private CharSequence mArtist = "";
	private CharSequence mImage = "";
	private CharSequence mNicoId = "";
	private CharSequence mDuration = "";

	/**
	 * The getters return the stored reference as it is, with no copy.
	 */
	public CharSequence getSongId() {
		return mSongId;
	}
	public void setSongId(CharSequence songId) {
		this.mSongId = songId;
	}
	public CharSequence getTitle() {
		return mTitle;
	}
	public void setTitle(CharSequence title) {
		this.mTitle = title;
	}
	public CharSequence getLink() {
		return mLink;
	}
	public void setLink(CharSequence link) {
		this.mLink = link;
	}
	public CharSequence getArtist() {
		return mArtist;
	}
	public void setArtist(CharSequence artist) {
		this.mArtist = artist;
	}
	public CharSequence getImage() {
		return mImage;
	}
	public void setImage(CharSequence image) {
		this.mImage = image;
	}
	public CharSequence getNicoId() {
		return mNicoId;
	}
	public void setNicoId(CharSequence nicoId) {
		this.mNicoId = nicoId;
	}
	public CharSequence getDuration() {
		return mDuration;
	}
	public void setDuration(CharSequence duration) {
		this.mDuration = duration;
	}
	public CharSequence getRecId() {
		return mRecId;
	}
	public void setRecId(CharSequence recId) {
		this.mRecId = recId;
	}


}
