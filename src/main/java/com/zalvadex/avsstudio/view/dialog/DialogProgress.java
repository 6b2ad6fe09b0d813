/*
 * Shows a progress bar, a status label and a cancel button, and acts as the view side of an
 * IProgressView/IProgressControl pair. A controller is attached after construction through
 * setiProgressControl. The cancel button and the window-closing event are forwarded to that
 * controller only when cancelling is allowed or the work is done. The work counts as done once
 * setPercent reports 100 or setDone is called. The cancelAllowed and isDone flags also decide
 * whether close() hides the dialog.
 */
package com.zalvadex.avsstudio.view.dialog;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.controler.IProgressControl;
import com.zalvadex.avsstudio.controler.IProgressView;
import com.zalvadex.common.tools.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle.ComponentPlacement;

public class DialogProgress extends JDialog implements IProgressView {

	private static final long serialVersionUID = 4536013100605498007L;
	private JProgressBar jProgressBar;
	private JButton jButtonCancel;
	private JLabel lblText;
	private IProgressControl iProgressControl;
	/**
	 * Becomes true only through setPercent(100) or setDone, and nothing here resets it, so once
	 * set the dialog stays closable.
	 */
	private boolean isDone = false;
	/**
	 * Fixed by the constructor; when false, the dialog can be cancelled or closed only after
	 * completion.
	 */
	private boolean cancelAllowed = false;

	/**
	 * Shows the dialog with no controller attached, so the button and window close only log or
	 * show the early-exit message.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		DialogProgress d = new DialogProgress(frame, true);
		d.setVisible(true);
	}

	public DialogProgress(JFrame frame, boolean cancelAllowed) {
		super(frame);
		this.cancelAllowed = cancelAllowed;
		addWindowListener(new WindowAdapter()
		{
		  public void windowClosing(WindowEvent we)
		  {
		    // With no controller attached, or while the work is neither cancellable nor done, the
		    // closing event reaches no controller.
		    if(iProgressControl != null && (DialogProgress.this.cancelAllowed || isDone)){
		    	iProgressControl.closing();
		    }
		  }
		});
		initGUI();
	}

	private void initGUI() {
		try {
			// Any exception thrown here or below, such as a missing resource key, is caught at the
			// end and skips the rest of the component setup.
			this.setTitle(Config.getSrb().getString("Progress"));
			{
				//progressBar
				jProgressBar = new JProgressBar();
				// The 0..100 range matches the completion test in setPercent, which treats exactly
				// 100 as done.
				jProgressBar.setMinimum(0);
				jProgressBar.setMaximum(100);
			}
			{
				jButtonCancel = new JButton();
				jButtonCancel.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						Log.logger.log(Level.INFO, "cancel isDone = " + isDone() + " ,cancelAllowed = " + cancelAllowed);
						// For example, with isDone false and cancelAllowed false, the early-exit
						// message is shown. With cancelAllowed true but no controller, nothing
						// happens because the message branch needs cancelAllowed false.
						if(iProgressControl != null && (isDone() || cancelAllowed)){
							iProgressControl.cancel();
						}else{
							if(!cancelAllowed){
								JOptionPane.showMessageDialog(Config.parentFrame, Config.getSrb().getString("ToEarlyExit"));
							}
						}
					}
				});
				// Only the default label; setBtn can replace it later.
				jButtonCancel.setText("Cancel"); //$NON-NLS-1$
			}


			//add label
			lblText = new JLabel("");


			GroupLayout thisLayout = new GroupLayout(getContentPane());
			// The label and the bar share a left column, the label stretching from 148 px and the
			// bar fixed at 288 px, with the button to their right and a 20 px right margin.
			thisLayout.setHorizontalGroup(thisLayout.createParallelGroup(Alignment.LEADING)
				    .addGroup(thisLayout.createSequentialGroup()
				        .addContainerGap()
				        .addGroup(thisLayout.createParallelGroup(Alignment.LEADING)
				            .addComponent(lblText, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
				            .addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE))
				        .addPreferredGap(ComponentPlacement.RELATED)
				        .addComponent(jButtonCancel)
				        .addGap(20)));
			// Vertically the button sits beside the bar, which has the label under it; the bottom
			// gap is at least 22 px and can grow.
			thisLayout.setVerticalGroup(thisLayout.createParallelGroup(Alignment.LEADING)
				    .addGroup(thisLayout.createSequentialGroup()
				        .addContainerGap()
				        .addGroup(thisLayout.createParallelGroup(Alignment.LEADING)
				            .addComponent(jButtonCancel)
				            .addGroup(thisLayout.createSequentialGroup()
				                .addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				                .addPreferredGap(ComponentPlacement.RELATED)
				                .addComponent(lblText)))
				        .addContainerGap(22, Short.MAX_VALUE)));
			getContentPane().setLayout(thisLayout);
			this.setSize(431, 87);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the jProgressBar
	 */
	public JProgressBar getJProgressBar() {
		return jProgressBar;
	}

	/**
	 * @param progressBar the jProgressBar to set
	 */
	public void setJProgressBar(JProgressBar progressBar) {
		jProgressBar = progressBar;
	}

	/**
	 * @return the jButtonCancel
	 */
	public JButton getJButtonCancel() {
		return jButtonCancel;
	}

	/**
	 * @param buttonCancel the jButtonCancel to set
	 */
	public void setJButtonCancel(JButton buttonCancel) {
		jButtonCancel = buttonCancel;
	}

	/**
	 * @param lblText the lblText to set
	 */
	public void setLblText(String lblText) {
		// Unlike setLbl, this does not request a repaint.
		this.lblText.setText(lblText);
	}

	/**
	 * @return the lblText
	 */
	public String getLblText() {
		return lblText.getText();
	}

	@Override
	public void setLbl(String text) {
		lblText.setText(text);
		// Repaint so the new text shows at once while progress updates arrive.
		this.repaint();
	}

	@Override
	public void setiProgressControl(IProgressControl iProgressControl) {
		// Until this is called, neither the cancel button nor window closing can reach a
		// controller.
		this.iProgressControl = iProgressControl;
	}

	/**
	 * @return the iProgressControl
	 */
	public IProgressControl getiProgressControl() {
		return iProgressControl;
	}

	@Override
	public void close() {
		// When cancelling is not allowed and the work is not done, the request is ignored and the
		// dialog stays visible.
		if(cancelAllowed || isDone){
			setVisible(false);
			setVisible(false);
		}
	}

	@Override
	public void setPercent(int percent) {
		jProgressBar.setValue(percent);
		// Only an exact 100 marks completion; any other value leaves the flag as it was.
		if(percent == 100){
			isDone = true;
		}
	}

	@Override
	public void setBtn(String s) {
		// Goes through the getter, so a button installed with setJButtonCancel is the one
		// relabelled.
		getJButtonCancel().setText(s);
	}

	/**
	 * @return the isDone
	 */
	public boolean isDone() {
		return isDone;
	}

	/**
	 * @param isDone the isDone to set
	 */
	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

}
