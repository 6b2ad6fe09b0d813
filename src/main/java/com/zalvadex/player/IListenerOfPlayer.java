package com.zalvadex.player;

/**
 * Posluchac zmen stavu prehravace (stavy viz Status).
 */
public interface IListenerOfPlayer {

	void changeState(int status);
}
