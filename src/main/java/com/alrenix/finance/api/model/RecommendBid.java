package com.alrenix.finance.api.model;

/**
 * Recommended bid.
 */
public class RecommendBid {
}
