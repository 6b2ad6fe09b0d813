/*
 * Modal dialog that holds a PanelMarket filled from the given list model and implements
 * IPanelMarket by passing each call to that panel. repaint and setVisible are satisfied by JDialog
 * itself.
 */
package com.zalvadex.market2;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.ListModel;

public class DialogMarket extends JDialog implements IPanelMarket{
	private static final long serialVersionUID = -6844592991332739836L;
	private final PanelMarket panelMarket;

	public static void main(String[] args) {
		try {
			// Runs with no list model and disposes the dialog when its window is closed.
			DialogMarket d = new DialogMarket(null);
			d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			d.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Create the dialog
	 */
	public DialogMarket(final ListModel listMPCBF ) {
		setBounds(100, 100, 929, 566);
		getContentPane().setLayout(new BorderLayout());
		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
		// hidden, for example through close().
		setModal(true);
		// The panel is created after the layout is set so it can be added to the centre region.
		panelMarket = new PanelMarket(listMPCBF);
		getContentPane().add(panelMarket, BorderLayout.CENTER);
	}

	@Override
	public void setHandler(IMarketControl m) {
		panelMarket.setHandler(m);
	}

	@Override
	public void setDetailText(String text) {
		panelMarket.setDetailText(text);
	}

	@Override
	public void selectDependIcon(Object o) {
		panelMarket.selectDependIcon(o);
	}

	@Override
	public void setBtnBuy(boolean bool) {
		panelMarket.setBtnBuy(bool);
	}

	@Override
	public void setBtnDownload(boolean bool) {
		panelMarket.setBtnDownload(bool);
	}

	@Override
	public void close() {
		// Only hides the dialog, which ends a modal setVisible(true) wait, and keeps it for reuse
		// rather than disposing it.
		setVisible(false);
	}

	@Override
	public void setBtnUse(boolean bool) {
		panelMarket.setBtnUse(bool);
	}

	@Override
	public void setLoginName(String name) {
		panelMarket.setLoginName(name);
	}

	@Override
	public void setListModelPurchased(ListModel listModelPurchased) {
		panelMarket.setListModelPurchased(listModelPurchased);
	}

}
