/*
 * Reports a group release outcome as a boolean result and an import count. Both fields are public
 * and also have accessors.
 */
package com.valvira.niuniuqiche.models.groupres;

public class NNReleaseGroupResult {

	public int import_count; // 导入的帖子数量
	public boolean result;

	public int getImport_count() {
		return import_count;
	}

	public void setImport_count(int import_count) {
		this.import_count = import_count;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

}
