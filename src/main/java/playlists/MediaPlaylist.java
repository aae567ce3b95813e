package playlists;

/**
 * A playlist of one variant's media.
 */
public class MediaPlaylist {
}
