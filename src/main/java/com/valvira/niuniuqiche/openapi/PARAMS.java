/*
 * Gathers string keys, mostly in bracketed form-field style such as user[mobile], plus a few int
 * and string code values, grouped under numbered feature banners. Every member is a public static
 * final constant, so the class shares no changing state and needs no order of calls: callers just
 * read fields. Most values are literal names, some carry an array{...} wrapper, and two are
 * positional templates that must go through String.format before use. Many constants share one
 * string value, so editing one leaves its twins unchanged.
 */
package com.valvira.niuniuqiche.openapi;

/**
 * Holds only constants, with no instance fields or methods, so callers reach them by class name,
 * as in PARAMS.Token. The String and int values are compile-time constants, which Java copies into
 * each calling class, so a changed value reaches a caller only after that caller is recompiled
 * too.
 */
public class PARAMS {

    /**
     * METHOD, ENCRYPT_RESPONSE, NO_SPELLCHECK and VERSION each hold a distinct string, unlike many
     * keys further down that repeat one another.
     */
    public static final String METHOD ="method";
    public static final String ENCRYPT_RESPONSE ="encrypt_response";
    public static final String NO_SPELLCHECK = "no_spellcheck";
    public static final String VERSION = "version";

    //-----------------1.1注册登录-----------------//
    //用户注册+登录
    public static final String IToken = "token";
    public static final String IMobile = "mobile";
    /**
     * The brackets are part of the literal text. Nothing here builds these keys from parts, so the
     * parent name and the field name must be edited together.
     */
    public static final String UMobile = "user[mobile]";
    public static final String UName = "user[name]";
    /**
     * UPassword and Password both hold user[password], while Password_new and PPassword hold the
     * bare password. These are two different keys, so pick the one the target call expects.
     */
    public static final String UPassword = "user[password]";
    public static final String UPasswordConfirmation = "user[password_confirmation]";
    public static final String URegStatus = "user[reg_status]";
    public static final String URole = "user[role]";
    public static final String UAreaId = "user[area_id]";
    public static final String UCompany = "user[company]";
    /**
     * The same _type text appears again as CHType, _Type and HType, and all four are equal
     * strings.
     */
    public static final String U_type = "_type";
    public static final String Password = "user[password]";
    public static final String Password_new = "password";

    public static final String Token = "token";
    public static final String Mobile = "mobile";
    /**
     * Code holds valid_code, the same text as CVALIDCODE in the wallet section.
     */
    public static final String Code = "valid_code";
    /**
     * Query and SQuery look alike but hold different keys, q and query.
     */
    public static final String Query = "q";
    public static final String SQuery = "query";
    public static final String Icol = "icol";
    public static final String Ocol = "ocol";
    public static final String Type = "type";
    public static final String Style = "style";
    public static final String Status = "status";
    public static final String Id = "id";

    //-----------------1.2个人信息-----------------//
    public static final String Bid = "bid";
    /**
     * Hper holds per, the same text as the shared Per constant further down.
     */
    public static final String Hper = "per";
    public static final String MToken = "token";
    public static final String UToken = "token";
    /**
     * Uname, Uarea_id, Ucompany and Urole repeat the values of UName, UAreaId, UCompany and URole
     * from the registration block. Only the letter case of the constant names differs.
     */
    public static final String Uname = "user[name]";
    public static final String Uarea_id = "user[area_id]";
    public static final String Ucompany = "user[company]";
    /**
     * Uavatar and Uqr_code are bare keys, not nested under user[...] like the profile fields
     * around them.
     */
    public static final String Uavatar = "avatar";
    /**
     * Contact details nest two levels deep as user[contact][field], and the whole three-part text
     * is one key.
     */
    public static final String Uphone = "user[contact][phone]";
    public static final String Uqq = "user[contact][qq]";
    public static final String Uwx = "user[contact][wx]";
    public static final String Urole = "user[role]";
    public static final String Ucompany_address = "user[contact][company_address]";
    public static final String Uposition_header = "user[contact][position_header]";
    public static final String Uself_introduction = "user[contact][self_introduction]";
    public static final String Uqr_code = "qr_code";
    public static final String Ubusiness_type = "user[business_type]";
    public static final String Umain_brand = "user[main_brand]";

