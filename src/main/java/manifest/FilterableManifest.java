package manifest;

import java.util.List;

/**
 * A manifest that can be cut down to some of its parts.
 */
public interface FilterableManifest {
    Object copy(List filter);
}
