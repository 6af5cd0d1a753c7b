/*
 * Builds the menu bar with three menus: application commands (log, quit, quit and forget data),
 * subject management, and an about section. The glue added last pushes any later component, such
 * as the label from add(Login), to the right edge. After changing FITChecker_2.subjects, each
 * subject command that changes it keeps FCMainFrame's tab pane in step with the set, then calls
 * FITChecker_2.refreshTimer. Quitting disposes UI_2.frame, which leads FCMainFrame to end the
 * program. Links in the about dialog and the web item open through openURL.
 */
package UI;

import FITChecker.FITChecker_2;
import FITChecker.Login;
import FITChecker.Subject;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class FCMenuBar extends JMenuBar {

	public FCMenuBar() {
		super();
		this.setVisible(true);
		JMenuItem item = new JMenuItem("Log");
		item.setToolTipText("Zobrazí seznam chyb způsobených během běhu aplikace.");
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A log window is created only when none exists; an existing one is shown again,
				// so its earlier rows stay.
				if (UI_2.log_frame == null) {
					UI_2.log_frame = new FCLogFrame();
				}
				UI_2.log_frame.setVisible(true);
			}
		});
		JMenuItem item2 = new JMenuItem("Zavři");
		item2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UI_2.frame.dispose();
			}
		});
		JMenuItem item3 = new JMenuItem("Zavři a zapomeň údaje");
		item3.setToolTipText("Ukončí aplikaci a smaže uložené přihlašovací údaje i hodnocení předmětů.");
		item3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is set before dispose, so it is already in place when disposal runs the
				// shutdown path through windowClosed.
				FITChecker_2.deleteData = true;
				UI_2.frame.dispose();
			}
		});
		this.add(new FCMenu("Menu", item, item2, item3));
		item = new JMenuItem("Přidat");
		item2 = new JMenuItem("Smazat aktuálně vybraný");
		item3 = new JMenuItem("Smazat všechny");
		JMenuItem item4 = new JMenuItem("Načíst z EDUXu");
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String result = JOptionPane.showInputDialog("Zadejte kód předmětu (např. BI-PA1):");
				// Cancel gives null and adds nothing; confirming an empty field still creates a
				// subject from the empty text.
				if (result == null) {
					return;
				}
				Subject s = new Subject(result);
				// A code already there keeps its subject and its tab with the grades read.
				if (FITChecker_2.subjects.add(s)) {
					UI_2.addPane(s);
				}
				// Every change to FITChecker_2.subjects in this menu is followed by refreshTimer().
				FITChecker_2.refreshTimer();
			}
		});
		item2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int idx = FCMainFrame.main.getSelectedIndex();
				// With no tab selected, nothing is removed and the timer is not refreshed.
				if (idx == -1) {
					return;
				}
				// A title bolded by UI_2.notify carries HTML tags, so they are stripped to get the
				// plain code; for example, "<html><b>BI-PA1</b></html>" becomes "BI-PA1".
				String code = FCMainFrame.main.getTitleAt(idx).replaceAll("<.*?>", "");
				FCMainFrame.main.remove(idx);
				for (Subject s : FITChecker_2.subjects) {
					if (s.getCode().equals(code)) {
						FITChecker_2.subjects.remove(s);
						// The loop stops right after the removal, so it never keeps iterating over
						// the set it has just changed.
						break;
					}
				}
				FITChecker_2.refreshTimer();
			}
		});
		item3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a Yes answer clears; No, or closing the dialog, keeps all subjects and
				// tabs.
				int res = JOptionPane.showConfirmDialog(null, "Opravdu smazat všechny předměty?", "Opravdu smazat všechny předměty?", JOptionPane.YES_NO_OPTION);
				if (res == JOptionPane.YES_OPTION) {
					FITChecker_2.subjects.clear();
					FCMainFrame.main.removeAll();
					FITChecker_2.refreshTimer();
				}
			}
		});
		item4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Subjects loaded from EDUX join the set, then a tab is added for every subject in
				// it. FCTabPane.addTab replaces a tab whose title already exists, so subjects
				// already shown are not duplicated.
				FITChecker_2.subjects.addAll(FITChecker_2.login.getActualSubjects());
				for (Subject s : FITChecker_2.subjects) {
					UI_2.addPane(s);
				}
				FITChecker_2.refreshTimer();
			}
		});
		this.add(new FCMenu("Předměty", item, item2, item3, item4));
		item = new JMenuItem("Autoři");
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Icon icon = new ImageIcon(getClass().getResource("img/icon.gif"));
				JLabel label = new JLabel();
				Font font = label.getFont();
				// The HTML body takes the default label font's family, weight and size, so the
				// dialog text matches ordinary Swing labels.
				StringBuilder style = new StringBuilder("font-family:" + font.getFamily() + ";");
				style.append("font-weight:").append(font.isBold() ? "bold" : "normal").append(";");
				style.append("font-size:").append(font.getSize()).append("pt;");
				StringBuilder message = new StringBuilder();
				message.append("<html><body style='").append(style).append("'><b>Autoři:</b><br>");
				message.append("Programátor: Petr Svoboda &lt;<a href='mailto:autor@fit-checker.example'>autor@fit-checker.example</a>&gt;<br>");
				message.append("Web: <a href='").append("http://www.fit-checker.example/").append("'>").append("http://www.fit-checker.example/").append("</a><br><br>");
				message.append("Aplikace vytvořena v rámci semestrální práce předmětu <a href='").append("https://edux.fit.cvut.cz/").append("courses/BI-PJV'>BI-PJV</a>.<br><br>");
				message.append("Verze: FIT Checker 1.0");
				JEditorPane ep = new JEditorPane("text/html", message.toString());
				ep.setBorder(null);
				ep.setEditable(false);
				ep.addHyperlinkListener(new HyperlinkListener() {

					@Override
					public void hyperlinkUpdate(HyperlinkEvent e) {
						// Only activation (a click) opens a link; entering and leaving events are
						// ignored.
						if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
							openURL(e.getURL());
						}
					}
				});
				// The background is copied from a plain label, so the read-only pane blends into
				// the dialog.
				ep.setBackground(label.getBackground());
                JOptionPane.showMessageDialog(null, ep, "Autoři", JOptionPane.PLAIN_MESSAGE, icon);
			}
		});
		item2 = new JMenuItem("FIT Checker na webu");
		item2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					URL u = new URL("http://www.fit-checker.example/");
					openURL(u);
				} catch (MalformedURLException ex) {
				}
			}
		});
		this.add(new FCMenu("O programu", item, item2));
		this.add(Box.createHorizontalGlue());
	}

	public void add(Login l) {
		// Builds the text from the login's name and username, in a 10-point font. Since it is
		// added after the glue, the label sits at the right end of the bar.
		JLabel label = new JLabel(l.getName() + " <" + l.getUsername() + "@fit.cvut.cz>");
		Font f = label.getFont();
		label.setFont(new Font(f.getFontName(), f.getStyle(), 10));
		this.add(label);
	}

	protected void openURL(URL url) {
		// Opens the link in the system browser when Desktop is supported and browsing succeeds.
		// Otherwise, whether there is no Desktop support or the call fails, one error dialog is
		// shown.
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(url.toURI());
				return;
			} catch (URISyntaxException | IOException | UnsupportedOperationException ex) {
			}
		}
		JOptionPane.showMessageDialog(null, "Nelze otevřít prohlížeč.", "Chyba", JOptionPane.ERROR_MESSAGE);
	}

}