    public static final String FToken = "token";
    public static final String FUserId = "user_id";

    //-----------------1.3报价历史-----------------//

    public static final String HToken = "token";
    public static final String HUserId = "user_id";
    /**
     * Type_Zero, Type_One and Type_Two hold the strings 0, 1 and 2, not ints. Compare them with
     * equals rather than ==, and pass them as text.
     */
    public static final String Type_Zero = "0";
    public static final String Type_One = "1";
    public static final String Type_Two = "2";
    public static final String HPage = "page";

    //-----------------1.4报价模板-----------------//

    public static final String MWay = "way";
    public static final String MWay_System = "system";
    public static final String MWay_Customer = "customer";
    public static final String MPage = "page";

    //-----------------1.6身份验证-----------------//
    public static final String ULToken = "token";
    public static final String ULHandId = "hand_id";
    public static final String ULIdentity = "identity";
    public static final String ULLevel = "level";
    public static final String ULLicense = "license";
    public static final String ULVisiting = "visiting";
    public static final String ULRoomOuter = "room_outer";
    public static final String ULRoomInner = "room_inner";


    //-----------------2.0用户关注-----------------//
    public static final String FLToken = "token";
    public static final String FLUSER_Id = "user_id";
    //-----------------2.1交易公司-----------------//
    public static final String FFollowingId = "following_id";
    public static final String DELToken = "token";
    public static final String DELId = "id";

    //-----------------2.2收藏和信任-----------------//
    public static final String FBToken = "token";
    public static final String FBBrandName = "brand_name";
    /**
     * The array{...} wrapper is part of the text, so POST_IDS is a different key from post_ids
     * (UAPostIds) and from post_ids[] (UAPostIds_v1).
     */
    public static final String POST_IDS = "array{post_ids}";

    /**
     * FirmName and FIRM_NAME hold the same string, firm_name.
     */
    public static final String FirmName = "firm_name";
    public static final String FIRM_NAME = "firm_name";


    //-----------------3.1用户反馈-----------------//
    public static final String CHToken = "token";
    public static final String CPOST = "post";
    public static final String CUSER = "user";
    public static final String CContacts = "contacts";
    /**
     * Complaint fields nest under complaint[...], while CPOST, CUSER and CContacts are bare keys.
     */
    public static final String CContent = "complaint[content]";

    public static final String CHType = "_type";
    public static final String CHDToken = "token";
    public static final String CHDPostId = "post_id";
    public static final String CHDTenderType = "tender_type";
    public static final String CHDTenderId = "tender_id";

    public static final String CResourceType = "complaint[resource_type]";
    public static final String CResourceId = "complaint[resource_id]";
    /**
     * CTYPE nests _type under cash_out, matching the cash_out[...] keys of the wallet section
     * rather than the complaint keys beside it.
     */
    public static final String CTYPE = "cash_out[_type]";
    public static final String CToken = "token";


    //-----------------3.2推送设置-----------------//
    public static final String PToken = "token";


    //-----------------3.3账户绑定-----------------//
    public static final String UAToken = "token";
    /**
     * UAPostIds_v1 and UAPostIds differ only by the trailing empty bracket pair, so they are
     * distinct keys.
     */
    public static final String UAPostIds_v1 = "post_ids[]";
    public static final String UAPostIds = "post_ids";


    //-----------------4.1发布管理-----------------//
    public static final String P_FROM_POST_ID = "from_post_id";
    public static final String P_RES_PROMOTION_TYPE = "res_promotion_type";
    public static final String P_ID = "id";
    public static final String P_MOBILE = "mobile";
    public static final String P_TYPE = "type";
    public static final String P_BRAND_ID = "brand_id";
    public static final String P_FROM = "from";
    public static final String P_POST_ID = "post_id";
    /**
     * REMARK_LIST puts a nested name inside the array wrapper, giving array{post[remark_list]}.
     */
    public static final String REMARK_LIST = "array{post[remark_list]}";
    //-----------------4.1.1.发布车辆-----------------//

