/*
 * Builds five sample OrderEntity objects that differ only in status, using 1, 0, -1, -2 and 2 in
 * that order, so each of these five values appears exactly once. Every order gets the same store
 * name and order date, so only the status changes from row to row.
 */
package com.selnelor.test;

import com.selnelor.entity.order.OrderEntity;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderTest {
    public static List<OrderEntity> getOrders() {
        List<OrderEntity> entities = new ArrayList<OrderEntity>();
        OrderEntity entity = new OrderEntity();
        entity.setStatus(1);
        // Each order gets its own StoreEntity instance, so renaming one order's store leaves the
        // other four unchanged.
        StoreEntity storeEntity = new StoreEntity();
        storeEntity.setName("南山后海店");
        entity.setStore(storeEntity);
        entity.setOrderDate("2013-12-12");
        entities.add(entity);

        OrderEntity entity1 = new OrderEntity();
        entity1.setStatus(0);
        StoreEntity storeEntity1 = new StoreEntity();
        storeEntity1.setName("南山后海店");
        entity1.setStore(storeEntity1);
        entity1.setOrderDate("2013-12-12");
        entities.add(entity1);

        OrderEntity entity2 = new OrderEntity();
        entity2.setStatus(-1);
        StoreEntity storeEntity2 = new StoreEntity();
        storeEntity2.setName("南山后海店");
        entity2.setStore(storeEntity2);
        entity2.setOrderDate("2013-12-12");
        entities.add(entity2);

        OrderEntity entity3 = new OrderEntity();
        entity3.setStatus(-2);
        StoreEntity storeEntity3 = new StoreEntity();
        storeEntity3.setName("南山后海店");
        entity3.setStore(storeEntity3);
        entity3.setOrderDate("2013-12-12");
        entities.add(entity3);

        // Status 2 is added after the negative values, so the list is not sorted by status and
        // callers that need an order must sort it themselves.
        OrderEntity entity4 = new OrderEntity();
        entity4.setStatus(2);
        StoreEntity storeEntity4 = new StoreEntity();
        storeEntity4.setName("南山后海店");
        entity4.setStore(storeEntity4);
        entity4.setOrderDate("2013-12-12");
        entities.add(entity4);

        return entities;
    }
}
