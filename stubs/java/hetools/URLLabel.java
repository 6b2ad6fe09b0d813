/*
 * Stand-in for hetools.URLLabel, outside code that no package registry serves: a label showing
 * HTML that opens its URL in the desktop's browser when clicked. Written from its callers.
 */
package hetools;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

public class URLLabel extends JLabel {

	private final String url;

	public URLLabel(String html, String url) {
		super("<html>" + html + " <a href=\"" + url + "\">" + url + "</a></html>");
		this.url = url;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				open();
			}
		});
	}

	/** Opens the URL in the browser, where the desktop has one. */
	private void open() {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			}
		} catch (Exception e) {
			System.err.println("cannot open " + url + ": " + e.getMessage());
		}
	}
}
