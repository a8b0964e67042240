/*
 * Animates a text label between an expanded and a collapsed rectangle inside a host view.
 * recalculate measures the text at both end sizes, places a baseline for each from its gravity,
 * and then applies the stored expansion fraction. After that, setExpansionFraction only
 * re-interpolates. applyInterpolation blends bounds, position, size, text color and shadow between
 * the two end states, then asks the view to redraw. updateTextSize keeps the paint, the ellipsized
 * display text and its direction in step with the end size in use. The setters that call
 * recalculate have no effect on layout until the view has a nonzero width and height.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.animation.AnimationUtils;
import android.support.v4.math.MathUtils;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

public final class CollapsingTextHelper {
    /**
     * True below API 18; only on those releases does prepareTextFrame set isUsingTextBitmap, and
     * only when the scale is not 1.
     */
    private static final boolean NEEDS_TEXT_BITMAP = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    private float collapsedY;
    private float expandedY;
    private float collapsedX;
    private float expandedX;
    /**
     * Size last applied to textPaint by updateTextSize; it is only ever set to collapsedTextSize
     * or expandedTextSize, because sizes in between are expressed through textScale.
     */
    private float currentTextSize;
    /**
     * Baseline position interpolated by applyInterpolation from the expanded and collapsed
     * positions.
     */
    public float currentX;
    public float currentY;
    private int collapsedGravity = Gravity.CENTER_VERTICAL;
    public float ascent;
    private float descent;
    private Typeface collapsedTypeface;
    private Typeface currentTypeface;
    /**
     * Requested size divided by expandedTextSize; exactly 1 at either end size.
     */
    public float textScale;
    private boolean isRtl;
    public boolean isBoundsValid;
    /**
     * When true, the next updateTextSize with a positive width reapplies the paint even if the
     * size has not changed, then clears this flag.
     */
    public boolean pendingRecalculate;
    public Paint bitmapPaint;
    public int expandedGravity = Gravity.CENTER_VERTICAL;
    public ColorStateList collapsedTextColor;
    public ColorStateList expandedTextColor;
    public Bitmap expandedTextBitmap;
    public CharSequence text;
    public CharSequence displayText;
    public Interpolator positionInterpolator;
    public Interpolator sizeInterpolator;
    public boolean isUsingTextBitmap;
    public float expandedTextSize = 15;
    public float collapsedTextSize = 15;
    public final View view;
    public final Rect collapsedBounds;
    public final Rect expandedBounds;
    private final RectF currentBounds;
    /**
     * 0 means fully expanded and 1 fully collapsed; setExpansionFraction keeps it within that
     * range.
     */
    public float expansionFraction;
    private int expandedShadowColor;
    public float collapsedShadowRadius;
    public float collapsedShadowDx;
    public float collapsedShadowDy;
    public int collapsedShadowColor;
    private float expandedShadowRadius;
    private float expandedShadowDx;
    private float expandedShadowDy;
    /**
     * When null, the default colors of the color lists are used instead of colors for a state.
     */
    public int[] stateSet;
    public final TextPaint textPaint;
    public Typeface expandedTypeface;

    public CollapsingTextHelper( final View view )
    {
        this.view = view;
        this.textPaint = new TextPaint( Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG );
        this.collapsedBounds = new Rect();
        this.expandedBounds = new Rect();
        this.currentBounds = new RectF();
    }

    /**
     * Runs the fraction through the interpolator when one is given, otherwise blends linearly:
     * start 10, end 20, fraction 0.25 gives 12.5.
     */
    private static float lerp( final float startValue, final float endValue, final float fraction, final Interpolator interpolator )
    {
        return AnimationUtils.lerp( startValue, endValue, interpolator != null ? interpolator.getInterpolation( fraction ) : fraction );
    }

    /**
     * Blends each ARGB channel separately and truncates the result; ratio 0 returns color1. Red
     * channels 200 and 100 at ratio 0.25 give 200*0.75 + 100*0.25 = 175.
     */
    private static int blendColors( final int color1, final int color2, final float ratio ) {
        final float inverseRatio = 1.0f - ratio;
        return Color.argb( (int) ((Color.alpha( color1 ) * inverseRatio) + (Color.alpha( color2 ) * ratio)), (int) ((Color.red( color1 ) * inverseRatio) + (Color.red( color2 ) * ratio)), (int) ((Color.green( color1 ) * inverseRatio) + (Color.green( color2 ) * ratio)), (int) ((inverseRatio * Color.blue( color1 )) + (ratio * Color.blue( color2 ))) );
    }

    /**
     * A tolerance of 0.001 lets a size produced by lerp still count as equal to an end size.
     */
    private static boolean nearlyEqual( final float x, final float y )
    {
        return Math.abs( x - y ) < 0.001f;
    }

    public static boolean rectEquals( final Rect rect, final int left, final int top, final int right, final int bottom ) {
        return rect.left == left && rect.top == top && rect.right == right && rect.bottom == bottom;
    }

    /**
     * Fraction 0 produces the expanded state and 1 the collapsed state; size uses
     * sizeInterpolator, while bounds and position use positionInterpolator.
     */
    private void applyInterpolation( final float fraction )
    {
        this.currentBounds.left = lerp( this.expandedBounds.left, this.collapsedBounds.left, fraction, this.positionInterpolator );
        // The top follows the baselines expandedY and collapsedY rather than the top edges of the
        // two rectangles.
        this.currentBounds.top = lerp( this.expandedY, this.collapsedY, fraction, this.positionInterpolator );
        this.currentBounds.right = lerp( this.expandedBounds.right, this.collapsedBounds.right, fraction, this.positionInterpolator );
        this.currentBounds.bottom = lerp( this.expandedBounds.bottom, this.collapsedBounds.bottom, fraction, this.positionInterpolator );
        this.currentX = lerp( this.expandedX, this.collapsedX, fraction, this.positionInterpolator );
        this.currentY = lerp( this.expandedY, this.collapsedY, fraction, this.positionInterpolator );
        this.prepareTextFrame( lerp( this.expandedTextSize, this.collapsedTextSize, fraction, this.sizeInterpolator ) );
        // The lists are compared by reference, so the same instance skips blending.
        // expandedTextColor must be set first, because getExpandedTextColor reads it without a
        // null check.
        if (this.expandedTextColor != this.collapsedTextColor) {
            this.textPaint.setColor( blendColors( this.getExpandedTextColor(), this.stateSet != null ? this.collapsedTextColor.getColorForState( this.stateSet, 0 ) : this.collapsedTextColor.getDefaultColor(), fraction ) );
        } else {
            this.textPaint.setColor( this.getExpandedTextColor() );
        }
        // Shadow values always blend linearly, because no interpolator is passed.
        this.textPaint.setShadowLayer( lerp( this.expandedShadowRadius, this.collapsedShadowRadius, fraction, null ), lerp( this.expandedShadowDx, this.collapsedShadowDx, fraction, null ), lerp( this.expandedShadowDy, this.collapsedShadowDy, fraction, null ), blendColors( this.expandedShadowColor, this.collapsedShadowColor, fraction ) );
        // Schedules the redraw for the next animation frame instead of drawing immediately.
        ViewCompat.postInvalidateOnAnimation( this.view );
    }

    private void prepareTextFrame( final float textSize )
    {
        boolean needsBitmap = true;
        this.updateTextSize( textSize );
        // A bitmap is needed only on older releases and only while the text is drawn scaled.
        if (!NEEDS_TEXT_BITMAP || this.textScale == 1.0f) {
            needsBitmap = false;
        }
        this.isUsingTextBitmap = needsBitmap;
        // The bitmap is built once and reused until recycleTextBitmap clears it; empty expanded
        // bounds or empty text skip building it.
        if (this.isUsingTextBitmap && this.expandedTextBitmap == null && !this.expandedBounds.isEmpty() && !TextUtils.isEmpty( this.displayText )) {
            // Puts the paint into the expanded state first, so the bitmap holds text at the
            // expanded size and color.
            this.applyInterpolation( 0.0f );
            this.ascent = this.textPaint.ascent();
            this.descent = this.textPaint.descent();
            int textBitmapWidth = Math.round( this.textPaint.measureText( this.displayText, 0, this.displayText.length() ) );
            // Ascent is negative, so ascent -14 and descent 4 give a height of 18.
            int textBitmapHeight = Math.round( this.descent - this.ascent );
            // Text that measures zero pixels wide or high gets no bitmap.
            if (textBitmapWidth > 0 && textBitmapHeight > 0) {
                this.expandedTextBitmap = Bitmap.createBitmap( textBitmapWidth, textBitmapHeight, Bitmap.Config.ARGB_8888 );
                // Draws the baseline at height minus descent, leaving room for descenders: 18 - 4
                // = 14.
                new Canvas(this.expandedTextBitmap).drawText(this.displayText, 0, this.displayText.length(), 0.0f, textBitmapHeight - this.textPaint.descent(), this.textPaint);
                if (this.bitmapPaint == null) {
                    this.bitmapPaint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
                }
            }
        }
        ViewCompat.postInvalidateOnAnimation( this.view );
    }

    /**
     * A target textSize other than collapsedTextSize is drawn at expandedTextSize scaled by
     * textSize / expandedTextSize: expanded 15 and target 12 give 0.8.
     */
    private void updateTextSize( final float textSize )
    {
        // Null text leaves the paint and displayText unchanged.
        if (this.text != null) {
            boolean shouldAdjust = false;
            final float collapsedWidth = this.collapsedBounds.width();
            final float expandedWidth = this.expandedBounds.width();
            float newTextSize;
            float effectiveWidth;
            if (nearlyEqual( textSize, this.collapsedTextSize )) {
                newTextSize = this.collapsedTextSize;
                this.textScale = 1.0f;
                // A typeface switch forces the paint to be reapplied and the text to be
                // re-ellipsized, even at the same size.
                if (this.currentTypeface != this.collapsedTypeface) {
                    this.currentTypeface = this.collapsedTypeface;
                    shouldAdjust = true;
                }
                effectiveWidth = collapsedWidth;
            } else {
                newTextSize = this.expandedTextSize;
                if (this.currentTypeface != this.expandedTypeface) {
                    this.currentTypeface = this.expandedTypeface;
                    shouldAdjust = true;
                }
                if (!nearlyEqual( textSize, this.expandedTextSize )) {
                    this.textScale = textSize / this.expandedTextSize;
                } else {
                    this.textScale = 1.0f;
                }
                final float textRatio = this.collapsedTextSize / this.expandedTextSize;
                // Limits the width so that text fitted here still fits the collapsed bounds once
                // shrunk. Collapsed 12 and expanded 24 give ratio 0.5; with expanded width 300 and
                // collapsed width 100, 150 > 100, so the width becomes min(200, 300) = 200.
                effectiveWidth = expandedWidth * textRatio <= collapsedWidth ? expandedWidth : Math.min( collapsedWidth / textRatio, expandedWidth );
            }
            // A zero width leaves currentTextSize and pendingRecalculate as they were.
            if (effectiveWidth > 0.0f) {
                if (this.currentTextSize == newTextSize && !this.pendingRecalculate && !shouldAdjust) {
                    shouldAdjust = false;
                } else {
                    shouldAdjust = true;
                }
                this.currentTextSize = newTextSize;
                this.pendingRecalculate = false;
            }
            // The paint is set and the text re-ellipsized only on first use or when the size,
            // typeface or a pending recalculation calls for it.
            if (this.displayText == null || shouldAdjust) {
                this.textPaint.setTextSize( this.currentTextSize );
                this.textPaint.setTypeface( this.currentTypeface );
                // Linear text is turned on whenever the text is drawn scaled.
                this.textPaint.setLinearText( this.textScale != 1.0f );
                final CharSequence ellipsized = TextUtils.ellipsize( this.text, this.textPaint, effectiveWidth, TextUtils.TruncateAt.END );
                if (!TextUtils.equals( ellipsized, this.displayText )) {
                    this.displayText = ellipsized;
                    final boolean isRtl = ViewCompat.getLayoutDirection( this.view ) == View.LAYOUT_DIRECTION_RTL;
                    // Direction comes from the first strong character, falling back to the view's
                    // layout direction when there is none.
                    this.isRtl = (isRtl ? TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL : TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR).isRtl( this.displayText, 0, this.displayText.length() );
                }
            }
        }
    }

    private void applyCurrentExpansion()
    {
        this.applyInterpolation( this.expansionFraction );
    }

    private int getExpandedTextColor()
    {
        // A state that matches no entry yields color 0.
        return this.stateSet != null ? this.expandedTextColor.getColorForState( this.stateSet, 0 ) : this.expandedTextColor.getDefaultColor();
    }

    public final void updateBounds()
    {
        // Valid only when both rectangles have a positive width and height.
        this.isBoundsValid = this.collapsedBounds.width() > 0 && this.collapsedBounds.height() > 0 && this.expandedBounds.width() > 0 && this.expandedBounds.height() > 0;
    }

    public final void setExpandedTextColor( final ColorStateList colorStateList )
    {
        // Same list instance means nothing changed, so recalculation is skipped.
        if (this.expandedTextColor != colorStateList) {
            this.expandedTextColor = colorStateList;
            this.recalculate();
        }
    }

    public final void setExpansionFraction( final float fraction )
    {
        // The value is clamped first, so 1.3 becomes 1; a value equal to the current fraction does
        // nothing.
        final float clamped = MathUtils.clamp( fraction, 0.0f, 1.0f );
        if (clamped != this.expansionFraction) {
            this.expansionFraction = clamped;
            this.applyCurrentExpansion();
        }
    }

    public final void setCollapsedGravity( final int gravity )
    {
        // Recalculates only on a real change of gravity.
        if (this.collapsedGravity != gravity) {
            this.collapsedGravity = gravity;
            this.recalculate();
        }
    }

    public final void setTypeface( final Typeface typeface )
    {
        // One typeface serves both end states.
        this.collapsedTypeface = typeface;
        this.expandedTypeface = typeface;
        this.recalculate();
    }

    public final Typeface getTypeface() {
        return this.expandedTypeface != null ? this.expandedTypeface : Typeface.DEFAULT;
    }

    public final Typeface getTypefaceFromAttr( final int resId ) {
        // Reads only the fontFamily attribute of the given style resource.
        final TypedArray appearance = this.view.getContext().obtainStyledAttributes( resId, new int[]{android.R.attr.fontFamily} );
        try {
            final String family = appearance.getString( 0 );
            // A style without a font family yields null rather than a default typeface.
            if (family == null) {
                return null;
            }
            return Typeface.create( family, Typeface.NORMAL );
        }
        finally {
            // The finally block recycles the array on both return paths.
            appearance.recycle();
        }
    }

    public final void recalculate() {
        // Does nothing while the view has not been laid out; layout must call this again once it
        // has a size.
        if (this.view.getHeight() > 0 && this.view.getWidth() > 0) {
            float expandedWidth = 0.0f;
            // Kept because measuring at both end sizes below overwrites currentTextSize.
            final float oldTextSize = this.currentTextSize;
            this.updateTextSize( this.collapsedTextSize );
            float collapsedWidth;
            if (this.displayText != null) {
                // The width is measured from the ellipsized display text, so gravity aligns the
                // text as it will actually be shown.
                collapsedWidth = this.textPaint.measureText( this.displayText, 0, this.displayText.length() );
            } else {
                collapsedWidth = 0.0f;
            }
            // TOP drops the baseline by the ascent, BOTTOM sits it on the bottom edge, anything else
            // centres it.
            switch (GravityCompat.getAbsoluteGravity( this.collapsedGravity, this.isRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR ) & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    this.collapsedY = this.collapsedBounds.top - this.textPaint.ascent();
                    break;
                case Gravity.BOTTOM:
                    this.collapsedY = this.collapsedBounds.bottom;
                    break;
                default:
                    // Centres the text's height on the bounds: ascent -14 and descent 4 give (18 /
                    // 2) - 4 = 5, so the baseline sits 5 below centerY.
                    this.collapsedY = (((this.textPaint.descent() - this.textPaint.ascent()) / 2.0f) - this.textPaint.descent()) + this.collapsedBounds.centerY();
                    break;
            }
            // CENTER_HORIZONTAL centres the text, RIGHT right-aligns it, anything else left-aligns it.
            switch (GravityCompat.getAbsoluteGravity( this.collapsedGravity, this.isRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR ) & GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    this.collapsedX = this.collapsedBounds.centerX() - (collapsedWidth / 2.0f);
                    break;
                case Gravity.RIGHT:
                    this.collapsedX = this.collapsedBounds.right - collapsedWidth;
                    break;
                default:
                    this.collapsedX = this.collapsedBounds.left;
                    break;
            }
            // Measuring the expanded size second leaves the paint set for the expanded state.
            this.updateTextSize( this.expandedTextSize );
            if (this.displayText != null) {
                expandedWidth = this.textPaint.measureText( this.displayText, 0, this.displayText.length() );
            }
            switch (GravityCompat.getAbsoluteGravity( this.expandedGravity, this.isRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR ) & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    this.expandedY = this.expandedBounds.top - this.textPaint.ascent();
                    break;
                case Gravity.BOTTOM:
                    this.expandedY = this.expandedBounds.bottom;
                    break;
                default:
                    this.expandedY = (((this.textPaint.descent() - this.textPaint.ascent()) / 2.0f) - this.textPaint.descent()) + this.expandedBounds.centerY();
                    break;
            }
            switch (GravityCompat.getAbsoluteGravity( this.expandedGravity, this.isRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR ) & GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    this.expandedX = this.expandedBounds.centerX() - (expandedWidth / 2.0f);
                    break;
                case Gravity.RIGHT:
                    this.expandedX = this.expandedBounds.right - expandedWidth;
                    break;
                default:
                    this.expandedX = this.expandedBounds.left;
                    break;
            }
            // Discards any bitmap drawn with the old measurements before a frame is prepared
            // again.
            this.recycleTextBitmap();
            // Restores the size that was current before measuring, then reapplies the stored
            // fraction so positions use the new measurements.
            this.prepareTextFrame( oldTextSize );
            this.applyCurrentExpansion();
        }
    }

    public final void recycleTextBitmap() {
        if (this.expandedTextBitmap != null) {
            // Frees the bitmap's pixel memory; nulling the field lets prepareTextFrame build a new
            // one.
            this.expandedTextBitmap.recycle();
            this.expandedTextBitmap = null;
        }
    }
}
