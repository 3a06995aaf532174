/*
 * Models one bill: its store, amounts, status code, bill type and dates, plus a nested
 * BillDetailBean of line-item lists. Both the outer class and the nested bean are Parcelable. Each
 * writeToParcel lists its fields in a fixed order that the matching Parcel constructor reads back,
 * and the outer class writes the bean last as a nested Parcelable. The static int constants name
 * the billType values and the status codes, but nothing in the class checks that status or
 * billType holds one of them.
 */
package com.selnelor.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BillEntity implements Parcelable {

    /**
     * Values for billType: 0 for a bill paid in the store, 1 for one paid on the mobile. The field
     * is a plain int, so any other value is stored unchanged.
     */
    public static final int BILL_TYPE_PAY_IN_STORE = 0;
    public static final int BILL_TYPE_PAY_IN_MOBILE = 1;
    /**
     * Status codes for mobile-paid bills; expired uses 7, the same value as the in-store expired
     * code.
     */
    public static final int BILL_PAY_INMOBILE_STATE_TO_BE_PAY = 1;
    public static final int BILL_PAY_INMOBILE_STATE_PAYED = 2;
    public static final int BILL_PAY_INMOBILE_STATE_EXPIRED = 7; // 已过期。

    /**
     * Status codes for in-store bills, 0 to 7. Codes 1 and 2 mean different things here than in
     * the mobile family (sent for review and customer confirmed, against to be paid and paid),
     * while 7 means expired in both. So a status number can only be read together with billType.
     */
    public static final int BILL_PAY_INSTORE_STATE_CHECK_SENDED = 1; // 已送审
    public static final int BILL_PAY_INSTORE_STATE_UNCHECKED = 0; // 未送审。
    public static final int BILL_PAY_INSTORE_STATE_CUSTOME_CHECKED = 2; // 客户已确认。
    public static final int BILL_PAY_INSTORE_STATE_CHECK_AND_APPROCE = 3; // 审核通过
    public static final int BILL_PAY_INSTORE_STATE_CANCELED = 4; // 已撤销
    public static final int BILL_PAY_INSTORE_STATE_TO_BE_PAY = 5; // 待付款。
    public static final int BILL_PAY_INSTORE_STATE_PAYED = 6; // 已付款
    public static final int BILL_PAY_INSTORE_STATE_EXPIRED = 7; // 已过期。

    /**
     * 门店订单审核状态（后台编码）:
     */
    public static final int NOT_CONFIRMED = 0; // 未确认
    /**
     * With NOT_CONFIRMED as 0, these review-state codes repeat the in-store values 0 to 4 under
     * other names, so both sets compare against the same status number.
     */
    public static final int SEND_CONFIRMED = 1; // 已送审
    public static final int CONFIRMED = 2; // 已确认
    public static final int CONFIRM_CHECKED = 3; // 审核通过
    public static final int CANCEL = 4; // 已撤销

    /**
     * id and storeId are parcelled with writeInt, so any value must fit in 32 bits.
     */
    private int id;
    private int storeId;
    private String storeName;
    private String storeLogoUrl;
    private String billNo;
    /**
     * cashDate is kept as a string and billDate as a long; no conversion between them happens
     * here.
     */
    private String cashDate;
    /**
     * The three amounts are separate doubles, each set on its own; nothing here keeps arrearage
     * equal to receivable minus paidup.
     */
    private double receivable;
    private double paidup;
    private double arrearage;
    private int status;
    private String adviserEmployeeId;
    private String adviserEmployeeName;
    /**
     * A String here, while BillDetailRequest takes storeCustomerId as a long, so passing it across
     * needs a parse to long.
     */
    private String storeCustomerId;
    private String cashierEmployeeName;
    private int billType;
    /**
     * Parcelled with writeLong and readLong, so the full 64-bit value survives.
     */
    private long billDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCashDate() {
        return cashDate;
    }

    public void setCashDate(String cashDate) {
        this.cashDate = cashDate;
    }

    public double getReceivable() {
        return receivable;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
    }

    public double getPaidup() {
        return paidup;
    }

    public void setPaidup(double paidup) {
        this.paidup = paidup;
    }

    public double getArrearage() {
        return arrearage;
    }

    public void setArrearage(double arrearage) {
        this.arrearage = arrearage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAdviserEmployeeId() {
        return adviserEmployeeId;
    }

    public void setAdviserEmployeeId(String adviserEmployeeId) {
        this.adviserEmployeeId = adviserEmployeeId;
    }

    public String getAdviserEmployeeName() {
        return adviserEmployeeName;
    }

    public void setAdviserEmployeeName(String adviserEmployeeName) {
        this.adviserEmployeeName = adviserEmployeeName;
    }

    public String getStoreCustomerId() {
        return storeCustomerId;
    }

    public void setStoreCustomerId(String storeCustomerId) {
        this.storeCustomerId = storeCustomerId;
    }

    public String getCashierEmployeeName() {
        return cashierEmployeeName;
    }

    public void setCashierEmployeeName(String cashierEmployeeName) {
        this.cashierEmployeeName = cashierEmployeeName;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public long getBillDate() {
        return billDate;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }

    /**
     * 返回账单详情 JavaBean
     */
    public static class BillDetailBean implements Parcelable {

        /**
         * 会员购买充值列表
         */
        private List<Object> memberCardRecharges;

        /**
         * 会员购买会员卡列表
         */
        private List<Object> buyCards;


        /**
         * 会员购买商品列表
         */
        private List<Object> products;
        /**
         * 赠送会员的优惠券列表
         */
        private List<Object> giftCards;
        /**
         * 赠送商品列表
         */
        private List<Object> giftProducts;
        /**
         * 赠送积分列表
         */
        private List<Object> giftScores;
        /**
         * 消费会员卡pos收银列表
         */
        private List<Object> cardPos;
        /**
         * 消费商品pos收银列表
         */
        private List<Object> productPos;
        /**
         * 支付列表
         */
        private List<Object> payMethods;

        public List<Object> getMemberCardRecharges() {
            return memberCardRecharges;
        }

        public void setMemberCardRecharges(List<Object> memberCardRecharges) {
            this.memberCardRecharges = memberCardRecharges;
        }

        public List<Object> getBuyCards() {
            return buyCards;
        }

        public void setBuyCards(List<Object> buyCards) {
            this.buyCards = buyCards;
        }

        public List<Object> getProducts() {
            return products;
        }

        public void setProducts(List<Object> products) {
            this.products = products;
        }

        public List<Object> getGiftCards() {
            return giftCards;
        }

        public void setGiftCards(List<Object> giftCards) {
            this.giftCards = giftCards;
        }

        public List<Object> getGiftProducts() {
            return giftProducts;
        }

        public void setGiftProducts(List<Object> giftProducts) {
            this.giftProducts = giftProducts;
        }

        public List<Object> getGiftScores() {
            return giftScores;
        }

        public void setGiftScores(List<Object> giftScores) {
            this.giftScores = giftScores;
        }

        public List<Object> getCardPos() {
            return cardPos;
        }

        public void setCardPos(List<Object> cardPos) {
            this.cardPos = cardPos;
        }

        public List<Object> getProductPos() {
            return productPos;
        }

        public void setProductPos(List<Object> productPos) {
            this.productPos = productPos;
        }

        public List<Object> getPayMethods() {
            return payMethods;
        }

        public void setPayMethods(List<Object> payMethods) {
            this.payMethods = payMethods;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the nine lists in a fixed order. Each element goes through Parcel.writeValue,
            // so it must be a type Parcel can marshal, or writing throws a RuntimeException.
            dest.writeList(this.memberCardRecharges);
            dest.writeList(this.buyCards);
            dest.writeList(this.products);
            dest.writeList(this.giftCards);
            dest.writeList(this.giftProducts);
            dest.writeList(this.giftScores);
            dest.writeList(this.cardPos);
            dest.writeList(this.productPos);
            dest.writeList(this.payMethods);
        }

        /**
         * Leaves all nine lists null.
         */
        public BillDetailBean() {
        }

        /**
         * Reads the lists in the order writeToParcel wrote them. Each list is created empty first
         * because readList appends into an existing list. A list written as null reads back as an
         * empty ArrayList, not null.
         */
        protected BillDetailBean(Parcel in) {
            this.memberCardRecharges = new ArrayList<>();
            in.readList(this.memberCardRecharges, Object.class.getClassLoader());
            this.buyCards = new ArrayList<>();
            in.readList(this.buyCards, Object.class.getClassLoader());
            this.products = new ArrayList<>();
            in.readList(this.products, Object.class.getClassLoader());
            this.giftCards = new ArrayList<>();
            in.readList(this.giftCards, Object.class.getClassLoader());
            this.giftProducts = new ArrayList<>();
            in.readList(this.giftProducts, Object.class.getClassLoader());
            this.giftScores = new ArrayList<>();
            in.readList(this.giftScores, Object.class.getClassLoader());
            this.cardPos = new ArrayList<>();
            in.readList(this.cardPos, Object.class.getClassLoader());
            this.productPos = new ArrayList<>();
            in.readList(this.productPos, Object.class.getClassLoader());
            this.payMethods = new ArrayList<>();
            in.readList(this.payMethods, Object.class.getClassLoader());
        }

        /**
         * readParcelable in BillEntity finds this CREATOR field by name to rebuild the bean.
         */
        public static final Parcelable.Creator<BillDetailBean> CREATOR = new Parcelable.Creator<BillDetailBean>() {
            @Override
            public BillDetailBean createFromParcel(Parcel source) {
                return new BillDetailBean(source);
            }

            @Override
            public BillDetailBean[] newArray(int size) {
                return new BillDetailBean[size];
            }
        };
    }

    /**
     * May stay null; writeParcelable writes a null marker and readParcelable then returns null, so
     * a bill without detail round-trips unchanged.
     */
    private BillDetailBean billDetail;

    public BillDetailBean getBillDetail() {
        return billDetail;
    }

    public void setBillDetail(BillDetailBean billDetail) {
        this.billDetail = billDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seventeen values in a fixed order. The Parcel constructor must read the same types in
        // the same sequence, or every later field is misread.
        dest.writeInt(this.id);
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.storeLogoUrl);
        dest.writeString(this.billNo);
        dest.writeString(this.cashDate);
        dest.writeDouble(this.receivable);
        dest.writeDouble(this.paidup);
        dest.writeDouble(this.arrearage);
        dest.writeInt(this.status);
        dest.writeString(this.adviserEmployeeId);
        dest.writeString(this.adviserEmployeeName);
        dest.writeString(this.storeCustomerId);
        dest.writeString(this.cashierEmployeeName);
        dest.writeInt(this.billType);
        dest.writeLong(this.billDate);
        // The bean goes last with the same flags; writeParcelable records its class name before
        // its contents, which the read resolves with the matching class loader.
        dest.writeParcelable(this.billDetail, flags);
    }

    /**
     * Every field keeps its Java default, with billDetail null, until the setters fill it.
     */
    public BillEntity() {
    }

    /**
     * Mirrors writeToParcel field for field; CREATOR builds instances through it.
     */
    protected BillEntity(Parcel in) {
        this.id = in.readInt();
        this.storeId = in.readInt();
        this.storeName = in.readString();
        this.storeLogoUrl = in.readString();
        this.billNo = in.readString();
        this.cashDate = in.readString();
        this.receivable = in.readDouble();
        this.paidup = in.readDouble();
        this.arrearage = in.readDouble();
        this.status = in.readInt();
        this.adviserEmployeeId = in.readString();
        this.adviserEmployeeName = in.readString();
        this.storeCustomerId = in.readString();
        this.cashierEmployeeName = in.readString();
        this.billType = in.readInt();
        this.billDate = in.readLong();
        // BillDetailBean's class loader lets readParcelable locate the nested class and its
        // CREATOR.
        this.billDetail = in.readParcelable(BillDetailBean.class.getClassLoader());
    }

    /**
     * Rebuilds bills through the protected constructor and sizes arrays for Parcel's typed-array
     * reads.
     */
    public static final Parcelable.Creator<BillEntity> CREATOR = new Parcelable.Creator<BillEntity>() {
        @Override
        public BillEntity createFromParcel(Parcel source) {
            return new BillEntity(source);
        }

        @Override
        public BillEntity[] newArray(int size) {
            return new BillEntity[size];
        }
    };
}
