/*
 * Request holding an id, start and fetch ints, and brand, price, suite and sort strings, all
 * written through setters and read only by toString here.
 */
package com.selnelor.entity;

import android.content.Context;

import com.selnelor.entity.base.Request;

public class RecommendRequest extends Request {

	private String id;
	private int start;
	private int fetch;
	private String brand;
	/**
	 * Price and sort are Strings, so any range or order encoding is left to whoever sets them.
	 */
	private String price;
	private String suite;
	private String sort;

	public RecommendRequest(Context context) {
		super(context);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setFetch(int fetch) {
		this.fetch = fetch;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSuite(String suite) {
		this.suite = suite;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public String toString() {
		return "RecommendRequest [id=" + id + ", start=" + start + ", fetch=" + fetch + ", brand=" + brand + ", price=" + price + ", suite=" + suite + ", sort=" + sort + ", toString()=" + super.toString() + "]";
	}
}
