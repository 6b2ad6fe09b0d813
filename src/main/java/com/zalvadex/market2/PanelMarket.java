/*
 * Builds the market panel: a header with a title, a hidden filter combo, a login status label and
 * a bar of use, cancel and login buttons; the icon grid from PanelIcons; and a details area with a
 * read-only text pane plus download and buy buttons. Each button only forwards its click to the
 * IMarketControl given through setHandler, so setHandler must be called before any button is used.
 * The controller then drives the panel back through the setters, which enable buttons, show detail
 * text, update the login status and swap the icon model.
 */
package com.zalvadex.market2;

import com.zalvadex.avsstudio.app.Config;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListModel;

public class PanelMarket extends JPanel implements IPanelMarket {

	private static final long serialVersionUID = 6811690277586487649L;
	private PanelIcons panelIcons;
	private JTextPane txtpnDetails;
	/**
	 * Shared with the icon list through setHandler, so button clicks and icon clicks reach the
	 * same controller.
	 */
	private IMarketControl iMarketControler;
	private JButton btnDownload;
	private JButton btnBuy;
	private JButton btnUseSelected;
	private JButton btnCancel;
	private JButton btnLogin;
	private JLabel lblOnlineLogged;
	public PanelMarket(ListModel listModel) {
		
		JPanel pLeftTop = new JPanel();
		
		// A null model here makes PanelIcons fetch the purchased list itself.
		panelIcons = new PanelIcons(listModel);
		
		JPanel pDetail = new JPanel();
		GroupLayout gl_this = new GroupLayout(this);
		gl_this.setHorizontalGroup(
			gl_this.createParallelGroup(Alignment.LEADING)
				.addComponent(pLeftTop, GroupLayout.DEFAULT_SIZE, 807, Short.MAX_VALUE)
				.addGroup(gl_this.createSequentialGroup()
					.addComponent(panelIcons, GroupLayout.DEFAULT_SIZE, 797, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(gl_this.createSequentialGroup()
					.addGap(3)
					.addComponent(pDetail, GroupLayout.DEFAULT_SIZE, 794, Short.MAX_VALUE)
					.addContainerGap())
		);
		// Header and details keep fixed heights of 65 and 83 pixels; only the icon grid, starting
		// at 235, takes up extra height when the panel grows.
		gl_this.setVerticalGroup(
			gl_this.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_this.createSequentialGroup()
					.addComponent(pLeftTop, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panelIcons, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
					.addGap(5)
					.addComponent(pDetail, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
					.addGap(1))
		);
		
		JComboBox comboBox = new JComboBox();
		comboBox.setVisible(false);
		// The combo is never shown, but it still takes its 145-pixel slot in the header row.
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"ComboFilterMainType"}));
		
		JLabel lblAvsMarket = new JLabel("AVS Market");
		
		JPanel panel_2 = new JPanel();
		
		lblOnlineLogged = new JLabel("Online - Logged as Karel");
		GroupLayout gl_pLeftTop = new GroupLayout(pLeftTop);
		gl_pLeftTop.setHorizontalGroup(
			gl_pLeftTop.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_pLeftTop.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblAvsMarket)
					.addGap(18)
					.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 303, Short.MAX_VALUE)
					.addComponent(lblOnlineLogged)
					.addContainerGap())
				.addComponent(panel_2, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
		);
		gl_pLeftTop.setVerticalGroup(
			gl_pLeftTop.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_pLeftTop.createSequentialGroup()
					.addGroup(gl_pLeftTop.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblAvsMarket)
						.addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblOnlineLogged))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
		);
		
		btnUseSelected = new JButton(Config.getSrb().getString("UseSelected"));
		btnUseSelected.setMinimumSize(new Dimension(200,23));
		btnUseSelected.setMaximumSize(new Dimension(200,23));
		btnUseSelected.setPreferredSize(new Dimension(200,23));
		// Stays disabled until the controller calls setBtnUse.
		btnUseSelected.setEnabled(false);
		btnUseSelected.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				iMarketControler.useSelected();
			}
		});
		panel_2.add(btnUseSelected);
		
		btnCancel = new JButton(Config.getSrb().getString("Cancel"));
		btnCancel.setMinimumSize(new Dimension(100,23));
		btnCancel.setPreferredSize(new Dimension(200,23));
		btnCancel.setMaximumSize(new Dimension(100,23));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				iMarketControler.cancel();
			}
		});
		panel_2.add(btnCancel);
		btnLogin = new JButton("login");
		btnLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				iMarketControler.loginLogout();
			}
		});
		// These fixed sizes keep the button bar from resizing as the login button text switches
		// between login and logout.
		btnLogin.setMinimumSize(new Dimension(100,23));
		btnLogin.setPreferredSize(new Dimension(200,23));
		btnLogin.setMaximumSize(new Dimension(100,23));
		panel_2.add(btnLogin);
		pLeftTop.setLayout(gl_pLeftTop);
		
		// Filled only through setDetailText; the user cannot edit it.
		txtpnDetails = new JTextPane();
		txtpnDetails.setEditable(false);
		txtpnDetails.setText("");
		
		btnDownload = new JButton(Config.getSrb().getString("Download"));
		// Download and buy start disabled and are enabled through setBtnDownload and setBtnBuy.
		btnDownload.setEnabled(false);
		btnDownload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				iMarketControler.startDownload();
			}
		});
		
		btnBuy = new JButton(Config.getSrb().getString("Buy"));
		btnBuy.setEnabled(false);
		btnBuy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				iMarketControler.startBuy();
			}
		});
		GroupLayout gl_pDetail = new GroupLayout(pDetail);
		gl_pDetail.setHorizontalGroup(
			gl_pDetail.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_pDetail.createSequentialGroup()
					.addComponent(txtpnDetails, GroupLayout.DEFAULT_SIZE, 671, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_pDetail.createParallelGroup(Alignment.TRAILING, false)
						.addComponent(btnBuy, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(btnDownload, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
					.addGap(6))
		);
		gl_pDetail.setVerticalGroup(
			gl_pDetail.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_pDetail.createSequentialGroup()
					.addGroup(gl_pDetail.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_pDetail.createSequentialGroup()
							.addGap(7)
							.addComponent(btnDownload)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnBuy))
						.addComponent(txtpnDetails, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		pDetail.setLayout(gl_pDetail);
		setLayout(gl_this);
	}
	public void setHandler(IMarketControl h) {
		this.iMarketControler = h;
		panelIcons.setHandler(h);
	}
	/**
	 * Replaces the whole text each time; nothing is appended.
	 */
	public void setDetailText(String sText) {
		txtpnDetails.setText(sText);
	}
	/**
	 * Forwards to PanelIcons, which has the same casting needs for its argument and model.
	 */
	public void selectDependIcon(Object key) {
		panelIcons.selectDependIcon(key);
	}
	
	public void setBtnBuy(boolean b) {
		btnBuy.setEnabled(b);
	}
	public void setBtnDownload(boolean b) {
		btnDownload.setEnabled(b);
	}
	public void close() {
		// Only hides the panel; its components and the controller stay in place.
		this.setVisible(false);
	}
	/**
	 * Despite the parameter name, this enables or disables the button; it stays visible either
	 * way.
	 */
	public void setBtnUse(boolean visible) {
		btnUseSelected.setEnabled(visible);
	}
	/**
	 * null means logged out; otherwise the label is built from the localized words, so name "x"
	 * gives "Online - " plus the LoggedAs text plus " x", and the button then offers logout.
	 */
	public void setLoginName(String name) {
		if(name==null) {
			btnLogin.setText(Config.getSrb().getString("Login"));
			lblOnlineLogged.setText("Offline");
		} else {
		   lblOnlineLogged.setText("Online - "+Config.getSrb().getString("LoggedAs")+" "+name);
		   btnLogin.setText(Config.getSrb().getString("Logout"));		   
		}
		
	}
	/**
	 * A null model makes PanelIcons download the purchased list again.
	 */
	public void setListModelPurchased(ListModel listModel) {
		panelIcons.start(listModel);
		
	}
}
