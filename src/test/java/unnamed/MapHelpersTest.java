/*
 * Tests two map-screen helpers: the integer ranges of map types with their table between list
 * positions and types, and CollapsingTextHelper. The helper's position, size, colour and typeface
 * are interpolated as its expansion fraction moves between the expanded and collapsed bounds. It
 * is driven by setting its fields and bounds directly, then reading currentX, currentY and
 * textPaint back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.lorrabex.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapHelpersTest {
    @Test
    public void mapTypesAndOsmRangesAndTheirTables() {
        // isGoogleType accepts 0 to 255 and isOsmType 256 to 511, and each bound is checked from
        // both sides.
        assertTrue(MapTypes.isGoogleType(0) && MapTypes.isGoogleType(255));
        assertFalse(MapTypes.isGoogleType(256) || MapTypes.isGoogleType(-1));
        assertTrue(MapTypes.isOsmType(256) && MapTypes.isOsmType(511));
        assertFalse(MapTypes.isOsmType(255) || MapTypes.isOsmType(512));
        // The table lists these five types at positions 0 to 4, and positionOf and typeAt invert
        // each other on it.
        int[] types = {1, 2, 3, 4, 256};
        for (int position = 0; position < types.length; position++) {
            assertEquals(position, MapTypes.positionOf(types[position]));
            assertEquals(types[position], MapTypes.typeAt(position));
        }
        // A position past the end of the table gives 0 rather than failing.
        assertEquals(0, MapTypes.typeAt(5));
    }

    @Test
    public void collapsingTextMovesScalesAndRecoloursBetweenBounds() {
        View view = new View(TestDevice.app());
        view.layout(0, 0, 400, 300);
        CollapsingTextHelper helper = new CollapsingTextHelper(view);
        helper.text = "Label";
        helper.expandedBounds.set(20, 200, 380, 280);
        helper.collapsedBounds.set(10, 10, 200, 60);
        helper.expandedTextSize = 40;
        helper.collapsedTextSize = 20;
        helper.collapsedTextColor = ColorStateList.valueOf(Color.BLUE);
        helper.setExpandedTextColor(ColorStateList.valueOf(Color.RED));
        helper.setTypeface(Typeface.SERIF);
        helper.expandedTypeface = Typeface.MONOSPACE;

        // Fractions are clamped to 0..1, so -1 gives 0, the expanded state: x 20, size 40 and red.
        helper.setExpansionFraction(-1f);
        assertEquals(0f, helper.expansionFraction, 0f);
        float expandedX = helper.currentX, expandedY = helper.currentY;
        assertEquals(20f, expandedX, 0f);
        // Y depends on font metrics, so only its range inside the bounds is checked.
        assertTrue(expandedY > 200 && expandedY <= 280);
        assertEquals(40f, helper.textPaint.getTextSize(), 0f);
        assertEquals(Color.RED, helper.textPaint.getColor());

        helper.setExpansionFraction(2f);
        assertEquals(1f, helper.expansionFraction, 0f);
        assertEquals(10f, helper.currentX, 0f);
        assertTrue(helper.currentY > 10 && helper.currentY <= 60);
        assertEquals(20f, helper.textPaint.getTextSize(), 0f);
        assertEquals(Color.BLUE, helper.textPaint.getColor());
        assertEquals(Typeface.SERIF, helper.textPaint.getTypeface());
        float collapsedY = helper.currentY;

        // Halfway: x = 20 + (10 - 20) * 0.5 = 15, y is the mean of both ends, size 30 of 40 gives
        // scale 0.75, and red to blue mixes each channel to 127.5, stored as 127.
        helper.setExpansionFraction(0.5f);
        assertEquals(15f, helper.currentX, 0.01f);
        assertEquals((expandedY + collapsedY) / 2, helper.currentY, 0.01f);
        assertEquals(0.75f, helper.textScale, 0.001f);
        assertEquals(Color.argb(255, 127, 0, 127), helper.textPaint.getColor());
        // At 0.5 the paint still uses the expanded typeface, while at 1 it used the collapsed one.
        assertEquals(Typeface.MONOSPACE, helper.textPaint.getTypeface());
    }
}
