/*
 * Supplies one cached set of calendar strings: week titles, short week titles, month titles and a
 * confirm title.
 */
package com.selnelor.ui.widget.calendar.picker.language;

import android.content.Context;

public abstract class Language {

    public static Language getLanguage(Context context) {
        if (sLanguage == null) {
            // Only the country code is checked, and the first call's locale wins; later calls
            // ignore their context.
            if (context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
                sLanguage = new CN();
            } else {
                sLanguage = new EN();
            }
        }
        return sLanguage;
    }

    private static Language sLanguage;

    public abstract String[] weekTitles();

    public abstract String[] weekShortTitles();

    public abstract String[] monthTitles();

    public abstract String ensureTitle();
}
