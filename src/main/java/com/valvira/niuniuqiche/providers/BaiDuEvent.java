/*
 * Holds Baidu statistics event identifiers as public string constants and turns an event key into
 * a readable Chinese description by reflection. Most keys come in pairs: one field holds the key,
 * and a second field, named as the key's field name plus "_DETAIL", holds the description.
 * getValue builds that second name from its argument and reads the field. The later V1 groups pair
 * one event key with several plain sub-label strings and declare no _DETAIL fields, so getValue
 * returns an empty string for them. The class is reached through getInstance, which creates one
 * instance on first use and caches it in a static field. Both onEvent overloads have empty bodies.
 */
package com.valvira.niuniuqiche.providers;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * @description 百度统计
 */
public class BaiDuEvent {

	/**
	 * LOG_EXCEPTION has no matching LOG_EXCEPTION_DETAIL field. getValue("LOG_EXCEPTION")
	 * therefore fails the field lookup, falls into the catch branch and returns an empty string.
	 */
	public static final String LOG_EXCEPTION="LOG_EXCEPTION";

	/** 首页—加号菜单 */
	public static final String E_HOME_MENU = "E_HOME_MENU";
	/** 首页—修改菜单 */
	public static final String E_HOME_FIX_BRAND = "E_HOME_FIX_BRAND";
	/** 首页—回顶部 */
	public static final String E_TAB_HOME_TOP_LEFT_UP = "E_TAB_HOME_TOP_LEFT_UP";
	/** 首页—“+”—群发给关注的人 */
	public static final String E_TAB_HOME_PLUS_GROUP_SEND = "E_TAB_HOME_PLUS_GROUP_SEND";
	/** 首页—“+”—批量发布大量资源  */
	public static final String E_TAB_HOME_PLUS_REL_GROUP_RES = "E_TAB_HOME_PLUS_REL_GROUP_RES";
	/** 首页—“+”—发布资源*/
	public static final String E_TAB_HOME_PLUS_RELEASE_RES = "E_TAB_HOME_PLUS_RELEASE_RES";
	/** 首页—推荐寻车*/
	public static final String E_HOME_R_FIND_CAR = "E_HOME_R_FIND_CAR";
	/** 首页—推荐资源*/
	public static final String E_HOME_R_RES = "E_HOME_R_RES";
	/** 首页—顶部*/
	public static final String E_TAB_HOME_TOP_RIGHT_DOWN = "E_TAB_HOME_TOP_RIGHT_DOWN";

	/** 首页—回顶部  */
	public static final String E_TAB_HOME_TOP_LEFT_UP_DETAIL = "首页—回顶部";
	/** 首页—“+”—群发给关注的人*/
	public static final String E_TAB_HOME_PLUS_GROUP_SEND_DETAIL = "首页“+”—群发给关注的人";
	/** 首页—“+”—批量发布大量资源  */
	public static final String E_TAB_HOME_PLUS_REL_GROUP_RES_DETAIL = "首页“+”—批量发布大量资源";
	/** 首页—“+”—发布资源  */
	public static final String E_TAB_HOME_PLUS_RELEASE_RES_DETAIL = "首页“+”—发布资源";
	/** 首页—加号菜单  */
	public static final String E_HOME_MENU_DETAIL = "首页-加号菜单";
	/** 首页—修改菜单  */
	public static final String E_HOME_FIX_BRAND_DETAIL = "首页-修改菜单";
	/** 首页—顶部  */
	public static final String E_TAB_HOME_TOP_RIGHT_DOWN_DETAIL = "首页—顶部";
	/** 首页—推荐寻车 */
	public static final String E_HOME_R_FIND_CAR_DETAIL = "首页-推荐寻车";
	/** 首页—推荐资源 */
	public static final String E_HOME_R_RES_DETAIL = "首页-推荐资源";

	/** 首页“+”—发布寻车 */
	public static final String E_M_RLEASE_FC = "E_M_RLEASE_FC";
	/**
	 * getValue("E_M_RLEASE_FC") appends "_DETAIL", finds this field by name and returns its text.
	 * The match is purely by field name, so renaming one half of a pair without the other makes
	 * getValue silently return "" for that key.
	 */
	public static final String E_M_RLEASE_FC_DETAIL = "首页“+”—发布寻车";

