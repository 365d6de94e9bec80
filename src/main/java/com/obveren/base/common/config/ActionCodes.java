/*
 * Declares int action codes as public constants and, when the class loads, uses reflection to
 * check that no two of them share a value.
 */
package com.obveren.base.common.config;

import com.obveren.core.utils.exception.ExceptionLogger;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ActionCodes {

    public static final int ACTION_FIRST = 0;

    public static final int ACTION_SECOND = 1;

    public static final int ACTION_THIRD = 3;

    // 启动时校验所有Action的值不重复
    static {
        try {
            Field[] declaredFields = ActionCodes.class.getFields();
            int[] actionCodes = new int[declaredFields.length];
            for (int i = 0; i < declaredFields.length; i++) {
                actionCodes[i] = (int) declaredFields[i].get(ActionCodes.class);
            }

            // Sorting puts equal codes next to each other, so each code only needs comparing with
            // the one before it. For example, 0, 1, 1 fails at the second 1, and the exception
            // escaping the static block makes the class fail to load.
            Arrays.sort(actionCodes);
            int last = -1;
            for (int actionCode : actionCodes) {
                if (actionCode == last) {
                    throw new IllegalArgumentException("定义的Action的值=" + actionCode + "有重复");
                }
                last = actionCode;
            }
        } catch (IllegalAccessException e) {
            ExceptionLogger.log(e);
        }
    }
}
