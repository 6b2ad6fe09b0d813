/*
 * Acts as the controller joining a start-wizard model and its dialog view, registering itself with
 * both in the constructor. Each navigation call (init, next, preview) first moves the model's
 * current page, then gives the model's current panel to the view, then recomputes which buttons
 * are enabled. Cancel flags the model as canceled before hiding the view, while finish only hides
 * it. The demo main builds a one-page wizard and opens it from a button.
 */
package com.zalvadex.avswizard;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Implement Wizard (Controler) for AVSSetup
 * - is set in constructor (init) - model && view
 * 
 *
 */
public class WizardAVSSetup implements IWizardControler {
	
	private IStartWizardModel iSWModel;
	private IStartWizardView iSWView;

	/**
	 * @param model
	 * @param view
	 */
	public WizardAVSSetup(IStartWizardModel model, IStartWizardView view) {
		init( model, view );
	}
	

	private void init(IStartWizardModel iSWModel, IStartWizardView iSWView) {
		this.iSWModel = iSWModel;
		this.iSWView = iSWView;
		// Both collaborators receive this controller, and the constructor is the only place these
		// fields are set.
		this.iSWView.setControler( this );
		this.iSWModel.setControler( this );
	}


	public static void main(String arg[])
	{
		JFrame myJFrame=new JFrame("DragSelectDropReordering");
		myJFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		 
		List<Page> list = new ArrayList<Page>();
		PageModelSelectV2Version model = new PageModelSelectV2Version();
		Page page1 = new Page( new PageViewWizardSelectV2Version(model), model);
		list.add( page1 );
		WizardAVSSetupParams search = new WizardAVSSetupParams( list, null );
		
		DialogStartWizard partIVd = new DialogStartWizard();
		
		final WizardAVSSetup was = new WizardAVSSetup( search, partIVd );

        /********ButtonForReturningSelectedItem*********/
        JButton jButtonUse=new JButton("use selected");
        jButtonUse.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// init runs before setVisible so every opening restarts at page 0 with fresh
				// button states.
				was.init();
				was.setVisible(true);
			}
		} );
 
        myJFrame.getContentPane().add(jButtonUse);
 
        myJFrame.pack();
        myJFrame.setLocationRelativeTo(null);
        myJFrame.setVisible(true);        
    }


	@Override
	public void setVisible(boolean b) {
		iSWView.setVisible( b );
		
	}


	/**
	 * reset the Wizard 
	 */
	@Override
	public void init() {
		 iSWModel.setWasCanceled( false );
		 iSWModel.setCurrentPage( 0 );
		 iSWView.setPagePanel( iSWModel.getCurrentPanel() );
		 refresh();
	}


	/**
	 * update the enabled state of the wizard buttons
	 */
	private void refresh() {
		 // With a valid page on the last page, Finish is enabled and Next disabled; on page 0 of
		 // three, Next is enabled instead, and an invalid page disables both.
		 iSWView.setFinishEnable( iSWModel.isValid() && iSWModel.isLastPage() );
		 iSWView.setNextEnable( iSWModel.isValid() && !iSWModel.isLastPage() );
		 // Previous depends only on position, not on validity.
		 iSWView.setPreviewEnable( !iSWModel.isFirsPage() );
		 iSWView.repaint();
	}
			
		
	@Override
	public	void finish() {
		iSWView.setVisible( false );
	}


	@Override
	public void preview() {
		iSWModel.preview();
		iSWView.setPagePanel( iSWModel.getCurrentPanel() );
		refresh();
	}


	@Override
	public void next() {
		iSWModel.next();
		iSWView.setPagePanel( iSWModel.getCurrentPanel() );
		refresh();
	}


	@Override
	public void cancel() {
		// Unlike finish, this records the cancellation in the model, so the two exits can be told
		// apart.
		iSWModel.setWasCanceled( true );
		iSWView.setVisible( false );
	}


	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IWizardControler#modelChanged()
	 */
	@Override
	public void modelChanged() {
		// Only button states change here; the shown panel stays the same.
		refresh();
	}


	/* (non-Javadoc)
	 * @see com.zalvadex.avswizard.IWizardControler#getDialog()
	 */
	@Override
	public Dialog getDialog() {
		return iSWView.getDialog();
	}


	@Override
	public void setDone() {
		iSWView.setDone();
		
	}

}
