/*
 * Shows one of two result screens, and both close themselves on a timer. The first constructor
 * shows a failure image and message and dismisses after 2000 ms, or sooner when the image is
 * tapped. The second runs a countdown on the count text from the count field. When not
 * interrupted, it ends by opening SetPayPasswordFragment and finishing the activity. When
 * interrupted, it shows the given description and just finishes the activity.
 */
package com.alrenix.finance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.fragment.cunguan.beijing.authen.SetPayPasswordFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.utils.RetryAction;

public class ResultDialog2 extends Dialog {

    /**
     * The countdown start value. Each tick decrements it before displaying it, so the user sees 2,
     * 1 and 0 before the final tick acts.
     */
    private int count=3;
    private TextView         countText;

    public ResultDialog2(final Activity activity, String des) {
        super(activity, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        View root = LayoutInflater.from(activity).inflate(R.layout.finance_dialog_result_success, null);
        root.findViewById(R.id.dialogSuccessCount).setVisibility(View.GONE);
        ImageView imageView = (ImageView) root.findViewById(R.id.dialogSuccessImg);
        imageView.setImageResource(R.drawable.finance_result_failed);
        ((TextView) root.findViewById(R.id.dialogSuccessText)).setText("开通失败");
        ((TextView) root.findViewById(R.id.dialogSuccessDes)).setText(des);
        setContentView(root);
        root.findViewById(R.id.dialogSuccessImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Scheduled 2000 ms from construction on the content view. Tapping the image can close the
        // dialog sooner.
        root.postDelayed(new RetryAction() {
            @Override
            public void execute() throws Exception {
                dismiss();
            }
        }, 2000);
    }

    public ResultDialog2(final Activity activity, boolean interrupted, String desc) {
        super(activity, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        View root = LayoutInflater.from(activity).inflate(R.layout.finance_dialog_result_success, null);
        setContentView(root);
        countText = (TextView) root.findViewById(R.id.dialogSuccessCount);
        if (!interrupted) {
            // Trace: at 1 s count goes from 3 to 2 and shows 2, at 2 s it shows 1, at 3 s it shows
            // 0, and at 4 s count is 0. The password setup screen then opens and the activity
            // finishes. The timer starts in the constructor, not in show.
            countText.postDelayed(new RetryAction() {
                @Override
                public void execute() throws Exception {
                    if (count == 0) {
                        FragmentHostActivity.launch(activity, SetPayPasswordFragment.newInstance(true));
                        dismiss();
                        activity.finish();
                    } else {
                        countText.setText(--count + "秒");
                        countText.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        } else {
            ((TextView) root.findViewById(R.id.dialogSuccessDes)).setText("后自动消失");
            ((TextView) root.findViewById(R.id.dialogSuccessInterrputDes)).setText(desc);
            root.findViewById(R.id.dialogSuccessInterrputDes).setVisibility(View.VISIBLE);
            // The same four-second countdown, but at zero it only closes the dialog and finishes
            // the activity, with no follow-up screen.
            countText.postDelayed(new RetryAction() {
                @Override
                public void execute() throws Exception {
                    if (count == 0) {
                        dismiss();
                        activity.finish();
                    } else {
                        countText.setText(--count + "秒");
                        countText.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    }
}
