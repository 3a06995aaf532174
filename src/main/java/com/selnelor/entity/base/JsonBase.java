/*
 * Base class that turns an object's own fields into JSON text with Gson and then into an org.json
 * JSONObject.
 */
package com.selnelor.entity.base;

import android.os.Parcel;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: com.selnelor.entity.base.JsonBase
 * Description: 请求实体基类,用Gson把自身字段转成请求体
 */
public class JsonBase {

	public JsonBase() {
	}

	/**
	 * 转成JSON字符串
	 */
	public String toJson() {
		// Gson uses the runtime class, so fields declared in subclasses are included.
		return new Gson().toJson(this);
	}

	/**
	 * 转成JSONObject,用作请求体
	 */
	public JSONObject toJsonObj() {
		// A JSONException is printed and swallowed, so callers get an empty object instead of an
		// exception.
		try {
			return new JSONObject(toJson());
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/**
	 * 从Parcel读取字段,顺序与writeToParcel一致;子类先调用super.readFromParcel再读自己的字段
	 */
	public void readFromParcel(Parcel in) {
	}

}
