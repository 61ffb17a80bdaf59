/*
 * Describes a chat group for list cells by extending the shared cell base with ids, display text,
 * a member count, status strings and two scheme links. Most fields are private and have a getter
 * and setter. scheme_url and member_scheme_url are public and have no accessors, so other code
 * reads those two directly. The type and apply_status values are free strings and are never
 * checked here.
 */
package com.valvira.niuniuqiche.models.group;

import com.valvira.niuniuqiche.models.NNCellBaseBean;

public class GroupBean extends NNCellBaseBean {

	private String chat_group_id;
	private String rongyun_group_id;
	private String name;
	private String desc;
	private String icon; // 群组的封面
	/**
	 * member_count is a primitive int, so it reads 0 when never set rather than signalling a
	 * missing value.
	 */
	private int member_count;
	private String type;
	private String apply_status;
	/**
	 * Read through isUpper_limit, the boolean getter form, not a get-prefixed name.
	 */
	private boolean upper_limit;
	public String scheme_url; //用来跳转圈子主页
	public String member_scheme_url; //用来跳转圈子成员列表
	private String rongyun_group_name;

	public String getChat_group_id() {
		return chat_group_id;
	}

	public void setChat_group_id(String chat_group_id) {
		this.chat_group_id = chat_group_id;
	}

	public String getRongyun_group_id() {
		return rongyun_group_id;
	}

	public void setRongyun_group_id(String rongyun_group_id) {
		this.rongyun_group_id = rongyun_group_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getMember_count() {
		return member_count;
	}

	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getApply_status() {
		return apply_status;
	}

	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}

	public boolean isUpper_limit() {
		return upper_limit;
	}

	public void setUpper_limit(boolean upper_limit) {
		this.upper_limit = upper_limit;
	}

	public String getRongyun_group_name() {
		return rongyun_group_name;
	}

	public void setRongyun_group_name(String rongyun_group_name) {
		this.rongyun_group_name = rongyun_group_name;
	}
}