    public static final String PUseHistroyPrice = "post[use_history_base_price]";
    public static final String BRAND_NAMES = "array{brand_names}";
    public static final String Brand_Directory_IDS = "array{brand_directory_ids}";

    //-----------------4.1.6.发布车辆参数-----------------//
    public static final String PostId = "post[id]";
    /**
     * PostDuration and PDuration both hold post[duration], and PConfigurationRemark and
     * PConfigRemark both hold post[configuration_remark]. Each pair is one key under two names.
     */
    public static final String PostDuration = "post[duration]";
    public static final String PDuration = "post[duration]";
    public static final String PMarginAmount = "post[margin_amount]";
    public static final String PTicketPackTime = "post[ticket_pack_time]";
    public static final String PTenderId = "post[tender_id]";
    public static final String PArrivalTimeStore = "post[arrival_time_store]";
    public static final String PArrivalTimePort = "post[arrival_time_port]";
    public static final String PInnerColor = "post[inner_color]";
    public static final String POuterColor = "post[outer_color]";
    public static final String PConfigurationPrice = "post[configuration_price]";
    public static final String PConfigurationRemark = "post[configuration_remark]";
    public static final String PConfigRemark = "post[configuration_remark]";
    public static final String PModelId = "post[car_model_id]";
    public static final String PFrameNumber = "post[frame_number]";
    public static final String PInsurance = "post[insurance]";
    public static final String PStandardId = "post[standard_id]";
    public static final String PBaseCarId = "post[base_car_id]";
    public static final String PBrandId = "post[brand_id]";

    public static final String PTakeCarDate = "post[take_car_date]";
    public static final String PPassword = "password";

    //true 指车辆在库真实存在 可看车 false:车辆在途未到场 不可看车
    public static final String PCarInArea = "post[car_in_area]";
    /**
     * Location comes as an area id and region id pair, post[car_in_area_id] and
     * post[car_in_region_id], next to the PCarInArea flag above.
     */
    public static final String PCarInAreaId = "post[car_in_area_id]";
    public static final String PCarInRegionId = "post[car_in_region_id]";

    public static final String PResourceType = "post[resource_type]";
    public static final String PResourceTypeName = "post[resource_type_name]";
    public static final String PResourceTypeDesc = "post[resource_type_desc]";

    //车牌所在地(排牌地)
    public static final String PCarLicenseAreaId = "post[car_license_area_id]";
    //提车地址取车地址(仅求购时才有)
    public static final String PTakeCarArea = "post[take_car_area]";
    /**
     * The take-car location uses the same area id and region id pairing as the car-in-area keys,
     * under its own post[take_car_...] names.
     */
    public static final String PTakeCarAreaId = "post[take_car_area_id]";
    public static final String PTakeCarRegionId = "post[take_car_region_id]";

    public static final String PTakeCarDistance = "post[take_car_distance]";
    public static final String PDiscountContent = "post[discount_content]";
    public static final String PDiscountWay = "post[discount_way]";
    public static final String PRemark = "post[remark]";
    //只有求购才有此项 !1:不接受电话转单 0:接受电话转单
    public static final String TenderNoDisturb = "post[tender_no_disturb]";
    public static final String PPostPhotos = "post[post_photos]";
    /**
     * Photo keys nest under post_photos[...] rather than post[...]. PPostPhotos is the only photo
     * key kept under post.
     */
    public static final String PPostPhotosSide = "post_photos[side]";
    /**
     * The i in post_photos[i], as in photos[i] below, is literal text, not a format placeholder,
     * so String.format returns it unchanged.
     */
    public static final String PPostPhotosM = "post_photos[i]";
    public static final String PPostPhotosObverse = "post_photos[obverse]";
    public static final String PPostPhotosInner = "post_photos[inner]";
    public static final String PPostPhotosFront = "post_photos[front]";
    public static final String PhotosM = "photos[i]";

    //-----------------4.1.7.交易车辆-----------------//
    public static final String _Type = "_type";
    public static final String D_TYPE = "discussion[_type]";
    public static final String DTOPICID = "discussion[topic_id]";
    public static final String DNAMETYPE = "discussion[name_type]";
    public static final String DCONTENT = "discussion[content]";
    public static final String TOPICID = "topic_id";
    public static final String SOLD_OUT_TYPE = "sold_out_type";
    /**
     * POST_TYPE holds post[_type], which is a different string from the bare _type keys.
     */
    public static final String POST_TYPE = "post[_type]";

