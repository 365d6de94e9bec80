/*
 * Serializable record of one share request: type, texts, link, icon, optional file, share-board
 * texts, a token and target platforms.
 */
package com.torlenex.android.share;

import java.io.File;
import java.io.Serializable;

class ShareItem implements Serializable{
    public String shareType;
    public String title;
    public String content;
    public String link;
    public String icon;
    public File file;
    public String shareBoardTitle;
    public String shareBoardContent;
    public String broadCastToken;
    String[] platforms;
}
