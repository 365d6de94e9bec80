package com.alrenix.finance.api.model;

/**
 * Platform statistics.
 */
public class FinancePlatformDataModel {
}
