package com.zalvadex.avsstudio.view.interf;

/**
 * Interface to change Title of tab.
 */
public interface IChangeTitle 
{
	/**
	 * Abstract method.
	 */
	void changeTitle();
}
