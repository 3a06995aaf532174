package com.selnelor.ui.widget.animator;

import android.animation.TypeEvaluator;

/**
 * 需要理解贝塞尔曲线的公式
 */
public class BesselEvaluator implements TypeEvaluator<Point> {
    /** 贝塞尔曲线的控制点坐标 */
    private Point controlPoint;

    /**
     * 传如控制点坐标
     *
     * @param controlPoint 贝塞尔的控制点坐标
     */
    public BesselEvaluator(final Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    /*
     * 返回t时刻的坐标
     * (non-Javadoc)
     * @see android.animation.TypeEvaluator#evaluate(float, java.lang.Object, java.lang.Object)
     */
    @Override
    public Point evaluate(final float t, final Point startValue, final Point endValue) {
        // Quadratic Bezier: t=0 gives the start point and t=1 the end point. The control point
        // bends the curve but is not passed through. With start (0,0), control (100,0), end
        // (100,100) and t=0.5, the result is (75,25).
        final float mt = 1 - t;  

      //貝塞爾曲線方程：B(t)=P0*(1-t)^2 + 2 * P1 * t * (1-t) + P2 * t * t; 0 <=t <= 1
        final Point point = new Point((int) (mt * mt * startValue.x + 2 * t * mt * controlPoint.x + t * t * endValue.x),
                (int) (mt * mt * startValue.y + 2 * t * mt * controlPoint.y + t * t * endValue.y));

        return point;
    }
}
