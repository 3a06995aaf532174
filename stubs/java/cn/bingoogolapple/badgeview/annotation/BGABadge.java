// Stand-in for BGABadgeView (cn.bingoogolapple.badgeview): names the view classes that get a badge variant. The badge
// views themselves (BGABadgeImageView, BGABadgeRelativeLayout) are written out in this package.
package cn.bingoogolapple.badgeview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BGABadge {
    Class<?>[] value();
}
