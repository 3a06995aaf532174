/*
 * Collects the app's shared constants in one class of public static final fields with no methods:
 * build flags, third-party app identifiers, Intent extra keys, service action strings, and integer
 * codes for message types, login states, launch modes, notifications, activity requests and review
 * types. Each integer group sits in its own numeric range (100s, 200s, 400s, 500s, 1000s, 2000s,
 * 20000s), so no two int constants here share a value, and new codes should keep to their group's
 * range.
 */
package com.selnelor;

/**
 * Application-wide constants.
 */
public class SelneLor {
	
	// 是否以测试模式运行
	public static final boolean TEST = false;
	/**
	 * Both flags are compile-time constants, so switching either one takes a rebuild rather than a
	 * runtime setting.
	 */
	public static final boolean DEBUG = false;

	// 默认商户ID
	public static final int DEFAULT_SERVER_ID = 1;
	/**
	 * Merchant and sharing-platform identifiers are plain string constants; changing one affects
	 * every place that reads it and requires a rebuild.
	 */
	public static final String MCH_ID = "YOUR_MCH_ID";	// 微信商户号
	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";	// QQ
	public static final String WXAPP_ID = "YOUR_WXAPP_ID";	// 微信
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";	// 新浪微博
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String SMS_GATEWAY = "10600000000000000";
	/**
	 * Standard Android broadcast action for an incoming SMS, compared against a received Intent's
	 * action.
	 */
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	//初始化无效值
	public static final int DEFAULT_INT = -1;

	public static final String APP_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.selnelor";
	
	public static final String REDIRECT_URL = "http://www.company.example";
	/**
	 * Comma-separated permission names, split across two literals that the + joins into one
	 * string.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
			"friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,";
	
	// 常量定义
	// 解析消息类型
	public static final int TYPE_PUSH_MESSAGE = 500;
	/**
	 * Together with TYPE_PUSH_MESSAGE (500), the value 501 tells the two parsed message types
	 * apart, so the pair must stay distinct.
	 */
	public static final int TYPE_DATA = 501;
	
	// 登录状态
	public static final int LOGIN_STATE_BIND = 100;		// 绑定
	/**
	 * Login states take consecutive values 100 to 107, one per state, so a state can travel as a
	 * single int and be compared with ==.
	 */
	public static final int LOGIN_STATE_LOGIN = 101;		// 登录
	public static final int LOGIN_STATE_ADD_ACCOUNT = 102;	// 增加账号
	public static final int LOGIN_STATE_LOGIN_OUT = 103;	// 退出登录
	public static final int LOGIN_STATE_UNLOGINED_MAIN = 104;	// 未登录状态进入主界面
	public static final int LOGIN_STATE_UNLOGINED = 105;		// 登录失败状态
	public static final int LOGIN_STATE_SWITCH_ACCOUNT = 106;	// 从服务器获取到多个账号, 进入到切换账号界面
	public static final int LOGIN_STATE_ACCOUNT_CHANGED = 107;	// 运功状态下账号发生变化
	
	// 启动主界面状态
	public static final int START_MAIN_NORMAL = 400;
	/**
	 * Main-screen launch modes 401 and 402 follow START_MAIN_NORMAL (400); the three must differ
	 * so each mode can be told apart.
	 */
	public static final int START_MAIN_NOTIFY = 401;
	public static final int START_MAIN_MESSAGE = 402;
	
	// 启动页
	public static final int STORE_ACTIVE_START_MAIN = 200;
	/**
	 * Launch-page outcomes use 200 to 202, a range apart from the login and main-screen codes.
	 */
	public static final int STORE_ACTIVE_FINISH = 201;
	public static final int STORE_ACTIVE_START_NAVI = 202;
	
