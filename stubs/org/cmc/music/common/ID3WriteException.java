// Stand-in for the cmc music library's ID3WriteException: a tag could not be written.
package org.cmc.music.common;

public class ID3WriteException extends Exception {

	public ID3WriteException(Throwable cause) {
		super(cause);
	}
}