    //-----------------5.1消息公告-----------------//
    public static final String RES_LAST_TIME = "last_time";
    public static final String RES_LAST_ID = "last_id";
    public static final String LAST_ID = "last_id";

    //-----------------5.4消息群组-----------------//
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_UPDATA_ID = "group[id]";
    /**
     * MEMBER_IDS wraps a bare name as array{member_ids}. GROUP_MEMBER_IDS further down wraps a
     * nested one, array{group[member_ids]}.
     */
    public static final String MEMBER_IDS = "array{member_ids}";

    //-----------------6.1登录注册-----------------//
    public static final String PNAME = "pname";

    //-----------------6.5.1我的皮夹-----------------//
    public static final String CNAME = "cname";
    public static final String CVALIDCODE = "valid_code";
    public static final String CALIPYNO = "cash_out[alipay_no]";
    public static final String CBANKNAME = "cash_out[bank_name]";
    public static final String CBANKNO = "cash_out[bank_no]";
    public static final String CAMOUNT = "cash_out[amount]";
    public static final String CONTENT = "content";
    public static final String CCOMPANYBANKNAME = "cash_out[bank_account_name]";
    public static final String CCBANKNAME = "cash_out[company_bank_name]";
    public static final String CCBANKNO = "cash_out[company_bank_no]";
    public static final String BNAME = "bname";
    /**
     * BSNo holds the upper-case text NO. String comparison in Java is case-sensitive, so NO is not
     * equal to no.
     */
    public static final String BSNo = "NO";

    //-----------------6.6发布求购-----------------//
    public static final int TYPE_FOR_RESOURCE = 0;
    public static final int TYPE_FOR_SEARCH_CAR = 1;
    public static final int TYPE_FOR_SEARCH_CAR_AUCTIONS = 3;
    /**
     * TYPE_RESOURCE through TYPE_STANDARD are value strings. RESOURCE_TYPE is the key
     * resource_type, and it is followed by four RES_TYPE_ value strings.
     */
    public static final String TYPE_RESOURCE = "normal_resource";
    public static final String TYPE_FIND_CAR = "find_car";
    public static final String TYPE_BASE_CAR = "base_car";
    public static final String TYPE_BRAND = "brand";
    public static final String TYPE_STANDARD = "standard";
    public static final String RESOURCE_TYPE = "resource_type";
    public static final String RES_TYPE_SPOT = "spot";
    public static final String RES_TYPE_SPOT_INVENTORY = "spot_inventory";
    public static final String RES_TYPE_SPOT_DAMAGE = "spot_damage";
    public static final String RES_TYPE_FUTURES = "futures";

    /**
     * Tender fields nest under tender[...] and use the same field names as post[remark],
     * post[discount_way] and post[discount_content].
     */
    public static final String TPostId = "tender[post_id]";
    public static final String TRemark = "tender[remark]";
    public static final String TDiscountWay = "tender[discount_way]";
    public static final String TDiscountContent = "tender[discount_content]";


    //-----------------7.1无忧物流-----------------//
    public static final String LOGISTIC_CAR_TYPE="logistic[car_type]";
    public static final String LOGISTIC_CAR_NUMBER="logistic[car_number]";
    public static final String LOGISTIC_TOTAL_PRICE="logistic[total_price]";