	/** 按品牌批量关注—随机推荐  */
	public static final String E_R_RECOMMEND = "E_R_RECOMMEND";
	/**
	 * This field must stay public. getValue uses Class.getField, which only finds public fields,
	 * so a non-public description would make the lookup throw and the result fall back to "".
	 */
	public static final String E_R_RECOMMEND_DETAIL = "按品牌批量关注—随机推荐";
	/** 资源—群资源—发布 */
	public static final String E_RES_GROUP_RELEASE = "E_RES_GROUP_RELEASE";
	/**
	 * Worked trace: the key "E_RES_GROUP_RELEASE" plus the suffix gives
	 * "E_RES_GROUP_RELEASE_DETAIL", the name of this field, so getValue returns "资源—群资源—发布".
	 */
	public static final String E_RES_GROUP_RELEASE_DETAIL = "资源—群资源—发布";
	/** 市场资源详情—牛保宝  */
	public static final String E_RES_DETAIL_UNGUARANTEE = "E_RES_DETAIL_UNGUARANTEE";
	/**
	 * The three 市场资源详情 descriptions differ only in their last segment. Each one is reached only
	 * through its own key's field name.
	 */
	public static final String E_RES_DETAIL_UNGUARANTEE_DETAIL = "市场资源详情—牛保宝";
	/** 市场资源详情—自营  */
	public static final String E_RES_DETAIL_SEFL_RUN = "E_RES_DETAIL_SEFL_RUN";
	/**
	 * The lookup is by the exact field name E_RES_DETAIL_SEFL_RUN, spelling included. getValue
	 * does not normalise names, so a respelled key would no longer reach this field.
	 */
	public static final String E_RES_DETAIL_SEFL_RUN_DETAIL = "市场资源详情—自营";
	/** 市场资源详情—保证金  */
	public static final String E_RES_DETAIL_GUARANTEE = "E_RES_DETAIL_GUARANTEE";
	/**
	 * Reached as getValue("E_RES_DETAIL_GUARANTEE"). getValue calls toString on the value, and for
	 * a String that returns the same text.
	 */
	public static final String E_RES_DETAIL_GUARANTEE_DETAIL = "市场资源详情—保证金";
	/** 通讯录好友—一键关注*/
	public static final String E_C_FOLLOW_ALL = "E_C_FOLLOW_ALL";
	/**
	 * getValue("E_C_FOLLOW_ALL") resolves to this field. An argument in another letter case would
	 * not match, because field names are case-sensitive.
	 */
	public static final String E_C_FOLLOW_ALL_DETAIL = "通讯录好友—一键关注";
	/** 聊天—管理*/
	public static final String E_CHAT_MANAGE = "E_CHAT_MANAGE";
	/**
	 * The chat descriptions use an ASCII hyphen between segments, while many others use an em
	 * dash. getValue returns the text exactly as stored, so whatever consumes it sees these
	 * differences.
	 */
	public static final String E_CHAT_MANAGE_DETAIL = "聊天-管理";
	/** 聊天—添加关注 */
	public static final String E_CHAT_FOLLOW_ADD = "E_CHAT_FOLLOW_ADD";
	/**
	 * getValue("E_CHAT_FOLLOW_ADD") resolves here and returns "聊天-添加关注".
	 */
	public static final String E_CHAT_FOLLOW_ADD_DETAIL = "聊天-添加关注";
	/** 聊天—删除关注 */
	public static final String E_CHAT_FOLLOW_DEL = "E_CHAT_FOLLOW_DEL";
	/**
	 * This is the pair for E_CHAT_FOLLOW_DEL. It is found the same way as the add-follow pair
	 * above, by appending the suffix to the key's field name.
	 */
	public static final String E_CHAT_FOLLOW_DEL_DETAIL = "聊天-删除关注";
	/**  资源—市场资源—发布 */
	public static final String E_RES_RELEASE = "E_RES_RELEASEN";
	public static final String E_RES_RELEASE_DETAIL = "资源—市场资源-发布";
	/** 消息设置—屏蔽消息*/
	public static final String E_MSG_SHIELDED_MSG = "E_MSG_SHIELDED_MSG";
	/**
	 * getValue("E_MSG_SHIELDED_MSG") returns "消息设置—屏蔽消息". Any other argument, including this text
	 * itself, builds a field name that is not declared and yields "".
	 */
	public static final String E_MSG_SHIELDED_MSG_DETAIL = "消息设置—屏蔽消息";
	/** 个人中心—完善主营  */
	public static final String E_MY_F_MAINBRAND = "E_MY_F_MAINBRAND";
	/**
	 * getValue("E_MY_F_MAINBRAND") resolves to this field.
	 */
	public static final String E_MY_F_MAINBRAND_DETAIL = "个人中心—完善主营";
	/** 个人中心—我的资源  */
	public static final String E_TAB_MY_RES = "E_TAB_MY_RES";
	/**
	 * This is the pair for E_TAB_MY_RES. Its key field carries a TAB segment that the description
	 * does not mention; only the field name matters for the lookup.
	 */
	public static final String E_TAB_MY_RES_DETAIL = "个人中心—我的资源";
	/** 我的资源-改价 */
	public static final String E_MY_RES_FIX_PRICE = "E_MY_RES_FIX_PRICE";
	/**
	 * The 我的资源 actions each have their own key and description pair; getValue resolves each from
	 * its key field's name plus the suffix.
	 */
	public static final String E_MY_RES_FIX_PRICE_DETAIL = "我的资源-改价";
	/** 我的资源-删除 */
	public static final String E_MY_RES_DEL = "E_MY_RES_DEL";
	/**
	 * getValue("E_MY_RES_DEL") gives "我的资源-删除". The bulk-delete pair below is a separate field, so
	 * the two never collide.
	 */
	public static final String E_MY_RES_DEL_DETAIL = "我的资源-删除";
	/** 我的资源-全部删除 */
	public static final String E_MY_RES_DEL_ALL = "E_MY_RES_DEL_ALL";
	/**
	 * This is the pair for E_MY_RES_DEL_ALL. Its name only extends E_MY_RES_DEL's name, but
	 * getValue matches whole names, so each key still finds only its own description.
	 */
	public static final String E_MY_RES_DEL_ALL_DETAIL = "我的资源-全部删除";
	/** 我的资源-发布同款 */
	public static final String E_MY_RES_REL_SAME = "E_MY_RES_REL_SAME";
	/**
	 * getValue("E_MY_RES_REL_SAME") resolves here.
	 */
	public static final String E_MY_RES_REL_SAME_DETAIL = "我的资源-发布同款";
	/** 我的资源-全部上架 */
	public static final String E_MY_RES_SOLD_IN = "E_MY_RES_SOLD_IN";
	/**
	 * This is the pair for E_MY_RES_SOLD_IN.
	 */
	public static final String E_MY_RES_SOLD_IN_DETAIL = "我的资源-全部上架";

