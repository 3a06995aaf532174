/*
 * Read-only holder of a total count and a history list. Each history entry has an operation
 * content, a datetime kept as a string and a times count, and every field has a getter only.
 */
package com.selnelor.entity;

import java.util.List;

public class AIFaceCountEntity {

	private List<HistoryBean> history;
	private int total;

	public List<HistoryBean> getHistory() {
		return history;
	}

	public int getTotal() {
		return total;
	}

	public static class HistoryBean {

		private String operationContent;
		private String operationDatetime;
		private int operationTimes;

		public String getOperationContent() {
			return operationContent;
		}

		public String getOperationDatetime() {
			return operationDatetime;
		}

		public int getOperationTimes() {
			return operationTimes;
		}
	}
}
