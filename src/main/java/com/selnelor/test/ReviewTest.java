/*
 * Builds six sample ReviewEntity entries that read like a conversation, switching the from flag
 * between the two sides. Icons are Android drawable resource ids turned into strings, and send
 * times are offsets back from the current clock, so the entries run from oldest to newest.
 */
package com.selnelor.test;

import com.selnelor.R;
import com.selnelor.entity.test.ReviewEntity;

import java.util.ArrayList;
import java.util.List;

public class ReviewTest {
    public static List<ReviewEntity> getReviews() {
        List<ReviewEntity> entities = new ArrayList<ReviewEntity>();
        ReviewEntity entity = new ReviewEntity();
        entity.setFrom(true);
        // Adding "" turns the int resource id into its decimal string, so iconUrl holds digits
        // rather than an address.
        entity.setIconUrl(R.drawable.my_icon + "");
        entity.setMsg("你好");
        // 1000 * 160000 is 160,000,000 ms, about 44.4 hours ago; the product fits in an int before
        // it is subtracted from the long clock value.
        entity.setSendTime(System.currentTimeMillis() - 1000 * 160000);
        entities.add(entity);

        ReviewEntity entity1 = new ReviewEntity();
        entity1.setFrom(false);
        entity1.setIconUrl(R.drawable.sonic + "");
        entity1.setMsg("你好");
        // 8,000,000 ms is about 2.2 hours before now.
        entity1.setSendTime(System.currentTimeMillis() - 1000 * 8000);
        entities.add(entity1);

        ReviewEntity entity2 = new ReviewEntity();
        entity2.setFrom(true);
        entity2.setIconUrl(R.drawable.my_icon + "");
        entity2.setMsg("这家店不错，好评");
        // 1,000,000 ms is about 16.7 minutes before now.
        entity2.setSendTime(System.currentTimeMillis() - 1000 * 1000);
        entities.add(entity2);

        ReviewEntity entity3 = new ReviewEntity();
        entity3.setFrom(true);
        entity3.setIconUrl(R.drawable.my_icon + "");
        entity3.setMsg("服务不错");
        entity3.setSendTime(System.currentTimeMillis() - 1000);
        entities.add(entity3);

        ReviewEntity entity4 = new ReviewEntity();
        entity4.setFrom(true);
        entity4.setIconUrl(R.drawable.my_icon + "");
        // The concatenation gives a long multi-line message body next to the short ones.
        entity4.setMsg("服务不错，" + "内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多"
                + "内容很多很多内容很多很多内容很多很多");
        entity4.setSendTime(System.currentTimeMillis() - 1000);
        entities.add(entity4);

        ReviewEntity entity5 = new ReviewEntity();
        entity5.setFrom(false);
        entity5.setIconUrl(R.drawable.sonic + "");
        entity5.setMsg("服务不错，" + "内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多内容很多很多"
                + "内容很多很多内容很多很多内容很多很多");
        // At 500 ms this is the newest entry; it is read from a separate clock call, so it is
        // never earlier than the 1000 ms entries before it.
        entity5.setSendTime(System.currentTimeMillis() - 500);
        entities.add(entity5);

        return entities;
    }
}
