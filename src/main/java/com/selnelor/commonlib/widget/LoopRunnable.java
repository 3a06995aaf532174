/*
 * Passes the wheel's current selection, read through LoopView.getSelectItem, to the view's
 * loopListener, which must be set before this runs.
 */
package com.selnelor.commonlib.widget;

/**
 * 通知监听器当前选中项
 */
final class LoopRunnable implements Runnable {
    final LoopView loopView;

    LoopRunnable(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void run() {
        loopView.loopListener.onItemSelect(LoopView.getSelectItem(loopView));
    }
}