	/** 我的寻车-删除 */
	public static final String E_MY_FC_DEL = "E_MY_FC_DEL";
	/**
	 * getValue("E_MY_FC_DEL") returns "我的寻车-删除". The 我的寻车 pairs that follow work the same way.
	 */
	public static final String E_MY_FC_DEL_DETAIL = "我的寻车-删除";
	/** 我的寻车-服务 */
	public static final String E_MY_FC_SERVICE = "E_MY_FC_SERVICE";
	/**
	 * This is the pair for E_MY_FC_SERVICE, the parent of the two service entries below; each of
	 * those has its own key and description.
	 */
	public static final String E_MY_FC_SERVICE_DETAIL = "我的寻车-服务";
	/** 我的寻车-服务-委托寻车 */
	public static final String E_MY_FC_SERVICE_FC = "E_MY_FC_SERVICE_FC";
	/**
	 * getValue("E_MY_FC_SERVICE_FC") resolves to this three-segment description.
	 */
	public static final String E_MY_FC_SERVICE_FC_DETAIL = "我的寻车-服务-委托寻车";
	/** 我的寻车-服务-牛保宝 */
	public static final String E_MY_FC_SERVICE_NBB = "E_MY_FC_SERVICE_NBB";
	/**
	 * This is the pair for E_MY_FC_SERVICE_NBB.
	 */
	public static final String E_MY_FC_SERVICE_NBB_DETAIL = "我的寻车-服务-牛保宝";
	/** 我的寻车-更新 */
	public static final String E_MY_FC_UPDATE = "E_MY_FC_UPDATE";
	/**
	 * getValue("E_MY_FC_UPDATE") returns "我的寻车-更新".
	 */
	public static final String E_MY_FC_UPDATE_DETAIL = "我的寻车-更新";
	/** 我的寻车—服务—推荐资源 */
	public static final String E_MY_FINDCAR_SERVICE_RECO_RES = "E_MY_FINDCAR_SERVICE_RECO_RES";
	/**
	 * This is the pair for E_MY_FINDCAR_SERVICE_RECO_RES. The full key name must be passed,
	 * because getValue builds the field name by plain concatenation with no shortening.
	 */
	public static final String E_MY_FINDCAR_SERVICE_RECO_RES_DETAIL = "我的寻车—服务—推荐资源";
	/** 发布寻车-上牌地点-自定义 */
	public static final String E_RFC_CUSTOM = "E_RFC_CUSTOM";
	/**
	 * getValue("E_RFC_CUSTOM") returns "发布寻车-上牌地点-自定义".
	 */
	public static final String E_RFC_CUSTOM_DETAIL = "发布寻车-上牌地点-自定义";
	
	
	/** 寻车发布成功—管理寻车  */
	public static final String E_FIND_CAR_DIALOG_FINDCAR = "E_FIND_CAR_DIALOG_FINDCAR";
	/** 寻车发布成功—推荐资源  */
	public static final String E_FIND_CAR_DIALOG_RES = "E_FIND_CAR_DIALOG_RES";
	/** 发现 - 招聘*/
	public static final String E_FIND_RECRUIT = "E_FIND_RECRUIT";
	/** 发现 - 我要推广 */
	public static final String E_FIND_GENERALIZE = "E_FIND_GENERALIZE";
	/** 发现 - 意见反馈 */
	public static final String E_FIND_FEED_BACK = "E_FIND_FEED_BACK";
	/** 发现 - 找人 */
	public static final String E_FIND_FIND_PERSON = "E_FIND_FIND_PERSON";
	/** 发现 - 会员服务 */
	public static final String E_FIND_MEMBER_SERVICES = "E_FIND_MEMBER_SERVICES";
	/** 发现 - 联系客服 */
	public static final String E_FIND_CONTACT_SERVICE = "E_FIND_CONTACT_SERVICE";
	/** 寻车发布成功—管理寻车事件说明 */
	public static final String E_FIND_CAR_DIALOG_FINDCAR_DETAIL = "寻车发布成功—管理寻车";
	/** 寻车发布成功—推荐资源事件说明  */
	public static final String E_FIND_CAR_DIALOG_RES_DETAIL = "寻车发布成功—推荐资源";
	/** 发现 - 招聘事件说明*/
	public static final String E_FIND_RECRUIT_DETAIL = "发现-招聘";
	/** 发现 - 我要推广事件说明*/
	public static final String E_FIND_GENERALIZE_DETAIL = "发现-我要推广";
	/** 发现 - 意见反馈事件说明*/
	public static final String E_FIND_FEED_BACK_DETAIL = "发现-意见反馈";
	/** 发现 - 找人事件说明*/
	public static final String E_FIND_FIND_PERSON_DETAIL = "发现-找人";
	/** 发现 - 会员服务事件说明*/
	public static final String E_FIND_MEMBER_SERVICES_DETAIL = "发现-会员服务";
	/** 发现 - 联系客服事件说明*/
	public static final String E_FIND_CONTACT_SERVICE_DETAIL = "发现-联系客服";
	/** 寻车信息—发布 */
	public static final String E_NN_FINDCAR_RELEASE = "E_NN_FINDCAR_RELEASE";
	/**
	 * This is the pair for E_NN_FINDCAR_RELEASE.
	 */
	public static final String E_NN_FINDCAR_RELEASE_DETAIL = "寻车信息—发布";
	/** 我的寻车发布 */
	public static final String E_MY_FINDCAR_RELEASE = "E_MY_FINDCAR_RELEASE";
	/**
	 * getValue("E_MY_FINDCAR_RELEASE") resolves here.
	 */
	public static final String E_MY_FINDCAR_RELEASE_DETAIL = "我的寻车—发布";

	/** 事件名前缀 */
	public static final String E_MDND = "E_MDND_";
	/** 事件名前缀 */
	public static final String E_SCR_AREA = "E_SCR_AREA_";
	/** 事件名前缀 */
	public static final String E_SCR_LEVEL = "E_SCR_LEVEL_";

