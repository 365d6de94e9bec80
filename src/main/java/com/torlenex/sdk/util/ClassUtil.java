package com.torlenex.sdk.util;

import android.support.annotation.NonNull;

import com.torlenex.sdk.annotation.PageName;

public class ClassUtil {
    public static String getPageName(@NonNull Class<?> clazz) {
        if (clazz.isAnnotationPresent(PageName.class)) {
            final PageName ann = clazz.getAnnotation(PageName.class);
            return ann.pageName();
        }

        return clazz.getSimpleName();
    }

    public static String getPageUrl(@NonNull Class<?> clazz) {
        return "app://host/" + clazz.getName().replace(".", "/");
    }
}
