/*
 * Gives the rest of the program static access to the Swing UI. init must run first: it creates the
 * main frame, registers the main and notification frames as their own window listeners, and
 * installs the status bar and menu bar; out and lastUpdate write to the status bar it creates. The
 * log and notification windows are created when the class loads. addPane and notify pass their
 * work to the Swing event thread, so callers on other threads can use them. getCredentials blocks
 * on a dialog and ends the program unless it is confirmed.
 */
package UI;

import FITChecker.Login;
import FITChecker.Subject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class UI_2 {

	public static FCMainFrame frame;
	protected static FCStatusBar statusbar;
	public static FCMenuBar menubar;
	protected static FCLogFrame log_frame = new FCLogFrame();
	protected static FCNotifyFrame notify_frame = new FCNotifyFrame();

	/**
	 * creates default swing UI
	 */
	public static void init() {
		frame = new FCMainFrame();
		frame.addWindowListener(frame);
		notify_frame.addWindowListener(notify_frame);
		// This status bar, held in the static field, is the one that out() and lastUpdate() write
		// to.
		frame.add(statusbar = new FCStatusBar(), BorderLayout.SOUTH);
		frame.setJMenuBar(menubar = new FCMenuBar());
	}

	/**
	 * přidá hlášení do logu
	 *
	 * @param error hlaska chyby
	 */
	public static void error(String error) {
		log_frame.addData(error);
	}

	/**
	 * zobrazi chybovy dialog
	 *
	 * @param error chybova hlaska
	 */
	public static void errorDialog(String error) {
		JOptionPane.showMessageDialog(null, error, "Chyba", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * vypise zpravu na stavovou listu
	 *
	 * @param message hlaska
	 */
	public static void out(String message) {
		statusbar.message(message);
	}

	/**
	 * Shows the plain form, without the failure banner.
	 */
	public static Login getCredentials() {
		return getCredentials(true);
	}

	/**
	 * zobraz dialog pro zadani loginu a hesla
	 *
	 * @param first bud prazdny formular nebo info o chybe
	 * @return login z EDUXu
	 */
	public static Login getCredentials(boolean first) {
		JTextField login = new JTextField(8);
		JPasswordField pw = new JPasswordField(8);
		JComboBox<String> auth = new JComboBox<>(new String[]{"FIT", "SUN/FRAY", "KOS"});
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		JPanel pane = new JPanel(gbl);
		// Rows 0 and 1 (the banner and a gap) are filled only after a failed login; the fields
		// always start at row 2, so their layout is the same either way.
		if (!first) {
			JLabel label = new JLabel("Přihlášení se nezdařilo, opakujte.");
			label.setFont(new Font(label.getFont().getFontName(), Font.BOLD, label.getFont().getSize()));
			label.setForeground(Color.red);
			label.setOpaque(true);
			label.setBackground(new Color(255, 160, 122));
			Border paddingBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
			Border border = BorderFactory.createLineBorder(Color.red);
			label.setBorder(BorderFactory.createCompoundBorder(border, paddingBorder));
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			pane.add(label, c);
			c.gridx = 0;
			c.gridy = 1;
			pane.add(Box.createVerticalStrut(10), c);
			c.gridwidth = 1;
		}
		c.gridx = 0;
		c.gridy = 2;
		pane.add(new JLabel("Username:"), c);
		c.gridx = 1;
		c.gridy = 2;
		pane.add(login, c);
		c.gridx = 0;
		c.gridy = 3;
		pane.add(new JLabel("Heslo:"), c);
		c.gridx = 1;
		c.gridy = 3;
		pane.add(pw, c);
		c.gridx = 0;
		c.gridy = 4;
		pane.add(new JLabel("Typ:"), c);
		c.gridx = 1;
		c.gridy = 4;
		pane.add(auth, c);
		// DEFAULT_OPTION gives a single OK button; closing the dialog instead returns
		// CLOSED_OPTION, which takes the exit branch.
		int result = JOptionPane.showConfirmDialog(null, pane, "Zadejte přihlašovací údaje na EDUX:", JOptionPane.DEFAULT_OPTION);
		if (result == JOptionPane.OK_OPTION) {
			// Maps the chosen type to the byte passed to Login; for example, "FIT" gives 3.
			Map<String, Byte> m = new LinkedHashMap<>();
			m.put("KOS", (byte) 4);
			m.put("FIT", (byte) 3);
			m.put("SUN/FRAY", (byte) 2);
			return new Login(login.getText(), new String(pw.getPassword()), m.get(auth.getSelectedItem().toString()));
		} else {
			// Any answer other than OK ends the JVM.
			System.exit(0);
		}
		return null;
	}

	/**
	 * přidá novou záložku
	 *
	 * @param s
	 */
	public static void addPane(final Subject s) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs on the event thread; a tab with the same code is replaced in place rather
				// than added twice.
				frame.add(s.getCode(), s.createPane());
			}
		});
	}

	/**
	 * vypise upozorneni o novych znamkach
	 *
	 * @param subject
	 */
	public static void notify(final Subject subject) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The lookup matches the plain code title only; the check rebuilds the tab under that
				// title (FCTabPane.addTab) before it notifies.
				int idx = FCMainFrame.main.indexOfTab(subject.getCode());
				if (idx == -1) {
					return; // 	predmet uz odstranen
				}
				// The bold title marks the tab until the user selects it, when
				// FCTabPane.stateChanged strips the tags again.
				FCMainFrame.main.setTitleAt(idx, "<html><b>" + subject.getCode() + "</b></html>");
				notify_frame.add(subject);
			}
		});
	}

	public static void lastUpdate(Date d) {
		statusbar.update(d);
	}

}
