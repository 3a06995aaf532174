/*
 * Animates a fling on a LoopView. Each run moves totalScrollY by a step derived from the velocity,
 * clamps at the ends when the wheel does not loop, reduces the speed by 20 and asks the handler to
 * redraw. Once the speed is 20 or less, it cancels the timer and requests a smooth scroll.
 */
package com.selnelor.commonlib.widget;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    final LoopView loopView;
    final float initialVelocity;
    final Timer timer;
    float velocity;

    LoopTimerTask(LoopView loopview, float initialVelocity, Timer timer) {
        loopView = loopview;
        this.initialVelocity = initialVelocity;
        this.timer = timer;
        velocity = 2147483647f;
    }

    @Override
    public final void run() {
        if (velocity == 2147483647f)//初始值，表示速度尚未设置
        {
            // The starting speed is capped at 2000 in either direction; for example, -3500 becomes
            // -2000.
            if (Math.abs(initialVelocity) > 2000) {
                if (initialVelocity > 0) {
                    velocity = 2000;
                } else {
                    velocity = -2000;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0 && Math.abs(velocity) <= 20) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(LoopView.MSG_SMOOTH_SCROLL);
            return;
        }

        // The step is the velocity scaled by 10/1000 and truncated: 2000 gives 20, and 150 gives
        // 1.
        int i = (int) (velocity * 10 / 1000);
        loopView.totalScrollY = loopView.totalScrollY - i;

        if (!loopView.isLoop) {//实现不循环的回弹效果

            //滑到顶部了
            if (loopView.totalScrollY <= (int) (-loopView.positon * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
                // Reaching the top pins totalScrollY at the first item's offset and sets velocity
                // to 40. The decay below leaves 20, so the next run stops and smooth-scrolls.
                velocity = 40;
                loopView.totalScrollY = (int) (-loopView.positon * (loopView.lineSpacingMultiplier * loopView.textHeight));
            } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {//滑到底部了
                loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight));
                velocity = -40;
            }
        }

        // 速度逐步向0衰减
        if (velocity < 0) {
            velocity += 20;
        } else {
            velocity -= 20;

        }
        loopView.handler.sendEmptyMessage(LoopView.MSG_INVALIDATE);
    }
}
