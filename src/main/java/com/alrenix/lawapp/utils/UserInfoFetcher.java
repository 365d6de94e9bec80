/*
 * Fetches the user's profile from the account service and stores only its avatar in UserConfig; on
 * failure nothing is stored and the earlier avatar stays.
 */
package com.alrenix.lawapp.utils;

import com.alrenix.lawapp.model.profile.ProfileDetails;
import com.alrenix.lawapp.module.account.api.AccountService;
import com.alrenix.lawapp.utils.http.ApiCallback;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.ServerResultCode;

public class UserInfoFetcher {
    public static void fetchUserInfo() {
        AccountService.fetchUserProfile(new ApiCallback<ProfileDetails>() {
            @Override
            public void onSuccess(ProfileDetails details) {
                UserConfig.setAvatar(details.avatar);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {

            }
        });
    }
}
