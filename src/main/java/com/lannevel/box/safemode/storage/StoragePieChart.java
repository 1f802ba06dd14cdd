/*
 * Draws a storage ring split into three colored arcs for the system, plugin and idle shares, with
 * optional text labels joined to the middle of each arc by black leader lines. readAttributes
 * takes colors, weights and texts from XML attributes and builds the paints, and the setters can
 * change weights and texts later. Each onDraw sizes a square from the smaller view side. drawChart
 * then derives the arc angles from the weight shares and reuses them to place labels and anchor
 * points. The fields clipRect, arcBounds, pieSize and pieRadius carry geometry from onDraw into
 * drawChart.
 */
package com.lannevel.box.safemode.storage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lannevel.box.R;

public class StoragePieChart extends View {
    /**
     * Only each weight's share of the sum matters, so weights of 1, 1 and 1 give three 120-degree
     * arcs; each weight defaults to 1 when its attribute is absent.
     */
    private float systemWeight;
    private float pluginWeight;
    private float idleWeight;

    private TextPaint textPaint;
    private Paint paint;
    private int systemColor;
    private int pluginColor;
    private int idleColor;
    private static int defaultSystemColor = Color.RED;
    private static int defaultPluginColor = Color.CYAN;
    private static int defaultIdleColor = Color.GRAY;
    /**
     * Reused on every draw: onDraw first sets it to the pie square, and drawChart then resets it
     * to the canvas clip bounds for label placement.
     */
    private Rect clipRect = new Rect();
    private RectF arcBounds = new RectF();
    private String systemText;
    private String pluginText;
    private String idleText;
    /**
     * pieSize is half the side of the pie square, so it equals the radius in pixels, and half of
     * it sets the ring thickness; labelGap is 20dp of space between the ring and the labels.
     */
    int pieSize;
    float pieRadius;
    int labelGap;

    int dividerWidth;
    Point center = new Point();
    PointF labelPoint = new PointF();
    PointF anchorPoint = new PointF();

    public StoragePieChart(Context context) {
        super(context);
        readAttributes(null, 0);
        init();
    }

