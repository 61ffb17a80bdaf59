/*
 * Holds defaults for a group publishing form: a check message, the last content, the input hint
 * text and a publish-check flag. Each field is private and has a getter and setter.
 */
package com.valvira.niuniuqiche.models.groupres;

public class NNGroupDefault {

	private String check_message;
	private String last_content; // 上次修改内容
	private String placeholder; // 输入框placeholder
	private boolean check_publish;

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * The boolean getter here uses a get prefix, not is, so code that maps properties by accessor
	 * name sees it under getCheck_publish.
	 */
	public boolean getCheck_publish() {
		return check_publish;
	}

	public void setCheck_publish(boolean check_publish) {
		this.check_publish = check_publish;
	}

	public String getCheck_message() {
		return check_message;
	}

	public void setCheck_message(String check_message) {
		this.check_message = check_message;
	}

	public String getLast_content() {
		return last_content;
	}

	public void setLast_content(String last_content) {
		this.last_content = last_content;
	}

}
