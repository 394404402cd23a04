// Stand-in for the cmc music library's MyID3: reads and writes an mp3's ID3v2 tag through mp3agic.
package org.cmc.music.myid3;

import com.mpatric.mp3agic.BaseException;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

public class MyID3 {

	/**
	 * The file's tags, empty for an mp3 without any, or null when the file is no mp3.
	 */
	public MusicMetadataSet read(File file) throws IOException {
		ID3v2 tag;
		try {
			// Only the ID3v2 tag is read here, while the library's MyID3 also reads ID3v1 tags.
			tag = new Mp3File(file).getId3v2Tag();
		} catch (BaseException e) {
			return null;
		}
		MusicMetadata meta = new MusicMetadata("mp3");
		if (tag != null) {
			meta.setArtist(tag.getArtist());
			meta.setAlbum(tag.getAlbum());
			meta.setSongTitle(tag.getTitle());
			meta.setGenre(tag.getGenreDescription());
			meta.setYear(tag.getYear());
			Vector<ImageData> pictures = new Vector<ImageData>();
			if (tag.getAlbumImage() != null) {
				pictures.add(new ImageData(tag.getAlbumImage(), tag.getAlbumImageMimeType(), "", 3));
			}
			meta.setPictureList(pictures);
		}
		return new MusicMetadataSet(meta);
	}

	/**
	 * Writes every field of values that is not null into the file's tag, in the file itself.
	 */
	public void update(File file, MusicMetadataSet set, MusicMetadata values)
			throws IOException, ID3WriteException {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			Mp3File mp3 = new Mp3File(file);
			ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
			if (values.getArtist() != null) {
				tag.setArtist(values.getArtist());
			}
			if (values.getAlbum() != null) {
				tag.setAlbum(values.getAlbum());
			}
			if (values.getSongTitle() != null) {
				tag.setTitle(values.getSongTitle());
			}
			if (values.getGenre() != null) {
				tag.setGenreDescription(values.getGenre());
			}
			if (values.getYear() != null) {
				tag.setYear(values.getYear());
			}
			if (values.getPictureList() != null) {
				tag.clearAlbumImage();
				if (!values.getPictureList().isEmpty()) {
					ImageData picture = values.getPictureList().get(0);
					String mime = picture.mimeType;
					if (mime == null || mime.isEmpty()) {
						mime = URLConnection.guessContentTypeFromStream(
								new ByteArrayInputStream(picture.imageData));
					}
					tag.setAlbumImage(picture.imageData, mime, (byte) picture.pictureType,
							picture.description);
				}
			}
			mp3.setId3v2Tag(tag);
			mp3.save(tmp.getPath());
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (BaseException e) {
			tmp.delete();
			throw new ID3WriteException(e);
		}
	}
}
