package de.cyvivel.m.android.res.drawable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Display;

/**
 * Class to draw simple navigation dots.
 * Can be used to show in which part of a site or activity the user is.
 */
public class NavIndicatorDots extends Drawable {

    /**
     * Sizes are in dp and are turned into pixels by calcDpiValues().
     */
    public static final int RADIUS = 4;
    public static final int PADDING = 1;
    private int mRadius;
    private int mPadding;
    private final Paint circlePaint = new Paint();
    private final Paint circleFilledPaint = new Paint();

    private int maxPos = 5;
    private int currentPos = 0;
    private int drawOffset = 0;

    private int width = 0;
    private int height = 0;

    private Context mContext;

    /**
     * Distance in dp between the centres of neighbouring dots.
     */
    private static int BASE_OFFSET = 9;
    private int mBaseOffset;

    /**
     * @param screenOrientation
     * @param w             screen width
     * @param h             screen height
     * @param mMaxPos
     * @param mPos
     * @param ctx
     */
    @SuppressWarnings("deprecation")
    public NavIndicatorDots(int screenOrientation, int w, int h, int mMaxPos, int mPos, Context ctx) {
        maxPos = mMaxPos;
        currentPos = mPos;
        mContext = ctx;
        // This has to run before init(), because init() uses mRadius, mPadding and mBaseOffset to
        // place the dots.
        calcDpiValues();
        init(screenOrientation, w, h);
    }

    public NavIndicatorDots(Display display, int mMaxPos, int mPos, Context ctx) {
        maxPos = mMaxPos;
        currentPos = mPos;
        mContext = ctx;
        calcDpiValues();
        init(display.getOrientation(), display.getWidth(), display.getHeight());
    }

    private void calcDpiValues() {
        // The cast truncates. At density 1.5, RADIUS 4 gives 6 px, PADDING 1 gives 1 px and
        // BASE_OFFSET 9 gives 13 px.
        mRadius = pxFromDp(RADIUS, mContext);
        mPadding = pxFromDp(PADDING, mContext);
        mBaseOffset = pxFromDp(BASE_OFFSET, mContext);
    }

    @SuppressWarnings("deprecation")
    private void init(int screenOrientation, int w, int h) {
        // The x of the first dot is half the width (or half the height in landscape) minus half
        // the row. Integer division applies. With w=480, maxPos=5, mRadius=6 and mPadding=1: 240 -
        // 65/2 + 7/2 = 240 - 32 + 3 = 211.
        drawOffset = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? h / 2 :
                w / 2) - ((maxPos * (mRadius * 2 + mPadding)) / 2) + ((mRadius + mPadding) / 2);
        circlePaint.setARGB(120, 255, 255, 255);
        circlePaint.setAntiAlias(true);
        circleFilledPaint.setARGB(200, 255, 255, 255);
        circleFilledPaint.setAntiAlias(true);

        // width and height are only stored here. draw() does not read them.
        width = maxPos * mBaseOffset;
        height = mRadius * 2;
    }

    @Override
    public void draw(Canvas canvas) {
        final int count = this.maxPos;
        final int y = this.mRadius;
        for (int i = 0; i < count; i++) {

            // Dot i is centred at drawOffset + i * mBaseOffset. Its y equals the radius, so the
            // top edge sits at 0. Only the dot at currentPos uses the more opaque paint. If
            // currentPos is outside 0..maxPos-1, no dot is filled.
            canvas.drawCircle(i * mBaseOffset + drawOffset, y,
                    y, (i == this.currentPos ? circleFilledPaint : circlePaint));
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent dp equivalent to px value
     */
    private int dpFromPx(final float px, final Context context) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    private int pxFromDp(final float dp, final Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }


}
