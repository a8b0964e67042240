package unnamed;

import android.util.SparseIntArray;

public final class MapTypes {
    private static final SparseIntArray positions = new TypePositionTable();
    private static final SparseIntArray types = new PositionTypeTable();

    /**
     * True for Google's types, 0..255. Negative values fail because the shift keeps the sign.
     */
    public static final boolean isGoogleType(final int mapType) {
        return mapType >> 8 == 0;
    }

    /**
     * True for OSM's types, 256..511.
     */
    public static final boolean isOsmType(final int mapType) {
        return mapType >> 8 == 1;
    }

    public static final int positionOf(final int mapType) {
        // SparseIntArray.get returns 0 for an unknown id.
        return positions.get(mapType);
    }

    public static final int typeAt(final int position) {
        return types.get(position);
    }
}
