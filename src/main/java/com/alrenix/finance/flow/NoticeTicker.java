/*
 * Cycles through recent-investment messages in one banner view: each slides in, is held, then
 * fades out before the next one appears. messages and items are parallel lists read at the same
 * currentIndex, the only position kept between steps. Each step runs an in-animation, waits 2000
 * ms on a Handler, then plays a 1000 ms out-animation whose end callback advances the index and
 * calls showNext again. After the last message the listener is told and the index resets to zero,
 * and the loop stops until start is called again.
 */
package com.alrenix.finance.flow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.InvestRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 投标数据循环播放
 */
public class NoticeTicker {
    /**
     * The constructor replaces this with the caller's list by reference. items needs at least as
     * many entries as messages, because both are read at the same index.
     */
    private List<String> messages = new ArrayList<>();
    private int currentIndex = 0;
    private List<InvestRecord> items;
    private OnCycleEndListener listener;
    private View container;
    private TextView messageView;
    private ImageView iconView;
    /**
     * Epoch seconds of the shown record; when a record has no createTime, the previous record's
     * value is kept.
     */
    private long publishTime = 0l;

    public interface OnCycleEndListener {
        void onCycleEnd();
    }

    public NoticeTicker(List<String> messages, List<InvestRecord> items, View container, TextView messageView, ImageView iconView) {
        this.messages = messages;
        this.items = items;
        this.container = container;
        this.messageView = messageView;
        this.iconView = iconView;
    }

    public void setListener(OnCycleEndListener listener) {
        this.listener = listener;
    }

    public void start() {
        showNext();
    }

    public void showNext() {
        container.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(items.get(currentIndex).productType)) setIconForType(items.get(currentIndex).productType);
        // createTime is parsed as whole seconds to match currentTimeMillis/1000: createTime 1000
        // at a clock of 1060 s gives 60 before the seconds-ago label. A non-numeric value throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(items.get(currentIndex).createTime)) publishTime=Long.parseLong(items.get(currentIndex).createTime);
        long timeBefore=(System.currentTimeMillis()/1000)-publishTime;

        messageView.setText(timeBefore+"秒前，"+messages.get(currentIndex));

        // Slides up from 50 px below the current offset while fading in over 500 ms. This runs
        // inside the 2000 ms hold below, so each message takes about 3 s in all.
        ObjectAnimator inY = ObjectAnimator.ofFloat(container, "translationY", container.getTranslationY() + 50, container.getTranslationY());
        ObjectAnimator inA = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        AnimatorSet inAnim = new AnimatorSet();
        inAnim.play(inY).with(inA);
        inAnim.setDuration(500);
        inAnim.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyframes rise 50 px and come back while alpha reaches 0 halfway and stays
                // there, so the view is invisible when it returns to its start offset for the next
                // message.
                ObjectAnimator outY = ObjectAnimator.ofFloat(container, "translationY", container.getTranslationY(), (container.getTranslationY() - 50), container.getTranslationY());
                ObjectAnimator outA = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f, 0f);
                AnimatorSet outAnim = new AnimatorSet();
                outAnim.play(outY).with(outA);
                outAnim.setDuration(1000);
                outAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Moving past the last index calls the listener directly, so setListener
                        // must be called before the cycle ends. The index then returns to 0 and
                        // nothing further is scheduled.
                        currentIndex++;
                        if (currentIndex>=messages.size()){
                            listener.onCycleEnd();
                            currentIndex=0;
                            return;
                        }
                        // The icon and plain text set here are rewritten at once by showNext,
                        // which adds the age prefix.
                        if(!TextUtils.isEmpty(items.get(currentIndex).productType)) setIconForType(items.get(currentIndex).productType);
                        messageView.setText(messages.get(currentIndex));
                        showNext();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                });
                outAnim.start();
            }
        }, 2000);

    }

    /**
     * Codes not listed leave the previous icon in place, and several codes, numeric and text,
     * share a drawable.
     */
    private void setIconForType(String productType) {
        switch(productType) {
            case "0":
                iconView.setImageResource(R.drawable.finance_bar_sanbiao);
                break;
            case "20": //乐赚
                iconView.setImageResource(R.drawable.finance_bar_lezhuan);
                break;
            case "10": //三标
                iconView.setImageResource(R.drawable.finance_bar_sanbiao);
                break;
            case "11": //乐赚
                iconView.setImageResource(R.drawable.finance_bar_lezhuan);
                break;
            case "4":
            case "uxuan":
                iconView.setImageResource(R.drawable.finance_bar_uxuan);
                break;
            case "8":
                iconView.setImageResource(R.drawable.finance_bar_xinshou);
                break;
            case "1":
                iconView.setImageResource(R.drawable.finance_bar_lezhuan);
                break;
            case "3":
            case "icun":
                iconView.setImageResource(R.drawable.finance_bar_icun);
                break;
            case "5":
                iconView.setImageResource(R.drawable.finance_bar_lexiang);
                break;
            case "2":
                iconView.setImageResource(R.drawable.finance_bar_equ);
                break;
        }
    }
}
