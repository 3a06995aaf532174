/*
 * Generic result that adds a typed data payload to the code and msg of Result.
 */
package com.selnelor.entity.base;

/**
 * Title: com.selnelor.entity.base.DataResult
 * Description: 带data的返回结果
 */
public class DataResult<T> extends Result {

	/**
	 * Stays null until setData is called; toString then prints "data=null".
	 */
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "DataResult [data=" + data + ", toString()=" + super.toString() + "]";
	}

}
