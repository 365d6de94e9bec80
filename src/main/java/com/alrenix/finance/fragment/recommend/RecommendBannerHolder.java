/*
 * Drives the news-banner part of the recommend page. The constructor finds the news title view,
 * wires the two "more" views to one click handler, and asks AppInitializer for share items under a
 * fixed key, showing the title only when a non-empty list arrives. Inner adapters render share
 * items as an endlessly swiped image pager and zero-buy models as a RecyclerView list. Both
 * adapters read the holder's banners and zeroBuyList fields and open the tapped item's link
 * through WebNavigator along with its share fields. A lazily built PopupWindow dims the activity
 * window, and tapping its content dismisses it and records in UserConfig that the block is hidden.
 */
package com.alrenix.finance.fragment.recommend;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.FinanceZeroBuyModel;
import com.alrenix.finance.api.model.ShareContent;
import com.alrenix.finance.widget.VisibilityHelper;
import com.obveren.base.common.base.BaseHost;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.core.base.BaseViewHolder;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.LinkedList;

public class RecommendBannerHolder extends VisibilityHelper {
    private BaseHost host;
    private View newsTitleView;
    private PopupWindow popupWindow;

    public RecommendBannerHolder(View root, BaseHost host) {
        super(root);
        this.host = host;
        newsTitleView = findView(R.id.recommendNewsTitle);
        // Both views share onMoreClick, which tells them apart by id; only the news-more view
        // leads anywhere.
        setClickListeners(this::onMoreClick, R.id.recommendLxMoreView, R.id.recommendNewsMore);
        AppInitializer.load(new AppInitializer.Callback<ArrayList<ShareContent.ShareInfo>>() {
            @Override
            public void onResult(ArrayList<ShareContent.ShareInfo> shareInfos) {
                // A null or empty result leaves the title in whatever visibility the layout gave
                // it; nothing here hides it.
                if (shareInfos != null && shareInfos.size() > 0) {
                    setNewsVisible(true);
                }
            }
        }, "FINANCIAL_RECOMMEND_NEWS_BANNER");
    }
    private void onMoreClick(View view) {
        int id = view.getId();
        // The host check guards the Router call, since host comes straight from the constructor
        // argument.
        if (R.id.recommendNewsMore == id && host != null) {
            Router.from(host.getActivity()).to("https://help.example/app/dynamic/list");
        }
    }

    /**
     * Share items backing BannerPagerAdapter, which reads this list live on every count and page
     * request.
     */
    private ArrayList<ShareContent.ShareInfo> banners = new ArrayList<>();
    private Handler handler = new Handler();
    public boolean showNewsBanner = false;

    public void setNewsVisible(boolean newsVisible) {
        // Does nothing when findView found no recommendNewsTitle view in the root.
        if (newsTitleView != null) {
            if (newsVisible) {
                show(newsTitleView);
            } else {
                hide(newsTitleView);
            }
        }
    }


    class BannerPagerAdapter extends PagerAdapter {
        /**
         * Recycled page views: destroyItem puts each removed ImageView here and instantiateItem
         * takes one back before creating a new one, so only about as many views exist as the pager
         * keeps alive at once.
         */
        private LinkedList<ImageView> pool = new LinkedList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pool.add((ImageView) object);
        }

