/*
 * Lists usable transfer coupons in a full-width dialog pinned to the bottom of the screen and
 * reports the row the user taps. newInstance stores the list and the preselected index in the
 * fragment arguments, and onCreate reads them back into coupons and selectedIndex. The adapter
 * built in onCreateDialog binds rows from those two fields. A tap passes the coupon id, position,
 * displayed label and estimated cost to the listener from setListener, which must be set before
 * any row is tapped. The row click itself does not dismiss the dialog.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * 转让券选择弹窗
 */
public class CouponSelectDialog extends DialogFragment {

    public static final String ARG_LIST = "List";

    public static final String ARG_SELECTED = "selected";

    private OnCouponSelectListener listener;

    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();

    /**
     * -1 means no row shows the check mark; onCreate replaces it with the argument value.
     */
    private int selectedIndex = -1;

    public static CouponSelectDialog newInstance(ArrayList<CouponUsableListModel> list, int selected) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST, list);
        args.putInt(ARG_SELECTED, selected);
        CouponSelectDialog dialog = new CouponSelectDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coupons = (ArrayList<CouponUsableListModel>) getArguments().getSerializable(ARG_LIST);
        selectedIndex = getArguments().getInt(ARG_SELECTED);
    }

    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Android rejects a feature request once content has been set, so this must stay before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.finance_dialog_rebid_list);
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window is widened to the full display width, and the transparent background lets the
        // layout supply its own look.
        layoutParams.width = display.getWidth();
        dialog.getWindow().setAttributes(layoutParams);

        titleView=(TextView) dialog.findViewById(R.id.dialogTitle);
        titleView.setText("选择卡券");
        closeButton=(ImageView) dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new CouponAdapter();
        recyclerView.setAdapter(adapter);
        return dialog;
    }


    class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CouponViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_dialog_coupon_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, final int position) {
            final CouponUsableListModel coupon = coupons.get(position);
            // The rate is truncated to an int, so 2.5 shows as "2%转让券", and the listener receives
            // that same label.
            int rate =(int) coupon.rateValue;
            holder.amountView.setText(rate + "%转让券");
            showTips(coupon.tips, holder.limitAmountView, holder.limitTypeView);
            holder.outTimeView.setText(coupon.validDays + "天后过期");
            // Rows are recycled, so the check mark is set both ways on every bind.
            if (position == selectedIndex) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCouponSelected(coupon.cid, position, rate + "%转让券", coupon.estimatedCostAmt);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return coupons == null ? 0 : coupons.size();
        }

        private void showTips(String tips, TextView tv1, TextView tv2) {
            try {
                // Tips are split on "<br/>", so "a<br>b<br/>c" gives "* a,b" and "* c". Null tips
                // or fewer than two parts throw and are logged. With only one part, the first view
                // is already set and the second keeps its previous text.
                String[] array = tips.split("<br/>");
                tv1.setText("* " + array[0].trim().replace("<br>", ","));
                tv2.setText("* " + array[1].trim());
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    class CouponViewHolder extends BaseViewHolder {

        private TextView amountView;

        private TextView limitAmountView;

        private TextView limitTypeView;

        private TextView outTimeView;

        private ImageView checkView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            amountView = (TextView) findView(R.id.couponAmount);
            limitAmountView = (TextView) findView(R.id.couponLimitAmout);
            limitTypeView = (TextView) findView(R.id.couponLimitType);
            outTimeView = (TextView) findView(R.id.couponOutTime);
            checkView = (ImageView) findView(R.id.couponCheck);
        }
    }


    public interface OnCouponSelectListener {

        /**
         * couponName is the label shown in the row, and costAmount is the coupon's
         * estimatedCostAmt.
         */
        void onCouponSelected(String couponId, int position, String couponName, double costAmount);
    }
}
