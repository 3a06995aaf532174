// Stand-in for BGABadgeView (cn.bingoogolapple.badgeview): a view that carries a badge.
package cn.bingoogolapple.badgeview;

public interface BGABadgeable {
    /** 显示圆点徽章 */
    void showCirclePointBadge();

    /** 显示文字徽章 */
    void showTextBadge(String badgeText);

    /** 隐藏徽章 */
    void hiddenBadge();

    /**
     * With a delegate set, a text badge can be dragged away; it is then hidden and the delegate told.
     */
    void setDragDismissDelegate(BGADragDismissDelegate delegate);
}
