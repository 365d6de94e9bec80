package com.alrenix.finance.api.model;

/**
 * Platform statistics (newer endpoint).
 */
public class FinancePlatformNewDataModel {
}
