package UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FCStatusBar extends JPanel {

	protected JLabel message = new JLabel();
	protected JLabel last_update = new JLabel();
	/**
	 * java.util.Timer runs its tasks on its own background thread, not the Swing event thread.
	 */
	Timer timer = new Timer();

	public FCStatusBar() {
		super(new GridLayout(1,1));
		setMinimumSize(new Dimension(0, 20));
		setLayout(new BorderLayout());
		add(message, BorderLayout.WEST);
		add(last_update, BorderLayout.EAST);
	}

	/**
	 * Each call schedules its own clear after 5000 ms. A task left from an earlier call clears
	 * whatever text is shown when it fires.
	 */
	public void message(final String s) {
		this.message.setText(s);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				message.setText("");
			}
		}, 5000);
	}

	public void error(final String s) {
		// The current font and color are saved first so the delayed task can restore them along
		// with clearing the text.
		final Font f = message.getFont();
		final Color c = message.getForeground();
		message.setFont(new Font("SansSerif", Font.BOLD, 12));
		message.setForeground(Color.red);
		message.setText(s);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				message.setText("");
				message.setFont(f);
				message.setForeground(c);
			}
		}, 5000);
	}

	public void update(Date d) {
		this.last_update.setText("Poslední kontrola: " + new SimpleDateFormat().format(d));
	}

}
