/*
 * Holds one post as a serializable record: author flags, counters, location, pictures, image tags,
 * praises and discussions, with nested types for a praise, a discussion and a reply. The
 * comma-separated picList string is expanded by initImageInfoList into per-picture image info
 * objects. Each object gets the tags from labelList whose attach URL equals that picture's URL.
 * Set labelList before calling initImageInfoList, or every picture gets a null tag list. The
 * praise, discussion and collect count getters, and the discussion praise count getter, report
 * stored negatives as zero.
 */
package com.selnelor.entity;

import android.text.TextUtils;

import com.selnelor.ui.activity.EditImageActivity;
import com.selnelor.utils.S;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostsDetail implements Serializable {

    /**
     * Stays null until initImageInfoList runs with a non-empty picList. Each such run replaces it
     * with a new list, so any earlier list and its tags are dropped.
     */
    public ArrayList<EditImageActivity.ImageInfo> imageInfoList;


    public ArrayList<ImageTag> getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList<ImageTag> labelList) {
        this.labelList = labelList;
    }

    /**
     * Tags for all of the post's pictures held together; getTagList picks out the ones for one
     * picture by comparing attach URLs.
     */
    private ArrayList<ImageTag> labelList;



    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    private Double latitude;//纬度
    private Double longitude;//经度


    public int getRateHeight() {
        return rateHeight;
    }

    public void setRateHeight(int rateHeight) {
        this.rateHeight = rateHeight;
    }

    public int getRateWidth() {
        return rateWidth;
    }

    public void setRateWidth(int rateWidth) {
        this.rateWidth = rateWidth;
    }

    private int rateHeight, rateWidth;  //宽高比 例如 4 / 3
    private int ifAuthor; //是否该话题作者
    private int collectNum;
    private int discussNum;
    private int openTimes;

    public String getTopicUuid() {
        return topicUuid;
    }

    public void setTopicUuid(String topicUuid) {
        this.topicUuid = topicUuid;
    }

    private String topicUuid;
    private int ifCollect;
    private int picWidth;
    private int picHeight;
    private int ifFollow;
    private int ifPraise;
    private int praiseNum;
    private long id;
    private String uuid;
    private String customerUuid;
    private int type;
    private String title;
    private String content;
    private String address;
    private String nickName;
    private String pic;
    /**
     * Picture URLs joined by commas, for example "a.jpg,b.jpg", which initImageInfoList splits
     * into two entries.
     */
    private String picList;

    public int getIfAuthor() {
        return ifAuthor;
    }

    public void setIfAuthor(int ifAuthor) {
        this.ifAuthor = ifAuthor;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private String topicTitle;
    private long createTime;
    /**
     * Praise entries for this post; only the setter fills it, and nothing here builds or checks
     * it.
     */
    private List<PraiseDetails> praiseList;
    private List<DiscussDetails> discussList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCustomerUuid() {
        return customerUuid;
    }

    public void setCustomerUuid(String customerUuid) {
        this.customerUuid = customerUuid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public int getOpenTimes() {
        return openTimes;
    }

    public void setOpenTimes(int openTimes) {
        this.openTimes = openTimes;
    }

    /**
     * The setter stores any value, but a negative stored count reads as 0, for example -1 gives 0
     * and 7 gives 7. The field itself can still hold the negative.
     */
    public int getPraiseNum() {
        if(praiseNum < 0) return 0;
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Same clamp as the praise count: a negative stored discussion count reads as 0.
     */
    public int getDiscussNum() {
        if(discussNum < 0) return 0;
        return discussNum;
    }

    public void setDiscussNum(int discussNum) {
        this.discussNum = discussNum;
    }

    /**
     * Same clamp again: a negative collect count reads as 0.
     */
    public int getCollectNum() {
        if(collectNum < 0) return 0;
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public int getIfPraise() {
        return ifPraise;
    }

    public void setIfPraise(int ifPraise) {
        this.ifPraise = ifPraise;
    }

    public int getIfCollect() {
        return ifCollect;
    }

    public void setIfCollect(int ifCollect) {
        this.ifCollect = ifCollect;
    }

    public List<PraiseDetails> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<PraiseDetails> praiseList) {
        this.praiseList = praiseList;
    }

    public List<DiscussDetails> getDiscussList() {
        return discussList;
    }

    public void setDiscussList(List<DiscussDetails> discussList) {
        this.discussList = discussList;
    }

    /**
     * One praise on a post, with the praiser's name, picture and uuid, the post it belongs to and
     * the praise time.
     */
    public static class PraiseDetails implements Serializable {
        private String nickName;
        private String picture;
        private String customerUuid;
        private String fristPic;
        private String postUuid;
        private long praiseTime;

        public String getPicture() {
            return picture ;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getNickName() {
            // A null name comes back as a fixed placeholder text, so callers never get null here.
            // An empty string is not null, so it is returned unchanged.
            if(nickName == null) return  "无名氏";
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getCustomerUuid() {
            return customerUuid;
        }

        public void setCustomerUuid(String customerUuid) {
            this.customerUuid = customerUuid;
        }

        public long getPraiseTime() {
            return praiseTime;
        }

        public void setPraiseTime(long praiseTime) {
            this.praiseTime = praiseTime;
        }

        public String getPostUuid() {
            return postUuid;
        }

        public void setPostUuid(String postUuid) {
            this.postUuid = postUuid;
        }

        public String getFristPic() {
            return fristPic;
        }

        public void setFristPic(String fristPic) {
            this.fristPic = fristPic;
        }
    }

    /**
     * One discussion entry on a post, with its author, text, time, its own praise count and praise
     * flag, and the replies under it.
     */
    public static class DiscussDetails implements Serializable {
        private String picture;
        private String nickName;
        private String discussContent;
        private String discussUuid;
        private String customerUuid;
        private long discussTime;
        private int discussPraiseNum;
        private int ifPraise;

        public List<Replay> getReplayList() {
            return replayList;
        }

        public void setReplayList(List<Replay> replayList) {
            this.replayList = replayList;
        }

        /**
         * Replies under this discussion; only the setter fills it, so it may be null.
         */
        private List<Replay> replayList;


        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getDiscussUuid() {
            return discussUuid;
        }

        public void setDiscussUuid(String discussUuid) {
            this.discussUuid = discussUuid;
        }

        public String getCustomerUuid() {
            return customerUuid;
        }

        public void setCustomerUuid(String customerUuid) {
            this.customerUuid = customerUuid;
        }

        public long getDiscussTime() {
            return discussTime;
        }

        public void setDiscussTime(long discussTime) {
            this.discussTime = discussTime;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getDiscussPraiseNum() {
            // A negative stored praise count for the entry reads as 0, like the post-level
            // counters.
            if(discussPraiseNum < 0) return 0;
            return discussPraiseNum;
        }

        public void setDiscussPraiseNum(int discussPraiseNum) {
            this.discussPraiseNum = discussPraiseNum;
        }

        public int getIfPraise() {
            return ifPraise;
        }

        public void setIfPraise(int ifPraise) {
            this.ifPraise = ifPraise;
        }

        public String getDiscussContent() {
            return discussContent;
        }

        public void setDiscussContent(String discussContent) {
            this.discussContent = discussContent;
        }
    }

    /**
     * One reply under a discussion entry: its text, the replier's name and picture, and the reply
     * date as a long.
     */
    public static class Replay implements Serializable {
        private String replayContent;
        private String nickName;
        private String picture;

        public long getReplayDate() {
            return replayDate;
        }

        public void setReplayDate(long replayDate) {
            this.replayDate = replayDate;
        }

        private long replayDate;

        public String getReplayContent() {
            return replayContent;
        }

        public void setReplayContent(String replayContent) {
            this.replayContent = replayContent;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    /**
     * Returns at once for a null or empty picList and leaves any earlier imageInfoList in place.
     * Otherwise the list holds one entry per split URL, in picList order.
     */
    public void initImageInfoList(){
        if(TextUtils.isEmpty(this.picList)) return;
        // String.split drops trailing empty pieces, so "a,b," gives two URLs. ",a" keeps an empty
        // first URL, which still gets an ImageInfo of its own.
        String[]urls = picList.split(",");
        // Sized to the URL count, so adding every entry needs no regrowth.
        this.imageInfoList = new ArrayList<>(urls.length);
        for(String url : urls){
            EditImageActivity.ImageInfo imageInfo = new EditImageActivity.ImageInfo(url);
            // May be null when no label matches this URL; the ImageInfo then carries no tag list.
            imageInfo.tagList = getTagList(url);
            this.imageInfoList.add(imageInfo);
        }
    }


    /**
     * Scans every label and keeps those whose attach URL equals the given URL, in labelList order.
     * For labels attached to "a", "b", "a", asking for "a" returns the first and third. Returns
     * null instead of an empty list when nothing matches or when S.isNotEmpty rejects labelList.
     */
    private ArrayList<ImageTag> getTagList(String url){
        ArrayList<ImageTag> tagList = null;
        if(S.isNotEmpty(labelList)){
            for(ImageTag tag : labelList){
                // The URL comes from split and so is never null. A tag with a null attach URL
                // simply fails the comparison.
                if(url.equals(tag.getAttachPicUrl())){
                    // The list is created only on the first match, which is why a picture without
                    // tags ends up with null.
                    if(tagList == null) tagList = new ArrayList<>();
                    tagList.add(tag);
                }
            }
        }
        return tagList;
    }
}
