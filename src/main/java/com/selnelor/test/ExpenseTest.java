/*
 * Supplies two independent static builders that each return a new list of four hardcoded records,
 * one of expense entries and one of card entries. Each record is created, filled through setters
 * and appended in turn, so list order matches construction order. The two methods share no state,
 * either with each other or between calls.
 */
package com.selnelor.test;

import com.selnelor.entity.test.ExpenseCardEntity;
import com.selnelor.entity.test.ExpenseEntity;

import java.util.ArrayList;
import java.util.List;

public class ExpenseTest {
	/**
	 * The four entries are identical except for the trailing digit of the name, 1 through 4; date,
	 * start and end times and points are the same strings in all of them.
	 */
	public static List<ExpenseEntity> getExpenses() {
		List<ExpenseEntity> expenses = new ArrayList<ExpenseEntity>();

		ExpenseEntity ee = new ExpenseEntity();
		ee.setName("玉颜玲珑1");
		ee.setDate("2012-09-09");
		ee.setStartTime("20:00");
		ee.setEndTime("22:00");
		// Points are stored as the text "20", not as a number, so any sum over them must parse the
		// string first.
		ee.setUserPoint("20");
		expenses.add(ee);

		// A fresh object is needed for each entry because the list holds references; reusing the
		// old one would overwrite the entry already added.
		ee = new ExpenseEntity();
		ee.setName("玉颜玲珑2");
		ee.setDate("2012-09-09");
		ee.setStartTime("20:00");
		ee.setEndTime("22:00");
		ee.setUserPoint("20");
		expenses.add(ee);

		ee = new ExpenseEntity();
		ee.setName("玉颜玲珑3");
		ee.setDate("2012-09-09");
		ee.setStartTime("20:00");
		ee.setEndTime("22:00");
		ee.setUserPoint("20");
		expenses.add(ee);

		ee = new ExpenseEntity();
		ee.setName("玉颜玲珑4");
		ee.setDate("2012-09-09");
		ee.setStartTime("20:00");
		ee.setEndTime("22:00");
		ee.setUserPoint("20");
		expenses.add(ee);

		return expenses;
	}

	/**
	 * Returns four card records: the first has no numeric suffix on its name, project, technician
	 * and use project, the rest carry suffixes 1 to 3, and every use point is the string "200".
	 */
	public static List<ExpenseCardEntity> getCards() {
		List<ExpenseCardEntity> cardEntities = new ArrayList<ExpenseCardEntity>();

		ExpenseCardEntity ece = new ExpenseCardEntity();
		ece.setName("卡项");
		ece.setProject("玉颜玲珑");
		ece.setTechnician("林志玲");
		ece.setUsePoint("200");
		ece.setUseProject("玉颜玲珑卡");
		cardEntities.add(ece);

		ece = new ExpenseCardEntity();
		ece.setName("卡项1");
		ece.setProject("玉颜玲珑1");
		ece.setTechnician("林志玲1");
		ece.setUsePoint("200");
		ece.setUseProject("玉颜玲珑卡1");
		cardEntities.add(ece);

		ece = new ExpenseCardEntity();
		ece.setName("卡项2");
		ece.setProject("玉颜玲珑2");
		ece.setTechnician("林志玲2");
		ece.setUsePoint("200");
		ece.setUseProject("玉颜玲珑卡2");
		cardEntities.add(ece);

		ece = new ExpenseCardEntity();
		ece.setName("卡项3");
		ece.setProject("玉颜玲珑3");
		ece.setTechnician("林志玲3");
		ece.setUsePoint("200");
		ece.setUseProject("玉颜玲珑卡3");
		cardEntities.add(ece);

		return cardEntities;
	}
}
