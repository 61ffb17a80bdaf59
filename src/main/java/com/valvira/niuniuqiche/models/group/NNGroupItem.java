/*
 * Wraps one GroupBean under a group field that is public and also has accessors.
 */
package com.valvira.niuniuqiche.models.group;

public class NNGroupItem {

	public GroupBean group;

	public GroupBean getGroup() {
		return group;
	}

	public void setGroup(GroupBean group) {
		this.group = group;
	}

}
