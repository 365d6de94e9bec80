package com.alrenix.lawapp.model;

/**
 * Order counts for the "my" page (api2.UserApi.reqMyPageInfo); no field is read.
 */
public class OrderStatistics {
}
