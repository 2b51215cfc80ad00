/*
 * A Parcelable record of twelve strings, any of which may be null, used for songs and, by pages
 * and bookmarks, for artists, albums, users and groups. writeToParcel and the private Parcel
 * constructor move the fields in one fixed order, and CREATOR rebuilds a Track through that
 * constructor. getDurationInt turns the string of seconds into an int.
 */
package com.talronex.music.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A song of any source. Pages and bookmarks also use it as a plain record of an artist, album,
 * user or group. The duration is a string of whole seconds.
 */
public class Track implements Parcelable {

	private String id;
	private String name;
	/**
	 * This holds a MediaType name; Favorite and MyPlayerEngine compare it with MEDIA's or
	 * JAMENDO's name to pick a menu or a way of preparing playback.
	 */
	private String type;
	private String artistId;
	private String artistName;
	private String albumId;
	private String albumName;
	private String genre;
	private String streamUrl;
	private String artworkUrl;
	private String link;
	private String duration;

	public Track() {
	}

	/**
	 * The read order must match writeToParcel field for field; a new field has to be added at the
	 * same place in both.
	 */
	private Track(Parcel in) {
		id = in.readString();
		name = in.readString();
		type = in.readString();
		artistId = in.readString();
		artistName = in.readString();
		albumId = in.readString();
		albumName = in.readString();
		genre = in.readString();
		streamUrl = in.readString();
		artworkUrl = in.readString();
		link = in.readString();
		duration = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(type);
		out.writeString(artistId);
		out.writeString(artistName);
		out.writeString(albumId);
		out.writeString(albumName);
		out.writeString(genre);
		out.writeString(streamUrl);
		out.writeString(artworkUrl);
		out.writeString(link);
		out.writeString(duration);
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only strings and no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	public int getDurationInt() {
		// A null or empty duration gives 0 and "245" gives 245, while a non-numeric string throws
		// NumberFormatException.
		return TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getArtworkUrl() {
		return artworkUrl;
	}

	public void setArtworkUrl(String artworkUrl) {
		this.artworkUrl = artworkUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
