/*
 * getClassicProjects returns a new empty list on each call; the three project image addresses sit
 * in a private method that only this class can reach.
 */
package com.selnelor.test;

import com.selnelor.entity.store.ProjectEntity;

import java.util.ArrayList;

public class ProjectTest {

    /**
     * Callers always receive zero projects here, so any list they show must handle the empty case.
     */
    public static ArrayList<ProjectEntity> getClassicProjects() {
        ArrayList<ProjectEntity> projects = new ArrayList<>();

        return projects;
    }

    private static ArrayList<String> getProjectUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add("http://www.chlitina.com.cn/theme/default/images/profession-spa_pic2.jpg");
        urls.add("http://www.chlitina.com.cn/theme/default/images/profession-spa_pic4.jpg");
        urls.add("http://www.chlitina.com.cn/theme/default/images/profession-spa_pic1.jpg");
        return urls;
    }
}
