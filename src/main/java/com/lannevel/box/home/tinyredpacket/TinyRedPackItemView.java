/*
 * Compound view inflated from a layout with a red-packet image, a progress bar and a countdown
 * label. Callers pass the remaining and total amounts to updateProgress, which sets the bar and
 * writes the label text through formatTime.
 */
package com.lannevel.box.home.tinyredpacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.R;

public class TinyRedPackItemView extends RelativeLayout {


    private ProgressBar progressBar;

    private View itemContent;

    private ImageView redPackImage;

    private TextView needTimeView;


    public TinyRedPackItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tiny_red_pack_item,this);
        itemContent = findViewById(R.id.item_content);
        needTimeView = (TextView) findViewById(R.id.need_time);
        redPackImage = (ImageView) findViewById(R.id.red_pack_img);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * 更新进度
     */
    public void updateProgress(long currentProgress,long totalProgress){

        if(needTimeView != null){
            int updateProgress;
            // A positive remaining amount shows both the bar and the label; zero or below hides
            // them, though the label text is still updated.
            if(currentProgress > 0){
                progressBar.setVisibility(VISIBLE);
                // Progress is the share already elapsed: 30 remaining of 120 total gives (90 *
                // 100) / 120 = 75. totalProgress must be nonzero here, or the long division throws
                // ArithmeticException.
                updateProgress = (int)((totalProgress-currentProgress) * 100 / totalProgress);
                progressBar.setProgress(updateProgress);
                needTimeView.setVisibility(View.VISIBLE);
                String countdownStr = formatTime(currentProgress);
                needTimeView.setText(countdownStr);
            }else{
                needTimeView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                String countdownStr = formatTime(currentProgress);
                needTimeView.setText(countdownStr);
            }

        }
    }

    public void setRedPackImg(int resId) {
        redPackImage.setImageResource(resId);
    }

    public void startCountdown() {
        
    }

    public void cancelCountdown() {
    }

    /**
     * Splits a count into hours, minutes and seconds, each zero-padded to two digits: 3725 gives
     * totalMinutes 62, second 5, minuts 2 and hour 1, so "01:02:05". Hours of 100 or more print in
     * full.
     */
    public static String formatTime(long t) {
        String str;
        long totalMinutes = t / 60;
        long second = t % 60;
        long minuts = totalMinutes % 60;
        long hour = totalMinutes / 60;
        
        str = hour + "";
        if (hour < 10) {
            str = "0" + str;
        }
        
        str += ":" + (minuts < 10? "0" + minuts + "" : minuts + "");
        str += ":" + (second < 10? "0" + second + "" : second + "");
        
        return str;
    }
}