	/** 按品牌车型筛选-高级筛选-款式 */
	public static final String E_B_SFILTER_BCN = "E_B_SENIOR_FILTER_BCN";
	public static final String E_B_SFILTER_BCN_DETAIL = "按品牌车型筛选-高级筛选-款式";
	/** 按品牌车型筛选-高级筛选-车辆区域 */
	public static final String E_B_SFILTER_CAREA = "E_B_SFILTER_CAREA";
	/**
	 * The stored text has a space before the first hyphen, and getValue returns it unchanged.
	 */
	public static final String E_B_SFILTER_CAREA_DETAIL = "按品牌车型筛选 -高级筛选-车辆区域";
	/** 按品牌车型筛选-高级筛选-车源状态 */
	public static final String E_B_SFILTER_CSTATA = "E_B_SFILTER_CSTATA";
	/**
	 * This is the pair for E_B_SFILTER_CSTATA.
	 */
	public static final String E_B_SFILTER_CSTATA_DETAIL = "按品牌车型筛选-高级筛选-车源状态";
	/** 按品牌车型筛选-高级筛选-内饰 */
	public static final String E_B_SFILTER_IC = "E_B_SFILTER_IC";
	/**
	 * getValue("E_B_SFILTER_IC") resolves to this 内饰 description.
	 */
	public static final String E_B_SFILTER_IC_DETAIL = "按品牌车型筛选-高级筛选-内饰";
	/** 按品牌车型筛选-高级筛选-外观 */
	public static final String E_B_SFILTER_OC = "E_B_SFILTER_OC";
	/**
	 * This is the pair for E_B_SFILTER_OC.
	 */
	public static final String E_B_SFILTER_OC_DETAIL = "按品牌车型筛选-高级筛选-外观";
	/** 按品牌车型筛选-高级筛选-规格 */
	public static final String E_B_SFILTER_SNAME = "E_B_SFILTER_SNAME";
	/**
	 * getValue("E_B_SFILTER_SNAME") returns "按品牌车型筛选-高级筛选-规格".
	 */
	public static final String E_B_SFILTER_SNAME_DETAIL = "按品牌车型筛选-高级筛选-规格";

	/** 资源搜索-高级筛选-品牌 */
	public static final String E_B_S_SFILTER_BRAND = "E_B_S_SFILTER_BRAND";
	/**
	 * The 资源搜索 filter pairs carry an extra S segment in their field names, which keeps them apart
	 * from the 按品牌车型筛选 pairs above.
	 */
	public static final String E_B_S_SFILTER_BRAND_DETAIL = "资源搜索-高级筛选-品牌";
	/** 资源搜索-高级筛选-车辆区域 */
	public static final String E_B_S_SFILTER_CAREA = "E_B_S_SFILTER_CAREA";
	/**
	 * getValue("E_B_S_SFILTER_CAREA") resolves here.
	 */
	public static final String E_B_S_SFILTER_CAREA_DETAIL = "资源搜索-高级筛选-车辆区域";
	/** 资源搜索-高级筛选-车源状态 */
	public static final String E_B_S_SFILTER_CSTATA = "E_B_S_SFILTER_CSTATA";
	/**
	 * This is the pair for E_B_S_SFILTER_CSTATA.
	 */
	public static final String E_B_S_SFILTER_CSTATA_DETAIL = "资源搜索-高级筛选-车源状态";
	/** 资源搜索-高级筛选-内饰 */
	public static final String E_B_S_SFILTER_IC = "E_B_SFILTER_IC";
	public static final String E_B_S_SFILTER_IC_DETAIL = "资源搜索-高级筛选-内饰";
	/** 资源搜索-高级筛选-外观 */
	public static final String E_B_S_SFILTER_OC = "E_B_S_SFILTER_OC";
	/**
	 * getValue("E_B_S_SFILTER_OC") returns "资源搜索-高级筛选-外观".
	 */
	public static final String E_B_S_SFILTER_OC_DETAIL = "资源搜索-高级筛选-外观";
	/** 资源搜索-高级筛选-规格 */
	public static final String E_B_S_SFILTER_SNMAE = "E_B_S_SFILTER_SNMAE";
	/**
	 * The lookup uses the key field's spelling SNMAE, so callers must pass "E_B_S_SFILTER_SNMAE"
	 * exactly.
	 */
	public static final String E_B_S_SFILTER_SNMAE_DETAIL = "资源搜索-高级筛选-规格";

	/** 群发聊天窗口—同步群资源 */
	public static final String E_SYNC_TO_G_RES = "E_SYNC_TO_G_RES";
	/**
	 * getValue("E_SYNC_TO_G_RES") resolves to this field.
	 */
	public static final String E_SYNC_TO_G_RES_DETAIL = "群发聊天窗口—同步群资源";

	/** 新建群发—选择收信人筛选/搜索后—全选    */
	public static final String E_CG_FILTER_S_ALL = "E_CG_FILTER_S_ALL";
	/**
	 * This is the pair for E_CG_FILTER_S_ALL.
	 */
	public static final String E_CG_FILTER_S_ALL_DETAIL = "新建群发—选择收信人筛选/搜索后—全选";
	
	
	/**
	 * The description for this key is declared on the following line, so
	 * getValue("E_MY_CHECK_PRIVILEGE") returns "我的-查看当前拥有权限".
	 */
	public static final String E_MY_CHECK_PRIVILEGE = "E_MY_CHECK_PRIVILEGE";
	/** 我的-查看当前拥有权限**/
	public static final String E_MY_CHECK_PRIVILEGE_DETAIL = "我的-查看当前拥有权限";
	
	/**
	 * The description for this key is declared right below it, so getValue("E_MT_SEND_LIMIT")
	 * returns "超过群发次数弹窗提示—立即升级".
	 */
	public static final String E_MT_SEND_LIMIT = "E_MT_SEND_LIMIT";
	/** 超过群发次数弹窗提示—立即升级 **/
	public static final String E_MT_SEND_LIMIT_DETAIL = "超过群发次数弹窗提示—立即升级";
	
