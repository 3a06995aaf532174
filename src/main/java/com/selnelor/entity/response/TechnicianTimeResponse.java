/*
 * Result carrying the server's current date as a boxed Long and a list of technician time entities
 * in employeeOrders. Both fields start null.
 */
package com.selnelor.entity.response;

import com.selnelor.entity.base.Result;
import com.selnelor.entity.store.TechnicianTimeEntity;

import java.util.ArrayList;

	public class TechnicianTimeResponse extends Result {
		
		/**
		 * Boxed Long, so unboxing an unset value throws NullPointerException. Check getCurrDate()
		 * for null first.
		 */
		private Long currDate;
		private ArrayList<TechnicianTimeEntity> employeeOrders;
		/**
		 * 返回服务器的当前日期
		 * @param currDate
		 */
		public void setCurrDate(Long currDate) {
			this.currDate = currDate;
		}
		public Long getCurrDate() {
			return currDate;
		}
		/**
		 * 返回指定门店空闲时间
		 * @param employeeOrders
		 */
		public void setEmployeeOrders(ArrayList<TechnicianTimeEntity> employeeOrders) {
			this.employeeOrders = employeeOrders;
		}
		public ArrayList<TechnicianTimeEntity> getEmployeeOrders() {
			return employeeOrders;
		}
		/**
		 * Prints only currDate and employeeOrders. The base Result's fields are left out because
		 * super.toString() is not called.
		 */
		@Override
		public String toString() {
			return "TechnicianTimeResponse{" +
					"currDate=" + currDate +
					", employeeOrders=" + employeeOrders +
					'}';
		}
	}
