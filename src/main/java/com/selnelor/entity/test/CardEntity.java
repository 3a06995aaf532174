/*
 * Holds one card's display and usage data (icon URL, name, id, price strings, start time and three
 * counts) so it can be passed between Android components as a Parcelable. writeToParcel flattens
 * the ten fields in a fixed order. CREATOR rebuilds a new instance by reading them back in that
 * same order through the setters, so the two sequences together form one contract.
 */
package com.selnelor.entity.test;

import android.os.Parcel;
import android.os.Parcelable;

public class CardEntity implements Parcelable {

    private String iconUrl;
    private String name;
    private long id;
    /**
     * The prices are stored as strings, so no arithmetic or rounding happens here; they pass
     * through the parcel as written.
     */
    private String totalPrice;
    private String experiencePrice;
    private String singlePrice;
    private String startTime;
    /**
     * The setters enforce no relation between totalTimes, leftTimes and suggestTimes; each count
     * is stored exactly as given.
     */
    private int totalTimes;
    private int leftTimes;
    private int suggestTimes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }
    
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    
	public int getTotalTimes() {
		return totalTimes;
	}
	
	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}
	
	public int getLeftTimes() {
		return leftTimes;
	}
	
	public void setLeftTimes(int leftTimes) {
		this.leftTimes = leftTimes;
	}
	
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
    
    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
    
    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }
    
	public String getExperiencePrice() {
		return experiencePrice;
	}
	
	public void setExperiencePrice(String experiencePrice) {
		this.experiencePrice = experiencePrice;
	}
	
	public int getSuggestTimes() {
		return suggestTimes;
	}
	
	public void setSuggestTimes(int suggestTimes) {
		this.suggestTimes = suggestTimes;
	}
	
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, a long and ints, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel field for field.
        // Adding, removing or reordering a field on one side only shifts every later value onto
        // the wrong field.
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeString(totalPrice);
        dest.writeString(experiencePrice);
        dest.writeString(singlePrice);
        dest.writeString(startTime);
        dest.writeInt(totalTimes);
        dest.writeInt(leftTimes);
        dest.writeInt(suggestTimes);
    }

    public static final Parcelable.Creator<CardEntity> CREATOR = new Parcelable.Creator<CardEntity>() {

        @Override
        public CardEntity createFromParcel(Parcel in) {
            // Starts from the no-argument instance and fills it through setters in the order
            // writeToParcel used. For example, the third read is the long id, after the two
            // strings iconUrl and name.
            CardEntity info = new CardEntity();
            info.setIconUrl(in.readString());
            info.setName(in.readString());
            info.setId(in.readLong());
            info.setTotalPrice(in.readString());
            info.setExperiencePrice(in.readString());
            info.setSinglePrice(in.readString());
            info.setStartTime(in.readString());
            info.setTotalTimes(in.readInt());
            info.setLeftTimes(in.readInt());
            info.setSuggestTimes(in.readInt());
            return info;
        }

        @Override
        public CardEntity[] newArray(int size) {
            // Returns an array of the requested length filled with nulls, as the Parcelable
            // contract expects for typed arrays.
            return new CardEntity[size];
        }
    };

}
