/*
 * Holds the server paths and picks the service address. The paths are compile-time String
 * constants, so callers get them inlined and must be rebuilt when one changes. The address is
 * chosen on every call: getBaseUrl and getPgyerUrl both go through savedServiceOr, which prefers
 * the service saved for the test environment and otherwise uses a fixed fallback. Many endpoints
 * carry several names that are plain aliases of one constant.
 */
package cn.zaldarix.app;

import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.tools.AppHelper;
import feezu.wcz_lib.util.StringUtil;

/**
 * Server endpoints. Every URL here is a path relative to the service address; NetHelper puts
 * {@link #getBaseUrl()} in front of any url that does not start with "http". Several names of one
 * endpoint share one path.
 */
public class ApiUrls {

    /** pgyer _api_key, sent with R.string.aId to the app-distribution server. */
    public static final String apiKey = "PGYER_API_KEY_PLACEHOLDER";
    /**
     * Alias of apiKey: both names give the same string, so only apiKey's initializer needs
     * changing.
     */
    public static final String PGYER_API_KEY = apiKey;

    /** UnionPay mode: "00" production, "01" test. */
    public static final String UNIONPAY_MODE = BuildConfig.YINLIAN_HUANJING;
    /**
     * Alias of UNIONPAY_MODE: code that reads either name gets the build's value.
     */
    public static final String UNION_PAY_MODE = UNIONPAY_MODE;

    /**
     * The service address: in the test environment the one saved by EnvSetActivity, else the
     * build's BASE_URL.
     */
    public static String getBaseUrl() {
        // Evaluated on each call rather than cached, so a service address saved later is used from
        // the next call on.
        return savedServiceOr(BuildConfig.BASE_URL);
    }

    /**
     * The app-distribution server (pgyer) that the update checks and downloads ask: in the test
     * environment the service address saved by EnvSetActivity, else pgyer's.
     */
    public static String getPgyerUrl() {
        // Shares the test-environment override with getBaseUrl, so while a service is saved both
        // getters return the identical string.
        return savedServiceOr("https://www.pgyer.com");
    }

    /**
     * Returns the saved service only when all three hold: the test environment is on, saved data
     * exists and its service is non-empty. For example, a saved service S in the test environment
     * gives S, while an empty service or a non-test build gives address unchanged.
     */
    private static String savedServiceOr(String address) {
        if (AppHelper.isEnvTest()) {
            EnvSetData envSetData = AppHelper.loadEnvSetData();
            // A null record (nothing saved) or an empty service falls through to the fallback, so
            // the result is never an empty base.
            if (envSetData != null && !StringUtil.isEmpty(envSetData.getService())) {
                return envSetData.getService();
            }
        }
        return address;
    }

    // session, update
    public static final String sessionUrl = "/session/init";
    public static final String updateUrl = "/app/update";

    // login, account
    public static final String login = "/user/login";
    public static final String loginTokenUrl = "/user/loginToken";
    public static final String loginWithValidCode = "/user/loginWithValidCode";
    public static final String SMS_LOGIN = "/user/smsLogin";
    public static final String logout = "/user/logout";
    public static final String SEND_VALID_CODE = "/user/sendValidCode";
    /**
     * sendValidCode, sendValidCodeUrl and validCodeUrl all hold SEND_VALID_CODE's path, so
     * changing that one constant moves all four names.
     */
    public static final String sendValidCode = SEND_VALID_CODE;
    public static final String sendValidCodeUrl = SEND_VALID_CODE;
    public static final String validCodeUrl = SEND_VALID_CODE;
    public static final String REGISTER = "/user/register";
    /**
     * Alias of REGISTER.
     */
    public static final String registerUrl = REGISTER;
    public static final String resetPwd = "/user/resetPwd";
    /**
     * Unlike the alias groups, resetPwdUrl is a path of its own and not an alias of resetPwd, so
     * the two names reach different endpoints.
     */
    public static final String resetPwdUrl = "/user/forgetPwd";
    public static final String USER_DETAIL = "/user/detail";
    /**
     * USER_DETAIL_URL, userDetailUrl and the credit group's CREDIT_INFO_URL all alias USER_DETAIL,
     * so the four names reach one endpoint.
     */
    public static final String USER_DETAIL_URL = USER_DETAIL;
    public static final String userDetailUrl = USER_DETAIL;
    public static final String uploadHeadUrl = "/user/uploadHead";
    public static final String UPLOAD_ID_PICS = "/user/uploadIdPics";
    public static final String UPLOAD_AUTH_PICS = "/user/uploadAuthPics";
    public static final String ACCOUNT_INFO = "/user/account";
    public static final String subsidiaryAccountListUrl = "/user/subsidiaryAccounts";
    public static final String feedbackUrl = "/user/feedback";

