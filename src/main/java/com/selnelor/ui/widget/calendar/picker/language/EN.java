/*
 * Supplies English titles with Sunday at index 0 in both week arrays, January at index 0 of the
 * months, and "OK" as the confirm label. Each call returns a new array, so changes made by a
 * caller do not carry over to later calls.
 */
package com.selnelor.ui.widget.calendar.picker.language;

/**
 * English titles, weeks starting on Sunday.
 */
public class EN extends Language {

    @Override
    public String[] weekTitles() {
        return new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    }

    @Override
    public String[] weekShortTitles() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }

    @Override
    public String[] monthTitles() {
        return new String[]{"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
    }

    @Override
    public String ensureTitle() {
        return "OK";
    }
}
