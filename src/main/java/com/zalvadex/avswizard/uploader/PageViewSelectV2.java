/*
 * Shows a wizard page where the user picks a path and an optional backup location through
 * VictoryV2 browse dialogs. Each pick is copied into a read-only text field and into the page
 * model. Both button handlers call a static VictoryV2 browse method and then read the result back
 * from the static VictoryV2.getVictory2Path(). When that returns null, neither the field nor the
 * model changes. The page has no setup of its own: init and repaintModel do nothing, because the
 * handlers write into the model as soon as a pick is made.
 */
package com.zalvadex.avswizard.uploader;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IWizardPanelStatus;
import com.zalvadex.avswizard.IPageView;
import com.zalvadex.victoryv2.VictoryV2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class PageViewSelectV2 extends JPanel implements IPageView {
	private static final long serialVersionUID = -4713677529298177481L;
	/**
	 * Stored by setWps and returned by getWps; nothing else in this class reads it.
	 */
	private IWizardPanelStatus wps = null;
	
	private PageModelSelectV2 pageModelV2;
	/**
	 * Both path fields are made non-editable below, so their text changes only through the browse
	 * handlers.
	 */
	private JTextField textFieldV2Path;
	private JTextField textFieldBackup;

	
	public PageViewSelectV2(PageModelSelectV2 pageModelV2) {
		this.pageModelV2 = pageModelV2;
		textFieldV2Path = new JTextField();
		textFieldV2Path.setEditable(false);
		textFieldV2Path.setColumns(10);
		
		JLabel labelV2Path = new JLabel(Config.getSrb().getString("choosePathToV2"));
		
		JButton buttonV2Path = new JButton(Config.getSrb().getString("Browse"));
		buttonV2Path.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The parent container is passed to the browse call, so the dialog is tied to the
				// wizard rather than to this page alone.
				VictoryV2.browseForV2(PageViewSelectV2.this.getParent());
				// A null result leaves the field and the model as they were, so an earlier valid
				// choice survives a browse that yields nothing.
				if (VictoryV2.getVictory2Path() != null){
					PageViewSelectV2.this.textFieldV2Path.setText(VictoryV2.getVictory2Path());
					// The field and the model receive the same string, so what the user sees
					// always matches what the model holds.
					PageViewSelectV2.this.pageModelV2.setValidPath(VictoryV2.getVictory2Path());
				}
			}
		});
		
		JLabel labelBackup = new JLabel(Config.getSrb().getString("OptionalWhenYouWantCreateBackupOnDisk"));
		
		JButton buttonBackup = new JButton(Config.getSrb().getString("Browse"));
		buttonBackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				VictoryV2.browseForV2Backup(PageViewSelectV2.this.getParent());
				// The backup pick is read through the same static getter as the main path, and the
				// same null rule applies.
				if (VictoryV2.getVictory2Path() != null){
					PageViewSelectV2.this.textFieldBackup.setText(VictoryV2.getVictory2Path());
					PageViewSelectV2.this.pageModelV2.setBackupPath(VictoryV2.getVictory2Path());
				}
			}
		});
		
		textFieldBackup = new JTextField();
		textFieldBackup.setEditable(false);
		textFieldBackup.setColumns(10);
		// All six components sit in one left-aligned column. The two text fields stretch from a
		// preferred width of 430 up to the maximum. Vertically the main block comes first, then an
		// 18-pixel gap, the backup block, and 134 pixels of trailing space.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(textFieldV2Path, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
						.addComponent(labelV2Path)
						.addComponent(buttonV2Path)
						.addComponent(labelBackup)
						.addComponent(buttonBackup)
						.addComponent(textFieldBackup, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(labelV2Path)
					.addGap(5)
					.addComponent(buttonV2Path)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(textFieldV2Path, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(18)
					.addComponent(labelBackup)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(buttonBackup)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(textFieldBackup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(134))
		);
		setLayout(groupLayout);		
	}

	
	public IWizardPanelStatus getWps() {
		return wps;
	}

	
	public void setWps(IWizardPanelStatus wps) {
		this.wps = wps;
	}


	@Override
	public JPanel getPanel() {
		return this;
	}

	/**
	 * Does nothing; this page prepares no state when it is shown.
	 */
	@Override
	public void init() {
		
	}

	@Override
	public void repaintModel() {
		
	}


	/**
	 * Returns the model passed to the constructor, or the one passed to setModelMarketCode since
	 * then.
	 */
	public PageModelSelectV2 getPageMarketCode() {
		return pageModelV2;
	}


	/**
	 * Swaps the model that later browse picks are written into; the text fields are not refreshed.
	 */
	public void setModelMarketCode(PageModelSelectV2 pageModelV2) {
		this.pageModelV2 = pageModelV2;
	}	
}
