/*
 * Collects the app's server addresses and hands out the shared HTTP clients that call them. At
 * class load the host and port come from app resources, and the stored SSL_PROTOCOL flag (true
 * when unset) chooses the HTTPS or HTTP pair. changeHostAndPort later switches that pair and
 * rebuilds the shared async client. Endpoint methods join the current API_HOST, "/api/", V and a
 * path on each call, so they follow a switch, while the static final page URLs are fixed once from
 * the HTTP host and port. isNiuNiuUrl matches a URL's host against the configured hosts' base
 * domains. Loading the class needs NNApplication's context and asp to be ready.
 */
package com.valvira.niuniuqiche.openapi;

import android.net.Uri;
import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.utils.AccountUtil;

import java.util.Locale;

/**
 * 通信工厂
 *
 */
public class NNHttpClient {

	/**
	 * Version segment placed between "/api/" and the path in every endpoint method, so changing it
	 * moves all of them at once; the page constants built on API_HTTP_HOST_PORT do not use it. As
	 * a compile-time constant it is copied into other classes that read it directly, and those
	 * keep the old value until they are recompiled.
	 */
	public static final String V= "v24";

	/**
	 * Shared async client, created lazily by instance() and replaced whole by changeHostAndPort.
	 * It is volatile so that a thread which sees the reference also sees the fully built client,
	 * which the double-checked creation in instance() depends on.
	 */
	private static volatile NNAsyncHttpClient sInstance = null;


	/**
	 * Only static members are used; the private constructor keeps the class from being
	 * instantiated.
	 */
	private NNHttpClient() {
	}

	// 与web兑吧js接口交互的地址
	public static final String WEB_CONTRAST_DUIBA = "/services/duiba";

	/**
	 * Absolute page URL that does not go through API_HOST, so neither the resource hosts nor the
	 * SSL switch affect it.
	 */
	public static final String API_4S_COOPERATE_DESC ="http://www.autotrade.example/mobile/pages/83";