    //-----------------7.2委托拍卖-----------------//
    public static final String FINDCAR_TYPE = "findcar_type";
    /**
     * FINDCAR_ID is the plain id, the same text as Id and P_ID.
     */
    public static final String FINDCAR_ID = "id";
    /**
     * Every auction requirement key nests under auction_reqs[...] and differs only in the field
     * part. A new requirement needs the full bracketed text.
     */
    public static final String ATicket_require="auction_reqs[ticket_require]";
    public static final String AFormalities_require="auction_reqs[formalities_require]";
    public static final String AConfig_require="auction_reqs[config_require]";
    public static final String AExtra_require_1="auction_reqs[extra_require_1]";
    public static final String AExtra_require_2="auction_reqs[extra_require_2]";
    public static final String ACertification="auction_reqs[certification]";
    public static final String AInvoice_require="auction_reqs[invoice_require]";
    public static final String ATake_car_time="auction_reqs[take_car_time]";
    public static final String ADate_of_manufacture="auction_reqs[date_of_manufacture]";
    public static final String ACar_type="auction_reqs[car_type]";
    public static final String ADischarge="auction_reqs[discharge]";
    public static final String ATake_car_area="auction_reqs[take_car_area]";
    public static final String ATake_car_distance="auction_reqs[take_car_distance]";
    public static final String ACustomer_info="auction_reqs[customer_info]";
    public static final String AInvoice_amount="auction_reqs[invoice_amount]";
    public static final String ATicket_pack_time="auction_reqs[ticket_pack_time]";
    public static final String AOther_require="auction_reqs[other_require]";

    /**
     * POINT 1, AMOUNT 2, ADD_AMOUNT 3, DIRECT 4 and MOBILE_CONFER 5 are all distinct, so each can
     * be its own switch case without clashing.
     */
    public static final int AMOUNT=2;//代表是输入的是金额
    public static final int POINT=1;//代表是输入的是位置
    //差价区域
    public static final int MOBILE_CONFER = 5;
    public static final int DIRECT = 4;//代表走出系统打电话
    //新增加
    public static final int ADD_AMOUNT=3;

    /**
     * ADD and DEL are the plain words add and del.
     */
    public static final String ADD = "add";
    public static final String DEL = "del";

    //-------------------排牌------------------------------
    public static final String BSToken = "token";
    /**
     * MarginAmount is the bare margin_amount, a different key from post[margin_amount] held by
     * PMarginAmount. AAmount and ADeposit nest under auction[...].
     */
    public static final String MarginAmount = "margin_amount";
    public static final String AAmount = "auction[amount]";
    public static final String ADeposit = "auction[deposit]";

    //----------------开放平台的常用的的健值对
    public final static String HType = "_type";
    public final static int HType_One = 1;
    public final static int HType_Zero = 0;
    // 0 注册获取验证码  1 找回密码时获取验证码  3 提现时获取验证码  8 修改手机号时，验证旧手机号是否可用的验证码   9 修改手机号时，获取新手机号的验证码  7 注册时直接登陆 5 售后电话获取验证码
    public final static String TYPE_REGISTER = "0";   //注册
    public final static String TYPE_RESET = "1";      //找回密码
    public final static String TYPE_WITHDRAW = "3";   //提现
    public final static String TYPE_REGISTER_LOGIN = "7"; //注册时直接登陆
    public final static String TYPE_BACKUP_MOBILE = "5";  //售后电话
    public final static String TYPE_NEW_MOBILE= "9";  //修改手机号时，获取新手机号的验证码
    public final static String TYPE_OLD_MOBILE= "8";   //修改手机号时，验证旧手机号是否可用的验证码

    /**
     * Codes 12 to 19 continue the numbering of the block above. A new purpose needs a value not
     * yet used in either block.
     */
    public final static String TYPE_TASK_WITHDRAW = "14"; //14 竟价获得任务提现申请
    public final static String TYPE_OFFLINE_ACCOUNT = "12";  //12 联系站内管理员创建线下账户
    public final static String TYPE_ADD_STAFF = "13"; //13新增员工账号
    public final static String TYPE_PAYMENT_PASSWORD = "15"; //15 支付密码

    public final static String TYPE_ENTERPRISE_VERIFICATION = "16"; //16 企业认证
    public final static String TYPE_IDENTITY_VERIFICATION = "17"; //17 身份认证
    public final static String TYPE_APPLY_COMPANY_MANAGER = "18"; //18 申请成为公司管理员
    public final static String TYPE_CANCEL_COMPANY_MANAGER = "19"; //19 员工取消申请公司管理员

    //分页显示
    public final static String Page = "page";
    public final static String Per = "per";
    //----------------开放平台的常用的的健值对结束

