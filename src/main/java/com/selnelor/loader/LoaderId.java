/*
 * Defines the integer ids that loaders are started with. Several loaders in this package compare
 * these ids with == to decide which session call loadData makes. GroupLoader, MineLoader,
 * OrderLoader and GetShareTextLoader each test them in an if-else chain, so the first branch whose
 * constant equals the id wins. Interface fields are implicitly public, static and final, so each
 * value is a compile-time constant that is inlined where it is used, and changing a number
 * requires recompiling every class that uses it.
 */
package com.selnelor.loader;

/**
 * 用于存储Loader的id 值
 */
public interface LoaderId {
    /**首页--banner*/
	public static final int LOADER_BANNER_HOME = 5;
    /** 首页--社交主题 标签*/
	public static final int LOADER_GET_ALL_TAB = 101;
    /** 切换到对应的标签*/
    public static final int LOADER_GET_SUB_TAB_BY_ID = 102;
    /** 首页卡项下的model*/
	public static final int LOADER_STORE_CARD_PROJECT = 6;

	/** model下对应的产品分类*/
    public static final int LOADER_STORE_PRODUCT = 7;
    /** 获取分类下的项目分类*/
    public static final int LOADER_LOAD_MORE_STORE_PROJECT = 8;
    /** 查看所有卡项进入的卡项列表页面*/
    public static final int LOADER_ORDER_ALL_PROJECT = 9;

    /**
     * OrderLoader maps this id to orderProjects with true for the store id in the bundle, while
     * LOADER_ORDER_ALL_PROJECT makes the same call with false.
     */
    public static final int LOADER_ORDER_PURCHASED_CARD = 10;

    public static final int LOADER_STORE_CARD_DETAIL = 11;

    /** 查找项目的记录*/
    public static final int LOADER_SEARCH_PROJECT = 12;

    /** 查询热门的记录*/
    public static final int LOADER_SEARCH_KEY = 13;
    /**************************************************************/


    public static final int LOADER_DEFAULT_STORE_ORDER = 14;
	/**
	 * MineLoader handles this id by reading start, fetch and a string under "frist_parmas" and
	 * then calling myStoreList.
	 */
	public static final int LOADER_STORE_ORDER = 2;

	public static final int LOADER_TECHNICIAN_ORDER = 3;

	// 加载时间预约可预约的时间段
	public static final int LOADER_TIME_ORDER = 4;

	public static final int LOADER_SUBMIT_ORDER = 15;

	// 已下的是我的订单的Loader ID
	public static final int LOADER_ORDER_RECORD = 17;

	public static final int LOADER_STORE_UP_PROJECT = 16;
	
	// 下载使用记录的列表
	public static final int LOADER_MY_USED_LIST = 18;

	// 下载使用记录的列表详情
	public static final int LOADER_MY_USED_DETAIL = 19;

	// 消费记录的列表
	public static final int LOADER_MY_CONSUME_LIST = 20;

	// 消费记录的列表详情
	public static final int LOADER_MY_CONSUME_DETAIL = 21;

	// 获取我的卡片列表，根据卡状态区分
	public static final int LOADER_MY_CARD_LIST = 22;

	// 获取我的卡片列表中项目（产品）列表
	public static final int LOADER_STORE_LIST = 23;

	// 获取我的卡片中项目（产品）详情 ，-卡项详情
	public static final int LOADER_MY_CARD_DETAIL_TREATMENT = 24;

	// 获取我的卡片中项目（产品）详情-卡片详情
	public static final int LOADER_MY_CARD_DETAIL_VIP = 25;

	// 获取我的卡片中项目（产品）详情 -次卡项详情
	public static final int LOADER_MY_CARD_DETAIL_COMPOSITE = 26;

	// 获取我的卡片中项目（产品）详情--多卡项详情
	public static final int LOADER_MY_CARD_DETAIL_TIME_LIMIT = 27;

	// 获取我的卡片中项目（产品）使用记录列表
	public static final int LOADER_MY_CARD_USED_RECORD = 28;

	//我的收藏
	public static final int LOADER_MY_STORE_UP_LIST = 29;

	//删除收藏
	public static final int LOADER_DELETE_STORE_UP = 30;

	//下单支付请求
	public static final int LOADER_ORDER_PAY = 31;

	//下单支付机器人请求
	public static final int LOADER_ORDER_PAY_ROBOT = 32;

