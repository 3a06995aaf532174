/*
 * Builds a fixed list of three AccountEntity samples, each made from an empty first argument, a
 * fixed eleven-digit string and a fresh random UUID string.
 */
package com.selnelor.test;

import com.selnelor.entity.bind.AccountEntity;

import java.util.ArrayList;
import java.util.UUID;

public class AccountTest {

    public static ArrayList<AccountEntity> getAccounts(){
        ArrayList<AccountEntity> allList = new ArrayList<AccountEntity>();

        // Items are added as ent1, ent3, ent2, so the list still holds the strings ending in 1, 2
        // and 3 in that order.
        AccountEntity ent1 =
                new AccountEntity("", "13500000001", UUID.randomUUID().toString());
        allList.add(ent1);

        AccountEntity ent3 =
                new AccountEntity("", "13500000002", UUID.randomUUID().toString());
        allList.add(ent3);

        AccountEntity ent2 =
                new AccountEntity("", "13500000003", UUID.randomUUID().toString());
        allList.add(ent2);

        return allList;
    }
}
