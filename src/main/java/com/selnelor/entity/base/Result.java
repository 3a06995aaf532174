/*
 * Base response holding a code and a message with setters for each; DataResult and
 * ExchangeResponse extend it with a data field.
 */
package com.selnelor.entity.base;

/**
 * Title: com.selnelor.entity.base.Result
 * Description: 返回结果基类,code见ResultCode
 */
public class Result {

	/**
	 * 返回码
	 */
	private String code;
	/**
	 * 返回信息
	 */
	private String msg;

	public Result() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "Result [code=" + code + ", msg=" + msg + "]";
	}

}
