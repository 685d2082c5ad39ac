package kim.awt.composite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A path field with a browse button. When the user approves a file in the chooser, the field
 * takes its absolute path and the panel fires a PropertyChangeEvent named after the panel's name,
 * old value null and new value the path.
 */
public class JFileLocationPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final String property;
	private final File dir;
	private final FileFilter filter;
	private final int selectionMode;
	private final JTextField path = new JTextField(30);
	private final JButton browse = new JButton("Browse...");
	private final Color normal = path.getForeground();

	/**
	 * @param name the component name, also the name of the property fired
	 * @param dir the directory the chooser opens in
	 * @param filter the chooser's file filter; null for none
	 * @param fileSelectionMode as in JFileChooser.setFileSelectionMode
	 */
	public JFileLocationPanel(String name, File dir, FileFilter filter, int fileSelectionMode) {
		super(new BorderLayout(5, 0));
		setName(name);
		this.property = name;
		this.dir = dir;
		this.filter = filter;
		this.selectionMode = fileSelectionMode;
		add(path, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setFileSelectionMode(selectionMode);
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
			String chosen = chooser.getSelectedFile().getAbsolutePath();
			setText(chosen);
			firePropertyChange(property, null, chosen);
		}
	}

	/**
	 * Shows path as it is.
	 */
	public void setText(String path) {
		setText(path, null);
	}

	/**
	 * Shows path, in red when it is not empty and does not name an existing file that matches
	 * expected: an exact file name, or "*.ext" for any name ending in ".ext". A null expected
	 * means no check. The text is kept either way.
	 */
	public void setText(String path, String expected) {
		this.path.setText(path == null ? "" : path);
		this.path.setCaretPosition(this.path.getText().length());
		boolean ok = expected == null || this.path.getText().isEmpty() || matches(new File(path), expected);
		this.path.setForeground(ok ? normal : Color.RED);
		this.path.setToolTipText(ok ? null : "Expected an existing file " + expected);
	}

	private static boolean matches(File file, String expected) {
		String name = file.getName();
		boolean nameOk = expected.startsWith("*") ? name.endsWith(expected.substring(1)) : name.equals(expected);
		return nameOk && file.isFile();
	}

	/**
	 * The path shown, never null: the full text if full, else only its last name part.
	 */
	public String getText(boolean full) {
		String text = path.getText() == null ? "" : path.getText().trim();
		return full || text.isEmpty() ? text : new File(text).getName();
	}
}
