/*
 * Holds one x/y pair in public fields that callers change directly.
 */
package com.selnelor.ui.widget.animator;

/**
 * 抛物线动画中的一个点，屏幕坐标，单位像素
 */
public class Point {

    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
