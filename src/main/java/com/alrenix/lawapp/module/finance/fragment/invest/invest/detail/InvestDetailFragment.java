/*
 * Hosts the tabbed detail screen for one item: a TabLayout linked to a ViewPager, whose pages
 * depend on itemType and loaninfoType. A detail model, result code and message arrive later
 * through one of four setters. Each setter stores them and, if the view already exists, rebuilds
 * the pager. Otherwise onCreateView builds the pager once a code is present. setupTabs installs a
 * new adapter on every call and tags page ids with pagerGeneration, so the child pages are
 * recreated with the latest data. Every child page forwards onReset to this fragment's callback.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.fragment.BaseFragment;
import com.alrenix.lawapp.model.InvestIcAndUxListModel;
import com.alrenix.lawapp.model.InvestLzDetailModel;
import com.alrenix.lawapp.model.InvestSbItemDetailModel;
import com.alrenix.lawapp.model.LxTenderDetailsModel;
import com.alrenix.lawapp.module.finance.fragment.invest.invest.detail.InvestDetailBaseFragment.DetailFrgListener;
import com.obveren.core.http.ServerResultCode;

/**
 * 投资 - 列表 - 详情
 */

public class InvestDetailFragment extends BaseFragment {
    private static final String ARG_ITEM_ID = "itemId";
    public static final String ARG_ITEM_TYPE = "itemType";
    public static final String ARG_LOANINFO_TYPE = "loaninfoType";
    public static final String ARG_MODEL = "model";
    public static final String ARG_CODE = "code";
    public static final String ARG_MSG = "msg";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String itemId;
    private String itemType;
    private String loaninfoType;
    private InvestSbItemDetailModel sbItemDetail;
    private InvestLzDetailModel lzDetail;
    private InvestIcAndUxListModel icAndUxList;
    private LxTenderDetailsModel lxTenderDetails;

    private ServerResultCode resultCode;
    private String msg;
    /**
     * Counts setupTabs calls. The adapter built by each call puts this value into the high 32 bits
     * of its page ids.
     */
    private int pagerGeneration;

    /**
     * Only the ids and types go into the arguments. The detail models come later through the
     * setters.
     */
    public static InvestDetailFragment newInstance(String itemId, String itemType, String loaninfoType) {
        InvestDetailFragment fragment = new InvestDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        args.putString(ARG_ITEM_TYPE, itemType);
        args.putString(ARG_LOANINFO_TYPE, loaninfoType);
        fragment.setArguments(args);
        return fragment;
    }

    private DetailFrgListener callback;

    public void setCallback(DetailFrgListener callback) {
        this.callback = callback;
    }

    /**
     * 设置 InvestSbItemDetailModel 详情数据并刷新页签
     */
    public void setSbItemDetail(InvestSbItemDetailModel data, ServerResultCode code, String msg) {
        // resultCode and msg are shared by all four setters, so the last setter called decides the
        // state every page is built with. Before onCreateView, viewPager is null and the data is
        // only stored.
        this.sbItemDetail = data;
        this.resultCode = code;
        this.msg = msg;
        if (viewPager != null) {
            setupTabs(viewPager, tabLayout);
        }
    }

    /**
     * 设置 InvestLzDetailModel 详情数据并刷新页签
     */
    public void setLzDetail(InvestLzDetailModel data, ServerResultCode code, String msg) {
        // Supplies the creditor page shown for item type 1.
        this.lzDetail = data;
        this.resultCode = code;
        this.msg = msg;
        if (viewPager != null) {
            setupTabs(viewPager, tabLayout);
        }
    }

    /**
     * 设置 InvestIcAndUxListModel 详情数据并刷新页签
     */
    public void setIcAndUxList(InvestIcAndUxListModel data, ServerResultCode code, String msg) {
        // Supplies the first page for item types 3 and 4.
        this.icAndUxList = data;
        this.resultCode = code;
        this.msg = msg;
        if (viewPager != null) {
            setupTabs(viewPager, tabLayout);
        }
    }

