/*
 * Serializable description of one bundle; enable defaults to true.
 */
package com.torlenex.android.rn;

import java.io.Serializable;

public class RnBundle implements Serializable {
    public String component;
    public String version;
    public String url;
    public boolean enable = true;
}
