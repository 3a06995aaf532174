/*
 * Supplies a fixed list of sample TechnicianEntity records, each with only a level, a name and a
 * logo URL set. The single static method creates a new list and new entities on every call, so
 * callers may change the result without affecting later calls.
 */
package com.selnelor.test;

import com.selnelor.entity.order.TechnicianEntity;

import java.util.ArrayList;
import java.util.List;

public class TechTest {

    /**
     * Returns nine technicians in the order they are declared. Six share the first level string,
     * one has the second and two have the third, so the level is a label shared across entries
     * rather than a unique key.
     */
    public static List<TechnicianEntity> getTeches() {
        List<TechnicianEntity> entities = new ArrayList<>();

        // Only level, name and logo URL are set on any entry, so every other field keeps the
        // TechnicianEntity default.
        TechnicianEntity entity = new TechnicianEntity();
        entity.setLevel("初级");
        entity.setName("林志玲");
        entity.setLogoUrl("http://www.iconpng.com/png/free-blue-clouds/sexy_girl.png");
        entities.add(entity);

        TechnicianEntity entity1 = new TechnicianEntity();
        entity1.setLevel("初级");
        entity1.setName("关之琳");
        entity1.setLogoUrl("http://www.iconpng.com/png/free-mobile-icon/sexy_girl.png");
        entities.add(entity1);

        TechnicianEntity entity2 = new TechnicianEntity();
        entity2.setLevel("中级");
        entity2.setName("蔡依林");
        entity2.setLogoUrl("http://www.iconpng.com/png/matte-basic/singer.png");
        entities.add(entity2);

        TechnicianEntity entity3 = new TechnicianEntity();
        entity3.setLevel("高级");
        entity3.setName("孙燕姿");
        entity3.setLogoUrl("http://www.iconpng.com/png/surf_icons/girl.png");
        entities.add(entity3);

        TechnicianEntity entity4 = new TechnicianEntity();
        entity4.setLevel("初级");
        entity4.setName("柳岩");
        entity4.setLogoUrl("http://www.iconpng.com/png/summer_holiday/photo.png");
        entities.add(entity4);

        TechnicianEntity entity5 = new TechnicianEntity();
        entity5.setLevel("初级");
        entity5.setName("刘嘉玲");
        entity5.setLogoUrl("http://www.iconpng.com/png/red-black/girl.png");
        entities.add(entity5);

        TechnicianEntity entity6 = new TechnicianEntity();
        entity6.setLevel("高级");
        entity6.setName("李若彤");
        entity6.setLogoUrl("http://www.easyicon.net/api/resize_png_new.php?id=1081733&size=128");
        entities.add(entity6);

        TechnicianEntity entity7 = new TechnicianEntity();
        entity7.setLevel("初级");
        entity7.setName("李莫愁");
        entity7.setLogoUrl("http://www.easyicon.net/api/resize_png_new.php?id=1081730&size=128");
        entities.add(entity7);

        TechnicianEntity entity8 = new TechnicianEntity();
        entity8.setLevel("初级");
        entity8.setName("小龙女");
        // This logo URL is the same as the seventh entry's, so logo URLs cannot be used to tell
        // technicians apart.
        entity8.setLogoUrl("http://www.easyicon.net/api/resize_png_new.php?id=1081733&size=128");
        entities.add(entity8);



        // The result is a mutable ArrayList exposed through the List interface, so callers may
        // add, remove or reorder entries.
        return entities;


    }



}
