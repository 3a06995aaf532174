/*
 * Three share-outcome callbacks, each given the platform's int code and name.
 */
package com.selnelor.interfaces;

public interface ShareInterface {

	void shareSuccess(int platform, String platformName);

	void shareError(int platform, String platformName);

	void shareCancel(int platform, String platformName);
}
