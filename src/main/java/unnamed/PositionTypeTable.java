package unnamed;

import android.util.SparseIntArray;

/**
 * Position in R.array.map_types to its map type, the reverse of TypePositionTable.
 */
final class PositionTypeTable extends SparseIntArray {
    PositionTypeTable() {
        put(0, 1);
        put(1, 2);
        put(2, 3);
        put(3, 4);
        put(4, 256);
    }
}
