package com.zalvadex.market2;

import javax.swing.TransferHandler;

/**
 * Presun polozek seznamu ikon mysi; seznam nakupu (ListModelPurchased) se nepresouva.
 */
public class ListItemTransferHandler extends TransferHandler {

	/**
	 * TransferHandler is Serializable. This class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;
}
