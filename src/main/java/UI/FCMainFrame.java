/*
 * Builds the main application window: a tab pane of subject views in the centre and a status bar
 * below, both kept in static fields so other classes reach the same instances. The frame is also
 * its own window listener. Closing disposes it, and the closed event ends the program through
 * FITChecker_2.end. Minimizing hides the window behind a system tray icon, which is built on the
 * first minimize; double-clicking the icon or choosing "Obnovit" shows the window again, and
 * "Ukončit" disposes it.
 */
package UI;

import FITChecker.FITChecker_2;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class FCMainFrame extends FCFrame implements WindowListener {

	public static final int STATUSBAR = 0;
	public static final int MAIN = 1;
	private static TrayIcon ti;
	static FCTabPane main = new FCTabPane();
	static FCStatusBar statusbar = new FCStatusBar();

	public FCMainFrame() {
		super("FIT Checker");
		setMinimumSize(new Dimension(300, 300));
		setLayout(new BorderLayout());
		add(main, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);
		main.setPreferredSize(new Dimension(400, 400));
	}

	/**
	 * Unlike Container.add, this puts the scroll pane into a tab named by name through
	 * FCTabPane.addTab, not into the frame's layout.
	 */
	public Component add(String name, JScrollPane jtp) {
		main.addTab(name, jtp);
		return jtp;
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Disposing fires windowClosed, which ends the application, so closing the window quits
		// the program rather than only hiding it.
		dispose();
	}

	@Override
	public void windowClosed(WindowEvent e) {
		FITChecker_2.end();
	}

	private void createTray() {
		// The icon path resolves relative to UI_2's package, and the click and menu handlers act
		// on UI_2.frame, not on this instance.
		final URL logo = UI_2.class.getResource("img/icon.gif");
		Toolkit tool = Toolkit.getDefaultToolkit();
		Image img = tool.getImage(logo);
		ti = new TrayIcon(img, "FIT Checker");
		ti.setImageAutoSize(true);
		ti.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				// Only a double click restores the window; a single click does nothing.
				if (evt.getClickCount() == 2) {
					UI_2.frame.setVisible(true);
					UI_2.frame.setState(JFrame.NORMAL);
				}
			}
		});

		PopupMenu pm = new PopupMenu();
		MenuItem maximize = new MenuItem("Obnovit");
		MenuItem exit = new MenuItem("Ukončit");
		maximize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UI_2.frame.setVisible(true);
				UI_2.frame.setState(JFrame.NORMAL);
			}
		});
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UI_2.frame.dispose();
			}
		});
		pm.add(maximize);
		pm.add(exit);
		ti.setPopupMenu(pm);

	}

	@Override
	public void windowIconified(WindowEvent e) {
		// The icon is kept in the static field, so later minimizes reuse it instead of building it
		// again.
		if (ti == null) {
			createTray();
		}
		SystemTray st = SystemTray.getSystemTray();
		try {
			st.add(ti);
			// The window is hidden only after the tray icon was added; if adding fails, the error
			// is logged and the window is left as it is.
			setVisible(false);
		} catch (AWTException ex) {
			Logger.getLogger(FCMainFrame.class.getName()).log(Level.SEVERE,
					null, ex);
		}
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		SystemTray st = SystemTray.getSystemTray();
		// Removing the icon on restore matters because SystemTray.add throws when the same icon is
		// already in the tray, which would break the next minimize.
		st.remove(ti);
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

}
