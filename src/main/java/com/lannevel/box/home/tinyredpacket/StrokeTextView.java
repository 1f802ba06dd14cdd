/*
 * Draws outlined text by keeping a second, hidden TextView whose paint strokes the glyphs,
 * painting that outline first and this view's normal fill text over it. The inner view is never
 * added to a parent, so this view copies its text, layout params, measure specs and bounds into
 * it, which lets both draw the same glyphs in the same place.
 */
package com.lannevel.box.home.tinyredpacket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.box.R;

/**
 * TextView that draws an outlined copy of its text underneath itself.
 */
public class StrokeTextView extends TextView {

    /**
     * Built from the same attributes as this view, so it starts with matching text size and font;
     * only the paint style, stroke width, color and gravity differ after applyStroke.
     */
    public TextView innerTextView = null;

    public StrokeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        innerTextView = new TextView(context, attributeSet);
        applyStroke();
    }

    public StrokeTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        innerTextView = new TextView(context, attributeSet, i);
        applyStroke();
    }

    public void applyStroke() {
        TextPaint textPaint = innerTextView.getPaint();
        textPaint.setStrokeWidth(8.0F);
        textPaint.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(getResources().getColor(R.color.border_yaoyaole_text));
        // Gravity is copied only here, so a later setGravity on this view is not mirrored to the
        // outline.
        innerTextView.setGravity(getGravity());
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        innerTextView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = innerTextView.getText();
        // setText is not overridden, so text changes on this view reach the outline only through
        // this check and the one in onDraw.
        if (text == null || !text.equals(this.getText())) {
            innerTextView.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        innerTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = innerTextView.getText();
        if (text == null || !text.equals(this.getText())) {
            innerTextView.setText(getText());
        }
        // The outline must be drawn before super.onDraw so the fill text lands on top of the
        // stroke.
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
