package unnamed;

import android.util.SparseIntArray;

public final class MapZoomUtils {
    private static final SparseIntArray primaryTable = new PrimaryZoomTable();
    private static final SparseIntArray secondaryTable = new SecondaryZoomTable();

    /**
     * True for 0..255. Negative values fail because the shift keeps the sign.
     */
    public static final boolean isMapType(final int i) {
        return i >> 8 == 0;
    }

    /**
     * True for 256..511.
     */
    public static final boolean isZoomLevel(final int i) {
        return i >> 8 == 1;
    }

    public static final int lookupPrimary(final int id) {
        // SparseIntArray.get returns 0 for an unknown id.
        return primaryTable.get(id);
    }

    public static final int lookupSecondary(final int which) {
        return secondaryTable.get(which);
    }
}
