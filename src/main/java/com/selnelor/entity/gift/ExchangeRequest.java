/*
 * Carries an exchange order: a list of ExchangeEntity items, a delivery mode and a receiver
 * address, on top of the base Request fields. It moves between Android components as a Parcelable.
 * writeToParcel writes the base fields first and then the three own fields. The Parcel constructor
 * reads them back in that same order, so the two must always be changed together.
 */
package com.selnelor.entity.gift;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.base.Request;

import java.util.ArrayList;

public class ExchangeRequest extends Request{

    public ExchangeRequest(Context context) {
        super(context);
    }

    public ExchangeRequest() {
    }

    /**
     * STORE_RECEIVE and POST are the only exchangeType values named in code; the field is a plain
     * int and setExchangeType stores whatever it is given.
     */
    public static final int STORE_RECEIVE = 0;
    public static final int POST = 1;

    private ArrayList<ExchangeEntity> exchanges;

    public ArrayList<ExchangeEntity> getExchanges() {
        return exchanges;
    }

    public void setExchanges(ArrayList<ExchangeEntity> exchanges) {
        this.exchanges = exchanges;
    }

    private int exchangeType;  //STORE_RECEIVE=0 : post=1

    public int getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    private ReceiverEntity receiverAddr;

    public ReceiverEntity getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(ReceiverEntity receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    @Override
    public String toString() {
        return "ExchangeRequest [exchanges=" + exchanges + ", exchangeType=" + exchangeType + ", receiverAddr="
                + receiverAddr + ", toString()=" + super.toString() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before reading this
        // class's fields.
        super.writeToParcel(dest, flags);
        dest.writeList(this.exchanges);
        dest.writeInt(this.exchangeType);
        dest.writeParcelable(this.receiverAddr, flags);
    }

    protected ExchangeRequest(Parcel in) {
        super(in);
        // readList fills an existing list instead of returning one, so the list is created before
        // reading.
        this.exchanges = new ArrayList<>();
        in.readList(this.exchanges, ExchangeEntity.class.getClassLoader());
        this.exchangeType = in.readInt();
        this.receiverAddr = in.readParcelable(ReceiverEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExchangeRequest> CREATOR = new Parcelable.Creator<ExchangeRequest>() {
        @Override
        public ExchangeRequest createFromParcel(Parcel source) {
            return new ExchangeRequest(source);
        }

        @Override
        public ExchangeRequest[] newArray(int size) {
            return new ExchangeRequest[size];
        }
    };
}
