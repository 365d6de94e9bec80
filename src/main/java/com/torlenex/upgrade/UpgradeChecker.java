/*
 * Contract for fetching upgrade info, reporting it through an UpgradeCallback.
 */
package com.torlenex.upgrade;

public interface UpgradeChecker {

    void get(UpgradeCallback callback);
}
