/*
 * Displays a horizontal gallery with one image per screen. Each entry is a map whose url key is
 * loaded into a LoadingImageView. showImages swaps in a new list only when it differs from the
 * current one, shows the dialog and then scrolls to the requested position. Tapping the
 * background, the list or any picture closes the dialog.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.internal.LinkedTreeMap;
import com.alrenix.finance.R;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.utils.ClickUtils;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.core.widget.LoadingImageView;

import java.util.ArrayList;

public class ImageListDialog extends Dialog {

    private RobustRecyclerView recyclerView;
    private Context            context;
    /**
     * Read by the adapter on every bind and count. A null list counts as zero items.
     */
    private ArrayList<LinkedTreeMap<String, String>>    imageList;

    public ImageListDialog(@NonNull Context context) {
        super(context, R.style.FinanceDialogTransletTheme);
        this.context = context;
        setContentView(R.layout.finance_dialog_detail_img_list);
        recyclerView = (RobustRecyclerView) findViewById(R.id.dialogRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false){
            @Override
            public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
                // Each child is measured as a square as wide as the list, so exactly one image
                // fills the visible width. For example, a 1080px-wide list makes every item
                // 1080x1080.
                int width=recyclerView.getMeasuredWidth();
                child.measure(View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY)
                );
            }
        });
        recyclerView.setAdapter(new ImageAdapter());
        ClickUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        },findViewById(R.id.dialogDetialRootView),recyclerView);
    }

    public void showImages(final int position,ArrayList<LinkedTreeMap<String, String>> imageList){
        // Skipping notifyDataSetChanged for an equal list keeps the existing item views and avoids
        // reloading their images.
        if(!ValueUtils.isEqual(imageList,this.imageList)){
            this.imageList=imageList;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        super.show();
        // Posting defers the scroll until after show has returned and the list is attached to the
        // window. Offset 0 aligns the chosen image to the left edge.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position,0);
            }
        });
    }

    class ImageAdapter<H extends BaseViewHolder> extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.finance_holder_zero_buy, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            LinkedTreeMap<String, String> image=imageList.get(position);
            holder.imageView.loadImage(image.get("url"),true);
            // The url is also stored as the item view's tag.
            holder.itemView.setTag(image.get("url"));
        }

        @Override
        public int getItemCount() {
            return imageList ==null?0: imageList.size();
        }

    }

    class ImageViewHolder extends BaseViewHolder{

        private LoadingImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView=findView(R.id.iv_pic);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A tap on the picture closes the dialog, the same as a tap on the background.
            setClickListeners(this::onPicClick,imageView);
        }

        private void onPicClick(View v){
            dismiss();
        }

    }


}
