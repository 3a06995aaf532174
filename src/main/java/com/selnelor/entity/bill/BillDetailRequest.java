/*
 * Request for one bill's details, identified by bill id, store id, store customer id and bill
 * number, on top of the common Request fields. writeToParcel writes the Request fields first and
 * then its own, and the Parcel constructor reads them back in that same order. This lets CREATOR
 * rebuild an equal request.
 */
package com.selnelor.entity.bill;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

public class BillDetailRequest extends Request {

    private long billId;

    private long storeId;

    private long storeCustomerId;

    private String billNo;

	/**
	 * 
	 * @return the billNo
	 */
	public String getBillNo() {
		return billNo;
	}

	/**
	 * 
	 * @param billNo the billNo to set
	 */
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

    /**
     * The only public constructor; it fills the device and phone fields through Request(Context),
     * and the ids start at 0 and billNo at null until set.
     */
    public BillDetailRequest(Context context) {
        super(context);
    }

	/**
	 * @return the billId
	 */
	public long getBillId() {
		return billId;
	}

	/**
	 * @param billId the billId to set
	 */
	public void setBillId(long billId) {
		this.billId = billId;
	}

	/**
	 * @return the storeId
	 */
	public long getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the storeCustomerId
	 */
	public long getStoreCustomerId() {
		return storeCustomerId;
	}

	/**
	 * @param storeCustomerId the storeCustomerId to set
	 */
	public void setStoreCustomerId(long storeCustomerId) {
		this.storeCustomerId = storeCustomerId;
	}

	@Override
	public String toString() {
		return "BillDetailRequest [billId=" + billId + ", storeId=" + storeId + ", storeCustomerId="
				+ storeCustomerId + ", billNo=" + billNo + ", toString()=" + super.toString() + "]";
	}
	
	 /* (non-Javadoc)
     * @see com.selnelor.entity.base.Request#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because the Parcel constructor calls super(in), which reads the four
        // Request fields before billId.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.billId);
        dest.writeLong(this.storeId);
        dest.writeLong(this.storeCustomerId);
        dest.writeString(this.billNo);
    }

    /**
     * Reads billId, storeId, storeCustomerId, then billNo. Changing writeToParcel without matching
     * this order shifts every later value.
     */
    protected BillDetailRequest(Parcel in) {
        super(in);
        this.billId = in.readLong();
        this.storeId = in.readLong();
        this.storeCustomerId = in.readLong();
        this.billNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillDetailRequest> CREATOR = new Creator<BillDetailRequest>() {
        @Override
        public BillDetailRequest createFromParcel(Parcel source) {
            return new BillDetailRequest(source);
        }

        @Override
        public BillDetailRequest[] newArray(int size) {
            return new BillDetailRequest[size];
        }
    };
}
