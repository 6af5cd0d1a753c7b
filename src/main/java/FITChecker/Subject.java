package FITChecker;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jsoup.nodes.Element;

/**
 * Předmět a hodnocení studenta v něm, jak byla naposledy načtena z EDUXu.
 */
public class Subject implements Serializable, Comparable<Subject> {

	private final String code;
	/**
	 * polozka hodnoceni -> hodnota, v poradi stranky; null, dokud nebylo nacteno
	 */
	private LinkedHashMap<String, String> grades;

	public Subject(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public Map<String, String> getGrades() {
		return grades;
	}

	/**
	 * nacte hodnoceni z EDUXu pres FITChecker_2.login
	 *
	 * @return zda se lisi od drive drzenych hodnoceni (pri prvnim nacteni vzdy)
	 * @throws IOException predmet nelze nacist
	 */
	public boolean refresh() throws IOException {
		Element table = FITChecker_2.login.getPage("courses/" + code + "/classification/student/"
				+ FITChecker_2.login.getUsername() + "/start").selectFirst("table");
		if (table == null) {
			throw new IOException("stránka neobsahuje hodnocení");
		}
		LinkedHashMap<String, String> read = new LinkedHashMap<>();
		for (Element row : table.select("tr")) {
			if (row.childrenSize() >= 2) {
				read.put(row.child(0).text(), row.child(1).text());
			}
		}
		boolean changed = !read.equals(grades);
		grades = read;
		return changed;
	}

	/**
	 * @return tabulka drzenych hodnoceni
	 */
	public JScrollPane createPane() {
		DefaultTableModel dm = new DefaultTableModel(new String[]{"Položka", "Hodnocení"}, 0);
		if (grades != null) {
			for (Map.Entry<String, String> e : grades.entrySet()) {
				dm.addRow(new Object[]{e.getKey(), e.getValue()});
			}
		}
		return new JScrollPane(new JTable(dm));
	}

	@Override
	public int compareTo(Subject o) {
		return code.compareTo(o.code);
	}

}
