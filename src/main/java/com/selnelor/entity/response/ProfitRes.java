package com.selnelor.entity.response;

import java.util.ArrayList;

/**
 * Stand-alone response, not a Result, with a code, a message and one ProfitEntity. None of these
 * types has setters, and no constructor assigns code, msg, profitBean or the ProfitEntity fields,
 * so they stay null unless filled reflectively.
 */
public class ProfitRes {
	
	private static final String TAG = "ProfitRes";

	private String code;
	private String msg;
	private ProfitEntity profitBean;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ProfitEntity getProfitBean() {
		return profitBean;
	}

	/**
	 * Profit figures are kept as Strings, so any arithmetic needs parsing first.
	 */
	public static class ProfitEntity {
		private String totalProfit;
		private String monthProfit;
		private String dayProfit;
		private ArrayList<GroupEntity> group;

		public String getTotalProfit() {
			return totalProfit;
		}

		public String getMonthProfit() {
			return monthProfit;
		}

		public String getDayProfit() {
			return dayProfit;
		}

		public ArrayList<GroupEntity> getGroup() {
			return group;
		}
	}

	public static class GroupEntity {
		private String logo;
		private String groupProfit;
		private String name;
		private String total;
		private String count;
		
		/**
		 * Pre-fills every field: empty logo and groupProfit, a fixed default name, and "0" for
		 * total and count. That way, a group with fields left unfilled still yields non-null text.
		 */
		public GroupEntity(){
			logo = "";
			groupProfit = "";
			name = "默认组";
			total = "0";
			count = "0";
		}

		public String getLogo() {
			return logo;
		}

		public String getGroupProfit() {
			return groupProfit;
		}

		public String getName() {
			return name;
		}

		public String getTotal() {
			return total;
		}

		public String getCount() {
			return count;
		}
	}
}
