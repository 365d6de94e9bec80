// Stand-in for Umeng push's com.umeng.message.tag.TagManager: the tags of this device, by which the
// push server picks the devices a message goes to. There is no push server here, so the tags are
// kept in memory and each change is reported as done.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    private final Set<String> tags = new LinkedHashSet<>();

    public void add(TCallBack callBack, String... tags) {
        synchronized (this.tags) {
            this.tags.addAll(Arrays.asList(tags));
        }
        callBack.onMessage(true, new ITagManager.Result("ok", null));
    }

    public void delete(TCallBack callBack, String... tags) {
        synchronized (this.tags) {
            this.tags.removeAll(Arrays.asList(tags));
        }
        callBack.onMessage(true, new ITagManager.Result("ok", null));
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }
}
