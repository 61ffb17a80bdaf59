/*
 * Notification id and count, held in public fields that also have getters and setters; both are
 * ints and read 0 when unset.
 */
package com.valvira.niuniuqiche.models;

public class GroupConversation {
	/**消息通知*/
	
	public int notifyId;
	public int notifyCount;
	
	public int getNotifyId() {
		return notifyId;
	}
	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}
	public int getNotifyCount() {
		return notifyCount;
	}
	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
	}

}
