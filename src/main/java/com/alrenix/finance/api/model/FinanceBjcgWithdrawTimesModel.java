package com.alrenix.finance.api.model;

/**
 * Remaining free withdrawals.
 */
public class FinanceBjcgWithdrawTimesModel {
}
