// Stand-in for the app's company server: read-mostly content (weather, horoscope, outfits,
// articles, banners, recommendations, adverts, the phone-number report) and update.json.
package com.selnelor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class Content {

    private static final String[] WEATHER = {"晴", "多云", "阴", "小雨", "阵雨", "晴转多云", "多云转晴"};
    private static final String[] WINDS = {"东风", "南风", "西风", "北风", "无持续风向"};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private final Data data;

    Content(Data data) {
        this.data = data;
    }

    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** Weather of a city and day: worked out from the two, so each city has its own. */
    private static int weatherSeed(String city, int offset) {
        return ((city + day(offset)).hashCode() & 0x7fffffff);
    }

    /** data {temperature, sevenWeatherList}: each day one JSON object string, as WeatherData parses it. */
    Object sevenWeather(Call c) {
        String city = c.need("city", "请选择城市");
        int s = weatherSeed(city, 0);
        JsonObject w = new JsonObject();
        w.addProperty("cityName", city);
        w.addProperty("temperature", String.valueOf(12 + s % 12));
        JsonArray seven = new JsonArray();
        for (int i = 0; i < 7; i++) {
            int d = weatherSeed(city, i);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            JsonObject one = new JsonObject();
            one.addProperty("date", new SimpleDateFormat("d日（EEEE）", java.util.Locale.CHINA).format(cal.getTime()));
            one.addProperty("wea", WEATHER[d % WEATHER.length]);
            one.addProperty("tem_h", String.valueOf(18 + d % 12));
            one.addProperty("tem_l", String.valueOf(8 + d % 10));
            one.addProperty("win2", WINDS[d % WINDS.length]);
            one.addProperty("level", (1 + d % 4) + "级");
            seven.add(one.toString());
        }
        w.add("sevenWeatherList", seven);
        return w;
    }

    Object oneWeather(Call c) {
        String city = c.need("city", "请选择城市");
        int s = weatherSeed(city, 0);
        JsonObject w = new JsonObject();
        w.addProperty("cityCode", city);
        w.addProperty("date", System.currentTimeMillis());
        w.addProperty("temperature", String.valueOf(12 + s % 12));
        w.addProperty("day", WEATHER[s % WEATHER.length]);
        w.addProperty("night", WEATHER[(s / 7) % WEATHER.length]);
        w.addProperty("hightestTem", String.valueOf(18 + s % 12));
        w.addProperty("lowestTem", String.valueOf(8 + s % 10));
        w.addProperty("humidity", (30 + s % 60) + "%");
        w.addProperty("windLevel", (1 + s % 4) + "级");
        w.addProperty("airQuality", s % 2 == 0 ? "优" : "良");
        w.addProperty("time", new SimpleDateFormat("HH:00").format(new java.util.Date()));
        JsonArray curve = new JsonArray();
        // the provider lists the day's hours latest first
        for (int h = 21; h >= 0; h -= 3) {
            JsonObject point = new JsonObject();
            point.addProperty("od21", String.format("%02d", h));
            point.addProperty("od22", String.valueOf(8 + s % 10 + (h < 15 ? h / 3 : (24 - h) / 3)));
            curve.add(point);
        }
        w.addProperty("temCurve", curve.toString());
        String[] marks = {"ray", "clothes", "car", "airPollute", "fat", "blood"};
        for (String m : marks) {
            w.addProperty(m + "Mark", "适宜");
            w.addProperty(m + "MarkDesc", city + "今日" + WEATHER[s % WEATHER.length] + "，注意" + m);
        }
        return w;
    }

    /** The horoscope of the user's sign (from the saved birthday): type 0 today ... 4 this year. */
    Object constellation(Call c) {
        String birthday = Data.str(c.user(), "birthDay");
        if (birthday.length() < 10) {
            throw new Refusal("220", "请先设置生日");
        }
        int month = Integer.parseInt(birthday.substring(5, 7)), dayOfMonth = Integer.parseInt(birthday.substring(8, 10));
        int signIndex = dayOfMonth >= SIGN_START[month - 1] ? month % 12 : month - 1;
        String sign = SIGNS[signIndex];
        int type = (int) c.num("type");
        int s = ((sign + type + day(type == 1 ? 1 : 0)).hashCode() & 0x7fffffff);
        JsonObject h = new JsonObject();
        h.addProperty("constellation", sign);
        // a sign runs from its start day to the day before the next sign's start
        int next = (signIndex + 1) % 12;
        h.addProperty("startDate", (signIndex == 0 ? 12 : signIndex) + "月" + SIGN_START[(signIndex + 11) % 12] + "日");
        h.addProperty("endDate", (next == 0 ? 12 : next) + "月" + (SIGN_START[signIndex] - 1) + "日");
        h.addProperty("today", day(type == 1 ? 1 : 0) + " 00:00:00.000");
        h.addProperty("defence_cons", SIGNS[(s / 7) % 12]);
        h.addProperty("date", day(0));
        h.addProperty("year", Calendar.getInstance().get(Calendar.YEAR));
        h.addProperty("month", Calendar.getInstance().get(Calendar.MONTH) + 1);
        h.addProperty("week", Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        String[] parts = {"overview", "love", "work", "health", "business"};
        String[] names = {"整体", "爱情", "事业", "健康", "商谈"};
        for (int i = 0; i < parts.length; i++) {
            h.addProperty(parts[i] + "_score", 60 + (s >> i) % 40);
            h.addProperty(parts[i] + "_desc", sign + (type == 4 ? "今年" : type >= 2 ? "近期" : "今日") + names[i] + "运势平稳。");
        }
        h.addProperty("fortune_socre", 60 + s % 40);
        h.addProperty("fortune_desc", sign + "财运稳中有升。");
        h.addProperty("luck_number", String.valueOf(s % 10));
        h.addProperty("luck_color", new String[]{"红色", "蓝色", "白色", "绿色"}[s % 4]);
        h.addProperty("qfriend", SIGNS[s % 12]);
        h.addProperty("pic", data.art("/img/constellation-" + (month) + ".png"));
        return h;
    }

    Object clothesTypes(Call c) {
        return data.list("clothesTypes");
    }

    Object clothesArticles(Call c) {
        return c.page(Data.filter(data.list("clothes"), "_code", c.str("code")));
    }

    Object clothesDetail(Call c) {
        JsonObject a = Data.find(data.list("clothes"), "id", c.str("id"));
        if (a == null) {
            throw new Refusal("201", "文章不存在");
        }
        return a.get("_detail");
    }

    Object articles(Call c) {
        return data.list("articles");
    }

    /** /article/getArticleInfo: counts the read and answers the article page's path. */
    Object articleInfo(Call c) {
        JsonObject a = Data.find(data.list("articles"), "uuid", c.str("articleUuid"));
        if (a == null) {
            throw new Refusal("201", "文章不存在");
        }
        a.addProperty("readTimes", Data.num(a, "readTimes") + 1);
        return "/H5/article/" + Data.str(a, "uuid") + ".html?title=" + Data.str(a, "title");
    }

    Object banners(Call c) {
        return banners(c.str("useType"));
    }

    /** The banners of a use; their url a full address, since the app opens it in a WebView as given. */
    private List<JsonObject> banners(String useType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Data.filter(data.list("banners"), "_useType", useType)) {
            JsonObject copy = b.deepCopy();
            copy.addProperty("url", data.base + Data.str(b, "url"));
            out.add(copy);
        }
        return out;
    }

    /** Recommended goods of a group (id), filtered by the options chosen, sorted by price if asked. */
    Object recommendGoods(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Data.filter(data.list("recommends"), "_group", c.str("id"))) {
            // the app sends the brand by its name, the other filters by id
            JsonObject brand = Data.find(data.seed.getAsJsonObject("recommendOptions").getAsJsonArray("brandOptionList"), "name", c.str("brand"));
            if ((!c.has("brand") || brand != null && Data.str(r, "_brand").equals(Data.str(brand, "id")))
                    && (!c.has("suite") || Data.str(r, "_suite").equals(c.str("suite")))) {
                out.add(r);
            }
        }
        if (c.has("sort")) {
            final long dir = "2".equals(c.str("sort")) ? -1 : 1;
            out.sort((a, b) -> (int) (dir * Math.signum(Double.parseDouble(Data.str(a, "goodsPrice"))
                    - Double.parseDouble(Data.str(b, "goodsPrice")))));
        }
        return c.page(out);
    }

    Object recommendOptions(Call c) {
        return data.seed.get("recommendOptions");
    }

    /** The adverts of a booth; picture and video as full addresses, since the splash downloads them as given. */
    Object adverts(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Data.filter(data.list("adverts"), "_boothType", c.str("boothType"))) {
            JsonObject row = a.deepCopy();
            for (String key : new String[]{"picList", "videoUrl"}) {
                if (row.has(key)) {
                    row.addProperty(key, data.base + Data.str(row, key));
                }
            }
            out.add(row);
        }
        return c.page(out);
    }

    /**
     * The pop-up advert, offered once to each user; its picture as a full address, since the app
     * loads it as given.
     */
    Object popUp(Call c) {
        JsonObject user = c.optUser();
        JsonElement pop = data.seed.get("popUp");
        if (user == null || pop == null || !pop.isJsonObject()
                || Data.contains(user, "_popUpsSeen", Data.str(pop.getAsJsonObject(), "popUpUuid"))) {
            return null;
        }
        Data.own(user, "_popUpsSeen").add(Data.str(pop.getAsJsonObject(), "popUpUuid"));
        JsonObject offer = pop.getAsJsonObject().deepCopy();
        offer.addProperty("pic", c.str("_root") + Data.str(offer, "pic"));
        return offer;
    }

    Object clickPopUp(Call c) {
        JsonObject pop = data.seed.getAsJsonObject("popUp");
        if (pop != null && Data.str(pop, "popUpUuid").equals(c.str("popUpUuid"))) {
            pop.addProperty("_clicks", Data.num(pop, "_clicks") + 1);
        }
        return null;
    }

    Object startAd(Call c) {
        return data.seed.get("startAd");
    }

    Object occupations(Call c) {
        return data.list("occupations");
    }

    Object masters(Call c) {
        return data.list("masters");
    }

    /** /explain/addRecord: keeps the details for an expert reading; data {goodsId} to order (type 14). */
    Object addMasterRecord(Call c) {
        JsonObject user = c.user();
        JsonObject master = Data.find(data.list("masters"), "id", c.need("masterId", "请选择解读老师"));
        if (master == null) {
            throw new Refusal("201", "解读老师不存在");
        }
        JsonObject r = new JsonObject();
        long id = data.nextId();
        r.addProperty("reportId", id);
        r.addProperty("phone", c.need("mobile", "请输入要解读的手机号"));
        r.addProperty("type", 2);
        r.addProperty("submitTime", System.currentTimeMillis());
        r.addProperty("ifExplain", 0);
        r.addProperty("_price", Data.num(master, "price"));
        r.addProperty("_name", c.str("name"));
        Data.own(user, "_reports").add(r);
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsId", id);
        return goods;
    }

    /** /explain/getReportByPhone {mobile}: the free report of that number; data is its id. */
    Object reportByPhone(Call c) {
        JsonObject user = c.user();
        String mobile = c.need("mobile", "请输入手机号");
        for (JsonObject r : Data.filter(Data.own(user, "_reports"), "type", "1")) {
            if (Data.str(r, "phone").equals(mobile)) {
                return Data.num(r, "reportId");
            }
        }
        JsonObject r = new JsonObject();
        long id = data.nextId();
        r.addProperty("reportId", id);
        r.addProperty("phone", mobile);
        r.addProperty("type", 1);
        r.addProperty("submitTime", System.currentTimeMillis());
        r.addProperty("ifExplain", 1);
        Data.own(user, "_reports").add(r);
        return id;
    }

    /** The report worked out from the number's digits; an expert one only once its order is paid. */
    Object reportById(Call c) {
        JsonObject r = Data.find(Data.own(c.user(), "_reports"), "reportId", c.str("reportId"));
        if (r == null) {
            throw new Refusal("201", "报告不存在");
        }
        if (Data.num(r, "type") == 2 && !r.has("_paid")) {
            throw new Refusal("201", "请先支付解读费用");
        }
        String phone = Data.str(r, "phone");
        int sum = 0;
        for (char ch : phone.toCharArray()) {
            sum += Character.isDigit(ch) ? ch - '0' : 0;
        }
        String[] words = {"吉", "平", "小吉", "大吉"};
        JsonObject info = new JsonObject();
        info.add("id", r.get("reportId"));
        info.addProperty("phone", phone);
        info.addProperty("explainTime", System.currentTimeMillis());
        info.addProperty("score", 60 + sum % 40);
        info.addProperty("eightStar", "数字和 " + sum);
        info.addProperty("fierceAndLucky", words[sum % 4]);
        for (String k : new String[]{"magnate", "fortunes", "cause", "merits", "demerits", "evaluate", "marriage", "healthy"}) {
            info.addProperty(k, phone.substring(phone.length() - 4) + " 的" + k + "：" + words[(sum + k.length()) % 4]);
        }
        return info;
    }

    Object reportRecords(Call c) {
        JsonObject user = c.user();
        JsonObject out = new JsonObject();
        out.add("bannerList", StandInServer.array(banners("3")));
        JsonArray records = new JsonArray();
        for (JsonElement e : Data.own(user, "_reports")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("ifExplain", Data.num(r, "type") == 1 || r.has("_paid") ? 1 : 0);
            records.add(r);
        }
        out.add("recordList", records);
        out.addProperty("phone", Data.str(user, "mobile"));
        return out;
    }

    /** update.json is read bare: the version the server offers. */
    Object update(Call c) {
        return new StandInServer.Bare(data.seed.getAsJsonObject("version"));
    }
}
