/*
 * Drives the whole application against a local HTTP server (EduxStub) that serves a temporary copy
 * of sample data, and points the program at it through the edux.url property that Login.url reads.
 * Class setup logs in once, and each test starts with no saved file, no subjects, no tabs and a
 * check timer over nothing. Menu items are clicked on the event thread. Dialogs are answered by
 * background threads that take them from a queue, which an AWT window listener fills. waitFor
 * polls until the UI reaches the expected state.
 */
package UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import FITChecker.FITChecker_2;
import FITChecker.Login;
import com.sun.net.httpserver.HttpServer;
import edux.EduxStub;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's jobs against the EDUX stand-in, on a copy of its sample data.
 */
public class FITCheckerTest {

	/**
	 * Temporary copy of the sample data; tests edit grade files in it and restore them in finally
	 * blocks, so later tests see the original grades.
	 */
	static Path data;
	/**
	 * Same file as FITChecker_2.DATA; deleting it makes load return null, so main asks for
	 * credentials.
	 */
	static final File SAVED = new File(System.getProperty("user.home"), ".fitchecker");
	/** Dialogs in the order they opened; JOptionPane resets its answer when shown, so none is answered before. */
	static final BlockingQueue<JDialog> opened = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startEdux() throws Exception {
		// Tests edit the copy, never the sample folder itself.
		data = Files.createTempDirectory("edux");
		Path sample = Path.of("stubs/edux/data");
		try (Stream<Path> files = Files.walk(sample)) {
			// Files.walk lists the root and each directory before its contents, so every target
			// folder exists before its files are copied; REPLACE_EXISTING lets the root entry
			// replace the directory createTempDirectory already made.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, data.resolve(sample.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Port 0 lets the system choose a free port, so the real port is read back from the server
		// address.
		HttpServer edux = EduxStub.start(0, data);
		System.setProperty("edux.url", "http://localhost:" + edux.getAddress().getPort() + "/");
		SAVED.getParentFile().mkdirs();
		// Registered before any dialog can open, so the queue holds every JDialog in the order it
		// was shown.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
				opened.add((JDialog) e.getSource());
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
		UI_2.init();
		// Tests that never run main still need a logged-in session, because Subject.refresh and
		// getActualSubjects fetch pages with this login's cookies.
		FITChecker_2.login = new Login("novak", "heslo", (byte) 3);
		assertTrue(FITChecker_2.login.login());
	}

	@Before
	public void noSubjects() throws Exception {
		SAVED.delete();
		FITChecker_2.subjects.clear();
		// Cancels the timer of the previous test and schedules a check over the now empty list, so
		// an old check can't refill tabs mid-test.
		FITChecker_2.refreshTimer();
		SwingUtilities.invokeAndWait(FCMainFrame.main::removeAll);
	}

	@Test(timeout = 20000)
	public void startAsksAgainAfterWrongPassword() throws Exception {
		// The second answer thread starts only after the first dialog is answered, so each takes
		// its own dialog from the queue; main blocks in its login loop until the right password is
		// given.
		CompletableFuture<JOptionPane> wrong = answer(0, "novak", "spatne");
		CompletableFuture<JOptionPane> right = wrong.thenCompose(d -> answer(0, "novak", "heslo"));
		FITChecker_2.main(new String[0]);
		// The first dialog comes from getCredentials() and lacks the retry message; the second
		// comes from getCredentials(false) and shows it.
		assertFalse(labels(wrong.get()).contains("Přihlášení se nezdařilo, opakujte."));
		assertTrue(labels(right.get()).contains("Přihlášení se nezdařilo, opakujte."));
		assertTrue(labels(UI_2.menubar).contains("Jan Novák <novak@fit.cvut.cz>"));
	}

	@Test
	public void loginToUnreachableEduxThrows() throws Exception {
		String url = System.getProperty("edux.url");
		// Nothing is expected to listen on port 1, so the connection fails; finally restores the
		// property so later tests reach the server again.
		System.setProperty("edux.url", "http://localhost:1/");
		try {
			new Login("novak", "heslo", (byte) 3).login();
			throw new AssertionError("IOException expected");
		} catch (IOException expected) {
		} finally {
			System.setProperty("edux.url", url);
		}
	}

	@Test(timeout = 20000)
	public void addShowsGradesAndLogsUnknownCode() throws Exception {
		answer(0, "BI-PA1");
		click(1, 0);
		// rows gives -1 until the tab exists, so this waits for the added subject's first check;
		// the sample data has 3 items for it.
		waitFor(() -> rows("BI-PA1") == 3);
		assertEquals("12", table(0).getValueAt(1, 1));
		// Cleared so the next wait can tell when a check has run after the duplicate add.
		UI_2.statusbar.last_update.setText("");
		answer(0, "BI-PA1");
		click(1, 0);
		waitFor(() -> !UI_2.statusbar.last_update.getText().isEmpty());
		// Adding a code already present leaves one tab with 3 rows, not 6.
		assertEquals(3, rows("BI-PA1"));
		// The second button cancels, so BI-ZMA is not added.
		answer(1, "BI-ZMA");
		click(1, 0);
		// Taken before the unknown code is added, so exactly one new log row is expected for its
		// failed load.
		int logged = UI_2.log_frame.dm.getRowCount();
		answer(0, "BI-XXX");
		click(1, 0);
		waitFor(() -> UI_2.log_frame.dm.getRowCount() == logged + 1);
		assertTrue(UI_2.log_frame.dm.getValueAt(logged, 1).toString().contains("BI-XXX"));
		// 0 rather than -1: the unknown code gets an empty tab, and with BI-PA1 it makes the 2
		// subjects.
		assertEquals(0, rows("BI-XXX"));
		assertEquals(2, FITChecker_2.subjects.size());
	}

	@Test(timeout = 20000)
	public void loadFromEduxDoublesNothingAndRemoveDrops() throws Exception {
		click(1, 3);
		// The second load finds the same codes, and the TreeSet compares subjects by code, so
		// nothing is doubled.
		click(1, 3);
		waitFor(() -> rows("BI-PA1") == 3 && rows("BI-ZMA") == 2);
		assertEquals(2, FCMainFrame.main.getTabCount());
		assertEquals(2, FITChecker_2.subjects.size());
		SwingUtilities.invokeAndWait(() -> FCMainFrame.main.setSelectedIndex(0));
		// Removes the subject of the selected tab (index 0, BI-PA1); the set keeps its code order,
		// so BI-ZMA becomes first.
		click(1, 1);
		assertEquals(-1, FCMainFrame.main.indexOfTab("BI-PA1"));
		assertEquals("BI-ZMA", FITChecker_2.subjects.first().getCode());
		assertEquals(1, FITChecker_2.subjects.size());
		// Answered before the click, because the confirmation dialog is modal and click waits
		// until the menu action returns.
		answer(0);
		click(1, 2);
		assertEquals(0, FCMainFrame.main.getTabCount());
		assertTrue(FITChecker_2.subjects.isEmpty());
	}

	@Test(timeout = 30000)
	public void checkNotifiesChangedGradesOnly() throws Exception {
		click(1, 3);
		waitFor(() -> rows("BI-PA1") == 3 && rows("BI-ZMA") == 2);
		assertEquals("BI-PA1", FCMainFrame.main.getTitleAt(0));
		Path grades = data.resolve("courses/BI-PA1/novak.txt");
		String before = Files.readString(grades);
		// An extra line makes the fetched map differ from the held one; the subject was already
		// loaded, so check sees no first load and notifies.
		Files.writeString(grades, before + "Domácí úkol 2;3\n");
		try {
			UI_2.statusbar = new FCStatusBar(); // no message clear left from an earlier test
			FITChecker_2.refreshTimer();
			waitFor(() -> UI_2.notify_frame.isVisible()
					&& UI_2.statusbar.last_update.getText().startsWith("Poslední kontrola: "));
			// The appended item gives 4 rows in place of 3.
			assertEquals(4, table(0).getRowCount());
			assertEquals("Nové hodnocení: BI-PA1", UI_2.statusbar.message.getText());
			// Only the changed subject gets a bold tab title; the unchanged one keeps its plain
			// code.
			assertEquals("<html><b>BI-PA1</b></html>", FCMainFrame.main.getTitleAt(0));
			assertEquals("BI-ZMA", FCMainFrame.main.getTitleAt(1));
			assertTrue(UI_2.notify_frame.label.getText().contains("BI-PA1"));
			// Restoring the file is again a change, so the next check rebuilds the table with 3
			// rows in the same tab, not a new one.
			Files.writeString(grades, before);
			UI_2.statusbar.last_update.setText("");
			FITChecker_2.refreshTimer();
			waitFor(() -> !UI_2.statusbar.last_update.getText().isEmpty());
			assertEquals(2, FCMainFrame.main.getTabCount());
			assertEquals(3, table(0).getRowCount());
		} finally {
			Files.writeString(grades, before);
		}
		// Closing the notice window hides it, and adding a subject to it shows it again.
		SwingUtilities.invokeAndWait(() -> UI_2.notify_frame.dispatchEvent(
				new WindowEvent(UI_2.notify_frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(UI_2.notify_frame.isVisible());
		SwingUtilities.invokeAndWait(() -> UI_2.notify_frame.add(FITChecker_2.subjects.first()));
		assertTrue(UI_2.notify_frame.isVisible());
		UI_2.notify_frame.setVisible(false);
		FCStatusBar bar = new FCStatusBar();
		Font font = bar.message.getFont();
		// Two errors in a row; after about five seconds the test expects the message to be cleared
		// and its font back to the original.
		bar.error("a");
		bar.error("b");
		Thread.sleep(5500);
		// Runs any event queued by the clearing timer before the asserts read the label.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("", bar.message.getText());
		assertEquals(font, bar.message.getFont());
	}

	@Test(timeout = 20000)
	public void savedLoginAndGradesRestoreUntilForgotten() throws Exception {
		click(1, 3);
		waitFor(() -> rows("BI-PA1") == 3 && rows("BI-ZMA") == 2);
		FITChecker_2.save();
		FITChecker_2.subjects.clear();
		FITChecker_2.refreshTimer();
		SwingUtilities.invokeAndWait(FCMainFrame.main::removeAll);
		Path grades = data.resolve("courses/BI-ZMA/novak.txt");
		String before = Files.readString(grades);
		// The saved grades keep the old exam value, so the first check after restart finds BI-ZMA
		// changed and bolds only its tab.
		Files.writeString(grades, before.replace("Zkouška;", "Zkouška;E"));
		try {
			// No dialog is answered: main loads the saved login and subjects, then logs in with
			// the stored credentials, because session cookies are not saved.
			FITChecker_2.main(new String[0]);
			waitFor(() -> FCMainFrame.main.indexOfTab("<html><b>BI-ZMA</b></html>") == 1);
			assertEquals("BI-PA1", FCMainFrame.main.getTitleAt(0));
			assertEquals("E", table(1).getValueAt(1, 1));
		} finally {
			Files.writeString(grades, before);
		}
		// With deleteData set, save removes the file and writes nothing; it is reset so later
		// saves in the same JVM still write.
		FITChecker_2.deleteData = true;
		FITChecker_2.save();
		FITChecker_2.deleteData = false;
		assertFalse(SAVED.exists());
	}

	@Test(timeout = 20000)
	public void aboutAndWebPageSayWhenNoBrowserOpens() throws Exception {
		// Runs only where no browser can be opened, so both actions must end in the error dialog.
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		CompletableFuture<JOptionPane> about = answer(0);
		click(2, 0);
		assertNotNull(about.get().getIcon());
		JEditorPane ep = find(about.get(), JEditorPane.class).get(0);
		URL web = new URL("http://www.fit-checker.example/");
		CompletableFuture<JOptionPane> error = answer(0);
		// Simulates clicking the link in the about text; the handler should fail to browse and
		// show an error.
		SwingUtilities.invokeAndWait(() -> ep.fireHyperlinkUpdate(
				new HyperlinkEvent(ep, HyperlinkEvent.EventType.ACTIVATED, web)));
		assertEquals("Nelze otevřít prohlížeč.", error.get().getMessage());
		error = answer(0);
		click(2, 1);
		assertEquals("Nelze otevřít prohlížeč.", error.get().getMessage());
	}

	/** Clicks an item of the menu bar on the event thread, as the user does. */
	static void click(int menu, int item) throws Exception {
		// invokeAndWait returns only after the action ends, and a modal dialog keeps that action
		// open, so answer must be started before click.
		SwingUtilities.invokeAndWait(() -> UI_2.menubar.getMenu(menu).getItem(item).doClick());
	}

	/** Answers the next dialog: types the texts into its fields and presses its button no. button. */
	static CompletableFuture<JOptionPane> answer(int button, String... texts) {
		CompletableFuture<JOptionPane> answered = new CompletableFuture<>();
		new Thread(() -> {
			try {
				// Blocks until the next dialog opens; the dialog's modal loop keeps the event
				// thread serving this thread's invokeAndWait.
				JDialog dialog = opened.take();
				JOptionPane pane = find(dialog, JOptionPane.class).get(0);
				List<JButton> buttons = new ArrayList<>();
				for (JButton b : find(pane, JButton.class)) {
					// Only buttons with text are counted, so button indexes follow the visible
					// labeled buttons.
					if (!b.getText().isEmpty()) {
						buttons.add(b);
					}
				}
				SwingUtilities.invokeAndWait(() -> {
					for (int i = 0; i < texts.length; i++) {
						// Text i goes to the i-th text field in component order.
						find(pane, JTextField.class).get(i).setText(texts[i]);
					}
					buttons.get(button).doClick();
				});
				// Completed with the pane so callers can inspect its labels, icon or message;
				// failures reach the caller through get().
				answered.complete(pane);
			} catch (Exception e) {
				answered.completeExceptionally(e);
			}
		}).start();
		return answered;
	}

	/**
	 * Depth-first and parent before children, so indexes follow the component tree order and
	 * include nested components.
	 */
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	static List<String> labels(Container c) {
		List<String> texts = new ArrayList<>();
		for (JLabel l : find(c, JLabel.class)) {
			texts.add(l.getText());
		}
		return texts;
	}

	static JTable table(int idx) {
		// Expects each tab to hold a JScrollPane around a JTable, as Subject.createPane builds it.
		return (JTable) ((JScrollPane) FCMainFrame.main.getComponentAt(idx)).getViewport().getView();
	}

	static int rows(String title) {
		// Matches the exact title, so a subject whose tab is bolded gives -1 here.
		int idx = FCMainFrame.main.indexOfTab(title);
		return idx == -1 ? -1 : table(idx).getRowCount();
	}

	/** Waits until done, then until the event thread has run what was queued for it by then. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls every 50 ms with no limit of its own; the test timeouts stop a wait that never
		// ends.
		while (!done.getAsBoolean()) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
	}
}