        @Override
        public int getCount() {
            // A single banner gives one page, so it cannot be swiped; two or more report
            // Integer.MAX_VALUE pages so the pager seems to loop, with instantiateItem folding
            // each position back into the list by modulo.
            if (banners != null && !banners.isEmpty()) {
                if (banners.size() == 1) {
                    return 1;
                } else {
                    return Integer.MAX_VALUE;
                }
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A pooled view keeps the previous banner's image until ImageRequest loads the new
            // one; only newly created views get the default drawable, match-parent size and centre
            // crop.
            ImageView imageView = pool.poll();

            if (imageView == null) {
                imageView = new ImageView(host.getActivity());
                imageView.setImageResource(R.drawable.finance_ad_default_jr);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // For example, with 3 banners position 7 gives 7 % 3 = 1, the second banner. This
            // divides by banners.size(), so getCount must stay 0 whenever the list is empty.
            final int index = position % banners.size();
            final ShareContent.ShareInfo info = banners.get(index);
            ImageRequest.loadUrlInto(info.iconUrl, imageView);
            // The listener is replaced on each bind, so a reused view opens the link of the banner
            // it now shows; an empty linkUrl makes the tap do nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(info.linkUrl) && host != null) {
                        WebNavigator.openWebPageWithShare(host.getActivity(), info.title, info.linkUrl, info.shareTitle, info.shareContent, info.shareUrl, info.shareLogo);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Items for ZeroBuyAdapter, indexed directly by adapter position.
     */
    private ArrayList<FinanceZeroBuyModel> zeroBuyList = new ArrayList<>();

    class ZeroBuyAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindZeroBuyHolder((ZeroBuyHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createZeroBuyHolder(parent, viewType);
        }

        public ZeroBuyHolder createZeroBuyHolder(ViewGroup parent, int viewType) {
            // Inflates against parent without attaching, so RecyclerView adds the view itself with
            // the parent's layout params.
            View root = LayoutInflater.from(host.getActivity()).inflate(R.layout.finance_holder_zero_buy, parent, false);
            return new ZeroBuyHolder(root);
        }

        public void bindZeroBuyHolder(ZeroBuyHolder holder, int position) {
            final FinanceZeroBuyModel model = zeroBuyList.get(position);
            ImageRequest.loadUrlInto(model.iconUrl, holder.picView);
            // A fresh listener per bind keeps a recycled row tied to the model at its current
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model != null && !TextUtils.isEmpty(model.urlLink) && !TextUtils.isEmpty(model.urlLink)) {
                        WebNavigator.openWebPageWithShare(host.getActivity(), model.title, model.urlLink, model.shareTitle, model.shareContent, model.shareUrl, model.shareLogo);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return zeroBuyList == null ? 0 : zeroBuyList.size();
        }
    }

    class ZeroBuyHolder extends BaseViewHolder {
        /**
         * Field initializers run after BaseViewHolder's constructor has received the item view, so
         * findView can resolve the picture here.
         */
        private ImageView picView = findView(R.id.iv_pic);

        public ZeroBuyHolder(View itemView) {
            super(itemView);
        }


    }

    private boolean loaded = false;

    private void showPopup() {
        // Built once and reused; later calls skip straight to dimming the window.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(host.getActivity()).inflate(R.layout.finance_pop_layout_lx, null);
            contentView.setOnClickListener(this::onPopupClick);
            // Exact specs of 200dp by 60dp fix the size, so the measured width and height passed
            // to PopupWindow are those values in pixels.
            int w = View.MeasureSpec.makeMeasureSpec((int) DensityUtil.dpToPx(200f), View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec((int) DensityUtil.dpToPx(60f), View.MeasureSpec.EXACTLY);
            // Measure
            contentView.measure(w, h);
            // The final true makes the popup focusable; with the transparent background and
            // outside touches enabled, a touch outside dismisses it.
            popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal sets window alpha back to 1, undoing the 0.5 applied in showPopup.
                    WindowManager.LayoutParams lp = host.getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    host.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    host.getActivity().getWindow().setAttributes(lp);
                }
            });
        }
        // Alpha 0.5 dims the whole activity window while the popup is up; the dismiss listener
        // resets it.
        WindowManager.LayoutParams lp = host.getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        host.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        host.getActivity().getWindow().setAttributes(lp);
    }

    private void onPopupClick(View view) {
        // popupWindow is non-null here because this handler is attached only to the content view
        // built together with it.
        popupWindow.dismiss();
        UserConfig.setHideLxBlock(true);
    }
}
