/*
 * Presents a full-width list of products anchored to the bottom of the screen, from which the user
 * picks one. newInstance packs the list into the fragment arguments, onCreate reads it back into
 * products, and onCreateDialog builds the window, the list and its adapter, then scrolls to the
 * selected entry. Row taps pass the row position to the OnItemSelectListener given through
 * setListener. The fragment does not dismiss itself when a row is picked.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.graphics.Color;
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
import com.alrenix.finance.api.model.RebidListItemModel;
import com.obveren.core.base.BaseViewHolder;

import java.util.ArrayList;

public class RebidListDialogFragment extends DialogFragment {

    /**
     * Argument key under which newInstance stores the list and onCreate reads it back.
     */
    public static final String ARG_LIST = "List";

    private ArrayList<RebidListItemModel.ProductListBean> products;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private OnItemSelectListener listener;
    private ImageView closeButton;

    public static RebidListDialogFragment newInstance(ArrayList<RebidListItemModel.ProductListBean> list){
        Bundle args = new Bundle();
        // Passing the list through the arguments lets the framework restore it when it recreates
        // the fragment, so the product beans have to be Serializable.
        args.putSerializable(ARG_LIST,list);
        RebidListDialogFragment fragment = new RebidListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is a plain field, not an argument, so it is not restored with the fragment. It
     * has to be set before any row is tapped.
     */
    public void setListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateDialog, so products is in place when the adapter and the scroll
        // loop read it.
        products = (ArrayList<RebidListItemModel.ProductListBean>) getArguments().getSerializable(ARG_LIST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The title feature is removed before setContentView, as Android requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.finance_dialog_rebid_list);
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Setting the window width to the display width makes the dialog span the screen, and the
        // gravity above anchors it to the bottom.
        params.width = display.getWidth();
        dialog.getWindow().setAttributes(params);
        closeButton = (ImageView) dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);

        // Every row whose select is "1" triggers a scroll, so with several such rows the last one
        // wins. With none, the list stays at the top.
        for(int i=0;i<products.size();i++){
            if(products.get(i).select.equals("1")){
                recyclerView.getLayoutManager().scrollToPosition(i);
            }
        }
        return dialog;
    }

    class ProductViewHolder extends BaseViewHolder {
        private TextView titleText;
        private ImageView selectedIcon;

        public ProductViewHolder(View itemView) {
            super(itemView);
            titleText = findView(R.id.title);
            selectedIcon = findView(R.id.selected);
        }
    }

    class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(
                    LayoutInflater.from(getActivity())
                    .inflate(R.layout.finance_adapter_product_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {
            holder.titleText.setText(products.get(position).name);
            if(products.get(position).select.equals("1")){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectedIcon.setVisibility(View.GONE);
            }
            // Rows with an empty id get the #666666 text colour and all others get #11c4b2.
            if(products.get(position).id.isEmpty()){
                holder.titleText.setTextColor(Color.parseColor("#666666"));
            }else{
                holder.titleText.setTextColor(Color.parseColor("#11c4b2"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so the listener receives the
                    // index the row had at its last bind.
                    listener.onItemSelected(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    public interface OnItemSelectListener{
        void onItemSelected(int position);
    }
}
