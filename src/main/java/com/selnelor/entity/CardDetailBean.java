/*
 * Card detail data that can be passed between Android components as a Parcelable, with nested
 * lists of ProjectListBean and ProductListBean entries. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order with matching calls, because a Parcel is read
 * back by position. CREATOR is what the platform uses to rebuild an instance. ProductListBean
 * reuses ProjectListBean's fields and parcel layout but has its own CREATOR, so product lists come
 * back as ProductListBean objects.
 */
package com.selnelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CardDetailBean implements Parcelable {

	private String pName;
	private ArrayList<String> picList;
	private String mobile;
	private String tel;
	private String status;
	private String originalPrice;
	private String applyName;
	private String introduction;
	private String specification;
	private String fmsPrice;
	private int selfPurchase;
	private int sharingEarnings;
	private String price;
	private String context;
	/**
	 * Boxed so it can be null; it is parcelled with writeValue and readValue, which keep null,
	 * rather than writeInt.
	 */
	private Integer nurseTime;
	private String discount;
	private String startTime;
	private String endTime;
	private ArrayList<ProjectListBean> projectList;
	private ArrayList<ProductListBean> productList;
	private String disCountType;
	private String projectDiscount;
	private String productDiscount;
	private String pid;
	private String pType;
	private String pic;
	private String linkUrl;
	private String goodsUuid;

	/**
	 * No-argument constructor for building an instance without a Parcel, leaving all fields at
	 * their defaults.
	 */
	public CardDetailBean() {
	}

	public String getpName() {
		return pName;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTel() {
		return tel;
	}

	public String getStatus() {
		return status;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getApplyName() {
		return applyName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getSpecification() {
		return specification;
	}

	public String getFmsPrice() {
		return fmsPrice;
	}

	public int getSelfPurchase() {
		return selfPurchase;
	}

	public int getSharingEarnings() {
		return sharingEarnings;
	}

	public String getPrice() {
		return price;
	}

	public String getContext() {
		return context;
	}

	public Integer getNurseTime() {
		return nurseTime;
	}

	public String getDiscount() {
		return discount;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public ArrayList<ProjectListBean> getProjectList() {
		return projectList;
	}

	public ArrayList<ProductListBean> getProductList() {
		return productList;
	}

	public String getDisCountType() {
		return disCountType;
	}

	public String getProjectDiscount() {
		return projectDiscount;
	}

	public String getProductDiscount() {
		return productDiscount;
	}

	public String getPid() {
		return pid;
	}

	public String getpType() {
		return pType;
	}

	public String getPic() {
		return pic;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getGoodsUuid() {
		return goodsUuid;
	}

	/**
	 * Reads fields in the order writeToParcel writes them; adding, removing or reordering a field
	 * must change both methods in step, or every later field is read from the wrong position.
	 */
	protected CardDetailBean(Parcel in) {
		this.pName = in.readString();
		// Pairs with writeStringList; a null list written there comes back as null.
		this.picList = in.createStringArrayList();
		this.mobile = in.readString();
		this.tel = in.readString();
		this.status = in.readString();
		this.originalPrice = in.readString();
		this.applyName = in.readString();
		this.introduction = in.readString();
		this.specification = in.readString();
		this.fmsPrice = in.readString();
		this.selfPurchase = in.readInt();
		this.sharingEarnings = in.readInt();
		this.price = in.readString();
		this.context = in.readString();
		// Pairs with writeValue, so a null nurseTime survives the round trip.
		this.nurseTime = (Integer) in.readValue(Integer.class.getClassLoader());
		this.discount = in.readString();
		this.startTime = in.readString();
		this.endTime = in.readString();
		// Each list is rebuilt with the CREATOR of its element type, so productList holds
		// ProductListBean objects; a null list comes back as null.
		this.projectList = in.createTypedArrayList(ProjectListBean.CREATOR);
		this.productList = in.createTypedArrayList(ProductListBean.CREATOR);
		this.disCountType = in.readString();
		this.projectDiscount = in.readString();
		this.productDiscount = in.readString();
		this.pid = in.readString();
		this.pType = in.readString();
		this.pic = in.readString();
		this.linkUrl = in.readString();
		this.goodsUuid = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pName);
		dest.writeStringList(this.picList);
		dest.writeString(this.mobile);
		dest.writeString(this.tel);
		dest.writeString(this.status);
		dest.writeString(this.originalPrice);
		dest.writeString(this.applyName);
		dest.writeString(this.introduction);
		dest.writeString(this.specification);
		dest.writeString(this.fmsPrice);
		dest.writeInt(this.selfPurchase);
		dest.writeInt(this.sharingEarnings);
		dest.writeString(this.price);
		dest.writeString(this.context);
		dest.writeValue(this.nurseTime);
		dest.writeString(this.discount);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		// writeTypedList calls each element's writeToParcel; for ProductListBean that is the
		// inherited ProjectListBean layout.
		dest.writeTypedList(this.projectList);
		dest.writeTypedList(this.productList);
		dest.writeString(this.disCountType);
		dest.writeString(this.projectDiscount);
		dest.writeString(this.productDiscount);
		dest.writeString(this.pid);
		dest.writeString(this.pType);
		dest.writeString(this.pic);
		dest.writeString(this.linkUrl);
		dest.writeString(this.goodsUuid);
	}

	/**
	 * Rebuilds instances from a Parcel through the protected constructor; newArray sizes typed
	 * arrays.
	 */
	public static final Parcelable.Creator<CardDetailBean> CREATOR = new Parcelable.Creator<CardDetailBean>() {
		@Override
		public CardDetailBean createFromParcel(Parcel in) {
			return new CardDetailBean(in);
		}

		@Override
		public CardDetailBean[] newArray(int size) {
			return new CardDetailBean[size];
		}
	};

	/**
	 * Same fields and parcel layout as ProjectListBean; it is a separate type so that its CREATOR
	 * rebuilds ProductListBean objects.
	 */
	public static class ProductListBean extends ProjectListBean {


		public ProductListBean() {
		}

		protected ProductListBean(Parcel in) {
			super(in);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes exactly the ProjectListBean fields, matching super(in) in the Parcel
			// constructor.
			super.writeToParcel(dest, flags);
		}

		/**
		 * Hides ProjectListBean.CREATOR, so createTypedArrayList(ProductListBean.CREATOR) creates
		 * this subclass.
		 */
		public static final Parcelable.Creator<ProductListBean> CREATOR = new Parcelable.Creator<ProductListBean>() {
			@Override
			public ProductListBean createFromParcel(Parcel in) {
				return new ProductListBean(in);
			}

			@Override
			public ProductListBean[] newArray(int size) {
				return new ProductListBean[size];
			}
		};
	}

	/**
	 * List entry for a project: type, id, store id and name, store type, picture, name, price and
	 * an optional nurse time, all parcelled in one fixed order.
	 */
	public static class ProjectListBean implements Parcelable {

		private String pType;
		private String pid;
		private long t_store_id;
		private String store_name;
		private int storeType;
		private String pic;
		private String pName;
		private String price;
		private Integer nurseTime;

		public ProjectListBean() {
		}

		public String getpType() {
			return pType;
		}

		public String getPid() {
			return pid;
		}

		public long getT_store_id() {
			return t_store_id;
		}

		public String getStore_name() {
			return store_name;
		}

		public int getStoreType() {
			return storeType;
		}

		public String getPic() {
			return pic;
		}

		public String getpName() {
			return pName;
		}

		public String getPrice() {
			return price;
		}

		public Integer getNurseTime() {
			return nurseTime;
		}

		/**
		 * The order here must match writeToParcel below, and ProductListBean depends on the same
		 * order through super(in).
		 */
		protected ProjectListBean(Parcel in) {
			this.pType = in.readString();
			this.pid = in.readString();
			this.t_store_id = in.readLong();
			this.store_name = in.readString();
			this.storeType = in.readInt();
			this.pic = in.readString();
			this.pName = in.readString();
			this.price = in.readString();
			// readValue pairs with writeValue, so a null nurseTime is kept.
			this.nurseTime = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.pType);
			dest.writeString(this.pid);
			dest.writeLong(this.t_store_id);
			dest.writeString(this.store_name);
			dest.writeInt(this.storeType);
			dest.writeString(this.pic);
			dest.writeString(this.pName);
			dest.writeString(this.price);
			dest.writeValue(this.nurseTime);
		}

		public static final Parcelable.Creator<ProjectListBean> CREATOR = new Parcelable.Creator<ProjectListBean>() {
			@Override
			public ProjectListBean createFromParcel(Parcel in) {
				return new ProjectListBean(in);
			}

			@Override
			public ProjectListBean[] newArray(int size) {
				return new ProjectListBean[size];
			}
		};
	}
}
