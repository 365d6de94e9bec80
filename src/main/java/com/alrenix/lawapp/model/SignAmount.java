package com.alrenix.lawapp.model;

/**
 * Prize awarded for a red-rain game result (RedRainApi.reqPostResult); no field is read.
 */
public class SignAmount {
}
