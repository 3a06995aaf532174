/*
 * Wraps each store, technician, card and booking call as one blocking request. A request entity is
 * built from the Context plus the call's arguments, serialized to JSON with Gson, and posted with
 * BaseNetwork.syncPost to a URL taken from UrlUtils. Every method returns the raw response text
 * for the caller to parse, or null when the post yields null or throws IOException; other
 * exceptions are not caught here and reach the caller. No state is kept between calls, and because
 * syncPost is synchronous the caller decides which thread these run on.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.AllProListBean;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.request.OrderRequest;
import com.selnelor.entity.request.StoreActiveReq;
import com.selnelor.entity.request.StoreDetailReq;
import com.selnelor.entity.request.StoreProjectReq;
import com.selnelor.entity.request.StoreRequest;
import com.selnelor.entity.request.StoreUpReq;
import com.selnelor.entity.request.TechnicianReq;
import com.selnelor.entity.request.TechnicianTimeReq;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class StoreSession {
    private static final String TAG = "StoreSession";

    /**
     * start, fetch and display are copied unchanged into the StoreRequest; getOrderStoreList sends
     * the same three fields to the order store URL instead.
     */
    public String getStoreList(Context mContext, int start, int fetch, int display) {
        StoreRequest s = new StoreRequest(mContext);
        s.setStart(start);
        s.setFetch(fetch);
        s.setDisplay(display);
        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getStoreUrl(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends only the base Request built from the Context, with no extra fields, so the answer
     * depends only on what Request itself carries.
     */
    public String getDefaultStore(Context mContext) {
        Request r = new Request(mContext);
        String json = new Gson().toJson(r);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getDefaultStore(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The endpoint takes a list of ids, but this method always wraps the single id in a
     * one-element list, e.g. id 42 is sent as data [42].
     */
    public String activeStore(Context mContext, long id) {
        StoreActiveReq r = new StoreActiveReq(mContext);
        ArrayList<Long> list = new ArrayList<Long>();
        list.add(id);
        r.setData(list);
        String json = new Gson().toJson(r);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getStoreActiveUrl(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Same request body as getStoreList, posted to the order store URL.
     */
    public String getOrderStoreList(Context mContext, int start, int fetch, int display) {
        StoreRequest s = new StoreRequest(mContext);
        s.setStart(start);
        s.setFetch(fetch);
        s.setDisplay(display);
        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getOrderStoreUrl(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks for the technicians of store id, optionally narrowed to projects: each AllProListBean
     * is reduced to its id, e.g. beans with ids 3 and 7 become projects [3, 7].
     */
    public String getTechnicianList(Context mContext, int start, int fetch, long id, ArrayList<AllProListBean> proList) {
        TechnicianReq t = new TechnicianReq(mContext);
        t.setStart(start);
        t.setFetch(fetch);
        t.setStoreId(id);
        // A null or empty proList leaves projects unset rather than sending an empty list.
        if (proList != null && proList.size() > 0) {
            ArrayList<Long> proId = new ArrayList<Long>();
            for (int i = 0; i < proList.size(); i++) {
                proId.add(proList.get(i).getId());
            }
            t.setProjects(proId);
        }

        String json = new Gson().toJson(t);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getOrderTechnicianUrl(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * sid is sent as the store id and eid as the employee id, both unchanged.
     */
    public String getTechTime(Context mContext, long sid, long eid) {
        TechnicianTimeReq t = new TechnicianTimeReq(mContext);
        t.setStoreId(sid);
        t.setEmployeeId(eid);
        String json = new Gson().toJson(t);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getOrderTechnicianTimeUrl(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Paged form of the card project query; the overload taking cardType and flag posts to the
     * same URL but sets those fields instead of start and fetch.
     */
    public String queryStoreCardProject(Context mContext, long storeId, int start, int fetch) {
        StoreProjectReq s = new StoreProjectReq(mContext);
        s.setStoreId(storeId);
        s.setStart(start);
        s.setFetch(fetch);

        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.queryStoreCardProject(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Only the store id is set, so paging, card type and flag keep whatever StoreProjectReq starts
     * with.
     */
    public String queryStoreProduct(Context mContext, long storeId) {
        StoreProjectReq s = new StoreProjectReq(mContext);
        s.setStoreId(storeId);
        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.queryStoreProduct(), json, true);
            if (result != null) {
                return result;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Filtered form of the card project query: same URL as the paged overload, but sends cardType
     * and flag and no start or fetch.
     */
    public String queryStoreCardProject(Context mContext, long storeId, int cardType, String flag) {
        StoreProjectReq s = new StoreProjectReq(mContext);
        s.setStoreId(storeId);
        s.setCardType(cardType);
        s.setFlag(flag);
        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.queryStoreCardProject(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * All three ids are taken as strings here, unlike the long store ids used by most other
     * methods in this class.
     */
    public String getCardDetail(Context mContext, String storeId, String cardId, String cardType) {
        StoreDetailReq s = new StoreDetailReq(mContext);
        s.setCardId(cardId);
        s.setCardType(cardType);
        s.setStoreId(storeId);
        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getStoreCardDetail(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds an OrderRequest for store id from the chosen projects, employee, time, note and
     * notice flag; yuyue and oldYuyue are passed through unchanged.
     */
    public String submitOrder(Context mContext, long id, ArrayList<AllProListBean> list,
                              long employeeId, String time, String note, boolean notice, String yuyue, String oldYuyue) {
        OrderRequest s = new OrderRequest(mContext);
        s.setStoreId(id);
        // -1 means no employee selected
        Long empId = employeeId == -1 ? null : Long.valueOf(employeeId);
        s.setEmployeeId(empId);
        s.setNote(note);
        s.setNotice(notice);

        // Project ids are joined by hand into bracketed text, e.g. ids 3 and 7 give "[3, 7]" and a
        // single id 5 gives "[5]"; the closing bracket is added only with the last element.
        String ids = "[";
        if (list != null) {
            int size = list.size();
            // With a null or empty list projectIds is never set, so the lone "[" is never sent.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        ids += list.get(i).getId() + "]";
                    } else {
                        ids += list.get(i).getId() + ", ";
                    }
                }
                s.setProjectIds(ids);
            }
        }

        // time must hold the date and start time separated by a space: the first token becomes
        // orderDate and the second startTime. A null time or one with no space throws before the
        // post, and the IOException handler below does not catch that.
        String[] split = time.split(" ");
        s.setOrderDate(split[0]);
        s.setStartTime(split[1]);
        s.setYuyue(yuyue);
        s.setOldYuYue(oldYuyue);

        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.submitOrder(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Saves a card of the given type for store id with its id, name, price and picture as given;
     * Gson writes the BigDecimal price as a JSON number with its exact digits.
     */
    public String storeUp(Context mContext, String id, int type, String cardId, String cardName,
                          BigDecimal price, String pic) {
        StoreUpReq s = new StoreUpReq(mContext);
        s.setStoreId(id);
        s.setCardType(type);
        s.setCardId(cardId);
        s.setCardName(cardName);
        s.setPrice(price);
        s.setPic(pic);
        String json = new Gson().toJson(s);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.storeUp(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
