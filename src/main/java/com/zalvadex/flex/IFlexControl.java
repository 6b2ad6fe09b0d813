package com.zalvadex.flex;

/**
 * Kdo hleda bryle: FlexManager mu hlasi vysledek hledani.
 */
public interface IFlexControl {

	/** @param state true kdyz jsou bryle pripojene */
	void changePCMMState(boolean state);

	void setText(String text);
}
