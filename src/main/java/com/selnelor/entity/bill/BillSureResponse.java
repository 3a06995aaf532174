package com.selnelor.entity.bill;

import com.selnelor.entity.base.Result;

/**
 * Title: com.selnelor.entity.bill.BillSureResponse
 * Description: 确认账单数据绑定
 */
public class BillSureResponse extends Result{
	
}
