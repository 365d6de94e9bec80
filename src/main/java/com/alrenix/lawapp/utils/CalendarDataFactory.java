/*
 * Builds a nested year, month and day tree for a date picker. Each year is a MenuSection, each
 * month a MenuGroup and each day a MenuItem, and month and day labels are zero-padded to two
 * digits. buildDateList creates the static Calendar that getDaysInMonth reuses, so getDaysInMonth
 * needs buildDateList to have run first.
 */
package com.alrenix.lawapp.utils;

import com.alrenix.lawapp.model.profile.menu.MenuGroup;
import com.alrenix.lawapp.model.profile.menu.MenuItem;
import com.alrenix.lawapp.model.profile.menu.MenuSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 得到所有的日期
public class CalendarDataFactory {
    private static int yearLimit;
    private static Calendar calendar;

    /**
     * 构建当前的日期列表
     */
    public static List<MenuSection> buildDateList() {
        List<MenuSection> sectionList = new ArrayList<>();

        calendar = Calendar.getInstance();
        // The limit is exclusive. For example, in 2024 it is 2074, so the last year listed is
        // 2073.
        yearLimit = calendar.get(Calendar.YEAR) + 50;
        //最小的年份
        int currentLimit = 1950;
        for (int j = currentLimit; j < yearLimit; j++) {
            MenuSection yearGroup = new MenuSection(j + "年");
            sectionList.add(yearGroup);
            for (int k = 0; k < 12; k++) {
                int month = k + 1;
                MenuGroup monthGroup = null;
                // Numbers below 10 get a leading zero, so 3 becomes "03月".
                if (String.valueOf(month).length() == 1) {
                    monthGroup = new MenuGroup("0" + month + "月");
                } else {
                    monthGroup = new MenuGroup(month + "月");
                }
                yearGroup.addGroup(monthGroup);

                // k is zero-based like Calendar.MONTH, so 0 means January.
                int maxDaysInCurrentMonth = getDaysInMonth(j, k);
                for (int i = 1; i < maxDaysInCurrentMonth + 1; i++) {
                    if (String.valueOf(i).length() == 1) {
                        monthGroup.addItem(new MenuItem("0" + i + "日"));
                    } else {
                        monthGroup.addItem(new MenuItem(i + "日"));
                    }
                }
            }
        }

        return sectionList;
    }

    // 根据月份发挥最大的天数
    public static int getDaysInMonth(int year, int month) {
        // Setting the day to 1 first keeps a carried-over day such as 31 from rolling the month
        // forward before getActualMaximum runs.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Month and year are both set before the maximum is read. For example, year 2024 with
        // month 1 gives 29 days.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // 获取某月最大天数
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return lastDay;
    }
}
