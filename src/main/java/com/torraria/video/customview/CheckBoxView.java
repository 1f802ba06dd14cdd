/*
 * Lays out child views left to right and wraps them onto new rows when the next child would
 * overflow the width inside the padding. onMeasure measures each visible child, forces fixed
 * margins onto its layout params, and sums row widths and heights to size the view when the parent
 * does not fix the size. onLayout repeats the same wrapping with the margins stored by onMeasure,
 * fills the row lists and places each row below the previous one. GONE children take no space in
 * either pass.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxView extends LinearLayout {
    /**
     * Rows built by onLayout: lines[i] holds row i's children, and lineHeights[i] and
     * lineWidths[i] hold that row's height and width including margins; all three are cleared and
     * refilled on every layout pass.
     */
    protected List<List<View>> lines = new ArrayList<>();//每一行childView
    protected List<Integer> lineHeights = new ArrayList<>();//记录行高
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * Row being filled in onLayout; once stored in lines it is replaced by a new list, so each row
     * keeps its own list.
     */
    private List<View> currentLine = new ArrayList<>();

    //for对齐
    private int gravity;

    public CheckBoxView(Context context) {
        super(context);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 这里主要就是计算高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获得他的父容器为他设置的测量模式和大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //如果是wrap_content 计算宽度和高度
        int width = sizeWidth;
        int height = sizeHeight;

        int childCount = getChildCount();
        //计算的宽和高
        int calculateWidth = 0;
        int calculateHeight = 0;

        int lineHeight = 0;//行高
        int lineWidth = 0;//一行的宽度

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // A GONE child is skipped, but if it is the last child the open row must still be
            // closed here, because the check at the end of the loop is never reached for it.
            if (childView.getVisibility() == GONE) {
                if (i == childCount - 1) {
                    calculateWidth = Math.max(lineWidth, calculateWidth);
                    calculateHeight += lineHeight;
                }
                continue;
            }
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            //设置按钮的左右间距，与后面的一致
            params.leftMargin = 20;
            params.rightMargin = 10;
            params.topMargin = 10;
            params.bottomMargin = 10;
            //子View占的宽度和高度
            int childWidth = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            //换行的重要判断
            //lineWidth 指截止到现在当前行已经占的宽度，加上childView占的宽度之后要大于view的宽度了
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                //换行了，要去选出来当前的最长的行宽和最高的列高
                calculateWidth = Math.max(calculateWidth, lineWidth);
                // Wrap: the finished row competes for the widest width and its height is added,
                // and this child opens the next row. Example with 300px inside the padding and
                // children 130px wide with margins: 130, then 260, then 390 > 300, so the third
                // child starts row two.
                calculateHeight += lineHeight;
                //新的一行从当前childView开始
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {//如果不用换行，则把行宽累加，行高取最大值
                lineWidth += childWidth;
                // Same row: widths add up and the row is as tall as its tallest child.
                lineHeight = Math.max(lineHeight, childHeight);
            }

            //当他是最后一个childView的时候 也要判断一次 防止最后一个childView没有处理
            if (i == childCount - 1) {
                // The last row is never closed by a wrap, so its width and height are folded in
                // here.
                calculateWidth = Math.max(lineWidth, calculateWidth);
                calculateHeight += lineHeight;
            }
        }

        //当且仅当他的父容器为他设置的模式不为EXACTLY时 赋值
        if (modeWidth != MeasureSpec.EXACTLY){
            // Under AT_MOST or UNSPECIFIED the content plus padding is used; under EXACTLY the
            // parent's size stands even if the rows need more.
            width = calculateWidth + getPaddingLeft() + getPaddingRight();
        }
        if (modeHeight != MeasureSpec.EXACTLY){
            height = calculateHeight + getPaddingTop() + getPaddingBottom();
        }

        //设置当前的宽和高
        setMeasuredDimension(width,height);
    }

    /**
     * Rebuilds the rows from measured sizes and the margins set in onMeasure, so onMeasure must
     * have run first; wrapping here uses getWidth() instead of the measure spec.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = getWidth();

        int childCount = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            if (childWidth + lineWidth + params.leftMargin + params.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);
                lineWidth = 0;
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
                currentLine = new ArrayList<>();
            }
            lineWidth += childWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            currentLine.add(childView);
        }


        //添加最后一行数据
        lineHeights.add(lineHeight);
        // The final row is never closed by a wrap, so it is stored here; with no visible children
        // this stores one empty row of height 0.
        lineWidths.add(lineWidth);
        lines.add(currentLine);


        int left = getPaddingLeft();
        int top = getPaddingTop();
        //设置左对齐还是右对齐，目前每一行都是左对齐
        int linesCount = lines.size();
        for (int i = 0; i < linesCount; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);

            // Nothing in this class assigns gravity, so it stays 0 and every row starts at the
            // left padding.
            switch (gravity) {
                case -1:
                    left = getPaddingLeft();
                    break;
                case 0:
                    left = getPaddingLeft();
                    break;
                case 1:
                    left = width - lineWidth + getPaddingLeft();
                    break;
            }
            for (int j = 0; j < currentLine.size(); j++) {
                View view = currentLine.get(j);
                if (view.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                // The child is inset by its left and top margins; left then advances by its width
                // plus both margins, so the next child sits right after it.
                int lc = left + params.leftMargin;
                int tc = top + params.topMargin;
                int rc = lc + view.getMeasuredWidth();
                int bc = tc + view.getMeasuredHeight();

                view.layout(lc, tc, rc, bc);
                left += view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            // Rows stack by their stored heights, which already include top and bottom margins.
            top += lineHeight;
        }
    }

}
