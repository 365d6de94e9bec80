package com.alrenix.lawapp.model;

/**
 * Prize list of the red-rain game (RedRainApi.reqGetGameRewards); no field is read.
 */
public class InvestList {
}
