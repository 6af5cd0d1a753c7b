/*
 * Shows a window with a two-column table; each addData call adds one row holding the current date
 * and time and a message. The constructor stacks a bold heading, a 5-pixel gap and the scrolling
 * table from top to bottom, then sizes and centres the window.
 */
package UI;

import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FCLogFrame extends FCFrame {

	/**
	 * The table starts with no rows; the first column is headed "Datum" and the second has an
	 * empty header.
	 */
	DefaultTableModel dm = new DefaultTableModel(new String[][]{},new String[]{"Datum",""});
	
	public FCLogFrame() {
		super("Log");
		this.setLayout(new BoxLayout(this.getContentPane(),BoxLayout.PAGE_AXIS));
		JLabel label = new JLabel("Log");
		Font f = label.getFont();
		label.setFont(new Font(f.getName(),Font.BOLD,13));
		label.setAlignmentX(LEFT_ALIGNMENT);
		JTable table = new JTable(dm);
		JScrollPane jsp = new JScrollPane(table);
		jsp.setPreferredSize(new Dimension(200,200));
		jsp.setAlignmentX(LEFT_ALIGNMENT);
		this.add(label);
		this.add(Box.createVerticalStrut(5));
		this.add(jsp);
		pack();
		center();
	}
	
	public final void addData(String message) {
		// Inserting at the current row count puts the new entry last, so rows stay in call order.
		int row = dm.getRowCount();
		// A SimpleDateFormat with no pattern formats in the default locale's short date and time
		// style.
		DateFormat df = new SimpleDateFormat();
		String date = df.format(new Date());
		dm.insertRow(row, new Object[]{date,message});
	}

}
