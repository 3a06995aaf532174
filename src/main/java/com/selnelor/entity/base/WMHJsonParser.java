/*
 * Turns an org.json JSONObject into any Gson-mapped type by serialising it to a string and parsing
 * that with a new Gson.
 */
package com.selnelor.entity.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class WMHJsonParser {
	
	/**
	 * Returns null when json is null or Gson throws; the exception is only printed, so callers
	 * must check for null.
	 */
	public static <T> T formJson(JSONObject json , Type type){
		
		T result = null;
		
		if(null != json){
			try {
				Gson gson = new GsonBuilder().create();
				result = gson.fromJson(json.toString(), type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

}
