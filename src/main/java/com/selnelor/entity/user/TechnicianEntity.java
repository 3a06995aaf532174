/*
 * Holds one technician's profile and moves it across Android Parcels. The profile has name, level,
 * id, picture, sex, phone, post and good-comment count, all strings except the long id.
 * writeToParcel lets the superclass write its state first and then appends the eight fields.
 * readFromParcel, reached through the protected constructor that CREATOR calls, reads them back in
 * the same order, so the two methods must change together. The picture is one field reached
 * through two pairs of accessors, pic and logoUrl.
 */
package com.selnelor.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnelor.entity.IReview;
import com.selnelor.entity.PraiseEntity;

public class TechnicianEntity extends PraiseEntity implements IReview
{
    public static final String MAN = "1";

    public static final String WOMAN = "0";

    private String name;

    private String level;

    private long id;

    private String pic;

    private String sex;

    private String phone;

    private String post;

    public void setPost(String post)
    {
        this.post = post;
    }

    public String getPost()
    {
        return post;
    }

    public String getGoodCommentTimes()
    {
        return goodCommentTimes;
    }

    public void setGoodCommentTimes(String goodCommentTimes)
    {
        this.goodCommentTimes = goodCommentTimes;
    }

    private String goodCommentTimes;
    @Override
    public int describeContents()
    {
        return 0;
    }

    public TechnicianEntity()
    {
    }

    protected TechnicianEntity(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Reads the superclass state first, then the eight fields in exactly the order writeToParcel
     * writes them; if one order changes without the other, every later value shifts. The first
     * string goes through setLogoUrl, which stores it in pic, matching pic being written first.
     */
    public void readFromParcel(Parcel in)
    {
        super.readFromParcel(in);
        this.setLogoUrl(in.readString());
        this.setName(in.readString());
        this.setLevel(in.readString());
        this.setId(in.readLong());
        this.setPhone(in.readString());
        this.setSex(in.readString());
        setPost(in.readString());
        setGoodCommentTimes(in.readString());
    }

    public String getPic()
    {
        return pic;
    }

    public void setPic(String pic)
    {
        this.pic = pic;
    }

    public String getSex()
    {
        return sex;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Alias of getPic: both pairs of accessors share the pic field, so setting either changes what
     * both return.
     */
    public String getLogoUrl()
    {
        return pic;
    }

    public void setLogoUrl(String logoUrl)
    {
        this.pic = logoUrl;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * Superclass state goes first because readFromParcel calls super.readFromParcel before its own
     * reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(pic);
        dest.writeString(name);
        dest.writeString(level);
        dest.writeLong(id);
        dest.writeString(phone);
        dest.writeString(sex);
        dest.writeString(post);
        dest.writeString(goodCommentTimes);
    }

    @Override
    public String toString()
    {
        return "TechnicianEntity [name=" + name + ", level=" + level + ", id="
                + id + ", pic=" + pic + ", sex=" + sex + ", phone=" + phone
                + ", post=" + post + ", goodCommentTimes=" + goodCommentTimes
                + "]";
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects;
     * createFromParcel goes through the protected constructor and so through readFromParcel.
     */
    public static final Parcelable.Creator<TechnicianEntity> CREATOR = new Parcelable.Creator<TechnicianEntity>()
    {
        @Override
        public TechnicianEntity createFromParcel(Parcel source)
        {
            return new TechnicianEntity(source);
        }

        @Override
        public TechnicianEntity[] newArray(int size)
        {
            return new TechnicianEntity[size];
        }
    };
}