	// Service Action
	public static final String SERVICE_ACTION_PUSH_MANAGER = "com.selnelor.service.PushManager";
	/**
	 * All service action strings share the com.selnelor.service. prefix followed by a distinct
	 * suffix, and each must stay unique.
	 */
	public static final String SERVICE_ACTION_RELOADING_PUSH = "com.selnelor.service.reloading.push";
	public static final String SERVICE_ACTION_CACHE_MANAGER = "com.selnelor.service.CacheManager";
	public static final String SERVICE_ACTION_FILE_DOWNLOAD = "com.selnelor.service.FileDownload";
	public static final String SERVICE_ACTION_LOCATION = "com.selnelor.service.Location";
	public static final String SERVICE_ACTION_CLIENTID_UPLOAD = "com.selnelor.service.ClientIdUpload";
	public static final String SERVICE_ACTION_LOAD_ADVERT_MANAGER = "com.selnelor.service.LoadAdvertManager";
	public static final String SERVICE_ACTION_DBCACHE_SAVE = "com.selnelor.service.DBCacheSave";
	public static final String SERVICE_ACTION_SHARE_REPORT = "com.selnelor.service.ShareReport";	// 分享上报
	public static final String SERVICE_ACTION_APP_START_REPORT = "com.selnelor.service.AppStartReport";	// APP启动上报
	
	// 通知类型
	public static final int NOTIFY_ID_MSG_STORE_ACTIVE = 20000;
	/**
	 * Notification IDs sit at 20000 and up; 20100 for the app update is kept apart from the
	 * message IDs 20000 to 20002.
	 */
	public static final int NOTIFY_ID_MSG_MESSAGE = 20001;
	public static final int NOTIFY_ID_MSG_LOGINOUT = 20002;
	public static final int NOTIFY_ID_APP_APDATE = 20100;
	// Intent Extra Name
	public static final String EXTRA_KEY_STORE_SETTING_STATE = "store_setting_state";
	/**
	 * Intent extra keys are plain strings; sender and receiver must use the same constant, since a
	 * misspelt key reads back as absent rather than failing.
	 */
	public static final String EXTRA_KEY_LOGIN_STATE = "login_state";
	public static final String EXTRA_KEY_SELECT_PROJECT = "select_project";

	public static final String EXTRA_KEY_MSG_TYPE = "message_type";
	public static final String EXTRA_KEY_MSG_DATA = "message_data";

	public static final String EXTRA_KEY_CARD_DATA = "card_data";
	public static final String EXTRA_KEY_TIME_DATA = "time_data";
	public static final String EXTRA_KEY_STORE_DATA = "store_data";
	public static final String EXTRA_KEY_TECH_DATA = "tech_data";
	public static final String EXTRA_KEY_PROJECT_DATA = "project_data";
	/**
	 * The plural key project_datas differs from project_data, so a single project and a list of
	 * projects can travel in one Intent without clashing.
	 */
	public static final String EXTRA_KEY_PROJECT_DATA_LIST = "project_datas";
	public static final String EXTRA_KEY_DATE_DATA = "date_data";
	public static final String EXTRA_KEY_PRODUCT_DATA = "product_data";
	public static final String EXTRA_KEY_EXPENSE_DATA = "expense_data";
	public static final String EXTRA_KEY_ADDRESS = "address_data";
	public static final String EXTRA_KEY_ORDER_DATA = "order_data";
	public static final String EXTRA_KEY_OLD_ORDER_DATA = "old_order_data";
	public static final String EXTRA_KEY_BILL_DATA = "bill_data";
	public static final String EXTRA_KEY_RECOMMEND_DATA = "recommend_data";
	public static final String EXTRA_KEY_GIFT_RECORD_DATA = "gift_data";

	public static final String EXTRA_KEY_CURRENT_PROJECT = "current_project";
	public static final String EXTRA_KEY_CURRENT_TECHNICIAN = "current_technician";
	public static final String EXTRA_KEY_SELECT_TECHNICIAN = "select_technician";

	public static final String EXTRA_KEY_START_MAIN_STATE = "start_main_state";	// 启动主界面状态