	/** 我的-设置-群发功能-停用*/
	public static final String E_MY_BLOCK_UP_MT = "E_MY_BLOCK_UP_MT";
	/** 我的-设置-群发功能-停用*/
	public static final String E_MY_BLOCK_UP_MT_DETAIL = "我的-设置-群发功能-停用";
	
	/** 群发联系人全选 */
	public static final String E_CG_SELECT_ALL = "E_CG_SELECT_ALL";
	/** 群发联系人全选 详情*/
	public static final String E_CG_SELECT_ALL_DETAIL = "新建群发—全选";

	/** 弹出系统弹窗-跳转web*/
	public static final String E_SYSTEM_DIALOG_JUMP = "E_SYSTEM_DIALOG_JUMP";
	/** 弹出系统弹窗-跳转web*/
	public static final String E_SYSTEM_DIALOG_JUMP_DETAIL = "弹出系统弹窗-跳转web";
	
	/** 删除群发收信人  */
	public static final String E_GBC_D_ADDRESSEE = "E_GBC_D_ADDRESSEE";
	/** 删除群发收信人  */
	public static final String E_GBC_D_ADDRESSEE_DETAIL = "群发名片—删除收信人";
	/** 添加群发收信人  */
	public static final String E_GBC_A_ADDRESSEE = "E_GBC_A_ADDRESSEE";
	/** 添加群发收信人  */
	public static final String E_GBC_A_ADDRESSEE_DETAIL = "群发名片—添加收信人";
	/** 群发名片—收信人—添加  */
	public static final String E_A_ADD_ADDRESSEE = "E_A_ADD_ADDRESSEE";
	/** 群发名片—收信人—添加  */
	public static final String E_A_ADD_ADDRESSEE_DETAIL = "群发名片—收信人—添加";
	
	/** 我的群发 */
	public static final String E_V1_MYGROUP = "E_V1_MYGROUP";
	/** 我的群发-空白页-立即关注 */
	public static final String E_V1_MYGROUP_1 = "空白页-立即关注";
	/** 我的群发-加关注 */
	public static final String E_V1_MYGROUP_2 = "加关注";
	/** 我的群发-新建群发 */
	public static final String E_V1_MYGROUP_3 = "新建群发";
	/** 我的群发-新建群发-立即关注*/
	public static final String E_V1_MYGROUP_4 = "新建群发-立即关注";
	/** 我的群发-新建群发-全选 */
	public static final String E_V1_MYGROUP_5 = "新建群发-全选";
	/** 新建群发-创建*/
	public static final String E_V1_MYGROUP_6 = "新建群发-创建";
	/** 新建群发-模糊搜索*/
	public static final String E_V1_MYGROUP_7 = "新建群发-模糊搜索";
	/** 我的群发-搜索结果-全选 */
	public static final String E_V1_MYGROUP_8 = "搜索结果-全选";
	/** 我的群发-筛选*/
	public static final String E_V1_MYGROUP_9 = "新建群发-筛选";
	/** 我的群发-筛选结果-全选*/
	public static final String E_V1_MYGROUP_10 = "筛选结果-全选";
	/** 新建群发—筛选—按品牌*/
	public static final String E_V1_MYGROUP_11 = "新建群发-筛选-按品牌";
	/** 新建群发—筛选—按区域*/
	public static final String E_V1_MYGROUP_12 = "新建群发-筛选-按区域";
	/** 新建群发—筛选—按认证等级*/
	public static final String E_V1_MYGROUP_13 = "新建群发-筛选-按认证等级";
	/** 群发聊天—去分享 */
	public static final String E_V1_MYGROUP_14 = "群发聊天窗口-分享";
	/** 超过群发次数弹窗—立即认证**/
	public static final String E_V1_MYGROUP_15 = "群发超次数-立即认证";
	/** 超过群发次数弹窗-了解会员详情**/
	public static final String E_V1_MYGROUP_16 = "群发超次数-了解会员详情";
	
	/** 我的 */
	public static final String E_V1_MINE = "E_V1_MINE";
	/** 我的-开通/查看 */
	public static final String E_V1_MINE_2 = "开通/查看";
	/** 我的-点击头像 */
	public static final String E_V1_MINE_3 = "点击头像";
	/** 我的-我的资源*/
	public static final String E_V1_MINE_4 = "我的资源";
	/** 我的-我的寻车*/
	public static final String E_V1_MINE_5 = "我的寻车";
	/** 我的-我的报价 */
	public static final String E_V1_MINE_6 = "我的报价";
	/** 我的-全国4S店联系名录 */
	public static final String E_V1_MINE_7 = "全国4S店联系名录";
	/** 我的-会员服务*/
	public static final String E_V1_MINE_8 = "会员服务";
	/** 我的-我的信用报告 */
	public static final String E_V1_MINE_9 = "我的信用报告";
	/** 我的-设置 */
	public static final String E_V1_MINE_10 = "设置";
	/** 我的-编辑 */
	public static final String E_V1_MINE_1 = "编辑";
	/** 我的-牛保宝*/
	public static final String E_V1_MINE_11 = "我的牛保宝";
	
	/** V1_banner */
	public static final String E_V1_BANNER = "E_V1_BANNER";
	/** V1_首页-banner */
	public static final String E_V1_BANNER_1 = "首页-banner";
	/** V1_发现-banner */
	public static final String E_V1_BANNER_2 = "发现-banner";
	
