package com.alrenix.lawapp.model.profile;

/**
 * Background skin and advert of the "my" page (api2.UserApi.reqMyPageBgInfo); no field is read.
 */
public class SkinInfo {
}
