// Stand-in for the app's company server: accounts (SMS codes, register, login, WeChat binding,
// profile changes, uploads), addresses, invites, partner income and supplier applications.
package com.selnelor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler reads and changes the JSON records kept in Data: users keyed by phone, pending SMS
 * codes keyed by phone, device uuids mapped to phones, and uploaded files keyed by path. A handler
 * turns down a request by throwing a Refusal with a code and message. It answers either with a
 * value or with a Bare reply that is sent as built. A code from makePin has to be stored before
 * register, resetPassword or a phone change can check it, and each of these removes the code once
 * it succeeds. sendPinInBody returns its code through a Refusal with code 200.
 */
class Accounts {

    private final Data data;

    Accounts(Data data) {
        this.data = data;
    }

    // ---- SMS codes, register, login ----

    /** /bind/sendverificationcode?phone=..[&type=reset]: makes a code and writes it to the log. */
    Object sendPin(Call c) {
        String phone = c.need("phone", "请输入手机号");
        boolean reset = "reset".equals(c.str("type"));
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("201", "手机号格式不正确");
        }
        if (reset && !data.users.containsKey(phone)) {
            throw new Refusal("201", "该手机号未注册");
        }
        if (!reset && data.users.containsKey(phone)) {
            throw new Refusal("201", "该手机号已注册，请直接登录");
        }
        makePin(phone);
        return null;
    }

    /**
     * /explain/sendverificationcode: the code for the phone in the body. Its forms check the code
     * on the phone, so it is returned in msg.
     */
    Object sendPinInBody(Call c) {
        String phone = c.need("phone", "请输入手机号");
        throw new Refusal("200", makePin(phone));
    }

    /** /settingControl/sendverificationcode: the code for the new phone, which replaceInfo checks. */
    Object sendPinForChange(Call c) {
        makePin(c.need("phone", "请输入手机号"));
        return null;
    }

    private String makePin(String phone) {
        String pin = data.code(4);
        data.pins.put(phone, pin);
        Data.log("SMS code for " + phone + ": " + pin);
        return pin;
    }

    private void checkPin(String phone, String pin) {
        if (pin.isEmpty() || !pin.equals(data.pins.get(phone))) {
            throw new Refusal("201", "验证码错误");
        }
    }

    Object checkCode(Call c) {
        checkPin(c.str("phone"), c.str("pin"));
        return null;
    }

    Object register(Call c) {
        String phone = c.need("phone", "请输入手机号");
        checkPin(phone, c.str("pin"));
        if (data.users.containsKey(phone)) {
            throw new Refusal("201", "该手机号已注册，请直接登录");
        }
        String password = c.need("password", "请输入密码");
        JsonObject user = data.newUser(phone, password);
        bindReferrer(user, c.str("inviteCode"));
        data.users.put(phone, user);
        data.pins.remove(phone);
        remember(c, phone);
        return null;
    }

    Object login(Call c) {
        JsonObject user = data.users.get(c.str("phone"));
        if (user == null) {
            throw new Refusal("201", "该手机号未注册");
        }
        if (!Data.str(user, "_password").equals(c.str("password"))) {
            throw new Refusal("201", "密码错误");
        }
        remember(c, c.str("phone"));
        return loginBean(user);
    }

    Object resetPassword(Call c) {
        String phone = c.str("phone");
        checkPin(phone, c.str("pin"));
        JsonObject user = data.users.get(phone);
        if (user == null) {
            throw new Refusal("201", "该手机号未注册");
        }
        user.addProperty("_password", c.need("password", "请输入密码"));
        data.pins.remove(phone);
        return null;
    }

    /** 200 with the phone when the WeChat openid is bound; 803 sends the app to bind a phone. */
    Object wxLogin(Call c) {
        String openid = c.need("openid", "微信授权失败");
        for (JsonObject user : data.users.values()) {
            if (openid.equals(Data.str(user, "_openid"))) {
                remember(c, Data.str(user, "mobile"));
                return loginBean(user);
            }
        }
        throw new Refusal("803", "请绑定手机号");
    }

    /** Binds the WeChat openid to a phone (the app has checked the code); makes the account if new. */
    Object wxBindPhone(Call c) {
        String phone = c.need("phone", "请输入手机号");
        String password = c.has("passWord") ? c.str("passWord") : c.str("password");
        JsonObject user = data.users.get(phone);
        if (user == null) {
            user = data.newUser(phone, password);
            if (c.has("nickName")) {
                user.addProperty("name", c.str("nickName"));
            }
            data.users.put(phone, user);
        } else if (!Data.str(user, "_password").equals(password)) {
            throw new Refusal("201", "密码错误");
        }
        user.addProperty("_openid", c.need("openid", "微信授权失败"));
        remember(c, phone);
        return myStores(user);
    }

    private void remember(Call c, String phone) {
        String uuid = c.has("uuid") ? c.str("uuid") : c.str("uuId");
        if (!uuid.isEmpty()) {
            data.uuidPhones.put(uuid, phone);
        }
    }

    private static JsonObject loginBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("mobile", Data.str(user, "mobile"));
        return bean;
    }

    Object bindClientId(Call c) {
        JsonObject user = c.optUser();
        if (user != null) {
            user.addProperty("_clientId", c.str("clientId"));
        }
        return null;
    }

    Object bindDeviceToken(Call c) {
        JsonObject user = c.optUser();
        if (user != null) {
            user.addProperty("_deviceToken", c.str("deviceToken"));
        }
        return null;
    }

    /** The app's start report: when and where the user last started the app. */
    Object updateLoginTime(Call c) {
        JsonObject user = c.optUser();
        if (user != null) {
            user.addProperty("_lastStart", Data.now());
            user.addProperty("_location", c.str("latitude") + "," + c.str("longitude"));
        }
        return null;
    }

    /** The stores the user is a member of, each with its own activation state. */
    JsonArray myStores(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (Data.contains(store, "_members", Data.str(user, "mobile"))) {
                JsonObject s = store.deepCopy();
                s.addProperty("actived", Data.contains(user, "_activeStores", Data.str(store, "storeId")) ? "1" : "0");
                out.add(s);
            }
        }
        return out;
    }

    /** /store/storelist: the caller's member stores, paged. */
    Object myStoreList(Call c) {
        return c.page(myStores(c.user()));
    }

    /** /bind/active {data:[storeId]}: activates the user's membership of those stores. */
    Object activeStores(Call c) {
        JsonObject user = c.user();
        if (c.body.has("data") && c.body.get("data").isJsonArray()) {
            for (JsonElement id : c.body.getAsJsonArray("data")) {
                if (!Data.contains(user, "_activeStores", id.getAsString())) {
                    Data.own(user, "_activeStores").add(id.getAsString());
                }
            }
        }
        return null;
    }

    // ---- profile ----

    Object userInfo(Call c) {
        JsonObject user = c.user();
        JsonObject info = new JsonObject();
        for (String key : new String[]{"mobile", "name", "pic", "sex", "birthDay", "inviteCode", "horoscope", "email",
                "nativePlace", "detailAddress", "telNumber", "wechat", "qq"}) {
            info.addProperty(key, Data.str(user, key));
        }
        info.addProperty("storeMember", myStores(user).size() > 0);
        // the invite QR code encodes the user's invite link
        String qr = "/img/qrcode-" + Data.str(user, "inviteCode") + ".png";
        data.files.computeIfAbsent(qr, k -> StandInServer.qrPng(data.base + "/H5/register.html?inviteCode=" + Data.str(user, "inviteCode")));
        info.addProperty("shareQrcode", qr);
        JsonArray pics = new JsonArray();
        pics.add(data.base + data.art("/img/share-poster.png"));
        info.add("sharePicList", pics);
        JsonObject ref = data.users.get(Data.str(user, "_referrer"));
        if (ref != null) {
            info.addProperty("recUuid", Data.str(ref, "customerUuid"));
            info.addProperty("recName", Data.str(ref, "name"));
            info.addProperty("recPic", Data.str(ref, "pic"));
        }
        return info;
    }

    /** /settingControl/replaceInfo: state 1 phone, 2 nickname, 3 password, 4 birthday, 5 sex. */
    Object replaceInfo(Call c) {
        JsonObject user = c.user();
        switch ((int) c.num("state")) {
            case 1: {
                String newPhone = c.need("newPhone", "请输入新手机号");
                checkPin(newPhone, c.str("code"));
                if (data.users.containsKey(newPhone)) {
                    throw new Refusal("201", "该手机号已注册");
                }
                data.users.remove(c.phone());
                user.addProperty("mobile", newPhone);
                data.users.put(newPhone, user);
                data.pins.remove(newPhone);
                return null;
            }
            case 2:
                user.addProperty("name", c.need("newNickName", "请输入昵称"));
                return null;
            case 3:
                if (!Data.str(user, "_password").equals(c.str("oldPassWord"))) {
                    throw new Refusal("201", "原密码错误");
                }
                user.addProperty("_password", c.need("newPassWord", "请输入新密码"));
                return null;
            case 4:
                user.addProperty("birthDay", c.need("birthDate", "请选择生日"));
                return null;
            case 5:
                user.addProperty("sex", String.valueOf(c.num("sex")));
                return null;
            default:
                throw new Refusal("201", "不支持的修改");
        }
    }

    /** The avatar upload: read for a top-level "url", so the reply is bare. */
    Object avatarUpload(Call c) {
        JsonObject user = c.user();
        String url = storeUpload(c, data);
        user.addProperty("pic", url);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", "");
        reply.addProperty("url", url);
        reply.addProperty("data", url);
        return new StandInServer.Bare(reply);
    }

    /** The ID and licence photos' upload: the app loads the answer as it is, so a full address. */
    Object imageUpload(Call c) {
        c.user();
        return data.base + storeUpload(c, data);
    }

    /** Keeps the uploaded file part; its path then answers with its bytes. */
    static String storeUpload(Call c, Data data) {
        if (c.files.isEmpty()) {
            throw new Refusal("201", "请选择图片");
        }
        String path = "/upload/" + Data.uuid() + ".png";
        data.files.put(path, c.files.values().iterator().next());
        return path;
    }

    // ---- invites and skin-test counts ----

    private void bindReferrer(JsonObject user, String inviteCode) {
        if (inviteCode.isEmpty()) {
            return;
        }
        for (JsonObject other : data.users.values()) {
            if (inviteCode.equals(Data.str(other, "inviteCode")) && other != user) {
                user.addProperty("_referrer", Data.str(other, "mobile"));
                return;
            }
        }
        throw new Refusal("201", "邀请码不存在");
    }

    Object bindInviteCode(Call c) {
        JsonObject user = c.user();
        if (user.has("_referrer")) {
            throw new Refusal("201", "已绑定推荐人");
        }
        bindReferrer(user, c.need("inviteCode", "请输入邀请码"));
        return null;
    }

    /**
     * /customer/getRecommendList: the users this user invited (deviceType 1, 钢丝) or those whom
     * they invited (2, 粉丝), searchable by nickname or phone, sorted by name (sort 1) or bind
     * time; "num" beside "data" is how many match.
     */
    Object invitedUsers(Call c) {
        List<JsonObject> all = invited(c.user(), c.str("nickName"));
        if ("2".equals(c.str("deviceType"))) {
            all.clear();
            for (JsonObject wire : invited(c.user(), "")) {
                all.addAll(invited(data.users.get(Data.str(wire, "mobile")), c.str("nickName")));
            }
        }
        if (c.num("sort") == 1) {
            all.sort((a, b) -> Data.str(a, "nickName").compareTo(Data.str(b, "nickName")));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("msg", "");
        reply.add("data", c.page(all));
        reply.addProperty("num", all.size());
        return new StandInServer.Bare(reply);
    }

    private List<JsonObject> invited(JsonObject user, String nickName) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : data.users.values()) {
            if (Data.str(u, "_referrer").equals(Data.str(user, "mobile"))
                    && (Data.str(u, "name").contains(nickName) || Data.str(u, "mobile").contains(nickName))) {
                JsonObject r = new JsonObject();
                r.addProperty("num", invited(u, "").size());
                r.addProperty("nickName", Data.str(u, "name"));
                r.addProperty("pic", Data.str(u, "pic"));
                r.addProperty("mobile", Data.str(u, "mobile"));
                r.addProperty("createTime", Data.str(u, "_createTime"));
                r.addProperty("channelCode", Data.str(u, "_channelCode"));
                out.add(r);
            }
        }
        return out;
    }

    /** Gives count tests to each phone in mobileList ("a,b"), taken from the caller's quota. */
    Object giveSkinCounts(Call c) {
        JsonObject user = c.user();
        long count = c.num("count");
        String[] phones = c.need("mobileList", "请输入手机号").split(",");
        if (count <= 0 || count * phones.length > Data.num(user, "skinNumber")) {
            throw new Refusal("201", "剩余测肤次数不足");
        }
        for (String p : phones) {
            if (!data.users.containsKey(p.trim())) {
                throw new Refusal("201", p.trim() + " 尚未注册");
            }
        }
        for (String p : phones) {
            JsonObject target = data.users.get(p.trim());
            target.addProperty("skinNumber", Data.num(target, "skinNumber") + count);
            Data.skinRecord(target, "获赠测肤次数", count);
        }
        user.addProperty("skinNumber", Data.num(user, "skinNumber") - count * phones.length);
        Data.skinRecord(user, "转赠测肤次数", -count * phones.length);
        return null;
    }

    /** Sets count tests aside for a poster that others scan; answers the poster's path. */
    Object giveSkinPoster(Call c) {
        JsonObject user = c.user();
        long count = c.num("count");
        if (count <= 0 || count > Data.num(user, "skinNumber")) {
            throw new Refusal("201", "剩余测肤次数不足");
        }
        user.addProperty("skinNumber", Data.num(user, "skinNumber") - count);
        Data.skinRecord(user, "转赠海报", -count);
        return data.base + data.art("/img/give-poster-" + Data.str(user, "inviteCode") + "-" + count + ".png");
    }

    // ---- addresses ----

    Object areas(Call c) {
        return data.list("areas");
    }

    Object addresses(Call c) {
        return Data.own(c.user(), "_addresses");
    }

    Object defaultAddress(Call c) {
        JsonArray list = Data.own(c.user(), "_addresses");
        JsonObject def = Data.find(list, "isDefault", "1");
        return def != null ? def : list.size() > 0 ? list.get(0) : null;
    }

    /** Creates (no addressUuid) or updates an address; adCode names the area in the area tree. */
    Object editAddress(Call c) {
        JsonArray list = Data.own(c.user(), "_addresses");
        JsonObject a = c.has("addressUuid") ? Data.find(list, "addressUuid", c.str("addressUuid")) : null;
        if (a == null) {
            a = new JsonObject();
            a.addProperty("addressUuid", Data.uuid());
            list.add(a);
        }
        a.addProperty("contanct", c.need("contanct", "请输入联系人"));
        a.addProperty("mobile", c.need("mobile", "请输入手机号"));
        a.addProperty("address", c.need("address", "请输入详细地址"));
        if (c.has("adCode")) {
            placeArea(a, c.str("adCode"));
        }
        boolean makeDefault = c.num("isDefault") == 1 || list.size() == 1;
        if (makeDefault) {
            for (JsonElement e : list) {
                e.getAsJsonObject().addProperty("isDefault", 0);
            }
        }
        a.addProperty("isDefault", makeDefault ? 1 : (int) Data.num(a, "isDefault"));
        return null;
    }

    private void placeArea(JsonObject a, String areaCode) {
        for (JsonElement p : data.list("areas")) {
            for (JsonElement ci : p.getAsJsonObject().getAsJsonArray("cityList")) {
                for (JsonElement ar : ci.getAsJsonObject().getAsJsonArray("areaList")) {
                    if (Data.str(ar.getAsJsonObject(), "areaCode").equals(areaCode)) {
                        for (String k : new String[]{"provinceCode", "provinceName"}) {
                            a.addProperty(k, Data.str(p.getAsJsonObject(), k));
                        }
                        for (String k : new String[]{"cityCode", "cityName"}) {
                            a.addProperty(k, Data.str(ci.getAsJsonObject(), k));
                        }
                        a.addProperty("areaCode", areaCode);
                        a.addProperty("areaName", Data.str(ar.getAsJsonObject(), "areaName"));
                        return;
                    }
                }
            }
        }
        throw new Refusal("201", "请选择所在地区");
    }

    Object deleteAddress(Call c) {
        if (!Data.remove(Data.own(c.user(), "_addresses"), "addressUuid", c.str("addressUuid"))) {
            throw new Refusal("201", "地址不存在");
        }
        return null;
    }

    /** /free/getFreight: the address with the freight to its province. */
    Object freight(Call c) {
        JsonObject a = Data.find(Data.own(c.user(), "_addresses"), "addressUuid", c.str("addressUuid"));
        if (a == null) {
            throw new Refusal("201", "请选择收货地址");
        }
        JsonObject out = a.deepCopy();
        out.addProperty("freight", data.freight(a));
        return out;
    }

    // ---- partner income ----

    private static long sum(JsonArray records, String key, String since) {
        long total = 0;
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            if (since == null || Data.str(r, "incomeDate").compareTo(since) >= 0) {
                total += Data.num(r, key);
            }
        }
        return total;
    }

    private static long balance(JsonObject user) {
        JsonArray all = Data.own(user, "_incomes");
        return all.size() == 0 ? 0 : Data.num(all.get(all.size() - 1).getAsJsonObject(), "afterAmount");
    }

    Object incomeCentre(Call c) {
        JsonObject user = c.user();
        JsonObject info = new JsonObject();
        info.addProperty("ifChannel", Data.num(user, "_ifChannel"));
        info.addProperty("channelCode", Data.str(user, "_channelCode"));
        info.addProperty("afterAmount", balance(user));
        info.addProperty("cashAmount", -sum(Data.filterArray(Data.own(user, "_incomes"), "incomeType", "2"), "incomeAmount", null));
        info.addProperty("totalIncome", sum(Data.filterArray(Data.own(user, "_incomes"), "incomeType", "1"), "incomeAmount", null));
        info.addProperty("teamNum", invited(user, "").size());
        // the 钢丝 (the users this user invited) and the 小主 (partners) among them
        long masters = 0;
        for (JsonObject wire : invited(user, "")) {
            masters += Data.str(wire, "channelCode").isEmpty() ? 0 : 1;
        }
        info.addProperty("steelWireNum", invited(user, "").size());
        info.addProperty("smallMasterNum", masters);
        info.addProperty("ifupgrade", Data.num(user, "_ifChannel") != 1 && !user.has("_channelApply") ? 1 : 0);
        return info;
    }

    /** The dates [from, to) of a period: 1 all, 2 today, 3 yesterday, 4 this month, 5 last month. */
    private static String[] period(int type) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Calendar cal = java.util.Calendar.getInstance();
        String today = f.format(cal.getTime());
        String month = today.substring(0, 8) + "01";
        cal.add(java.util.Calendar.DATE, 1);
        String tomorrow = f.format(cal.getTime());
        cal.add(java.util.Calendar.DATE, -2);
        String yesterday = f.format(cal.getTime());
        cal = java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.MONTH, -1);
        String lastMonth = f.format(cal.getTime()).substring(0, 8) + "01";
        switch (type) {
            case 2: return new String[]{today, tomorrow};
            case 3: return new String[]{yesterday, today};
            case 4: return new String[]{month, "9"};
            case 5: return new String[]{lastMonth, month};
            default: return new String[]{"", "9"};
        }
    }

    /** The records of a kind (stored 1 income, 2 withdrawal) within a period, newest first. */
    private static List<JsonObject> incomes(JsonObject user, String kind, int type) {
        String[] p = period(type);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Data.filter(Data.own(user, "_incomes"), "incomeType", kind)) {
            String d = Data.str(r, "incomeDate");
            if (d.compareTo(p[0]) >= 0 && d.compareTo(p[1]) < 0) {
                out.add(0, r);
            }
        }
        return out;
    }

    Object incomeTotals(Call c) {
        String[] keys = {"totalIncome", "todayIncome", "yesterdayIncome", "thisMonthIncome", "lastMonthIncome"};
        JsonObject out = new JsonObject();
        for (int type = 1; type <= keys.length; type++) {
            out.addProperty(keys[type - 1], sum(StandInServer.array(incomes(c.user(), "1", type)), "incomeAmount", null));
        }
        return out;
    }

    /** /income/getIncomeByQuery: incomeType as the app sends it, 0 income, 1 withdrawals; type the period. */
    Object incomeHistory(Call c) {
        return c.page(incomes(c.user(), c.num("incomeType") == 1 ? "2" : "1", (int) Math.max(1, c.num("type"))));
    }

    Object cashAccount(Call c) {
        JsonObject user = c.user();
        JsonObject out = new JsonObject();
        out.addProperty("afterAmount", balance(user));
        out.addProperty("account", Data.str(user, "_cashAccount"));
        out.addProperty("realName", Data.str(user, "_cashName"));
        return out;
    }

    /** A withdrawal to Alipay: at most the balance; it is recorded as a negative income. */
    Object cashApply(Call c) {
        JsonObject user = c.user();
        long amount = c.num("applyCashAmount");
        if (amount <= 0 || amount > balance(user)) {
            throw new Refusal("201", "可提现金额不足");
        }
        user.addProperty("_cashAccount", c.need("account", "请输入支付宝账号"));
        user.addProperty("_cashName", c.need("realName", "请输入真实姓名"));
        JsonObject r = new JsonObject();
        r.addProperty("incomeDate", Data.now());
        r.addProperty("info", "提现到支付宝 " + c.str("account"));
        r.addProperty("incomeAmount", -amount);
        r.addProperty("afterAmount", balance(user) - amount);
        r.addProperty("incomeType", 2);
        Data.own(user, "_incomes").add(r);
        return null;
    }

    /** The packages that grant the asked channel code. */
    Object partnerPackages(Call c) {
        return Data.filter(data.list("partnerPackages"), "code", c.has("channelCode") ? c.str("channelCode") : null);
    }

    /** The part-time cooperation: keeps the ID-card pictures for review. */
    Object upgradeChannel(Call c) {
        JsonObject user = c.user();
        JsonObject apply = new JsonObject();
        apply.addProperty("positivePicture", c.need("positivePicture", "请上传身份证正面照"));
        apply.addProperty("negativePicture", c.need("negativePicture", "请上传身份证反面照"));
        apply.addProperty("time", Data.now());
        user.add("_channelApply", apply);
        return null;
    }

    Object supplierApply(Call c) {
        JsonObject user = c.user();
        return user.has("_supplier") ? user.get("_supplier") : null;
    }

    /** Stores the supplier application; answers the id of the fee goods the app then orders. */
    Object saveSupplierApply(Call c) {
        JsonObject user = c.user();
        JsonObject apply = user.has("_supplier") ? user.getAsJsonObject("_supplier") : new JsonObject();
        apply.addProperty("type", c.num("type"));
        apply.addProperty("applyName", c.need("applyName", "请输入名称"));
        apply.addProperty("mobile", c.has("mobile") ? c.str("mobile") : c.str("contactMobile"));
        for (String k : new String[]{"contact", "legalPerson", "legalPersonMobile", "legalPersonIdcardPic",
                "legalPersonIdcardBack", "businessLicense"}) {
            apply.addProperty(k, c.str(k));
        }
        user.add("_supplier", apply);
        return Data.num(data.seed.getAsJsonObject("prices"), "supplierFeeGoodsId");
    }

    // ---- partner profit (store partner) ----

    Object profitTotals(Call c) {
        JsonObject user = c.user();
        double day = 0, month = 0, sum = 0;
        String today = Data.today();
        for (JsonElement e : Data.own(user, "_profits")) {
            JsonObject p = e.getAsJsonObject();
            double v = p.get("deduct").getAsDouble();
            sum += v;
            month += Data.str(p, "date").startsWith(today.substring(0, 7)) ? v : 0;
            day += Data.str(p, "date").equals(today) ? v : 0;
        }
        JsonObject out = new JsonObject();
        out.addProperty("day", day);
        out.addProperty("month", month);
        out.addProperty("sum", sum);
        return out;
    }

    Object friends(Call c) {
        return Data.own(c.user(), "_friends");
    }

    /** /partner/frienddetail: one customer, by friend id (the friends list) or customer id (the statistics), with a page of dynamics. */
    Object friendDetail(Call c) {
        String key = c.num("friendid") > 0 ? "friendid" : "wmhcustomerid";
        JsonObject f = friend(c.user(), key, c.str(key));
        JsonObject out = f.has("_detail") ? f.getAsJsonObject("_detail").deepCopy() : new JsonObject();
        out.addProperty("nickname", Data.str(f, "nickname"));
        out.addProperty("backname", Data.str(f, "backname"));
        out.addProperty("backMsg", Data.str(f, "_backMsg"));
        out.addProperty("wxpic", Data.str(f, "wxpic"));
        out.add("dynamics", c.page(Data.own(f, "_dynamics")));
        return out;
    }

    private static JsonObject friend(JsonObject user, String key, String value) {
        for (JsonElement group : Data.own(user, "_friends")) {
            JsonObject f = Data.find(Data.own(group.getAsJsonObject(), "friendlist"), key, value);
            if (f != null) {
                return f;
            }
        }
        throw new Refusal("201", "客户不存在");
    }

    /**
     * /partner/backinfo: a remark name, phone and note for one customer. The body's phone is the
     * customer's, so the partner relation is found by its storepartnerid.
     */
    Object friendRemark(Call c) {
        for (JsonObject user : data.users.values()) {
            for (JsonElement group : Data.own(user, "_friends")) {
                JsonObject f = Data.find(Data.own(group.getAsJsonObject(), "friendlist"), "storepartnerid", c.str("storepartnerid"));
                if (f != null) {
                    f.addProperty("backname", c.str("backname"));
                    f.addProperty("_backMsg", c.str("backMsg"));
                    f.getAsJsonObject("_detail").addProperty("phone", c.str("phone"));
                    return null;
                }
            }
        }
        throw new Refusal("201", "客户不存在");
    }

    /** /partner/incomeStatistics: the month's profit per day (the app sends the month as "yyyy.MM"). */
    Object profitStatistics(Call c) {
        JsonObject user = c.user();
        String month = (c.has("month") ? c.str("month") : Data.today().substring(0, 7)).replace('.', '-');
        JsonArray days = new JsonArray();
        double total = 0, max = 0, min = Double.MAX_VALUE;
        for (JsonElement e : Data.own(user, "_profits")) {
            JsonObject p = e.getAsJsonObject();
            total += p.get("deduct").getAsDouble();
            if (Data.str(p, "date").startsWith(month)) {
                JsonObject day = new JsonObject();
                day.addProperty("day", Integer.parseInt(Data.str(p, "date").substring(8)));
                day.addProperty("debuct", p.get("deduct").getAsDouble());
                days.add(day);
                max = Math.max(max, p.get("deduct").getAsDouble());
                min = Math.min(min, p.get("deduct").getAsDouble());
            }
        }
        double monthSum = 0;
        for (JsonElement d : days) {
            monthSum += d.getAsJsonObject().get("debuct").getAsDouble();
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalDeduct", total);
        out.addProperty("monthDeduct", monthSum);
        out.addProperty("maxDeduct", max);
        out.addProperty("minDeduct", days.size() == 0 ? 0 : min);
        out.addProperty("day", days.size());
        out.add("dayDetails", days);
        return out;
    }

    /** /partner/staticPartnerEarnByFriend: the app pages it by page number, start 1 the first. */
    Object profitByFriend(Call c) {
        c.body.addProperty("start", (Math.max(1, c.num("start")) - 1) * c.num("fetch"));
        return c.page(Data.own(c.user(), "_profitByFriend"));
    }

    /** /partner/storemodel: the invite templates of the stores the user is a member of. */
    Object inviteTemplates(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement store : myStores(c.user())) {
            JsonObject t = Data.find(data.list("inviteTemplates"), "storeid", Data.str(store.getAsJsonObject(), "storeId"));
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    Object shareTextTypes(Call c) {
        return data.list("shareTextTypes");
    }

    /** Share texts of one type: the seeded ones and the user's own. */
    Object shareTexts(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Data.filter(data.list("shareTexts"), "_typeId", c.has("typeId") ? c.str("typeId") : null)) {
            String owner = Data.str(t, "_owner");
            if (owner.isEmpty() || owner.equals(c.phone())) {
                out.add(t);
            }
        }
        return c.page(out);
    }

    /** Adds a text to the user's own (type 0; no tempId) or edits one of them. */
    Object saveShareText(Call c) {
        c.user();
        String content = c.need("content", "请输入内容");
        JsonObject t = c.num("tempId") > 0 ? Data.find(data.list("shareTexts"), "msgTempId", c.str("tempId")) : null;
        if (t == null) {
            t = new JsonObject();
            t.addProperty("msgTempId", data.nextId());
            t.addProperty("_owner", c.phone());
            t.addProperty("_typeId", "0");
            data.list("shareTexts").add(t);
        } else if (!Data.str(t, "_owner").equals(c.phone())) {
            throw new Refusal("201", "只能修改自己添加的内容");
        }
        t.addProperty("content", content);
        return null;
    }

    Object deleteShareText(Call c) {
        c.user();
        String id = c.has("id") ? c.str("id") : c.str("tempId");
        JsonObject t = Data.find(data.list("shareTexts"), "msgTempId", id);
        if (t == null || !Data.str(t, "_owner").equals(c.phone())) {
            throw new Refusal("201", "只能删除自己添加的内容");
        }
        data.list("shareTexts").remove(t);
        return null;
    }
}