	/** V1_认证 */
	public static final String E_V1_CERTIFICATE = "E_V1_CERTIFICATE";
	/** V1_身份认证 */
	public static final String E_V1_CERTIFICATE_1 = "身份认证";
	/** V1_资料公司*/
	public static final String E_V1_CERTIFICATE_2 = "资料公司";
	/**V1_综合展厅*/
	public static final String E_V1_CERTIFICATE_3 = "综合展厅";
	/** V1_4S认证 */
	public static final String E_V1_CERTIFICATE_4 = "4S 认证";
	/** V1_身份认证_提交 */
	public static final String E_V1_CERTIFICATE_5 = "身份认证_提交";
	/** V1_资料公司提交 */
	public static final String E_V1_CERTIFICATE_6 = "资料公司-提交";
	/** V1_综合展厅提交 */
	public static final String E_V1_CERTIFICATE_7 = "综合展厅-提交";
	/** V1_4S 认证提交 */
	public static final String E_V1_CERTIFICATE_8 = "4S 认证-提交";
	
	/** V1_寻车—品牌 */
	public static final String E_V1_FC_BRAND = "E_V1_FC_BRAND";
	/** V1_寻车—品牌—常用品牌*/
	public static final String E_V1_FC_BRAND_1 = "常用品牌";
	/** V1_寻车—品牌—不限品牌*/
	public static final String E_V1_FC_BRAND_2 = "不限品牌";
	/** V1_寻车—品牌—A-Z */
	public static final String E_V1_FC_BRAND_3 = "A-Z";

	/** V1_资源发布 */
	public static final String E_V1_RES_PUB = "E_V1_RES_PUB";
	/** V1_资源发布—按指导价快速发布点击搜索 */
	public static final String E_V1_RES_PUB_1 = "按指导价快速发布点击搜索";
	/** V1_资源发布—搜索结果前10条*/
	public static final String E_V1_RES_PUB_2 = "快速发布搜索结果前10条";
	/** V1_资源发布—搜索结果10条后*/
	public static final String E_V1_RES_PUB_3 = "快速发布搜索结果10条后";
	/**V1_资源发布—选择品牌—常用品牌*/
	public static final String E_V1_RES_PUB_6 = "选择品牌-常用品牌";
	/**V1_资源发布—选择品牌—a-Z*/
	public static final String E_V1_RES_PUB_7 = "选择品牌-A-Z";
	/**—选择规格**/
	public static final String E_V1_RES_PUB_4 = "选择规格";
	/**—选择规格快速发布**/
	public static final String E_V1_RES_PUB_5 = "选择规格快速发布";
	/** 资源发布—靠谱金*/
	public static final String E_V1_RES_PUB_8 = "靠谱金";
	
	/** 资源发布—款式 */
	public static final String E_V1_RES_PUB_STYLE = "E_V1_RES_PUB_STYLE";
	/** 资源发布—未使用快速筛选*/
	public static final String E_V1_RES_PUB_STYLE_1 = "未使用快速筛选";
	/** 资源发布—未使用快速筛选—自定义*/
	public static final String E_V1_RES_PUB_STYLE_2 = "未使用快速筛选-自定义";
	/** 资源发布—款式快速筛选*/
	public static final String E_V1_RES_PUB_STYLE_3 = "款式快速筛选";
	/** 资源发布—款式快速筛选—自定义*/
	public static final String E_V1_RES_PUB_STYLE_4 = "款式快速筛选-自定义";
	
	/** V1_寻车发布 */
	public static final String E_V1_FC_PUB = "E_V1_FC_PUB";
	/** V1_寻车—快速发布—点击搜索 */
	public static final String E_V1_FC_PUB_1 = "V1_按指导价快速发布点击搜索";
	/** V1_寻车—快速发布—结果前10条 */
	public static final String E_V1_FC_PUB_2 = "V1_快速发布结果前10条";
	/** V1_寻车—快速发布—结果10条后 */
	public static final String E_V1_FC_PUB_3 = "V1_快速发布结果10条后";
	/**V1_寻车—选择品牌—常用品牌*/
	public static final String E_V1_FC_PUB_4 = "V1_选择品牌-常用品牌";
	/**V1_寻车—选择品牌—a-Z*/
	public static final String E_V1_FC_PUB_5 = "V1_选择品牌-A-Z";

	/** 寻车发布—款式 */
	public static final String E_V1_FC_PUB_STYLE = "E_V1_FC_PUB_STYLE";
	/** 寻车发布—未使用快速筛选*/
	public static final String E_V1_FC_PUB_STYLE_1 = "V1_未使用快速筛选";
	/** 寻车发布—未使用快速筛选—自定义*/
	public static final String E_V1_FC_PUB_STYLE_2 = "V1_未使用快速筛选-自定义";
	/** 寻车发布—款式快速筛选*/
	public static final String E_V1_FC_PUB_STYLE_3 = "V1_款式快速筛选";
	/** 寻车发布—未使用快速筛选—自定义*/
	public static final String E_V1_FC_PUB_STYLE_4 = "V1_未使用快速筛选-自定义";
	
	/** AB */
	public static final String E_V1_AB = " E_V1_AB";
	/** AB测试加关注 */
	public static final String E_V1_AB_1 = "A/B立即尝试";
	
