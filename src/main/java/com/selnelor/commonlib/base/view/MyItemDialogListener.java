/*
 * Item clicks must be handled; a bottom-button click does nothing by default.
 */
package com.selnelor.commonlib.base.view;

public abstract class MyItemDialogListener {
    public abstract void onItemClick(String item, int position);

    public void onBottomBtnClick(){};
}
