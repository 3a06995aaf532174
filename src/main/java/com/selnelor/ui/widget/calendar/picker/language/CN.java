/*
 * Supplies Chinese week, short week and month titles and the confirm label. Each call builds a new
 * array, so a caller may change what it gets back.
 */
package com.selnelor.ui.widget.calendar.picker.language;

/**
 * 中文标题，星期从周日开始
 */
public class CN extends Language {

    @Override
    public String[] weekTitles() {
        return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    }

    @Override
    public String[] weekShortTitles() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }

    @Override
    public String[] monthTitles() {
        return new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月",
                "十一月", "十二月"};
    }

    @Override
    public String ensureTitle() {
        return "确定";
    }
}
