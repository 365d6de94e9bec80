package com.torlenex.android.router.annotation.uri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The URIs that open the annotated class. "scheme://host" matches that host (with any query),
 * "scheme://" every URI of the scheme. The class declares {@code public static void start(Router)},
 * or is an Activity or a Fragment. It must also be named in {@link com.torlenex.android.router.RouteTable}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterUri {
    String[] value();
}
