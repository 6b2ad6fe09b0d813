/*
 * Callback contract that PanelChannel calls with its slot index; it also declares two batch
 * operations that take no index.
 */
package com.zalvadex.avsstudio.view.interf;

public interface IPanelSession
{
	void edit(int idx);
	void play(int idx);
	void generate(int idx);
	void v2upload(int idx, boolean updateTab);
	void v2restore(int idx, boolean updateTab);
	void library(int idx);
	void generateAll();
	void uploadAll();
}
