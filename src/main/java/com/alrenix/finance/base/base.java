package com.alrenix.finance.base;

import com.obveren.base.common.base.CommonBaseFragment;

/**
 * The base the lianlian account pages (Distribute, Earns, MyFinancial, Paying) extend under this
 * name: the common page fragment (rootView, initViews, findView, show/hideViews, setText,
 * setClickListeners, request).
 */
public abstract class base extends CommonBaseFragment {
}
