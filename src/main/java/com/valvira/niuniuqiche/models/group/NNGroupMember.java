/*
 * Splits a group's membership into one manager and a list of the other users, so a full member
 * list needs both fields combined.
 */
package com.valvira.niuniuqiche.models.group;

import com.valvira.niuniuqiche.models.user.NNUserInfo;

import java.util.List;

public class NNGroupMember {

	private NNUserInfo manager; // 管理员，创建群的人
	private List<NNUserInfo> users; // 除管理员之外的

	public NNUserInfo getManager() {
		return manager;
	}

	public void setManager(NNUserInfo manager) {
		this.manager = manager;
	}

	public List<NNUserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<NNUserInfo> users) {
		this.users = users;
	}
}
