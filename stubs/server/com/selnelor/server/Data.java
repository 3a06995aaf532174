// Stand-in for the app's company server: its in-memory state. Seeded once from seed.json (a
// class-path resource beside this class); users come from registration, plus the seed's demo user.
// Keys that start with "_" are the server's own and never leave it (see publicView).
package com.selnelor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Data {

    final JsonObject seed;
    /** phone -> user; a user also holds its own lists (cart, addresses, orders, messages ...). */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** phone -> SMS code made by a send-code request, kept until it is used. */
    final Map<String, String> pins = new HashMap<>();
    /** login uuid (the wmhheader) -> phone, for uploads that carry no phone field. */
    final Map<String, String> uuidPhones = new HashMap<>();
    /** orderNo -> mall order; the owner's phone is in "_owner". */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** path -> the bytes served there: uploads, QR codes, published packages, and the art the seed and the server name. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    /** This server's address, for the URLs the app loads as they are (set at start). */
    String base = "";

    private Data(JsonObject seed) {
        this.seed = seed;
        if (seed.has("demoUser")) {
            JsonObject demo = seed.getAsJsonObject("demoUser");
            JsonObject user = newUser(demo.get("mobile").getAsString(), demo.get("_password").getAsString());
            for (Map.Entry<String, JsonElement> e : demo.entrySet()) {
                user.add(e.getKey(), e.getValue().deepCopy());
            }
            users.put(user.get("mobile").getAsString(), user);
        }
    }

    static Data fromSeed() {
        try (InputStream in = Data.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path beside " + Data.class.getName());
            }
            return new Data(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    // ---- ids, times ----

    synchronized long nextId() {
        return ++nextId;
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- seed collections and lookups ----

    /** A seed list; changes made to it stay for the life of the server. */
    JsonArray list(String name) {
        if (!seed.has(name)) {
            seed.add(name, new JsonArray());
        }
        return seed.getAsJsonArray(name);
    }

    /** A list held by the user, created empty when first used. */
    static JsonArray own(JsonObject user, String name) {
        if (!user.has(name) || !user.get(name).isJsonArray()) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> filter(JsonArray items, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || value.isEmpty()
                    || (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value))) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonArray filterArray(JsonArray items, String key, String value) {
        return StandInServer.array(filter(items, key, value));
    }

    static boolean remove(JsonArray items, String key, String value) {
        JsonObject o = find(items, key, value);
        return o != null && items.remove(o);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (long) o.get(key).getAsDouble() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Turns a list held in "_by" into a toggle: adds who when absent, removes it when present. */
    static boolean toggle(JsonObject item, String listKey, String who) {
        JsonArray by = own(item, listKey);
        for (JsonElement e : by) {
            if (e.getAsString().equals(who)) {
                by.remove(e);
                return false;
            }
        }
        by.add(who);
        return true;
    }

    static boolean contains(JsonObject item, String listKey, String who) {
        if (!item.has(listKey)) {
            return false;
        }
        for (JsonElement e : item.getAsJsonArray(listKey)) {
            if (e.getAsString().equals(who)) {
                return true;
            }
        }
        return false;
    }

    // ---- users ----

    JsonObject newUser(String phone, String password) {
        JsonObject user = seed.has("newUser") ? seed.getAsJsonObject("newUser").deepCopy() : new JsonObject();
        user.addProperty("mobile", phone);
        user.addProperty("_password", password);
        user.addProperty("customerUuid", uuid());
        user.addProperty("inviteCode", code(6));
        if (str(user, "name").isEmpty()) {
            user.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        }
        user.addProperty("_createTime", now());
        return user;
    }

    JsonObject userByUuid(String customerUuid) {
        for (JsonObject u : users.values()) {
            if (str(u, "customerUuid").equals(customerUuid)) {
                return u;
            }
        }
        return null;
    }

    // ---- payment ----

    /**
     * What a payment provider's paid notice does: the order becomes paid (status 1, waiting for
     * delivery) and what it bought is granted; a bill number pays that bill. Nothing in the app's
     * own endpoints calls this.
     */
    synchronized void markPaid(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) {
            markBillPaid(orderNo);
            return;
        }
        if (order.has("_paid")) {
            return;
        }
        order.addProperty("_paid", now());
        order.addProperty("orderStatus", 1);
        JsonObject user = users.get(str(order, "_owner"));
        int goodsType = (int) num(order, "goodsType");
        long count = Math.max(1, num(order, "goodsNum"));
        if (order.has("_redPacket")) {
            find(own(user, "_redPackets"), "id", str(order, "_redPacket")).addProperty("isUse", 1);
        }
        if (order.has("_points")) {
            user.addProperty("_points", num(user, "_points") - num(order, "_points"));
        }
        if (goodsType == 8) {
            // a skin-test package: the quota grows by the package's count per unit bought
            long add = count * Math.max(1, num(seed.getAsJsonObject("prices"), "skinTestCount"));
            user.addProperty("skinNumber", num(user, "skinNumber") + add);
            skinRecord(user, "购买测肤次数", add);
        } else if (goodsType == 10) {
            JsonObject analysis = find(own(user, "_analyses"), "tanalysisUuid", str(order, "_analysisUuid"));
            if (analysis != null) {
                analysis.addProperty("isLocked", "0");
            }
        } else if (goodsType == 12) {
            user.addProperty("_ifChannel", 1);
            user.addProperty("_channelCode", str(order, "_action"));
        } else if (goodsType == 16) {
            JsonObject apply = user.has("_supplier") ? user.getAsJsonObject("_supplier") : null;
            if (apply != null) {
                apply.addProperty("_feePaid", 1);
            }
        } else if (goodsType == 14) {
            JsonObject report = find(own(user, "_reports"), "_orderNo", orderNo);
            if (report != null) {
                report.addProperty("_paid", 1);
            }
        }
        log("order " + orderNo + " marked paid (goodsType " + goodsType + ")");
    }

    /** A store's mobile-pay bill (billType 1) paid on the phone turns paid (2), as the bill screens read it. */
    private void markBillPaid(String billNo) {
        for (JsonObject user : users.values()) {
            JsonObject bill = find(filterArray(own(user, "_bills"), "billType", "1"), "billNo", billNo);
            if (bill != null) {
                bill.addProperty("status", 2);
                log("bill " + billNo + " marked paid");
                return;
            }
        }
        throw new IllegalArgumentException("no order " + billNo);
    }

    /** Whether the user has had a free item (a free-item order, goodsType 13, paid or with nothing to pay). */
    boolean joinedFree(String phone) {
        for (JsonObject o : orders.values()) {
            if (str(o, "_owner").equals(phone) && num(o, "goodsType") == 13 && num(o, "orderStatus") >= 1) {
                return true;
            }
        }
        return false;
    }

    /** The freight to the address's province: the seed's price for it, else the default. */
    double freight(JsonObject address) {
        JsonObject freights = seed.getAsJsonObject("freight");
        String province = str(address, "provinceCode");
        return freights.get(freights.has(province) ? province : "default").getAsDouble();
    }

    static void skinRecord(JsonObject user, String content, long times) {
        JsonObject r = new JsonObject();
        r.addProperty("operationContent", content);
        // the app reads it with new Date(String), which takes slashes, not dashes
        r.addProperty("operationDatetime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        r.addProperty("operationTimes", times);
        own(user, "_skinTimes").add(r);
    }

    // ---- output ----

    /** A copy without the server's own "_" keys, for every reply. */
    static JsonElement publicView(JsonElement e) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(publicView(item));
            }
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                o.add(entry.getKey(), publicView(entry.getValue()));
            }
        }
        return o;
    }

    /** A picture path the server names; it answers the placeholder unless a file is kept there. */
    String art(String path) {
        files.putIfAbsent(path, StandInServer.placeholderPng());
        return path;
    }
}
