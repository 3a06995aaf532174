/*
 * Extends ListEntity with a letter field. writeToParcel puts the letter after the parent's fields,
 * and readFromParcel reads it back in that same order. Entities are ordered by comparing their
 * letters with an English-locale Collator.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Locale;

public class NationEntity extends ListEntity implements Comparable<NationEntity>{

	public static final Parcelable.Creator<NationEntity> CREATOR = new Parcelable.Creator<NationEntity>() {
		@Override
		public NationEntity createFromParcel(Parcel in) {
			return new NationEntity(in);
		}

		@Override
		public NationEntity[] newArray(int size) {
			return new NationEntity[size];
		}
	};

	private String letter;

	public NationEntity(){
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	protected NationEntity(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// Must be read after super's fields, matching the order in which writeToParcel writes
		// them.
		letter = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(letter);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "NationEntity [letter=" + letter + ", toString()="
				+ super.toString() + "]";
	}
	
	@Override
	public int compareTo(NationEntity another) {
		// English-locale collation compares by language rules rather than raw char codes, so, for
		// example, a and A sort next to each other instead of far apart by code value.
		Collator cmp = Collator.getInstance(Locale.ENGLISH);
		return cmp.compare(letter, another.letter);
	}

}
