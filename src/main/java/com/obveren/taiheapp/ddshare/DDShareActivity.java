/*
 * Empty subclass whose behavior comes entirely from the inherited DingCallBack.
 */
package com.obveren.taiheapp.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
