/*
 * Returns three hand-filled CardEntity samples that differ only in name suffix, suggested times
 * and left times; prices and the start date are stored as strings, counts as ints.
 */
package com.selnelor.test;

import com.selnelor.entity.test.CardEntity;

import java.util.ArrayList;
import java.util.List;

public class CardTest {
    /**
     * A new list and new entities are built on every call, so a caller may change them without
     * affecting later calls.
     */
    public static List<CardEntity> getCards(){
        List<CardEntity> allList = new ArrayList<CardEntity>();

        CardEntity ent1 = new CardEntity();
        ent1.setExperiencePrice("100");
        ent1.setId(1L);
        ent1.setSuggestTimes(30);
        // Across the three cards suggested times go 30, 40, 50 and left times 10, 20, 30, while
        // total times stays 1000, so every left count is far below the total.
        ent1.setLeftTimes(10);
        ent1.setName("玉颜玲珑");
        ent1.setSinglePrice("200");
        ent1.setStartTime("2014-06-06");
        // The total price is kept as the string "200000"; any arithmetic on it needs parsing
        // first.
        ent1.setTotalPrice("200000");
        ent1.setTotalTimes(1000);
        allList.add(ent1);
        CardEntity ent2 = new CardEntity();
        ent2.setExperiencePrice("100");
        ent2.setId(1L);
        ent2.setSuggestTimes(40);
        ent2.setLeftTimes(20);
        ent2.setName("玉颜玲珑1");
        ent2.setSinglePrice("200");
        ent2.setStartTime("2014-06-06");
        ent2.setTotalPrice("200000");
        ent2.setTotalTimes(1000);
        allList.add(ent2);
        CardEntity ent3 = new CardEntity();
        ent3.setExperiencePrice("100");
        ent3.setId(1L);
        ent3.setSuggestTimes(50);
        ent3.setLeftTimes(30);
        ent3.setName("玉颜玲珑2");
        ent3.setSinglePrice("200");
        ent3.setStartTime("2014-06-06");
        ent3.setTotalPrice("200000");
        ent3.setTotalTimes(1000);
        allList.add(ent3);
        return allList;
    }
}
