/*
 * Shows a small window announcing new grades. add(Subject) records the subject; if it is new, add
 * rebuilds the HTML list of all recorded codes, then resizes, centres and shows the window. The
 * "Zavřít" button only hides the window. The set is emptied only in windowClosing, when the user
 * closes the window itself, which requires UI_2.init to register the frame as its own listener.
 */
package UI;

import FITChecker.Subject;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;

public class FCNotifyFrame extends FCFrame implements WindowListener {

	JLabel label = new JLabel();
	/**
	 * A TreeSet keeps subjects in their natural order and uses that ordering, not equals, to
	 * decide contains.
	 */
	private Set<Subject> subjects = new TreeSet<>();
	
	public FCNotifyFrame() {
		super("Nové hodnocení");
		this.setLayout(new FlowLayout());
		this.add(label);
		JButton button = new JButton("Zavřít");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		this.add(button);
	}
	
	public void add(Subject s) {
		if(subjects.contains(s)) {
			// jiz zobrazeno hodnoceni
			return;
		}
		subjects.add(s);
		String text = "<html>Nové hodnocení předmětu:<br> <ul style='margin-left: 0px; padding-left: 10px;'>";
		// The whole list is rebuilt on each call; for example, after BI-PA1 and then BI-ZMA, the
		// label lists both codes in set order.
		for(Subject sjt : subjects) {
			text = text + "<li><b>" + sjt.getCode() + "</b></li>";
		}
		text = text + "</ul>";
		label.setText(text);
		pack();
		center();
		this.setVisible(true);
	}

	

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		subjects.clear();
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
