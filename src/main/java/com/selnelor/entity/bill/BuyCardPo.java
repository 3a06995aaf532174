package com.selnelor.entity.bill;

/**
 * Plain holder for one card purchase line. Counts, discount and most amounts are Strings, while
 * receivable, paidup and arrearage are floats that read 0.0 when never set.
 */
public class BuyCardPo {
	
	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	private long projectId;
	private String projectName;
	private String buyTimes;
	private String adviceTimes;
	private String dicount;
	private String money;
	/**
	 * These three are floats, so they cannot be null; a missing value and a real 0 look the same.
	 */
	private float receivable;
	private float paidup;
	private float arrearage;
	private String danciPrice;
	private String danciTiyanPrice;
	private String moneyPertime;
	/**
	 * The field name starts with a capital letter. The accessors are still getRemark and
	 * setRemark, and toString labels it Remark.
	 */
	private String Remark;
	private String cardType;
	private String storeActivityId;
	
	/**
	 * @return the projectId
	 */
	public long getProjectId() {
		return projectId;
	}
	/**
	 * @param projectId the projectId to set
	 */
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}
	/**
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	/**
	 * @return the buyTimes
	 */
	public String getBuyTimes() {
		return buyTimes;
	}
	/**
	 * @param buyTimes the buyTimes to set
	 */
	public void setBuyTimes(String buyTimes) {
		this.buyTimes = buyTimes;
	}
	/**
	 * @return the adviceTimes
	 */
	public String getAdviceTimes() {
		return adviceTimes;
	}
	/**
	 * @param adviceTimes the adviceTimes to set
	 */
	public void setAdviceTimes(String adviceTimes) {
		this.adviceTimes = adviceTimes;
	}
	/**
	 * @return the dicount
	 */
	public String getDicount() {
		return dicount;
	}
	/**
	 * @param dicount the dicount to set
	 */
	public void setDicount(String dicount) {
		this.dicount = dicount;
	}
	/**
	 * @return the money
	 */
	public String getMoney() {
		return money;
	}
	/**
	 * @param money the money to set
	 */
	public void setMoney(String money) {
		this.money = money;
	}
	/**
	 * @return the receivable
	 */
	public float getReceivable() {
		return receivable;
	}
	/**
	 * @param receivable the receivable to set
	 */
	public void setReceivable(float receivable) {
		this.receivable = receivable;
	}
	/**
	 * @return the paidup
	 */
	public float getPaidup() {
		return paidup;
	}
	/**
	 * @param paidup the paidup to set
	 */
	public void setPaidup(float paidup) {
		this.paidup = paidup;
	}
	/**
	 * @return the arrearage
	 */
	public float getArrearage() {
		return arrearage;
	}
	/**
	 * @param arrearage the arrearage to set
	 */
	public void setArrearage(float arrearage) {
		this.arrearage = arrearage;
	}
	/**
	 * @return the danciPrice
	 */
	public String getDanciPrice() {
		return danciPrice;
	}
	/**
	 * @param danciPrice the danciPrice to set
	 */
	public void setDanciPrice(String danciPrice) {
		this.danciPrice = danciPrice;
	}
	/**
	 * @return the danciTiyanPrice
	 */
	public String getDanciTiyanPrice() {
		return danciTiyanPrice;
	}
	/**
	 * @param danciTiyanPrice the danciTiyanPrice to set
	 */
	public void setDanciTiyanPrice(String danciTiyanPrice) {
		this.danciTiyanPrice = danciTiyanPrice;
	}
	/**
	 * @return the moneyPertime
	 */
	public String getMoneyPertime() {
		return moneyPertime;
	}
	/**
	 * @param moneyPertime the moneyPertime to set
	 */
	public void setMoneyPertime(String moneyPertime) {
		this.moneyPertime = moneyPertime;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return Remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		// No this. is needed here: the parameter is lowercase remark, so Remark can only be the
		// field.
		Remark = remark;
	}
	/**
	 * @return the cardType
	 */
	public String getCardType() {
		return cardType;
	}
	/**
	 * @param cardType the cardType to set
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	/**
	 * @return the storeActivityId
	 */
	public String getStoreActivityId() {
		return storeActivityId;
	}
	
	/**
	 * @param storeActivityId the storeActivityId to set
	 */
	public void setStoreActivityId(String storeActivityId) {
		this.storeActivityId = storeActivityId;
	}
	
	@Override
	public String toString() {
		// Lists every field, so an unset float prints as 0.0 and an unset String prints as null.
		return "BuyCardPo [projectId=" + projectId + ", projectName=" + projectName + ", buyTimes=" + buyTimes + ", adviceTimes=" + adviceTimes
				+ ", dicount=" + dicount + ", money=" + money + ", receivable=" + receivable + ", paidup=" + paidup + ", arrearage=" + arrearage
				+ ", danciPrice=" + danciPrice + ", danciTiyanPrice=" + danciTiyanPrice + ", moneyPertime=" + moneyPertime + ", Remark=" + Remark
				+ ", cardType=" + cardType + ", storeActivityId=" + storeActivityId + "]";
	}
}
