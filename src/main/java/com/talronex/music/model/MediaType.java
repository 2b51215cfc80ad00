package com.talronex.music.model;

/**
 * The source a track comes from; Track keeps it as the enum's name.
 */
public enum MediaType {
	MEDIA, JAMENDO, SOUND_CLOUD
}
