/*
 * Lays out a caption, a scrolling list of five fixed placeholder entries and a download button in
 * a GroupLayout. Captions come from Config.getSrb() lookups. A click on the button is passed
 * unchanged to the IBgList given to the constructor.
 */
package com.zalvadex.avsstudio.view.panel;

import com.zalvadex.avsstudio.app.Config;
import com.zalvadex.avsstudio.view.interf.IBgList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel with background list.
 */

public class PanelBackgroundList extends JPanel
{

	private static final long serialVersionUID = -6667308863435794650L;

	/**
	 * Read on each click, not at construction, so a null here only surfaces when the button is
	 * pressed.
	 */
	private IBgList appControl = null;
	
	public  JScrollPane jScrollPane1;
	public  JList jListSoundBackground;
	public  JButton jButtonDownload;
	/**
	 * Creates the panel.
	 */
	public PanelBackgroundList(IBgList appControl) 
	{
		this.appControl = appControl;
		
		JLabel jLabelSoundBackground = new JLabel();

		jLabelSoundBackground.setText(Config.getSrb().getString("selectionOfMusicalBackground"));// Musical background selection
		jLabelSoundBackground.setName("jLabelSoundBackground");

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setAutoscrolls(true);
		scrollPane.setName("jScrollPane1");

		jButtonDownload = new JButton();
		jButtonDownload.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent) 
			{
				// The qualified this reaches the outer field from inside the anonymous listener.
				PanelBackgroundList.this.appControl.buttonDownload(actionEvent);
			}
		});
		jButtonDownload.setText(Config.getSrb().getString("Download"));// Download
		jButtonDownload.setName("jButtonDownload");			
						
		GroupLayout layout = new GroupLayout(this);
		// The scroll pane stretches, with preferred width 344 and a 12 right margin; the label
		// sits 16 in; the button keeps a width of 133, sits 14 from the right, and is pushed by a
		// gap of at least 221.
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE))
							.addGroup(layout.createSequentialGroup()
								.addGap(16)
								.addComponent(jLabelSoundBackground)))
						.addGap(12))
					.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap(221, Short.MAX_VALUE)
						.addComponent(jButtonDownload, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
						.addGap(14))
		);
		// Top to bottom: 9, label, 9, scroll pane (preferred 223, takes extra height), 9, button,
		// 11.
		layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.TRAILING)
					.addGroup(Alignment.LEADING, layout.createSequentialGroup()
						.addGap(9)
						.addComponent(jLabelSoundBackground)
						.addGap(9)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
						.addGap(9)
						.addComponent(jButtonDownload)
						.addGap(11))
		);

		
		
		// The layout already refers to scrollPane, so the list only has to become its viewport
		// view.
		jListSoundBackground = new JList();
		scrollPane.setViewportView(jListSoundBackground);
		jListSoundBackground.setModel(new AbstractListModel() {
			
			private static final long serialVersionUID = 5549126393462626146L;
			
			// Fixed placeholder data; an index outside 0..4 throws ArrayIndexOutOfBoundsException.
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4",
					"Item 5" };
			@Override
			public int getSize() {
				return strings.length;
			}

			@Override
			public Object getElementAt(int index) {
				return strings[index];
			}
		});
		jListSoundBackground.setName("jListSoundBackground");

		// Installed last; GroupLayout adds the label, scroll pane and button to this panel itself.
		this.setLayout(layout);
}

	protected void doPop(MouseEvent e) 
	{
		
	}

	public void setBgId(int id) 
	{
		
		
	}
}
