package com.selnelor.ui.view.swipe.util;

public class Attributes {

    /**
     * Single: opening a row closes the row that was open. Multiple: rows open independently.
     */
    public enum Mode {
        Single, Multiple
    }
}
