// Stand-in for the app's company server: stores and bookings, goods and cards, the cart, mall
// orders and their payment, and that of mobile-pay bills (never marked paid here), red packets,
// store notices, bills and care sheets.
package com.selnelor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

class Shop {

    private static final int SLOTS = 48;
    private final Data data;

    Shop(Data data) {
        this.data = data;
    }

    // ---- stores and booking ----

    /** /store/storelist and /store/orderStorelist: the stores, paged. */
    Object stores(Call c) {
        return c.page(data.list("stores"));
    }

    private JsonObject store(String storeId) {
        JsonObject s = Data.find(data.list("stores"), "storeId", storeId);
        if (s == null) {
            throw new Refusal("201", "门店不存在");
        }
        return s;
    }

    Object recentStore(Call c) {
        JsonArray bookings = Data.own(c.user(), "_bookings");
        if (bookings.size() == 0) {
            return data.list("stores").get(0);
        }
        return bookings.get(bookings.size() - 1).getAsJsonObject().get("store");
    }

    /** Project groups of a store; onlyMyProject gives the projects of the user's cards there. */
    Object projects(Call c) {
        if (c.body.has("onlyMyProject") && c.body.get("onlyMyProject").getAsBoolean()) {
            return Data.filter(Data.own(c.user(), "_cardProjects"), "_storeId", c.str("storeId"));
        }
        return Data.filter(data.list("projectGroups"), "_storeId", c.str("storeId"));
    }