	/**
	 * Returns the shared async client, building it on first use. It re-applies the user agent from
	 * AccountUtil on every call, so a user agent that changed since the last call is picked up
	 * before the next request made through the client.
	 */
	public static NNAsyncHttpClient instance() {
		// The first check runs without the lock, so the common path, where the client already
		// exists, needs no synchronization.
		if (sInstance == null) {
			synchronized (NNHttpClient.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// building a client; only the first to enter creates it.
				if (sInstance == null) {
					// The port passed here is whatever API_HTTP_PORT holds at creation time. A
					// later port change reaches the client only through changeHostAndPort, which
					// builds a new one.
					sInstance = new NNAsyncHttpClient(API_HTTP_PORT, NNApplication.getContext());
				}
			}
		}
		// Any exception while reading or setting the user agent is printed and ignored, so the
		// caller still gets the client back.
		try {
			sInstance.setUserAgent(AccountUtil.getUserAgent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sInstance;
	}

	/**
	 * Builds a fresh synchronous client on each call rather than sharing one, using the current
	 * API_HTTP_PORT, and sets no user agent. The static synchronized method locks the same class
	 * monitor as the creation block in instance(), so it never runs while instance() is inside
	 * that block.
	 */
	public synchronized static NNSyncHttpClient instanceForSync() {
		return new NNSyncHttpClient(API_HTTP_PORT, NNApplication.getContext());
	}

	/**
	 * 判断url是不是本服务器的
	 *
	 * @param url (网络请求路径)
	 * @return 是否属于本服务器
	 */
	public static boolean isNiuNiuUrl(String url) {
		// Null and empty input both count as not belonging to the server.
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			// A path-only value such as WEB_CONTRAST_DUIBA parses with no host and is rejected by
			// the next check, as are other strings that carry no authority part.
			String host = Uri.parse(url).getHost();
			// A URL whose host part is missing or empty stops here, before any lowercasing or
			// domain matching.
			if (TextUtils.isEmpty(host)) {
				return false;
			}
			host = host.toLowerCase(Locale.US);
			// When the active host is the staging test server, only that fixed test domain and its
			// subdomains are accepted, and the resource hosts are not consulted at all.
			if (API_HOST.contains("test.autotrade-staging.example")) {
				return isHostInDomain(host, "test.autotrade-staging.example");
			}
			// Otherwise the host passes if it equals, or is a subdomain of, the last two labels of
			// any of the three configured hosts. For example, when API_HOST has the host
			// api.shop.example.com, its base domain is example.com, so m.example.com and
			// example.com pass while shop.example.org does not. Base domains are recomputed on
			// each call, so they follow changeHostAndPort.
			return isHostInDomain(host, baseDomain(API_HOST))
					|| isHostInDomain(host, baseDomain(HTTP_HOST))
					|| isHostInDomain(host, baseDomain(HTTPS_HOST));
		}catch (Exception e) {
			// Any runtime failure in parsing or matching is printed and treated as not matching.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reduces a configured host URL to its last two dot-separated labels, lowercased. It returns
	 * null when the value is empty or Uri finds no host, and isHostInDomain then rejects that
	 * domain.
	 */
	private static String baseDomain(String hostUrl) {
		if (TextUtils.isEmpty(hostUrl)) {
			return null;
		}
		String host = Uri.parse(hostUrl).getHost();
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		// Lowercased the same way as the candidate host in isNiuNiuUrl, so both sides are compared
		// in one case.
		host = host.toLowerCase(Locale.US);
		// A host with no dot (last is -1) or with only a leading dot (last is 0) is returned
		// unchanged.
		int last = host.lastIndexOf('.');
		if (last <= 0) {
			return host;
		}
		// Searches for the dot before the last one. For api.shop.example.com, last is the dot
		// before com and prev is the dot before example, giving example.com. For example.com there
		// is no earlier dot, so prev is -1 and the whole host is kept.
		int prev = host.lastIndexOf('.', last - 1);
		return prev < 0 ? host : host.substring(prev + 1);
	}

	/**
	 * Matches when the host equals the domain or ends with a dot followed by it, so a label
	 * boundary is required: m.example.com matches example.com but myexample.com does not. A null
	 * or empty domain never matches. host must be non-null, which isNiuNiuUrl ensures before
	 * calling.
	 */
	private static boolean isHostInDomain(String host, String domain) {
		if (TextUtils.isEmpty(domain)) {
			return false;
		}
		return host.equals(domain) || host.endsWith("." + domain);
	}

	//http
	public static final String HTTP_HOST = NNApplication.getContext().getResources().getString(R.string.API_HTTP_HOST);
	/**
	 * Static fields are set in the order written, so these resource values must stay above
	 * API_HOST, API_HTTP_PORT and API_HOST_WITH_PORT, which read them. Moved below those fields,
	 * they would still be null or 0 when read.
	 */
	public static final String HTTPS_HOST= NNApplication.getContext().getResources().getString(R.string.API_HTTPS_HOST);
	/**
	 * Port values for the two schemes come from integer resources and stay fixed for the life of
	 * the class.
	 */
	public static final int HTTP_PORT = NNApplication.getContext().getResources().getInteger(R.integer.NIUNIU_HTTP_PORT);
	public static final int HTTPS_PORT = NNApplication.getContext().getResources().getInteger(R.integer.NIUNIU_HTTPS_PORT);

	/**
	 * Non-final so that changeHostAndPort can reassign it. SSL_PROTOCOL is read from
	 * NNApplication.asp with true as the default, so a device with no stored choice starts on the
	 * HTTPS host.
	 */
	public static String API_HOST = NNApplication.asp.read("SSL_PROTOCOL", true)?HTTPS_HOST:HTTP_HOST;
	/**
	 * Chosen from the same flag as API_HOST, read a second time; both reads must agree for the
	 * host and port to belong to the same scheme.
	 */
	public static int API_HTTP_PORT = NNApplication.asp.read("SSL_PROTOCOL", true)?HTTPS_PORT:HTTP_PORT;

	/**
	 * Empty on purpose; concatenating onto these adds no host.
	 */
	public static final String API_HOST_WITH_PORT_IMG = "";
	public static final String API_HOST_WITH_PORT_IMG_2 = "";
	/**
	 * Host and explicit port are joined at class load; a host value H with port 8443 gives H:8443.
	 * It is rebuilt only in changeHostAndPort, so assigning API_HOST or API_HTTP_PORT anywhere
	 * else would leave it stale.
	 */
	public static String API_HOST_WITH_PORT = API_HOST + ":" + API_HTTP_PORT;
	/**
	 * Always the plain HTTP host and HTTP port, read again from the same resources as HTTP_HOST
	 * and HTTP_PORT, whatever SSL_PROTOCOL says. Each page constant from here down to
	 * changeHostAndPort builds on it.
	 */
	public static final String API_HTTP_HOST_PORT = NNApplication.getContext().getResources().getString(R.string.API_HTTP_HOST)+":"+
			NNApplication.getContext().getResources().getInteger(R.integer.NIUNIU_HTTP_PORT);

	/**
	 * These page URLs are computed once during class initialization and never change, so
	 * changeHostAndPort does not affect them, unlike the endpoint methods further down.
	 */
	public static final String API_SERVICES_USER_PROTOCOL = API_HTTP_HOST_PORT + "/services/pages/user_protocol";// 用户协议
	public static final String API_SERVICES_BANK = API_HTTP_HOST_PORT + "/services/app/pages/bank"; // 银行信息
	/**
	 * Ends with "?token=", so callers append the token value directly; nothing here encodes it.
	 */
	public static final String API_SERVICES_APP_COMMISSIONS = API_HTTP_HOST_PORT + "/services/app/v4/commissions/new?token="; // 保证金服务费
	public static final String API_SERVICES_ABOUT = API_HTTP_HOST_PORT + "/services/app/pages/about";
	/**
	 * The trailing slash lets callers append a sub path directly.
	 */
	public static final String API_SERVICES_OFFICIAL = API_HTTP_HOST_PORT + "/services/official/";
	public static final String API_SERVICES_GUIDE = API_HTTP_HOST_PORT + "/services/app/pages/guide"; // 用户指南
	public static final String API_SERVICES_USERS_CREDIT = API_HTTP_HOST_PORT + "/services/app/v4/users/credit";
	public static final String API_SERVICES_BACKUP_MOBILE_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/backup_mobile_desc"; //备用手机介绍
	/**
	 * Ends with "user_id=" so that callers can append an id. API_USERS_REPORT below ends with a
	 * bare "?", so callers supply the whole query string.
	 */
	public static final String API_USET_REPORT = API_HTTP_HOST_PORT + "/services/app/pages/user_report?user_id="; //个人报告
	public static final String API_USERS_REPORT = API_HTTP_HOST_PORT + "/services/app/v4/users/report?"; //个人报告
	public static final String API_4S_CONTACT = API_HTTP_HOST_PORT + "/services/pages/contact?user_id="; //加盟流程
	//VIP介绍
	public static final String SERVICES_APP_PAGES_VIP_NEW = API_HTTP_HOST_PORT + "/services/app/v4/vip";
	//爆发大会
	public static final String SERVICES_APP_PROMOS = API_HTTP_HOST_PORT + "/services/app/v4/promos";
	//存管
	public static final String SERVICES_APP_DEPOSTIT = API_HTTP_HOST_PORT + "/services/app/v4/pages/deposit";
	//招聘
	public static final String SERVICES_PAGES_JOG = API_HTTP_HOST_PORT + "/services/app/v4/pages/job";
	//自营车源
	public static final String SERVICES_APP_SELF_RUN = API_HTTP_HOST_PORT + "/services/app/v4/pages/self_run";
	//积分充值
	public static final String API_SERVICES_APP_POINT = API_HTTP_HOST_PORT + "/services/app/point?token=";
	//积分充值时的保证金提示
	public static final String SERVICES_POST_MARGIN_BEST = API_HTTP_HOST_PORT + "/services/app/v4/pages/post_margin_best?token=";
	//保证金介绍
	public static final String SERVICES_POST_MARGIN_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/post_margin_desc?token=";
	//保证金协议
	public static final String SERVICES_POST_MARGIN_AGREEMENT = API_HTTP_HOST_PORT + "/services/app/v4/pages/post_margin_agreement?token=";
	//商务合作
	public static final String API_BUSINESS = API_HTTP_HOST_PORT + "/services/app/v4/pages/business?token=";
	//成交介绍
	public static final String API_ORDER_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/order_desc";
	//VIP帮助
	public static final String API_VIP_DETAIL = API_HTTP_HOST_PORT + "/services/app/v4/vip/detail";
	//竞价介绍
	public static final String API_BID_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/bid_desc";
	//竞价协议
	public static final String API_BID_AGREEMENT = API_HTTP_HOST_PORT + "/services/app/v4/pages/bid_agreement";
	//失信名单
	public static final String API_BREAK_CONTRACT = API_HTTP_HOST_PORT + "/services/app/v4/pages/bid_breach";
	//保证金介绍
	public static final String API_POST_MARGIN_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/seller_margin_desc";
	//车币交易介绍
	public static final String API_CONTRACT_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/trade_desc";
	//车币交易协议
	public static final String API_CONTRACT_AGREEMENT = API_HTTP_HOST_PORT + "/services/app/v4/pages/trade_agreement";
	//价格建议说明
	public static final String API_PAGES_FC_MSG_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/findcar_message_desc";
	//业务员介绍
	public static final String API_DEALER_CONTACT_DESC = API_HTTP_HOST_PORT + "/services/app/pages/dealer_contact_desc";
	//推广员介绍
	public static final String API_PROMOTERS_DESC = API_HTTP_HOST_PORT + "/services/app/pages/promoters_desc";
	//存款
	public static final String API_DEPOSIT_DESC1 = API_HTTP_HOST_PORT + "/services/app/buy_deposits/introduction";
	/**
	 * Second deposit page, sharing the buy_deposits base path of the one above but with a
	 * different last segment.
	 */
	public static final String API_DEPOSIT_DESC2 = API_HTTP_HOST_PORT + "/services/app/buy_deposits/payment_page";
	//一键发车协议页
	public static final String API_AUTO_TENDER_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/auto_tender_desc";
	//同城车源须知
	public static final String API_CAR_IN_AREA_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/car_in_area_desc";
	//商务合作
	public static final String API_BUSINESS_COOPERATION = API_HTTP_HOST_PORT + "/services/app/v4/pages/business_cooperation";

	/**
	 * Switches the client side between the HTTPS and HTTP pair: the host, the port and their
	 * joined form are reassigned, and then the shared async client is replaced with one built for
	 * the new port. Endpoint methods pick up the new host on their next call; the page constants
	 * do not. The flag is not written back to asp here, so a new process starts from whatever asp
	 * holds.
	 */
	public static void changeHostAndPort(boolean ssl_protocol) {
		// The HTTPS pair is chosen when the argument is true and the HTTP pair when it is false,
		// the same rule as the class-load choice from SSL_PROTOCOL.
		API_HOST = ssl_protocol?HTTPS_HOST:HTTP_HOST;
		API_HTTP_PORT = ssl_protocol?HTTPS_PORT:HTTP_PORT;
		// Rebuilt here because it was joined once at class load and would otherwise keep the old
		// host and port.
		API_HOST_WITH_PORT = API_HOST + ":" + API_HTTP_PORT;
		// Replaced outright rather than reconfigured, so callers that kept the old client
		// reference go on using the old port. Unlike in instance(), a failure while setting the
		// user agent here is not caught and reaches the caller.
		sInstance = new NNAsyncHttpClient(API_HTTP_PORT, NNApplication.getContext());
		sInstance.setUserAgent(AccountUtil.getUserAgent());
	}

	// 用户
	public final static String API_SESSIONS(){
		// Each endpoint method builds its URL on every call as base + "/api/" + V + path, so the
		// value reflects API_HOST as it is at call time. With V at "v24", this one returns
		// API_HOST followed by /api/v24/sessions.
		return API_HOST + "/api/" + V + "/sessions" ;
	}
	public final static String API_GET_CODE_V2(){
		return API_HOST + "/api/" + V + "/valid_codes" ;
	}
	public final static String API_RESET_PASSWORD_V2(){
		return API_HOST + "/api/" + V + "/users/reset_password" ;
	}
	public final static String API_USER_CHANGE_PASSWORD_V2(){
		return API_HOST + "/api/" + V + "/users/change_password" ;
	}
	public final static String API_REGISTRATIONS_V2(){
		return API_HOST + "/api/" + V + "/registrations" ;
	}
	public final static String API_BASE_CARS_V2(){
		// The bare base_cars path. The options_for_findcar, get_custom_color, search_by_no,
		// car_parameter and custom_query methods extend it with one segment.
		return API_HOST + "/api/" + V + "/base_cars" ;
	}
	public final static String API_POSTS_EDIT(){
		return API_HOST + "/api/" + V + "/posts/edit" ;
	}
	public final static String API_GET_AUTO_TENDER_DATA(){
		return API_HOST + "/api/" + V + "/posts/get_auto_tender_data" ;
	}

	public final static String API_TENDERS_QUICK_RES(){
		return API_HOST + "/api/" + V + "/tenders/quick_resource" ;
	}

	public final static String API_V2_BASE_CARS_FIND_CAR(){
		return API_HOST + "/api/" + V + "/base_cars/options_for_findcar" ;
	}
	public final static String API_CUSTOM_COLOR(){
		return API_HOST + "/api/" + V + "/base_cars/get_custom_color" ;
	}
	public final static String API_FIND_CAR_REGIONS(){
		return API_HOST + "/api/" + V + "/posts/find_car_regions" ;
	}
	public final static String API_POST_CREATE_V2(){
		return API_HOST + "/api/" + V + "/posts/create" ;
	}
	public final static String API_CONTRACTS_CREATE_ORDER_INFO(){
		return API_HOST + "/api/" + V + "/contracts/create_order_base_info" ;
	}
	public final static String API_POST_RESOURCE_SUNDRIES(){
		return API_HOST + "/api/" + V + "/posts/resource_sundries" ;
	}
	public final static String API_CREATE_DISCUSSIONS(){
		return API_HOST + "/api/" + V + "/discussions" ;
	}

	public final static String API_CREATE_AUCTIONS_FIND_CAR(){
		return API_HOST + "/api/" + V + "/auctions/create_find_car" ;
	}
	public final static String API_POST_UPDATA_V2(){
		return API_HOST + "/api/" + V + "/posts/update" ;
	}

	public final static String API_POST_LIST_FILTER(){
		return API_HOST + "/api/" + V + "/posts/search_resources_filter" ;
	}
	public final static String API_POST_LIST_COUNT(){
		return API_HOST + "/api/" + V + "/posts/search_resources_count" ;
	}
	public final static String API_POST_FINDCARS(){
		return API_HOST + "/api/" + V + "/posts/search_findcars" ;
	}
	public final static String API_V2_POST_SEARCH(){
		return API_HOST + "/api/" + V + "/posts/search_resources" ;
	}
	public final static String API_POST_TENDER_V2(){
		return API_HOST + "/api/" + V + "/posts/tender" ;
	}
	public final static String API_V2_USERS_SHOW(){
		return API_HOST + "/api/" + V + "/users/show" ;
	}
	public final static String API_V2_USERS_MESSAGE_CONFIGURE(){
		return API_HOST + "/api/" + V + "/users/message_configure" ;
	}
	public final static String API_V2_USERS_SHOW_NO_MOBILE(){
		return API_HOST + "/api/" + V + "/users/show_for_cache" ;
	}
	public final static String API_V2_USERS_SHOW_NO_MOBILE_HF(){
		return API_HOST + "/api/" + V + "/users/hf_show_for_cache" ;
	}
	public final static String API_BANNERS_TAB_FIND(){
		return API_HOST + "/api/" + V + "/banners/discovery_banner" ;
	}
	public final static String API_COMPLAINS_NEW(){
		return API_HOST + "/api/" + V + "/complaints/new" ;
	}

	public final static String API_V2_HELPERS(){
		return API_HOST + "/api/" + V + "/helpers" ;
	}

	public final static String API_DEALERS_INFO(){
		return API_HOST + "/api/" + V + "/dealers/info" ;
	}
	public final static String API_DEALERS_SHAM(){
		return API_HOST + "/api/" + V + "/dealers/sham_or_accurate" ;
	}
	public final static String API_DEALERS_COLLECT(){
		return API_HOST + "/api/" + V + "/dealers/collect" ;
	}

	// 依据手机号查找用户信息。
	public final static String API_V2_USERS_BY_MOBILE(){
		return API_HOST + "/api/" + V + "/users/search" ;
	}

	public final static String API_CONTRACTS_SEARCH_SELLER(){
		return API_HOST + "/api/" + V + "/contracts/search_seller" ;
	}

	public final static String API_USERS_LIST_V2(){
		return API_HOST + "/api/" + V + "/users/list" ;
	}
	public final static String API_MY_ACCOUNT(){
		return API_HOST + "/api/" + V + "/accounts/my_account" ;
	}
	public final static String API_CASH_OUT_INFO(){
		return API_HOST + "/api/" + V + "/accounts/cash_out_info" ;
	}
	public final static String API_CASH_OUT(){
		return API_HOST + "/api/" + V + "/accounts/cash_out" ;
	}

	public final static String API_CHECK_POST_MARGIN(){
		return API_HOST + "/api/" + V + "/posts/check_post_margin" ;
	}
	public final static String API_ADD_MARGIN_AMOUNT(){
		return API_HOST + "/api/" + V + "/posts/add_margin_amount" ;
	}
	public final static String API_ORDER_START(){
		return API_HOST + "/api/" + V + "/orders/start" ;
	}

	public final static String API_CONTRACTS_START(){
		return API_HOST + "/api/" + V + "/contracts/start" ;
	}
	public final static String API_CONTRACTS_ORDER_BASE_INFO_START(){
		return API_HOST + "/api/" + V + "/contracts/order_base_info_start" ;
	}
	/**
	 * The bare contracts collection; start, modify, search_seller and the order-info methods share
	 * its prefix.
	 */
	public final static String API_CONTRACTS(){
		return API_HOST + "/api/" + V + "/contracts" ;
	}
	public final static String API_CONTRACTS_MODIFY(){
		return API_HOST + "/api/" + V + "/contracts/modify" ;
	}
	public final static String API_ORDER_PRODUCE(){
		return API_HOST + "/api/" + V + "/orders/produce" ;
	}
	public final static String API_ALERTS_CLOSE(){
		return API_HOST + "/api/" + V + "/alerts/close" ;
	}
	public final static String API_USERS_UPDATE_V2(){
		return API_HOST + "/api/" + V + "/users/update" ;
	}

	public final static String API_POST_V2_MY_RESOURCES(){
		return API_HOST + "/api/" + V + "/posts/my_resources" ;
	}
	public final static String API_POST_V2_MY_BATCH_POSTS(){
		return API_HOST + "/api/" + V + "/posts/my_batch_posts" ;
	}
	public final static String API_POST_CREATE_BATCH(){
		return API_HOST + "/api/" + V + "/posts/create_batch" ;
	}
	public final static String API_POST_NEW_BATCH(){
		return API_HOST + "/api/" + V + "/posts/new_batch" ;
	}
	public final static String API_POST_ACTIVE(){
		return API_HOST + "/api/" + V + "/posts/active" ;
	}
	public final static String API_POST_SOLD_OUT(){
		return API_HOST + "/api/" + V + "/posts/sold_out" ;
	}
	public final static String API_POST_DESTROY(){
		return API_HOST + "/api/" + V + "/posts/destroy" ;
	}
	/**
	 * Returns the same URL as API_POSTS_MY_FINDCARS further down.
	 */
	public final static String API_POST_MY_FINDCARS(){
		return API_HOST + "/api/" + V + "/posts/my_findcars" ;
	}
	public final static String API_AUVTIONS_GET_PROPS(){
		return API_HOST + "/api/" + V + "/auctions/get_props" ;
	}
	public final static String API_START_FIND_CAR(){
		return API_HOST + "/api/" + V + "/auctions/start_find_car" ;
	}
	public final static String API_MY_AUCTION_BIDS(){
		return API_HOST + "/api/" + V + "/bids/my_auction_bids" ;
	}
	public final static String API_MY_NORMAL_BIDS(){
		return API_HOST + "/api/" + V + "/bids/my_normal_bids" ;
	}

	//======================================= RESTFul =========================================

	public final static String API_FOLLW_SHIPS_V2(){
		return API_HOST + "/api/" + V + "/follow_ships/my_followings" ;
	}
	public final static String API_CHECK_MY_FOLLWINGS_V2(){
		return API_HOST + "/api/" + V + "/follow_ships/check_my_followings" ;
	}
	public final static String API_NEW_MY_FOLLWINGS_V2(){
		return API_HOST + "/api/" + V + "/follow_ships/new_my_followings" ; //粉丝链接
	}
	public final static String API_UPDATE_MY_FOLLWINGS_V2(){
		return API_HOST + "/api/" + V + "/follow_ships/update_my_followings" ; //清除未读
	}
	/**
	 * Base messages path, which API_V2_MESSAGES_DIALOG extends with a dialog segment.
	 */
	public final static String API_MESSAGE_V2(){
		return API_HOST + "/api/" + V + "/messages" ;
	}

	public final static String API_USERS_CUSTOMER_SERVICE_V2(){
		return API_HOST + "/api/" + V + "/users/customer_service" ;
	}
	public final static String API_CONTACT_STAFF(){
		return API_HOST + "/api/" + V + "/im/contact_staff" ;
	}
	public final static String API_FOLLOW_SHIPS_CREATE_V2(){
		return API_HOST + "/api/" + V + "/follow_ships/create" ;
	}
	public final static String API_FOLLOW_SHIPS_UNFOLLOW_V2(){
		return API_HOST + "/api/" + V + "/follow_ships/unfollow" ;
	}
	public final static String API_PHONE_LIST_CONTACT_LIST_V2(){
		return API_HOST + "/api/" + V + "/phone_lists/contact_list" ;
	}

	public final static String API_USERS_UPDATE_LEVEL_V2(){
		return API_HOST + "/api/" + V + "/users/update_level" ;
	}
	public final static String API_VERIFOCATION_PHOTO(){
		return API_HOST + "/api/" + V + "/verifications/verification_photo" ;
	}

	public final static String API_VERIFOCATION_DETAIL_INFO(){
		return API_HOST + "/api/" + V + "/verifications/detail_info" ;
	}
	public final static String API_VERIFOCATION_APPLY_MANAGER(){
		return API_HOST + "/api/" + V + "/verifications/apply_manager" ;
	}

	public final static String API_V2_POSTS_USER_LIST(){
		return API_HOST + "/api/" + V + "/posts/user_list" ;
	}

	public final static String API_USERS_CHECK_UNREAD_V2(){
		return API_HOST + "/api/" + V + "/users/check_unread" ;
	}

	public final static String API_V2_LOG_PHONES(){
		// The bare log_phones path. The evaluation, evaluation_dealer, phone_record_options and
		// phone_records methods extend it.
		return API_HOST + "/api/" + V + "/log_phones" ;
	}

	public final static String API_ENABLE_YP(){
		return API_HOST + "/api/" + V + "/yellow_pages/enable_yellow_page" ;
	}

	public final static String API_LOG_PHONES_EVALUATION(){
		return API_HOST + "/api/" + V + "/log_phones/evaluation" ;
	}

	public final static String API_LOG_PHONES_EVALUATION_DEALER(){
		return API_HOST + "/api/" + V + "/log_phones/evaluation_dealer" ;
	}

	public final static String API_EVALUATIONS(){
		return API_HOST + "/api/" + V + "/evaluations" ;
	}

	public final static String API_V2_BASE_CARS_SEARCH_BY_NO(){
		return API_HOST + "/api/" + V + "/base_cars/search_by_no" ;
	}
	public final static String API_BRANDS_V2(){
		// The bare brands path. The brand_list, main_brand_list, add_main_brand,
		// delete_main_brand, findcar_brand_areas, findcar_config_brands and brands_config methods
		// extend it.
		return API_HOST + "/api/" + V + "/brands" ;
	}

	public final static String API_BRAND_LIST(){
		return API_HOST + "/api/" + V + "/brands/brand_list" ;
	}
	public final static String API_MAIN_BRAND_LIST(){
		return API_HOST + "/api/" + V + "/brands/main_brand_list" ;
	}

	public final static String API_INITIALIZE_STANDARD_BRAND_LIST(){
		return API_HOST + "/api/" + V + "/standards/initialize_standard_brand" ;
	}

	public final static String API_ADD_BRAND_LIST(){
		return API_HOST + "/api/" + V + "/brands/add_main_brand" ;
	}

	public final static String API_DEL_BRAND_LIST(){
		return API_HOST + "/api/" + V + "/brands/delete_main_brand" ;
	}
	public final static String API_BRAND_AREAS_LIST(){
		return API_HOST + "/api/" + V + "/brands/findcar_brand_areas" ;
	}

	public final static String API_BRAND_MODEL_LIST(){
		return API_HOST + "/api/" + V + "/posts/search_brand_filter" ;
	}

	public final static String API_DEL_ALL_STANDARD_BRANDS(){
		return API_HOST + "/api/" + V + "/standards/del_all_standard_brand" ;
	}

	public final static String API_DEL_STANDARD(){
		return API_HOST + "/api/" + V + "/standards/del_standard" ;
	}

	public final static String API_ADD_STANDARD(){
		return API_HOST + "/api/" + V + "/standards/add_standard" ;
	}


	public final static String API_CAR_MODELS_V2(){
		return API_HOST + "/api/" + V + "/car_models" ;
	}

	public final static String API_POSTS_DEL_MY_TENDER_V2(){
		return API_HOST + "/api/" + V + "/posts/del_my_tender" ;
	}

	public final static String API_V2_POSTS_UPDATE_ALL(){
		return API_HOST + "/api/" + V + "/posts/update_all" ;
	}

	public final static String API_DEALERS_SEARCH(){
		return API_HOST + "/api/" + V + "/dealers/dealer_list" ;
	}
	public final static String API_DEALERS_FAVORITES(){
		return API_HOST + "/api/" + V + "/dealers/favorites" ;
	}
	public final static String API_DEALERS_BRANDS(){
		return API_HOST + "/api/" + V + "/dealers/brands" ;
	}
	public final static String API_DEALERS_PURCHASED_INFO(){
		return API_HOST + "/api/" + V + "/dealers/purchased_info" ;
	}
	public final static String API_V_FINDCAR_DETAIL(){
		return API_HOST + "/api/" + V + "/posts/findcar_detail" ;
	}

	public final static String API_V_MY_FINDCAR_DETAIL(){
		return API_HOST + "/api/" + V + "/posts/my_findcar_detail" ;
	}

	public final static String API_COMPLAINTS_CREATE_V2(){
		return API_HOST + "/api/" + V + "/complaints/create" ;
	}
	public final static String API_IM_GET_TOKEN_POST_V2(){
		return API_HOST + "/api/" + V + "/im/get_token" ;
	}

	public final static String API_IM_GET_USER_INFO_GET_V2(){
		// Unlike most methods here, this one starts from API_HOST_WITH_PORT, so the URL carries
		// the port explicitly, as in H:8443/api/v24/im/user_info. It follows changeHostAndPort
		// because that method rebuilds API_HOST_WITH_PORT.
		return API_HOST_WITH_PORT + "/api/" + V + "/im/user_info" ;
	}

	public final static String API_IM_GROUP_INFO(){
		// Also built on API_HOST_WITH_PORT, giving the same host and explicit port as the user
		// info call above.
		return API_HOST_WITH_PORT + "/api/" + V + "/im/group_info" ;
	}

	public final static String API_V2_UPGRADE(){
		// Built on API_HOST_WITH_PORT; the upgrade path sits directly under the version segment
		// with no resource prefix.
		return API_HOST_WITH_PORT + "/api/" + V + "/upgrade" ;
	}
	//tab find  关注
	//过户要求等多个接口
	public final static String API_V2_RESOURCES_FINDCAR_ICON(){
		return API_HOST + "/api/" + V + "/posts/icon" ;
	}
	public final static String API_APP_MENU_AND_BANNER(){
		return API_HOST + "/api/" + V + "/app/menu_and_banner" ;
	}

	public final static String API_APP_HOME_AD_INFO(){
		return API_HOST + "/api/" + V + "/app/home_ad_info" ;
	}

	public final static String API_APP_HOME_PAGE(){
		return API_HOST + "/api/" + V + "/app/home_page" ;
	}

	public final static String API_V2_POST_RESOURCE_DETAIL(){
		return API_HOST + "/api/" + V + "/posts/resource_detail" ;
	}
	public final static String API_V2_POST_SHARE_NOTICE(){
		return API_HOST + "/api/" + V + "/posts/share_notice" ;
	}
	public final static String API_APP_SHARE_NOTICE(){
		return API_HOST + "/api/" + V + "/app/share_notice" ;
	}
	public final static String API_V2_FLASH_PHOTOS(){
		return API_HOST + "/api/" + V + "/flash_photos";
	}
	public final static String API_V2_POSTS_SHARE(){
		// Built on API_HOST_WITH_PORT, while the flash photo and by-user methods around it use
		// API_HOST without a port.
		return API_HOST_WITH_PORT + "/api/" + V + "/posts/share";
	}
	public final static String API_V2_RESOURCES_BY_USER(){
		return API_HOST + "/api/" + V + "/resources/by_user";
	}
	public final static String API_V2_POSTS_SHARE_SINGLE_POST(){
		// Same explicit-port base as API_V2_POSTS_SHARE, with the share_single_post segment.
		return API_HOST_WITH_PORT + "/api/" + V + "/posts/share_single_post";
	}
	public final static String API_V2_PROMOTERS_DETAIL(){
		// Both promoter URLs, this one and the next, use API_HOST_WITH_PORT and differ only in
		// their last segment.
		return API_HOST_WITH_PORT + "/api/" + V + "/promoters/detail";
	}
	public final static String API_V2_PROMOTERS(){
		return API_HOST_WITH_PORT + "/api/" + V + "/promoters/post_margin_promoter";
	}
	public final static String API_V2_MESSAGES_DIALOG(){
		return API_HOST + "/api/" + V + "/messages/dialog";
	}
	public final static String API_SUNDRIES(){
		return API_HOST + "/api/" + V + "/app/sundries";
	}

	public final static String API_BATCH_UNFOLLOW(){
		return API_HOST + "/api/" + V + "/follow_ships/batch_unfollow";
	}

	public final static String API_V2_GROUPS_CEEATE(){
		return API_HOST + "/api/" + V + "/groups/create";
	}

	/**
	 * The bare groups path. The create, update, destroy, send_message, brand_and_area_filter and
	 * member methods around it each add one segment.
	 */
	public final static String API_V2_GROUPS(){
		return API_HOST + "/api/" + V + "/groups";
	}

	public final static String API_V2_GROUP_SEND_MESSAGE(){
		return API_HOST + "/api/" + V + "/groups/send_message";
	}

	public final static String API_V2_BRAND_ADN_AREA_FILTER(){
		return API_HOST + "/api/" + V + "/groups/brand_and_area_filter";
	}

	public final static String API_V2_GROUPS_UPDATE(){
		return API_HOST + "/api/" + V + "/groups/update";
	}

	public final static String API_V2_GROUPS_DESTROY(){
		return API_HOST + "/api/" + V + "/groups/destroy";
	}

	public final static String API_V2_GROUPS_MEMBERS(){
		return API_HOST + "/api/" + V + "/groups/members";
	}

	public final static String API_V2_GROUPS_ADD_MEMBERS(){
		return API_HOST + "/api/" + V + "/groups/add_members";
	}

	public final static String API_V2_GROUPS_DELETE_MEMBERS(){
		return API_HOST + "/api/" + V + "/groups/delete_members";
	}

	public final static String API_V2_FOLLOW_SHIPS_BATCH_FOLLOW(){
		return API_HOST + "/api/" + V + "/follow_ships/batch_follow";
	}

	public final static String API_V2_USERS_RECOMMEND(){
		return API_HOST + "/api/" + V + "/users/recommend";
	}
	public final static String API_FOLLOW_SHIPS_ALL_JOINT_FOLLOWS(){
		return API_HOST + "/api/" + V + "/follow_ships/all_joint_followers";
	}
	//  tab discount
	public final static String API_V4_RECOMMEND_RESOURCES(){
		return API_HOST + "/api/" + V + "/posts/recommend_resources";
	}
	public final static String API_V4_RECOMMEND_FINDCARS(){
		return API_HOST + "/api/" + V + "/posts/recommend_findcars";
	}

	public final static String API_V4_MATCH_RESOURCES(){
		return API_HOST + "/api/" + V + "/posts/match_resources";
	}

	public final static String API_POSTS_RECOMMEDN_BODY(){
		return API_HOST + "/api/" + V + "/posts/recommend_body";
	}

	public final static String API_POSTS_RECOMMEDN_HEAD(){
		return API_HOST + "/api/" + V + "/posts/recommend_head";
	}

	public final static String API_USERS_COMPANY_DETAIL(){
		return API_HOST + "/api/" + V + "/users/company_detail";
	}
	//极验验证
	public final static String API_VALID_CONDES_CHECK_GEETEST(){
		return API_HOST + "/api/" + V + "/valid_codes/check_geetest";
	}

	public final static String API_VALID_CONDES_GET_CHALLENGE(){
		return API_HOST + "/api/" + V + "/valid_codes/get_challenge";
	}

	public final static String API_USERS_CLOSE_GROUP_SEND(){
		// The path adds a user through add_reject_user. API_USERS_OPEN_GROUP_SEND below is its
		// counterpart through del_reject_user.
		return API_HOST + "/api/" + V + "/users/add_reject_user";
	}

	public final static String API_USERS_SMS_SWITCH(){
		return API_HOST + "/api/" + V + "/users/sms_switch";
	}


	public final static String API_USERS_OPEN_GROUP_SEND(){
		return API_HOST + "/api/" + V + "/users/del_reject_user";
	}


	public final static String API_IM_BLACK_LIST(){
		return API_HOST + "/api/" + V + "/im/black_list";
	}


	//热词接口
	public final static String API_SEARCH_HOT_WORDS(){
		return API_HOST + "/api/" + V + "/posts/search_hot_words";
	}

	public final static String API_FOLLOW_SHIPS_FAST(){
		return API_HOST + "/api/" + V + "/follow_ships/fast_follow";
	}

	public final static String API_FOLLOW_SHIPS_FAST_CONFIRM(){
		return API_HOST + "/api/" + V + "/follow_ships/fast_follow_confirm";
	}

	//商城

	public final static String API_ORDERS(){
		// The bare orders collection. The order methods below append segments such as vip_price,
		// pay, confirm_pay, buy_list and sell_list to it.
		return API_HOST + "/api/" + V + "/orders";
	}

	public final static String API_ORDERS_PRICE(){
		return API_HOST + "/api/" + V + "/orders/vip_price";
	}

	public final static String API_ACCOUNTS_CASH_IN(){
		return API_HOST + "/api/" + V + "/accounts/cash_in";
	}

	public final static String API_ACCOUNTS_NOTICE_CASH_IN(){
		return API_HOST + "/api/" + V + "/accounts/notice_cash_in";
	}

	public final static String API_ORDER_GOODS(){
		return API_HOST + "/api/" + V + "/order_goods";
	}

	//业务员计算价格
	public final static String API_DEALERS_CALCULATOR_PRICE(){
		return API_HOST + "/api/" + V + "/dealers/calculate_price";
	}

	public final static String API_ORDER_GOODS_CONFIRM_PAY(){
		return API_HOST + "/api/" + V + "/order_goods/confirm_pay";
	}

	//商家转账
	public final static String API_ACCOUNTS_UPLOAD_BANK_RECEIPT(){
		return API_HOST + "/api/" + V + "/accounts/upload_bank_receipt";
	}
	//转账列表
	public final static String API_ACCOUNTS_BANK_RECEIPT_LIST(){
		return API_HOST + "/api/" + V + "/accounts/bank_receipt_list";
	}
	//账单列表
	public final static String API_ACCOUNTS_TRANSACTION_LIST(){
		return API_HOST + "/api/" + V + "/accounts/transaction";
	}
	//账户变动消息提示
	public final static String API_TRADE_MESSAGES(){
		return API_HOST + "/api/" + V + "/trade_messages";
	}

	public final static String API_ORDERS_PAY(){
		return API_HOST + "/api/" + V + "/orders/pay";
	}

	public final static String API_ACCOUNTS_PAY(){
		return API_HOST + "/api/" + V + "/accounts/pay";
	}

	public final static String API_ORDERS_CONFIRM_PAY(){
		return API_HOST + "/api/" + V + "/orders/confirm_pay";
	}

	public final static String API_ORDERS_BUY_LIST(){
		return API_HOST + "/api/" + V + "/orders/buy_list";
	}
	public final static String API_ORDERS_SELL_LIST(){
		return API_HOST + "/api/" + V + "/orders/sell_list";
	}

	public final static String API_USERS_MOBILE(){
		return API_HOST + "/api/" + V + "/users/mobile";
	}

	public final static String API_COMPANY_CONTACTS(){
		// The bare company_contacts collection. API_COMPANY_CONTACTS_UPDATE and
		// API_COMPANY_CONTACTS_CREATE further down return this same string.
		return API_HOST + "/api/" + V + "/company_contacts";
	}

	public final static String API_COMPANY_CONTACTS_HIDE_CONTACT(){
		return API_HOST + "/api/" + V + "/company_contacts/hide_contact";
	}

	public final static String API_COMPANY_CONTACTS_UPDATE_ALL(){
		return API_HOST + "/api/" + V + "/company_contacts/update_all";
	}

	public final static String API_YELLOWS_PAGES_MOBILE(){
		return API_HOST + "/api/" + V + "/yellow_pages/mobile";
	}

	//申请实名认证信息
	public final static String API_VERIFICATIONS() {
		return API_HOST + "/api/" + V + "/verifications";
	}

	public final static String API_CREATE_APPLY_MANAGER() {
		return API_HOST + "/api/" + V + "/verifications/create_apply_manager";
	}
	public final static String API_AUCTIONS_DETAIL() {
		return API_HOST + "/api/" + V + "/auctions/findcar_detail";
	}

	public final static String API_AUCTIONS_BID_LIST() {
		return API_HOST + "/api/" + V + "/auctions/bid_list";
	}

	public final static String API_AUCTIONS_CANCEL() {
		return API_HOST + "/api/" + V + "/auctions/cancel";
	}

	public final static String API_AUCTIONS_DEAL() {
		return API_HOST + "/api/" + V + "/auctions/deal";
	}

	public final static String API_AUCTIONS_REFRESH_FINDCAR() {
		// This path is under posts, whereas API_AUCTIONS_REFRESH_MY_FINDCAR below is under
		// auctions.
		return API_HOST + "/api/" + V + "/posts/refresh_findcar";
	}

	public final static String API_AUCTIONS_REFRESH_MY_FINDCAR() {
		return API_HOST + "/api/" + V + "/auctions/refresh_my_findcar";
	}

	public final static String API_VIPS_CENTER() {
		return API_HOST + "/api/" + V + "/vips/center";
	}
	public final static String API_VIPS_PURCHASE() {
		return API_HOST + "/api/" + V + "/vips/purchase";
	}
	public final static String API_VIP_PRICE_INFO() {
		return API_HOST + "/api/" + V + "/vips/price_info";
	}
	public final static String API_BIDS_NEW() {
		return API_HOST + "/api/" + V + "/bids/new";
	}

	public final static String API_BIDS_CREATE() {
		// The bare bids collection. The new, edit, cancel, detail and update_detail methods around
		// it add one segment.
		return API_HOST + "/api/" + V + "/bids";
	}

	public final static String API_BIDS_EDIT() {
		return API_HOST + "/api/" + V + "/bids/edit";
	}

	public final static String API_BIDS_CANCEL() {
		return API_HOST + "/api/" + V + "/bids/cancel";
	}

	public final static String API_BIDS_DETAIL() {
		return API_HOST + "/api/" + V + "/bids/detail";
	}

	public final static String API_BIDS_UPDATE_DETAIL() {
		return API_HOST + "/api/" + V + "/bids/update_detail";
	}

	// 物流
	public final static String API_LOGISTICS_NEW() {
		return API_HOST + "/api/" + V + "/logistics/new";
	}
	public final static String API_LOGISTICS_GET_CITY() {
		return API_HOST + "/api/" + V + "/logistics/get_city";
	}
	public final static String API_LOGISTICS_CALCULATE_FEE() {
		return API_HOST + "/api/" + V + "/logistics/calculate_fee";
	}
	public final static String API_LOGISTICS() {
		return API_HOST + "/api/" + V + "/logistics";
	}

	// 投诉
	public final static String API_COMPLAINTS() {
		return API_HOST + "/api/" + V + "/complaints";
	}

	// 报车
	public final static String API_FC_MESSAGES() {
		return API_HOST + "/api/" + V + "/findcar_messages";
	}
	//获取省市
	public final static String API_GET_PROV_CITY() {
		return API_HOST + "/api/" + V + "/app/get_prov_and_city";
	}

	//冻结保证金记录
	public final static String API_ACCOUNTS_FROZEN_RECORDS() {
		return API_HOST + "/api/" + V + "/accounts/frozen_records";
	}

	//三级联动区域请求(新)
	public final static String API_AREA_PROV_LIST() {
		return API_HOST + "/api/" + V + "/areas/new_prov_list";
	}

	//业务员新增推荐地区
	public final static String API_DEALERS_NEW_AREA() {
		return API_HOST + "/api/" + V + "/dealers/new_area";
	}

	//疯狂聊车组区域
	public final static String API_TOPICS() {
		return API_HOST + "/api/" + V + "/topics";
	}

	//疯狂聊车组区刷新
	public final static String API_TOPICS_REFRESH() {
		return API_HOST + "/api/" + V + "/topics/refresh";
	}

	//疯狂聊车组区帖子详情
	public final static String API_DISCUSSIONS_DETAIL() {
		return API_HOST + "/api/" + V + "/discussions/detail";
	}

	//获取帖子回复列表（新）
	public final static String API_DISCUSSIONS_REPLIES() {
		return API_HOST + "/api/" + V + "/discussions/replies";
	}
	//论坛帖子回复点赞
	public final static String API_REPLIES() {
		// Returns exactly the same string as API_BD_DEL_REPLIES below; as far as this class goes,
		// the two names are interchangeable.
		return API_HOST + "/api/" + V + "/replies";
	}

	public final static String API_TOPICS_DETAIL() {
		return API_HOST + "/api/" + V + "/topics/detail";
	}

	public final static String API_TOPICS_DISCUSSIONS() {
		return API_HOST + "/api/" + V + "/topics/discussions";
	}

	public final static String API_VOTE_LIKES() {
		return API_HOST + "/api/" + V + "/vote_likes";
	}

	// 成交以后 推荐物流

	public final static String API_ORDERS_RECOMMEND_LOGISTICS() {
		return API_HOST + "/api/" + V + "/orders/recommend_logistics";
	}

	//发贴以后刷新一下帖子列表
	public final static String API_DISCUSSIONS_REFRESH() {
		return API_HOST + "/api/" + V + "/discussions/refresh";
	}

	//获取备用手机号
	public final static String API_BACKUP_MOBILES() {
		return API_HOST + "/api/" + V + "/backup_mobiles";
	}

	//报车相关的其他信息  伏家论坛相关信息
	public final static String API_FC_SUNDRIES() {
		return API_HOST + "/api/" + V + "/posts/findcar_sundries";
	}
	//检查用户完成指定行为资格
	public final static String API_CHECEK_QUALIFICATION() {
		return API_HOST + "/api/" + V + "/users/check_qualification";
	}
	//业务圈列表
	public final static String API_BUSINESS_CIRCLES() {
		// The business circle methods that follow share the business_circles prefix, except
		// notifications and replies, which sit directly under the version segment.
		return API_HOST + "/api/" + V + "/business_circles";
	}
	//业务圈刷新
	public final static String API_BUSINESS_CIRCLES_REFRESH() {
		return API_HOST + "/api/" + V + "/business_circles/refreshed_items";
	}
	//业务圈个人列表
	public final static String API_BD_TIMELINES() {
		return API_HOST + "/api/" + V + "/business_circles/timelines";
	}
	//获取用户的基本信息
	public final static String API_BC_USER_INFO() {
		return API_HOST + "/api/" + V + "/business_circles/user_info";
	}
	//业务圈未读消息
	public final static String API_BD_NOTIFICATIONS() {
		// Sits directly under the version segment, not under business_circles like the circle
		// methods around it.
		return API_HOST + "/api/" + V + "/notifications";
	}
	//业务圈评论删除帖子回复和评论回复
	public final static String API_BD_DEL_REPLIES() {
		// Identical to API_REPLIES above; any distinction between the two uses lies in how the
		// caller sends the request, not in the URL.
		return API_HOST + "/api/" + V + "/replies";
	}
	//业务圈搜索
	public final static String API_BUSINESS_CIRCLES_SEARCH() {
		return API_HOST + "/api/" + V + "/business_circles/search";
	}
	//获取竞价列表
	public final static String API_FC_TENDERS() {
		return API_HOST + "/api/" + V + "/posts/findcar_tenders_list";
	}
	//获取我的竞价列表
	public final static String API_FC_TENDERS_MY() {
		return API_HOST + "/api/" + V + "/posts/my_findcar_tenders_list";
	}
	//查看车源竞单详情
	public final static String API_TENDERS_DETAIL() {
		return API_HOST + "/api/" + V + "/tenders/detail";
	}
	//创建竞价
	public final static String API_TENDERS() {
		// Same URL as API_TENDERS_UPDATE further down: the bare tenders collection.
		return API_HOST + "/api/" + V + "/tenders";
	}
	//刷新成交
	public final static String API_ORDERS_REFRESH() {
		return API_HOST + "/api/" + V + "/orders/refresh";
	}
	//取消成交
	public final static String API_ORDERS_CANCEL() {
		return API_HOST + "/api/" + V + "/orders/cancel";
	}
	//获取发车的报车列表
	public final static String API_POSTS_MY_FINDCARS() {
		// Duplicates API_POST_MY_FINDCARS above, character for character.
		return API_HOST + "/api/" + V + "/posts/my_findcars";
	}
	//获取竞价的报车列表
	public final static String API_TENDERS_MY_TENDERS() {
		return API_HOST + "/api/" + V + "/tenders/my_tenders";
	}
	//刷新发车的报车详情
	public final static String API_POSTS_REFRESH_MY_FINDCAR() {
		return API_HOST + "/api/" + V + "/posts/refresh_my_findcar";
	}
	//刷新竞价的报车详情
	public final static String API_TENDERS_REFRESH_MY_TENDER() {
		return API_HOST + "/api/" + V + "/tenders/refresh_my_tender";
	}
	//取消发车报车
	public final static String API_POST_CANCEL() {
		return API_HOST + "/api/" + V + "/posts/cancel";
	}
	//删除发车的报车
	public final static String API_POST_DEL_FINDCAR() {
		return API_HOST + "/api/" + V + "/posts/del_findcar";
	}
	//删除竞价的报车
	public final static String API_TENDERS_DEL_TENDER() {
		return API_HOST + "/api/" + V + "/tenders/del_tender";
	}
	//取消竞单
	public final static String API_TENDERS_CANCEL() {
		return API_HOST + "/api/" + V + "/tenders/cancel";
	}
	//更新竞单价格
	public final static String API_TENDERS_UPDATE_PRICE() {
		return API_HOST + "/api/" + V + "/tenders/update_price";
	}

	//查询是否提示现金交易以后再创建竞单
	public final static String API_TENDERS_CHECK() {
		return API_HOST + "/api/" + V + "/tenders/check";
	}

	// App 分享
	public final static String API_APP_SHARE() {
		return API_HOST + "/api/" + V + "/app/share";
	}

	//获取公司信息
	public final static String API_VERIFICATIONS_SEARCH_COMPANY() {
		return API_HOST + "/api/" + V + "/verifications/search_company";
	}
	//获取我的员工管理直营店
	public final static String API_COMPANIES_MY_COMPANY() {
		return API_HOST + "/api/" + V + "/companies/my_company";
	}
	//获取员工详情 （管理层）
	public final static String API_COMPANIES_STAFF_MANAGEMENT() {
		return API_HOST + "/api/" + V + "/companies/staff_management";
	}
	//同意加入公司
	public final static String API_APPROVE_JOIN() {
		return API_HOST + "/api/" + V + "/verifications/approve_join";
	}
	//拒绝加入公司
	public final static String API_REJECT_JOIN() {
		return API_HOST + "/api/" + V + "/verifications/reject_join";
	}

	//脱离公司
	public final static String API_COMPANIES_QUIT() {
		return API_HOST + "/api/" + V + "/companies/quit";
	}

	//获取具有经营权限的省份列表
	public final static String API_AREAS_LICENSE_AREAS() {
		return API_HOST + "/api/" + V + "/areas/license_areas";
	}
	//获取具有注册地权限的省份列表
	public final static String API_AREAS_REGISTER_AREAS() {
		return API_HOST + "/api/" + V + "/areas/register_areas";
	}
	//获取个人设置信息
	public final static String API_USERS_INFORMATION() {
		return API_HOST + "/api/" + V + "/users/information";
	}
	//获取MP协议
	public final static String API_APP_PROTOCOL() {
		// Built on API_HTTP_HOST_PORT, so it always targets the HTTP host and port from resources,
		// even when SSL_PROTOCOL selects HTTPS or changeHostAndPort has switched; it still carries
		// the V segment.
		return API_HTTP_HOST_PORT + "/api/" + V + "/app/get_protocol";
	}

	//获取所有车源筛选条件
	public final static String API_POST_RESOURCE_FILTERS() {
		return API_HOST + "/api/" + V + "/posts/resource_filters";
	}

	//业务员添加品牌
	public final static String API_DEALERS_ADD_BRANDS() {
		return API_HOST + "/api/" + V + "/dealers/add_brands";
	}

	//购买充值套餐
	public final static String API_DEALERS_PURCHASE() {
		return API_HOST + "/api/" + V + "/dealers/purchase";
	}

	//获取充值套餐
	public final static String API_DEALERS_PACKAGES() {
		return API_HOST + "/api/" + V + "/dealers/packages";
	}

	//获取一键发车或竞价的配置条件
	public final static String API_AUTO_TENDER_OPTIONS() {
		// Options come from the tenders resource, while API_GET_AUTO_TENDER_DATA reads
		// posts/get_auto_tender_data.
		return API_HOST + "/api/" + V + "/tenders/get_auto_tender_options";
	}

	//获取历史车源

	public final static String API_HISTORY_RESOURCES() {
		return API_HOST + "/api/" + V + "/posts/history_resources";
	}

	//会员详情
	public final static String API_APP_VIP_DEDAIL() {
		return API_HOST + "/api/" + V + "/app/vip_detail";
	}


	//车源参数
	public final static String API_POSTS_CAR_PARAMETER() {
		return API_HOST + "/api/" + V + "/posts/car_parameter";
	}

	//车型参数
	public final static String API_BASE_CAR_PARAMETER() {
		return API_HOST + "/api/" + V + "/base_cars/car_parameter";
	}

	//车型比较
	public final static String API_INDEX_FOR_COMPARE() {
		return API_HOST + "/api/" + V + "/car_models/index_for_compare";
	}


	//批量信息
	public final static String API_USER_HISTORY_BATCH() {
		return API_HOST + "/api/" + V + "/users/history_batch_texts";
	}


	//筛选品牌名称列表
	public final static String API_V2_RES_BRAND_LIST() {
		return API_HOST + "/api/" + V + "/posts/filter_brand_names";
	}

	//自定义找车：获取车型、颜色、配置等
	public final static String API_CUSTOM_FINDCARS() {
		return API_HOST + "/api/" + V + "/posts/custom_findcars";
	}

	//自定义找车：获取配置列表 (新)
	public final static String API_FINDCARS_CONFIG_NEW() {
		return API_HOST + "/api/" + V + "/posts/findcars_config";
	}

	//车辆品牌显示筛选
	public final static String API_FINDCAR_CONFIG_BRANDS() {
		return API_HOST + "/api/" + V + "/brands/findcar_config_brands";
	}

	//找车：获取品牌或车系参数
	public final static String API_BRANDS_CONFIG() {
		return API_HOST + "/api/" + V + "/brands/brands_config";
	}

	//自定义找车：获取标准品牌
	public final static String API_STANDARDS_CONFIG() {
		return API_HOST + "/api/" + V + "/standards/standards_config";
	}

	//自定义找车：设置配置
	public final static String API_SET_FINDCARS_CONFIG() {
		// Counterpart path to API_FINDCARS_CONFIG_NEW, with set_findcars_config in place of
		// findcars_config, both under posts.
		return API_HOST + "/api/" + V + "/posts/set_findcars_config";
	}

	//车源屏蔽业务员
	public final static String API_BAN_DEALER() {
		return API_HOST + "/api/" + V + "/posts/ban_dealer";
	}

	//黄页
	public final static String API_YELLOW_PAGES() {
		// The bare yellow_pages path. The top_search, detail, mobile and enable_yellow_page
		// methods extend it.
		return API_HOST + "/api/" + V + "/yellow_pages";
	}


	// 找伏家top搜索
	public final static String API_SEARCH_TOP_SEARCH() {
		return API_HOST + "/api/" + V + "/yellow_pages/top_search";
	}

	//找伏家黄页详情
	public final static String API_YELLOW_PAGE_DETAIL() {
		return API_HOST + "/api/" + V + "/yellow_pages/detail";
	}

	//获取公司信息
	public final static String API_COMPANIES_COMPANY_INFO() {
		return API_HOST + "/api/" + V + "/companies/company_info";
	}

	//筛选具有车源数量车型
	public final static String API_FILTER_CAR_MODEL_NAMES() {
		return API_HOST + "/api/" + V + "/posts/filter_car_model_names";
	}
	//我的车源数目（Tab）
	public final static String API_MY_RESOURCES_COUNT() {
		return API_HOST + "/api/" + V + "/posts/my_resources_count";
	}
	//车源数目（Tab）
	public final static String API_RESOURCES_COUNT() {
		return API_HOST + "/api/" + V + "/posts/resources_count";
	}

	//商家团列表
	public final static String API_CHAT_GROUPS_RECOMMEND() {
		// Methods from here to API_CHAT_GROUPS_SEARCH use the chat_groups prefix, apart from
		// API_MY_FANS and API_FOLLOW_SHIPS_LIST_COUNT, which sit under follow_ships.
		return API_HOST + "/api/" + V + "/chat_groups/recommend";
	}

	//商家团刷新
	public final static String API_CHAT_GROUPS_REFRESH() {
		return API_HOST + "/api/" + V + "/chat_groups/refresh";
	}

	//加入商家团
	public final static String API_CHAT_GROUPS_JOIN() {
		return API_HOST + "/api/" + V + "/chat_groups/join";
	}

	//申请加入信息
	public final static String API_CHAT_GROUPS_JOIN_INFO() {
		return API_HOST + "/api/" + V + "/chat_groups/join_info";
	}

	//商家团详情
	public final static String API_CHAT_GROUPS_DETAIL() {
		return API_HOST + "/api/" + V + "/chat_groups/detail";
	}

	//退出商家团
	public final static String API_CHAT_GROUPS_QUIT() {
		return API_HOST + "/api/" + V + "/chat_groups/quit";
	}

	//解散商家团
	public final static String API_CHAT_GROUPS_DISMISS() {
		return API_HOST + "/api/" + V + "/chat_groups/dismiss";
	}

	//我的商家团
	public final static String API_MY_CHAT_GROUPS() {
		return API_HOST + "/api/" + V + "/chat_groups/my";
	}

	// 我的粉丝
	public final static String API_MY_FANS() {
		return API_HOST + "/api/" + V + "/follow_ships/my_followers";
	}

	// 获取群聊（商家团）成员
	public final static String API_CHAT_GROUPS_MEMBERS() {
		return API_HOST + "/api/" + V + "/chat_groups/members";
	}

	// 已关注列表计数它包括粉丝，已关注人，关注你的人（互相关注）的数量
	public final static String API_FOLLOW_SHIPS_LIST_COUNT() {
		return API_HOST + "/api/" + V + "/follow_ships/list_count";
	}

	// 刷新商家团状态
	public final static String API_REFRESH_CHAT_GROUPS() {
		return API_HOST + "/api/" + V + "/chat_groups/refresh_chat_groups";
	}

	// 取消入团申请
	public final static String API_CANCEL_APPLY() {
		return API_HOST + "/api/" + V + "/chat_groups/cancel_apply";
	}

	// 商家团搜索
	public final static String API_CHAT_GROUPS_SEARCH() {
		return API_HOST + "/api/" + V + "/chat_groups/search";
	}

	//找车相关筛选品牌
	public final static String API_POSTS_FINDCAR_FILTERS() {
		return API_HOST + "/api/" + V + "/posts/findcar_filters";
	}

	//是否有预存款
	public final static String API_USER_DEPOSITS_CHECK () {
		return API_HOST + "/api/" + V + "/user_deposits/check";
	}

	//存管下单
	public final static String API_MERCHANDISES_ORDER () {
		return API_HOST + "/api/" + V + "/merchandises/order";
	}

	//获取存管数据
	public final static String API_MERCHANDISES_INFO () {
		return API_HOST + "/api/" + V + "/merchandises/info";
	}

	//存管支付
	public final static String API_MERCHANDISES_PAY () {
		return API_HOST + "/api/" + V + "/merchandises/pay";
	}

	//提交竞单
	public final static String API_TENDERS_START() {
		return API_HOST + "/api/" + V + "/tenders/start";
	}

	//竞单筛选项
	public final static String API_TENDERS_FILTERS() {
		return API_HOST + "/api/" + V + "/tenders/tender_filters";
	}
	//更新竞单
	public final static String API_TENDERS_UPDATE() {
		// Yields the same address as API_TENDERS; the two names cannot be told apart by URL.
		return API_HOST + "/api/" + V + "/tenders";
	}

	//刷新发布车源
	public final static String API_REFRESH_MY_RESOURCE() {
		return API_HOST + "/api/" + V + "/posts/refresh_my_resource";
	}

	//分享二维码
	public final static String API_SHARE_QR_CODE() {
		return API_HOST + "/api/" + V + "/app/share_qr_code";
	}

	//快捷一键发车
	public final static String API_QUICK_TENDER_CREATE_POST() {
		return API_HOST + "/api/" + V + "/posts/quick_tender_create_post";
	}

	//自定义找车：热门车型
	public final static String API_CAR_MODELS_CUSTOM_QUERY() {
		// Both this method and the next carry the same comment but target different resources:
		// car_models here and base_cars below, each with a custom_query segment.
		return API_HOST + "/api/" + V + "/car_models/custom_query";
	}

	//自定义找车：热门车型
	public final static String API_BASE_CARS_CUSTOM_QUERY() {
		return API_HOST + "/api/" + V + "/base_cars/custom_query";
	}
	//获取发布车源需要填写的个人信息项
	public final static String API_USERS_PUBLISH_OPTIONS() {
		return API_HOST + "/api/" + V + "/users/publish_options";
	}

	//获取个人中心的配置项
	public final static String API_USERS_PERSONAL_OPTIONS() {
		return API_HOST + "/api/" + V + "/users/personal_center_options";
	}

	//获取充值方式列表
	public final static String API_CASH_IN() {
		return API_HOST + "/api/" + V + "/accounts/cash_in_selection";
	}

	//在线充值请求，获取前端自动提交表单的必要数据
	public final static String API_ONLINE_CASH_IN_START() {
		return API_HOST + "/api/" + V + "/accounts/online_cash_in_start";
	}

	//获取临时用户的临时token
	public final static String API_SESSIONS_VISITOR() {
		// Under the sessions prefix, which it shares with API_SESSIONS and API_SESSIONS_AUTH_CODE.
		return API_HOST + "/api/" + V + "/sessions/visitor";
	}

	//获取用户行为资格规则
	public final static String API_ACTION_QUALIFICATION_RULES() {
		return API_HOST + "/api/" + V + "/users/action_qualification_rules";
	}

	//检查用户完成指定行为资格规则
	public final static String API_CHECK_QUALIFICATION_RULES() {
		return API_HOST + "/api/" + V + "/users/check_qualification_rule";
	}

	//临时用户综合登录
	public final static String API_SESSIONS_AUTH_CODE() {
		return API_HOST + "/api/" + V + "/sessions/auth_code";
	}

	//微信授权：获取完成信息
	public final static String API_USERS_COMPLETE_INFO() {
		return API_HOST + "/api/" + V + "/users/complete_info";
	}

	//获取搜索页各个筛选条件数据
	public final static String API_HMOE_SEARCH_MENUS() {
		return API_HOST + "/api/" + V + "/app/home_search_menus";
	}

	//验证码校验
	public final static String API_VALID_CODES_VALIDATE_CODE() {
		// Shares the valid_codes prefix with API_GET_CODE_V2 and the two challenge methods.
		return API_HOST + "/api/" + V + "/valid_codes/validate_code";
	}

	//临时用户切换绑定手机号
	public final static String API_SWITCH_MOBILE() {
		return API_HOST + "/api/" + V + "/users/switch_mobile";
	}


	// 撤销竞单原因分组
	public final static String API_REVOKE_TENDER_REASON_GROUPS() {
		// The path lies under users, not under tenders.
		return API_HOST + "/api/" + V + "/users/revoke_tender_reason_groups";
	}

	// 号码簿编辑
	public final static String API_COMPANY_CONTACTS_EDIT() {
		return API_HOST + "/api/" + V + "/company_contacts/edit";
	}

	// 号码簿更新
	public final static String API_COMPANY_CONTACTS_UPDATE() {
		// Same string as API_COMPANY_CONTACTS and as the create method below.
		return API_HOST + "/api/" + V + "/company_contacts";
	}

	// 号码簿创建（联系人手机）
	public final static String API_COMPANY_CONTACTS_CREATE() {
		return API_HOST + "/api/" + V + "/company_contacts";
	}

	// 号码簿删除
	public final static String API_COMPANY_CONTACTS_DEL() {
		// Deletion uses an explicit delete segment rather than the bare collection that the update
		// and create methods share.
		return API_HOST + "/api/" + V + "/company_contacts/delete";
	}

	// 找车引导页
	public final static String API_SEARCH_PAGE_GUIDE() {
		return API_HOST + "/api/" + V + "/app/search_guide";
	}
	//发起市场分析：获取品牌列表
	public final static String API_MARKET_BASE_CAR_LIST() {
		return API_HOST + "/api/" + V + "/market_analysis/base_car_list";
	}
	//用户数据统计
	public final static String API_USERS_STAT_INFO() {
		return API_HOST + "/api/" + V + "/users/resource_statistics_info";
	}

	/**
	 * Companion of API_USERS_STAT_INFO, whose path is this one plus an _info suffix.
	 */
	public final static String API_USERS_STATS() {
		return API_HOST + "/api/" + V + "/users/resource_statistics";
	}
	//车源健康排序分数
	public final static String API_HEALTH_SORTING_SCORE() {
		return API_HOST + "/api/" + V + "/posts/health_sorting_score";
	}
	//app 普通页面
	public final static String API_APP_GENERAL_PAGE() {
		return API_HOST + "/api/" + V + "/app/general_page";
	}

	//自营车源区域数据
	public final static String API_POSTS_SELF_RUN_AREA() {
		// The alliance method below differs from this one only in the first word of the last path
		// segment.
		return API_HOST + "/api/" + V + "/posts/niuniu_posts_area";//自营
	}

	public final static String API_POSTS_ALLIANCE_AREA() {
		return API_HOST + "/api/" + V + "/posts/alliance_posts_area";
	}

	//自营车源/联盟车源 筛选条件
	public final static String API_POSTS_SELF_RUN_FILTER() {
		return API_HOST + "/api/" + V + "/posts/filters_for_niuniu_posts";
	}
	//自营车源/联盟车源 筛选结果
	public final static String API_POSTS_SELF_RUN_FILTER_RESULT() {
		return API_HOST + "/api/" + V + "/posts/niuniu_posts_filter_result";
	}
	//app同步统计事件
	public final static String API_APP_SYNC_EVENT_STATS() {
		return API_HOST + "/api/" + V + "/app/sync_event_stats";
	}
	//竞单是否限制过户
	public final static String API_TENDERS_CHECK_AREA() {
		return API_HOST + "/api/" + V + "/tenders/check_area";
	}
	//获取个人资料下相关图标规则
	public final static String API_USERS_ICON_RULES() {
		return API_HOST + "/api/" + V + "/users/icon_rules";
	}

	//拨打电话添加记录并返回当前 user 剩余使用电话数量与签到情况
	public final static String API_PHONE_RECORD_OPTIONS() {
		return API_HOST + "/api/" + V + "/log_phones/phone_record_options";
	}
	//期间分别记录保存各项电话使用情况
	public final static String API_PHONE_RECORDS() {
		return API_HOST + "/api/" + V + "/log_phones/phone_records";
	}
	//获取推广选项
	public final static String API_SELECT_RES_PROMOTION() {
		return API_HOST + "/api/" + V + "/posts/select_res_promotion";
	}
	//广告车源标签列表
	public final static String API_AD_RES_TAG_SETTINGS() {
		return API_HOST + "/api/" + V + "/posts/ad_res_tag_settings";
	}
	//添加车源标签
	public final static String API_APPEND_RES_TAG() {
		return API_HOST + "/api/" + V + "/posts/append_res_tag";
	}
	//业务员自定义Slogan选项
	public final static String API_PROMO_SLOGAN_START() {
		return API_HOST + "/api/" + V + "/users/promo_slogan_start";
	}
	//追加用户的Slogan
	public final static String API_APPEND_PROMO_SLOGAN() {
		return API_HOST + "/api/" + V + "/users/append_promo_slogan";
	}

	//我的转售车源
	public final static String API_MY_RESELL_POSTS() {
		return API_HOST + "/api/" + V + "/posts/my_resell_posts";
	}
	//转售车源
	public final static String API_RESELL_POST() {
		return API_HOST + "/api/" + V + "/posts/resell_post";
	}
	//添加转售车源
	public final static String API_ADD_RESELL_POST() {
		return API_HOST + "/api/" + V + "/posts/add_resell_post";
	}
	//首页推荐地区
	public final static String API_APP_HOME_AREA() {
		// Like every method here, it reads API_HOST at call time, so it reflects the most recent
		// changeHostAndPort.
		return API_HOST + "/api/" + V + "/app/home_area";
	}

}
