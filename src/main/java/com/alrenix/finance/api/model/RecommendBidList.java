package com.alrenix.finance.api.model;

/**
 * Recommended bid list.
 */
public class RecommendBidList {
}
