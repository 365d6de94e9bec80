package com.obveren.base.common.config;

/**
 * Holds only string constants and has no behaviour. Each value is independent of its field name,
 * so renaming a field leaves the string unchanged, while editing a value changes which entry the
 * key names.
 */
public class ConfigKeys {
    /**
     * 我的页面底部BANNER
     */
    public static final String USER_PAGE_BOTTOM_BANNER = "APP_USER_PAGE_BOTTOM_BANNER";

    /**
     * 地址页面选择地区列表
     */
    public static final String ADDRESS_AREA_LIST = "EDIT_ADDRESS_FRAGMENT_AREA_LIST";

    /**
     * 一级分类
     */
    public static final String LV1_CATEGORY = "TRC_CATEGORY_LV1_FRAGMENT_CATEGORY";
    /**
     * Holds exactly the same string as LV1_CATEGORY, so both names refer to one entry, and writing
     * through either one replaces what the other reads.
     */
    public static final String LV1_CATEGORY_ALT = "TRC_CATEGORY_LV1_FRAGMENT_CATEGORY";

    /**
     * 三级分类
     */
    public static final String LV3_CATEGORY = "TRC_CATEGORY_LV3_FRAGMENT_CATEGORY";

    /**
     * 品牌声明
     */
    public static final String BRAND_INFO = "TRC_CATEGORY_BRAND_FRAGMENT_BRAND_INFO";

    /**
     * 启动页数据
     */
    public static final String LAUNCH_PAGE_INFO = "LAUNCH_ACTIVITY_PAGE_INFO";

    /**
     * 首页Tab配置接口数据
     */
    public static final String MAIN_TAB_CONFIG = "TRC_MAIN_ACTIVITY_TAB_CONFIG";

    /**
     * 用户页设置部分数据
     */
    public static final String USER_GRID_SETTING_PART = "TRC_USER_GRID_FRAGMENT_SETTING_PART";

    /**
     * 首页「专题/秒杀/打包购」接口数据
     */
    public static final String SPECIAL_SALE_INFO = "SPECIAL_SALE_FRAGMENT_SPECIAL_SALE_INFO";

    /**
     * Follows the FEATURE_FRAGMENT_ENTRY pattern of SPECIAL_SALE_INFO above, but its value is a
     * different string, so the two name separate entries.
     */
    public static final String PIECE_SALE_INFO = "PIECE_SALE_FRAGMENT_PIECE_SALE_INFO";

    /**
     * 首页分类列表接口数据
     */
    public static final String HOME_CATEGORY_LIST_INFO = "HOME_FRAGMENT_CATEGORY_LIST_INFO";

    /**
     * 投资归集 - 邀请
     */
    public static final String FINANCE_DISTRIBUTE_INVITE = "FINANCE_DISTRIBUTE_FRAGMENT_FINANCIAL_INVITE_DIS";

    /**
     * 赚取页面数据
     */
    public static final String EARNS_INFO = "EARNS_FRAGMENT_EARNS_INFO";

    /**
     * 金融-北京存管-立即赚取 - tab页列表信息
     */
    public static final String BJCG_EARNS_LIST_INFO = "FINANCIAL_BJCG_EARNS_FRAGMENT_EARNS_LIST_INFO";

    /**
     * 个人资料页中数据
     */
    public static final String ACCOUNT_USER_PROFILE_LIST = "ACCOUNT_USER_PROFILE_LIST";

    /**
     * 付款码配置信息
     */
    public static final String PAY_BOX_CONFIG = "PAY_BOX_CONFIG";

    /**
     * 财务账户开通状态
     */
    public static final String FINANCE_ACCOUNT_STATUS = "FINANCE_ACCOUNT_STATUS_NEW";

    /**
     * 连连代扣绑卡请求发送的数据
     */
    public static final String LIANLIAN_ACCOUNT_INFO = "ACCOUNT_LIANLIAN_FRAGMENT_ACCOUNT_INFO";

    /**
     * 向新用户推荐的存管项目
     */
    public static final String RECOMMEND_BJCG_ACCOUNT_ASSET = "FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET";

    /**
     * 金融TabBar
     */
    public static final String FINANCIAL_TAB_TYPE_LIST = "FINANCIAL_TAB_TYPE_LIST";

    /**
     * 更多
     */
    public static final String MORE_VIEW_LIST = "FINANCIAL_MORE_VIEW_LIST";

    /**
     * 新闻banner数据
     */
    public static final String NEWS_BANNER_MODEL = "FINANCIAL_NEWS_BANNER_MODEL";

    /**
     * 平台数据
     */
    public static final String PLATFORM_DATA_MODEL = "FINANCIAL_PLATFORM_DATA_MODEL";

    /**
     * 推荐页底部图片
     */
    public static final String RECOMMEND_FOOTER_IMG = "FINANCIAL_RECOMMEND_FOOTER_IMG";
    /**
     * 推荐页顶部banner
     */
    public static final String RECOMMEND_TOP_BANNER = "FINANCIAL_RECOMMEND_TOP_BANNER";
    /**
     * 推荐页运营入口
     */
    public static final String RECOMMEND_NAVIGATION = "FINANCIAL_RECOMMEND_NAVIGATION";
    /**
     * 推荐页最新公告
     */
    public static final String RECOMMEND_NEW_NOTICE = "FINANCIAL_RECOMMEND_NEW_NOTICE";
    /**
     * 推荐页新闻banner
     */
    public static final String RECOMMEND_NEWS_BANNER = "FINANCIAL_RECOMMEND_NEWS_BANNER";

    //-----------------------------------财务账户2.0---------------------------------
    /**
     * 财务账户模块
     */
    public static final String FINANCE_ACCOUNT_GRID_MODEL = "FINANCE_ACCOUNT_GRID_MODEL";

    /**
     * 财务账户模块(top banner)
     */
    public static final String FINANCE_ACCOUNT_GRID_MODEL_TOP = "FINANCE_ACCOUNT_GRID_MODEL_TOP";


    /**
     * 活动页版本
     */
    public static final String VERSION_PREFIX="VERSION_PREFIX";


    /**
     *金融 省的信息
     */
    public static final String FINANCE_PROVINCE_INFO="FINANCE_PROVINCE_INFO";

    /**
     * 金融Tab配置信息
     */
    public static final String FINANCE_TAB_BAR_MODEL = "NEW_FIX_FINANCE_TAB_BAR_MODEL";

    /**
     * 项目列表预约投标提示语
     */
    public static final String FINANCE_PROTOCOL_MODEL = "FINANCE_PTOTOCOL_MODEL";
    /**
     * RN路由表信息
     */
    public static final String RN_ROUTER_MODEL = "RN_ROUTER_MODEL_V20180806";
}
