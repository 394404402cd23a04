// Stand-in for the cmc music library's MusicMetadata: the tag fields to write. A field left null
// keeps the value the file already has.
package org.cmc.music.metadata;

import java.util.Vector;

public class MusicMetadata implements IMusicMetadata {
	/**
	 * Only these six fields exist here; the library's class has more, such as the track number.
	 */
	private String artist, album, songTitle, genre, year;
	private Vector<ImageData> pictureList;

	public MusicMetadata(String name) {
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public Vector<ImageData> getPictureList() {
		return pictureList;
	}

	public void setPictureList(Vector<ImageData> pictureList) {
		this.pictureList = pictureList;
	}
}
