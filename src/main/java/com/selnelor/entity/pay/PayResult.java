/*
 * Parses a semicolon-separated string of key={value} items into result, resultStatus and memo.
 */
package com.selnelor.entity.pay;

public class PayResult {

	private String result;
	private String resultStatus;
	private String memo;

	/**
	 * 解析支付宝返回的结果串,形如 resultStatus={9000};memo={};result={...}
	 */
	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// Items without "={" or without a closing "}" are skipped, and unknown keys are
			// ignored, so missing fields stay null. For "resultStatus={9000}", start is 12, key is
			// resultStatus and value is 9000.
			int start = item.indexOf("={");
			if (start < 0 || !item.endsWith("}")) {
				continue;
			}
			String key = item.substring(0, start).trim();
			String value = item.substring(start + 2, item.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			} else if (key.equals("memo")) {
				memo = value;
			}
		}
	}

	public String getResult() {
		return result;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "PayResult [result=" + result + ", resultStatus=" + resultStatus + ", memo=" + memo + "]";
	}
}
