package FITChecker;

import UI.UI_2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Přihlašovací údaje na EDUX a přihlášení k němu. Ukládá se mezi běhy, cookies sezení ne.
 */
public class Login implements Serializable {

	private static final Pattern COURSE = Pattern.compile("courses/([^/]+)/start");
	private final String username;
	private final String password;
	private final byte type;
	private String name;
	private transient Map<String, String> cookies;

	/**
	 * @param type kod typu prihlaseni (FIT 3, SUN/FRAY 2, KOS 4)
	 */
	public Login(String username, String password, byte type) {
		this.username = username;
		this.password = password;
		this.type = type;
	}

	/**
	 * adresa EDUXu, nastavitelna vlastnosti edux.url
	 */
	static String url() {
		return System.getProperty("edux.url", "https://edux.fit.cvut.cz/");
	}

	/**
	 * prihlasi uzivatele na EDUX a precte jeho jmeno
	 *
	 * @return zda se prihlaseni zdarilo
	 * @throws IOException EDUX je nedostupny
	 */
	public boolean login() throws IOException {
		Connection.Response res = Jsoup.connect(url() + "start?do=login")
				.data("u", username, "p", password, "authnProvider", String.valueOf(type))
				.method(Connection.Method.POST).execute();
		Element user = res.parse().selectFirst("div.user bdi");
		if (user == null) {
			return false;
		}
		cookies = res.cookies();
		name = user.text();
		return true;
	}

	/**
	 * stahne stranku EDUXu v ramci prihlaseni
	 *
	 * @param path cesta vuci adrese EDUXu
	 */
	public Document getPage(String path) throws IOException {
		return Jsoup.connect(url() + path).cookies(cookies).get();
	}

	/**
	 * @return nove predmety, ktere si student aktualne zapsal; pri chybe zadne
	 */
	public List<Subject> getActualSubjects() {
		List<Subject> subjects = new ArrayList<>();
		try {
			for (Element a : getPage("start").select("a[href]")) {
				Matcher m = COURSE.matcher(a.attr("href"));
				if (m.find()) {
					subjects.add(new Subject(m.group(1)));
				}
			}
		} catch (IOException e) {
			UI_2.error("Nelze načíst předměty z EDUXu: " + e);
		}
		return subjects;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

}
