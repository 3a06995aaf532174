// Stand-in for the app's company server: one request as the handlers read it (the JSON body, or the
// multipart fields and files, plus query parameters) and the user it names by its "phone".
package com.selnelor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Call {

    final JsonObject body;
    final Map<String, byte[]> files;
    private final Data data;

    Call(Data data, JsonObject body, Map<String, byte[]> files) {
        this.data = data;
        this.body = body;
        this.files = files;
    }

    String str(String key) {
        return Data.str(body, key);
    }

    long num(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    boolean has(String key) {
        return body.has(key) && !body.get(key).isJsonNull() && !str(key).isEmpty();
    }

    String phone() {
        String phone = str("phone");
        return phone.isEmpty() ? Data.str(body, "_uuidPhone") : phone;
    }

    /** The calling user, or null when the phone is unknown. */
    JsonObject optUser() {
        return data.users.get(phone());
    }

    /** The calling user; an unknown phone gets code 202, which logs the app out. */
    JsonObject user() {
        JsonObject user = optUser();
        if (user == null) {
            throw new Refusal("202", "请先登录");
        }
        return user;
    }

    /** One page of items by the request's start/fetch; without a fetch, all of them. */
    JsonArray page(List<JsonObject> items) {
        int start = (int) Math.max(0, num("start"));
        int fetch = (int) num("fetch");
        JsonArray out = new JsonArray();
        for (int i = start; i < items.size() && (fetch <= 0 || i < start + fetch); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    JsonArray page(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e.getAsJsonObject());
        }
        return page(list);
    }

    /** A required field; a missing one is refused with the given message. */
    String need(String key, String msg) {
        if (!has(key)) {
            throw new Refusal("201", msg);
        }
        return str(key);
    }
}

/** A refusal the app shows: code 201 with its message, 202 logged out, 803 WeChat user unbound. */
class Refusal extends RuntimeException {
    final String code;
    final Object data;

    Refusal(String code, String msg) {
        this(code, msg, null);
    }

    Refusal(String code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
