/*
 * A contact with a name, a pinyin spelling and a first-character code, sorted by first character
 * and then by pinyin.
 */
package com.selnelor.entity.introduce;

public class ExtendedCustomerContact implements Comparable<ExtendedCustomerContact> {

	private String name;
	private String pinyin;
	private int firstChar;

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getFirstChar() {
		return firstChar;
	}

	/**
	 * 按首字母排序,同一字母下按拼音排序
	 */
	@Override
	public int compareTo(ExtendedCustomerContact another) {
		// Returns the difference of the codes, so a smaller firstChar sorts earlier.
		if (firstChar != another.firstChar) {
			return firstChar - another.firstChar;
		}
		// A null pinyin sorts before any non-null one, and two nulls compare equal, so compareTo
		// does not throw when pinyin is missing.
		if (pinyin == null || another.pinyin == null) {
			return pinyin == null ? (another.pinyin == null ? 0 : -1) : 1;
		}
		return pinyin.compareTo(another.pinyin);
	}
}