    // balance, bail, recharge, refund
    public static final String BALANCE_URL = "/balance/coupons";
    public static final String BALANCE_QUERY_URL = "/balance/checkPayable";
    public static final String APP_DEFAULT_URL = "/balance/query";
    public static final String CHECK_RECHARGE = "/balance/checkRecharge";
    /**
     * Alias of CHECK_RECHARGE.
     */
    public static final String CHECK_RECHARGE_URL = CHECK_RECHARGE;
    public static final String ALIPAY_ORDER_URL = "/recharge/alipayOrder";
    public static final String UNION_PAY_ORDER_URL = "/recharge/unionPayOrder";
    public static final String WECHAT_PAY_ORDER_URL = "/recharge/wechatOrder";
    public static final String CARD_LIST_URL = "/recharge/cards";
    public static final String BAIL_INFO = "/bail/info";
    public static final String BAIL_REFUND = "/bail/refund";
    public static final String REFUND_LIST = "/refund/list";
    public static final String REFUND_DETAIL = "/refund/detail";
    public static final String WITHDRAW_DETAIL = "/refund/withdrawDetail";

    // coupons, gifts, activities, sharing
    public static final String COUPON_LIST = "/coupon/list";
    public static final String COUPON_EXCHANGE = "/coupon/exchange";
    public static final String ORDER_COUPON_LIST = "/coupon/orderCoupons";
    public static final String USE_ORDER_COUPON = "/coupon/useForOrder";
    public static final String GIFTS = "/campaign/gifts";
    public static final String giftListUrl = "/campaign/list";
    public static final String ACT_DETAIL_URL = "/campaign/detail";
    public static final String shareDataUrl = "/campaign/shareData";
    public static final String CAROUSEL_PICS = "/campaign/carouselPics";
    public static final String NOTIFICATION = "/campaign/notification";

    // company, config, time
    public static final String COMPANY_CONTACT_URL = "/company/contact";
    /**
     * Alias of COMPANY_CONTACT_URL: company info and contact share one path.
     */
    public static final String COMPANY_INFO = COMPANY_CONTACT_URL;
    public static final String H5_CONFIG_URL = "/company/h5Config";
    public static final String CHARGE_TYPE = "/company/chargeType";
    public static final String SERVER_TIME = "/system/time";
    /**
     * GET_SERVER_TIME, SYS_TIME_URL and serverTimeUrl are all aliases of SERVER_TIME.
     */
    public static final String GET_SERVER_TIME = SERVER_TIME;
    public static final String SYS_TIME_URL = SERVER_TIME;
    public static final String serverTimeUrl = SERVER_TIME;
    public static final String SIMPLE_REQUEST_URL = "/system/protocol";
    public static final String bluetoothInfo = "/car/bluetoothInfo";
    public static final String CAR_CONTROL = "/car/control";

    // cities, stations, map
    public static final String CITIES = "/city/list";
    public static final String HOT_CITIES = "/city/hot";
    public static final String CITY_INFO = "/city/info";
    public static final String GET_DISTRICTS = "/city/districts";
    public static final String REGIONALS = "/city/regionals";
    public static final String STATIONS = "/station/list";
    public static final String STATION_CARS = "/station/cars";
    public static final String GET_STORES_MAP = "/station/map";
    public static final String takeCarPositionUrl = "/station/takeCarPosition";

    // cars
    public static final String CAR_BUSINESS_URL = "/car/detail";
    /**
     * Alias of CAR_BUSINESS_URL, so divide-car details and CAR_BUSINESS_URL reach one endpoint.
     */
    public static final String DIVIDE_CAR_DETAIL = CAR_BUSINESS_URL;
    public static final String CAR_INFO_URL = "/car/returnStations";
    /**
     * CAR_RETURN_STATIONS and RETURN_STATION_LIST both alias CAR_INFO_URL, so all three names
     * reach the same path.
     */
    public static final String CAR_RETURN_STATIONS = CAR_INFO_URL;
    public static final String RETURN_STATION_LIST = CAR_INFO_URL;
    public static final String CAR_QUERY_URL = "/order/divideSubmit";
    /**
     * Alias of CAR_QUERY_URL; the shared path lies under /order although it is declared among the
     * car paths.
     */
    public static final String DIVIDE_ORDER_SUBMIT = CAR_QUERY_URL;
    public static final String DIVIDE_CAR_LIST_URL = "/car/divideList";
    public static final String GET_DIVIDE_CARS = "/car/divideCars";
    public static final String DIVIDE_PRICE_DETAIL = "/car/dividePrice";
    public static final String RESERVE_CAR_LIST_URL = "/car/reserveList";
    public static final String carDetailUrl = "/car/reserveDetail";
    public static final String priceDetailUrl = "/car/reservePrice";
    public static final String MEAL_LIST_URL = "/car/meals";
    public static final String MEAL_TIP_URL = "/car/mealTip";
    public static final String CAR_DAMAGE_UPLOAD = "/car/damageUpload";

