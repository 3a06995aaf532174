/*
 * Serializable popup record: a picture, a UUID string, an int type and a long pid, all read-only
 * here.
 */
package com.selnelor.entity;

import java.io.Serializable;

public class PopUpInfo implements Serializable {

	private String pic;
	private String popUpUuid;
	private int type;
	private long pid;

	public String getPic() {
		return pic;
	}

	public String getPopUpUuid() {
		return popUpUuid;
	}

	public int getType() {
		return type;
	}

	public long getPid() {
		return pid;
	}
}
