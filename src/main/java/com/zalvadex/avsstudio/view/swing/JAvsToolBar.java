/*
 * Provides a toolbar of mutually exclusive toggle buttons for picking an editing mode, read and
 * set as a button index through getState and setState.
 */
package com.zalvadex.avsstudio.view.swing;

import com.zalvadex.avsstudio.app.Config;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class JAvsToolBar extends JToolBar {

	private static final long serialVersionUID = -5755080389338251791L;

	private static final int N_BUTTONS = 2;

	public static final int BUTTON_INSERT_AND_MOVE = 0;
	
	public static final int BUTTON_DELETE = 1;
	
	public static final int BUTTON_GENERATE = 2;
		
	private static final int INIT_STATE = BUTTON_INSERT_AND_MOVE;

	public static final String [] BUTTON_NAME =
		{"Insert & Move", "Delete", "Generate MP3"};

	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Sized by N_BUTTONS (2), so only indexes 0 and 1 get buttons.
	 */
	private JToggleButton [] jToggleButton = new JToggleButton[N_BUTTONS];
	
	public JAvsToolBar() {
		for (int i = 0; i < jToggleButton.length; i++) {
			jToggleButton[i] = new JToggleButton();
			buttonGroup.add(jToggleButton[i]);
			// BUTTON_NAME entries are used as keys into the bundle from Config.getSrb(), not as
			// the shown text.
			jToggleButton[i].setText(Config.getSrb().getString(BUTTON_NAME[i]));
			
			add(jToggleButton[i]);
		}
		jToggleButton[INIT_STATE].setSelected(true);
	}

	/**
	 * 
	 * @return returns the button state
	 */
	public int getState() {
		// Falls back to INIT_STATE if nothing is selected; for example, with Delete selected the
		// loop returns 1.
		int returnedState = INIT_STATE;
		for (int i = 0; i < jToggleButton.length; i++) {
			if (jToggleButton[i].isSelected())
				returnedState = i;
		}
		return returnedState;
	}
	
	public void setState(int state) {
		for (int i = 0; i < jToggleButton.length; i++) {
			if (state == i)
				jToggleButton[i].setSelected(true);
			else
				jToggleButton[i].setSelected(false);
			// !!! verifica daca exception in caz de stari invalide
		}
	}
}
