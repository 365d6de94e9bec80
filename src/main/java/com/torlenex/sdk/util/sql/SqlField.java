/*
 * Tells SqlBuilder how to map a field: the two key types mark the key column, IGNORE leaves the
 * field unmapped, and DEFAULT makes a plain column. Runtime retention lets reflection read it.
 */
package com.torlenex.sdk.util.sql;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SqlField {

    /**
     * 此字段的类型
     */
    SqlType type() default SqlType.DEFAULT;

    /**
     * SQL字段的类型
     */
    enum SqlType {
        /**
         * 主键
         */
        PRIMARY_KEY,
        /**
         * 字段值自增,并且主键所在字段
         */
        AUTO_INCREMENT_KEY,
        /**
         * 默认类型
         */
        DEFAULT,

        /**
         * 不映射到数据库
         */
        IGNORE;
    }
}