	//下单支付机器人请求更新
	public static final int LOADER_ORDER_PAY_ROBOT_UPDATE = 33;

	//创建订单
	public static final int LOADER_CREATE_ORDER = 34;

	//下单支付配置
	public static final int LOADER_ORDER_PAY_CONFIG = 35;
	//查询可使用红包列表
	public static final int LOADER_SELECT_RED_PACKET = 36;
	//查询我的红包列表
	public static final int LOADER_MY_RED_PACKET_LIST = 37;
	//删除我的红包
	public static final int LOADER_MY_RED_PACKET_DELETE = 62;
	/**
	 * MineLoader handles this id by calling myPointsDetail with start, fetch and the
	 * "frist_parmas" string.
	 */
	public static final int LOADER_POINTS_LIST = 38;
	/**
	 * GroupLoader handles this id by calling lookStatistic with the store id and the start and end
	 * date strings from the bundle.
	 */
	public static final int LOADER_PROFIT_STATISTIC= 39;
	
	/** 修改用户的信息  */
	public static final int LOADER_CHANGE_PSW = 40;

	//查看收益记录与检查是否有新收益
	public static final int LOADER_PROFIT_CHECK= 43;
	//更改昵称
	public static final int LOADER_CHANGE_NAME= 43;
	//更改手机号
	public static final int LOADER_CHANGE_PHONE= 44;
	//更改手机号获取秒发送验证码
	public static final int LOADER_CHANGE_PHONE_PIN= 45;
	//查看总收益
	public static final int LOADER_TOTAL_PROFIT= 45;
	//我的好友
	public static final int LOADER_MY_FRIENDS= 46;
	//我的好友详情
	public static final int LOADER_MY_FRIENDS_DETIAL= 47;
	//添加备注名字
	public static final int LOADER_MY_FRIENDS_DETIAL_ADDREMARK= 48;
	//我的群组
	public static final int LOADER_MY_GROUP= 44;
	/**
	 *加载更多的收益详情
	 */
	public static final int LOADER_FRIENDS_PROFIT= 49;
	/**
	 *启动轮播广告
	 */
	public static final int LOADER_BOOT_APP_AD= 50;
	/**
	 * 积分抵扣
	 */
	public static final int LOADER_POINTS_DEDUCT= 51;
	/**
	 * 注册或登陆
	 */
	public static final int LOADER_LOGIN_OR_REGISTER= 52;
	/**
	 * 获取验证码
	 */
	public static final int LOADER_GET_CODE= 53;
	/**
	 * 校验用户信息
	 */
	public static final int LOADER_VERIFY_WXUSER= 54;
    /**
     * 验证验证码
     */
	public static final int LOADER_VERIFY_CODE= 55;
	public static final int LOADER_THIRD_PART_LIST= 56;

	/**
	 * 报名
	 */
	public static final int LOADER_SIGN_UP= 41;

	/**
	 * 邀请模板
	 */
	public static final int LOADER_INVITE_TEMPLATE= 41;

	/**
	 * 青豆详情
	 */
	public static final int LOADER_YOUTH_BEAN= 42;
	/**
	 * 分享文案列表
	 */
	public static final int LOADER_SHARE_TEXT_TEMPLET_LIST= 57;
	/**
	 * 分享内容列表
	 */
	public static final int LOADER_SHARE_TEMPLET_CONTENT_LIST= 58;
	/**
	 * 分享保存列表
	 */
	public static final int LOADER_SHARE_TEMPLET_CONTENT_SAVE= 59;
	/**
	 * 分享编辑内容
	 */
	public static final int LOADER_SHARE_TEMPLET_CONTENT_EDITOR= 60;
	/**
	 * 分享删除内容
	 */
	public static final int LOADER_SHARE_TEMPLET_CONTENT_DEL= 61;

	public static final int FIND_SUPPLIER_INFO= 104;

	/**
	 * 活动详情
	 */
	public static final int LOADER_AVTIVITY_DETAIL= 105;
	/**
	 * 美肤记录-接口
	 */
	public static final int LOADER_AI_FACE_RECORD= 106;
	/**
	 * 美肤-接口
	 */
	public static final int LOADER_AI_FACE_INFO= 107;
	/**
	 * 美肤次数-接口
	 */
	public static final int LOADER_SKIN_TIMES= 108;
}