    // orders
    public static final String submitOrderUrl = "/order/reserveSubmit";
    public static final String CURRENT_ORDER = "/order/current";
    public static final String ORDER_DETAIL = "/order/detail";
    /**
     * Alias of ORDER_DETAIL.
     */
    public static final String ORDER_DETAIL_URL = ORDER_DETAIL;
    public static final String ORDER_LIST_URL = "/order/list";
    public static final String STORE_ORDER_LIST_URL = "/order/storeList";
    public static final String historyOrdersUrl = "/order/history";
    public static final String ORDER_COUNTS = "/order/counts";
    public static final String ORDER_STATUS = "/order/status";
    public static final String CANCEL_ORDER = "/order/cancel";
    /**
     * Alias of CANCEL_ORDER.
     */
    public static final String ORDER_CANCEL_URL = CANCEL_ORDER;
    public static final String CANCEL_FEE = "/order/cancelFee";
    public static final String CANCEL_REASONS = "/order/cancelReasons";
    public static final String ORDER_PAYMENT_URL = CANCEL_REASONS;
    public static final String CANCEL_FEEDBACK = "/order/cancelFeedback";
    public static final String ORDER_QUERY_URL = CANCEL_FEEDBACK;
    public static final String PICK_UP_CAR = "/order/pickUpCar";
    public static final String UPDATE_RETURN_STATION = "/order/updateReturnStation";
    public static final String PAY_AMOUNT = "/order/payAmount";
    public static final String ORDER_PAY_DETAIL = "/order/payDetail";
    public static final String ORDER_PAY = "/order/pay";
    public static final String RERENT_ORDER = "/order/rerent";
    public static final String CANCEL_RERENT = "/order/cancelRerent";
    public static final String DELAY_ORDER = "/order/delay";
    public static final String CAL_DELAY_INFO = "/order/delayInfo";
    public static final String CANCEL_DELAY_ORDER = "/order/cancelDelay";
    public static final String CANCEL_RENEWAL_ORDER = "/order/cancelRenewal";
    public static final String EVALUATE_TAGS = "/order/evaluateTags";
    public static final String SUBMIT_EVALUATE = "/order/evaluate";

    // payment
    public static final String PAY_URL = "/pay/pay";
    public static final String PAY_RESULT_URL = "/pay/result";
    public static final String PAY_CHECK_URL = "/pay/check";
    public static final String PAY_TYPES_URL = "/pay/types";
    public static final String BALANCE_PAY_URL = "/pay/balance";
    public static final String UNION_PAY_URL = "/pay/unionPay";
    public static final String NORMAL_PAY_URL = "/pay/normal";
    public static final String OTHER_PAY_URL = "/pay/other";

    // credit (Zhima)
    public static final String CREDIT_INFO_URL = USER_DETAIL;
    public static final String CREDIT_STATUS_URL = logout;
    /**
     * Only these two credit entries have /credit paths of their own; the group's first name reuses
     * USER_DETAIL.
     */
    public static final String CREDIT_PHONE_URL = "/credit/authorizeInfo";
    public static final String CREDIT_QUERY_URL = "/credit/authResult";

    // enterprise
    public static final String ENTERPRISE_STATUS = "/enterprise/status";
    public static final String APPLY_INFO_URL = "/enterprise/apply";
    public static final String APPLY_HISTORY_LIST = "/enterprise/applyHistory";
    public static final String APPLY_DETAIL_URL = "/enterprise/applyDetail";

    // invoices
    public static final String INVOICE_LIST = "/invoice/list";
    public static final String INVOICE_HISTORY = "/invoice/history";
    public static final String INVOICE_SUBMIT = "/invoice/submit";

    // violations
    public static final String VIOLATION_LIST = "/peccancy/list";
    /**
     * A separate path from VIOLATION_LIST, not an alias of it.
     */
    public static final String VIOLATION_LIST_ALT = "/peccancy/listAlt";
    public static final String LONG_RENT_VIOLATION_ORDERS = "/peccancy/longRentOrders";
    /**
     * Long and short rentals each have their own pair of paths: one for the orders with violations
     * and one for the violations of an order.
     */
    public static final String SHORT_RENT_VIOLATION_ORDERS = "/peccancy/shortRentOrders";
    public static final String LONG_RENT_ORDER_PECCANCIES = "/peccancy/longRentOrderPeccancies";
    public static final String SHORT_RENT_ORDER_PECCANCIES = "/peccancy/shortRentOrderPeccancies";
    public static final String CONFIRM_PECCANCY = "/peccancy/confirm";
}