    /** /project/queryProjectByParam {storeId, queryString}: projects whose name holds the words. */
    Object searchProjects(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject g : Data.filter(data.list("projectGroups"), "_storeId", c.str("storeId"))) {
            for (JsonElement p : g.getAsJsonArray("projectList")) {
                if (Data.str(p.getAsJsonObject(), "projectName").contains(c.str("queryString"))) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** /search/queryBySerach {storeId, keyWorld}: goods and cards whose name holds the words. */
    Object searchGoods(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (Data.str(g, "pName").contains(c.str("keyWorld"))
                    && (c.num("storeId") <= 0 || Data.str(g, "t_store_id").equals(c.str("storeId")))) {
                JsonObject s = new JsonObject();
                for (String k : new String[]{"pType", "pid", "pic", "pName", "price"}) {
                    s.add(k, g.get(k));
                }
                out.add(s);
            }
        }
        return out;
    }

    private JsonObject goods(String pid) {
        JsonObject g = Data.find(data.list("goods"), "pid", pid);
        if (g == null) {
            throw new Refusal("201", "商品已下架");
        }
        return g;
    }

    /** /search/selectProDetail {cardId, cardType, storeId}; linkUrl is the goods page the detail shares. */
    Object goodsDetail(Call c) {
        JsonObject g = goods(c.str("cardId")).deepCopy();
        g.addProperty("linkUrl", "/H5/goods/" + Data.str(g, "pid") + ".html?pid=" + Data.str(g, "pid"));
        // "0" when the user has it among the favourites, as collectGoods answers
        JsonObject user = c.optUser();
        g.addProperty("status", user != null && Data.contains(user, "_collected", c.str("cardId")) ? "0" : "1");
        return g;
    }

    /** /search/collectionPro: toggles the favourite; "0" now collected, "1" not. */
    Object collectGoods(Call c) {
        JsonObject user = c.user();
        return Data.toggle(user, "_collected", c.str("cardId")) ? "0" : "1";
    }

    Object technicians(Call c) {
        return c.page(Data.filter(data.list("technicians"), "_storeId", c.str("storeId")));
    }

    /** The technician's 48 half-hour slots of a day: "1" free, "0" taken or out of hours. */
    private JsonObject schedule(String employeeId, String date) {
        JsonObject tech = Data.find(data.list("technicians"), "id", employeeId);
        if (tech == null) {
            throw new Refusal("201", "技师不存在");
        }
        JsonObject days = tech.has("_days") ? tech.getAsJsonObject("_days") : new JsonObject();
        tech.add("_days", days);
        if (!days.has(date)) {
            JsonObject store = store(Data.str(tech, "_storeId"));
            int open = slot(Data.str(store, "startTime")), close = slot(Data.str(store, "endTime"));
            List<String> slots = new ArrayList<>();
            for (int i = 0; i < SLOTS; i++) {
                slots.add(i >= open && i < close ? "1" : "0");
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            day.addProperty("yuyueTime", slots.toString());
            days.add(date, day);
        }
        return days.getAsJsonObject(date);
    }

    private static int slot(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 2 + (p.length > 1 && Integer.parseInt(p[1]) >= 30 ? 1 : 0);
    }

    /**
     * /employee/employeepaiban: the next seven days of the technician's slots. The app reads this
     * reply whole as TechnicianTimeRes, so currDate and employeeOrders stand beside code and msg.
     */
    Object technicianTimes(Call c) {
        JsonArray days = new JsonArray();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            days.add(schedule(c.str("employeeId"), new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())));
            cal.add(Calendar.DATE, 1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", "200");
        out.addProperty("msg", "");
        out.addProperty("currDate", System.currentTimeMillis());
        out.add("employeeOrders", days);
        return new StandInServer.Bare(out);
    }

    /**
     * /order/submitorder: the slots chosen ("2" in yuyue) must still be free in the schedule the
     * app saw (oldYuYue); they are then taken and the booking is kept.
     */
    Object submitBooking(Call c) {
        JsonObject user = c.user();
        JsonObject store = store(c.need("tStoreId", "请选择门店"));
        String date = c.need("orderDate", "请选择时间");
        String projectIds = c.need("projectIds", "请选择项目");
        JsonObject employee = null;
        if (c.has("tEmployeeId")) {
            JsonObject day = schedule(c.str("tEmployeeId"), date);
            String[] now = strip(Data.str(day, "yuyueTime")).split(",");
            String[] wanted = strip(c.str("yuyue")).split(",");
            if (wanted.length != SLOTS || !strip(c.str("oldYuYue")).equals(strip(Data.str(day, "yuyueTime")))) {
                throw new Refusal("201", "该时间段已被预约，请重新选择");
            }
            for (int i = 0; i < SLOTS; i++) {
                if ("2".equals(wanted[i])) {
                    if (!"1".equals(now[i])) {
                        throw new Refusal("201", "该时间段已被预约，请重新选择");
                    }
                    now[i] = "0";
                }
            }
            day.addProperty("yuyueTime", "[" + String.join(", ", now) + "]");
            employee = Data.find(data.list("technicians"), "id", c.str("tEmployeeId"));
        }
        JsonArray projects = new JsonArray();
        for (String id : strip(projectIds).split(",")) {
            JsonObject p = project(id);
            if (p != null) {
                projects.add(p);
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", data.nextId());
        // OrderEntity: orderDate the day's midnight in ms, beginTime minutes of the day, and both as text
        try {
            b.addProperty("orderDate", new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
        } catch (java.text.ParseException e) {
            throw new Refusal("201", "请选择时间");
        }
        b.addProperty("orderDateStr", date);
        b.addProperty("beginTimeStr", c.str("startTime"));
        b.addProperty("beginTime", slot(c.need("startTime", "请选择时间")) * 30);
        b.addProperty("status", 0);
        b.addProperty("isNotice", c.body.has("isNotice") && c.body.get("isNotice").getAsBoolean());
        b.addProperty("note", c.str("note"));
        b.add("store", store);
        b.add("employee", employee);
        b.add("appointEmployee", employee);
        b.add("projects", projects);
        Data.own(user, "_bookings").add(b);
        return null;
    }

    private static String strip(String list) {
        return list.replace("[", "").replace("]", "").replace(" ", "");
    }

    private JsonObject project(String id) {
        for (JsonElement g : data.list("projectGroups")) {
            JsonObject p = Data.find(g.getAsJsonObject().getAsJsonArray("projectList"), "id", id);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** /order/getorder: one booking by id, or the user's bookings newest first. */
    Object bookings(Call c) {
        JsonArray all = Data.own(c.user(), "_bookings");
        if (c.num("id") > 0) {
            return Data.filter(all, "id", c.str("id"));
        }
        List<JsonObject> list = Data.filter(all, "id", null);
        Collections.reverse(list);
        return c.page(list);
    }

    /**
     * /order/updateorder {id, status}: status changes as asked; a cancel (-2, -3) only while the
     * booking waits (0) or is confirmed (1), as the app offers it.
     */
    Object updateBooking(Call c) {
        JsonObject b = Data.find(Data.own(c.user(), "_bookings"), "id", c.str("id"));
        if (b == null) {
            throw new Refusal("201", "预约不存在");
        }
        if ((c.num("status") == -2 || c.num("status") == -3) && Data.num(b, "status") != 0 && Data.num(b, "status") != 1) {
            throw new Refusal("201", "该预约已无法取消");
        }
        b.addProperty("status", c.num("status"));
        return null;
    }

    /** /order/findCustomerLastOrder: the last booking as OrderLastOnce, to book it again. */
    Object lastBooking(Call c) {
        JsonArray all = Data.own(c.user(), "_bookings");
        if (all.size() == 0) {
            return null;
        }
        JsonObject b = all.get(all.size() - 1).getAsJsonObject();
        JsonObject store = b.getAsJsonObject("store");
        JsonObject last = new JsonObject();
        last.add("id", b.get("id"));
        last.add("t_store_id", store.get("storeId"));
        last.add("store_name", store.get("name"));
        last.add("startTime", store.get("startTime"));
        last.add("endTime", store.get("endTime"));
        if (b.get("employee").isJsonObject()) {
            last.add("t_employee_id", b.getAsJsonObject("employee").get("id"));
            last.add("employeeName", b.getAsJsonObject("employee").get("name"));
        }
        last.add("projectList", b.get("projects"));
        last.add("node", b.get("note"));
        last.add("is_notice", b.get("isNotice"));
        return last;
    }

    // ---- cart ----

    /** /mall/addCart: goodsNum is a change (+1, -1); answers the item's new count. */
    Object addCart(Call c) {
        JsonArray cart = Data.own(c.user(), "_cart");
        JsonObject g = goods(c.need("goodsId", "请选择商品"));
        JsonObject item = Data.find(cart, "goodsId", c.str("goodsId"));
        if (item == null) {
            item = new JsonObject();
            item.addProperty("uuid", Data.uuid());
            item.addProperty("goodsId", c.str("goodsId"));
            item.addProperty("goodType", c.num("goodsType"));
            item.addProperty("goodsNum", 0);
            item.add("productName", g.get("pName"));
            item.add("productPic", g.get("pic"));
            item.addProperty("finalPrice", Double.parseDouble(Data.str(g, "price")));
            item.add("price", g.get("price"));
            // the cart row's one line: a product's spec, any other goods' store
            long t = c.num("goodsType");
            item.add("beautyName", g.get(t == 5 || t == 6 || t == 15 ? "specification" : "store_name"));
            item.add("selfPurchase", g.get("selfPurchase"));
            item.addProperty("enable", true);
        }
        long num = Data.num(item, "goodsNum") + (c.has("goodsNum") ? c.num("goodsNum") : 1);
        if (num <= 0) {
            // the cart's minus stops at one (the row stays, as the cart shows it); removing is its own call
            throw new Refusal("201", "数量不能少于1");
        }
        if (Data.num(item, "goodsNum") == 0) {
            cart.add(item);
        }
        item.addProperty("goodsNum", num);
        return num;
    }

    Object cart(Call c) {
        return Data.own(c.user(), "_cart");
    }

    /** /mall/changeCart {uuid:"a,b"}: takes those items out of the cart. */
    Object removeCart(Call c) {
        JsonArray cart = Data.own(c.user(), "_cart");
        for (String uuid : c.need("uuid", "请选择商品").split(",")) {
            Data.remove(cart, "uuid", uuid.trim());
        }
        return null;
    }

    // ---- mall orders ----

    /**
     * /mporder/order: makes an order, unpaid (status 0) unless it has nothing to pay. goodsType:
     * 8 skin tests, 10 unlock a report, 12 partner package (action = code), 13 free item (once, one
     * of the user's report free lists, for the freight to addressUuid), 9 cart (cartUuid), 14
     * number report (goodsId = record), 16 supplier fee, others a card or product of the goods list.
     */
    Object placeOrder(Call c) {
        JsonObject user = c.user();
        int type = (int) c.num("goodsType");
        JsonObject prices = data.seed.getAsJsonObject("prices");
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        long num = Math.max(1, c.num("num"));
        String name;
        double unit;
        if (type == 8) {
            name = "智能测肤" + Data.num(prices, "skinTestCount") + "次";
            unit = prices.get("skinTest").getAsDouble();
        } else if (type == 10) {
            if (Data.find(Data.own(user, "_analyses"), "tanalysisUuid", c.str("analysisUuid")) == null) {
                throw new Refusal("201", "报告不存在");
            }
            o.addProperty("_analysisUuid", c.str("analysisUuid"));
            name = "解锁测肤报告";
            unit = prices.get("unlockReport").getAsDouble();
        } else if (type == 12) {
            JsonObject pack = Data.find(data.list("partnerPackages"), "code", c.need("action", "请选择套餐"));
            if (pack == null) {
                throw new Refusal("201", "套餐不存在");
            }
            o.addProperty("_action", c.str("action"));
            name = Data.str(pack, "name");
            unit = 0;
            for (JsonElement p : pack.getAsJsonArray("productList")) {
                unit += p.getAsJsonObject().get("unitPrice").getAsDouble() * Data.num(p.getAsJsonObject(), "count");
                items.add(p);
            }
        } else if (type == 9) {
            JsonArray cart = Data.own(user, "_cart");
            unit = 0;
            num = 0;
            for (String uuid : c.need("cartUuid", "请选择商品").split(",")) {
                JsonObject item = Data.find(cart, "uuid", uuid.trim());
                if (item == null) {
                    throw new Refusal("201", "购物车商品已变更，请刷新");
                }
                unit += Data.num(item, "goodsNum") * item.get("finalPrice").getAsDouble();
                num += Data.num(item, "goodsNum");
                items.add(product(goods(Data.str(item, "goodsId")), Data.num(item, "goodsNum")));
                cart.remove(item);
            }
            name = items.get(0).getAsJsonObject().get("productName").getAsString() + (items.size() > 1 ? " 等" : "");
            o.addProperty("goodsNum", num);
            num = 1;
        } else if (type == 14) {
            JsonObject report = Data.find(Data.own(user, "_reports"), "reportId", c.str("goodsId"));
            if (report == null) {
                throw new Refusal("201", "请先提交解读信息");
            }
            report.addProperty("_orderNo", "");
            name = "号码精准解读";
            unit = Data.num(report, "_price");
        } else if (type == 16) {
            if (!user.has("_supplier")) {
                throw new Refusal("201", "请先提交申请");
            }
            name = "供应商入驻服务费";
            unit = prices.get("supplierFee").getAsDouble();
        } else if (type == 13) {
            boolean offered = false;
            for (JsonElement a : Data.own(user, "_analyses")) {
                for (java.util.Map.Entry<String, JsonElement> l : a.getAsJsonObject().getAsJsonObject("csGoodsFreeList").entrySet()) {
                    offered |= Data.find(l.getValue().getAsJsonArray(), "id", c.str("goodsId")) != null;
                }
            }
            if (!offered || data.joinedFree(c.phone())) {
                throw new Refusal("201", offered ? "您已领取过一次商品，不能重复领取" : "该商品不能免费领取");
            }
            JsonObject address = Data.find(Data.own(user, "_addresses"), "addressUuid", c.str("addressUuid"));
            if (address == null) {
                throw new Refusal("201", "请选择收货地址");
            }
            JsonObject g = goods(c.str("goodsId"));
            name = Data.str(g, "pName");
            unit = data.freight(address);
            items.add(product(g, num));
        } else {
            JsonObject g = goods(c.need("goodsId", "请选择商品"));
            name = Data.str(g, "pName");
            unit = Double.parseDouble(Data.str(g, "price"));
            items.add(product(g, num));
        }
        // the order form's discounts: one of the user's unused red packets (type 1, by id) and
        // points (type 2, 100 a yuan); both are spent when the order is paid
        double total = unit * num, off = 0;
        if (c.body.has("discounts") && c.body.get("discounts").isJsonArray()) {
            for (JsonElement e : c.body.getAsJsonArray("discounts")) {
                JsonObject d = e.getAsJsonObject();
                if (Data.num(d, "type") == 1) {
                    JsonObject red = Data.find(Data.own(user, "_redPackets"), "id", Data.str(d, "id"));
                    if (red == null || Data.num(red, "isUse") != 0) {
                        throw new Refusal("201", "红包不可用");
                    }
                    off += red.get("singleMoney").getAsDouble();
                    o.addProperty("_redPacket", Data.str(d, "id"));
                } else if (Data.num(d, "type") == 2) {
                    long points = Data.num(d, "usePoint");
                    if (points > Data.num(user, "_points")) {
                        throw new Refusal("201", "积分不足");
                    }
                    off += points / 100;
                    o.addProperty("_points", points);
                }
            }
        }
        if (off > 0) {
            total = Math.max(total - off, 0.01);
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + data.code(4);
        o.addProperty("orderUuid", Data.uuid());
        o.addProperty("orderNo", orderNo);
        o.addProperty("orderStatus", total == 0 ? 1 : 0);
        o.addProperty("goodsType", type);
        o.addProperty("goodsId", c.num("goodsId"));
        o.addProperty("goodsName", name);
        o.addProperty("goodsPic", items.size() > 0 ? Data.str(items.get(0).getAsJsonObject(), "productPic") : data.art("/img/goods-" + type + ".png"));
        if (!o.has("goodsNum")) {
            o.addProperty("goodsNum", num);
        }
        o.addProperty("unitPrice", String.format("%.2f", unit));
        o.addProperty("totalPrice", String.format("%.2f", total));
        o.addProperty("storeName", items.size() > 0 ? Data.str(items.get(0).getAsJsonObject(), "applyName") : "");
        o.addProperty("pause", false);
        o.add("_items", items);
        o.addProperty("_owner", c.phone());
        JsonObject address = c.has("addressUuid") ? Data.find(Data.own(user, "_addresses"), "addressUuid", c.str("addressUuid")) : null;
        if (address != null) {
            o.add("contact", address.get("contanct"));
            o.add("mobile", address.get("mobile"));
            o.addProperty("address", Data.str(address, "provinceName") + Data.str(address, "cityName")
                    + Data.str(address, "areaName") + Data.str(address, "address"));
        }
        if (type == 14) {
            Data.find(Data.own(user, "_reports"), "reportId", c.str("goodsId")).addProperty("_orderNo", orderNo);
        }
        data.orders.put(orderNo, o);
        JsonObject info = new JsonObject();
        info.addProperty("id", data.nextId());
        info.addProperty("orderNo", orderNo);
        info.addProperty("code", orderNo);
        info.addProperty("price", total);
        info.addProperty("priceString", String.format("￥%.2f", total));
        return info;
    }

    private static JsonObject product(JsonObject g, long count) {
        JsonObject p = new JsonObject();
        p.add("id", g.get("pid"));
        p.add("productName", g.get("pName"));
        p.add("productPic", g.get("pic"));
        p.add("specification", g.get("specification"));
        p.addProperty("unitPrice", Double.parseDouble(Data.str(g, "price")));
        p.addProperty("count", count);
        p.add("applyName", g.get("store_name"));
        return p;
    }

    private List<JsonObject> myOrders(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : data.orders.values()) {
            if (Data.str(order, "_owner").equals(c.phone()) && Data.num(order, "orderStatus") >= 0
                    && (!c.has("orderStatus") || Data.str(order, "orderStatus").equals(c.str("orderStatus")))) {
                out.add(order);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** /mporder/list {orderStatus "" all, 0 unpaid, 1 to ship, 2 shipped, 3 done}. */
    Object orders(Call c) {
        c.user();
        return c.page(myOrders(c));
    }

    private JsonObject myOrder(Call c) {
        c.user();
        for (JsonObject order : data.orders.values()) {
            if (Data.str(order, "orderUuid").equals(c.str("orderUuid")) && Data.str(order, "_owner").equals(c.phone())) {
                return order;
            }
        }
        throw new Refusal("201", "订单不存在");
    }

    /** Only an unpaid order can be cancelled; it then leaves the lists. */
    Object cancelOrder(Call c) {
        JsonObject o = myOrder(c);
        if (Data.num(o, "orderStatus") != 0) {
            throw new Refusal("201", "订单已支付，不能取消");
        }
        o.addProperty("orderStatus", -1);
        return null;
    }

    Object confirmReceipt(Call c) {
        JsonObject order = myOrder(c);
        if (Data.num(order, "orderStatus") != 2) {
            throw new Refusal("201", "订单尚未发货");
        }
        order.addProperty("orderStatus", 3);
        return null;
    }

    Object orderGoods(Call c) {
        return myOrder(c).get("_items");
    }

    /**
     * /mpay/pay {orderId = orderNo or a mobile-pay bill's billNo, payType 1 WeChat, 2 Alipay}: the
     * provider's prepay for an unpaid order or bill (status 1). Paying happens at the provider;
     * this never marks either paid.
     */
    Object prepay(Call c) {
        JsonObject bill = Data.find(Data.filterArray(Data.own(c.user(), "_bills"), "billType", "1"), "billNo", c.str("orderId"));
        if (bill != null) {
            if (Data.num(bill, "status") != 1) {
                throw new Refusal("201", "订单无需支付");
            }
            return prepayFor(c.str("orderId"), String.format("%.2f", bill.get("receivable").getAsDouble()), c.num("payType"));
        }
        JsonObject o = data.orders.get(c.str("orderId"));
        if (o == null || !Data.str(o, "_owner").equals(c.phone())) {
            throw new Refusal("201", "订单不存在");
        }
        if (Data.num(o, "orderStatus") != 0) {
            throw new Refusal("201", "订单无需支付");
        }
        return prepayFor(c.str("orderId"), Data.str(o, "totalPrice"), c.num("payType"));
    }

    private static JsonObject prepayFor(String orderNo, String price, long payType) {
        JsonObject out = new JsonObject();
        if (payType == 2) {
            JsonObject ali = new JsonObject();
            ali.addProperty("payInfo", "out_trade_no=" + orderNo + "&total_amount=" + price);
            ali.addProperty("showPayLoading", true);
            out.add("aliPay", ali);
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("partnerid", "standin");
            wx.addProperty("prepayid", "wx" + orderNo);
            wx.addProperty("packagestr", "Sign=WXPay");
            wx.addProperty("noncestr", Data.uuid());
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", Integer.toHexString((orderNo + price).hashCode()));
            out.add("wechatPay", wx);
        }
        return out;
    }

    /** /mpay/devicepay: a store device top-up from an H5 page; an unpaid order under orderCode. */
    Object devicePay(Call c) {
        c.user();
        String orderNo = c.need("orderCode", "订单号为空");
        JsonObject order = new JsonObject();
        order.addProperty("orderUuid", Data.uuid());
        order.addProperty("orderNo", orderNo);
        order.addProperty("orderStatus", 0);
        order.addProperty("goodsType", 0);
        order.addProperty("goodsName", "门店设备充值");
        order.addProperty("storeName", c.str("storeId"));
        order.addProperty("totalPrice", String.format("%.2f", c.body.get("price").getAsDouble()));
        order.addProperty("_owner", c.phone());
        data.orders.put(orderNo, order);
        return prepayFor(orderNo, Data.str(order, "totalPrice"), c.num("payType"));
    }

    /** /mpay/updateStatus {orderCode}: data is the order code once the order is paid, else empty. */
    Object payStatus(Call c) {
        JsonObject o = data.orders.get(c.str("orderCode"));
        if (o == null) {
            throw new Refusal("201", "订单不存在");
        }
        return o.has("_paid") ? c.str("orderCode") : "";
    }

    /** /redPacket/mplistWithConfig: pay types, the user's points and usable red packets. */
    Object payConfig(Call c) {
        JsonObject user = c.user();
        JsonObject out = new JsonObject();
        out.addProperty("discountAdd", false);
        out.add("pointInfo", pointInfo(user));
        out.add("payTypes", data.list("payTypes"));
        JsonArray discounts = new JsonArray();
        for (String[] d : new String[][]{{"1", "红包"}, {"2", "积分抵扣"}}) {
            JsonObject type = new JsonObject();
            type.addProperty("type", Integer.parseInt(d[0]));
            type.addProperty("name", d[1]);
            discounts.add(type);
        }
        out.add("discountTypes", discounts);
        JsonArray reds = new JsonArray();
        for (JsonElement r : Data.own(user, "_redPackets")) {
            if (usable(r.getAsJsonObject(), c)) {
                reds.add(r);
            }
        }
        out.add("redList", reds);
        return out;
    }

    /** The user's points and their ratio (100 a yuan, as placeOrder takes them), all usable. */
    private static JsonObject pointInfo(JsonObject user) {
        JsonObject points = new JsonObject();
        points.addProperty("current", Data.num(user, "_points"));
        points.addProperty("canUsePoint", Data.num(user, "_points"));
        points.addProperty("ratio", 100);
        return points;
    }

    /** An unused red packet of the request's store (any store without one) serves the order. */
    private static boolean usable(JsonObject red, Call c) {
        return Data.num(red, "isUse") == 0
                && (c.num("storeId") <= 0 || Data.str(red, "storeId").equals(c.str("storeId")));
    }

    /**
     * /redPacket/mplist {storeId, goodsId, goodsType, canUse, start, fetch}: the order form's
     * red-packet picker, a page of the user's packets this order can use (canUse), or of the rest.
     */
    Object orderRedPackets(Call c) {
        boolean canUse = c.body.has("canUse") && c.body.get("canUse").getAsBoolean();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Data.own(c.user(), "_redPackets")) {
            JsonObject r = e.getAsJsonObject();
            if (usable(r, c) == canUse) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "singleMoney", "expireDateStr", "storeName"}) {
                    row.add(k, r.get(k));
                }
                out.add(row);
            }
        }
        return c.page(out);
    }

    /** /score/mpScore {storeId}: the points picker's figures, as mplistWithConfig gives them. */
    Object orderPoints(Call c) {
        return pointInfo(c.user());
    }

    /** /redPacket/list {condition 0 unused, 1 used}. */
    Object myRedPackets(Call c) {
        return c.page(Data.filter(Data.own(c.user(), "_redPackets"), "isUse", c.str("condition")));
    }

    Object deleteRedPacket(Call c) {
        if (!Data.remove(Data.own(c.user(), "_redPackets"), "id", c.str("id"))) {
            throw new Refusal("201", "红包不存在");
        }
        return null;
    }

    // ---- store notices: red-packet activities, special prices, exclusive schemes ----

    private Object notices(Call c, String kind) {
        return c.page(Data.filter(Data.own(c.user(), "_notices"), "_kind", kind));
    }

    private Object deleteNotice(Call c, String kind) {
        JsonArray all = Data.own(c.user(), "_notices");
        for (JsonObject n : Data.filter(all, "_kind", kind)) {
            if (Data.str(n, "id").equals(c.str("id"))) {
                all.remove(n);
                return null;
            }
        }
        throw new Refusal("201", "消息不存在");
    }

    Object redPacketNotices(Call c) {
        return notices(c, "redPacket");
    }

    Object activityNotices(Call c) {
        return notices(c, "activity");
    }

    Object schemeNotices(Call c) {
        return notices(c, "scheme");
    }

    Object deleteRedPacketNotice(Call c) {
        return deleteNotice(c, "redPacket");
    }

    Object deleteActivityNotice(Call c) {
        return deleteNotice(c, "activity");
    }

    Object deleteSchemeNotice(Call c) {
        return deleteNotice(c, "scheme");
    }

    // ---- bills and care sheets the stores send ----

    /** /bill/billList: one bill by id (a pushed message), or all of them. */
    Object bills(Call c) {
        JsonArray all = Data.own(c.user(), "_bills");
        return c.num("id") > 0 ? Data.filter(all, "id", c.str("id")) : c.page(all);
    }

    private JsonObject bill(Call c) {
        JsonObject b = Data.find(Data.own(c.user(), "_bills"), "id", c.str("billId"));
        if (b == null) {
            throw new Refusal("201", "账单不存在");
        }
        return b;
    }

    Object billDetail(Call c) {
        return bill(c).get("_detail");
    }

    /** /bill/sure {billId, status SURE or CANCEL}: a bill sent for confirmation (1) turns 2 or 4. */
    Object confirmBill(Call c) {
        JsonObject b = bill(c);
        if (Data.num(b, "status") != 1) {
            throw new Refusal("201", "账单已处理");
        }
        b.addProperty("status", "SURE".equals(c.str("status")) ? 2 : 4);
        return null;
    }

    /** /nurse/nurseList: one sheet by id (a pushed message), or all of them. */
    Object careSheets(Call c) {
        JsonArray all = Data.own(c.user(), "_careSheets");
        return c.num("id") > 0 ? Data.filter(all, "id", c.str("id")) : c.page(all);
    }

    private JsonObject careSheet(Call c, String idKey) {
        JsonObject s = Data.find(Data.own(c.user(), "_careSheets"), "id", c.str(idKey));
        if (s == null) {
            throw new Refusal("201", "护理单不存在");
        }
        return s;
    }

    Object careDetail(Call c) {
        return careSheet(c, "nurseId").get("_detail");
    }

    /** /nurse/sure {nurseId, status SURE or CANCEL}: only a sheet sent for confirmation (1) turns 2 or 4. */
    Object confirmCare(Call c) {
        JsonObject s = careSheet(c, "nurseId");
        if (Data.num(s, "status") != 1) {
            throw new Refusal("201", "护理单已处理");
        }
        int status = "SURE".equals(c.str("status")) ? 2 : 4;
        s.addProperty("status", status);
        s.getAsJsonObject("_detail").addProperty("status", status);
        return null;
    }

    /** /comment/customercomment: the review of a care sheet (reviewId), kept once. */
    Object review(Call c) {
        JsonObject s = careSheet(c, "reviewId");
        if (s.get("isReviewed").getAsBoolean()) {
            throw new Refusal("201", "已评价");
        }
        s.addProperty("isReviewed", true);
        s.add("_reviews", c.body.get("reviews"));
        return null;
    }
}