    //-----------发布车辆id---------
    public static final String RCar_Model_Name="car_model_name";
    public static final String RAreaId="area_id";
    public static final String RRandId="brand_id";
    public static final String RESIcol="icol";
    public static final String RESOcol="ocol";
    public static final String RESType="type";
    public static final String RESExpectPrice = "expect_price";
    public static final String RESOrderBy = "order_by";

    public static final String RESStyle="style";
    /**
     * RESArea_Id is the short aid and RESArea_Name is user_prov_name. Neither is the area_id key
     * held by RAreaId.
     */
    public static final String RESArea_Id="aid";
    public static final String RESArea_Name="user_prov_name";
    public static final String RESSid="sid";
    public static final String RESPage="page";

    public static final String RPage = "page";


    //=================================================4.1.7交易车辆===========================================================
    public static final String DiscussionId = "discussion_id";

    //========================================常用=======================================================================
    public static final String Brand = "brand";
    /**
     * BrandId and ModelId both hold plain id, the same text as Id, P_ID, DELId and FINDCAR_ID. The
     * names tell the reader which object the id belongs to, but the key sent is the same.
     */
    public static final String BrandId = "id";
    public static final String ModelId = "id";
    public static final String StandardId = "standard_id";
    public static final String Sid = "sid";
    public static final String Cid = "cid";
    public static final String SToken = "token";
    public static final String AREA_NAME = "area_name";
    public static final String DESTINATION_ID = "destination_id";
    public static final String INNER_COLOR = "inner_color";
    public static final String OUTER_COLOR = "outer_color";
    public static final String EVA_USER_ID = "user_id";
    /**
     * EVA_TAGS uses the array wrapper, array{tags}, while EVA_USER_ID is the plain user_id.
     */
    public static final String EVA_TAGS = "array{tags}";
    //================================ 可信评价====================================
    public static final String BI_ID_CARD_NAME = "base_infos[id_card_name]";
    public static final String BI_ID_CARD_NO = "base_infos[id_card_no]";
    public static final String BI_WAY = "base_infos[way]";

    public static final String PAY_NOTICE_ID = "notice_id";

    public static final String PAY_NOTICE_TYPE = "notice_type";
    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_CHANNEL = "channel";
    public static final String PAY_EXTEND = "extend";
    public static final String VIEWER_TYPE = "viewer_type";
    public static final String PAYMENT_PASSWORD = "payment_password";
    public static final String PAY_AMOUNT = "amount";
    /**
     * These evaluation keys open with a bracket and have no parent name before it, so the stored
     * text begins with [evaluation]. Copy it exactly when matching.
     */
    public static final String EVA_S_ID = "[evaluation][source_id]";
    public static final String EVA_S_TYPE = "[evaluation][source_type]";
    public static final String EVA_S_SCORE = "[evaluation][score]";
    public static final String EVA_S_RELIABLE_TAG = "reliable_tag";
    public static final String PAY_CERTIFICATE = "certificate";
    public static final String BID_AMOUNT = "bid[amount]";
    /**
     * BID_DISCOINT_CONTENT and BID_DISCOUNT_CONTENT hold the same string, bid[discount_content],
     * and BID_DISCOINT_WAY and BID_DISCOUNT_WAY both hold bid[discount_way].
     */
    public static final String BID_DISCOINT_CONTENT = "bid[discount_content]";
    public static final String BID_DISCOINT_WAY = "bid[discount_way]";
    public static final String BID_REQS = "bid_reqs";
    public static final String SENDER_TYPE = "feedback[_type]";
    public static final String SENDER_CONTENT = "feedback[content]";
    public static final String SENDER_RECEIVER_ID = "feedback[receiver_id]";
    public static final String SENDER_ID = "feedback[sender_id]";
    public static final String MESSAGE_TYPE = "msg_type";
    public static final String MESSAGE_CONTENT = "msg_content[content]";
    public static final String MESSAGE_EXTRA = "msg_content[extra]";
    public static final String BID_ID = "bid_id";
    public static final String BID_DISCOUNT_CONTENT = "bid[discount_content]";
    public static final String BID_DISCOUNT_WAY = "bid[discount_way]";
    /**
     * BR_STATUS and BR_REMARK are format templates, where %1$s is the first String.format
     * argument. For example, String.format(PARAMS.BR_STATUS, "3") gives bid_reqs[3][status], and
     * used without formatting, the %1$s text stays in the key.
     */
    public static final String BR_STATUS = "bid_reqs[%1$s][status]";
    public static final String BR_REMARK = "bid_reqs[%1$s][remark]";
    public static final String PAY_SOURCE_TYPE = "source_type";
    /**
     * PAY_SOURCE_IDS uses the array wrapper, while PAY_SOURCE_TYPE is the bare source_type.
     */
    public static final String PAY_SOURCE_IDS = "array{source_ids}";
    public static final String GROUP_DESCRIPTION = "group[description]";
    public static final String GROUP_NAME = "group[name]";
    public static final String GROUP_MEMBER_IDS = "array{group[member_ids]}";

