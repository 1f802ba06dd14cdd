/*
 * Shows the lucky wheel dialog, whose draw button follows one path. The button is locked while
 * time remains; otherwise a tap disables it and asks TaskRequest for a result. A result spins the
 * wheel to the returned slot, and when the spin ends the dialog shows the reward, refreshes user
 * info and turns the button into a close button. A message instead re-enables the button for
 * another try.
 */
package answer.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevel.box.R;

/**
 * The lucky wheel of the "me" page: once the countdown is over, a draw asks the server
 * (reward/lucky_draw) and the wheel spins to the slot it names, then shows the reward.
 */
public class LuckyDrawDialog extends Dialog {

    /**
     * The wheel face is split into eight equal slots of 45 degrees each.
     */
    private static final int SLOTS = 8;

    private final int level;
    private final View wheel;
    private final TextView drawButton;
    private final TextView resultText;

    public LuckyDrawDialog(Context context, long remainingMillis, int level, OnDismissListener listener) {
        super(context, R.style.BaseDialog);
        this.level = level;
        setContentView(R.layout.lucky_draw_dialog);
        setOnDismissListener(listener);
        wheel = findViewById(R.id.iv_wheel);
        drawButton = findViewById(R.id.tv_draw);
        resultText = findViewById(R.id.tv_result);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // remainingMillis is read only here, so a dialog opened during the countdown stays locked.
        // It can draw only once it is opened again after the countdown ends.
        if (remainingMillis > 0) {
            drawButton.setEnabled(false);
            drawButton.setText("倒计时结束后可抽奖");
        } else {
            drawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    draw();
                }
            });
        }
    }

    private void draw() {
        // Disabled first, so a second tap cannot send another request while one is pending.
        drawButton.setEnabled(false);
        TaskRequest.requestLuckyDraw(level, new TaskRequest.LuckyDrawCallback() {
            @Override
            public void onDrawResult(int index, int nextLevel, String txType, String reward) {
                spinTo(index, reward);
            }

            @Override
            public void onMessage(String message) {
                drawButton.setEnabled(true);
                Toaster.show(getContext(), message, Toast.LENGTH_SHORT);
            }
        });
    }

    private void spinTo(int index, final String reward) {
        // Five full turns plus the slot offset: index 3 gives 1800 + 3 x 45 = 1935 degrees. index
        // is taken modulo SLOTS, so larger values wrap onto the wheel.
        float end = 360f * 5 + (index % SLOTS) * (360f / SLOTS);
        // Starts from 0 every time, so the final angle depends only on the slot and not on an
        // earlier spin.
        ObjectAnimator spin = ObjectAnimator.ofFloat(wheel, "rotation", 0f, end);
        spin.setDuration(3000);
        // Decelerate slows the wheel into its stop over the three seconds.
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultText.setText("恭喜获得" + reward + "元");
                // The refresh waits until the spin ends, so the updated info comes with the shown
                // reward.
                UserAccountManager.getInstance().refreshUserInfo();
                drawButton.setText("知道了");
                drawButton.setEnabled(true);
                drawButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        });
        spin.start();
    }
}