    /**
     * 设置 LxTenderDetailsModel 详情数据并刷新页签
     */
    public void setLxTenderDetails(LxTenderDetailsModel data, ServerResultCode code, String msg) {
        // Supplies the first page for item type 5.
        this.lxTenderDetails = data;
        this.resultCode = code;
        this.msg = msg;
        if (viewPager != null) {
            setupTabs(viewPager, tabLayout);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built only once. The arguments are read on first creation, and empty strings leave the
        // matching fields null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_products_details, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onReset();
                }
            });
            tabLayout = findView(R.id.tabLayout);
            viewPager = findView(R.id.viewpage);
            if (getArguments() != null) {
                if (!TextUtils.isEmpty(getArguments().getString(ARG_ITEM_ID))) {
                    itemId = getArguments().getString(ARG_ITEM_ID);
                }
                if (!TextUtils.isEmpty(getArguments().getString(ARG_ITEM_TYPE))) {
                    itemType = getArguments().getString(ARG_ITEM_TYPE);
                }
                if (!TextUtils.isEmpty(getArguments().getString(ARG_LOANINFO_TYPE))) {
                    loaninfoType = getArguments().getString(ARG_LOANINFO_TYPE);
                }
            }
            // Item type 1 gets a green tab indicator and green selected text. Other types keep the
            // layout's colours.
            if ("1".equals(itemType)) {
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.green_only));
                tabLayout.setTabTextColors(getResources().getColor(R.color.finance_title), getResources().getColor(R.color.green_only) );
            }
            // If a setter ran before the view existed, the pager is built now from the stored
            // data. Otherwise the first later setter call builds it.
            if (resultCode != null) {
                setupTabs(viewPager, tabLayout);
            }
        }
        return rootView;
    }

    private void setupTabs(final ViewPager viewPager, TabLayout tabLayout) {
        // Each call takes a new generation, which the adapter created below captures.
        final long generation = ++pagerGeneration;
        this.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags its cached child fragments by item id and looks them
                // up the same way. Adding the generation to the id makes a rebuilt adapter create
                // new fragments with the new data, instead of reattaching the old ones. For
                // example, generation 2 at position 1 gives (2 << 32) | 1 = 8589934593.
                return (generation << 32) | position;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // The three-tab layouts delegate to createPage. The two-tab layout builds its
                // pages inline below.
                if ("3".equals(itemType) || "4".equals(itemType) || "5".equals(itemType)) {
                    fragment = createPage(position, fragment);
                } else if ("1".equals(itemType) && "11".equals(loaninfoType)) {
                    fragment = createPage(position, fragment);
                } else {
                    // Two-tab layout: position 0 is the sb detail page for type 0 or the creditor
                    // page for type 1. Position 1 is the invest record list.
                    if (position == 0) {
                        if ("0".equals(itemType)) {
                            // resultCode is dereferenced here; onCreateView only builds the pager
                            // once a setter has set it.
                            fragment = InvestSbDetailFragment2.newInstance(sbItemDetail, resultCode.getCode(), msg);
                            ((InvestSbDetailFragment2) fragment).setCallback(new DetailFrgListener() {
                                @Override
                                public void onReset() {
                                    callback.onReset();
                                }

                                @Override
                                public void onScrollBack() {
                                }
                            });
                        } else if ("1".equals(itemType)) {
                            fragment = CreditorDetailFragment.newInstance(loaninfoType, lzDetail,resultCode.getCode(), msg);
                            ((CreditorDetailFragment) fragment).setCallback(new DetailFrgListener() {
                                @Override
                                public void onReset() {
                                    callback.onReset();
                                }

                                @Override
                                public void onScrollBack() {
                                }
                            });
                        }
                    } else if (position == 1) {
                        fragment = InvestRecordListFragment.newInstanceWithType(itemType, "investRecords",loaninfoType, itemId);
                        ((InvestRecordListFragment) fragment).setCallback(new DetailFrgListener() {
                            @Override
                            public void onReset() {
                                callback.onReset();
                            }

                            @Override
                            public void onScrollBack() {
                            }
                        });
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // 类型3、4、5 以及类型1且标的类型为11 时为三栏，其余为两栏，增加tab 需与getTabTitle一起改动
                if ("3".equals(itemType) || "4".equals(itemType) || "5".equals(itemType)) {
                    return 3;
                } else if ("1".equals(itemType) && "11".equals(loaninfoType)) {
                    return 3;
                }
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(position);
            }
        });
        // Swiping the pager moves the tab indicator, and the tab listener below moves the pager
        // when a tab is picked.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Scrolls smoothly only when the chosen tab is next to the current page. A jump of
                // two or more pages switches directly. Unlike the page callbacks, this one checks
                // callback for null.
                viewPager.setCurrentItem(tab.getPosition(), Math.abs(tab.getPosition() - viewPager.getCurrentItem()) == 1);
                if (callback != null) {
                    callback.onReset();
                }
            }
        });
        // Creates the tab entries from the new adapter's page count and getPageTitle.
        tabLayout.setTabsFromPagerAdapter(viewPager.getAdapter());
    }

    // 页签标题，增加tab 需与getCount一起改动
    private String getTabTitle(int position) {
        // Type 1 with loan type 11 gets the same three titles as types 3, 4 and 5. A position
        // beyond the layout's count returns null.
        if ("3".equals(itemType) || "4".equals(itemType) || "5".equals(itemType)) {
            if (position == 0) {
                return "项目介绍";
            } else if (position == 1) {
                return "项目组成";
            } else if (position == 2) {
                return "出借记录";
            }
        } else {
            if ("1".equals(itemType) && "11".equals(loaninfoType)) {
                if (position == 0) {
                    return "项目介绍";
                } else if (position == 1) {
                    return "项目组成";
                } else if (position == 2) {
                    return "出借记录";
                }
            } else {
                if (position == 0) {
                    return "项目介绍";
                } else if (position == 1) {
                    return "出借记录";
                }
            }
        }
        return null;
    }

    /**
     * Builds pages for the three-tab layouts. Position 0 is the type's own detail page: the
     * creditor page for 1, InvestIcDetailFragment for 3 and 4, and TplusXDetailFragment for 5.
     * Position 1 is an InvestRecordListFragment in "products" mode, and position 2 is the invest
     * record list. The fragment parameter is only a starting value, which a matching branch
     * overwrites.
     */
    private Fragment createPage(int position, Fragment fragment) {
        if (position == 0) {
            if ("1".equals(itemType)) {
                fragment = CreditorDetailFragment.newInstance(loaninfoType, lzDetail,resultCode.getCode(), msg);
                ((CreditorDetailFragment) fragment).setCallback(new DetailFrgListener() {
                    @Override
                    public void onReset() {
                        callback.onReset();
                    }

                    @Override
                    public void onScrollBack() {
                    }
                });
            } else if ("3".equals(itemType)) {
                fragment = InvestIcDetailFragment.newInstance(icAndUxList, resultCode.getCode(), msg);
                ((InvestIcDetailFragment) fragment).setCallback(new DetailFrgListener() {
                    @Override
                    public void onReset() {
                        callback.onReset();
                    }

                    @Override
                    public void onScrollBack() {
                    }
                });
            } else if ("4".equals(itemType)) {
                fragment = InvestIcDetailFragment.newInstance(icAndUxList, resultCode.getCode(), msg);
                ((InvestIcDetailFragment) fragment).setCallback(new DetailFrgListener() {
                    @Override
                    public void onReset() {
                        callback.onReset();
                    }

                    @Override
                    public void onScrollBack() {
                    }
                });
            } else if ("5".equals(itemType)) {
                fragment = TplusXDetailFragment.newInstance(lxTenderDetails,resultCode.getCode(), msg);
                ((TplusXDetailFragment) fragment).setCallback(new DetailFrgListener() {
                    @Override
                    public void onReset() {
                        callback.onReset();
                    }

                    @Override
                    public void onScrollBack() {
                    }
                });
            }
        } else if (position == 1) {
            fragment = InvestRecordListFragment.newInstance(itemId, "products",loaninfoType);
            ((InvestRecordListFragment) fragment).setCallback(new DetailFrgListener() {
                @Override
                public void onReset() {
                    callback.onReset();
                }

                @Override
                public void onScrollBack() {
                }
            });
        } else if (position == 2) {
            fragment = InvestRecordListFragment.newInstanceWithType(itemType, "investRecords",loaninfoType, itemId);
            ((InvestRecordListFragment) fragment).setCallback(new DetailFrgListener() {
                @Override
                public void onReset() {
                    callback.onReset();
                }

                @Override
                public void onScrollBack() {
                }
            });
        }
        return fragment;
    }

}
