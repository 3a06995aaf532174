// Stand-in for BGABadgeView (cn.bingoogolapple.badgeview): told when the user drags a badge away.
package cn.bingoogolapple.badgeview;

public interface BGADragDismissDelegate {
    void onDismiss(BGABadgeable badgeable);
}
