/*
 * Page view with two grouped radio buttons for choosing a version, kept in step with a
 * PageModelSelectV2Version in both directions. A click calls changeModel, which writes the
 * selection into the model and then has the model notify the controller. repaintModel copies the
 * model's value back onto the buttons. The page keeps no state of its own beyond the buttons and
 * the model reference.
 */
package com.zalvadex.avswizard;

import com.zalvadex.avsstudio.view.interf.IWizardPanelStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * View for IPage (choose Victory V2 52 or 82 session)
 * 
 * 
 *
 */
public class PageViewWizardSelectV2Version extends JPanel implements IPageView {

	private static final long serialVersionUID = -4713677529298177481L;
	/**
	 * Grouping makes selecting one button deselect the other, so changeModel sees at most one
	 * button selected.
	 */
	private final ButtonGroup buttonGroupV2Version = new ButtonGroup();
	private IWizardPanelStatus wps = null;
	private JRadioButton rdbtnV2s52;
	private JRadioButton rdbtnV2s82;
	private JLabel lblSelectYourVersion;
	private PageModelSelectV2Version pageModelV2;

	public PageViewWizardSelectV2Version(PageModelSelectV2Version pageModelV2) {
		
		this.pageModelV2 = pageModelV2;
		
		rdbtnV2s52 = new JRadioButton("Victory V2 - 52 Sessions");
		rdbtnV2s52.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeModel();
			}
		});
		buttonGroupV2Version.add(rdbtnV2s52);
		
		rdbtnV2s82 = new JRadioButton("Victory V2 - 82 Sessions");
		rdbtnV2s82.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeModel();
			}
		});
		buttonGroupV2Version.add(rdbtnV2s82);
		
		lblSelectYourVersion = new JLabel("Select your version Victory");
		// Trailing container gaps of 301 and 224 absorb extra space, keeping the label and buttons
		// at the top left.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblSelectYourVersion)
						.addComponent(rdbtnV2s82)
						.addComponent(rdbtnV2s52))
					.addContainerGap(301, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblSelectYourVersion)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(rdbtnV2s52)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(rdbtnV2s82)
					.addContainerGap(224, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
	}
	
	/**
	 * Checks 52 first, then 82, and falls back to NONE when neither is selected. For example,
	 * clicking the 82 button sets V2s82, so isValid is already true when change tells the
	 * controller.
	 */
	protected void changeModel() {
		if( rdbtnV2s52.isSelected()) pageModelV2.setV2version( PageModelSelectV2Version.V2Versions.V2s52 );
		else if( rdbtnV2s82.isSelected()) pageModelV2.setV2version( PageModelSelectV2Version.V2Versions.V2s82 );
		    else pageModelV2.setV2version( PageModelSelectV2Version.V2Versions.NONE);
		
		// Runs after the value is set so the controller sees the new selection; it throws if the
		// model has no controller yet.
		pageModelV2.change();
	}

	/**
	 * @return the wps
	 */
	public IWizardPanelStatus getWps() {
		return wps;
	}

	/**
	 * @param wps the wps to set
	 */
	public void setWps(IWizardPanelStatus wps) {
		this.wps = wps;
	}

	@Override
    public JPanel getPanel() {
		return this;
	}

	@Override
    public void repaintModel() {
		// Uses setSelected, which fires no action event, so mirroring the model never loops back
		// into changeModel.
		switch( getPageModelV2().getV2version() ) {
			case NONE: rdbtnV2s52.setSelected(false); rdbtnV2s82.setSelected(false); 
			   break;
			case V2s52: rdbtnV2s52.setSelected(true); rdbtnV2s82.setSelected(false); 
			   break;
			case V2s82: rdbtnV2s52.setSelected(false); rdbtnV2s82.setSelected(true); 
			   break;
		}
		repaint();
	}

	public PageModelSelectV2Version getPageModelV2() {
		return pageModelV2;
	}

	public void setPageModelV2(PageModelSelectV2Version pageModelV2) {
		this.pageModelV2 = pageModelV2;
	}

	/**
	 * Empty; this view reaches the controller only through its model.
	 */
	public void setControler(WizardAVSSetup wizardAVSSetup) {
		/* not necessary */
		
	}

	@Override
	public void init() {
		/* nothing */
		
	}
}
