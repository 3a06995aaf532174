/*
 * Callback that receives one StoreEntity through its single Excite method.
 */
package com.selnelor.interfaces;

import com.selnelor.entity.store.StoreEntity;

public interface ExciteInterface {
	public void Excite(StoreEntity entity);

}
