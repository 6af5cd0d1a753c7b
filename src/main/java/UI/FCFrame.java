package UI;

import javax.swing.JFrame;

/**
 * Base class of the application's windows.
 */
public class FCFrame extends JFrame {

	public FCFrame(String title) {
		super(title);
	}

	/**
	 * umisti okno doprostred obrazovky
	 */
	public void center() {
		setLocationRelativeTo(null);
	}

}
