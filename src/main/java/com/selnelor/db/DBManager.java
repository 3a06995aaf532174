/*
 * Stores push messages per user phone as LitePal PushMessageDB rows and reads them back as
 * PushMessage objects, through one lazily created shared instance. addMessage flattens a message
 * into a row, including two combined columns, isReadAndType and enterTypeAndisRead, so the
 * unread-count overloads can each filter with a single equality test. getMessages runs one query
 * per requested type and maps the rows back. The row delete and the confirm-state update are also
 * limited to rows with the given user_phone.
 */
package com.selnelor.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.db.PushMessageDB;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.utils.WMHSqlException;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DBManager {
	private final String TAG = DBManager.class.getSimpleName();
	private static DBManager mDbManager = null;
	private Object mLock = new Object();
	private Context mContext;

	private DBManager() {
	}

	/**
	 * Double-checked locking: the inner null test stops two threads that both passed the outer
	 * test from each creating an instance.
	 */
	public static DBManager getInstance() {
		if (null == mDbManager) {
			synchronized (DBManager.class) {
				if (null == mDbManager) {
					mDbManager = new DBManager();
				}
			}
		}
		return mDbManager;
	}

	/**
	 * Matches enterTypeAndisRead, which addMessage stores as itemIndex plus isRead, so an unread
	 * message saved with itemIndex 3 is counted for enterType 3. An empty phone or a query
	 * exception gives 0.
	 */
	public int getUnReadMsgCount(String phone, int enterType) {
		try {
			if (TextUtils.isEmpty(phone)) {
				return 0;
			}
			return DataSupport.where("user_phone = ? and  enterTypeAndisRead = ?", phone, enterType + "").count(PushMessageDB.class);

		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Counts unread rows of every type for this phone; an empty phone or a failed query gives 0.
	 */
	public int getUnReadMsgCount(String user_phone) {
		try {
			if (TextUtils.isEmpty(user_phone)) {
				return 0;
			}
			return DataSupport.where("user_phone = ? and  isRead = ?", user_phone, String.valueOf(0)).count(PushMessageDB.class);

		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Matches "0" followed by the type's string form, which is the value addMessage writes into
	 * isReadAndType for unread rows. The phone comes from saved preferences, and query failures
	 * are not caught here.
	 */
	public int getUnReadMsgCount(WmhMessageType type) {
		return DataSupport.where("user_phone = ? and  isReadAndType = ?", PrefManager.getInstance(UIUtils.getContext()).getPhone(), "0"+type + "").count(PushMessageDB.class);

	}

	/**
	 * Sets msg_confirm on every row with this phone and bill number, using a fresh object with
	 * only msg_confirm set as the value source for updateAll.
	 */
	public void updateMessageConfirmState(String phone, String orderNum, int message_state) throws Exception {

		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(orderNum)) {
			throw new Exception("DBManager:updateMessageConfirmState():phone is empty!");
		}

		PushMessageDB pushMessageDB = new PushMessageDB();
		pushMessageDB.setMsg_confirm(message_state);
		pushMessageDB.updateAll("user_phone = ? and msg_billno = ?", phone, orderNum);
	}

	public boolean updateOrderMessage(PushMessage pushMessage, String strPhone) throws Exception {
		Log.e("wwz", "updateOrderMessage------" + pushMessage);
		return false;
	}


	public boolean addMessage(PushMessage pushMessage, String strPhone, int itemIndex) {
		return addMessage(pushMessage, strPhone, itemIndex, 0);
	}

	/**
	 * The empty-phone check comes first, so an empty phone throws even when the message is null. A
	 * null message with a phone returns true without writing anything.
	 */
	public boolean addMessage(PushMessage pushMessage, String strPhone, int itemIndex, int isRead) {
		Log.e("wwz", "addMessage------" + pushMessage);

		if (TextUtils.isEmpty(strPhone)) {
			throw new WMHSqlException("DBManager:writeMessage():phone is empty!");
		}

		if (null == pushMessage) {
			return true;
		}

		PushMessageDB push = new PushMessageDB();
		push.setMsg_id(pushMessage.getId());
		// String concatenation: phone p, type ordinal 2 and id 15 give "p215".
		push.setMsg_index(strPhone + pushMessage.getMessageType().ordinal() + pushMessage.getId());

		push.setMsg_title(pushMessage.getTitle());
		push.setMsg_content(pushMessage.getText());
		push.setMsg_type(pushMessage.getMessageType().ordinal());
		push.setMsg_time(pushMessage.getMessageTime());
		push.setIsRead(isRead);
		push.setMsg_confirm(0);
		push.setUser_phone(strPhone);
		push.setReceive_time(System.currentTimeMillis());
		push.setIsReadAndType(push.getIsRead() + pushMessage.getMessageType().name());

		// Numeric sum, not concatenation: itemIndex 3 with isRead 0 stores 3.
		push.setEnterTypeAndisRead(itemIndex + push.getIsRead());
		push.setMsg_logourl(pushMessage.getLogourl());
		push.setYuyuetime(pushMessage.getYuyuetime());
		push.setMsg_billno(pushMessage.getBillno());
		push.setMsg_storeurl(pushMessage.getStoreurl());
		push.setMsg_storenamezoon(pushMessage.getStorenamezoon());
		push.setMsg_billtime(pushMessage.getBilltime());
		return push.save();
	}

	public boolean deleteMessage(String user_phone, WmhMessageType type, long msgId) throws Exception {
		Log.e("wwz", "deleteMessage------" + user_phone);
		return false;
	}

	/**
	 * Returns true whether or not a row matched; an empty phone or a negative id throws instead.
	 */
	public boolean deleteMessage(int id, String phone) throws Exception {
		Log.e("wwz", "deleteMessage------" + id);

		if (TextUtils.isEmpty(phone)) {
			throw new Exception("DBManager:deleteMessage():phone is empty!");
		}

		if (id < 0) {
			throw new Exception("DBManager:deleteMessage():autoId <0 ");
		}

		if (TextUtils.isEmpty(phone) || id < 0) {
			return false;
		}

		DataSupport.deleteAll(PushMessageDB.class, "id = ? and  user_phone = ?", id + "", phone + "");

		return true;
	}


	/**
	 * Results come grouped by type in argument order; passing no types or an empty phone gives an
	 * empty list. An exception is logged, and the messages mapped up to that point are returned.
	 */
	public ArrayList<PushMessage> getMessages(String strPhone, WmhMessageType... types) {
		List<PushMessageDB> list = new ArrayList<>();
		ArrayList<PushMessage> arrayList = new ArrayList<>();
		if (TextUtils.isEmpty(strPhone)) {
			return arrayList;
		} else {
			try {
				for (WmhMessageType type : types) {
					List<PushMessageDB> find = DataSupport.where("user_phone = ? and  msg_type = ?", strPhone, type.ordinal() + "").find(PushMessageDB.class);
					if (find != null) {
						list.addAll(find);
					}

				}

				if (list == null) {
					return arrayList;
				}

				for (int i = 0; i < list.size(); i++) {
					PushMessageDB info = list.get(i);
					PushMessage message = new PushMessage();
					message.setId(info.getMsg_id());
					message.setTitle(info.getMsg_title());
					message.setText(info.getMsg_content());
					// Relies on msg_type holding the ordinal that addMessage wrote.
					message.setMessageType(WmhMessageType.values()[info.getMsg_type()]);
					message.setReceiveTime(info.getReceive_time());
					message.setMessageTime(info.getMsg_time());
					// Only a stored 1 means read.
					message.setRead(info.getIsRead() == 1 ? true : false);
					message.setConfirm(info.isMsg_confirm());
					message.setAutoId(info.get_id());
					message.setEnterTypeAndisRead(info.getEnterTypeAndisRead());
					message.setIsReadAndType(info.getIsRead() + message.getMessageType().name());

					message.setBillno(info.getMsg_billno());
					message.setYuyuetime(info.getYuyuetime());
					message.setLogourl(info.getMsg_logourl());
					message.setStorenamezoon(info.getMsg_storenamezoon());
					message.setBilltime(info.getMsg_billtime());
					message.setStoreurl(info.getMsg_storeurl());
					arrayList.add(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
				WMHLog.e(e.toString());
				return arrayList;
			}
		}
		return arrayList;
	}


	public void cleanMessage() {
		Log.e("wwz", "cleanMessage------");

	}
}
