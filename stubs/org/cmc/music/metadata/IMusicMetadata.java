// Stand-in for the cmc music library's IMusicMetadata: the type of a simplified tag set.
package org.cmc.music.metadata;

/**
 * Declares no methods, unlike the library's interface, which has getters such as getArtist.
 */
public interface IMusicMetadata {
}
