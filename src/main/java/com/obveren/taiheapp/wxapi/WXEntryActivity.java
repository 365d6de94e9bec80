/*
 * Empty subclass that inherits all its behavior from WxBaseCallBackActivity.
 */
package com.obveren.taiheapp.wxapi;

import com.torlenex.android.share.WxBaseCallBackActivity;

public class WXEntryActivity extends WxBaseCallBackActivity{
}
