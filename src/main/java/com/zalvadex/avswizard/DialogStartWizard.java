/*
 * Swing dialog acting as the wizard's view: a content area in the centre and a right-aligned row
 * of preview, next, finish and cancel buttons below it. Each button only forwards its click to the
 * controller given by setControler, so until one is set the buttons do nothing. The controller
 * drives the dialog back through setPagePanel, the three enable setters, hideButtons and setDone.
 * The model given by setModel is only stored and returned.
 */
package com.zalvadex.avswizard;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.common.tools.Log;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * IStartWizardView + JDialog
 * 
 *
 */
public class DialogStartWizard extends JDialog implements IStartWizardView {

	private static final long serialVersionUID = -2491567787908435255L;

	/**
	 * Opens the dialog on its own with no controller attached, so it shows the empty placeholder
	 * page and inert buttons.
	 */
	public static void main(String[] args) {
		try {
			DialogStartWizard dialog = new DialogStartWizard();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Placeholder page; setPagePanel replaces this reference so it always points at the panel
	 * currently in the centre.
	 */
	private JPanel contentPanel = new JPanel();
	/**
	 * Null until setControler is called; every button listener checks it before forwarding.
	 */
	private IWizardControler wizardControler = null;
	
	private JButton btnNext;
	private JButton btnFinnish;
	private JButton btnPrev;
	private IStartWizardModel iSWModel;
	private JButton cancelButton;

	public DialogStartWizard() {
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Empty layout with gaps of 432 by 223 that gives the placeholder a size before any page
		// is set.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGap(0, 432, Short.MAX_VALUE)
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGap(0, 223, Short.MAX_VALUE)
		);
		contentPanel.setLayout(gl_contentPanel);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		btnNext = new JButton(Config.getSrb().getString("Next"));
		btnNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (wizardControler != null) wizardControler.next();
			}
		});
		{
			// Added before Next even though it is created after it, so the row reads preview,
			// next, finish, cancel from left to right.
			btnPrev = new JButton(Config.getSrb().getString("Preview"));
			btnPrev.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (wizardControler != null)  wizardControler.preview();
				}
			});
			buttonPane.add(btnPrev);
		}
		btnNext.setActionCommand("Next");
		buttonPane.add(btnNext);
		// Pressing Enter in the dialog triggers Next.
		getRootPane().setDefaultButton(btnNext);
		{
			btnFinnish = new JButton(Config.getSrb().getString("Finish"));
			btnFinnish.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (wizardControler != null) wizardControler.finish();
				}
			});
			buttonPane.add(btnFinnish);
		}
		{
			// Cancel is not touched by hideButtons, so it stays visible in every state; setDone
			// only relabels it.
			cancelButton = new JButton(Config.getSrb().getString("Cancel"));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (wizardControler != null) wizardControler.cancel();
				}
			});
			cancelButton.setActionCommand("Cancel");
			buttonPane.add(cancelButton);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#setControler(com.zalvadex.avswizard.IWizardControler)
	 */
	@Override
	public void setControler(IWizardControler iWizardControler) {
		this.wizardControler = iWizardControler;
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#setPagePanel(javax.swing.JPanel)
	 */
	public void setPagePanel(JPanel pagePanel) {
		// Reads the class of the new panel, so a null argument throws here before anything is
		// swapped.
		Log.logger.log(Level.INFO, "change panel - " + pagePanel.getClass().getName());
		// Removing the old panel first leaves only one component in the CENTER slot; pack then
		// resizes the dialog to the new page's preferred size.
		getContentPane().remove( contentPanel );
		contentPanel = pagePanel;
		getContentPane().add( contentPanel, BorderLayout.CENTER);
		pack();
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#setFinishEnable(boolean)
	 */
	public void setFinishEnable(boolean finishEnable) {
		btnFinnish.setEnabled(finishEnable);
	}
	
	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#setNextEnable(boolean)
	 */
	public void setNextEnable(boolean nextEnable) {
		btnNext.setEnabled(nextEnable);
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#setPreviewEnable(boolean)
	 */
	public void setPreviewEnable(boolean previewsEnable) {
		btnPrev.setEnabled(previewsEnable);
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#getDialog()
	 */
	public Dialog getDialog() {
		return this;
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#setModel(com.zalvadex.avswizard.IStartWizardModel)
	 */
	@Override
	public void setModel(IStartWizardModel iSWModel) {
		this.iSWModel = iSWModel;
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#hideButtons()
	 */
	@Override
	public void hideButtons() {
		btnFinnish.setVisible(false);
		btnNext.setVisible(false);
		btnPrev.setVisible(false);
	}

	/**
	 * @return the iSWModel
	 */
	public IStartWizardModel getiSWModel() {
		return iSWModel;
	}

	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IStartWizardView#setDone()
	 */
	@Override
	public void setDone() {
		// Only the text changes; the button's listener still calls the controller's cancel.
		cancelButton.setText(Config.getSrb().getString("OK"));
	}

}
