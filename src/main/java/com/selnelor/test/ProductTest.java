/*
 * Supplies sample data: getUrls returns a new list of three fixed remote image addresses in a
 * fixed order, and getProducts returns two ProductEntity instances.
 */
package com.selnelor.test;

import com.selnelor.entity.store.ProductEntity;

import java.util.ArrayList;
import java.util.List;

public class ProductTest {

    public static ArrayList<String> getUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add("http://www.chlitina.com.cn/theme/default/images/index/footer-banner2.jpg");
        urls.add("http://www.ilifev.com/Images/Product_images/Small/89806.jpg");
        urls.add("http://www.ilifev.com/Images/Product_images/Small/89777.jpg");
        return urls;
    }

    public static List<ProductEntity> getProducts() {
        List<ProductEntity> entities = new ArrayList<ProductEntity>();
        // No setters are called, so both products hold only ProductEntity's default field values.
        ProductEntity entity = new ProductEntity();
        entities.add(entity);
        ProductEntity entity1 = new ProductEntity();
        entities.add(entity1);

        return entities;
    }
}
