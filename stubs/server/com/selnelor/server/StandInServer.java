// Stand-in for the app's company server (the csapp backend behind UrlUtils.getRootUrl()).
// A JDK HttpServer on 127.0.0.1: one route table, the {"code","msg","data"} envelope the app's
// responseFilter reads, state kept in memory and seeded from seed.json beside this file.
package com.selnelor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StandInServer {

    /** One endpoint: reads the call, returns the value for "data" or throws Refusal. */
    interface Handler {
        Object handle(Call call);
    }

    /** A reply written as it is, without the envelope (update.json, the avatar upload). */
    static class Bare {
        final JsonObject body;

        Bare(JsonObject body) {
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Data data;
    private final Map<String, Handler> routes = new HashMap<>();

    private StandInServer(int port) throws IOException {
        data = Data.fromSeed();
        Accounts accounts = new Accounts(data);
        Shop shop = new Shop(data);
        Social social = new Social(data);
        Content content = new Content(data);

        // ---- the route table: path under the root -> handler ----
        // account and login
        route("/csapp/bind/sendverificationcode", accounts::sendPin);
        route("/csapp/bind/checkCode", accounts::checkCode);
        route("/csapp/bind/bind", accounts::register);
        route("/csapp/bind/login", accounts::login);
        route("/csapp/bind/resetpassword", accounts::resetPassword);
        route("/csapp/bind/wxLogin", accounts::wxLogin);
        route("/csapp/bind/wxBingPhone", accounts::wxBindPhone);
        route("/csapp/bind/bindclientid", accounts::bindClientId);
        route("/csapp/bind/bindDeviceToken", accounts::bindDeviceToken);
        route("/csapp/bind/updateLoginTime", accounts::updateLoginTime);
        route("/csapp/bind/active", accounts::activeStores);
        route("/csapp/explain/sendverificationcode", accounts::sendPinInBody);
        route("/csapp/settingControl/sendverificationcode", accounts::sendPinForChange);
        route("/csapp/settingControl/replaceInfo", accounts::replaceInfo);
        route("/csapp/customer/getcustomerinfo", accounts::userInfo);
        route("/csapp/customer/customerpic", accounts::avatarUpload);
        route("/csapp/customer/imgUpload", accounts::imageUpload);
        route("/csapp/customer/bindInvitationCode", accounts::bindInviteCode);
        route("/csapp/customer/getRecommendList", accounts::invitedUsers);
        route("/csapp/customer/presentBymobileList", accounts::giveSkinCounts);
        route("/csapp/customer/getGivegeneratePosters", accounts::giveSkinPoster);
        // addresses
        route("/csapp/customerAddress/queryArea", accounts::areas);
        route("/csapp/customerAddress/queryAddress", accounts::addresses);
        route("/csapp/customerAddress/queryDefault", accounts::defaultAddress);
        route("/csapp/customerAddress/editAddress", accounts::editAddress);
        route("/csapp/customerAddress/deleteAddress", accounts::deleteAddress);
        route("/csapp/free/getFreight", accounts::freight);
        // partner, income, supplier
        route("/csapp/income/getIncomeRecordVo", accounts::incomeCentre);
        route("/csapp/income/getTimeQuantumIncome", accounts::incomeTotals);
        route("/csapp/income/getIncomeByQuery", accounts::incomeHistory);
        route("/csapp/income/getCashAccount", accounts::cashAccount);
        route("/csapp/income/addCashApply", accounts::cashApply);
        route("/csapp/income/getDistributePackageList", accounts::partnerPackages);
        route("/csapp/income/upgradeChannel", accounts::upgradeChannel);
        route("/csapp/supplier/selectByCustomerUuid", accounts::supplierApply);
        route("/csapp/supplier/addOrUpdateApply", accounts::saveSupplierApply);
        route("/csapp/partner/getdaymonth", accounts::profitTotals);
        route("/csapp/partner/friendlist", accounts::friends);
        route("/csapp/partner/frienddetail", accounts::friendDetail);
        route("/csapp/partner/backinfo", accounts::friendRemark);
        route("/csapp/partner/incomeStatistics", accounts::profitStatistics);
        route("/csapp/partner/staticPartnerEarnByFriend", accounts::profitByFriend);
        route("/csapp/partner/storemodel", accounts::inviteTemplates);
        route("/csapp/partner/msgTempTypeList", accounts::shareTextTypes);
        route("/csapp/partner/msgTempList", accounts::shareTexts);
        route("/csapp/partner/msgTempEdit", accounts::saveShareText);
        route("/csapp/partner/msgTempDelete", accounts::deleteShareText);
        // stores and booking
        route("/csapp/store/storelist", accounts::myStoreList);
        route("/csapp/store/orderStorelist", shop::stores);
        route("/csapp/order/queryRecentOrderStore", shop::recentStore);
        route("/csapp/project/getAppProjects", shop::projects);
        route("/csapp/project/queryProjectByParam", shop::searchProjects);
        route("/csapp/search/queryBySerach", shop::searchGoods);
        route("/csapp/search/selectProDetail", shop::goodsDetail);
        route("/csapp/search/collectionPro", shop::collectGoods);
        route("/csapp/employee/storeemployee", shop::technicians);
        route("/csapp/employee/employeepaiban", shop::technicianTimes);
        route("/csapp/order/submitorder", shop::submitBooking);
        route("/csapp/order/getorder", shop::bookings);
        route("/csapp/order/updateorder", shop::updateBooking);
        route("/csapp/order/findCustomerLastOrder", shop::lastBooking);
        // cart, mall orders, payment, red packets
        route("/csapp/mall/addCart", shop::addCart);
        route("/csapp/mall/queryCart", shop::cart);
        route("/csapp/mall/changeCart", shop::removeCart);
        route("/csapp/mporder/order", shop::placeOrder);
        route("/csapp/mporder/list", shop::orders);
        route("/csapp/mporder/cancel", shop::cancelOrder);
        route("/csapp/mporder/confirmReceipt", shop::confirmReceipt);
        route("/csapp/mporder/getOrderGoodsList", shop::orderGoods);
        route("/csapp/mpay/pay", shop::prepay);
        route("/csapp/mpay/devicepay", shop::devicePay);
        route("/csapp/mpay/updateStatus", shop::payStatus);
        route("/csapp/redPacket/mplistWithConfig", shop::payConfig);
        route("/csapp/mpset/getPayConfig", shop::payConfig);
        route("/csapp/redPacket/mplist", shop::orderRedPackets);
        route("/csapp/score/mpScore", shop::orderPoints);
        route("/csapp/redPacket/list", shop::myRedPackets);
        route("/csapp/redPacket/deleteJoinRedPackage", shop::deleteRedPacket);
        route("/csapp/redPacket/deleteRedPacketInfo", shop::deleteRedPacketNotice);
        route("/csapp/redPacket/redPacketList", shop::redPacketNotices);
        route("/csapp/activity/activitylist", shop::activityNotices);
        route("/csapp/privatescheme/privateschemelist", shop::schemeNotices);
        route("/wmhopeweb/activity/deleteActivity", shop::deleteActivityNotice);
        route("/wmhopeweb/privatescheme/deletePrivatescheme", shop::deleteSchemeNotice);
        // store messages: bills, care sheets, reviews
        route("/csapp/bill/billList", shop::bills);
        route("/csapp/bill/detail", shop::billDetail);
        route("/csapp/bill/sure", shop::confirmBill);
        route("/csapp/nurse/nurseList", shop::careSheets);
        route("/csapp/nurse/getNurseDetail", shop::careDetail);
        route("/csapp/nurse/sure", shop::confirmCare);
        route("/csapp/comment/customercomment", shop::review);
        // community
        route("/csapp/communityPost/getPostList", social::postList);
        route("/csapp/communityPost/getPostDetails", social::postDetails);
        route("/csapp/communityCustomer/getMyPostDetails", social::postDetails);
        route("/csapp/communityCustomer/getMyPostList", social::myPostList);
        route("/csapp/communityPost/imgUpload", social::imageUpload);
        route("/csapp/communityPost/addPost", social::addPost);
        route("/csapp/communityPost/deletePost", social::deletePost);
        route("/csapp/communityCustomer/updateStatus", social::auditPost);
        route("/csapp/communityPost/updateGrate", social::gradePost);
        route("/csapp/communityPost/postTop", social::topPost);
        route("/csapp/communityPost/sharePost", social::sharePost);
        route("/csapp/communityPost/addPraise", social::praisePost);
        route("/csapp/communityPost/addCollect", social::collectPost);
        route("/csapp/communityPost/addFollow", social::followAuthor);
        route("/csapp/communityPost/addUserFollow", social::followUser);
        route("/csapp/communityPost/getPraiseList", social::praiseList);
        route("/csapp/communityPost/getDiscussDetails", social::discussList);
        route("/csapp/communityPost/addDiscuss", social::addDiscuss);
        route("/csapp/communityPost/addReplayDiscuss", social::addReply);
        route("/csapp/communityPost/addDiscussPraise", social::praiseDiscuss);
        route("/csapp/communityCustomer/getMyCustomerDetails", social::myCommunityDetail);
        route("/csapp/communityCustomer/getOtherCustomerDetails", social::otherCommunityDetail);
        route("/csapp/communityCustomer/getFollowList", social::followList);
        route("/csapp/communityCustomer/getRecommendFollowList", social::recommendFollows);
        route("/csapp/communityCustomer/updateAddress", social::updateRegion);
        route("/csapp/postTopic/selectTypeList", social::topicTypes);
        route("/csapp/postTopic/selectTopicList", social::topics);
        route("/csapp/label/getCustomerLabelList", social::myLabels);
        route("/csapp/label/getRecommendList", social::recommendLabels);
        route("/csapp/label/getRecommendListByKeyWord", social::recommendLabels);
        route("/csapp/label/addLabel", social::addLabel);
        route("/csapp/label/deleteAllByUuid", social::deleteLabels);
        route("/csapp/message/getNearMsg", social::nearMessage);
        route("/csapp/message/getMsgListByType", social::messages);
        route("/csapp/message/updateIfReadById", social::readMessage);
        // AI skin test
        route("/csapp/skin/checkSkinTest", social::checkSkinTest);
        route("/csapp/skin/addSkinAnalysis", social::addAnalysis);
        route("/csapp/skin/getSkinAnalysisList", social::analyses);
        route("/csapp/skin/getSkinAnalysis", social::analysis);
        route("/csapp/skin/getLastResult", social::lastResult);
        route("/csapp/skin/deleteSkinAnalysis", social::deleteAnalysis);
        route("/csapp/skin/unLockSkinAnalysis", social::unlockAnalysis);
        route("/csapp/skin/getSkinCount", social::skinCount);
        route("/csapp/skin/getSkinTimesRecord", social::skinTimes);
        // content: weather, horoscope, outfits, articles, banners, recommendations, number report
        route("/csapp/weather/getSevenWeather", content::sevenWeather);
        route("/csapp/weather/getOneWeather", content::oneWeather);
        route("/csapp/constellation/getConstellationByType", content::constellation);
        route("/csapp/clothes/selectTypeList", content::clothesTypes);
        route("/csapp/clothes/getClothesArticleList", content::clothesArticles);
        route("/csapp/clothes/selectDetails", content::clothesDetail);
        route("/csapp/article/getArticleList", content::articles);
        route("/csapp/article/getArticleInfo", content::articleInfo);
        route("/csapp/banner/getByUseType", content::banners);
        route("/csapp/recommend/goodsList", content::recommendGoods);
        route("/csapp/recommend/goodsQueryCondition", content::recommendOptions);
        route("/csapp/advert/getAdvertList", content::adverts);
        route("/csapp/popup/getPopUpInfo", content::popUp);
        route("/csapp/popup/clickPopUpInfo", content::clickPopUp);
        route("/csapp/resource/startAd", content::startAd);
        route("/csapp/explain/getOccupation", content::occupations);
        route("/csapp/explain/getMasterList", content::masters);
        route("/csapp/explain/addRecord", content::addMasterRecord);
        route("/csapp/explain/getReportByPhone", content::reportByPhone);
        route("/csapp/explain/getReportById", content::reportById);
        route("/csapp/explain/getRecordList", content::reportRecords);
        route("/appupdate/android/csapp/update.json", content::update);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        data.base = "http://127.0.0.1:" + port();
        servePlaceholdersForPathsIn(data.seed.toString());
        Data.log("stand-in server on http://127.0.0.1:" + port() + " (" + routes.size() + " routes)");
    }

    private void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /**
     * Marks a mall order (or a store's mobile-pay bill, by its number) paid, as the payment
     * provider's notice would, and grants what it bought. Only test code calls this: the app's
     * own pay endpoint never marks an order paid.
     */
    public void markPaid(String orderNo) {
        data.markPaid(orderNo);
    }

    /** Ships a paid mall order (status 2), as the store's back office does; tests only. */
    public void ship(String orderNo) {
        synchronized (data) {
            JsonObject order = data.orders.get(orderNo);
            if (order == null || Data.num(order, "orderStatus") != 1) {
                throw new IllegalArgumentException("no paid order " + orderNo);
            }
            order.addProperty("orderStatus", 2);
        }
    }

    /** The SMS code last made for the phone, as the user reads it from the SMS; tests only. */
    public String pinFor(String phone) {
        synchronized (data) {
            return data.pins.get(phone);
        }
    }

    /** What the server keeps of a user (a copy), as its operator sees it; tests only. */
    public JsonObject user(String phone) {
        synchronized (data) {
            JsonObject user = data.users.get(phone);
            return user == null ? null : user.deepCopy();
        }
    }

    /**
     * Publishes a new app version, as the operator does when a release is uploaded: update.json
     * then offers it, and its package is served under /appupdate/. Only test code calls this.
     */
    public void publishVersion(int versionCode, String versionName, boolean force) {
        JsonObject version = data.seed.getAsJsonObject("version");
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", versionName);
        version.addProperty("forceUpdate", force);
        String apk = "/appupdate/android/csapp/selnelor-" + versionName + ".apk";
        version.addProperty("url", "http://127.0.0.1:" + port() + apk);
        // the published package: a placeholder blob named after the version
        data.files.put(apk, apk.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Offers the splash advert (boothType 2) at its kept addresses as a picture (type 0) or a
     * video (type 1), opening the link when tapped (null: no link), as the operator sets it in
     * the back office. Only test code calls this.
     */
    public void offerSplash(int type, String link) {
        synchronized (data) {
            JsonObject advert = Data.filter(data.list("adverts"), "_boothType", "2").get(0);
            advert.addProperty("type", type);
            advert.addProperty("way", link == null ? 0 : 1);
            advert.addProperty("url", link);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    // ---- request handling ----

    private void serve(HttpExchange ex) throws IOException {
        // UrlUtils builds one path with a trailing space ("/partner/frienddetail "), so paths are trimmed.
        String path = ex.getRequestURI().getPath().trim();
        try {
            byte[] file = data.files.get(path);
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, file);
                return;
            }
            if (path.startsWith("/H5/") || path.startsWith("/store/H5/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path, ex.getRequestURI().getQuery()));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                Data.log("404 " + ex.getRequestMethod() + " " + path);
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = readCall(ex);
            JsonObject reply;
            synchronized (data) {
                try {
                    Object result = handler.handle(call);
                    reply = result instanceof Bare ? ((Bare) result).body : envelope("200", "", result);
                } catch (Refusal r) {
                    reply = envelope(r.code, r.getMessage(), r.data);
                }
            }
            Data.log(path + " -> " + (reply.has("code") ? reply.get("code").getAsString() : "bare"));
            String json = GSON.toJson(reply);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            Data.log("500 " + path + ": " + e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject envelope(String code, String msg, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        o.add("data", Data.publicView(value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value)));
        return o;
    }

    private Call readCall(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        JsonObject body = new JsonObject();
        Map<String, byte[]> files = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(raw, type, body, files);
        } else if (raw.length > 0) {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                body = e.getAsJsonObject();
            } else if (e.isJsonArray()) {
                body.add("list", e.getAsJsonArray());
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        body.addProperty("_root", "http://" + ex.getRequestHeaders().getFirst("Host"));
        String uuid = ex.getRequestHeaders().getFirst("wmhheader");
        if (uuid != null && data.uuidPhones.containsKey(uuid)) {
            body.addProperty("_uuidPhone", data.uuidPhones.get(uuid));
        }
        return new Call(data, body, files);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain HTML page for the H5 pages the app opens in a WebView, built from the request. */
    private static byte[] page(String path, String query) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>" + path + (query == null ? "" : "?" + query.replace("<", "&lt;"))
                + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static final Pattern FILE_PATH = Pattern.compile("/(?:img|upload|video)/[^\\s\",?&]+");

    /**
     * Every picture or video path the seed names answers the placeholder. Other files are the
     * uploads, QR codes and art the server keeps (Data.files); any other such path is 404.
     */
    private void servePlaceholdersForPathsIn(String text) {
        for (Matcher m = FILE_PATH.matcher(text); m.find(); ) {
            data.files.putIfAbsent(m.group(), placeholderPng());
        }
    }

    private static byte[] png;

    /** A 64x64 PNG in one solid colour, made once. */
    static synchronized byte[] placeholderPng() {
        if (png == null) {
            png = png(64, 64, (x, y) -> 0xd43c33);
        }
        return png;
    }

    /** A black-on-white QR code of the text. */
    static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 350, 350);
            return png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0 : 0xffffff);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG with each pixel's RGB from rgb(x, y). */
    private static byte[] png(int width, int height, IntBinaryOperator rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb.applyAsInt(x, y));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Just enough multipart/form-data: text fields go into the body, file parts into files. */
    static class Multipart {
        static void parse(byte[] raw, String type, JsonObject fields, Map<String, byte[]> files) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                if (head.contains("filename=")) {
                    files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    fields.addProperty(name.group(1),
                            new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
