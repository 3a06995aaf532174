/*
 * Supplies hard-coded sample store data: getStores builds four filled-in StoreEntity records, and
 * getActiveStores returns an empty ActiveStoreEntity list. Both methods are static and create a
 * new list on every call, so callers share no state and may change what they receive. Every field
 * value is a literal, and nothing is read from outside the class.
 */
package com.selnelor.test;

import com.selnelor.entity.bind.ActiveStoreEntity;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;
import java.util.List;

public class StoreTest {

    /**
     * Returns a new, empty ArrayList, so a caller that iterates it sees zero items. Because the
     * declared return type is ArrayList, callers can add to it directly.
     */
    public static ArrayList<ActiveStoreEntity> getActiveStores() {
        ArrayList<ActiveStoreEntity> stores = new ArrayList<>();

        return stores;
    }

    /**
     * Builds the four stores in a fixed order, and callers see them in that order in the list.
     * Points, codes and opening hours are all stored as strings, so any numeric or clock
     * comparison needs the consumer to parse them first.
     */
    public static List<StoreEntity> getStores() {
        List<StoreEntity> entities = new ArrayList<>();

        // The first and third stores share the same beauty name, content text and logo URL. They
        // differ in branch name, customer code, points, hours, image and contact details.
        StoreEntity entity = new StoreEntity();
        entity.setName("克里蒂娜深圳福中路店");
        entity.setLogoUrl("http://www.logo520.com/wp-content/uploads/2013/06/kelitina.jpg");
        entity.setContent("1989年，Chlitina克丽缇娜在台湾诞生，以向天下女人传播美丽之道为目标。克丽缇娜产品深谙东方女性的肤质特点，使用纯植物天然成分研制而成的精纯、温和产品，结合独树一帜的“医学为本、美容为用”的多元化专业护肤理念，产品以其亲肤、护肤、活肤的显著功效成为护肤品中的佼佼者。旗下已形成三大疗程22个系列的成熟护肤体系，迅速得到中国顾客的一致厚爱。克丽缇娜已在大陆成立3000家连锁店，遍布大江南北。克丽缇娜让更多爱美人士左手美丽右手幸福，享受绚烂人生！[1] 作为中国最大美容连锁企业，克丽缇娜集团11月27日以F-丽丰（4137）的名义回台上市，是首家于台湾上市的大陆连锁美容机构，说明了中国美容市场的巨大发展潜力正为越来越多的投资者所关注，也充分证明了克丽缇娜植根于大陆市场，通过精耕细作，赢得广大消费者信任，树立了又一个台湾企业成功拓展大陆市场的楷模。");
        entity.setImageUrl("http://www.chlitina.com.cn/theme/default/images/profession-spa_pic3.jpg");
        entity.setPoints("2000");
        entity.setCustomerCode("WMH2600");
        entity.setBeautyName("克里蒂娜");
        // The embedded newline splits the discount text into two lines wherever it is displayed
        // as-is.
        entity.setDiscount("预约8:00-10:00可获30积分\n再来一行预约21:00—23:00可获100积分");
        entity.setTel("0755-12345678");
        entity.setStartTime("10:00");
        entity.setEndTime("23:00");
        entity.setAddress("深圳市福田区香米南三街899号");
        entities.add(entity);

        // This store gets no discount, so its discount keeps whatever default StoreEntity gives
        // it.
        StoreEntity entity2 = new StoreEntity();
        entity2.setName("伊丽莎白美容后海店");
        entity2.setBeautyName("伊丽莎白");
        entity2.setPoints("2100");
        entity2.setCustomerCode("WMH2800");
        entity2.setImageUrl("http://www.ylsbjt.com/Article/UploadFiles/201404/2014040915053683.jpg");
        entity2.setContent("汕头市伊丽莎白美容有限公司是集医疗整形、美容美体及美容培训于一体的企业，历经二十多年的创新发展，是目前粤东地区历史悠久、规模较大、项目齐全、形象佳的综合性美容机构，在业内无论专业技术领域或者经营管理模式都享有领先地位。近年来已在武汉、广州等各大城市建立多家分支机构，品牌遍布粤东周边地区，逐渐形成完善的企业化服务体系。");
        entity2.setTel("0755-5342333");
        entity2.setStartTime("09:00");
        entity2.setEndTime("23:00");
        entity2.setAddress("深圳市罗湖区香米南三街900号");
        entity2.setLogoUrl("http://a3.att.hudong.com/08/07/01200000030908134399074783116_s.jpg");
        entities.add(entity2);

        StoreEntity entity3 = new StoreEntity();
        entity3.setName("克里蒂娜海岸城店");
        entity3.setBeautyName("克里蒂娜");
        entity3.setPoints("2200");
        entity3.setCustomerCode("WMH2300");
        entity3.setDiscount("预约8:00-10:00可获30积分");
        entity3.setContent("1989年，Chlitina克丽缇娜在台湾诞生，以向天下女人传播美丽之道为目标。克丽缇娜产品深谙东方女性的肤质特点，使用纯植物天然成分研制而成的精纯、温和产品，结合独树一帜的“医学为本、美容为用”的多元化专业护肤理念，产品以其亲肤、护肤、活肤的显著功效成为护肤品中的佼佼者。旗下已形成三大疗程22个系列的成熟护肤体系，迅速得到中国顾客的一致厚爱。克丽缇娜已在大陆成立3000家连锁店，遍布大江南北。克丽缇娜让更多爱美人士左手美丽右手幸福，享受绚烂人生！[1] 作为中国最大美容连锁企业，克丽缇娜集团11月27日以F-丽丰（4137）的名义回台上市，是首家于台湾上市的大陆连锁美容机构，说明了中国美容市场的巨大发展潜力正为越来越多的投资者所关注，也充分证明了克丽缇娜植根于大陆市场，通过精耕细作，赢得广大消费者信任，树立了又一个台湾企业成功拓展大陆市场的楷模。");
        entity3.setImageUrl("http://www.chlitina.com.cn/theme/default/images/home_spa_banner1.jpg");
        entity3.setLogoUrl("http://www.logo520.com/wp-content/uploads/2013/06/kelitina.jpg");
        entity3.setTel("0755-34352323");
        entity3.setStartTime("10:00");
        // As text, an end time of "00:00" sorts before the "10:00" start. Code that compares these
        // strings directly will therefore see the closing time as earlier than the opening time.
        entity3.setEndTime("00:00");
        entity3.setAddress("深圳市南山区香米南三街901号");
        entities.add(entity3);

        // This store has placeholder content and no discount, and its "2500" points value is the
        // largest of the four. Like the third store, it ends at "00:00".
        StoreEntity entity4 = new StoreEntity();
        entity4.setName("默认店铺");
        entity4.setBeautyName("美容院");
        entity4.setPoints("2500");
        entity4.setCustomerCode("WMH2000");
        entity4.setContent("测试内容");
        entity4.setImageUrl("http://www.chlitina.com.cn/theme/default/images/index/banner-2-font.png");
        entity4.setLogoUrl("http://cdn-img.easyicon.net/png/11816/1181648.png");
        entity4.setTel("0755-21234242");
        entity4.setStartTime("12:00");
        entity4.setEndTime("00:00");
        entity4.setAddress("深圳市龙岗区香米南三街909号");
        entities.add(entity4);

        return entities;
    }

}
