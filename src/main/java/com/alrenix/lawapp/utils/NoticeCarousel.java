/*
 * Rotates notice texts through one view, each paired by index with an InvestRecord that supplies
 * an icon code and a creation time. showCurrent sets the icon and an elapsed-seconds prefix, then
 * slides and fades the view in over 500 ms, waits 2 s and animates it out over 1 s. The end
 * callback of the out animation advances index and calls showCurrent again, so one start call runs
 * the whole cycle. texts and items are both read at each index, so items needs at least as many
 * entries as texts.
 */
package com.alrenix.lawapp.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.lawapp.R;
import com.alrenix.finance.api.model.InvestRecord;

import java.util.ArrayList;
import java.util.List;

//公告轮播
public class NoticeCarousel {
    private View view; // 轮播的ItemLayoutView


    /**
     * Its size sets the length of the cycle.
     */
    private List<String> texts = new ArrayList<>(); // 轮播的数据
    private List<InvestRecord>  items;
    /**
     * Shared by showCurrent and the animation callback, and changed only in onAnimationEnd.
     */
    private int index = 0;

    private TextView textView; // 显示文本
    private ImageView imageView;
    /**
     * Creation time, in seconds, of the most recent entry that had one.
     */
    private long lastTime=0L;


    public interface OnCycleCompleteListener {
        void onCycleComplete(); // 轮播完成
    }

    private OnCycleCompleteListener listener;

    /**
     * The lists are stored by reference, so the caller's later changes to them show up here.
     */
    public NoticeCarousel(List<String> texts,List<InvestRecord> items, View view, TextView textView,ImageView imageView) {
        this.texts = texts;
        this.items = items;
        this.view = view;
        this.textView = textView;
        this.imageView = imageView;

    }

    public void setListener(OnCycleCompleteListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Each call starts its own chain of delayed callbacks, and every chain shares index.
        showCurrent(); // 开始轮播
    }

    // 此时应该显示第index条数据
    public void showCurrent() {
        view.setVisibility(View.VISIBLE);
        // When productType is empty the icon of the previous entry stays shown.
        if(!TextUtils.isEmpty(items.get(index).productType)) {
            setIconByCode(items.get(index).productType);
        }
        // With an empty createTime, lastTime keeps the previous entry's value, or 0 for the first
        // entry. The "seconds ago" figure then counts from the epoch.
        if(!TextUtils.isEmpty(items.get(index).createTime))  {
            lastTime=Long.parseLong(items.get(index).createTime);
        }
        // createTime is taken as epoch seconds, for example now 1700000100 minus 1700000040 gives
        // "60秒前". A value that is not numeric throws NumberFormatException.
        long currentTime = System.currentTimeMillis()/1000-lastTime;
        textView.setText(currentTime+"秒前"+"，"+texts.get(index));

        // Slides from 50 px below the current translation back up to it.
        ObjectAnimator ta = ObjectAnimator.ofFloat(view, "translationY",
                view.getTranslationY() + 50, view.getTranslationY());
        // Alpha is brought back from 0, which is where the previous out animation left it.
        ObjectAnimator diaphaneityAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

        AnimatorSet inAnimator = new AnimatorSet();
        inAnimator.play(ta).with(diaphaneityAnimator);
        inAnimator.setDuration(500);
        inAnimator.start();

        // 等待2s后轮播下一条
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view moves up 50 px and back while alpha goes 1, 0, 0. It is therefore
                // invisible for the second half and ends at its starting position.
                final ObjectAnimator ta = ObjectAnimator.ofFloat(view, "translationY",
                        view.getTranslationY(), view.getTranslationY() - 50, view.getTranslationY());
                ObjectAnimator diaphaneityAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0, 0);

                AnimatorSet outAnimator = new AnimatorSet();
                outAnimator.play(ta).with(diaphaneityAnimator);
                outAnimator.setDuration(1000);
                outAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the last entry, the listener is called and the carousel stops with
                        // index back at 0. Only a new start call shows more, and a null listener
                        // is skipped.
                        index++;
                        if (index >= texts.size()) {
                            if (listener != null) {
                                listener.onCycleComplete(); // 回调
                            }
                            index = 0; // 开始从0开始
                        } else {
                            // The icon and plain text are set here. showCurrent then sets both
                            // again, and the text gains the time prefix.
                            if(!TextUtils.isEmpty(items.get(index).productType)) {
                                setIconByCode(items.get(index).productType);
                            }
                            textView.setText(texts.get(index));
                            showCurrent(); // 显示下一条
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                outAnimator.start();
            }
        }, 2000);
    }
    private void setIconByCode(String categoryCode){
        // Codes that are not listed leave the current image unchanged. "3" and "icun" share an
        // icon, as do "4" and "uxuan", and "1" and "11".
        switch (categoryCode) {
            case "0":
                imageView.setImageResource(R.drawable.app_sanbiao);
                break;
            case "1":
                imageView.setImageResource(R.drawable.app_lezhuan);
                break;
            case "2":
                imageView.setImageResource(R.drawable.app_equ);
                break;
            case "3":
            case "icun":
                imageView.setImageResource(R.drawable.app_icun);
                break;
            case "4":
            case "uxuan":
                imageView.setImageResource(R.drawable.app_uxuan);
                break;
            case "5":
                imageView.setImageResource(R.drawable.app_lexiang);
                break;
            case "8":
                imageView.setImageResource(R.drawable.app_xinshou);
                break;
            case "11":
                imageView.setImageResource(R.drawable.app_lezhuan);
                break;

        }

    }


}
