/*
 * Defines the SQLite schema for the app's local data and creates or migrates it through Android's
 * SQLiteOpenHelper. Table names sit in Tables, each table's column names in its own nested
 * interface, and each table's CREATE statement in a string constant built from those names, so a
 * column name changes in one place. On a fresh file onCreate runs the table builders directly. On
 * an older file onUpgrade picks the single branch that matches the stored version and replays
 * every later schema step, in order, up to version 31. Every table has a non-null user phone
 * column, and all tables except message, alarm notice and push rows deduplicate through a UNIQUE
 * index column with ON CONFLICT REPLACE.
 */
package com.selnelor.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Opening is lazy: SQLiteOpenHelper creates or upgrades the file only when a readable or writable
 * database is first requested. It runs onCreate or onUpgrade inside one transaction and stores the
 * new version only on success, so a statement that throws leaves the old version and schema in
 * place, and the same upgrade is tried again on the next open.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name is passed both to SQLiteOpenHelper and to Context.deleteDatabase below. If the
     * two stop matching, deleteDatabase removes a different file from the one this helper opens.
     */
    private static final String DATABASE_NAME = "selnelor.db";

    // 版本更新时，需要更新此版本号
    private static final int CUR_DATABASE_VERSION = 31;

    /**
     * Table names used by the CREATE, ALTER, DROP and DELETE statements in this class. Nested
     * interface fields are implicitly public static final, and the interface itself is
     * package-private, so only classes in this package can use it.
     */
    interface Tables {
        /**
         * No CREATE statement uses this name. It appears only in the DROP statements of onUpgrade
         * branches for stored versions below 9.
         */
        String ACTIVE_STORE = "active_store";
        String MESSAGE = "message";
        /**
         * The stored name is order_record. Unquoted SQL can use it directly, whereas a bare order
         * would clash with the ORDER keyword.
         */
        String ORDER = "order_record";
        String USER = "user_info";
        String STORE = "my_store";
        String STORE_PRAISE = "store_praise";
        String PROJECT_PRAISE = "project_praise";
        String PRODUCE_PRAISE = "product_praise";
        String TECHNICIAL_PRAISE = "technicial_praise";
        String ACTIVITY_TABLE = "activity_table";
        String SCHEME_TABLE = "scheme_table";
        String EXPEND_PRAISE = "expend_praise";
        /**
         * This second table is also built from ActivityColumns. CREATE_ACTIVITY_CACHE_TABLE lists
         * the columns it leaves out.
         */
        String ACTIVITY_CACHE_TABLE = "activity_cache_table";
        String EXPENSE = "my_expense";
        String RECOMMEND = "my_recommend";
        String BILL = "my_bill";
        /**
         * The table name matches PushColumns.PUSH_DATA. SQLite accepts a table and one of its
         * columns sharing a name.
         */
        String PUSH = "push_data";
        String ALARM_NOTICE = "alarm_notice";
    }

    /**
     * Extending BaseColumns supplies _ID, which every CREATE statement below declares as INTEGER
     * PRIMARY KEY AUTOINCREMENT. The same pattern holds for every column interface here.
     */
    interface ExpendPraiseColumns extends BaseColumns {
        String EXPEND_PRAISE_STATE = "expend_praise_state";// 开销说点赞状态
        String USER_PHONE = "user_phone";// 用户手机号码
        /**
         * Queries must use this constant, because the stored column name is exactly this string.
         * EXPEND_PRAISE_INDEX is the table's UNIQUE column, so it identifies a praise row.
         */
        String EXPEND_PRAISE_INDEX = "expend_praise_idnex";// 开销说点赞索引
        String EXPEND_ID = "expend_id";// 开销说id
    }

    /**
     * The message table has no UNIQUE clause. Inserting the same msg_index twice therefore gives
     * two rows, and any deduplication has to happen in the code that inserts.
     */
    interface MessageColumns extends BaseColumns {
        String MSG_INDEX = "msg_index";// 消息编号
        String MSG_ID = "msg_id";// 消息ID
        String MSG_TITLE = "msg_title";// 消息标题
        String MSG_TYPE = "msg_type";// 消息类型
        String MSG_TIME = "msg_time";// 消息发布时间
        String MSG_CONTENT = "msg_content";// 消息内容
        String USER_PHONE = "user_phone";// 用户手机号码
        /**
         * The column string is camel-cased, unlike the others. It is stored as INTEGER DEFAULT 0,
         * so rows inserted without a value read as 0.
         */
        String MSG_READ_STATE = "isRead"; // 是否读过
        String MSG_COLLECTION_STATE = "isCollected"; // 是否收藏过
        /**
         * Declared as plain TEXT with no NOT NULL, so rows may carry null here.
         */
        String MSG_RECEIVE_TIME = "receive_time"; // 接收时间
    }

    /**
     * Every column except NOTICE_DATA is declared NOT NULL, so an insert that omits any of the
     * others fails. There is no unique column, so each insert adds a new row.
     */
    interface AlarmNoticeColumns extends BaseColumns {
        String USER_PHONE = "user_phone"; // 用户手机号码
        String RECEIVE_TIME = "receive_time"; // 接收时间
        String NOTICE_TIME = "notice_time"; // 提醒时间
        String NOTICE_TITLE = "notice_title"; //提醒标题
        String NOTICE_DATA = "notice_data";// 提醒数据
    }

    /**
     * Both columns are NOT NULL and nothing is unique, so every insert appends a row.
     */
    interface PushColumns extends BaseColumns {
        String USER_PHONE = "user_phone"; // 用户手机号码
        String PUSH_DATA = "push_data"; // 推送消息数据
    }

    /**
     * ORDER_INDEX is the row identity. The UNIQUE clause on it means that writing an order with an
     * index already stored replaces the earlier row.
     */
    interface OrderColumns extends BaseColumns {
        String ORDER_ID = "order_id";// 订单的id
        /**
         * ORDER_DATE is NOT NULL in the table, while the _STR variants and the begin and end times
         * may be null.
         */
        String ORDER_DATE = "order_date";// 预约日期
        String ORDER_INDEX = "order_index";// 订单索引
        /**
         * Defaults to 1 when an insert omits it, unlike the other state columns here, which
         * default to 0.
         */
        String ORDER_STATE = "order_state";// 订单状态
        String USER_PHONE = "user_phone";// 用户手机号码
        String ORDER_BEGIN_TIME_STR = "order_begin_time_str";// 开始时间字符串
        String ORDER_END_TIME_STR = "order_end_time_str";// 结束时间字符串
        String ORDER_ORDER_DATE_STR = "order_date_str";// 预约日期字符串
        String ORDER_BEGIN_TIME = "order_begin_time";// 开始时间
        String ORDER_END_TIME = "order_end_time";// 结束时间
        String ORDER_PROJECTS = "order_projects";// 项目名称
        String ORDER_STORE_NAME = "order_store_name";// 美发店名称
        String ORDER_TECHNICIAN_NAME = "order_technician_name";// 技师姓名
        String ORDER_ALERT_STATE = "order_alert_state";// 闹钟状态
        /**
         * Files kept from version 15 onward gain this column and the two after it through
         * update2V20, update2V21 and update2V22. Older files get them from the full CREATE
         * statement when the order table is dropped and recreated.
         */
        String ORDER_SUGGESTION = "order_suggestion";// 投诉建议
        String ORDER_APPOINT_TECHNICIAN_NAME = "appoint_technician_name";//指定 技师姓名
        String ORDER_NOTE = "order_note";//预约备注
    }

    /**
     * Each praise table pairs a state flag with a unique index column. For example, inserting
     * index A with state 1 and then index A with state 0 leaves one row with state 0, which has a
     * new _id.
     */
    interface StorePraiseColumns extends BaseColumns {
        String STORE_ID = "store_id";//店ID
        String USER_PHONE = "user_phone";// 用户手机号码
        String STORE_PRAISE_STATE = "store_praise_state";// 点赞状态
        /**
         * This is the UNIQUE column of the store praise table, and it is distinct from STORE_ID.
         * Several praise rows may share a store ID as long as their index strings differ.
         */
        String STORE_PRAISE_INDEX = "store_praise_idnex";// 点赞索引
    }

    interface ProjectPraiseColumns extends BaseColumns {
        String PROJECT_ID = "project_id";//项目ID
        String STORE_ID = "store_id";//店ID
        String USER_PHONE = "user_phone";// 用户手机号码
        String PROJECT_PRAISE_STATE = "project_praise_state";// 项目点赞状态
        String PROJECT_PRAISE_INDEX = "project_praise_idnex";// 项目点赞索引
    }

    interface ProductPraiseColumns extends BaseColumns {
        String PRODUCT_ID = "product_id";//产品ID
        String STORE_ID = "store_id";//店ID
        String USER_PHONE = "user_phone";// 用户手机号码
        String PRODUCT_PRAISE_STATE = "product_praise_state";// 产品点赞状态
        String PRODUCT_PRAISE_INDEX = "product_praise_idnex";// 产品点赞索引
    }

    interface TechnicialPraiseColumns extends BaseColumns {
        String TECHNICIAL_ID = "technicial_id";//技师ID
        String STORE_ID = "store_id";//店ID
        String USER_PHONE = "user_phone";// 用户手机号码
        String TECHNICIAL_PRAISE_STATE = "technicial_praise_state";// 技师点赞状态
        String TECHNICIAL_PRAISE_INDEX = "technicial_praise_idnex";// 技师点赞索引
    }

    /**
     * USER_PHONE is the UNIQUE column, so the table holds at most one row per phone number.
     * Inserting a profile for a phone already present deletes the old row, so any column the new
     * insert omits comes back as null or its default.
     */
    interface UserColumns extends BaseColumns {
        String USER_PHONE = "user_phone";// 用户手机号码
        String USER_LOGO = "user_logo";// 用户头像
        String USER_STATE = "user_state";// 用户状态
        String USER_UUID = "user_uuid";// 用户UUID
        /**
         * The full CREATE declares this as TEXT. The version-7 upgrade step adds it as INTEGER
         * DEFAULT 0, which gives pre-existing rows the value 0.
         */
        String USER_POINTS = "user_points";// 用户积分
        String USER_NAME = "user_name";// 用户名称
        String USER_PARTICULAR_CASE = "particular_case";//特殊情况
        String USER_ALLERGIC_HISTORY = "allergic_history";//过敏史
        String USER_HEIGHT = "user_height";//身高
        String USER_WEIGHT = "user_weight";//体重
        String USER_SEX = "user_sex";//用户性别
        String USER_QQ = "user_qq";
        String USER_WECHAT = "user_wechat";
        String USER_EMAIL = "user_email";
        String BIRTH_DAY = "birth_day"; // 生日
        String TEL_NUMBER = "tel_number";
        String USER_NATIVE_PLACE = "user_native_place"; // 籍贯
        String USER_DETAIL_ADDR = "user_detail_addr"; // 详细地址
        String USER_IS_STORE_MEMBER = "user_is_member"; // 是否是店铺会员
        /**
         * Added by update2V23 on upgraded files, and present from the start on fresh ones.
         */
        String LAST_SIGN_TIME = "user_last_sign_time"; // 上次签到时间
        String USER_NATION = "user_nation";
        String USER_HOROSCOPE = "user_horoscope";
        String USER_CAREER = "user_career";
        String USER_BLOOD_TYPE = "blood_type";
        String USER_EDUCATION = "user_education";
        String USER_HOBBY = "user_hobby";
    }

    /**
     * The UNIQUE column is STORE_ONLY, not STORE_ID, so the same store ID can appear in several
     * rows when their store_only values differ.
     */
    interface StoreColumns extends BaseColumns {
        String USER_PHONE = "user_phone";// 用户手机号码
        String STORE_ID = "store_id";//店ID
        String STORE_ONLY = "store_only";// 唯一标识
        String STORE_NAME = "store_name";// 店名
        String STORE_LOGO_URL = "logo_url";// 店logo url
        String STORE_CONTENT = "store_content";// 店描述
        String STORE_IMAGE = "store_image";// 店图片
        String STORE_GOOD_REVIEW = "store_good_review";// 店好评
        String STORE_TOTAL_REVIEW = "store_total_review";// 店点评
        String STORE_ADDRESS = "store_address";// 店地址
        String STORE_TYPE = "store_type";// 店铺类型
        String STORE_TEL = "store_tel";// 店电话
        String STORE_BEAUTY_NAME = "store_beauty_name";// 店名美发行业
        String STORE_START_TIME = "store_start_time";// 开始时间
        String STORE_END_TIME = "store_end_time";// 结束时间
        /**
         * INTEGER DEFAULT 0, so both new rows that omit it and rows present when update2V19 adds
         * it read as 0.
         */
        String STORE_END_TIME_IS_NEXT_DAY = "end_time_is_next_day";// 结束时间是否是第二天
        String STORE_DISCOUNT = "store_discount";// 折扣
        String STORE_POINTS = "store_points";// 店积分
        String STORE_CUSTOMER_CODE = "store_customer_code";// 店account code
        String STORE_ACTIVE_STATE = "store_active_state";// 店活动是否展示
        String STORE_ACTIVE_SKIP = "store_active_skip_state";// 店活动跳转
        /**
         * Defaults to 1. SQLite fills the default into rows that already exist when update2V24
         * adds the column, so stored stores read 1 after that upgrade.
         */
        String STORE_DISPLAY = "store_display";// 店显示
        /**
         * Defaults to 0, which also applies to existing rows when update2V25 adds the column.
         */
        String STORE_REVIEW_STATE = "store_review_state";//店点评状态
        String STORE_GENERALIZE_URL = "store_generalize_url";// 店推广图片地址
        String STORE_DETAIL_URL = "store_detail_url";// 店详情地址
    }
    /**
     * Both the activity table and the activity cache table use these columns, but only the
     * activity table has IS_COLLECTED and COLLECT_TIME.
     */
    interface ActivityColumns extends BaseColumns {
        String USER_PHONE = "user_phone";// 用户手机号码
        String ACTIVITY_ID = "activity_id";//活动ID
        String ACTIVITY_INDEX = "activity_index";//活动索引
        String PUBLISH_ID = "publish_id";//发布id
        String SEND_TIME = "send_time";// 发送时间
        String START_TIME = "start_time";// 开始时间
        String END_TIME = "end_time";//结束时间
        String ACTIVITY_PUBLISHER = "activity_publisher";//活动发布者
        String ACTIVITY_THUMB_URL = "activity_thumb_url";// 活动缩略图地址
        String ACTIVITY_URL = "activity_url";
        String ACTIVITY_TITLE = "activity_title";
        String ACTIVITY_BRIEF = "activity_brief";//活动摘要
        /**
         * This column and the next two are declared TEXT DEFAULT 0, so comparisons on them are
         * text comparisons unless a query casts them.
         */
        String TAKE_NUMBER = "take_number";//参与人数
        String REPOST_TIMES = "repost_times";//转发次数
        String READ_TIMES = "read_times";//阅读次数
        String IS_COLLECTED = "is_collected"; // 是否收藏过
        String COLLECT_TIME = "collect_time"; // 收藏时间
    }
    /**
     * SchemeColumns mirrors ActivityColumns, with a publish time in place of the send, start and
     * end times.
     */
    interface SchemeColumns extends BaseColumns {
        String USER_PHONE = "user_phone";// 用户手机号码
        String SCHEME_ID = "scheme_id";//方案ID
        String SCHEME_INDEX = "scheme_index";//方案索引
        String PUBLISH_ID = "publish_id";//发布id
        /**
         * The column string has a capital T. SQLite column names are case-insensitive, so
         * publish_time also matches it in SQL.
         */
        String PUBLISH_TIME = "publish_Time";// 发布时间
        String SCHEME_PUBLISHER = "scheme_publisher";//方案发布者
        String SCHEME_THUMB_URL = "scheme_thumb_url";// 方案缩略图地址
        String SCHEME_URL = "scheme_url";
        String SCHEME_TITLE = "scheme_title";
        String SCHEME_BRIEF = "scheme_brief";//方案摘要
        String TAKE_NUMBER = "take_number";//参与人数
        String REPOST_TIMES = "repost_times";//转发次数
        String READ_TIMES = "read_times";//阅读次数
        String IS_COLLECTED = "is_collected"; // 是否收藏过
        String COLLECT_TIME = "collect_time"; // 收藏时间
    }

    /**
     * 费用表
     * 数据搜索时，以expense_index为唯一标识符
     */
    interface ExpenseColumns extends BaseColumns{
        /**
         * EXPENSE_INDEX is the UNIQUE column of my_expense. Every column after it may be null, and
         * they are all TEXT, including the state.
         */
        String USER_PHONE = "user_phone";// 用户手机号码
        String EXPENSE_ID = "expense_id"; // 工单表id
        String EXPENSE_INDEX = "expense_index"; // 工单表索引
        String EXPENSE_DATE = "expense_date"; // 工单表入账日期
        String EXPENSE_STATE = "expense_state"; // 工单表状态
        String EXPENSE_STORE_NAME = "expense_store_name"; // 工单表店名
        String EXPENSE_STORE_ID = "expense_store_id"; // 工单表店id
        String EXPENSE_BEGIN_TIME = "expense_begin_time"; // 工单表开始时间
        String EXPENSE_END_TIME = "expense_end_time"; // 工单表结束时间
        String EXPENSE_WORK_NO = "expense_work_no"; // 工单表工单编号
    }

    /**
     * 积分推荐表
     * 数据搜索等，以recommend_index为唯一标识符
     */
    interface RecommendColumns extends  BaseColumns {
        /**
         * These column strings include store_name and store_address, which are also used in other
         * tables. That causes no clash, because each belongs to a different table.
         */
        String USER_PHONE = "user_phone";// 用户手机号码
        String RECOMMEND_ID = "recommend_id"; // 积分推荐记录表id
        String RECOMMEND_INDEX = "recommend_index"; // 索引
        String RECOMMEND_STORENAME = "store_name"; // 店名
        String RECOMMEND_STOREADDRESS = "store_address"; // 店地址
        String RECOMMEND_NAME = "recommend_name"; // 推荐人姓名
        String RECOMMEND_PHONE="recommend_phone"; // 推荐人手机
        String RECOMMEND_CREATETIME = "create_time"; // 创建时间
        String RECOMMEND_CONTACTNAME = "contact_name"; // 联系人姓名
        String RECOMMEND_CONTACTPHONE = "contact_phone"; // 联系人手机
        String RECOMMEND_CONTACTPOSITION = "contact_position"; // 联系人职位
        /**
         * Stored as INTEGER DEFAULT 0, unlike the other recommend fields, which are TEXT.
         */
        String RECOMMEND_STATUS = "recommend_status"; // 积分推荐状态
        String RECOMMEND_REPLY = "recommend_reply"; // 积分推荐处理意见
    }

    /**
     * 消费账单
     */
    interface BillColumns extends BaseColumns {
        /**
         * BILL_INDEX is the UNIQUE column of my_bill, and a bill row written with an existing
         * index replaces the stored one.
         */
        String USER_PHONE = "user_phone";// 用户手机号码
        String BILL_ID = "bill_id";//账单ID
        String BILL_INDEX = "bill_index";//账单索引
        String BILL_STATUS = "bill_status";//账单状态
        String BILL_NO = "bill_no";//账单编号
        /**
         * The column string has a capital D. SQLite matches it case-insensitively.
         */
        String BILL_CASH_DATE = "bill_cash_Date";// 收银日期
        /**
         * The amount columns, here and in the next two lines, are TEXT. Sorting or comparing them
         * in SQL without a cast is textual, so 9.50 sorts after 10.00.
         */
        String BILL_RECEIVABLE = "bill_receivable";// 应收金额
        String BILL_PAIDUP = "bill_paidup";// 已付金额
        String BILL_ARREARAGE = "bill_arrearage";// 欠款金额
        String BILL_ADVISER_EMPLOYEE_ID = "adviser_employee_id";//理发师ID
        String BILL_ADVISER_EMPLOYEE_NAME = "adviser_employee_name";//理发师名称
        String BILL_STORE_CUSTOMER_ID = "store_customer_id";//店用户ID
        String BILL_STORE_NAME = "store_name";// 店名
        String BILL_STORE_ID = "store_id";// 店ID
        String BILL_CASHIER_EMPLOYEE_NAME = "cashier_employee_name"; // 收银员名称
    }

    /**
     * Every CREATE constant uses IF NOT EXISTS. Running one again against an existing table does
     * nothing, even if that table's columns differ from the statement, and onUpgrade relies on
     * this when it calls onCreate after dropping only some tables.
     */
    private static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.MESSAGE + " ("
            + MessageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + MessageColumns.MSG_INDEX + " TEXT NOT NULL,"
            + MessageColumns.MSG_ID + " TEXT NOT NULL,"
            + MessageColumns.MSG_TITLE + " TEXT,"
            + MessageColumns.MSG_TYPE + " INTEGER DEFAULT 0,"
            + MessageColumns.MSG_CONTENT + " TEXT,"
            + MessageColumns.MSG_TIME + " TEXT,"
            + MessageColumns.USER_PHONE + " TEXT NOT NULL,"
            + MessageColumns.MSG_READ_STATE + " INTEGER DEFAULT 0,"
            + MessageColumns.MSG_RECEIVE_TIME + " TEXT" + ")";

    /**
     * Four of the five data columns are NOT NULL, and there is no UNIQUE clause.
     */
    private static final String CREATE_ALARM_NOTICE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.ALARM_NOTICE + " ("
            + AlarmNoticeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AlarmNoticeColumns.USER_PHONE + " TEXT NOT NULL,"
            + AlarmNoticeColumns.RECEIVE_TIME + " TEXT NOT NULL,"
            + AlarmNoticeColumns.NOTICE_TIME + " TEXT NOT NULL,"
            + AlarmNoticeColumns.NOTICE_TITLE + " TEXT NOT NULL,"
            + AlarmNoticeColumns.NOTICE_DATA + " TEXT"
            + ")";

    /**
     * This table is the simplest: a row ID, the phone and one required data string.
     */
    private static final String CREATE_PUSH_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.PUSH + " ("
            + PushColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PushColumns.USER_PHONE + " TEXT NOT NULL,"
            + PushColumns.PUSH_DATA + " TEXT NOT NULL )";

    /**
     * ON CONFLICT REPLACE on the index column turns a plain insert into an upsert. SQLite deletes
     * the conflicting row and inserts the new one, and because _id is AUTOINCREMENT and not
     * supplied, the new row gets a higher _id than the old one.
     */
    private static final String CREATE_EXPEND_PRAISE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.EXPEND_PRAISE + " ("
            + ExpendPraiseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ExpendPraiseColumns.USER_PHONE + " TEXT NOT NULL,"
            + ExpendPraiseColumns.EXPEND_ID + " TEXT NOT NULL,"
            + ExpendPraiseColumns.EXPEND_PRAISE_INDEX + " TEXT NOT NULL,"
            + ExpendPraiseColumns.EXPEND_PRAISE_STATE + " INTEGER,"
            + "UNIQUE (" + ExpendPraiseColumns.EXPEND_PRAISE_INDEX + ") ON CONFLICT REPLACE)";


    /**
     * Unlike the cache table, it carries the collection flag and collection time. The count
     * columns default to 0 when an insert omits them.
     */
    private static final String CREATE_ACTIVITY_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.ACTIVITY_TABLE + " ("
            + ActivityColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ActivityColumns.USER_PHONE + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_ID + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_INDEX + " TEXT NOT NULL,"
            + ActivityColumns.PUBLISH_ID + " TEXT NOT NULL,"
            + ActivityColumns.SEND_TIME + " TEXT NOT NULL,"
            + ActivityColumns.START_TIME + " TEXT NOT NULL,"
            + ActivityColumns.END_TIME + " TEXT,"
            + ActivityColumns.ACTIVITY_PUBLISHER + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_THUMB_URL + " TEXT,"
            + ActivityColumns.ACTIVITY_URL + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_TITLE + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_BRIEF + " TEXT,"
            + ActivityColumns.TAKE_NUMBER + " TEXT DEFAULT 0,"
            + ActivityColumns.REPOST_TIMES + " TEXT DEFAULT 0,"
            + ActivityColumns.READ_TIMES + " TEXT DEFAULT 0,"
            + ActivityColumns.IS_COLLECTED + " INTEGER DEFAULT 0,"
            + ActivityColumns.COLLECT_TIME + " TEXT DEFAULT 0,"

            + "UNIQUE (" + ActivityColumns.ACTIVITY_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * This table has the same layout as the activity table, with scheme-specific names and a
     * publish time. Rows are identified by scheme_index.
     */
    private static final String CREATE_SCHEME_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.SCHEME_TABLE + " ("
            + SchemeColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SchemeColumns.USER_PHONE + " TEXT NOT NULL,"
            + SchemeColumns.SCHEME_ID + " TEXT NOT NULL,"
            + SchemeColumns.SCHEME_INDEX + " TEXT NOT NULL,"
            + SchemeColumns.PUBLISH_ID + " TEXT NOT NULL,"
            + SchemeColumns.PUBLISH_TIME + " TEXT NOT NULL,"
            + SchemeColumns.SCHEME_PUBLISHER + " TEXT NOT NULL,"
            + SchemeColumns.SCHEME_THUMB_URL + " TEXT,"
            + SchemeColumns.SCHEME_URL + " TEXT NOT NULL,"
            + SchemeColumns.SCHEME_TITLE + " TEXT NOT NULL,"
            + SchemeColumns.SCHEME_BRIEF + " TEXT,"
            + SchemeColumns.TAKE_NUMBER + " TEXT DEFAULT 0,"
            + SchemeColumns.REPOST_TIMES + " TEXT DEFAULT 0,"
            + SchemeColumns.READ_TIMES + " TEXT DEFAULT 0,"
            + SchemeColumns.IS_COLLECTED + " INTEGER DEFAULT 0,"
            + SchemeColumns.COLLECT_TIME + " TEXT DEFAULT 0,"

            + "UNIQUE (" + SchemeColumns.SCHEME_INDEX + ") ON CONFLICT REPLACE)";


    /**
     * Built from ActivityColumns but without IS_COLLECTED and COLLECT_TIME. Any query that names
     * either column against this table fails with a no-such-column error.
     */
    private static final String CREATE_ACTIVITY_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.ACTIVITY_CACHE_TABLE + " ("
            + ActivityColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ActivityColumns.USER_PHONE + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_ID + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_INDEX + " TEXT NOT NULL,"
            + ActivityColumns.PUBLISH_ID + " TEXT NOT NULL,"
            + ActivityColumns.SEND_TIME + " TEXT NOT NULL,"
            + ActivityColumns.START_TIME + " TEXT NOT NULL,"
            + ActivityColumns.END_TIME + " TEXT,"
            + ActivityColumns.ACTIVITY_PUBLISHER + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_THUMB_URL + " TEXT,"
            + ActivityColumns.ACTIVITY_URL + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_TITLE + " TEXT NOT NULL,"
            + ActivityColumns.ACTIVITY_BRIEF + " TEXT,"
            + ActivityColumns.TAKE_NUMBER + " TEXT DEFAULT 0,"
            + ActivityColumns.REPOST_TIMES + " TEXT DEFAULT 0,"
            + ActivityColumns.READ_TIMES + " TEXT DEFAULT 0,"

            + "UNIQUE (" + ActivityColumns.ACTIVITY_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * This full statement already includes the suggestion, appointed technician and note columns.
     * Any branch that drops and recreates the order table must therefore skip update2V20,
     * update2V21 and update2V22, or their ALTERs would fail on duplicate columns.
     */
    private static final String CREATE_ORDER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.ORDER + " (" + OrderColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + OrderColumns.ORDER_ID + " TEXT NOT NULL," + OrderColumns.ORDER_DATE + " TEXT NOT NULL,"
            + OrderColumns.USER_PHONE + " TEXT NOT NULL," + OrderColumns.ORDER_PROJECTS + " TEXT,"
            + OrderColumns.ORDER_INDEX + " TEXT NOT NULL,"
            + OrderColumns.ORDER_STATE + " INTEGER DEFAULT 1,"
            + OrderColumns.ORDER_STORE_NAME + " TEXT NOT NULL,"
            + OrderColumns.ORDER_TECHNICIAN_NAME + " TEXT,"
            + OrderColumns.ORDER_BEGIN_TIME + " TEXT,"
            + OrderColumns.ORDER_END_TIME + " TEXT,"
            + OrderColumns.ORDER_BEGIN_TIME_STR + " TEXT,"
            + OrderColumns.ORDER_END_TIME_STR + " TEXT,"
            + OrderColumns.ORDER_ORDER_DATE_STR + " TEXT,"
            + OrderColumns.ORDER_ALERT_STATE + " INTEGER DEFAULT 0,"
            + OrderColumns.ORDER_SUGGESTION + " TEXT,"
            + OrderColumns.ORDER_APPOINT_TECHNICIAN_NAME +" TEXT,"
            + OrderColumns.ORDER_NOTE +" TEXT,"
            + "UNIQUE (" + OrderColumns.ORDER_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * On fresh files the columns come in this order. On upgraded files the ALTER-added columns sit
     * at the end in upgrade order, so cursors must be read by column name, not by position.
     */
    private static final String CREATE_USER_INFO_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.USER + " (" + UserColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + UserColumns.USER_PHONE + " TEXT NOT NULL,"
            + UserColumns.USER_LOGO + " TEXT,"
            + UserColumns.USER_UUID + " TEXT,"
            + UserColumns.USER_STATE + " INTEGER DEFAULT 0,"
            + UserColumns.USER_POINTS + " TEXT,"
            + UserColumns.USER_NAME + " TEXT,"
            + UserColumns.LAST_SIGN_TIME + " TEXT," // 上次签到时间
            + UserColumns.USER_SEX + " INTEGER," // 用户性别
            + UserColumns.USER_NATIVE_PLACE + " TEXT," // 用户家乡
            + UserColumns.USER_DETAIL_ADDR + " TEXT," // 用户地址
            + UserColumns.USER_IS_STORE_MEMBER + " INTEGER," // 是否店会员
            + UserColumns.TEL_NUMBER + " TEXT,"
            + UserColumns. BIRTH_DAY + " TEXT,"
            + UserColumns.USER_NATION + " TEXT,"
            + UserColumns.USER_QQ + " TEXT,"
            + UserColumns.USER_HOROSCOPE + " TEXT,"
            + UserColumns.USER_CAREER + " TEXT,"
            + UserColumns.USER_EMAIL + " TEXT,"
            + UserColumns.USER_BLOOD_TYPE + " TEXT,"
            + UserColumns.USER_EDUCATION + " TEXT,"
            + UserColumns.USER_WECHAT + " TEXT,"
            + UserColumns.USER_HEIGHT + " TEXT,"
            + UserColumns.USER_HOBBY + " TEXT,"
            + UserColumns.USER_WEIGHT + " TEXT,"
            + UserColumns.USER_ALLERGIC_HISTORY + " TEXT,"
            + UserColumns.USER_PARTICULAR_CASE + " TEXT,"

            + "UNIQUE (" + UserColumns.USER_PHONE + ") ON CONFLICT REPLACE)";

    /**
     * The UNIQUE column is store_only. The columns from store_active_skip_state onward are the
     * ones later upgrade steps add to older files.
     */
    private static final String CREATE_STORE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.STORE + " (" +StoreColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + StoreColumns.USER_PHONE + " TEXT NOT NULL,"
            + StoreColumns.STORE_ONLY + " TEXT NOT NULL,"
            + StoreColumns.STORE_ID + " TEXT NOT NULL,"
            + StoreColumns.STORE_NAME + " TEXT,"
            + StoreColumns.STORE_LOGO_URL + " TEXT,"
            + StoreColumns.STORE_CONTENT + " TEXT,"
            + StoreColumns.STORE_IMAGE + " TEXT,"
            + StoreColumns.STORE_GOOD_REVIEW + " TEXT,"
            + StoreColumns.STORE_TOTAL_REVIEW + " TEXT,"
            + StoreColumns.STORE_ADDRESS + " TEXT,"
            + StoreColumns.STORE_TYPE + " TEXT,"
            + StoreColumns.STORE_TEL + " TEXT,"
            + StoreColumns.STORE_BEAUTY_NAME + " TEXT,"
            + StoreColumns.STORE_START_TIME + " TEXT,"
            + StoreColumns.STORE_END_TIME + " TEXT,"
            + StoreColumns.STORE_DISCOUNT + " TEXT,"
            + StoreColumns.STORE_POINTS + " TEXT,"
            + StoreColumns.STORE_CUSTOMER_CODE + " TEXT,"
            + StoreColumns.STORE_ACTIVE_STATE + " TEXT,"
            + StoreColumns.STORE_ACTIVE_SKIP + " INTEGER DEFAULT 0,"
            + StoreColumns.STORE_END_TIME_IS_NEXT_DAY +" INTEGER DEFAULT 0,"
            + StoreColumns.STORE_DISPLAY + " INTEGER DEFAULT 1,"
            + StoreColumns.STORE_REVIEW_STATE + " INTEGER DEFAULT 0,"
            + StoreColumns.STORE_GENERALIZE_URL + " TEXT,"
            + StoreColumns.STORE_DETAIL_URL + " TEXT,"
            + "UNIQUE (" + StoreColumns.STORE_ONLY + ") ON CONFLICT REPLACE)";

    /**
     * Of all the praise tables, only this one has no item ID column, because it records praise for
     * a whole store.
     */
    private static final String CREATE_STORE_PRAISE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.STORE_PRAISE + " (" +StorePraiseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + StorePraiseColumns.USER_PHONE + " TEXT NOT NULL,"
            + StorePraiseColumns.STORE_ID + " TEXT NOT NULL,"
            + StorePraiseColumns.STORE_PRAISE_INDEX + " TEXT NOT NULL,"
            + StorePraiseColumns.STORE_PRAISE_STATE + " INTEGER DEFAULT 0,"
            + "UNIQUE (" + StorePraiseColumns.STORE_PRAISE_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * A project praise row ties a project ID to a store and a phone, and it is identified only by
     * project_praise_idnex.
     */
    private static final String CREATE_PROJECT_PRAISE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.PROJECT_PRAISE + " (" + ProjectPraiseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ProjectPraiseColumns.USER_PHONE + " TEXT NOT NULL,"
            + ProjectPraiseColumns.STORE_ID + " TEXT NOT NULL,"
            + ProjectPraiseColumns.PROJECT_ID + " TEXT NOT NULL,"
            + ProjectPraiseColumns.PROJECT_PRAISE_INDEX + " TEXT NOT NULL,"
            + ProjectPraiseColumns.PROJECT_PRAISE_STATE + " INTEGER DEFAULT 0,"
            + "UNIQUE (" + ProjectPraiseColumns.PROJECT_PRAISE_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * The table name constant is PRODUCE_PRAISE, but it builds product_praise with
     * ProductPraiseColumns.
     */
    private static final String CREATE_PRODUCE_PRAISE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.PRODUCE_PRAISE + " (" + ProductPraiseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ProductPraiseColumns.USER_PHONE + " TEXT NOT NULL,"
            + ProductPraiseColumns.STORE_ID + " TEXT NOT NULL,"
            + ProductPraiseColumns.PRODUCT_ID + " TEXT NOT NULL,"
            + ProductPraiseColumns.PRODUCT_PRAISE_INDEX + " TEXT NOT NULL,"
            + ProductPraiseColumns.PRODUCT_PRAISE_STATE + " INTEGER DEFAULT 0,"
            + "UNIQUE (" + ProductPraiseColumns.PRODUCT_PRAISE_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * This table has the same layout as the project and product praise tables, keyed by technician
     * ID and its own index column.
     */
    private static final String CREATE_TECHNICIAL_PRAISE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.TECHNICIAL_PRAISE + " (" + TechnicialPraiseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TechnicialPraiseColumns.USER_PHONE + " TEXT NOT NULL,"
            + TechnicialPraiseColumns.STORE_ID + " TEXT NOT NULL,"
            + TechnicialPraiseColumns.TECHNICIAL_ID + " TEXT NOT NULL,"
            + TechnicialPraiseColumns.TECHNICIAL_PRAISE_INDEX + " TEXT NOT NULL,"
            + TechnicialPraiseColumns.TECHNICIAL_PRAISE_STATE + " INTEGER DEFAULT 0,"
            + "UNIQUE (" + TechnicialPraiseColumns.TECHNICIAL_PRAISE_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * Only the phone, ID and index columns are required. All the other expense columns are
     * optional TEXT.
     */
    private static final String CREATE_EXPENSE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.EXPENSE + " (" + ExpenseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ExpenseColumns.USER_PHONE + " TEXT NOT NULL,"
            + ExpenseColumns.EXPENSE_ID + " TEXT NOT NULL,"
            + ExpenseColumns.EXPENSE_INDEX + " TEXT NOT NULL,"
            + ExpenseColumns.EXPENSE_DATE + " TEXT,"
            + ExpenseColumns.EXPENSE_STATE + " TEXT,"
            + ExpenseColumns.EXPENSE_STORE_NAME + " TEXT,"
            + ExpenseColumns.EXPENSE_STORE_ID + " TEXT,"
            + ExpenseColumns.EXPENSE_BEGIN_TIME + " TEXT,"
            + ExpenseColumns.EXPENSE_END_TIME + " TEXT,"
            + ExpenseColumns.EXPENSE_WORK_NO + " TEXT,"
            + "UNIQUE (" + ExpenseColumns.EXPENSE_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * The declaration order of these columns differs from the order in RecommendColumns. That does
     * not matter as long as the table is read by column name.
     */
    private static final String CREATE_RECOMMEND_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.RECOMMEND + " (" + RecommendColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + RecommendColumns.USER_PHONE + " TEXT NOT NULL,"
            + RecommendColumns.RECOMMEND_ID + " TEXT NOT NULL,"
            + RecommendColumns.RECOMMEND_INDEX + " TEXT NOT NULL,"
            + RecommendColumns.RECOMMEND_CONTACTNAME + " TEXT,"
            + RecommendColumns.RECOMMEND_CONTACTPHONE + " TEXT,"
            + RecommendColumns.RECOMMEND_CONTACTPOSITION + " TEXT,"
            + RecommendColumns.RECOMMEND_CREATETIME + " TEXT,"
            + RecommendColumns.RECOMMEND_NAME + " TEXT,"
            + RecommendColumns.RECOMMEND_PHONE + " TEXT,"
            + RecommendColumns.RECOMMEND_REPLY + " TEXT,"
            + RecommendColumns.RECOMMEND_STATUS + " INTEGER DEFAULT 0,"
            + RecommendColumns.RECOMMEND_STOREADDRESS + " TEXT,"
            + RecommendColumns.RECOMMEND_STORENAME + " TEXT,"
            + "UNIQUE (" + RecommendColumns.RECOMMEND_INDEX + ") ON CONFLICT REPLACE)";

    /**
     * bill_status defaults to 0. The remaining columns are optional, apart from the phone, ID and
     * index.
     */
    private static final String CREATE_BILL_TABLE = "CREATE TABLE IF NOT EXISTS "
            + Tables.BILL + " (" + BillColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + BillColumns.USER_PHONE + " TEXT NOT NULL,"
            + BillColumns.BILL_ID + " TEXT NOT NULL,"
            + BillColumns.BILL_INDEX + " TEXT NOT NULL,"
            + BillColumns.BILL_STATUS + " INTEGER DEFAULT 0,"
            + BillColumns.BILL_NO + " TEXT,"
            + BillColumns.BILL_CASH_DATE + " TEXT,"
            + BillColumns.BILL_RECEIVABLE + " TEXT,"
            + BillColumns.BILL_PAIDUP + " TEXT,"
            + BillColumns.BILL_ARREARAGE + " TEXT,"
            + BillColumns.BILL_ADVISER_EMPLOYEE_ID + " TEXT,"
            + BillColumns.BILL_ADVISER_EMPLOYEE_NAME + " INTEGER DEFAULT 0,"
            + BillColumns.BILL_STORE_CUSTOMER_ID + " TEXT,"
            + BillColumns.BILL_STORE_NAME + " TEXT,"
            + BillColumns.BILL_STORE_ID + " TEXT,"
            + BillColumns.BILL_CASHIER_EMPLOYEE_NAME + " TEXT,"
            + "UNIQUE (" + BillColumns.BILL_INDEX + ") ON CONFLICT REPLACE)";


    /**
     * The constructor only records the name and version; no file is touched yet. When the database
     * is first requested, SQLiteOpenHelper compares 31 with the file's stored user version: 0
     * means onCreate, a lower number means onUpgrade, and a higher one means onDowngrade.
     */
    public DBHelper(Context context) {
        // A null CursorFactory makes queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, CUR_DATABASE_VERSION);
    }

    /**
     * Builds every table of schema 31 straight from the CREATE constants. Those constants already
     * contain every column the update2V steps add, so a fresh install runs no ALTER. There are no
     * foreign keys, so the order of these calls does not affect the result.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The user and store tables are created first by their own builders. The grouped builders
        // that follow each create one or more tables.
        createUserInfoTable(db);
        createStoreTable(db);
        createV13Table(db);
        createV14Table(db);
        createV15Table(db);
        createV16Table(db);
        createV18Table(db);
        createV21Table(db);
        createV23Table(db);
        createV26Table(db);
        createV27Table(db);
        // The alarm notice table is created on fresh files here, and on upgrades from version 29
        // or lower.
        createAlarmNoticeTable(db);
    }

    /**
     * ALTER TABLE ADD throws if the column already exists, so this step may run only once per
     * file. Every onUpgrade branch from 7 to 30 calls it last, exactly once. Rows already in the
     * store table get null in both new columns.
     */
    private void update2V31Table(SQLiteDatabase db) {
        // SQLite adds one column per ALTER TABLE statement, which is why each column takes its own
        // execSQL call.
        db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_GENERALIZE_URL + " TEXT");
        db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_DETAIL_URL + " TEXT");
    }

    /**
     * This runs in onCreate and in each upgrade branch from 29 down. The IF NOT EXISTS clause
     * makes it do nothing if the table is already there.
     */
    private void createAlarmNoticeTable(SQLiteDatabase db) {
        db.execSQL(CREATE_ALARM_NOTICE_TABLE);
    }

    private void createStoreTable(SQLiteDatabase db) {
        db.execSQL(CREATE_STORE_TABLE);
    }

    private void createUserInfoTable(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_INFO_TABLE);
    }

    /**
     * Adds 15 profile columns to user_info, one statement each. If any statement throws, the whole
     * upgrade transaction rolls back and none of the earlier steps persist.
     */
    private void update2V29Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.TEL_NUMBER + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.BIRTH_DAY + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_NATION + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_QQ + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_HOROSCOPE + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_CAREER + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_EMAIL + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_BLOOD_TYPE + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_EDUCATION + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_WECHAT + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_HEIGHT + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_HOBBY + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_WEIGHT + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_ALLERGIC_HISTORY + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_PARTICULAR_CASE + " TEXT");
    }

    /**
     * Adds four user columns, with sex as INTEGER. Rows that already exist get null in each of
     * them.
     */
    private void update2V28Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_SEX + " INTEGER");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_NATIVE_PLACE + " TEXT");
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_DETAIL_ADDR + " TEXT");
        // Here the column is added as TEXT, while the full CREATE declares it INTEGER. SQLite
        // stores whatever value is written either way, so readers see the same values.
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_IS_STORE_MEMBER + " TEXT");
    }

    /**
     * Creates the push table. onCreate and every upgrade branch from 26 down call this.
     */
    private void createV27Table(SQLiteDatabase db) {
        db.execSQL(CREATE_PUSH_TABLE);
    }

    /**
     * Creates the bill table. This runs in onCreate and in every branch from 25 down.
     */
    private void createV26Table(SQLiteDatabase db) {
        db.execSQL(CREATE_BILL_TABLE);
    }

    /**
     * DEFAULT 0 fills the new column with 0 for every store row already present.
     */
    private void update2V25Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_REVIEW_STATE + " INTEGER DEFAULT 0");
    }

    /**
     * DEFAULT 1 fills the new column with 1 for every store row already present.
     */
    private void update2V24Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_DISPLAY + " INTEGER DEFAULT 1");
    }

    /**
     * Existing user rows get null for the last sign time until it is written.
     */
    private void update2V23Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.LAST_SIGN_TIME + " TEXT");
    }

    /**
     * Creates the recommend table. Upgrades from version 22 or lower call it.
     */
    private void createV23Table(SQLiteDatabase db) {
        db.execSQL(CREATE_RECOMMEND_TABLE);
    }

    /**
     * Only branches that keep the existing order table, those for versions 15 through 21, add this
     * column.
     */
    private void update2V22Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.ORDER + " add " + OrderColumns.ORDER_NOTE + " TEXT");
    }

    /**
     * Creates the expense table. It runs both in onCreate and in upgrade branches from version 20
     * down.
     */
    private void createV21Table(SQLiteDatabase db) {
        db.execSQL(CREATE_EXPENSE_TABLE);
    }

    /**
     * Called only in branches 15 to 20, which keep the order table; the others recreate it with
     * this column already in place.
     */
    private void update2V21Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.ORDER + " add " + OrderColumns.ORDER_APPOINT_TECHNICIAN_NAME + " TEXT");
    }

    /**
     * Called only in branches 15 to 19, for the same reason as the other order ALTERs.
     */
    private void update2V20Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.ORDER + " add " + OrderColumns.ORDER_SUGGESTION + " TEXT");
    }

    /**
     * DEFAULT 0 gives existing store rows 0 for the next-day flag.
     */
    private void update2V19Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_END_TIME_IS_NEXT_DAY + " INTEGER DEFAULT 0");
    }

    /**
     * This upgrade step only creates the activity cache table, so it reuses the same builder that
     * onCreate calls.
     */
    private void update2V18Table(SQLiteDatabase db) {
        createV18Table(db);
    }

    /**
     * Shared by onCreate and update2V18Table. Because of IF NOT EXISTS, calling it on a file that
     * already has the cache table does nothing.
     */
    private void createV18Table(SQLiteDatabase db) {
        db.execSQL(CREATE_ACTIVITY_CACHE_TABLE);
    }

    /**
     * Adds the user name column to an existing user_info. Existing rows get null.
     */
    private void updateV17Table(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_NAME + " TEXT");
    }

    /**
     * Creates both the expend praise and message tables. Upgrade branches that drop the message
     * table call this afterward to rebuild it with the current columns.
     */
    private void createV16Table(SQLiteDatabase db) {
        db.execSQL(CREATE_EXPEND_PRAISE_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
    }

    /**
     * Creates the order table. Upgrade branches for versions 7 to 14 call it right after dropping
     * the old order table.
     */
    private void createV15Table(SQLiteDatabase db) {
        db.execSQL(CREATE_ORDER_TABLE);
    }

    /**
     * Creates both the activity and the scheme tables.
     */
    private void createV14Table(SQLiteDatabase db) {
        db.execSQL(CREATE_ACTIVITY_TABLE);
        db.execSQL(CREATE_SCHEME_TABLE);
    }

    /**
     * Creates the four praise tables, for stores, projects, products and technicians.
     */
    private void createV13Table(SQLiteDatabase db) {
        db.execSQL(CREATE_STORE_PRAISE_TABLE);
        db.execSQL(CREATE_PROJECT_PRAISE_TABLE);
        db.execSQL(CREATE_PRODUCE_PRAISE_TABLE);
        db.execSQL(CREATE_TECHNICIAL_PRAISE_TABLE);
    }

    /**
     * Exactly one branch runs, chosen by the stored version, and it applies every later step in
     * order up to 31. Adding a schema step means appending it to every branch and adding a new
     * branch for 31. Stored versions at or above 31 never reach this method.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Files older than 7 drop five tables and are rebuilt by onCreate. Any other table that is
        // already present survives unchanged, because the CREATE statements use IF NOT EXISTS.
        if (oldVersion < 7) {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.USER);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.STORE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ACTIVE_STORE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            // onCreate builds the dropped tables from the full current statements, so this branch
            // needs no ALTER steps.
            onCreate(db);
        }

        else if (oldVersion == 7) {
            // Version 7 alone adds the points column. DEFAULT 0 sets it to 0 for the user rows
            // already there.
            db.execSQL("alter table " + Tables.USER + " add " + UserColumns.USER_POINTS + " INTEGER DEFAULT 0");
            // The active_store table is removed, while the new active state and skip columns are
            // added to my_store.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ACTIVE_STORE);
            db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_ACTIVE_STATE + " INTEGER DEFAULT 0");
            db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_ACTIVE_SKIP + " INTEGER DEFAULT 0");
            createV13Table(db);
            createV14Table(db);
            // Dropping and recreating the order table discards every stored order. In exchange,
            // the rebuilt table already has the suggestion, appointed technician and note columns,
            // so those three ALTER steps are left out of this branch.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            createV15Table(db);
            // The message table is dropped, and createV16Table on the next line rebuilds it
            // alongside the expend praise table.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            // This line and the next are the last two steps every branch shares: create the alarm
            // notice table, then add the two store URL columns.
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 8) {
            // Version 8 already has the points column, so this branch begins with the store
            // changes.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ACTIVE_STORE);
            db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_ACTIVE_STATE + " INTEGER DEFAULT 0");
            db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_ACTIVE_SKIP + " INTEGER DEFAULT 0");
            createV13Table(db);
            createV14Table(db);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            createV15Table(db);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 9) {
            // Version 9 already has the active state column, so only the skip column is added.
            db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_ACTIVE_SKIP + " INTEGER DEFAULT 0");
            createV13Table(db);
            createV14Table(db);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            createV15Table(db);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 10) {
            // Version 10 needs the same store step as 9. It also drops messages before creating
            // the praise tables, and the order of those two steps does not matter.
            db.execSQL("alter table " + Tables.STORE + " add " + StoreColumns.STORE_ACTIVE_SKIP + " INTEGER DEFAULT 0");
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            createV13Table(db);
            createV14Table(db);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            createV15Table(db);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 11) {
            // From version 11 onward the store table needs no active-state ALTERs.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            createV13Table(db);
            createV14Table(db);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            createV15Table(db);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 12) {
            // Version 12 still needs the praise, activity and scheme tables, and a rebuilt order
            // table.
            createV13Table(db);
            createV14Table(db);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            createV15Table(db);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 13) {
            // The praise tables already exist at version 13, so only the activity and scheme
            // tables are created.
            createV14Table(db);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            createV15Table(db);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 14) {
            // Versions up to 14 rebuild the order table from scratch; later versions keep it.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            createV15Table(db);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            createV21Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 15) {
            // DELETE clears all order rows but keeps the table as it stood at version 15. The
            // ALTERs at update2V20, update2V21 and update2V22 then add the three missing columns.
            // Using DROP here instead would make those ALTERs fail as duplicates.
            db.execSQL("delete from " + Tables.ORDER);
            // The message table is dropped and then rebuilt by createV16Table, which also adds
            // expend praise.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MESSAGE);
            createV16Table(db);
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            update2V20Table(db);
            createV21Table(db);
            update2V21Table(db);
            update2V22Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 16) {
            // At version 16 the message and expend praise tables already exist, and nothing is
            // dropped, so stored orders and messages are kept.
            updateV17Table(db);
            update2V18Table(db);
            update2V19Table(db);
            update2V20Table(db);
            createV21Table(db);
            update2V21Table(db);
            update2V22Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 17) {
            // From version 17 onward the user name column is present. The activity cache table is
            // created first.
            update2V18Table(db);
            update2V19Table(db);
            update2V20Table(db);
            createV21Table(db);
            update2V21Table(db);
            update2V22Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 18) {
            // Version 18 already has the cache table, so the chain starts with the store next-day
            // flag.
            update2V19Table(db);
            update2V20Table(db);
            createV21Table(db);
            update2V21Table(db);
            update2V22Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 19) {
            // The chain starts with the order suggestion column.
            update2V20Table(db);
            createV21Table(db);
            update2V21Table(db);
            update2V22Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 20) {
            // The expense table is created before the appointed technician column is added; the
            // two steps touch different tables.
            createV21Table(db);
            update2V21Table(db);
            update2V22Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 21) {
            // Version 21 has the expense table and the appointed technician column, so the first
            // step adds the order note.
            update2V22Table(db);
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 22) {
            // The recommend table and the user last sign time are added together at this step.
            createV23Table(db);
            update2V23Table(db);
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 23) {
            // Both the display and review state columns are added with defaults, so existing store
            // rows read 1 and 0 respectively.
            update2V24Table(db);
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 24) {
            // Only the review state is missing from the store table here.
            update2V25Table(db);
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 25) {
            // The chain starts with the bill and push tables.
            createV26Table(db);
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 26) {
            // Only the push table is created before the user profile ALTERs.
            createV27Table(db);
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 27) {
            // For example, upgrading from 27 runs 4 plus 15 user ALTERs, one CREATE for alarm
            // notices and 2 store ALTERs, which is 21 ALTER statements in one transaction.
            update2V28Table(db);
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 28) {
            // Version 28 already has the four update2V28 columns, so the chain starts with the 15
            // profile columns.
            update2V29Table(db);
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 29) {
            // Version 29 has the full user profile, but it still lacks the alarm notice table and
            // the two store URL columns.
            createAlarmNoticeTable(db);

            update2V31Table(db);
        }

        else if (oldVersion == 30) {
            // Version 30 lacks only the two store URL columns.
            update2V31Table(db);
        }
    }

    /**
     * 删除数据库
     */
    public static void deleteDatabase(Context context) {
        // Removes the file by name through Context, without going through a helper instance. The
        // next time a DBHelper opens the database, it finds no file, sees version 0 and runs
        // onCreate.
        context.deleteDatabase(DATABASE_NAME);
    }
}
