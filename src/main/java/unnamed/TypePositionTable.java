package unnamed;

import android.util.SparseIntArray;

/**
 * Map type to its position in R.array.map_types: Google's types 1 to 4, then OSM as 256.
 */
final class TypePositionTable extends SparseIntArray {
    TypePositionTable() {
        put(1, 0);
        put(2, 1);
        put(3, 2);
        put(4, 3);
        put(256, 4);
    }
}
