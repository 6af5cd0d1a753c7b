/*
 * Creates a menu with the given title holding all the passed items, in argument order.
 */
package UI;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class FCMenu extends JMenu {

	public FCMenu(String name, JMenuItem... items) {
		super(name);
		for (JMenuItem i : items) {
			this.add(i);
		}
	}

}
