package playlists;

import loading.Parser;

/**
 * Makes the parsers of a playlist's child playlists.
 */
public interface ParserFactory {
    Parser createChild(MultivariantPlaylist playlist, MediaPlaylist previous);

    Parser copyChild();
}
