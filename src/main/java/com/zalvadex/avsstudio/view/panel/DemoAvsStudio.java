/*
 * Builds a black demo panel split vertically. The top strip holds an icon button, a small
 * non-opaque panel with a label, and a text label. The lower area holds a tab pane with its tabs
 * along the bottom edge. Both halves are sized by a GroupLayout on the panel itself, and main
 * shows the panel in a packed frame.
 */
package com.zalvadex.avsstudio.view.panel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class DemoAvsStudio extends JPanel {

	/**
	 * Create the panel.
	 */
	public DemoAvsStudio() {
		
		setBackground(new Color(0, 0, 0));
		
		// Top strip; its fixed height comes from the outer vertical group.
		JPanel panel = new JPanel();
		
		// Lower area; it takes all extra height.
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(new Color(0, 0, 0));
		GroupLayout groupLayout = new GroupLayout(this);
		// Both strips span the full width, with preferred width 450 and no maximum.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
		);
		// The top strip is fixed at 119 pixels, then comes a related gap, then the lower area at
		// preferred height 235, which grows with the window.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE))
		);
		
		// The path is absolute, so the class only selects the class loader; if the file is
		// missing, getResource returns null and construction fails.
		ImageIcon img = new ImageIcon(PanelSelectChannelFilter.class.getResource("/com/zalvadex/avsstudio/view/resources/sipka60.png"));
		
		JButton buttonDiscSound = new RoundButton("");
		buttonDiscSound.setIcon(img);
		
		JPanel panel_2 = new JPanel();
		// Because it is not opaque, Swing does not fill its red background and the parent shows
		// through.
		panel_2.setOpaque(false);
		panel_2.setBackground(new Color(255, 0, 0));
		
		JLabel lblNewLabel = new JLabel("background labell");
		GroupLayout gl_panel = new GroupLayout(panel);
		// Left to right: container gap, the 59-wide button, a fixed 220 gap, the 84-wide panel_2,
		// a related gap, the label, then a trailing gap of at least 275 that absorbs extra width;
		// panel_2 therefore starts 279 pixels right of the button's left edge.
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(buttonDiscSound, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
					.addGap(220)
					.addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(lblNewLabel)
					.addContainerGap(275, Short.MAX_VALUE))
		);
		// Two top-aligned branches: the label and the 54-high button after a container gap, and
		// panel_2 starting 22 down and 62 high, so it ends at 84; at least 35 pixels follow the
		// taller branch.
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblNewLabel)
								.addComponent(buttonDiscSound, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(22)
							.addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(35, Short.MAX_VALUE))
		);
		
		JLabel label = new JLabel("test");
		panel_2.add(label);
		panel.setLayout(gl_panel);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		JTabbedPane tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
		tabbedPane.setBackground(new Color(0, 0, 0));
		panel_1.add(tabbedPane);
		
		JPanel panel_3 = new JPanel();
		panel_3.setOpaque(false);
		panel_3.setBackground(new Color(255, 250, 240));
		tabbedPane.addTab("", 
				new ImageIcon(PanelSelectChannelFilter.class.getResource("/com/zalvadex/avsstudio/view/resources/playlist.png")),
				panel_3, null);
		// Index 0 is the icon-only tab just added.
		tabbedPane.setEnabledAt(0, true);
		// GroupLayout adds the components named in its groups to the host, so panel and panel_1
		// need no explicit add call.
		setLayout(groupLayout);

	}
	/**
	 * Main method.
	 * @param args  not used.
	 */
	public static void main(String[] args) {
		
		JFrame frame = new JFrame("FrameDemo");	    
		//Let the frame pay attention to the close button.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		//Set up the content pane.
		DemoAvsStudio d = new DemoAvsStudio();
		frame.getContentPane().add(d, BorderLayout.CENTER);
		
		//Display the window.
		frame.pack();
		// Shown after pack, so the frame opens at the layout's preferred size, about 450 wide.
		frame.setVisible(true);

	}

}
