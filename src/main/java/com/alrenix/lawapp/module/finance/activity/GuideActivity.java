/*
 * Shows a four-page swipeable onboarding guide, with a button on the last page that routes to the
 * main home page and closes this screen. onCreate first records the cached app config value as the
 * guide page version. It then wires the pager adapter and page indicator, and on API 23+ asks for
 * phone-state permission. A denial leads onRequestPermissionsResult to show an explanatory dialog.
 * The gesture and touch callbacks do nothing or return false, so they consume no events.
 */
package com.alrenix.lawapp.module.finance.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.activity.BaseActivity;
import com.alrenix.lawapp.utils.annotation.BindView;
import com.alrenix.lawapp.utils.annotation.LayoutBinding;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.alrenix.finance.widget.PageIndicator;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.SkipUpgrade;

/**
 * 引导页Activity
 */
@LayoutBinding(value = R.layout.app_activity_guide)
@SkipUpgrade
public class GuideActivity extends BaseActivity implements GestureDetector.OnGestureListener, View
        .OnTouchListener {

    /**
     * onRequestPermissionsResult checks this code to recognise the reply to the phone-state
     * request made in onCreate.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;

    @BindView(value = R.id.viewPager)
    private ViewPager viewPager;
    @BindView(value = R.id.indicator)
    private PageIndicator indicator;

    /**
     * One drawable per page, in this order. The array length sets the page count and decides which
     * page gets the start button, so adding an image moves the button to the new last page.
     */
    private int[] guideImages = {
            R.drawable.app_guide_1,
            R.drawable.app_guide_2,
            R.drawable.app_guide_3,
            R.drawable.app_guide_4,
    };

    /**
     * Pages are built on demand. The pager identifies each page by the returned view itself, since
     * isViewFromObject compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the FrameLayout that instantiateItem returned for this position.
            container.removeView((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout frameLayout = new FrameLayout(GuideActivity.this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            imageView.setLayoutParams(layoutParams);
            // White is shown while loading and on failure, so a failed image load leaves a blank
            // white page.
            ImageRequest.loadResource(guideImages[position]).placeholder(R.color.white).error(R
                    .color.white).into(imageView);

            frameLayout.addView(imageView);

            // Only the final page gets the start button; with four images that is index 3.
            if (position == guideImages.length - 1) {
                Button startButton = new Button(GuideActivity.this);
                startButton.setBackgroundResource(R.drawable.app_guide_btn);
                // The button is 134×40 dp, converted to pixels and truncated to int. It sits
                // bottom-centred 36 dp above the edge.
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams((int) DensityUtil
                        .dpToPx(134.0F), (int) DensityUtil.dpToPx(40.0F));
                btnParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                btnParams.bottomMargin = (int) DensityUtil.dpToPx(36.0F);
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.from(GuideActivity.this).to("law://main?page=home");
                        // Finishing after routing keeps the guide out of the back stack.
                        GuideActivity.this.finish();
                    }
                });
                frameLayout.addView(startButton, btnParams);
            }

            // The page must be added to the container here. The returned object is the key later
            // passed to destroyItem and isViewFromObject.
            container.addView(frameLayout);
            return frameLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before the user pages through or taps start.
        UserConfig.setGuidePageVersion(AppConfig.getCachedValue());
        viewPager.setAdapter(pagerAdapter);
        indicator.setUpWithViewPager(viewPager);
        // The count comes from the adapter, so the indicator shows one dot per guide image.
        indicator.setCount(pagerAdapter.getCount());

        // Runtime permission requests exist only from API 23. Older versions grant the permission
        // at install, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有电话权限
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array can arrive when the request is interrupted; the length check
        // prevents an index error. Only the first entry is checked because a single permission was
        // requested.
        if (grantResults.length > 0 && requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The dialog only informs the user and dismisses itself. The guide keeps running,
                // and the permission is not requested again here.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("示例金融需要开启电话权限，请在设置-应用-示例金融-权限中开启改权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Returning false leaves the event for the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float
            velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float
            distanceY) {
        return false;
    }
}
