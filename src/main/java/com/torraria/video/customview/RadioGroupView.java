/*
 * Lays out radio buttons in rows that wrap when the next child would pass the available width,
 * instead of RadioGroup's single line. onMeasure sizes the group from the wrapped rows and writes
 * fixed margins onto every visible child; onLayout then repeats the same wrapping with those
 * margins, storing each row's views, height and width before placing children row by row. Because
 * onLayout reads the margins written in onMeasure, the two passes must keep the same wrapping rule
 * or rows will not match the measured size.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式答题卡布局
 */
public class RadioGroupView extends RadioGroup {
    /**
     * Rebuilt on every onLayout pass; entry i of childRows, rowHeights and rowWidths describes the
     * same row.
     */
    protected List<List<View>> childRows = new ArrayList<>();
    protected List<Integer> rowHeights = new ArrayList<>();
    //长度变量
    protected List<Integer> rowWidths = new ArrayList<>();
    private List<View> currentRow = new ArrayList<>();
    private int gravity;

    public RadioGroupView(Context context) {
        super(context);
    }

    public RadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获得父容器所给的参考大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 记录如果是wrap_content，设置的宽高
        int width = 0;
        int height = 0;

        // 每一行的高度和宽度
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // GONE children take no space; if the last child is GONE, the open row is closed here,
            // since the closing step below will not be reached.
            if (child.getVisibility() == View.GONE) {
                // 最后一个子View不可见时，也要记入最后一行
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight; //最后一行的高度也要加上
                }
                continue;
            }
            // 测量子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Margins are overwritten on each measure pass, so margins from XML are replaced and
            // onLayout uses these values.
            lp.leftMargin = 20;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            // Each child counts with its margins: one measured 80px wide takes 110px, so with
            // 300px between the paddings two fit (220px) and a third (330px) starts a new row.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // 如果当前行放不下该子View，则换行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                // 取最大的
                width = Math.max(width, lineWidth);
                // Closing a row keeps the widest row seen and adds the finished row's height
                // before starting the new row with this child.
                lineWidth = childWidth;
                // 叠加当前高度
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                // 否则累加值lineWidth,lineHeight取最大高度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个子View，记入最后一行
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight; //最后一行的高度也要加上
            }
        }

        // EXACTLY takes the parent's size; any other mode uses the wrapped content plus padding.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight: height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        childRows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();
        // 当前RadioGroup的宽度
        int width = getWidth();
        int lineHeight = 0;
        int lineWidth = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 如果需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // 记录这一行所有的View以及最大高度
                rowHeights.add(lineHeight);
                // A first child wider than the row also lands here, recording an empty row of
                // height 0 that places nothing and adds no height.
                childRows.add(currentRow);
                rowWidths.add(lineWidth);
                // 重置行的宽高
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                // A fresh list is needed because the old one is now stored in childRows; clearing
                // it would empty the saved row.
                currentRow = new ArrayList();
                lineWidth = 0;
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentRow.add(child);
        }
        // 记录最后一行
        rowHeights.add(lineHeight);
        rowWidths.add(lineWidth);
        childRows.add(currentRow);

        // 得到总行数
        int lineNums = childRows.size();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < lineNums; i++) {
            // 每一行的所有的views
            currentRow = childRows.get(i);
            // 当前行的最大高度
            lineHeight = rowHeights.get(i);
            lineWidth = rowWidths.get(i);
            // 0 and -1 start the row at the left padding; 1 right-aligns it, so with width 400, a
            // row width of 220 and left padding 10 the row starts at 190.
            switch (gravity) {
                case -1:
                case 0:
                    left = getPaddingLeft();
                    break;
                case 1:
                    left = width - lineWidth + getPaddingLeft();
                    break;
            }
            // 遍历所有的View进行布局
            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack by their recorded heights, which already include top and bottom margins.
            top += lineHeight;

        }
    }
}