	/** 添加关注列表*/
	public static final String E_V1_ADD_FOLLOW = "E_V1_ADD_FOLLOW";
	/** 添加关注列表—手机联系人*/
	public static final String E_V1_ADD_FOLLOW_1 = "手机联系人";
	/**添加关注列表—手机联系人—一键关注*/
	public static final String E_V1_ADD_FOLLOW_2 = "手机联系人-一键关注";
	/** 添加关注列表—按品牌关注*/
	public static final String E_V1_ADD_FOLLOW_3 = "按品牌关注";
	/**添加关注列表—按品牌关注-一键关注*/
	public static final String E_V1_ADD_FOLLOW_4 = "按品牌关注-一键关注";
	/**添加关注列表—按品牌关注-全部关注*/
	public static final String E_V1_ADD_FOLLOW_5 = "按品牌关注-全部关注";
	/**添加关注列表—按品牌关注-单个关注*/
	public static final String E_V1_ADD_FOLLOW_6 = "按品牌关注-单个关注";
	/**添加关注列表—按品牌关注-立即开通*/
	public static final String E_V1_ADD_FOLLOW_7 = "按品牌关注-立即开通";
	/** 添加关注列表—按区域关注*/
	public static final String E_V1_ADD_FOLLOW_8 = "按区域关注";
	/** 添加关注列表—按区域关注-一键关注*/
	public static final String E_V1_ADD_FOLLOW_9 = "按区域关注-一键关注";
	/** 添加关注列表—按区域关注-全部关注*/
	public static final String E_V1_ADD_FOLLOW_10 = "按区域关注-全部关注";
	/** 添加关注列表—按区域关注-单个关注*/
	public static final String E_V1_ADD_FOLLOW_11 = "按区域关注-单个关注";
	/** 添加关注列表—按区域关注-立即开通*/
	public static final String E_V1_ADD_FOLLOW_12 = "按区域关注-立即开通";
	/** 添加关注-一键关注*/
	public static final String E_V1_ADD_FOLLOW_13 = "添加关注-一键关注";
	/** 添加关注-全部关注 */
	public static final String E_V1_ADD_FOLLOW_14 = "添加关注-全部关注";
	/** 添加关注-单个关注*/
	public static final String E_V1_ADD_FOLLOW_15 = "添加关注-单个关注";
	/** 添加关注-立即开通*/
	public static final String E_V1_ADD_FOLLOW_16 = "添加关注-立即开通";

	/**靠谱金*/
	public static final String E_V1_ADD_KOP = "E_V1_ADD_KOP";
	/**添加关注列表-去充值*/	
	public static final String E_V1_ADD_KOP_1 = "去充值";
	/**添加关注-弹窗-立即充值-充值页面*/
	public static final String E_V1_ADD_KOP_2 = "弹窗-立即充值";
	/**添加关注列表-充值-了解详情*/
	public static final String E_V1_ADD_KOP_3 = "了解详情";
	/**添加关注列表-充值-了解详情页面的-什么是靠谱金*/
	public static final String E_V1_ADD_KOP_4 = "靠谱金介绍";
	/**添加关注列表-充值-了解详情页面的-靠谱金有哪些好处*/
	public static final String E_V1_ADD_KOP_5 = "靠谱金好处";
	/**添加关注列表-充值-了解详情页面的-点击跳转--认证升级*/
	public static final String E_V1_ADD_KOP_6 = "认证升级";
	
	/** 群详情*/
	public static final String E_V1_ADMIN_MYGROUP = "E_V1_ADMIN_MYGROUP";
	/**  群详情—修改名称-完成*/
	public static final String E_V1_ADMIN_MYGROUP_1 = "修改名称-完成";
	/**  群详情—收信人-添加*/
	public static final String E_V1_ADMIN_MYGROUP_2 = "收信人-添加";
	/**  群详情—添加收信人-完成修改收信人列表*/
	public static final String E_V1_ADMIN_MYGROUP_3 = "添加收信人";
	/**  群详情—删除收信人-完成修改收信人列表*/
	public static final String E_V1_ADMIN_MYGROUP_4 = "删除收信人";
	/**  群详情—删除群发*/
	public static final String E_V1_ADMIN_MYGROUP_5 = "删除群发";
	
	/** 个人中心—消息中心*/
	public static final String E_V1_MESSAGE = "E_V1_MESSAGE";
	/** 个人中心—消息中心-小秘书*/
	public static final String E_V1_MESSAGE_1= "小秘书";
	/** 个人中心—消息中心-寻车助手*/
	public static final String E_V1_MESSAGE_2= "寻车助手";
	/** 个人中心—消息中心-牛牛快讯*/
	public static final String E_V1_MESSAGE_3= "牛牛快讯";
	/** 个人中心—消息中心-我的群发*/
	public static final String E_V1_MESSAGE_4= "我的群发";
	
	/** V1 资源列表*/
	public static final String E_V1_RES_LIST = "E_V1_RES_LIST";
	/** V1 资源列表—筛选品牌—最近使用*/
	public static final String E_V1_RES_LIST_1 = "筛选品牌-最近使用";
	/**  V1 资源列表—筛选品牌—A-Z*/
	public static final String E_V1_RES_LIST_2 = "筛选品牌-A-Z";
	/** V1 资源列表—历史搜索数据点击*/
	public static final String E_V1_RES_LIST_3 = "资源模糊搜索-点击历史记录次数";
	/** V1 资源列表—手动搜索点击*/
	public static final String E_V1_RES_LIST_4 = "资源模糊搜索-手动搜索点击次数";
	/** V1 资源列表—搜索推荐点击次数*/
	public static final String E_V1_RES_LIST_5 = "资源模糊搜索-搜索推荐点击次数";
	
	/** 充值*/
	public static final String E_V1_RECHARGE = "E_V1_RECHARGE";
	/** 充值-线上支付*/
	public static final String E_V1_RECHARGE_1 = "线上支付";
	/** 充值-充值凭证上传*/
	public static final String E_V1_RECHARGE_2 = "充值凭证上传";
	/** 充值-确认充值*/
	public static final String E_V1_RECHARGE_3 = "充值-确认充值";
	/** 充值-上传凭证-提交*/
	public static final String E_V1_RECHARGE_4 = "上传凭证-提交";
	/** 充值-凭证记录*/
	public static final String E_V1_RECHARGE_5= "凭证记录";
	
	/** 我的-点击头像-VIP一级*/
	public static final String E_V1_VIP1 = "E_V1_VIP1";
	/** 我的-点击头像-VIP二级 */
	public static final String E_V1_VIP2 = "E_V1_VIP2";
	/** 我的-点击头像-VIP三级 */
	public static final String E_V1_VIP3 = "E_V1_VIP3";
	
