package com.torlenex.upgrade;

/**
 * Result of an upgrade check: whether the check succeeded, and the offer (null when it failed).
 */
public interface UpgradeCallback {

    void onResult(boolean success, UpgradeInfo info);
}
