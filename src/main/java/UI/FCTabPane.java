package UI;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FCTabPane extends JTabbedPane implements ChangeListener {

	public FCTabPane() {
		super();
		setListener();
	}

	private void setListener() {
		addChangeListener(this);
	}

	/**
	 * An existing tab with the same title, or with it in bold from UI_2.notify, is replaced at its
	 * old index. The previous selection is restored, or index 0 is used when nothing was selected.
	 */
	public void addTab(String name, JScrollPane c) {
		int idx = indexOfTab(name);
		if (idx == -1) {
			idx = indexOfTab("<html><b>" + name + "</b></html>");
		}
		int sel_idx = getSelectedIndex();
		if (sel_idx == -1) {
			sel_idx = 0;
		}
		if (idx != -1) {
			removeTabAt(idx);
			insertTab(name, null, c, null, idx);
		} else {
			super.addTab(name, c);
		}
		setSelectedIndex(sel_idx);
		revalidate();
		repaint();
	}

	/**
	 * Metoda pro odstraneni HTML tagu v nazvu zalozky po jeji zobrazeni (tj. po prekliku uzivatelem)
	 * @param e
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// -1 when the pane has no tabs, e.g. after "Smazat všechny" removes them all.
		int idx = getSelectedIndex();
		if (idx == -1) {
			return;
		}
		String title = getTitleAt(idx);
		// Drops the bold marking set by UI_2.notify once the user opens the tab.
		title = title.replaceAll("<.*?>", "");
		setTitleAt(idx, title);
	}
}
