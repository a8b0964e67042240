package unnamed;

/**
 * Told by a map provider once its map is usable.
 */
public interface MapHost {
    void restoreMapState();
}
