package playlists;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist of variants, each given by its URI.
 */
public class MultivariantPlaylist implements manifest.FilterableManifest {
    public final List variants;

    public MultivariantPlaylist(List variants) {
        this.variants = variants;
    }

    /**
     * Keeps the variants at the filter's indexes, in the filter's order.
     */
    @Override
    public Object copy(List filter) {
        ArrayList kept = new ArrayList<>();
        for (Object index : filter) {
            kept.add(variants.get((Integer) index));
        }
        return new MultivariantPlaylist(kept);
    }
}