    public StoragePieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
        init();
    }

    public StoragePieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * <declare-styleable name="StoragePieChart">
     * <attr name="systemColor" format="color" />
     * <attr name="systemWeight" format="float" />
     * <attr name="systemText" format="string" />
     * <attr name="pluginColor" format="color" />
     * <attr name="pluginWeight" format="float" />
     * <attr name="pluginText" format="string" />
     * <attr name="idleColor" format="color" />
     * <attr name="idleWeight" format="float" />
     * <attr name="idleText" format="string" />
     * </declare-styleable>
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, with no default style resource.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StoragePieChart, defStyle, 0);
        systemColor = a.getColor(R.styleable.StoragePieChart_systemColor, defaultSystemColor);
        systemWeight = a.getFloat(R.styleable.StoragePieChart_systemWeight, 1);
        // getString returns null when the attribute is unset, and drawChart then skips that label
        // and its leader line.
        systemText = a.getString(R.styleable.StoragePieChart_systemText);

        pluginColor = a.getColor(R.styleable.StoragePieChart_pluginColor, defaultPluginColor);
        pluginWeight = a.getFloat(R.styleable.StoragePieChart_pluginWeight, 1);
        pluginText = a.getString(R.styleable.StoragePieChart_pluginText);

        idleColor = a.getColor(R.styleable.StoragePieChart_idleColor, defaultIdleColor);
        idleWeight = a.getFloat(R.styleable.StoragePieChart_idleWeight, 1);
        idleText = a.getString(R.styleable.StoragePieChart_idleText);
        a.recycle();

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // applyDimension converts 20dp into pixels for the current screen density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(clipRect);
        center.set(clipRect.right / 2, clipRect.bottom / 2);
        int h = clipRect.height();
        int w = clipRect.width();
        pieSize = (h > w ? w : h);
        // Scales the smaller side by 13/48; a 480x800 view gives 130, so the pie square is 260
        // pixels wide around the center.
        pieSize = pieSize * 13 / 48;
        clipRect.set(center.x - pieSize, center.y - pieSize, center.x + pieSize, center.y + pieSize);
        arcBounds.set(clipRect);
        pieRadius = arcBounds.height() / 2.0f;
        drawChart(canvas);
    }

    private void drawChart(Canvas canvas) {
        // A stroked arc is centered on the radius, so with pieSize 130 the 65-pixel ring spans
        // 97.5 to 162.5 pixels from the center.
        paint.setStrokeWidth(pieSize / 2);
        paint.setStyle(Paint.Style.STROKE);

        // Canvas angles start at three o'clock and grow clockwise, so -90 is twelve o'clock.
        // System sweeps counterclockwise from the top, plugin clockwise from the top, and idle
        // fills the rest; with weights 1, 1, 1 this gives value 120, start -210, middle 30 and end
        // 150.
        float value = systemWeight / (systemWeight + pluginWeight + idleWeight) * 360;
        int start = (int) (-value - 90);
        int middle = (int) (pluginWeight / (systemWeight + pluginWeight + idleWeight) * 360 - 90);
        int end = start + 360;
        paint.setColor(systemColor);
        // Each arc starts one degree early and sweeps one degree more, so neighbouring arcs
        // overlap with no seam; here the system arc runs from -211 with sweep 121 to -90.
        canvas.drawArc(arcBounds, start - 1, -90 - start + 1, false, paint);
        paint.setColor(pluginColor);
        // The plugin arc runs from -91 to middle, for example with sweep 121 ending at 30.
        canvas.drawArc(arcBounds, -91, middle + 90 + 1, false, paint);
        paint.setColor(idleColor);
        // The idle arc runs from middle-1 to end, which is start plus one full turn, for example
        // from 29 with sweep 121 to 150.
        canvas.drawArc(arcBounds, middle - 1, end - middle + 1, false, paint);
        paint.setStrokeWidth(2);
        paint.setColor(Color.BLACK);
        // Restores clipRect to the full canvas bounds after onDraw narrowed it to the pie square,
        // so label x positions use the whole width.
        canvas.getClipBounds(clipRect);

        if (!TextUtils.isEmpty(systemText)) {
            float starty = arcBounds.top;
            // This is the right edge of the space left of the ring; halving it and subtracting
            // half the text width centers the text in that space.
            float startx = clipRect.width() / 2 - pieRadius - labelGap / 2;
            float textWidth = textPaint.measureText(systemText);
            startx = startx / 2 - textWidth / 2;
            canvas.drawText(systemText, startx, starty, textPaint);



            // The leader starts at the text's right end, raised a third of the text size toward
            // the text's vertical middle.
            labelPoint.set(startx + textWidth, starty - textPaint.getTextSize() / 3);

            // Half the system sweep in whole degrees (integer division), in radians; the anchor
            // sits that far counterclockwise from twelve o'clock on the ring's center line, for
            // example 60 degrees puts it about 113 pixels left of and 65 above the center.
            float angle = (float) ((-90 - start) / 2 * Math.PI / 180.0);
            anchorPoint.set((float) (center.x - pieRadius * Math.sin(angle)),
                    (float) (center.y - pieRadius * Math.cos(angle)));
            drawLeader(canvas, labelPoint, anchorPoint);

        }
        if (!TextUtils.isEmpty(pluginText)) {
            float starty = arcBounds.top;
            float startx = clipRect.width() / 2 + pieRadius + labelGap / 2;
            // Centers the text in the space right of the ring; the leader below starts at the
            // text's left edge.
            startx = startx + (clipRect.width() - startx) / 2 - textPaint.measureText(pluginText) / 2;
            canvas.drawText(pluginText, startx, starty, textPaint);

            labelPoint.set(startx, starty - textPaint.getTextSize() / 3);

            // Half the plugin sweep measured clockwise from the top; 60 degrees in the example
            // puts the anchor about 113 pixels right of and 65 above the center.
            float angle = (float) ((middle + 90) / 2 * Math.PI / 180.0);
            anchorPoint.set((float) (center.x + pieRadius * Math.sin(angle)),
                    (float) (center.y - pieRadius * Math.cos(angle)));
            drawLeader(canvas, labelPoint, anchorPoint);
        }
        if (!TextUtils.isEmpty(idleText)) {
            // The idle label's baseline is aligned with the bottom of the pie square, on the right
            // side.
            float starty = arcBounds.bottom;
            float startx = clipRect.width() / 2 + pieRadius + labelGap / 2;
            startx = startx + (clipRect.width() - startx) / 2 - textPaint.measureText(idleText) / 2;
            canvas.drawText(idleText, startx, starty, textPaint);

            labelPoint.set(startx, starty - textPaint.getTextSize() / 3);
            // The idle arc's midpoint in Canvas degrees plus 90 turns it into degrees clockwise
            // from the top. In the example, (150+30)/2+90 is 180, where sin is 0 and cos is -1, so
            // the anchor lies straight below the center at the radius.
            float angle = (float) (((end + middle) / 2 + 90) * Math.PI / 180.0);
            anchorPoint.set((float) (center.x + pieRadius * Math.sin(angle)),
                    (float) (center.y - pieRadius * Math.cos(angle)));
            drawLeader(canvas, labelPoint, anchorPoint);
        }
    }

    /**
     * Uses the shared paint, so it relies on drawChart having set it to width 2 and black first.
     */
    private void drawLeader(Canvas canvas, final PointF startPoint, final PointF endPoint) {
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
    }

    public float getSystemWeight() {
        return systemWeight;
    }

    public void setSystemWeight(float systemWeight) {
        this.systemWeight = systemWeight;
        // Only this setter requests a redraw; the other setters store their value, which shows at
        // the next draw.
        invalidate();
    }

    public float getPluginWeight() {
        return pluginWeight;
    }

    public void setPluginWeight(float pluginWeight) {
        this.pluginWeight = pluginWeight;
    }

    public float getIdleWeight() {
        return idleWeight;
    }

    public void setIdleWeight(float idleWeight) {
        this.idleWeight = idleWeight;
    }

    public String getSystemText() {
        return systemText;
    }

    public void setSystemText(String systemText) {
        this.systemText = systemText;
    }

    public String getPluginText() {
        return pluginText;
    }

    public void setPluginText(String pluginText) {
        this.pluginText = pluginText;
    }

    public String getIdleText() {
        return idleText;
    }

    public void setIdleText(String idleText) {
        this.idleText = idleText;
    }
}
