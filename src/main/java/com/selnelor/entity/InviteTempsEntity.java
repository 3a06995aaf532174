/*
 * Plain holder for one store's details. The constructor sets only storename and storeid, so the
 * other fields stay null or 0 until their setters run.
 */
package com.selnelor.entity;

public class InviteTempsEntity {
	private static final String TAG = "InviteTempsEntity";

	private String storephone;
	private long storecustomerid;
	private long storeid;
	private String storeaddress;
	private String storedesc;
	private String storefulladdress;
	private String strorepic;
	private String url;
	private String storename;
	
	public InviteTempsEntity(String storename, long storeid) {
		super();
		this.storename = storename;
		this.storeid = storeid;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns storecustomerid; this accessor pair is named CustomerId rather than after the field.
	 */
	public long getCustomerId() {
		return storecustomerid;
	}
	
	public void setCustomerId(long storecustomerid) {
		this.storecustomerid = storecustomerid;
	}

	public long getStoreid() {
		return storeid;
	}
	
	/**
	 * Takes an int that is widened into the long field, so only the constructor can set a storeid
	 * outside the int range.
	 */
	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}
	
	public String getStoredesc() {
		return storedesc;
	}
	
	public void setStoredesc(String storedesc) {
		this.storedesc = storedesc;
	}

	public String getStorefulladdress() {
		return storefulladdress;
	}
	
	public void setStorefulladdress(String storefulladdress) {
		this.storefulladdress = storefulladdress;
	}

	public String getStoreaddress() {
		return storeaddress;
	}
	
	public void setStoreaddress(String storeaddress) {
		this.storeaddress = storeaddress;
	}
	
	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}
	
	public String getStorephone() {
		return storephone;
	}
	
	public void setStorephone(String storephone) {
		this.storephone = storephone;
	}
	
	/**
	 * The accessor names follow the field name strorepic as it is spelled.
	 */
	public String getStrorepic() {
		return strorepic;
	}
	
	public void setStrorepic(String strorepic) {
		this.strorepic = strorepic;
	}

}
