// Stand-in for the app's company server: the community (posts, comments, likes, collects,
// follows, topics, image labels), the reminder messages and the AI skin test with its quota.
package com.selnelor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Social {

    private final Data data;

    Social(Data data) {
        this.data = data;
    }

    private static String me(Call c) {
        JsonObject user = c.optUser();
        return user == null ? "" : Data.str(user, "customerUuid");
    }

    /**
     * The pictures of the community as its screens load them: full addresses (they hand them to
     * Glide as given); a comma-separated list stays one.
     */
    private String urls(String paths) {
        StringBuilder out = new StringBuilder();
        for (String path : paths.split(",")) {
            out.append(out.length() > 0 ? "," : "").append(path.isEmpty() || path.startsWith("http") ? path : data.base + path);
        }
        return out.toString();
    }

    /** A community member: a registered user or one of the seeded authors. */
    private JsonObject person(String customerUuid) {
        JsonObject user = data.userByUuid(customerUuid);
        JsonObject p = new JsonObject();
        if (user != null) {
            p.addProperty("customerUuid", customerUuid);
            p.addProperty("nickName", Data.str(user, "name"));
            p.addProperty("pic", urls(Data.str(user, "pic")));
            p.addProperty("address", Data.str(user, "_communityProvince") + Data.str(user, "_communityCity"));
            p.addProperty("sex", Data.num(user, "sex"));
            p.addProperty("inviteCode", Data.str(user, "inviteCode"));
            p.addProperty("ifAuditAuthority", Data.num(user, "_auditor"));
            // as the mine tab reads it: 3 may apply, 4 applied and the fee paid, under review
            p.addProperty("supplierStatus", user.has("_supplier") && Data.num(user.getAsJsonObject("_supplier"), "_feePaid") == 1 ? 4 : 3);
            return p;
        }
        JsonObject seeded = Data.find(data.list("people"), "customerUuid", customerUuid);
        if (seeded == null) {
            throw new Refusal("201", "用户不存在");
        }
        seeded = seeded.deepCopy();
        seeded.addProperty("pic", urls(Data.str(seeded, "pic")));
        return seeded;
    }

    private boolean follows(String who, String whom) {
        return data.list("follows").contains(new com.google.gson.JsonPrimitive(who + ">" + whom));
    }

    private int countFollows(String uuid, boolean fans) {
        int n = 0;
        for (JsonElement e : data.list("follows")) {
            String[] pair = e.getAsString().split(">");
            n += (fans ? pair[1] : pair[0]).equals(uuid) ? 1 : 0;
        }
        return n;
    }

    // ---- posts ----

    private JsonObject post(String uuid) {
        JsonObject p = Data.find(data.list("posts"), "uuid", uuid);
        if (p == null) {
            throw new Refusal("201", "帖子已删除");
        }
        return p;
    }

    /** The list row (PostsItem): the cover picture is the first of picList. */
    private JsonObject item(JsonObject p, String me) {
        JsonObject author = person(Data.str(p, "customerUuid"));
        JsonObject row = new JsonObject();
        for (String k : new String[]{"uuid", "customerUuid", "title", "status", "info", "grate", "ifTop", "picWidth", "picHeight"}) {
            row.add(k, p.get(k));
        }
        row.addProperty("picList", urls(Data.str(p, "picList").split(",")[0]));
        row.add("nickName", author.get("nickName"));
        row.add("pic", author.get("pic"));
        row.addProperty("praiseNum", Data.own(p, "_praisedBy").size());
        row.addProperty("ifPraise", Data.contains(p, "_praisedBy", me) ? 1 : 0);
        row.addProperty("ifAdvert", 0);
        return row;
    }

    /** The full post (PostsDetail) as the caller sees it. */
    private JsonObject detail(JsonObject p, String me) {
        JsonObject d = p.deepCopy();
        d.addProperty("picList", urls(Data.str(p, "picList")));
        JsonObject author = person(Data.str(p, "customerUuid"));
        d.add("nickName", author.get("nickName"));
        d.add("pic", author.get("pic"));
        d.addProperty("praiseNum", Data.own(p, "_praisedBy").size());
        d.addProperty("ifPraise", Data.contains(p, "_praisedBy", me) ? 1 : 0);
        d.addProperty("collectNum", Data.own(p, "_collectedBy").size());
        d.addProperty("ifCollect", Data.contains(p, "_collectedBy", me) ? 1 : 0);
        d.addProperty("discussNum", Data.own(p, "_discuss").size());
        d.addProperty("ifFollow", follows(me, Data.str(p, "customerUuid")) ? 1 : 0);
        d.addProperty("ifAuthor", Data.str(p, "customerUuid").equals(me) ? 1 : 0);
        JsonArray praises = new JsonArray();
        for (JsonElement who : Data.own(p, "_praisedBy")) {
            praises.add(praise(p, who.getAsString()));
        }
        d.add("praiseList", praises);
        JsonArray discuss = new JsonArray();
        for (JsonElement e : Data.own(p, "_discuss")) {
            discuss.add(discussView(e.getAsJsonObject(), me));
        }
        d.add("discussList", discuss);
        return d;
    }

    private JsonObject praise(JsonObject p, String who) {
        JsonObject person = person(who);
        JsonObject r = new JsonObject();
        r.addProperty("customerUuid", who);
        r.add("nickName", person.get("nickName"));
        r.add("picture", person.get("pic"));
        r.addProperty("postUuid", Data.str(p, "uuid"));
        r.addProperty("fristPic", urls(Data.str(p, "picList").split(",")[0]));
        r.add("praiseTime", p.getAsJsonObject("_praisedAt").get(who));
        return r;
    }

    private JsonObject discussView(JsonObject d, String me) {
        JsonObject v = d.deepCopy();
        v.addProperty("picture", urls(Data.str(d, "picture")));
        v.addProperty("discussPraiseNum", Data.own(d, "_praisedBy").size());
        v.addProperty("ifPraise", Data.contains(d, "_praisedBy", me) ? 1 : 0);
        return v;
    }

    /** Posts that anyone sees: approved ones, and the caller's own whatever their state. */
    private List<JsonObject> visible(String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (Data.num(p, "status") == 1 || Data.str(p, "customerUuid").equals(me)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Data.num(a, "ifTop") != Data.num(b, "ifTop")
                ? Long.compare(Data.num(b, "ifTop"), Data.num(a, "ifTop"))
                : Long.compare(Data.num(b, "createTime"), Data.num(a, "createTime")));
        return out;
    }

    /** /communityPost/getPostList {type, topicUuid, customerUuid}: the feed, newest first. */
    Object postList(Call c) {
        String me = me(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : visible(me)) {
            if ((!c.has("topicUuid") || Data.str(p, "topicUuid").equals(c.str("topicUuid")))
                    && (!c.has("customerUuid") || Data.str(p, "customerUuid").equals(c.str("customerUuid")))) {
                out.add(item(p, me));
            }
        }
        // the whole feed (no topic, no author) carries the feed's adverts after the posts
        if (!c.has("topicUuid") && !c.has("customerUuid")) {
            for (JsonObject a : Data.filter(data.list("adverts"), "_boothType", "feed")) {
                JsonObject row = a.deepCopy();
                row.addProperty("url", data.base + Data.str(a, "url")); // opened in a WebView as given
                row.addProperty("picList", urls(Data.str(a, "picList")));
                row.addProperty("ifAdvert", 1);
                row.addProperty("praiseNum", 0);
                row.addProperty("ifPraise", 0);
                out.add(row);
            }
        }
        return c.page(out);
    }

    /** The posts of one of the "my posts" tabs: 1 mine, 2 collected, 3 liked, 4 to review, 5 approved. */
    private List<JsonObject> myPosts(Call c, String me) {
        long myType = c.num("myType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("posts")) {
            JsonObject p = e.getAsJsonObject();
            boolean in = myType == 1 ? Data.str(p, "customerUuid").equals(me)
                    : myType == 2 ? Data.contains(p, "_collectedBy", me)
                    : myType == 3 ? Data.contains(p, "_praisedBy", me)
                    : myType == 4 ? Data.num(p, "status") == 0
                    : myType == 5 && Data.num(p, "status") == 1;
            if (in && (!c.has("keyWord") || Data.str(p, "title").contains(c.str("keyWord"))
                    || Data.str(p, "content").contains(c.str("keyWord")))) {
                out.add(p);
            }
        }
        if (myType >= 4 && Data.num(c.user(), "_auditor") != 1) {
            throw new Refusal("201", "没有审核权限");
        }
        Collections.reverse(out);
        return out;
    }

    Object myPostList(Call c) {
        String me = Data.str(c.user(), "customerUuid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : myPosts(c, me)) {
            out.add(item(p, me));
        }
        return c.page(out);
    }

    /**
     * /communityPost/getPostDetails and /communityCustomer/getMyPostDetails: full posts from
     * postUuid on (loadFirst 1 includes it, 0 starts after it), fetch of them.
     */
    Object postDetails(Call c) {
        String me = me(c);
        List<JsonObject> source = c.has("myType") ? myPosts(c, me) : new ArrayList<JsonObject>();
        if (!c.has("myType")) {
            for (JsonObject p : visible(me)) {
                if ((!c.has("topicUuid") || Data.str(p, "topicUuid").equals(c.str("topicUuid")))
                        && (!c.has("customerUuid") || Data.str(p, "customerUuid").equals(c.str("customerUuid")))) {
                    source.add(p);
                }
            }
        }
        int from = 0;
        for (int i = 0; i < source.size(); i++) {
            if (Data.str(source.get(i), "uuid").equals(c.str("postUuid"))) {
                from = c.num("loadFirst") == 1 ? i : i + 1;
            }
        }
        if (c.num("loadFirst") == 1 && c.has("postUuid") && (source.isEmpty()
                || !Data.str(source.get(Math.min(from, source.size() - 1)), "uuid").equals(c.str("postUuid")))) {
            source.add(0, post(c.str("postUuid")));
            from = 0;
        }
        JsonArray out = new JsonArray();
        long fetch = c.num("fetch") > 0 ? c.num("fetch") : 10;
        for (int i = from; i < source.size() && i < from + fetch; i++) {
            JsonObject p = source.get(i);
            p.addProperty("openTimes", Data.num(p, "openTimes") + 1);
            out.add(detail(p, me));
        }
        return out;
    }

    Object imageUpload(Call c) {
        c.user();
        return urls(Accounts.storeUpload(c, data));
    }

    /** /communityPost/addPost: a new post waits for review (status 0); with uuid, edits one's own. */
    Object addPost(Call c) {
        JsonObject user = c.user();
        String me = Data.str(user, "customerUuid");
        JsonObject p;
        if (c.has("uuid")) {
            p = post(c.str("uuid"));
            if (!Data.str(p, "customerUuid").equals(me)) {
                throw new Refusal("201", "只能编辑自己的帖子");
            }
        } else {
            p = new JsonObject();
            p.addProperty("id", data.nextId());
            p.addProperty("uuid", Data.uuid());
            p.addProperty("customerUuid", me);
            p.addProperty("createTime", System.currentTimeMillis());
            p.addProperty("grate", 0);
            p.addProperty("ifTop", 0);
            p.addProperty("picWidth", 750);
            p.addProperty("picHeight", 1000);
            data.list("posts").add(p);
        }
        p.addProperty("status", 0);
        p.addProperty("title", c.need("title", "请输入标题"));
        p.addProperty("content", c.str("content"));
        p.addProperty("picList", c.need("picList", "请至少上传一张图片"));
        p.addProperty("type", c.num("type"));
        p.addProperty("address", c.str("address"));
        p.add("latitude", c.body.get("latitude"));
        p.add("longitude", c.body.get("longitude"));
        p.add("labelList", c.body.has("labelList") ? c.body.get("labelList") : new JsonArray());
        p.addProperty("topicUuid", c.str("topicUuid"));
        JsonObject topic = Data.find(data.list("topics"), "topicUuid", c.str("topicUuid"));
        p.addProperty("topicTitle", topic == null ? "" : Data.str(topic, "topicTitle"));
        if (c.body.has("callCustomerUuid") && c.body.get("callCustomerUuid").isJsonArray()) {
            for (JsonElement who : c.body.getAsJsonArray("callCustomerUuid")) {
                remind(who.getAsString(), user, "在帖子中@了你", p);
            }
        }
        return null;
    }

    /**
     * A community reminder (message type 1) for a registered user: a like, comment or @ opens the
     * post (businessDataType 2), a follow opens the follower's centre (3).
     */
    private void remind(String customerUuid, JsonObject from, String what, JsonObject post) {
        JsonObject user = data.userByUuid(customerUuid);
        if (user == null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", data.nextId());
        m.addProperty("_type", 1);
        m.addProperty("msgTitle", Data.str(from, "name") + " " + what);
        m.addProperty("msgContent", post == null ? "" : Data.str(post, "title"));
        m.addProperty("pushTime", System.currentTimeMillis());
        m.addProperty("businessDataType", post == null ? 3 : 2);
        m.addProperty("customerUuid", Data.str(from, "customerUuid"));
        m.addProperty("postUuid", post == null ? "" : Data.str(post, "uuid"));
        m.addProperty("pic", post == null ? Data.str(from, "pic") : Data.str(post, "picList").split(",")[0]);
        m.addProperty("ifRead", 0);
        Data.own(user, "_messages").add(m);
    }

    private JsonObject ownPost(Call c) {
        JsonObject p = post(c.str("postUuid"));
        if (!Data.str(p, "customerUuid").equals(Data.str(c.user(), "customerUuid"))) {
            throw new Refusal("201", "只能操作自己的帖子");
        }
        return p;
    }

    private JsonObject auditedPost(Call c) {
        if (Data.num(c.user(), "_auditor") != 1) {
            throw new Refusal("201", "没有审核权限");
        }
        return post(c.str("postUuid"));
    }

    Object deletePost(Call c) {
        data.list("posts").remove(ownPost(c));
        return null;
    }

    /** /communityCustomer/updateStatus {status 1 approve, 2 reject, info reason}: auditors only. */
    Object auditPost(Call c) {
        JsonObject p = auditedPost(c);
        p.addProperty("status", c.num("status"));
        p.addProperty("info", c.str("info"));
        return null;
    }

    Object gradePost(Call c) {
        auditedPost(c).addProperty("grate", c.num("grate"));
        return null;
    }

    Object topPost(Call c) {
        auditedPost(c).addProperty("ifTop", c.num("topDay") > 0 ? 1 : 0);
        return null;
    }

    /** /communityPost/sharePost: counts the share and answers the share page's path. */
    Object sharePost(Call c) {
        JsonObject p = post(c.str("postUuid"));
        p.addProperty("_shares", Data.num(p, "_shares") + 1);
        return "/H5/share/post.html?uuid=" + Data.str(p, "uuid") + "&shareUserUuid=" + me(c);
    }

    /** Likes and unlikes; data is the new state (1 liked). */
    Object praisePost(Call c) {
        JsonObject user = c.user();
        JsonObject p = post(c.str("postUuid"));
        boolean on = Data.toggle(p, "_praisedBy", Data.str(user, "customerUuid"));
        if (on) {
            if (!p.has("_praisedAt")) {
                p.add("_praisedAt", new JsonObject());
            }
            p.getAsJsonObject("_praisedAt").addProperty(Data.str(user, "customerUuid"), System.currentTimeMillis());
            remind(Data.str(p, "customerUuid"), user, "赞了你的帖子", p);
        }
        return on ? 1 : 0;
    }

    Object collectPost(Call c) {
        return Data.toggle(post(c.str("postUuid")), "_collectedBy", Data.str(c.user(), "customerUuid")) ? 1 : 0;
    }

    Object followAuthor(Call c) {
        return follow(c, Data.str(post(c.str("postUuid")), "customerUuid"));
    }

    Object followUser(Call c) {
        return follow(c, c.need("customerUuid", "用户不存在"));
    }

    /** Follows or unfollows; data is the new state (1 following). */
    private Object follow(Call c, String whom) {
        JsonObject user = c.user();
        String me = Data.str(user, "customerUuid");
        person(whom);
        if (whom.equals(me)) {
            throw new Refusal("201", "不能关注自己");
        }
        com.google.gson.JsonPrimitive pair = new com.google.gson.JsonPrimitive(me + ">" + whom);
        if (data.list("follows").remove(pair)) {
            return 0;
        }
        data.list("follows").add(pair);
        data.seed.getAsJsonObject("followTimes").addProperty(pair.getAsString(), System.currentTimeMillis());
        remind(whom, user, "关注了你", null);
        return 1;
    }

    Object praiseList(Call c) {
        JsonObject p = post(c.str("postUuid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement who : Data.own(p, "_praisedBy")) {
            out.add(praise(p, who.getAsString()));
        }
        return c.page(out);
    }

    Object discussList(Call c) {
        String me = me(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Data.own(post(c.str("postUuid")), "_discuss")) {
            out.add(discussView(e.getAsJsonObject(), me));
        }
        return c.page(out);
    }

    Object addDiscuss(Call c) {
        JsonObject user = c.user();
        JsonObject p = post(c.str("postUuid"));
        JsonObject d = new JsonObject();
        d.addProperty("discussUuid", Data.uuid());
        d.addProperty("customerUuid", Data.str(user, "customerUuid"));
        d.addProperty("nickName", Data.str(user, "name"));
        d.addProperty("picture", Data.str(user, "pic"));
        d.addProperty("discussContent", c.need("discussContent", "请输入评论内容"));
        d.addProperty("discussTime", System.currentTimeMillis());
        d.add("replayList", new JsonArray());
        Data.own(p, "_discuss").add(d);
        remind(Data.str(p, "customerUuid"), user, "评论了你的帖子", p);
        return null;
    }

    private JsonObject discuss(String discussUuid) {
        for (JsonElement p : data.list("posts")) {
            JsonObject d = Data.find(Data.own(p.getAsJsonObject(), "_discuss"), "discussUuid", discussUuid);
            if (d != null) {
                return d;
            }
        }
        throw new Refusal("201", "评论已删除");
    }

    Object addReply(Call c) {
        JsonObject user = c.user();
        JsonObject r = new JsonObject();
        r.addProperty("nickName", Data.str(user, "name"));
        r.addProperty("picture", Data.str(user, "pic"));
        r.addProperty("replayContent", c.need("replayContent", "请输入回复内容"));
        r.addProperty("replayDate", System.currentTimeMillis());
        Data.own(discuss(c.str("discussUuid")), "replayList").add(r);
        return null;
    }

    Object praiseDiscuss(Call c) {
        return Data.toggle(discuss(c.str("discussUuid")), "_praisedBy", Data.str(c.user(), "customerUuid")) ? 1 : 0;
    }

    private JsonObject centre(String uuid, String me) {
        JsonObject d = person(uuid);
        d.addProperty("followNum", countFollows(uuid, false));
        d.addProperty("fansNum", countFollows(uuid, true));
        int got = 0;
        for (JsonElement e : data.list("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (Data.str(p, "customerUuid").equals(uuid)) {
                got += Data.own(p, "_praisedBy").size() + Data.own(p, "_collectedBy").size();
            }
        }
        d.addProperty("collectAndPraiseNum", got);
        d.addProperty("ifFollow", follows(me, uuid) ? 1 : 0);
        d.addProperty("ifMySelf", uuid.equals(me) ? 1 : 0);
        return d;
    }

    Object myCommunityDetail(Call c) {
        String me = Data.str(c.user(), "customerUuid");
        return centre(me, me);
    }

    Object otherCommunityDetail(Call c) {
        return centre(c.need("customerUuid", "用户不存在"), me(c));
    }

    /** /communityCustomer/getFollowList {type 1 following, 2 fans, customerUuid}, with when each follow began. */
    Object followList(Call c) {
        String me = me(c);
        String whose = c.has("customerUuid") ? c.str("customerUuid") : Data.str(c.user(), "customerUuid");
        boolean fans = c.num("type") == 2;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.list("follows")) {
            String[] pair = e.getAsString().split(">");
            if ((fans ? pair[1] : pair[0]).equals(whose)) {
                JsonObject f = followItem(fans ? pair[0] : pair[1], me);
                f.add("followTime", data.seed.getAsJsonObject("followTimes").get(e.getAsString()));
                out.add(f);
            }
        }
        return c.page(out);
    }

    private JsonObject followItem(String uuid, String me) {
        JsonObject p = person(uuid);
        JsonObject f = new JsonObject();
        f.addProperty("customerUuid", uuid);
        f.add("nickName", p.get("nickName"));
        f.add("pic", p.get("pic"));
        f.addProperty("fansNum", countFollows(uuid, true));
        f.addProperty("ifFollow", follows(me, uuid) ? 1 : 0);
        return f;
    }

    /** Members to follow, searchable by nickname; the caller is left out. */
    Object recommendFollows(Call c) {
        String me = me(c);
        List<String> uuids = new ArrayList<>();
        for (JsonElement e : data.list("people")) {
            uuids.add(Data.str(e.getAsJsonObject(), "customerUuid"));
        }
        for (JsonObject u : data.users.values()) {
            uuids.add(Data.str(u, "customerUuid"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (String uuid : uuids) {
            JsonObject f = followItem(uuid, me);
            if (!uuid.equals(me) && Data.str(f, "nickName").contains(c.str("keyWord"))) {
                out.add(f);
            }
        }
        return c.page(out);
    }

    Object updateRegion(Call c) {
        JsonObject user = c.user();
        user.addProperty("_communityProvince", c.str("communityProvince"));
        user.addProperty("_communityCity", c.str("communityCity"));
        return null;
    }

    Object topicTypes(Call c) {
        return data.list("topicTypes");
    }

    Object topics(Call c) {
        return Data.filter(data.list("topics"), "typeUuid", c.str("typeUuid"));
    }

    // ---- image labels ----

    Object myLabels(Call c) {
        return Data.own(c.user(), "_labels");
    }

    /** Recommended labels of a type (1: all types), optionally those whose name holds the key word. */
    Object recommendLabels(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject l : Data.filter(data.list("labels"), "labelType", c.num("labelType") == 1 ? null : c.str("labelType"))) {
            if (Data.str(l, "labelName").contains(c.str("keyWord"))) {
                out.add(l);
            }
        }
        return out;
    }

    /** Keeps a label in the user's recent labels; data is its id. */
    Object addLabel(Call c) {
        JsonObject l = new JsonObject();
        long id = data.nextId();
        l.addProperty("id", id);
        l.addProperty("labelName", c.need("labelName", "请输入标签"));
        l.addProperty("labelType", c.num("labelType"));
        l.addProperty("typeInfo", c.str("typeInfo"));
        Data.own(c.user(), "_labels").add(l);
        return id;
    }

    Object deleteLabels(Call c) {
        c.user().add("_labels", new JsonArray());
        return null;
    }

    // ---- reminder messages ----

    private List<JsonObject> messagesOf(Call c) {
        List<JsonObject> list = Data.filter(Data.own(c.user(), "_messages"), "_type", c.has("type") ? c.str("type") : null);
        Collections.reverse(list);
        return list;
    }

    Object nearMessage(Call c) {
        List<JsonObject> list = messagesOf(c);
        return list.isEmpty() ? null : list.get(0);
    }

    Object messages(Call c) {
        return c.page(messagesOf(c));
    }

    Object readMessage(Call c) {
        JsonObject m = Data.find(Data.own(c.user(), "_messages"), "id", c.str("id"));
        if (m == null) {
            throw new Refusal("201", "消息不存在");
        }
        m.addProperty("ifRead", 1);
        return null;
    }

    // ---- AI skin test ----

    /** 200 when the user has a test left; else 201 with the reason and no report, and no test starts. */
    Object checkSkinTest(Call c) {
        if (Data.num(c.user(), "skinNumber") <= 0) {
            throw new Refusal("201", "您的测肤次数已用完，请购买后再测", "");
        }
        return null;
    }

    /**
     * /skin/addSkinAnalysis (multipart: phone, action, mode, fileIcon): uses one test of the
     * quota and keeps a new report computed from the photo; data is its uuid. New reports are
     * locked until an unlock order is paid.
     */
    Object addAnalysis(Call c) {
        JsonObject user = c.user();
        if (Data.num(user, "skinNumber") <= 0) {
            throw new Refusal("201", "您的测肤次数已用完，请购买后再测");
        }
        byte[] photo = c.files.isEmpty() ? null : c.files.values().iterator().next();
        if (photo == null || photo.length == 0) {
            throw new Refusal("201", "请上传照片");
        }
        user.addProperty("skinNumber", Data.num(user, "skinNumber") - 1);
        Data.skinRecord(user, "智能测肤", -1);
        // the scores come from the photo's bytes: the same photo always gives the same report
        int h = java.util.Arrays.hashCode(photo) & 0x7fffffff;
        JsonObject a = new JsonObject();
        String uuid = Data.uuid();
        long id = data.nextId();
        a.addProperty("id", id);
        a.addProperty("tanalysisUuid", uuid);
        a.addProperty("analysisUuid", uuid);
        a.addProperty("action", c.num("action"));
        a.addProperty("isLocked", "1");
        a.addProperty("tanalysisDate", System.currentTimeMillis());
        a.addProperty("createTime", Data.now());
        a.addProperty("customerName", Data.str(user, "name"));
        a.addProperty("filename", data.art("/upload/" + uuid + ".png"));
        a.addProperty("analysisFileName", data.base + "/upload/" + uuid + ".png");
        a.addProperty("totalScore", 60 + h % 40);
        a.addProperty("exceed", (h % 40) * 100 / 40 + "%");
        a.addProperty("appearanceScore", 55 + (h >> 3) % 45);
        a.addProperty("ageResult", 18 + (h >> 6) % 30);
        a.addProperty("skinAge", String.valueOf(18 + (h >> 6) % 30));
        // the shares of oily, dry and mixed skin; the largest names the skin type
        int oily = (h >> 9) % 100, dry = (h >> 12) % 100, mixed = (h >> 15) % 100;
        a.addProperty("skinTypeOily", String.valueOf(oily));
        a.addProperty("skinTypeDry", String.valueOf(dry));
        a.addProperty("skinTypeMixed", String.valueOf(mixed));
        a.addProperty("skinTypeResult", oily > dry && oily > mixed ? "油性" : dry > oily && dry > mixed ? "干性" : "混合性");
        a.addProperty("diseaseResult", new String[]{"健康", "轻度", "中度", "重度"}[(h >> 18) % 4]);
        a.addProperty("darkCircleResult", new String[]{"无", "轻度", "中度", "重度"}[(h >> 20) % 4]);
        a.addProperty("colorResult", new String[]{"透白", "白皙", "自然", "小麦", "暗沉", "黝黑"}[(h >> 22) % 6]);
        String[] parts = {"blackhead", "roughness", "moisture", "texture", "pore", "spot", "wrinkle", "acne", "pockmark"};
        for (int i = 0; i < parts.length; i++) {
            a.addProperty(parts[i] + "Score", 50 + (h >> i) % 50);
            a.addProperty(parts[i] + "Count", (h >> (i + 2)) % 20);
            a.addProperty(parts[i] + "FileName", data.base + data.art("/upload/" + uuid + "-" + parts[i] + ".png"));
        }
        a.add("recommendList", data.list("recommends"));
        a.add("csGoodsFreeList", data.seed.get("freeGoods"));
        Data.own(user, "_analyses").add(a);
        return uuid;
    }

    /** The skin-test items by their bit in action, as the skin-test screen names them. */
    private static final String[] SKIN_ITEMS = {"肌肤年龄", "斑点", "", "肤质", "粉刺", "", "棕色斑", "粗糙度", "", "肌肤问题",
            "", "紫外斑", "", "皱纹", "", "黑头", "痘印", "黑眼圈", "颜值"};

    /** /skin/getSkinAnalysisList: the user's reports, newest first (AIFaceItem). */
    Object analyses(Call c) {
        List<JsonObject> list = Data.filter(Data.own(c.user(), "_analyses"), "id", null);
        Collections.reverse(list);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "tanalysisUuid", "isLocked", "customerName", "tanalysisDate", "filename", "skinAge"}) {
                row.add(k, a.get(k));
            }
            row.addProperty("action", Data.str(a, "action"));
            // the names of the items the test asked for (bits of action), as the row's title
            StringBuilder projects = new StringBuilder();
            for (int bit = 0; bit < SKIN_ITEMS.length; bit++) {
                if ((Data.num(a, "action") >> bit & 1) == 1 && !SKIN_ITEMS[bit].isEmpty()) {
                    projects.append(SKIN_ITEMS[bit]).append(',');
                }
            }
            row.addProperty("projects", projects.toString());
            row.addProperty("totalScore", Data.str(a, "totalScore"));
            row.addProperty("appearanceScore", Data.str(a, "appearanceScore"));
            out.add(row);
        }
        return c.page(out);
    }

    private JsonObject analysisOf(Call c, String uuid) {
        JsonObject a = Data.find(Data.own(c.user(), "_analyses"), "tanalysisUuid", uuid);
        if (a == null) {
            throw new Refusal("201", "报告不存在");
        }
        return a;
    }

    /**
     * /skin/getSkinAnalysis {tanalysisUuid}: the report (AIFaceInfo), with diagramlList: for each
     * item, its results in the user's reports up to this one, oldest first (the report's charts),
     * and ifJoinFree once the user has had a free item.
     */
    Object analysis(Call c) {
        JsonObject a = analysisOf(c, c.has("tanalysisUuid") ? c.str("tanalysisUuid") : c.str("analysisUuid")).deepCopy();
        JsonObject diagrams = new JsonObject();
        String[][] items = {{"age", "ageResult"}, {"appearance", "appearanceScore"}, {"spot", "spotScore"},
                {"pore", "poreScore"}, {"wrinkle", "wrinkleScore"}, {"acne", "acneScore"}, {"moisture", "moistureScore"},
                {"roughness", "roughnessScore"}, {"texture", "textureScore"}, {"pockmark", "pockmarkScore"}, {"blackhead", "blackheadScore"}};
        for (String[] item : items) {
            JsonArray results = new JsonArray();
            for (JsonElement e : Data.own(c.user(), "_analyses")) {
                JsonObject r = new JsonObject();
                r.addProperty("time", Data.str(e.getAsJsonObject(), "createTime").substring(5, 10));
                r.addProperty("result", Data.str(e.getAsJsonObject(), item[1]));
                results.add(r);
                if (Data.str(e.getAsJsonObject(), "tanalysisUuid").equals(Data.str(a, "tanalysisUuid"))) {
                    break;
                }
            }
            diagrams.add(item[0] + "DiagramList", results);
        }
        a.add("diagramlList", diagrams);
        a.addProperty("ifJoinFree", data.joinedFree(c.phone()));
        return a;
    }

    Object lastResult(Call c) {
        JsonArray all = Data.own(c.user(), "_analyses");
        if (all.size() == 0) {
            return null;
        }
        JsonObject a = all.get(all.size() - 1).getAsJsonObject();
        JsonObject r = new JsonObject();
        r.addProperty("age", Data.str(a, "ageResult"));
        r.addProperty("skinType", Data.str(a, "skinTypeResult"));
        r.addProperty("disease", Data.str(a, "diseaseResult"));
        r.addProperty("darkCircle", Data.str(a, "darkCircleResult"));
        for (String k : new String[]{"roughness", "texture", "moisture", "wrinkle", "spot", "acne", "blackhead", "pockmark", "pore"}) {
            r.addProperty(k, Data.str(a, k + "Score"));
        }
        return r;
    }

    Object deleteAnalysis(Call c) {
        if (!Data.remove(Data.own(c.user(), "_analyses"), "tanalysisUuid", c.str("tanalysisUuid"))) {
            throw new Refusal("201", "报告不存在");
        }
        throw new Refusal("200", "删除成功");
    }

    /** 200 when the report is open (its unlock order was paid); 201 leads the app to buy it. */
    Object unlockAnalysis(Call c) {
        JsonObject a = analysisOf(c, c.str("analysisUuid"));
        if ("1".equals(Data.str(a, "isLocked"))) {
            throw new Refusal("201", "该报告尚未解锁，请先支付");
        }
        return null;
    }

    Object skinCount(Call c) {
        JsonObject out = new JsonObject();
        out.addProperty("skinNumber", Data.num(c.user(), "skinNumber"));
        return out;
    }

    /** /skin/getSkinTimesRecord: the tests left and how the count changed, newest first. */
    Object skinTimes(Call c) {
        JsonObject user = c.user();
        List<JsonObject> history = Data.filter(Data.own(user, "_skinTimes"), "operationTimes", null);
        Collections.reverse(history);
        JsonObject out = new JsonObject();
        out.addProperty("total", Data.num(user, "skinNumber"));
        out.add("history", c.page(history));
        return out;
    }
}
