/*
 * Factory contract that returns a holder of the given type parameter.
 */
package com.valvira.niuniuqiche.customview.banner.holder;

public interface CBViewHolderCreator<Holder>{
	public Holder createHolder();
}
