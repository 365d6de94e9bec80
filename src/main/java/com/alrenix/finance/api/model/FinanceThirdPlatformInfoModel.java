package com.alrenix.finance.api.model;

/**
 * Third-platform (depository) account info.
 */
public class FinanceThirdPlatformInfoModel {
}