	public static final String EXTRA_KEY_ACTIVE_STORE = "active_store_data";

	public static final String EXTRA_KEY_ACCOUNT_LIST = "account_list"; // 账号
	
	public static final String EXTRA_KEY_PHONE = "phone";
	public static final String EXTRA_KEY_DATA = "data";
	/**
	 * The numbered keys data1 to data6 carry no meaning of their own; the sender and receiver
	 * decide what each one holds.
	 */
	public static final String EXTRA_KEY_DATA1 = "data1";
	public static final String EXTRA_KEY_DATA2 = "data2";
	public static final String EXTRA_KEY_DATA3 = "data3";
	public static final String EXTRA_KEY_DATA4 = "data4";
	public static final String EXTRA_KEY_DATA5 = "data5";
	public static final String EXTRA_KEY_DATA6 = "data6";
	
	public static final String EXTRA_KEY_ORDER_CANCELED_ID = "order_canceled_id";	// 已取消订单ID
	public static final String EXTRA_KEY_REVIEW_TYPE = "review_type";	// 评论类型
	// 请求REQUEST CODE
	public static final int REQ_CODE_STORE_SELECT = 0x3E8;	// 头部显示界面页选择门店
	/**
	 * Request codes are distinct hex values starting at 0x3E8, which is 1000 in decimal, and
	 * running up to 0x3FE, which is 1022.
	 */
	public static final int REQ_CODE_TECH_SELECT = 0x3E9;	// 选择技师
	public static final int REQ_CODE_PROJECT_SELECT = 0x3EA;	// 选择项目
	public static final int REQ_CODE_TIME_SELECT = 0x3EB;	// 选择时间
	public static final int REQ_CODE_DISCOUNT_SELECT = 0x3ED;// 选择优惠方式
	public static final int REQ_CODE_SELECT_CONTACT = 0x3EE;// 选择联系人
	public static final int REQ_CODE_SELECT_ADDRESS = 0x3EF;// 选择地址
	public static final int REQ_CODE_STORE_SETTING = 0x3F0; // 门店设置 
	public static final int REQ_CODE_SETTING = 0x3F1; // 设置 
	public static final int REQ_CODE_ORDER_MSG_DETAIL = 0x3F2;  // 服务消息
	public static final int REQ_CODE_ORDER_LIST_DETAIL = 0x3F3;	// 订单列表详情
	public static final int REQ_CODE_NEW_ORDER = 0x3F4;	// 创建订单
	public static final int REQ_CODE_ACCOUNT_MANAGER = 0x3F5;	// 账号管理
	public static final int REQ_CODE_SIGN = 0x3F6;	// 注册
	public static final int REQ_CODE_GIFT = 0x3F7;	// 礼品
	public static final int REQ_CODE_NEW_RECOMMEND = 0x3F8;	// 新增推荐
	public static final int REQ_CODE_BILL_DETAIL = 0x3F9;	// 账单详情
	public static final int REQ_CODE_RED_PACKET_DETAIL = 0x3FA;	// 红包
	public static final int REQ_CODE_RED_EXPENSE_DETAIL = 0x3FB;	// 使用记录
	public static final int REQ_CODE_RECEIVER = 0x3FC;	// 上门服务人员
	public static final int REQ_CODE_GIFT_EXCHANGE_RECORD = 0x3FD;	// 礼品兑换记录
	public static final int REQ_CODE_USER_INFO = 0x3FE;	// 用户信息
	
	// 评论分享
	public static final int REVIEW_TYPE_EXPENSE = 2000;
	/**
	 * Review types take consecutive values 2000 to 2004, one per reviewed category.
	 */
	public static final int REVIEW_TYPE_PROJECT = 2001;
	public static final int REVIEW_TYPE_PRODUCT = 2002;
	public static final int REVIEW_TYPE_CARD = 2003;
	public static final int REVIEW_TYPE_STORE = 2004;
}
