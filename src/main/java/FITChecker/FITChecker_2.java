package FITChecker;

import UI.UI_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Start aplikace: přihlášení na EDUX, předměty a pravidelná kontrola jejich hodnocení.
 */
public class FITChecker_2 {

	/**
	 * perioda kontroly hodnoceni v ms
	 */
	static final long PERIOD = 10 * 60 * 1000;
	/**
	 * soubor s ulozenym loginem a predmety
	 */
	static final File DATA = new File(System.getProperty("user.home"), ".fitchecker");
	public static TreeSet<Subject> subjects = new TreeSet<>();
	public static Login login;
	/**
	 * pri ukonceni smazat ulozene udaje
	 */
	public static boolean deleteData = false;
	private static Timer timer;

	public static void main(String[] args) {
		UI_2.init();
		login = load();
		try {
			if (login == null) {
				login = UI_2.getCredentials();
			}
			while (!login.login()) {
				login = UI_2.getCredentials(false);
			}
		} catch (IOException e) {
			UI_2.errorDialog("EDUX není dostupný: " + e);
			System.exit(1);
		}
		UI_2.menubar.add(login);
		for (Subject subject : subjects) {
			UI_2.addPane(subject);
		}
		UI_2.frame.pack();
		UI_2.frame.center();
		UI_2.frame.setVisible(true);
		refreshTimer();
	}

	/**
	 * zrusi bezici kontrolu a spusti novou nad aktualnimi predmety, hned a pak kazdych PERIOD ms
	 */
	public static void refreshTimer() {
		if (timer != null) {
			timer.cancel();
		}
		final List<Subject> checked = new ArrayList<>(subjects);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				check(checked);
			}
		}, 0, PERIOD);
	}

	/**
	 * nacte hodnoceni predmetu a upozorni na zmenena
	 */
	static void check(Collection<Subject> subjects) {
		for (Subject subject : subjects) {
			try {
				boolean first = subject.getGrades() == null;
				if (subject.refresh()) {
					UI_2.addPane(subject);
					if (!first) {
						UI_2.notify(subject);
						UI_2.out("Nové hodnocení: " + subject.getCode());
					}
				}
			} catch (IOException e) {
				UI_2.error("Předmět " + subject.getCode() + " nelze načíst: " + e);
			}
		}
		UI_2.lastUpdate(new Date());
	}

	/**
	 * @return ulozeny login (a do subjects prida ulozene predmety), nebo null
	 */
	static Login load() {
		if (!DATA.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(DATA))) {
			Login l = (Login) in.readObject();
			subjects.addAll((Collection<Subject>) in.readObject());
			return l;
		} catch (IOException | ClassNotFoundException e) {
			UI_2.error("Uložené údaje nelze načíst: " + e);
			return null;
		}
	}

	/**
	 * ulozi login a predmety s hodnocenim, nebo je pri deleteData smaze
	 */
	public static void save() {
		if (deleteData) {
			DATA.delete();
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(DATA))) {
			out.writeObject(login);
			out.writeObject(subjects);
		} catch (IOException e) {
			UI_2.error("Údaje nelze uložit: " + e);
		}
	}

	/**
	 * ukonci aplikaci
	 */
	public static void end() {
		save();
		System.exit(0);
	}

}
