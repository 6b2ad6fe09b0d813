package com.zalvadex.avsstudio.view.interf;

import com.zalvadex.model.channel.ChannelModel;

/**
 * Interface to chart management from main application.
 */
 
public interface IEditChart 
{
	/**
	 * Edit chart.
	 */
 	void editChart(ChannelModel cm);
	
	/**
	 * Play chart.
	 */
	void playChart(ChannelModel cm);
}