    /**
     * FError and FError_description are plain strings, error and error_description, with no
     * nesting.
     */
    public static final String FError = "error";
    public static final String FError_description = "error_description";
    public static final String BrandName = "brand_name";
    public static final String STANDARD_NAME = "standard_name";
    public static final String STStandardId = "standard_id";
    public static final String STCarModelName = "car_model_name";
    public static final String STToken = "token";
    public static final String BASE_CAR_NAME = "base_car_name";
    /**
     * The log_phone keys open with a bracket, like the evaluation keys above, so the text begins
     * with [log_phone].
     */
    public static final String LP_TYPE = "[log_phone][_type]";
    public static final String LP_TENDER_ID = "[log_phone][tender_id]";
    public static final String LP_TARGET_ID = "[log_phone][target_id]";
    public static final String LP_POST_ID = "[log_phone][post_id]";
    public static final String LP_USER_ID = "[log_phone][user_id]";
    public static final String LP_MOBILE = "[log_phone][mobile]";
    public static final String LP_FROM = "[log_phone][from]";
    public static final String LP_CUR_PAGE = "[log_phone][current_page]";
    public static final String LP_LAST_PAGE = "[log_phone][last_page]";


    public static final String CAR_NUMBER = "car_number";
    public static final String NN_ACTION = "nn_action";
    public static final String TYPE_USER_CENTER = "user_center";
    public static final String UserId = "user_id";
    /**
     * UserIds and USER_IDS hold the same user_ids, and UserIds_Arr is its array{...} form.
     */
    public static final String UserIds = "user_ids";
    public static final String UserIds_Arr = "array{user_ids}";
    public static final String YEAR_OR_STANDARD = "year_or_standard";
    public static final String USER_IDS = "user_ids";
    public static final String TYPE_USER_DETAIL = "user_detail";

    /**
     * The payment and order keys are bare names with no nesting.
     */
    public static final String PAY_VIP_LEVEL = "vip_level";
    public static final String PAY_ID = "pay_id";
    public static final String ORDER_ID = "order_id";
    public static final String ORIGIN_ID = "origin_id";
    public static final String ORDER_TYPE = "order_type";
    public static final String TOTAL_PRICE = "total_price";


    /**
     * MD5 holds the lower-case key text md5.
     */
    public static final String MD5 = "md5";
    public static final String TYPE_CAR_MODEL = "car_model";

    public static final String BI_COMP_NAME = "base_infos[company_name]";
    public static final String BI_JOIN_REMARK= "base_infos[join_remark]";
    public static final String BI_COMP_TYPE= "base_infos[company_type]";

    /**
     * Auto-tender settings nest under auto_tender_config[...]. The inner colour and region id keys
     * also carry the array{...} wrapper around that nested name.
     */
    public static final String AutoTenderStatus = "auto_tender_config[status]";
    public static final String AutoTenderDuration = "auto_tender_config[duration]";
    public static final String AutoTenderDiscountWay = "auto_tender_config[discount_way]";
    public static final String AutoTenderDiscountContent = "auto_tender_config[discount_content]";
    public static final String AutoTenderInnerColor = "array{auto_tender_config[inner_color]}";
    public static final String AutoTenderRegionIds = "array{auto_tender_config[region_ids]}";

    /**
     * AUCTION_ID is the bare auction_id, separate from the nested auction[...] keys.
     */
    public static final String AUCTION_ID = "auction_id";
}
