package com.talronex.music.model;

public class Constant {

	/**
	 * The pages NewWindowActivity opens; bookmarks store the name as their type.
	 */
	public enum Pages {
		MEDIA_ARTIST, MEDIA_ALBUM, MEDIA_GENRE, JAM_GENRE, JAM_ARTIST, JAM_ALBUM, SC_GENRE, SC_ARTIST, SC_USER, SC_GROUP
	}
}