	/** 我的-点击头像-查看全部特权*/
	public static final String E_V1_VIP_1 = "查看全部特权";
	/** 我的-点击头像-VIP一级-立即开通*/
	public static final String E_V1_VIP_2 = "1-立即开通";
	/** 我的-点击头像-VIP一级-联系客服*/
	public static final String E_V1_VIP_3 = "1-联系客服";
	/** 我的-点击头像-VIP二级-立即开通 */
	public static final String E_V1_VIP_4 = "2-立即开通";
	/** 我的-点击头像-VIP二级-联系客服 */
	public static final String E_V1_VIP_5 = "2-联系客服";

	/** V1_我的资源 */
	public static final String E_V1_MY_RES = "E_V1_MY_RES";
	/** V1_靠谱资源-靠谱金*/
	public static final String E_V1_MY_RES_11= "靠谱资源-靠谱金";
	/** V1_普通资源-靠谱金*/
	public static final String E_V1_MY_RES_12= "普通资源-靠谱金";
	/** V1_靠谱资源-编辑-靠谱金*/
	public static final String E_V1_MY_RES_13= "靠谱资源-编辑-靠谱金";
	/** V1_普通资源-编辑-靠谱金*/
	public static final String E_V1_MY_RES_14= "普通资源-编辑-靠谱金";
	/** 全部更新 */
	public static final String E_V1_MY_RES_1 = "V1_全部更新";
	/** 全部分享   */
	public static final String E_V1_MY_RES_2 = "V1_全部分享";
	/** 发布资源   */
	public static final String E_V1_MY_RES_3 = "V1_发布资源";
	/** 改价   */
	public static final String E_V1_MY_RES_4 = "V1_改价";
	/** 下架  */
	public static final String E_V1_MY_RES_5 = "V1_下架";
	/**  发布同款 */
	public static final String E_V1_MY_RES_6 = "V1_发布同款";
	/**  上架*/
	public static final String E_V1_MY_RES_7 = "V1_上架";
	/**  全部删除*/
	public static final String E_V1_MY_RES_8 = "V1_全部删除";
	/**  删除*/
	public static final String E_V1_MY_RES_9 = "V1_删除";
	/**  全部上线*/
	public static final String E_V1_MY_RES_10 = "V1_全部上线";
	
	/**  靠谱资源 */
	public static final String E_V1_KOP_RES = "E_V1_KOP_RES";
	/**  靠谱资源 */
	public static final String E_V1_KOP_RES_1 = "焦点图";
	/**  靠谱资源 */
	public static final String E_V1_KOP_RES_2 = "电话订购";
	/**  靠谱资源 */
	public static final String E_V1_KOP_RES_3 = "联系客服";
	
	/**  V1—我的钱包*/
	public static final String E_V1_WALLET = "E_V1_WALLET";
	/**  V1—我的钱包   */
	public static final String E_V1_WALLET_1 = "交易记录";
	/**  V1—我的钱包   */
	public static final String E_V1_WALLET_2 = "充值";
	/**  V1—我的钱包   */
	public static final String E_V1_WALLET_3 = "提现";
	
	/**  V1—提现*/
	public static final String E_V1_WITHDRAWAL = "E_V1_WITHDRAWAL";
	/**  V1—提现 */
	public static final String E_V1_WITHDRAWAL_1 = "确认提交-支付宝";
	/**  V1—提现   */
	public static final String E_V1_WITHDRAWAL_2 = "确认提交-银行账号";
	
	/**
	 * This is the cached instance. It stays null until the first getInstance call and is then
	 * reused by later calls.
	 */
	private static BaiDuEvent baiduEvent = null;

	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private BaiDuEvent() {
	}

	/**
	 * Creates the instance lazily and returns the cached one afterwards. There is no locking
	 * around the null check. Instances hold no state of their own and getValue only reads class
	 * fields, so any instance gives the same results.
	 */
	public static BaiDuEvent getInstance() {

		// On the first call the field is null, so an instance is built and stored; on every later
		// call this branch is skipped.
		if (baiduEvent == null) {
			baiduEvent = new BaiDuEvent();
		}
		// Returns the cached instance, which after the first call is the same object each time.
		return baiduEvent;
	}

	/**
	 * Worked trace: getValue("E_HOME_MENU") builds "E_HOME_MENU_DETAIL", finds that public field
	 * and returns "首页-加号菜单". The argument must be the field name of a key, not arbitrary text. A
	 * null key concatenates to "null_DETAIL", and an empty key gives "_DETAIL"; neither names a
	 * declared field, so both return "".
	 */
	public String getValue(String key) { // 反射获取
		// The suffix links each key field to its description field. A key with no partner, such as
		// the V1 sub-labels, yields a name that is not declared.
		String value = key + "_DETAIL";
		// This default is what callers get whenever the lookup does not reach a field.
		String resultValue = "";
		try {
			// getField looks up public fields by exact, case-sensitive name. It throws
			// NoSuchFieldException when no field has that name, and that exception lands in the
			// catch below.
			Field f = getClass().getField(value);
			// For a static field the object passed to Field.get is ignored. The value is a String,
			// so toString returns the same text.
			resultValue = f.get(this).toString();
		} catch (Exception e) {
			// Every failure, whether a missing field or any other exception, collapses to "".
			// Callers cannot tell an unknown key from a failed read.
			resultValue = "";
		}
		// The result is either the stored description or an empty string, never null.
		return resultValue;
	}

	/**
	 * The body is empty, so a call records nothing and ignores both arguments.
	 */
	public void onEvent(Context context, String key) {
	}

	/**
	 * This overload takes a sub_key, such as one of the V1 sub-label strings. Its body is also
	 * empty, so nothing is sent.
	 */
	public void onEvent(Context context, String key, String sub_key) {
	}
	
	
}
