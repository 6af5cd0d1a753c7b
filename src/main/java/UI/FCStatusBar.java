package UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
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
	/** The message's own style, which error() changes until its text is cleared. */
	final Font font = message.getFont();
	final Color color = message.getForeground();
	protected JLabel last_update = new JLabel();
	/**
	 * java.util.Timer runs its tasks on its own background thread, so they pass the label's changes
	 * to the Swing event thread.
	 */
	Timer timer = new Timer();
	/** The clear that is pending; a new message or error cancels it and schedules its own. */
	TimerTask clear;

	public FCStatusBar() {
		super(new GridLayout(1,1));
		setMinimumSize(new Dimension(0, 20));
		setLayout(new BorderLayout());
		add(message, BorderLayout.WEST);
		add(last_update, BorderLayout.EAST);
	}

	/**
	 * Each call shows its text for 5000 ms, in the message's own style.
	 */
	public void message(final String s) {
		this.message.setFont(font);
		this.message.setForeground(color);
		this.message.setText(s);
		if (clear != null) {
			clear.cancel();
		}
		timer.schedule(clear = new TimerTask() {
			@Override
			public void run() {
				EventQueue.invokeLater(() -> message.setText(""));
			}
		}, 5000);
	}

	public void error(final String s) {
		// The delayed task restores the message's own font and color along with clearing the text.
		message.setFont(new Font("SansSerif", Font.BOLD, 12));
		message.setForeground(Color.red);
		message.setText(s);
		if (clear != null) {
			clear.cancel();
		}
		timer.schedule(clear = new TimerTask() {
			@Override
			public void run() {
				EventQueue.invokeLater(() -> {
					message.setText("");
					message.setFont(font);
					message.setForeground(color);
				});
			}
		}, 5000);
	}

	public void update(Date d) {
		this.last_update.setText("Poslední kontrola: " + new SimpleDateFormat().format(d));
	}

}
