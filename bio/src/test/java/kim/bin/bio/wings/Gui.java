package kim.bin.bio.wings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows from a test as a user would: answers the dialogs it opens, clicks
 * its buttons and catches its System.exit.
 */
public final class Gui {

	/** The status of the last System.exit the program asked for; null while none. */
	public static volatile Integer exitStatus;

	private static final List<Object[]> answers = new ArrayList<>();
	private static Thread answerer;

	private Gui() {
	}

	/** Turns System.exit into a recorded status and an exception on the calling thread. */
	public static void trapExit() {
		trapExit(null);
	}

	/** As trapExit(), and traps the first System.exit on thread too, as a tool's main calls it. */
	@SuppressWarnings("removal")
	public static void trapExit(Thread thread) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (SwingUtilities.isEventDispatchThread() || Thread.currentThread() == thread && exitStatus == null) {
					exitStatus = status;
					throw new SecurityException("exit " + status);
				}
			}
		});
	}

	/** Starts the main program with user.dir as its start folder and returns its frame. */
	public static Wings start(File userDir) throws Exception {
		System.setProperty("user.dir", userDir.getAbsolutePath());
		Wings.main(new String[0]);
		return (Wings) await(() -> find(Wings.class), 30);
	}

	/**
	 * Starts the main program as a returning user: its wings.properties names the shipped
	 * definition, and the name prompt is answered.
	 */
	public static Wings startAsUser(File userDir) throws Exception {
		try (java.io.FileWriter props = new java.io.FileWriter(new File(userDir, "wings.properties"))) {
			props.write("properties.dir=" + new File(userDir, "wings.properties") + "\nlandmark.definition="
					+ WingData.DEFINITION + "\noverlay.store=false\noverlay.size=smallSize\noverlay.fileType=tiff\n"
					+ "parameters.openRadius=3\nparameters.structElementHeight=15\nparameters.threshold=7\n"
					+ "parameters.fillSize=80\nparameters.shortClean=5\nparameters.longClean=8\n");
		}
		answer("Please enter your name", type("Tester", "OK"));
		Wings wings = start(userDir);
		until(Gui::answered, 30);
		return wings;
	}

	/** Starts as a returning user in userDir and selects WingData.work(userDir, wings) as working directory. */
	public static File startInWork(java.nio.file.Path userDir, int wings) throws Exception {
		File work = WingData.work(userDir, wings);
		startAsUser(userDir.toFile());
		selectWorkingDirectory(work);
		return work;
	}

	/** Selects dir with the "Select working directory" button and waits for its table. */
	public static void selectWorkingDirectory(File dir) throws InterruptedException {
		answer("JFileChooser", choose(dir));
		click(button("Select working directory"));
		until(() -> GlobalVariables.individuals != null && find(null, javax.swing.JInternalFrame.class,
				f -> f.isShowing() && "Individuals".equals(f.getTitle())) != null, 30);
	}

	/** As startInWork, with the last deformed wings deformed (WingData.work), and splines them all. */
	public static File startSplined(java.nio.file.Path userDir, int wings, int deformed) throws Exception {
		File work = WingData.work(userDir, wings, deformed);
		startAsUser(userDir.toFile());
		selectWorkingDirectory(work);
		click(button("Spline"));
		until(() -> GlobalVariables.individuals.splinedCount() == wings && !GlobalVariables.processing, 120);
		return work;
	}

	/** Right-clicks the row of the wing id in the Individuals table and chooses item in its menu. */
	public static void rowMenu(String id, String item) throws InterruptedException {
		JTable table = onEdt(() -> find(null, JTable.class, t -> t.isShowing()));
		Rectangle cell = onEdt(() -> {
			try { // brings the frame to the front, as a first click does (which closes a menu it opens)
				((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, table)).setSelected(true);
			} catch (PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
			for (int row = 0; row < table.getRowCount(); row++)
				if (id.equals(table.getValueAt(row, 0).toString()))
					return table.getCellRect(row, 0, true);
			return null;
		});
		popup(table, cell.x + 5, cell.y + cell.height / 2, item);
	}

	/** Right-clicks c at (x, y) and chooses item in the menu that opens. */
	public static void popup(Component c, int x, int y, String item) throws InterruptedException {
		mouse(c, x, y, MouseEvent.BUTTON3, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
		until(() -> find(null, JMenuItem.class, m -> item.equals(m.getText()) && m.isShowing()) != null, 10);
		menu(item);
	}

	/**
	 * Once a dialog showing text appears, action is run on it in the event thread (one time).
	 * Answers are given in the order in which they were asked for.
	 */
	public static synchronized void answer(String text, Consumer<Window> action) {
		answers.add(new Object[] { text, action });
		if (answerer == null) {
			answerer = new Thread(Gui::answerLoop, "dialog answerer");
			answerer.setDaemon(true);
			answerer.start();
		}
	}

	/** True once every registered answer was given. */
	public static synchronized boolean answered() {
		return answers.isEmpty();
	}

	private static void answerLoop() {
		while (true) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(Gui::answerShowing);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void answerShowing() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			String text = ((JDialog) w).getTitle() + "\n" + texts(w)
					+ (find(w, JFileChooser.class, c -> true) != null ? "JFileChooser" : "");
			Consumer<Window> action = null;
			synchronized (Gui.class) {
				if (!answers.isEmpty() && text.contains((String) answers.get(0)[0])) {
					@SuppressWarnings("unchecked")
					Consumer<Window> c = (Consumer<Window>) answers.remove(0)[1];
					action = c;
				}
			}
			if (action != null) {
				Consumer<Window> run = action;
				SwingUtilities.invokeLater(() -> run.accept(w));
				return;
			}
		}
	}

	private static String texts(Component c) {
		StringBuilder s = new StringBuilder();
		if (c instanceof JLabel && ((JLabel) c).getText() != null)
			s.append(((JLabel) c).getText()).append('\n');
		if (c instanceof JOptionPane)
			s.append(((JOptionPane) c).getMessage()).append('\n');
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				s.append(texts(k));
		return s.toString();
	}

	/** An answer that presses the button with this text. */
	public static Consumer<Window> press(String button) {
		return w -> click(find(w, AbstractButton.class, b -> button.equals(b.getText())));
	}

	/** An answer that types text into the dialog's text field and presses the button. */
	public static Consumer<Window> type(String text, String button) {
		return w -> {
			find(w, JTextField.class, f -> true).setText(text);
			press(button).accept(w);
		};
	}

	/** An answer that chooses file in the dialog's file chooser. */
	public static Consumer<Window> choose(File file) {
		return w -> {
			JFileChooser chooser = find(w, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Presses and releases the left mouse button on c, later, in the event thread. */
	public static void click(Component c) {
		SwingUtilities.invokeLater(() -> mouse(c, c.getWidth() / 2, c.getHeight() / 2, MouseEvent.BUTTON1,
				MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED));
	}

	/**
	 * Gives c the mouse events ids of button at (x, y), later, in the event thread. A right press is
	 * a popup trigger, as on Linux.
	 */
	public static void mouse(Component c, int x, int y, int button, int... ids) {
		SwingUtilities.invokeLater(() -> {
			long now = System.currentTimeMillis();
			int down = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
			for (int id : ids)
				c.dispatchEvent(new MouseEvent(c, id, now, id == MouseEvent.MOUSE_CLICKED ? 0 : down, x, y, 1,
						button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button));
		});
	}

	/** Presses the left mouse button on c at (x0, y0), drags to (x1, y1) and releases it there. */
	public static void drag(Component c, int x0, int y0, int x1, int y1) {
		onEdt(() -> {
			long now = System.currentTimeMillis();
			int[][] steps = { { MouseEvent.MOUSE_PRESSED, x0, y0 }, { MouseEvent.MOUSE_DRAGGED, x1, y1 }, { MouseEvent.MOUSE_RELEASED, x1, y1 } };
			for (int[] s : steps)
				c.dispatchEvent(new MouseEvent(c, s[0], now, InputEvent.BUTTON1_DOWN_MASK, s[1], s[2], 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Presses and releases the key on the component that has the keyboard focus, later, in the event thread. */
	public static void key(int keyCode) {
		SwingUtilities.invokeLater(() -> {
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
				c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, keyCode, (char) keyCode));
		});
	}

	/** The first component of type in root (or in any window when root is null) that matches. */
	public static <T> T find(Component root, Class<T> type, Predicate<T> match) {
		if (root == null) {
			for (Window w : Window.getWindows()) {
				T t = find(w, type, match);
				if (t != null)
					return t;
			}
			return null;
		}
		if (type.isInstance(root) && match.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component k : ((Container) root).getComponents()) {
				T t = find(k, type, match);
				if (t != null)
					return t;
			}
		if (root instanceof javax.swing.JMenu)
			return find(((javax.swing.JMenu) root).getPopupMenu(), type, match);
		return null;
	}

	/** The first showing frame of this type. */
	public static <T> T find(Class<T> type) {
		for (Frame f : Frame.getFrames())
			if (type.isInstance(f) && f.isShowing())
				return type.cast(f);
		return null;
	}

	/** Chooses the menu item with this text, later, in the event thread. */
	public static void menu(String text) {
		SwingUtilities.invokeLater(() -> find(null, javax.swing.JMenuItem.class, m -> text.equals(m.getText())).doClick());
	}

	/** The button with this text anywhere on screen. */
	public static AbstractButton button(String text) {
		return onEdt(() -> find(null, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()));
	}

	/** The text of a text component anywhere that shows it. */
	public static boolean showsText(String text) {
		return onEdt(() -> find(null, Component.class,
				c -> c.isShowing() && (c instanceof JLabel && text.equals(((JLabel) c).getText())
						|| c instanceof JTextComponent && ((JTextComponent) c).getText().contains(text)))) != null;
	}

	public static <T> T onEdt(java.util.function.Supplier<T> s) {
		if (SwingUtilities.isEventDispatchThread())
			return s.get();
		AtomicReference<T> r = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> r.set(s.get()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return r.get();
	}

	/** Waits until value gives non-null (or true), for at most seconds. */
	public static Object await(java.util.function.Supplier<?> value, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			Object v = onEdt(value::get);
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting");
	}

	public static void until(BooleanSupplier condition, int seconds) throws InterruptedException {
		await(() -> condition.getAsBoolean(), seconds);
	}
}
