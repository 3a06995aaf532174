/*
 * Stores and reads this app's local data in SQLite: user profiles, push payloads, messages,
 * orders, stores, praise flags, activities, schemes, expenses, recommendations, bills and alarm
 * notices. It also reads a three-level area tree from a separate asset database. One shared
 * DBManager instance does all of it. Most per-user methods check that the phone is not empty, take
 * mLock, get a readable or writable handle from mDbHelper, run one query, insert, update or
 * delete, copy cursor columns into entity setters, and close the cursor and the handle before
 * returning. No handle is kept between calls, so callers need no open or close order. Several
 * tables carry an index column built by joining the phone with entity ids, and message types are
 * stored as enum ordinals, so those encodings must stay the same for stored rows to match.
 */
package com.selnelor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.selnelor.WMHSqlException;
import com.selnelor.entity.AddressEntity;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bind.AccountEntity;
import com.selnelor.entity.expense.ExpenseEntity;
import com.selnelor.entity.notice.AlarmNoticeEntity;
import com.selnelor.entity.order.OrderEntity;
import com.selnelor.entity.order.TechnicianEntity;
import com.selnelor.entity.push.PushDataEntity;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.entity.recommend.RecommendEntity;
import com.selnelor.entity.scheme.SchemeEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreStatusEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide data-access object, reached only through getInstance. Each public method is a
 * self-contained unit: it opens a handle, does its work, closes the handle, and returns plain
 * entities or lists, so results stay valid after the call. Readers of single rows return null or a
 * default value when nothing matches. List readers return an empty list rather than null. Asset
 * data and per-user data use two different databases with their own managers.
 */
public class DBManager {
    /**
     * Log tag taken from the simple class name, used by the Log.d and MyLog calls below.
     */
    private final String TAG = DBManager.class.getSimpleName();

    /**
     * The singleton. Only getInstance sets it, and nothing in this class ever resets it to null.
     */
    private static DBManager mDbManager = null;
    /**
     * Source of the read and write handles for every per-user table. It is created once in the
     * constructor from the first caller's context.
     */
    private DBHelper mDbHelper = null;
    /**
     * Instance lock for the helper database. The helper-database methods below run their whole
     * open, use and close sequence inside synchronized(mLock), so two operations on this singleton
     * never overlap and one cannot close a handle while another is still using it.
     */
    private Object mLock = new Object();
    /**
     * Context kept only so getAssetsManager can initialise the asset database manager lazily on
     * first use.
     */
    private Context mContext;
    /**
     * Asset database file name. getAssetsReader opens it and getAddressEntities closes it by this
     * same name, so both calls must use the constant.
     */
    private static final String DATABASE_ADDR_NAME = "address.db";
    /**
     * Static cache of the asset database manager. It is filled on first use and then reused by
     * every later call.
     */
    private static AssetsDatabaseManager mAssetsManager;

    /**
     * Private so that getInstance is the only way to create an instance. The helper is built right
     * away, but no database is opened until a method asks for a handle.
     */
    private DBManager(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(context);
    }

    /**
     * Static and synchronized, so two threads racing on the first call cannot create two
     * instances. Only the context from the first call is kept. Later calls get the same instance
     * whatever context they pass.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (mDbManager == null) {
            mDbManager = new DBManager(context);
        }

        return mDbManager;
    }

    /**
     * Read handle from the helper. Callers close it themselves before they leave their mLock
     * block.
     */
    private SQLiteDatabase getReader() {
        return mDbHelper.getReadableDatabase();
    }

    /**
     * Write handle from the helper. As with getReader, the calling method closes it before
     * releasing mLock.
     */
    private SQLiteDatabase getWriter() {
        return mDbHelper.getWritableDatabase();
    }

    /**
     * Lazy set-up of the asset manager. initManager must run before getManager, and the null check
     * makes the pair run only once. The method is synchronized on this instance, not on mLock, so
     * asset access does not wait on helper-database work.
     */
    private synchronized AssetsDatabaseManager getAssetsManager() {
        if (mAssetsManager == null) {
            AssetsDatabaseManager.initManager(mContext);
            mAssetsManager = AssetsDatabaseManager.getManager();
        }
        return mAssetsManager;
    }

    /**
     * May return null when the asset manager cannot supply the database. getAddressEntities checks
     * for that before querying.
     */
    private synchronized SQLiteDatabase getAssetsReader() {
        return getAssetsManager().getDatabase(DATABASE_ADDR_NAME);
    }

    /**
     * Builds the area tree from the asset database's v_area view, three levels deep. Top rows have
     * parent_id=1. Each top row's children are the rows whose parent_id equals its code, and each
     * child's children are found the same way. The result is null if the asset database or the
     * top-level cursor is unavailable. It is an empty list if no top-level rows exist. No mLock is
     * taken here, because this database is separate from the helper's.
     */
    public ArrayList<AddressEntity> getAddressEntities() {
        final SQLiteDatabase sqLiteDatabase = getAssetsReader();
        if (null == sqLiteDatabase) {
            return null;
        }
        ArrayList<AddressEntity> sAddrEntities = null;
        // The literal 1 marks the top level of the tree. The level is chosen by this value only,
        // not by any depth column.
        final Cursor sCursor = sqLiteDatabase.query("v_area", null, "parent_id=1", null, null, null, null);
        if (null != sCursor) {
            sAddrEntities = new ArrayList<>();
            while (sCursor.moveToNext()) {
                AddressEntity sAddressEntity = new AddressEntity();
                // The four columns are read the same way at every level, so each node, at any
                // depth, carries parent_id, code, area and pinyin.
                sAddressEntity.setParent_id(sCursor.getString(sCursor.getColumnIndex("parent_id")));
                sAddressEntity.setCode(sCursor.getString(sCursor.getColumnIndex("code")));
                sAddressEntity.setArea(sCursor.getString(sCursor.getColumnIndex("area")));
                sAddressEntity.setPinyin(sCursor.getString(sCursor.getColumnIndex("pinyin")));
                // The parent's code is joined into the selection unquoted. For example, a top row
                // with code 11 leads to the query parent_id=11, which returns its second-level
                // rows.
                final Cursor shCursor = sqLiteDatabase.query("v_area", null, "parent_id=" + sAddressEntity.getCode(), null, null, null, null);
                if (null != shCursor) {
                    final List<AddressEntity> shAddressEntities = new ArrayList<>();
                    while (shCursor.moveToNext()) {
                        AddressEntity shAddressEntity = new AddressEntity();
                        shAddressEntity.setParent_id(shCursor.getString(shCursor.getColumnIndex("parent_id")));
                        shAddressEntity.setCode(shCursor.getString(shCursor.getColumnIndex("code")));
                        shAddressEntity.setArea(shCursor.getString(shCursor.getColumnIndex("area")));
                        shAddressEntity.setPinyin(shCursor.getString(shCursor.getColumnIndex("pinyin")));

                        // Third level, keyed the same way by the second-level row's code. The loop
                        // stops here, so nothing below this level is loaded, and third-level nodes
                        // get no child list set.
                        final Cursor xCursor = sqLiteDatabase.query("v_area", null, "parent_id=" + shAddressEntity.getCode(), null, null, null, null);
                        if (null != xCursor) {
                            final List<AddressEntity> xAddressEntities = new ArrayList<>();
                            while (xCursor.moveToNext()) {
                                AddressEntity xAddressEntity = new AddressEntity();
                                xAddressEntity.setParent_id(xCursor.getString(xCursor.getColumnIndex("parent_id")));
                                xAddressEntity.setCode(xCursor.getString(xCursor.getColumnIndex("code")));
                                xAddressEntity.setArea(xCursor.getString(xCursor.getColumnIndex("area")));
                                xAddressEntity.setPinyin(xCursor.getString(xCursor.getColumnIndex("pinyin")));
                                xAddressEntities.add(xAddressEntity);
                            }
                            // The child list is attached only when the cursor was obtained. If it
                            // is empty, the node still gets an empty list rather than null.
                            shAddressEntity.setAddressEntities(xAddressEntities);
                            // Each inner cursor is closed before the outer loop moves to its next
                            // row, so at most one cursor per level is open at a time.
                            xCursor.close();
                        }
                        shAddressEntities.add(shAddressEntity);
                    }
                    sAddressEntity.setAddressEntities(shAddressEntities);
                    shCursor.close();
                }
                sAddrEntities.add(sAddressEntity);
            }
            sCursor.close();
        }
        // The asset database is closed by name after the walk, even when the top-level cursor was
        // null. Each call to this method therefore reopens it through getAssetsReader.
        getAssetsManager().closeDatabase(DATABASE_ADDR_NAME);
        return sAddrEntities;
    }

    /**
     * create user
     */
    public boolean addUser(AccountEntity accountEntity) {
        // A null entity skips the insert, but the method still returns true, so a true result does
        // not prove that a row was written. user_state always starts at 0 for a new row. The other
        // columns come from the entity as given.
        if (null != accountEntity) {
            synchronized (mLock) {
                SQLiteDatabase database = getWriter();
                ContentValues values = new ContentValues();
                values.put("user_phone", accountEntity.getPhone());
                values.put("user_uuid", accountEntity.getUuid());
                values.put("user_state", 0);
                values.put("user_logo", accountEntity.getLogoUrl());
                values.put("user_points", accountEntity.getPoints());
                // insertOrThrow raises SQLException when the row cannot be inserted. It is not
                // caught here, so it reaches the caller, and true is returned only after a
                // successful insert.
                database.insertOrThrow("user_info", null, values);
                database.close();
            }
        }

        return true;
    }

    /**
     * get user photo url
     */
    public String getPhotoUrl(String phone) throws Exception {
        // Empty or null phone throws a checked Exception before any database work. Otherwise the
        // method returns the user_logo of the first row for this phone, or null when no row
        // matches.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::getPhotoUrl():phone is empty!");
        }
        synchronized (mLock) {
            String logoUrl = null;
            SQLiteDatabase database = getReader();
            String[] columns = {"user_logo"};
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                // moveToFirst is false on an empty result, which leaves logoUrl null. Only the
                // first row is read if several share the phone.
                if (cursor.moveToFirst()) {
                    logoUrl = cursor.getString(cursor.getColumnIndex("user_logo"));
                }
                cursor.close();
            }

            database.close();
            return logoUrl;
        }
    }

    /**
     * get user sign date
     */
    public String getSignDate(String phone) throws WMHSqlException {
        // Same lookup shape as getPhotoUrl, but it reads user_last_sign_time and signals an empty
        // phone with WMHSqlException. The stored value is whatever TimeUtils.formatDate produced
        // in updateSignDate or updateSignState, or null when the user row is missing.
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager:getSignDate():phone is empty!");
        }
        synchronized (mLock) {
            String signDate = null;
            SQLiteDatabase database = getReader();
            String[] columns = {"user_last_sign_time"};
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    signDate = cursor.getString(cursor.getColumnIndex("user_last_sign_time"));
                }
                cursor.close();
            }

            database.close();
            return signDate;
        }
    }

    /**
     * write the current system date as the user's last sign date
     */
    public void updateSignDate(String phone) {
        // WMHSqlException must be unchecked, because this method throws it without declaring it.
        // Callers are not forced to catch it.
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager::updateSignDate():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {phone};
            ContentValues values = new ContentValues();
            // The current time is formatted by TimeUtils.formatDate before storing, so getSignDate
            // returns that formatted text, not a millisecond value.
            values.put("user_last_sign_time", TimeUtils.formatDate(System.currentTimeMillis()));
            // The affected-row count is ignored. If no row exists for the phone, nothing changes
            // and no error is raised.
            database.update("user_info", values, whereClause, whereArgs);
            database.close();
        }
    }

    /**
     * get user name
     */
    public String getUserName(String phone) throws Exception {
        // Returns user_name from the first row for the phone, or null when there is no row or the
        // name was never set. user_name is written only by updateUserInfo(phone, UserInfoEntity)
        // in this class.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::getUserName():phone is empty!");
        }
        synchronized (mLock) {
            String userName = null;
            SQLiteDatabase database = getReader();
            String[] columns = {"user_name"};
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    userName = cursor.getString(cursor.getColumnIndex("user_name"));
                }
                cursor.close();
            }

            database.close();
            return userName;
        }
    }

    /**
     * create user
     */
    public boolean addUser(String phone, String uuid) throws Exception {
        // Insert-or-update by phone. If a row exists, only user_uuid is replaced and the other
        // columns are kept. If not, a new row is created through addUser(AccountEntity), which
        // sets user_state to 0. existUser throws on an empty phone before any write happens. The
        // existence check and the write each take mLock separately, not as one locked step.
        boolean flag;
        if (existUser(phone)) {
            flag = updateUserUuid(phone, uuid);
        } else {
            AccountEntity accountEntity = new AccountEntity("", phone, uuid, 0);
            flag = addUser(accountEntity);
        }
        return flag;
    }

    /**
     * Replaces user_logo for the phone. The method returns true whether zero or more rows matched,
     * because update's row count is not checked.
     */
    public boolean updateUserLogo(String phone, String logoUrl) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::updateUserLogo():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {phone};
            ContentValues values = new ContentValues();
            values.put("user_logo", logoUrl);
            database.update("user_info", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * if already existed user, only update user uuid
     */
    public boolean updateUserUuid(String phone, String uuid) throws Exception {
        // Writes only user_uuid. Like the other update methods it returns true even when no row
        // has this phone.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::updateUserUuid():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {phone};
            ContentValues values = new ContentValues();
            values.put("user_uuid", uuid);
            database.update("user_info", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * points is stored as given, as a string value, into user_points. getUsers later reads that
     * column with getInt, while getUserPoints and getUserInfo read it as a string.
     */
    public boolean updateUserPoints(String phone, String points) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::updateUserPoints():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {phone};
            ContentValues values = new ContentValues();
            values.put("user_points", points);
            database.update("user_info", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Points and the current formatted sign time go into one ContentValues, so a single update
     * changes both columns together for the matched row.
     */
    public boolean updateSignState(String phone, String points) throws WMHSqlException {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager::updateSignState():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {phone};
            ContentValues values = new ContentValues();
            values.put("user_points", points);
            values.put("user_last_sign_time", TimeUtils.formatDate(System.currentTimeMillis()));
            database.update("user_info", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Writes logo and points together. logoUrl is put even when null, which clears user_logo
     * rather than leaving it unchanged.
     */
    public boolean updateUserInfo(String phone, String points, String logoUrl) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::updateUserInfo():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {phone};
            ContentValues values = new ContentValues();
            values.put("user_logo", logoUrl);
            values.put("user_points", points);
            // update returns the number of rows changed. For example, 1 means the user row was
            // found and 0 means no row has this phone. The count is only logged.
            int index = database.update("user_info", values, whereClause, whereArgs);
            Log.d(TAG, "updateUserInfo:index=" + index + ", point=" + points + ", " + logoUrl);
            database.close();
            return true;
        }
    }

    /**
     * Copies a whole UserInfoEntity into the user's row. Every profile field is put, including
     * nulls, so a null getter clears its column. The one exception is user_sex, which is skipped
     * when it does not parse. userEntity must be non-null, because its getters are called without
     * a check.
     */
    public boolean updateUserInfo(String phone, UserInfoEntity userEntity) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager::updateUserInfo():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {phone};
            ContentValues values = new ContentValues();
            values.put("user_logo", userEntity.getPic());
            values.put("user_points", userEntity.getCount());
            values.put("user_name", userEntity.getName());
            // user_sex is stored as an integer. If getSex() is not a number, or is null, parseInt
            // throws NumberFormatException. That is caught, and the key is never added, so the
            // existing user_sex value is kept. For example, "1" stores 1, while "male" leaves the
            // column untouched.
            try {
                values.put("user_sex", Integer.parseInt(userEntity.getSex()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            values.put("user_native_place", userEntity.getNativePlace());
            values.put("user_detail_addr", userEntity.getDetailAddress());
            // The member flag is stored as 1 or 0. getUserInfo turns it back into a boolean by
            // comparing with 1.
            values.put("user_is_member", userEntity.isStoreMember() ? 1 : 0);
            values.put("tel_number", userEntity.getTelNumber());

            values.put("birth_day", userEntity.getBirthDay());
            values.put("user_nation", userEntity.getNation());
            values.put("user_qq", userEntity.getQq());
            values.put("user_horoscope", userEntity.getHoroscope());
            values.put("user_career", userEntity.getCareer());
            values.put("user_email", userEntity.getEmail());
            values.put("blood_type", userEntity.getBloodType());
            values.put("user_education", userEntity.getEducation());
            values.put("user_wechat", userEntity.getWechat());
            values.put("user_height", userEntity.getHeight());
            values.put("user_hobby", userEntity.getHobby());
            values.put("user_weight", userEntity.getWeight());
            values.put("allergic_history", userEntity.getAllergicHistory());
            values.put("particular_case", userEntity.getParticularCase());

            database.update("user_info", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Reads every column of the user's row into a UserInfoEntity. When the query returns no row,
     * the method still returns a non-null entity with no fields set, not null. Callers therefore
     * cannot test for null to learn whether the user exists; existUser does that.
     */
    public UserInfoEntity getUserInfo(String phone) {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager::getUserInfo():phone is empty!");
        }
        synchronized (mLock) {
            UserInfoEntity userEntity = null;
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                // The entity is created before moveToFirst, which is why an empty result still
                // yields an object rather than null.
                userEntity = new UserInfoEntity();
                if (cursor.moveToFirst()) {
                    userEntity.setPic(cursor.getString(cursor.getColumnIndex("user_logo")));
                    userEntity.setCount(cursor.getString(cursor.getColumnIndex("user_points")));
                    userEntity.setMobile(cursor.getString(cursor.getColumnIndex("user_phone")));
                    userEntity.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                    // user_sex is written as an integer in updateUserInfo but read back here as a
                    // string. For example, a stored 1 comes back as "1".
                    userEntity.setSex(cursor.getString(cursor.getColumnIndex("user_sex")));
                    userEntity.setNativePlace(cursor.getString(cursor.getColumnIndex("user_native_place")));
                    userEntity.setDetailAddress(cursor.getString(cursor.getColumnIndex("user_detail_addr")));
                    // Any stored value other than 1 reads as false, including 0.
                    userEntity.setStoreMember(cursor.getInt(cursor.getColumnIndex("user_is_member")) == 1);
                    userEntity.setTelNumber(cursor.getString(cursor.getColumnIndex("tel_number")));

                    userEntity.setBirthDay(cursor.getString(cursor.getColumnIndex("birth_day")));
                    userEntity.setNation(cursor.getString(cursor.getColumnIndex("user_nation")));
                    userEntity.setQq(cursor.getString(cursor.getColumnIndex("user_qq")));
                    userEntity.setHoroscope(cursor.getString(cursor.getColumnIndex("user_horoscope")));
                    userEntity.setCareer(cursor.getString(cursor.getColumnIndex("user_career")));
                    userEntity.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));
                    userEntity.setBloodType(cursor.getString(cursor.getColumnIndex("blood_type")));
                    userEntity.setEducation(cursor.getString(cursor.getColumnIndex("user_education")));
                    userEntity.setWechat(cursor.getString(cursor.getColumnIndex("user_wechat")));
                    userEntity.setHeight(cursor.getString(cursor.getColumnIndex("user_height")));
                    userEntity.setHobby(cursor.getString(cursor.getColumnIndex("user_hobby")));
                    userEntity.setWeight(cursor.getString(cursor.getColumnIndex("user_weight")));
                    userEntity.setAllergicHistory(cursor.getString(cursor.getColumnIndex("allergic_history")));
                    userEntity.setParticularCase(cursor.getString(cursor.getColumnIndex("particular_case")));
                }
                cursor.close();
            }

            database.close();
            return userEntity;
        }
    }

    /**
     * get user points
     */
    public String getUserPoints(String phone) throws Exception {
        // Starts from "0", so a phone with no row reports "0" points rather than null. If the row
        // exists, the stored string is returned as is, and it can be null when the column was
        // never written.
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager::getUserPoints():phone is empty!");
        }
        synchronized (mLock) {
            String points = "0";
            SQLiteDatabase database = getReader();
            String[] columns = {"user_points"};
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    points = cursor.getString(cursor.getColumnIndex("user_points"));
                }
                cursor.close();
            }

            database.close();
            return points;
        }
    }

    /**
     * Sets user_state and user_uuid for the phone in one update. This is the only method shown
     * that changes user_state after addUser(AccountEntity) sets it to 0.
     */
    public boolean updateUser(String curPhone, int state, String uuid) throws Exception {
        if (TextUtils.isEmpty(curPhone)) {
            throw new Exception("DBManager::updateUser():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=?";
            String[] whereArgs = {curPhone};
            ContentValues values = new ContentValues();
            values.put("user_state", state);
            values.put("user_uuid", uuid);
            database.update("user_info", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * delete the user record
     */
    public boolean deleteUser(String phone) throws Exception {
        // Deletes every user_info row with this phone. Only SQLException is turned into a false
        // result, and the stack trace is printed. Any other exception propagates. Deleting a phone
        // with no rows still returns true.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteUser():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=?";
                String[] whereArgs = {phone};
                database.delete("user_info", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * get user uuid
     */
    public String getUuidByPhone(String phone) throws Exception {
        // Returns user_uuid of the first row for the phone, or null when no row matches.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:getUuidByPhone():phone is empty!");
        }
        synchronized (mLock) {
            String uuid = null;
            SQLiteDatabase database = getReader();
            String[] columns = {"user_uuid"};
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    uuid = cursor.getString(cursor.getColumnIndex("user_uuid"));
                }
                cursor.close();
            }

            database.close();
            return uuid;
        }
    }

    /**
     * get all users
     */
    public ArrayList<AccountEntity> getUsers() {
        // Returns every user_info row with no phone filter, as AccountEntity objects holding logo,
        // phone, uuid and points. The list is empty, never null, when the table has no rows or
        // reading fails partway.
        synchronized (mLock) {
            ArrayList<AccountEntity> accounts = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    Log.d(TAG, "getUsers : " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        AccountEntity accountEntity = new AccountEntity();
                        accountEntity.setLogoUrl(cursor.getString(cursor.getColumnIndex("user_logo")));
                        accountEntity.setPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
                        accountEntity.setUuid(cursor.getString(cursor.getColumnIndex("user_uuid")));
                        // Points are read with getInt here, while other readers take the same
                        // column as a string. The entity's setPoints therefore gets an int.
                        accountEntity.setPoints(cursor.getInt(cursor.getColumnIndex("user_points")));
                        accounts.add(accountEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return accounts;
        }
    }

    /**
     * judge existed user by phone
     */
    public boolean existUser(String phone) throws Exception {
        // The empty-phone check sits inside the lock here, unlike most methods. The outcome is the
        // same, because it throws before any database handle is opened. The query selects only
        // user_phone, because existence is decided from the row count alone.
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::existUser():phone is empty!");
            }
            boolean exist = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"user_phone"};
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("user_info", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    // A count above zero means at least one row has this phone. Duplicate rows
                    // still give true.
                    if (cursor.getCount() > 0) {
                        exist = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return exist;
        }
    }

    /**
     * Sets isRead to 1 or 0 on the message row matched by phone, msg_id and the message type's
     * ordinal. A null message is treated as nothing to do and returns true. The rows matched are
     * those addMessage wrote with the same id and type.
     */
    public boolean updateMessageReadState(PushMessage message, String phone, boolean isRead) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:updateMessageReadState():phone is empty!");
        }
        if (null == message) {
            return true;
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and msg_id=? and msg_type=?";
            // The type is matched by ordinal. Reordering the constants of WmhMessageType would
            // make this and getMessages point at the wrong type for rows already stored.
            String[] whereArgs = {phone, String.valueOf(message.getId()), String.valueOf(message.getMessageType().ordinal())};
            ContentValues values = new ContentValues();
            values.put("isRead", isRead ? 1 : 0);
            database.update("message", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Rewrites title and content of one stored message. The row is found by its _id, which the
     * message carries as getAutoId(). That value is set only by getMessages, so the message passed
     * in should come from there.
     */
    public boolean updateOrderMessage(PushMessage message, String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:updateOrderMessage():phone is empty!");
        }
        if (null == message) {
            return true;
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and _id=?";
            String[] whereArgs = {phone, String.valueOf(message.getAutoId())};
            ContentValues values = new ContentValues();
            values.put("msg_title", message.getTitle());
            values.put("msg_content", message.getText());
            database.update("message", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Saves one raw push payload string for the phone. Empty or null data is skipped and reported
     * as true. An empty phone throws WMHSqlException, and a failed insert throws SQLException.
     */
    public boolean addPushData(String data, String phone) throws WMHSqlException {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager:writePushData():phone is empty!");
        }
        if (TextUtils.isEmpty(data)) {
            return true;
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            ContentValues values = new ContentValues();
            values.put("user_phone", phone);
            values.put("push_data", data);
            database.insertOrThrow("push_data", null, values);
            database.close();
            return true;
        }
    }

    /**
     * Returns every stored push payload for the phone, in the order the query returns them, each
     * with its _id as a string. getPushData and deletePushData are paired: the id from here is the
     * id passed to deletePushData.
     */
    public ArrayList<PushDataEntity> getPushData(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:getPushData():phone is empty!");
        }
        synchronized (mLock) {
            ArrayList<PushDataEntity> data = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("push_data", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    Log.d(TAG, "getPushData : size=" + cursor.getCount());
                    while (cursor.moveToNext()) {
                        PushDataEntity pushDataEntity = new PushDataEntity();
                        // _id is read as a string so it can be passed straight back as the id
                        // argument of deletePushData.
                        pushDataEntity.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        pushDataEntity.setData(cursor.getString(cursor.getColumnIndex("push_data")));
                        data.add(pushDataEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return data;
        }
    }

    /**
     * Deletes one payload row by phone and _id. id is bound as given, so it should be the string
     * that getPushData returned. A null or non-matching id deletes nothing and still returns true.
     */
    public boolean deletePushData(String phone, String id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deletePushData():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and _id=?";
                String[] whereArgs = {phone, id};
                database.delete("push_data", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Stores one message for the phone, unread, stamped with the current time as receive_time. A
     * null message is skipped and reported as true. The msg_index key built here is what
     * deleteMessage(phone, type, id) later rebuilds.
     */
    public boolean addMessage(PushMessage message, String phone) throws WMHSqlException {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager:writeMessage():phone is empty!");
        }
        if (null == message) {
            return true;
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            ContentValues values = new ContentValues();
            values.put("msg_id", message.getId());
            // phone is a String, so the ordinal and id are appended as text, not added together.
            // For example, phone "100", ordinal 3 and id 7 give "10037".
            values.put("msg_index", phone + message.getMessageType().ordinal() + message.getId());
            values.put("msg_title", message.getTitle());
            values.put("msg_content", message.getText());
            // The type is stored as its ordinal number. getMessages maps it back with
            // WmhMessageType.values()[n].
            values.put("msg_type", message.getMessageType().ordinal());
            values.put("msg_time", message.getMessageTime());
            values.put("isRead", 0);
            values.put("user_phone", phone);
            // receive_time is the device clock in milliseconds at insert time, separate from
            // msg_time, which comes from the message.
            values.put("receive_time", System.currentTimeMillis());
            database.insertOrThrow("message", null, values);
            database.close();
            return true;
        }
    }

    /**
     * Deletes by the msg_index key, rebuilt the same way addMessage built it: phone, then the type
     * ordinal, then id. For example, "100", ordinal 3 and id 7 match the row keyed "10037".
     * wmhMessageType must be non-null, because ordinal() is called on it.
     */
    public boolean deleteMessage(String phone, WmhMessageType wmhMessageType, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager:deleteMessage():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "msg_index=?";
                String[] whereArgs = {phone + wmhMessageType.ordinal() + String.valueOf(id)};
                database.delete("message", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Deletes the single row whose _id equals the message's autoId, and only if it also belongs to
     * this phone. Only SQLException gives false. A null message is treated as nothing to delete
     * and returns true.
     */
    public boolean deleteMessage(PushMessage message, String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:deleteMessage():phone is empty!");
        }
        if (null == message) {
            return true;
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and _id=?";
                String[] whereArgs = {phone, String.valueOf(message.getAutoId())};
                database.delete("message", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Returns the phone's messages, newest msg_time first, with autoId filled from _id. That
     * autoId is what updateOrderMessage and deleteMessage(PushMessage, String) use to find the row
     * again. The list is empty, never null, when nothing is stored.
     */
    public ArrayList<PushMessage> getMessages(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:getMessages():phone is empty!");
        }
        synchronized (mLock) {
            ArrayList<PushMessage> messages = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = "msg_time DESC";
            Cursor cursor = database.query("message", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    Log.d(TAG, "getMessages : size=" + cursor.getCount());
                    while (cursor.moveToNext()) {
                        PushMessage message = new PushMessage();
                        message.setAutoId(cursor.getInt(cursor.getColumnIndex("_id")));
                        message.setText(cursor.getString(cursor.getColumnIndex("msg_content")));
                        message.setId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                        // The stored ordinal indexes WmhMessageType.values(). A number outside
                        // that range throws ArrayIndexOutOfBoundsException. The catch below stops
                        // the loop there and returns the messages mapped so far.
                        message.setMessageType(WmhMessageType.values()[cursor.getInt(cursor.getColumnIndex("msg_type"))]);
                        int read = cursor.getInt(cursor.getColumnIndex("isRead"));
                        // Any stored isRead other than 1 reads as unread.
                        message.setRead(1 == read);
                        message.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receive_time")));
                        message.setMessageTime(cursor.getString(cursor.getColumnIndex("msg_time")));
                        message.setTitle(cursor.getString(cursor.getColumnIndex("msg_title")));
                        messages.add(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return messages;
        }
    }

    /**
     * Deletes every message row for every phone, because there is no where clause. It is not
     * limited to one user.
     */
    public void cleanMessage() {
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            database.delete("message", null, null);
            database.close();
        }
    }

    /**
     * Inserts one order for the phone. order_index is phone plus order id, for example "100" and
     * 42 give "10042". A null order is skipped but still returns true. The log line runs before
     * the phone check, so it appears even when the method then throws.
     */
    public boolean addOrder(OrderEntity order, String phone) throws WMHSqlException {
        Log.d(TAG, "==============addOrder : " + order);
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager:writeOrder():phone is empty!");
        }
        if (null != order) {
            synchronized (mLock) {
                SQLiteDatabase database = getWriter();
                ContentValues values = new ContentValues();
                values.put("user_phone", phone);
                values.put("order_index", phone + order.getId());
                values.put("order_id", order.getId());
                values.put("order_state", order.getStatus());
                // getStore() is dereferenced without a check, so an order passed here must carry a
                // store. The employee and appointed employee below are optional and are left out
                // when null.
                values.put("order_store_name", order.getStore().getName());
                if (null != order.getEmployee()) {
                    values.put("order_technician_name", order.getEmployee().getName());
                }
                values.put("order_date", order.getOrderDate());
                // Project names are joined with commas, without a trailing comma. For example,
                // projects named A and B are stored as "A,B". With no projects, order_projects is
                // not put at all.
                if (null != order.getProjects() && order.getProjects().size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < order.getProjects().size(); i++) {
                        if (i == 0) {
                            buffer.append(order.getProjects().get(i).getProjectName());
                        } else {
                            buffer.append("," + order.getProjects().get(i).getProjectName());
                        }
                    }
                    values.put("order_projects", buffer.toString());
                }
                values.put("order_begin_time", order.getBeginTime());
                values.put("order_end_time", order.getEndTime());
                values.put("order_begin_time_str", order.getBeginTimeStr());
                values.put("order_end_time_str", order.getEndTimeStr());
                values.put("order_date_str", order.getOrderDateStr());
                values.put("order_suggestion", order.getSuggestion());
                values.put("order_note", order.getNote());

                if (null != order.getAppointEmployee()) {
                    values.put("appoint_technician_name", order.getAppointEmployee().getName());
                }

                // insertOrThrow raises SQLException to the caller when the row cannot be written.
                // The method reaches return true only after a successful insert or a null order.
                database.insertOrThrow("order_record", null, values);
                database.close();
            }
        }

        return true;
    }

    /**
     * Rebuilds an order from its stored row, matched by phone and order_id, or returns null when
     * none matches. Nested objects are rebuilt with only the fields that were stored: the
     * employee's name, the store's name, the appointed employee's name, and project names.
     */
    public OrderEntity getOrderDetail(String phone, long orderId) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:getOrderDetail():phone is empty!");
        }
        synchronized (mLock) {
            OrderEntity order = null;
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and order_id=?";
            String[] selectionArgs = {phone, String.valueOf(orderId)};
            String orderBy = null;
            Cursor cursor = database.query("order_record", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        // The order is created before its fields are filled. If a later column
                        // read throws, the catch keeps the partly filled order, and that is what
                        // gets returned.
                        order = new OrderEntity();
                        order.setId(cursor.getLong(cursor.getColumnIndex("order_id")));
                        order.setStatus(cursor.getInt(cursor.getColumnIndex("order_state")));
                        order.setBeginTime(cursor.getString(cursor.getColumnIndex("order_begin_time")));
                        order.setEndTime(cursor.getString(cursor.getColumnIndex("order_end_time")));
                        order.setBeginTimeStr(cursor.getString(cursor.getColumnIndex("order_begin_time_str")));
                        order.setEndTimeStr(cursor.getString(cursor.getColumnIndex("order_end_time_str")));
                        order.setOrderDateStr(cursor.getString(cursor.getColumnIndex("order_date_str")));

                        // An employee object is attached every time, even when
                        // order_technician_name was never written. Its name is then whatever the
                        // cursor gives for that column.
                        TechnicianEntity tec = new TechnicianEntity();
                        tec.setName(cursor.getString(cursor.getColumnIndex("order_technician_name")));
                        order.setEmployee(tec);
                        StoreEntity store = new StoreEntity();
                        store.setName(cursor.getString(cursor.getColumnIndex("order_store_name")));
                        order.setStore(store);
                        order.setOrderDate(cursor.getString(cursor.getColumnIndex("order_date")));

                        order.setSuggestion(cursor.getString(cursor.getColumnIndex("order_suggestion")));
                        order.setNote(cursor.getString(cursor.getColumnIndex("order_note")));

                        String appointTecName = cursor.getString(cursor.getColumnIndex("appoint_technician_name"));
                        // The appointed technician is attached only when a non-empty name was
                        // stored. Otherwise getAppointEmployee() stays as the new OrderEntity left
                        // it.
                        if (!TextUtils.isEmpty(appointTecName)) {
                            TechnicianEntity appointTech = new TechnicianEntity();
                            appointTech.setName(appointTecName);
                            order.setAppointEmployee(appointTech);
                        }

                        String projects = cursor.getString(cursor.getColumnIndex("order_projects"));
                        if (null != projects) {
                            // Splitting on commas reverses the join done in addOrder. For example,
                            // "A,B" gives two projects, A and B. A name that itself contained a
                            // comma would come back as separate projects. Java's split drops
                            // trailing empty parts, so "A," gives only A.
                            final String[] strArray = projects.split(",");
                            if (strArray.length > 0) {
                                ArrayList<ProjectEntity> lstProject = new ArrayList<>();
                                for (final String str : strArray) {
                                    ProjectEntity projectEntity = new ProjectEntity();
                                    projectEntity.setProjectName(str);
                                    lstProject.add(projectEntity);
                                }

                                order.setProjects(lstProject);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return order;
        }
    }

    /**
     * Deletes the phone's order rows with this order_id. Only SQLException is turned into false. A
     * missing order still returns true.
     */
    public boolean deleteOrder(String phone, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteOrder():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and order_id=?";
                String[] whereArgs = {phone, String.valueOf(id)};
                database.delete("order_record", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Changes only order_state of the matched order. The state number is stored as given, and true
     * is returned even if no row matched.
     */
    public boolean updateOrderState(long orderId, String phone, int state) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::updateOrderState():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and order_id=?";
            String[] whereArgs = {phone, String.valueOf(orderId)};
            ContentValues values = new ContentValues();
            values.put("order_state", state);
            database.update("order_record", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Removes every order_record row for every phone, since no where clause is passed.
     */
    public void cleanOrder() {
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            database.delete("order_record", null, null);
            database.close();
        }
    }

    /**
     * Inserts one my_store row per store for the phone, keyed by store_only, which is phone plus
     * store id. For example, "100" and 5 give "1005". A null or empty list returns true without
     * opening the database. No transaction wraps the loop, so if one insert throws, the stores
     * inserted before it remain and the rest are not written.
     */
    public boolean saveStore(ArrayList<StoreEntity> stores, @NonNull String phone) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::saveStore():phone is empty!");
            }
            if (null == stores || stores.size() == 0) {
                return true;
            }

            SQLiteDatabase database = getWriter();
            // One ContentValues object is reused for all stores. Every key is put again on each
            // pass, so no value from the previous store carries over.
            ContentValues values = new ContentValues();
            for (StoreEntity store : stores) {
                values.put("store_id", store.getStoreId());
                values.put("store_name", store.getName());
                values.put("user_phone", phone);
                values.put("store_only", phone + store.getStoreId());
                values.put("store_address", store.getAddress());
                values.put("store_beauty_name", store.getBeautyName());
                values.put("store_content", store.getContent());
                values.put("store_customer_code", store.getCustomerCode());
                values.put("store_discount", store.getDiscount());
                values.put("store_end_time", store.getEndTime());
                values.put("store_good_review", store.getGoodReview());
                values.put("store_image", store.getImageUrl());
                values.put("logo_url", store.getLogoUrl());
                values.put("store_points", store.getPoints());
                values.put("store_start_time", store.getStartTime());
                values.put("store_tel", store.getTel());
                values.put("store_total_review", store.getTotalReview());
                values.put("store_type", store.getStoreType());
                // An empty or null active state is stored as "0". The queries below use that value
                // to separate stores that are not yet active.
                values.put("store_active_state", TextUtils.isEmpty(store.getActiveState()) ? "0" : store.getActiveState()); //其中0未激活，1激活
                // The boolean is stored as 1 or 0, and getStores turns it back by comparing with
                // 1. The same applies to the display and review flags on the next two lines.
                values.put("end_time_is_next_day", store.isEndTimeIsNextDay() ? 1 : 0); //true true 则多一天   false只会在当天
                values.put("store_display", store.isDisplay() ? 1 : 0);
                values.put("store_review_state", store.isReviewed() ? 1 : 0);
                values.put("store_generalize_url", store.getGeneralizeUrl());
                values.put("store_detail_url", store.getDetailUrl());

                // store_active_skip_state is not set here. updateStoreSkipState and
                // updateActiveState are the methods shown that write it.
                database.insertOrThrow("my_store", null, values);
            }

            database.close();
            return true;
        }
    }

    /**
     * For each status entry, sets store_display on the phone's row with that store_id. stores must
     * be non-null, because the loop dereferences it. An empty list opens and closes the database
     * without changing anything.
     */
    public boolean updateStoreDisplayState(ArrayList<StoreStatusEntity> stores, String phone) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::updateStoreDisplayState():phone is empty!");
            }
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and store_id=?";
            ContentValues values = new ContentValues();
            // user_phone is also written back with the value the where clause already matches on,
            // so it leaves the row's phone unchanged.
            values.put("user_phone", phone);
            for (StoreStatusEntity status : stores) {
                String[] whereArgs = {phone, String.valueOf(status.getStoreId())};
                values.put("store_display", status.isDisplay() ? 1 : 0);
                database.update("my_store", values, whereClause, whereArgs);
            }

            database.close();
            return true;
        }
    }

    /**
     * get all displayed stores that are not skipped
     */
    public ArrayList<StoreEntity> getAllDisplayStores(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::getAllDisplayStores():phone is empty!");
        }
        // Selects stores that are shown and not skipped. Sorting on store_active_state DESC lists
        // active ("1") stores before inactive ("0") ones.
        return getStores(null, "user_phone=? and store_active_skip_state=? and store_display=?", new String[]{phone, String.valueOf(0), String.valueOf(1)}, "store_active_state DESC");
    }

    /**
     * get all stores that are not displayed
     */
    public ArrayList<StoreEntity> getAllNotDisplayStores(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::getAllNotDisplayStores():phone is empty!");
        }
        // Stores hidden by store_display=0, whatever their skip or active state.
        return getStores(null, "user_phone=? and store_display=?", new String[]{phone, String.valueOf(0)}, null);
    }

    /**
     * get all my stores that are not skipped
     */
    public ArrayList<StoreEntity> getAllStores(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::getAllStores():phone is empty!");
        }
        // Every store for the phone whose skip flag is 0, whether or not it is displayed, with
        // active stores first.
        return getStores(null, "user_phone=? and store_active_skip_state=?", new String[]{phone, String.valueOf(0)}, "store_active_state DESC");
    }

    /**
     * get wmh user actived stores
     */
    public ArrayList<StoreEntity> getActivedStores(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::getActivedStores():phone is empty!");
        }
        // Stores whose active state is "1". The skip and display flags are ignored here.
        return getStores(null, "user_phone=? and store_active_state=?", new String[]{phone, String.valueOf(1)}, null);
    }

    /**
     * get wmh un-actived stores
     */
    public ArrayList<StoreEntity> getUnActivedStores(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::getUnActivedStores():phone is empty!");
        }
        // Stores still marked "0", the value saveStore uses when no active state is given.
        return getStores(null, "user_phone=? and store_active_state=?", new String[]{phone, String.valueOf(0)}, null);
    }

    /**
     * Shared row-to-StoreEntity mapper behind the store list queries. The caller supplies the
     * where clause, its arguments and the sort order. Passing null columns selects all of them,
     * which the mapping needs. Returns an empty list, never null, when nothing matches.
     */
    private ArrayList<StoreEntity> getStores(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        synchronized (mLock) {
            ArrayList<StoreEntity> storeEntityList = new ArrayList<>();
            SQLiteDatabase database = getReader();
            Cursor cursor = database.query("my_store", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        StoreEntity store = new StoreEntity();
                        store.setName(cursor.getString(cursor.getColumnIndex("store_name")));
                        store.setAddress(cursor.getString(cursor.getColumnIndex("store_address")));
                        store.setBeautyName(cursor.getString(cursor.getColumnIndex("store_beauty_name")));
                        store.setContent(cursor.getString(cursor.getColumnIndex("store_content")));
                        store.setCustomerCode(cursor.getString(cursor.getColumnIndex("store_customer_code")));
                        store.setDiscount(cursor.getString(cursor.getColumnIndex("store_discount")));
                        store.setEndTime(cursor.getString(cursor.getColumnIndex("store_end_time")));
                        store.setGoodReview(cursor.getString(cursor.getColumnIndex("store_good_review")));
                        store.setImageUrl(cursor.getString(cursor.getColumnIndex("store_image")));
                        store.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
                        store.setPoints(cursor.getString(cursor.getColumnIndex("store_points")));
                        store.setStartTime(cursor.getString(cursor.getColumnIndex("store_start_time")));
                        // store_id is read back as a long, matching the numeric id written from
                        // getStoreId() in saveStore.
                        store.setStoreId(cursor.getLong(cursor.getColumnIndex("store_id")));
                        store.setStoreType(cursor.getString(cursor.getColumnIndex("store_type")));
                        store.setTel(cursor.getString(cursor.getColumnIndex("store_tel")));
                        store.setTotalReview(cursor.getString(cursor.getColumnIndex("store_total_review")));
                        // The active state comes back as the stored string, "0" or "1" for rows
                        // written by saveStore with a default, or by updateActiveState.
                        store.setActiveState(cursor.getString(cursor.getColumnIndex("store_active_state")));
                        store.setEndTimeIsNextDay(cursor.getInt(cursor.getColumnIndex("end_time_is_next_day")) == 1); //true true 则多一天   false只会在当天
                        store.setDisplay(cursor.getInt(cursor.getColumnIndex("store_display")) == 1);
                        store.setReviewed(cursor.getInt(cursor.getColumnIndex("store_review_state")) == 1);
                        store.setGeneralizeUrl(cursor.getString(cursor.getColumnIndex("store_generalize_url")));
                        store.setDetailUrl(cursor.getString(cursor.getColumnIndex("store_detail_url")));
                        storeEntityList.add(store);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return storeEntityList;
        }
    }

    /**
     * delete all stores of the user
     */
    public boolean deleteAllStoresByPhone(String phone) throws Exception {
        // Removes all my_store rows for the phone. This clears the list before a fresh saveStore,
        // because saveStore only inserts. Only SQLException gives false.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteAllStoresByPhone():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=?";
                String[] whereArgs = {phone};
                database.delete("my_store", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Sets store_active_skip_state to 1, which drops the store from getAllStores and
     * getAllDisplayStores. updateActiveState is the method here that sets it back to 0.
     */
    public boolean updateStoreSkipState(long storeId, String phone) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::updateSkipState():phone is empty!");
            }
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and store_id=?";
            String[] whereArgs = {phone, String.valueOf(storeId)};
            ContentValues values = new ContentValues();
            values.put("store_active_skip_state", 1);
            database.update("my_store", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Writes review counts and the reviewed flag for one store. The row is found by phone and the
     * entity's getId() value. storeEntity must be non-null.
     */
    public boolean updateStoreReviewState(StoreEntity storeEntity, String phone) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::updateStoreReviewState():phone is empty!");
            }
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and store_id=?";
            String[] whereArgs = {phone, String.valueOf(storeEntity.getId())};
            ContentValues values = new ContentValues();
            values.put("store_good_review", storeEntity.getGoodReview());
            values.put("store_total_review", storeEntity.getTotalReview());
            // The reviewed flag is stored as 1 or 0, matching the comparison with 1 in getStores.
            values.put("store_review_state", storeEntity.isReviewed() ? 1 : 0);

            database.update("my_store", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Marks each listed store id as active ("1") and clears its skip flag, so the store reappears
     * in getAllStores and sorts among the active ones. activeIdList must be non-null. Ids with no
     * matching row change nothing.
     */
    public boolean updateActiveState(ArrayList<Long> activeIdList, String phone) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::updateActiveState():phone is empty!");
            }
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and store_id=?";
            ContentValues values = new ContentValues();
            values.put("user_phone", phone);
            for (Long activeId : activeIdList) {
                String[] whereArgs = {phone, String.valueOf(activeId)};
                // store_id and user_phone are rewritten with the same values the where clause
                // matches on, so only the active and skip columns actually change.
                values.put("store_id", activeId);
                values.put("store_active_state", 1);
                values.put("store_active_skip_state", 0);
                database.update("my_store", values, whereClause, whereArgs);
            }
            database.close();
            return true;
        }
    }

    /**
     * judge whether you has activated wmh store
     */
    public boolean existActiveStore(String phone) throws Exception {
        // Answers whether the phone has at least one store whose active state is "1", using the
        // row count alone. It is true if one or more rows match.
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::existActiveStore():phone is empty!");
            }
            boolean exist = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"store_active_state"};
            String selection = "user_phone=? and store_active_state=?";
            String[] selectionArgs = {phone, String.valueOf(1)};
            String orderBy = null;
            Cursor cursor = database.query("my_store", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.getCount() > 0) {
                        exist = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return exist;
        }
    }

    /**
     * judge whether un-activated store of wmh
     */
    public boolean existUnActiveStore(String phone) throws Exception {
        // Mirror of existActiveStore for active state "0". Stores saved with no active state count
        // here, because saveStore stores "0" for them.
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::existUnActiveStore():phone is empty!");
            }
            boolean exist = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"store_active_state"};
            String selection = "user_phone=? and store_active_state=?";
            String[] selectionArgs = {phone, String.valueOf(0)};
            String orderBy = null;

            Cursor cursor = database.query("my_store", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.getCount() > 0) {
                        exist = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return exist;
        }
    }

    /**
     * Records a praise state for one store. The index value is phone plus storeId as text, for
     * example "100" and "5" give "1005". The phone is not checked here. An insert failure throws
     * SQLException. Whether a second praise for the same pair is allowed depends on the table's
     * constraints.
     */
    public boolean addStorePraise(String phone, String storeId, int aReviewState) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            ContentValues values = new ContentValues();
            values.put("user_phone", phone);
            values.put("store_id", storeId);
            values.put("store_praise_idnex", phone + storeId);
            values.put("store_praise_state", aReviewState);
            database.insertOrThrow("store_praise", null, values);
            database.close();
            return true;
        }
    }

    /**
     * Returns true only when the first row for phone and store has store_praise_state 1. No row,
     * or any other state, gives false. Both arguments must be non-empty, or a checked Exception is
     * thrown.
     */
    public boolean isStorePraised(String phone, String storeId) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(storeId)) {
                throw new Exception("DBManager::isStorePraised(): phone or storeId is empty! phone=" + phone + ", storeId=" + storeId);
            }
            boolean result = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"store_praise_state"};
            String selection = "user_phone=? and store_id=?";
            String[] selectionArgs = {phone, storeId};
            String orderBy = null;
            Cursor cursor = database.query("store_praise", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    // The count check and moveToFirst both guard the empty case. Either one alone
                    // would leave result false when no praise row exists.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        if (cursor.getInt(cursor.getColumnIndex("store_praise_state")) == 1) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * Stores a project praise row. The index joins phone, store id and project id as text, for
     * example "100", 2 and 30 give "100230". The phone is not validated.
     */
    public boolean addProjectPraise(String phone, long storeId, long projectId, int aReviewState) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            ContentValues values = new ContentValues();
            values.put("user_phone", phone);
            values.put("store_id", storeId);
            values.put("project_id", projectId);
            values.put("project_praise_idnex", phone + storeId + projectId);
            values.put("project_praise_state", aReviewState);
            database.insertOrThrow("project_praise", null, values);
            database.close();
            return true;
        }
    }


    /**
     * True only if the first matching project_praise row has state 1. An empty phone throws
     * WMHSqlException, declared here through the broader Exception.
     */
    public boolean isProjectPraised(String phone, long storeId, long projectId) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new WMHSqlException("DBManager::isProjectPraised(): phone is empty! phone=" + phone + ", storeId=" + storeId + ", projectId=" + projectId);
            }
            boolean result = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"project_praise_state"};
            String selection = "user_phone=? and store_id=? and project_id=?";
            String[] selectionArgs = {phone, String.valueOf(storeId), String.valueOf(projectId)};
            String orderBy = null;
            Cursor cursor = database.query("project_praise", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            if (cursor.getInt(cursor.getColumnIndex("project_praise_state")) == 1) {
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * Same as addProjectPraise but for products. The index is phone plus store id plus product id,
     * joined as text.
     */
    public boolean addProductPraise(String phone, long storeId, long productId, int aReviewState) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            ContentValues values = new ContentValues();
            values.put("user_phone", phone);
            values.put("store_id", storeId);
            values.put("product_id", productId);
            values.put("product_praise_idnex", phone + storeId + productId);
            values.put("product_praise_state", aReviewState);
            database.insertOrThrow("product_praise", null, values);
            database.close();
            return true;
        }
    }

    /**
     * True only when the first product_praise row for the three keys has state 1. No row gives
     * false.
     */
    public boolean isProductPraised(String phone, long storeId, long productId) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::isProductPraised(): phone is empty! phone=" + phone + ", storeId=" + storeId + ", productId=" + productId);
            }
            boolean result = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"product_praise_state"};
            String selection = "user_phone=? and store_id=? and product_id=?";
            String[] selectionArgs = {phone, String.valueOf(storeId), String.valueOf(productId)};
            String orderBy = null;
            Cursor cursor = database.query("product_praise", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            if (cursor.getInt(cursor.getColumnIndex("product_praise_state")) == 1) {
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * Technician praise row, stored in the table and columns spelled technicial as they stand. Ids
     * are passed as strings. The index is phone, storeId and technicianId joined as text.
     */
    public boolean addTechnicianPraise(String phone, String storeId, String technicianId, int aReviewState) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            ContentValues values = new ContentValues();
            values.put("user_phone", phone);
            values.put("store_id", storeId);
            values.put("technicial_id", technicianId);
            values.put("technicial_praise_idnex", phone + storeId + technicianId);
            values.put("technicial_praise_state", aReviewState);
            database.insertOrThrow("technicial_praise", null, values);
            database.close();
            return true;
        }
    }

    /**
     * All three keys must be non-empty, or a checked Exception is thrown. Returns true only for a
     * stored state of 1.
     */
    public boolean isTechnicianPraised(String phone, String storeId, String technicianId) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(storeId) || TextUtils.isEmpty(technicianId)) {
                throw new Exception("DBManager::isTechnicianPraised(): phone or storeId or techId is empty! phone=" + phone + ", storeId=" + storeId + ", technicianId=" + technicianId);
            }
            boolean result = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"technicial_praise_state"};
            String selection = "user_phone=? and store_id=? and technicial_id=?";
            String[] selectionArgs = {phone, storeId, technicianId};
            String orderBy = null;
            Cursor cursor = database.query("technicial_praise", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        if (cursor.getInt(cursor.getColumnIndex("technicial_praise_state")) == 1) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * Inserts one activity for the phone, keyed by activity_index, which is phone plus activity
     * id. collect_time is set to the current time on every insert, whether or not the activity is
     * marked collected. An SQLException is logged and turned into false. The finally block closes
     * the handle on both the success and the failure path.
     */
    public boolean addActivity(String phone, ActivityEntity activityEntity) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            try {
                ContentValues values = new ContentValues();
                values.put("user_phone", phone);
                values.put("activity_id", activityEntity.getId());
                values.put("activity_index", phone + activityEntity.getId());
                values.put("send_time", activityEntity.getSendTime());
                values.put("start_time", activityEntity.getStartTime());
                values.put("end_time", activityEntity.getEndTime());
                values.put("activity_publisher", activityEntity.getPublisher());
                values.put("activity_thumb_url", activityEntity.getThumbUrl());
                values.put("activity_url", activityEntity.getActivityUrl());
                values.put("activity_title", activityEntity.getTitle());
                values.put("activity_brief", activityEntity.getBrief());
                values.put("take_number", activityEntity.getTakeNumber());
                values.put("repost_times", activityEntity.getRepostTimes());
                values.put("read_times", activityEntity.getReadTimes());
                // The collected flag is put as a Boolean. Readers compare is_collected with 1, and
                // the clean and delete methods compare it with 0.
                values.put("is_collected", activityEntity.isCollected());
                values.put("collect_time", System.currentTimeMillis());
                values.put("publish_id", activityEntity.getPublisherId());
                database.insertOrThrow("activity_table", null, values);
            } catch (SQLException e) {
                MyLog.i(TAG, "addActivity error: phone=" + phone + ", entity=" + activityEntity + ", error=" + e);
                e.printStackTrace();
                return false;
            } finally {
                database.close();
            }
        }
        return true;
    }

    /**
     * Deletes the activity only while it is not collected (is_collected=0). A collected activity
     * with the same id is left in place and the method still returns true.
     */
    public boolean deleteActivityNotCollected(String phone, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteActivityNotCollected():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and activity_id=? and is_collected=?";
                String[] whereArgs = {phone, String.valueOf(id), String.valueOf(0)};
                database.delete("activity_table", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Deletes the activity for the phone whatever its collected state. Both phone and activityId
     * must be non-empty.
     */
    public boolean deleteActivity(String phone, String activityId) throws Exception {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(activityId)) {
            throw new Exception("DBManager::deleteActivity():phone or activityId is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and activity_id=?";
                String[] whereArgs = {phone, activityId};
                database.delete("activity_table", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Loads one activity by phone and activity id into a full ActivityEntity, including the
     * collected flag and time, or returns null when there is no row. If a column read throws, the
     * partly filled entity is what gets returned.
     */
    public ActivityEntity getActivityById(String phone, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("getActivityById():phone is empty!");
        }
        synchronized (mLock) {
            ActivityEntity activityEntity = null;
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and activity_id=?";
            String[] selectionArgs = {phone, String.valueOf(id)};
            String orderBy = null;
            Cursor cursor = database.query("activity_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        activityEntity = new ActivityEntity();
                        activityEntity.setId(cursor.getLong(cursor.getColumnIndex("activity_id")));
                        activityEntity.setActivityUrl(cursor.getString(cursor.getColumnIndex("activity_url")));
                        activityEntity.setBrief(cursor.getString(cursor.getColumnIndex("activity_brief")));
                        activityEntity.setCollected(cursor.getInt(cursor.getColumnIndex("is_collected")) == 1);
                        activityEntity.setCollectedTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
                        activityEntity.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                        activityEntity.setPublisher(cursor.getString(cursor.getColumnIndex("activity_publisher")));
                        activityEntity.setReadTimes(cursor.getLong(cursor.getColumnIndex("read_times")));
                        activityEntity.setRepostTimes(cursor.getLong(cursor.getColumnIndex("repost_times")));
                        activityEntity.setSendTime(cursor.getString(cursor.getColumnIndex("send_time")));
                        activityEntity.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
                        activityEntity.setTakeNumber(cursor.getLong(cursor.getColumnIndex("take_number")));
                        activityEntity.setThumbUrl(cursor.getString(cursor.getColumnIndex("activity_thumb_url")));
                        activityEntity.setTitle(cursor.getString(cursor.getColumnIndex("activity_title")));
                        activityEntity.setPublisherId(cursor.getLong(cursor.getColumnIndex("publish_id")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return activityEntity;
        }
    }

    /**
     * get activities you collected
     */
    public ArrayList<ActivityEntity> getCollectActivities(String phone) throws Exception {
        // Returns the phone's activities with is_collected equal to "1". String.valueOf("1") is
        // simply "1". The list is empty, never null, when none are collected.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("getCollectActivities():phone is empty!");
        }
        synchronized (mLock) {
            ArrayList<ActivityEntity> activities = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and is_collected=?";
            String[] selectionArgs = {phone, String.valueOf("1")};
            String orderBy = null;
            Cursor cursor = database.query("activity_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activityEntity = new ActivityEntity();
                        activityEntity.setId(cursor.getLong(cursor.getColumnIndex("activity_id")));
                        activityEntity.setActivityUrl(cursor.getString(cursor.getColumnIndex("activity_url")));
                        activityEntity.setBrief(cursor.getString(cursor.getColumnIndex("activity_brief")));
                        activityEntity.setCollected(cursor.getInt(cursor.getColumnIndex("is_collected")) == 1);
                        activityEntity.setCollectedTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
                        activityEntity.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                        activityEntity.setPublisher(cursor.getString(cursor.getColumnIndex("activity_publisher")));
                        activityEntity.setReadTimes(cursor.getLong(cursor.getColumnIndex("read_times")));
                        activityEntity.setRepostTimes(cursor.getLong(cursor.getColumnIndex("repost_times")));
                        activityEntity.setSendTime(cursor.getString(cursor.getColumnIndex("send_time")));
                        activityEntity.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
                        activityEntity.setTakeNumber(cursor.getLong(cursor.getColumnIndex("take_number")));
                        activityEntity.setThumbUrl(cursor.getString(cursor.getColumnIndex("activity_thumb_url")));
                        activityEntity.setTitle(cursor.getString(cursor.getColumnIndex("activity_title")));
                        activityEntity.setPublisherId(cursor.getLong(cursor.getColumnIndex("publish_id")));
                        activities.add(activityEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.d(TAG, "getCollectActivities: error=" + e);
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return activities;
        }
    }

    /**
     * All stored activities for the phone, collected or not, mapped the same way as
     * getCollectActivities. The rows come in the order the query returns them, since no sort is
     * given.
     */
    public ArrayList<ActivityEntity> getAllActivities(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("getAllActivities():phone is empty!");
        }
        synchronized (mLock) {
            ArrayList<ActivityEntity> activities = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("activity_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activityEntity = new ActivityEntity();
                        activityEntity.setId(cursor.getLong(cursor.getColumnIndex("activity_id")));
                        activityEntity.setActivityUrl(cursor.getString(cursor.getColumnIndex("activity_url")));
                        activityEntity.setBrief(cursor.getString(cursor.getColumnIndex("activity_brief")));
                        activityEntity.setCollected(cursor.getInt(cursor.getColumnIndex("is_collected")) == 1);
                        activityEntity.setCollectedTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
                        activityEntity.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                        activityEntity.setPublisher(cursor.getString(cursor.getColumnIndex("activity_publisher")));
                        activityEntity.setReadTimes(cursor.getLong(cursor.getColumnIndex("read_times")));
                        activityEntity.setRepostTimes(cursor.getLong(cursor.getColumnIndex("repost_times")));
                        activityEntity.setSendTime(cursor.getString(cursor.getColumnIndex("send_time")));
                        activityEntity.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
                        activityEntity.setTakeNumber(cursor.getLong(cursor.getColumnIndex("take_number")));
                        activityEntity.setThumbUrl(cursor.getString(cursor.getColumnIndex("activity_thumb_url")));
                        activityEntity.setTitle(cursor.getString(cursor.getColumnIndex("activity_title")));
                        activityEntity.setPublisherId(cursor.getLong(cursor.getColumnIndex("publish_id")));
                        activities.add(activityEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.d(TAG, "getAllActivities: error=" + e);
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return activities;
        }
    }

    /**
     * update activity collected state
     */
    public boolean updateActivityCollectionState(String phone, String activityId, boolean isCollect) throws Exception {
        // Turning collection on also stamps collect_time with the current time. Turning it off
        // leaves the previous collect_time in place, so the time shows when it was last collected.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(activityId)) {
            throw new Exception("DBManager::updateActivityCollectionState():phone or activityId is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and activity_id=?";
            String[] whereArgs = {phone, activityId};
            ContentValues values = new ContentValues();
            values.put("is_collected", isCollect);
            if (isCollect) {
                values.put("collect_time", System.currentTimeMillis());
            }
            database.update("activity_table", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * judge whether you collected activity already
     */
    public boolean isActivityCollected(String phone, long activityId) throws Exception {
        // result is declared before the lock but only set inside it. No row for the phone and id
        // gives false.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::isActivityCollected():phone is empty!");
        }
        boolean result = false;
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            String[] columns = {"is_collected"};
            String selection = "user_phone=? and activity_id=?";
            String[] selectionArgs = {phone, String.valueOf(activityId)};
            String orderBy = null;
            Cursor cursor = database.query("activity_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        int collected = cursor.getInt(cursor.getColumnIndex("is_collected"));
                        if (1 == collected) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * clean activities which you have not collect
     */
    public void cleanUnCollectActivies() {
        // Deletes every activity with is_collected 0, for every phone. Collected activities are
        // the only ones kept.
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            String[] whereArgs = {String.valueOf(0)};
            String whereClause = "is_collected=?";
            database.delete("activity_table", whereClause, whereArgs);
            database.close();
        }
    }

    /**
     * Scheme counterpart of addActivity. The index is phone plus scheme id. collect_time is set to
     * now on every insert. SQLException becomes false, and finally closes the handle.
     */
    public boolean addScheme(String phone, SchemeEntity schemeEntity) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            try {
                ContentValues values = new ContentValues();
                values.put("user_phone", phone);
                values.put("scheme_id", schemeEntity.getId());
                values.put("scheme_index", phone + schemeEntity.getId());
                // The column name is publish_Time with a capital T. getSchemeById and
                // getCollectSchemes read the same spelling, so renaming it means changing all
                // three.
                values.put("publish_Time", schemeEntity.getPublishTime());
                values.put("scheme_publisher", schemeEntity.getPublisher());
                values.put("scheme_thumb_url", schemeEntity.getThumbUrl());
                values.put("scheme_url", schemeEntity.getSchemeUrl());
                values.put("scheme_title", schemeEntity.getTitle());
                values.put("scheme_brief", schemeEntity.getBrief());
                values.put("take_number", schemeEntity.getTakeNumber());
                values.put("repost_times", schemeEntity.getRepostTimes());
                values.put("read_times", schemeEntity.getReadTimes());
                values.put("is_collected", schemeEntity.isCollected());
                values.put("collect_time", System.currentTimeMillis());
                values.put("publish_id", schemeEntity.getPublisherId());
                database.insertOrThrow("scheme_table", null, values);
            } catch (SQLException e) {
                MyLog.i(TAG, "addScheme error: phone=" + phone + ", entity=" + schemeEntity + ", error=" + e);
                e.printStackTrace();
                return false;
            } finally {
                database.close();
            }
        }
        return true;
    }

    /**
     * Deletes the scheme only while it is not collected. Collected schemes survive this call and
     * the method still returns true.
     */
    public boolean deleteSchemeNotCollected(String phone, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteSchemeNotCollected():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and scheme_id=? and is_collected=?";
                String[] whereArgs = {phone, String.valueOf(id), String.valueOf(0)};
                database.delete("scheme_table", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Removes the phone's scheme with this id whether or not it was collected. Only SQLException
     * gives false.
     */
    public boolean deleteScheme(String phone, long schemeId) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteScheme():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and scheme_id=?";
                String[] whereArgs = {phone, String.valueOf(schemeId)};
                database.delete("scheme_table", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Loads one scheme by phone and scheme id, or returns null. A failure after creation returns
     * the partly filled entity.
     */
    public SchemeEntity getSchemeById(String phone, long schemeId) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("getSchemeById():phone is empty!");
        }
        synchronized (mLock) {
            SchemeEntity schemeEntity = null;
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and scheme_id=?";
            String[] selectionArgs = {phone, String.valueOf(schemeId)};
            String orderBy = null;
            Cursor cursor = database.query("scheme_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        schemeEntity = new SchemeEntity();
                        schemeEntity.setId(cursor.getLong(cursor.getColumnIndex("scheme_id")));
                        schemeEntity.setSchemeUrl(cursor.getString(cursor.getColumnIndex("scheme_url")));
                        schemeEntity.setBrief(cursor.getString(cursor.getColumnIndex("scheme_brief")));
                        schemeEntity.setCollected(cursor.getInt(cursor.getColumnIndex("is_collected")) == 1);
                        schemeEntity.setCollectedTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
                        schemeEntity.setPublishTime(cursor.getString(cursor.getColumnIndex("publish_Time")));
                        schemeEntity.setPublisher(cursor.getString(cursor.getColumnIndex("scheme_publisher")));
                        schemeEntity.setReadTimes(cursor.getLong(cursor.getColumnIndex("read_times")));
                        schemeEntity.setRepostTimes(cursor.getLong(cursor.getColumnIndex("repost_times")));
                        schemeEntity.setTakeNumber(cursor.getLong(cursor.getColumnIndex("take_number")));
                        schemeEntity.setThumbUrl(cursor.getString(cursor.getColumnIndex("scheme_thumb_url")));
                        schemeEntity.setTitle(cursor.getString(cursor.getColumnIndex("scheme_title")));
                        schemeEntity.setPublisherId(cursor.getLong(cursor.getColumnIndex("publish_id")));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return schemeEntity;
        }
    }

    /**
     * get schemes which you collected
     */
    public ArrayList<SchemeEntity> getCollectSchemes(String phone) throws Exception {
        // The phone's schemes marked collected ("1"). Empty list when none. Mapping errors stop
        // the loop and return what was read.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("getCollectSchemes():phone is empty!");
        }
        synchronized (mLock) {
            ArrayList<SchemeEntity> schemes = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and is_collected=?";
            String[] selectionArgs = {phone, String.valueOf("1")};
            String orderBy = null;
            Cursor cursor = database.query("scheme_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        SchemeEntity schemeEntity = new SchemeEntity();
                        schemeEntity.setId(cursor.getLong(cursor.getColumnIndex("scheme_id")));
                        schemeEntity.setSchemeUrl(cursor.getString(cursor.getColumnIndex("scheme_url")));
                        schemeEntity.setBrief(cursor.getString(cursor.getColumnIndex("scheme_brief")));
                        schemeEntity.setCollected(cursor.getInt(cursor.getColumnIndex("is_collected")) == 1);
                        schemeEntity.setCollectedTime(cursor.getLong(cursor.getColumnIndex("collect_time")));
                        schemeEntity.setPublishTime(cursor.getString(cursor.getColumnIndex("publish_Time")));
                        schemeEntity.setPublisher(cursor.getString(cursor.getColumnIndex("scheme_publisher")));
                        schemeEntity.setReadTimes(cursor.getLong(cursor.getColumnIndex("read_times")));
                        schemeEntity.setRepostTimes(cursor.getLong(cursor.getColumnIndex("repost_times")));
                        schemeEntity.setTakeNumber(cursor.getLong(cursor.getColumnIndex("take_number")));
                        schemeEntity.setThumbUrl(cursor.getString(cursor.getColumnIndex("scheme_thumb_url")));
                        schemeEntity.setTitle(cursor.getString(cursor.getColumnIndex("scheme_title")));
                        schemeEntity.setPublisherId(cursor.getLong(cursor.getColumnIndex("publish_id")));
                        schemes.add(schemeEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.d(TAG, "getCollectSchemes: error=" + e);
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return schemes;
        }
    }

    /**
     * update scheme collected state
     */
    public boolean updateSchemeCollectionState(String phone, long schemeId, boolean isCollect) throws Exception {
        // As with activities, un-collecting leaves collect_time unchanged. Collecting refreshes it
        // to the current time.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::updateSchemeCollectionState():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and scheme_id=?";
            String[] whereArgs = {phone, String.valueOf(schemeId)};
            ContentValues values = new ContentValues();
            values.put("is_collected", isCollect);
            if (isCollect) {
                values.put("collect_time", System.currentTimeMillis());
            }
            database.update("scheme_table", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * judge whether you collected scheme already
     */
    public boolean isSchemeCollected(String phone, long schemeId) throws Exception {
        // True only when a row exists for the phone and scheme id and its is_collected is 1.
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::isSchemeCollected():phone is empty!");
        }
        boolean result = false;
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            String[] columns = {"is_collected"};
            String selection = "user_phone=? and scheme_id=?";
            String[] selectionArgs = {phone, String.valueOf(schemeId)};
            String orderBy = null;
            Cursor cursor = database.query("scheme_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        int collected = cursor.getInt(cursor.getColumnIndex("is_collected"));
                        if (1 == collected) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * clean schemes which you have not collect
     */
    public void cleanUnCollectSchemes() {
        // Deletes every uncollected scheme across all phones. It mirrors cleanUnCollectActivies.
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            String[] whereArgs = {String.valueOf(0)};
            String whereClause = "is_collected=?";
            database.delete("scheme_table", whereClause, whereArgs);
            database.close();
        }
    }

    /**
     * Stores a review state for one expense, in the expend_praise table. The index is phone plus
     * expense id as text, for example "100" and 9 give "1009". The phone is not validated.
     */
    public boolean addExpendReview(String phone, long expendId, int aReviewState) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            ContentValues values = new ContentValues();
            values.put("user_phone", phone);
            values.put("expend_id", expendId);
            values.put("expend_praise_idnex", phone + expendId);
            values.put("expend_praise_state", aReviewState);
            database.insertOrThrow("expend_praise", null, values);
            database.close();
            return true;
        }
    }

    /**
     * True only when the first expend_praise row for phone and expense id has state 1. No row
     * gives false.
     */
    public boolean isExpendReviewed(String phone, long expendId) throws Exception {
        synchronized (mLock) {
            if (TextUtils.isEmpty(phone)) {
                throw new Exception("DBManager::isExpendReviewed(): phone is empty! phone=" + phone + ", expendId=" + expendId);
            }
            boolean result = false;
            SQLiteDatabase database = getReader();
            String[] columns = {"expend_praise_state"};
            String selection = "user_phone=? and expend_id=?";
            String[] selectionArgs = {phone, String.valueOf(expendId)};
            String orderBy = null;
            Cursor cursor = database.query("expend_praise", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        if (cursor.getInt(cursor.getColumnIndex("expend_praise_state")) == 1) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return result;
        }
    }

    /**
     * Reads the activity cache table, which is separate from activity_table. Its rows carry no
     * collected flag or time, so those fields are left as the new entity has them.
     */
    public ArrayList<ActivityEntity> getAllCacheActivities(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("getCollectActivities():phone is empty!");
        }
        synchronized (mLock) {
            ArrayList<ActivityEntity> activities = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = null;
            Cursor cursor = database.query("activity_cache_table", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activityEntity = new ActivityEntity();
                        activityEntity.setId(cursor.getLong(cursor.getColumnIndex("activity_id")));
                        activityEntity.setActivityUrl(cursor.getString(cursor.getColumnIndex("activity_url")));
                        activityEntity.setBrief(cursor.getString(cursor.getColumnIndex("activity_brief")));
                        activityEntity.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                        activityEntity.setPublisher(cursor.getString(cursor.getColumnIndex("activity_publisher")));
                        activityEntity.setReadTimes(cursor.getLong(cursor.getColumnIndex("read_times")));
                        activityEntity.setRepostTimes(cursor.getLong(cursor.getColumnIndex("repost_times")));
                        activityEntity.setSendTime(cursor.getString(cursor.getColumnIndex("send_time")));
                        activityEntity.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
                        activityEntity.setTakeNumber(cursor.getLong(cursor.getColumnIndex("take_number")));
                        activityEntity.setThumbUrl(cursor.getString(cursor.getColumnIndex("activity_thumb_url")));
                        activityEntity.setTitle(cursor.getString(cursor.getColumnIndex("activity_title")));
                        activityEntity.setPublisherId(cursor.getLong(cursor.getColumnIndex("publish_id")));
                        activities.add(activityEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.d(TAG, "getAllCacheActivities: error=" + e);
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return activities;
        }
    }

    /**
     * Empties the activity cache for one phone, ready for a fresh saveActivities. The phone is not
     * checked, and only SQLException gives false.
     */
    public boolean deleteAllActivitiesByPhone(String phone) {
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=?";
                String[] whereArgs = {phone};
                database.delete("activity_cache_table", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Inserts each activity into the cache table for the phone. With no transaction, a failing
     * insert returns false and leaves earlier rows written. activityEntities must be non-null.
     * Otherwise the NullPointerException passes the SQLException catch, though finally still
     * closes the handle.
     */
    public boolean saveActivities(String phone, ArrayList<ActivityEntity> activityEntities) {
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            try {
                ContentValues values = new ContentValues();
                // user_phone is put once, before the loop. Every other key is overwritten on each
                // pass, so all rows share the phone.
                values.put("user_phone", phone);
                for (ActivityEntity entity : activityEntities) {
                    values.put("activity_id", entity.getId());
                    values.put("activity_index", phone + entity.getId());
                    values.put("send_time", entity.getSendTime());
                    values.put("start_time", entity.getStartTime());
                    values.put("end_time", entity.getEndTime());
                    values.put("activity_publisher", entity.getPublisher());
                    values.put("activity_thumb_url", entity.getThumbUrl());
                    values.put("activity_url", entity.getActivityUrl());
                    values.put("activity_title", entity.getTitle());
                    values.put("activity_brief", entity.getBrief());
                    values.put("take_number", entity.getTakeNumber());
                    values.put("repost_times", entity.getRepostTimes());
                    values.put("read_times", entity.getReadTimes());
                    values.put("publish_id", entity.getPublisherId());
                    database.insertOrThrow("activity_cache_table", null, values);
                }
                return true;
            } catch (SQLException e) {
                MyLog.i(TAG, "saveActivities error: phone=" + phone + ", arrayList=" + activityEntities + ", error=" + e);
                e.printStackTrace();
                return false;
            } finally {
                database.close();
            }
        }
    }

    /**
     * add Expense to my expense list
     */
    public boolean addExpense(ExpenseEntity expenseEntity, String phone) throws WMHSqlException {
        // Inserts one expense record keyed by phone plus expense id. A null entity is skipped but
        // returns true. The store name and id come from getNurseStore(), which must be non-null.
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("addExpense():phone is empty!");
        }
        if (null != expenseEntity) {
            synchronized (mLock) {
                SQLiteDatabase database = getWriter();
                ContentValues values = new ContentValues();
                values.put("user_phone", phone);
                values.put("expense_id", expenseEntity.getId());
                values.put("expense_index", phone + expenseEntity.getId());
                values.put("expense_date", expenseEntity.getNurseDate());
                values.put("expense_begin_time", expenseEntity.getStartTime());
                values.put("expense_end_time", expenseEntity.getEndTime());
                values.put("expense_state", expenseEntity.getStatus());
                values.put("expense_work_no", expenseEntity.getWorkNo());
                values.put("expense_store_id", expenseEntity.getNurseStore().getStoreId());
                values.put("expense_store_name", expenseEntity.getNurseStore().getName());
                database.insertOrThrow("my_expense", null, values);
                database.close();
            }
        }

        return true;
    }

    /**
     * Loads one expense by phone and expense id. The store is rebuilt with only its name and id.
     * Returns null when no row matches.
     */
    public ExpenseEntity getExpenseDetail(String phone, long expenseId) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:getExpenseDetail():phone is empty!");
        }
        synchronized (mLock) {
            ExpenseEntity entity = null;
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and expense_id=?";
            String[] selectionArgs = {phone, String.valueOf(expenseId)};
            String orderBy = null;
            Cursor cursor = database.query("my_expense", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        entity = new ExpenseEntity();
                        entity.setId(cursor.getLong(cursor.getColumnIndex("expense_id")));
                        entity.setStatus(cursor.getInt(cursor.getColumnIndex("expense_state")));
                        entity.setStartTime(cursor.getString(cursor.getColumnIndex("expense_begin_time")));
                        entity.setEndTime(cursor.getString(cursor.getColumnIndex("expense_end_time")));

                        entity.setNurseDate(cursor.getString(cursor.getColumnIndex("expense_date")));
                        entity.setWorkNo(cursor.getString(cursor.getColumnIndex("expense_work_no")));

                        StoreEntity storeEntity = new StoreEntity();
                        storeEntity.setName(cursor.getString(cursor.getColumnIndex("expense_store_name")));
                        storeEntity.setStoreId(cursor.getLong(cursor.getColumnIndex("expense_store_id")));
                        entity.setNurseStore(storeEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return entity;
        }
    }

    /**
     * Deletes the phone's expense with this id. A missing row still returns true, and only
     * SQLException gives false.
     */
    public boolean deleteExpense(String phone, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteExpense():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and expense_id=?";
                String[] whereArgs = {phone, String.valueOf(id)};
                database.delete("my_expense", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Changes only expense_state for the matched expense and returns true whether or not a row
     * matched.
     */
    public boolean updateExpenseState(long expenseId, String phone, int state) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::updateExpenseState():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and expense_id=?";
            String[] whereArgs = {phone, String.valueOf(expenseId)};
            ContentValues values = new ContentValues();
            values.put("expense_state", state);
            database.update("my_expense", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Clears my_expense for every phone, since no where clause is passed.
     */
    public void cleanExpense() {
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            database.delete("my_expense", null, null);
            database.close();
        }
    }

    /**
     * add recommend record
     */
    public boolean addRecommend(RecommendEntity recommendEntity, String phone) throws WMHSqlException {
        // Inserts one recommendation keyed by phone plus recommend id. A null entity is skipped
        // and reported as true. An insert failure throws SQLException to the caller.
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("addRecommend():phone is empty!");
        }
        if (null != recommendEntity) {
            synchronized (mLock) {
                SQLiteDatabase database = getWriter();
                ContentValues values = new ContentValues();
                values.put("user_phone", phone);
                values.put("contact_name", recommendEntity.getContactName());
                values.put("contact_phone", recommendEntity.getContactPhone());
                values.put("contact_position", recommendEntity.getContactPosition());
                values.put("create_time", recommendEntity.getCreateTime());
                values.put("recommend_id", recommendEntity.getId());
                values.put("recommend_index", phone + recommendEntity.getId());
                values.put("recommend_name", recommendEntity.getRecommendName());
                values.put("recommend_phone", recommendEntity.getRecommendPhone());
                values.put("recommend_reply", recommendEntity.getReply());
                values.put("recommend_status", recommendEntity.getStatus());
                values.put("store_address", recommendEntity.getStoreAddress());
                values.put("store_name", recommendEntity.getStoreName());
                database.insertOrThrow("my_recommend", null, values);
                database.close();
            }
        }

        return true;
    }

    /**
     * Loads one recommendation by phone and id, or returns null. create_time is read as a long and
     * status as an int.
     */
    public RecommendEntity getRecommendDetail(String phone, long recommendId) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager:getRecommendDetail():phone is empty!");
        }
        synchronized (mLock) {
            RecommendEntity entity = null;
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and recommend_id=?";
            String[] selectionArgs = {phone, String.valueOf(recommendId)};
            String orderBy = null;
            Cursor cursor = database.query("my_recommend", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    Log.d(TAG, "cursor size = " + cursor.getCount());
                    if (cursor.moveToFirst()) {
                        entity = new RecommendEntity();
                        entity.setContactName(cursor.getString(cursor.getColumnIndex("contact_name")));
                        entity.setContactPhone(cursor.getString(cursor.getColumnIndex("contact_phone")));
                        entity.setContactPosition(cursor.getString(cursor.getColumnIndex("contact_position")));
                        entity.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                        entity.setId(cursor.getLong(cursor.getColumnIndex("recommend_id")));
                        entity.setRecommendName(cursor.getString(cursor.getColumnIndex("recommend_name")));
                        entity.setRecommendPhone(cursor.getString(cursor.getColumnIndex("recommend_phone")));
                        entity.setReply(cursor.getString(cursor.getColumnIndex("recommend_reply")));
                        entity.setStatus(cursor.getInt(cursor.getColumnIndex("recommend_status")));
                        entity.setStoreAddress(cursor.getString(cursor.getColumnIndex("store_address")));
                        entity.setStoreName(cursor.getString(cursor.getColumnIndex("store_name")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return entity;
        }
    }

    /**
     * Deletes the phone's recommendation with this id. Only SQLException gives false.
     */
    public boolean deleteRecommend(String phone, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteRecommend():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and recommend_id=?";
                String[] whereArgs = {phone, String.valueOf(id)};
                database.delete("my_recommend", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }


    /**
     * Clears my_recommend for all phones.
     */
    public void cleanRecommend() {
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            database.delete("my_recommend", null, null);
            database.close();
        }
    }

    /**
     * add bill record
     */
    public boolean addBill(BillEntity billEntity, String phone) throws WMHSqlException {
        // Inserts one bill keyed by phone plus bill id. A null entity is skipped but still returns
        // true. A failed insert throws SQLException.
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("addBill():phone is empty!");
        }
        if (null != billEntity) {
            synchronized (mLock) {
                SQLiteDatabase database = getWriter();
                ContentValues values = new ContentValues();
                values.put("user_phone", phone);
                values.put("bill_id", billEntity.getId());
                values.put("bill_index", phone + billEntity.getId());
                values.put("adviser_employee_id", billEntity.getAdviserEmployeeId());
                values.put("adviser_employee_name", billEntity.getAdviserEmployeeName());
                values.put("bill_arrearage", billEntity.getArrearage());
                values.put("bill_cash_Date", billEntity.getCashDate());
                values.put("cashier_employee_name", billEntity.getCashierEmployeeName());
                values.put("bill_no", billEntity.getBillNo());
                values.put("bill_paidup", billEntity.getPaidup());
                values.put("bill_receivable", billEntity.getReceivable());
                values.put("bill_status", billEntity.getStatus());
                values.put("store_customer_id", billEntity.getStoreCustomerId());
                values.put("store_id", billEntity.getStoreId());
                values.put("store_name", billEntity.getStoreName());
                database.insertOrThrow("my_bill", null, values);
                database.close();
            }
        }

        return true;
    }

    /**
     * Loads one bill by phone and bill id, or returns null. Money fields are read as floats.
     * bill_id and store_id are read back with getInt, so the entity gets int values for them.
     */
    public BillEntity getBill(String phone, long billId) throws WMHSqlException {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("getBill():phone is empty!");
        }
        synchronized (mLock) {
            BillEntity entity = null;
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=? and bill_id=?";
            String[] selectionArgs = {phone, String.valueOf(billId)};
            String orderBy = null;
            Cursor cursor = database.query("my_bill", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    Log.d(TAG, "cursor size = " + cursor.getCount());
                    if (cursor.moveToFirst()) {
                        entity = new BillEntity();
                        entity.setAdviserEmployeeId(cursor.getString(cursor.getColumnIndex("adviser_employee_id")));
                        entity.setAdviserEmployeeName(cursor.getString(cursor.getColumnIndex("adviser_employee_name")));
                        entity.setArrearage(cursor.getFloat(cursor.getColumnIndex("bill_arrearage")));

                        entity.setBillNo(cursor.getString(cursor.getColumnIndex("bill_no")));
                        entity.setCashDate(cursor.getString(cursor.getColumnIndex("bill_cash_Date")));
                        entity.setCashierEmployeeName(cursor.getString(cursor.getColumnIndex("cashier_employee_name")));
                        entity.setId(cursor.getInt(cursor.getColumnIndex("bill_id")));
                        entity.setPaidup(cursor.getFloat(cursor.getColumnIndex("bill_paidup")));

                        entity.setReceivable(cursor.getFloat(cursor.getColumnIndex("bill_receivable")));
                        entity.setStatus(cursor.getInt(cursor.getColumnIndex("bill_status")));
                        entity.setStoreCustomerId(cursor.getString(cursor.getColumnIndex("store_customer_id")));
                        entity.setStoreId(cursor.getInt(cursor.getColumnIndex("store_id")));
                        entity.setStoreName(cursor.getString(cursor.getColumnIndex("store_name")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return entity;
        }
    }

    /**
     * Deletes the phone's bill with this id. An empty phone throws WMHSqlException, and only
     * SQLException from the delete gives false.
     */
    public boolean deleteBill(String phone, long id) throws WMHSqlException {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager::deleteBill():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and bill_id=?";
                String[] whereArgs = {phone, String.valueOf(id)};
                database.delete("my_bill", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Sets bill_status for the matched bill. The affected-row count is ignored, so the method
     * returns true even when no bill matches.
     */
    public boolean updateBillState(long billId, String phone, int state) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("DBManager::updateBillState():phone is empty!");
        }
        synchronized (mLock) {
            SQLiteDatabase database = getWriter();
            String whereClause = "user_phone=? and bill_id=?";
            String[] whereArgs = {phone, String.valueOf(billId)};
            ContentValues values = new ContentValues();
            values.put("bill_status", state);
            database.update("my_bill", values, whereClause, whereArgs);
            database.close();
            return true;
        }
    }

    /**
     * Clears my_bill for every phone.
     */
    public void cleanBill() {
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            database.delete("my_bill", null, null);
            database.close();
        }
    }

    /**
     * Stores an alarm notice for the phone, stamped with the current time as receive_time. A null
     * entity is skipped and returns true. The row's id is its _id, assigned by the table.
     */
    public boolean addAlarmNotice(AlarmNoticeEntity alarmNoticeEntity, String phone) throws WMHSqlException {
        if (TextUtils.isEmpty(phone)) {
            throw new WMHSqlException("addAlarmNotice():phone is empty!");
        }
        if (null != alarmNoticeEntity) {
            synchronized (mLock) {
                SQLiteDatabase database = getWriter();
                ContentValues values = new ContentValues();
                values.put("user_phone", phone);
                values.put("receive_time", System.currentTimeMillis());
                values.put("notice_time", alarmNoticeEntity.getNoticeTime());
                values.put("notice_title", alarmNoticeEntity.getTitle());
                values.put("notice_data", alarmNoticeEntity.getNotice());
                database.insertOrThrow("alarm_notice", null, values);
                database.close();
            }
        }

        return true;
    }

    /**
     * Returns the phone's alarm notices sorted by notice_time ascending, each with its _id as the
     * id. That id is what deleteAlarmNotice expects.
     */
    public ArrayList<AlarmNoticeEntity> getAlarmNotices(String phone) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("getAlarmNotices():phone is empty!");
        }
        synchronized (mLock) {
            ArrayList<AlarmNoticeEntity> alarmNoticeEntities = new ArrayList<>();
            SQLiteDatabase database = getReader();
            String[] columns = null;
            String selection = "user_phone=?";
            String[] selectionArgs = {phone};
            String orderBy = "notice_time asc";
            Cursor cursor = database.query("alarm_notice", columns, selection, selectionArgs, null, null, orderBy);
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        AlarmNoticeEntity entity = new AlarmNoticeEntity();
                        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                        entity.setNoticeTime(cursor.getString(cursor.getColumnIndex("notice_time")));
                        entity.setTitle(cursor.getString(cursor.getColumnIndex("notice_title")));
                        entity.setNotice(cursor.getString(cursor.getColumnIndex("notice_data")));

                        alarmNoticeEntities.add(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.d(TAG, "getAlarmNotices: error=" + e);
                } finally {
                    cursor.close();
                }
            }

            database.close();
            return alarmNoticeEntities;
        }
    }

    /**
     * Deletes one notice by phone and the _id from getAlarmNotices. A missing row still returns
     * true.
     */
    public boolean deleteAlarmNotice(String phone, long id) throws Exception {
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("DBManager::deleteAlarmNotice():phone is empty!");
        }
        synchronized (mLock) {
            boolean result = true;
            try {
                SQLiteDatabase database = getWriter();
                String whereClause = "user_phone=? and _id=?";
                String[] whereArgs = {phone, String.valueOf(id)};
                database.delete("alarm_notice", whereClause, whereArgs);
                database.close();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Clears alarm_notice for all phones, not just one user.
     */
    public void cleanAlarmNotice() {
        synchronized (mLock) {
            SQLiteDatabase database = getReader();
            database.delete("alarm_notice", null, null);
            database.close();
        }
    }
}
