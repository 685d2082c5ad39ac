package kim.awt.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A button that opens a file chooser. After its own dialog closes it fires one
 * PropertyChangeEvent named after the button's name, whose new value is the chosen file, or null
 * when the dialog was cancelled. The old value is always null, so every closing fires.
 */
public class JFileChooserButton extends JButton {

	private static final long serialVersionUID = 1L;
	private final String property;
	private final FileFilter filter;
	private final int selectionMode;
	private final boolean multiSelection;
	private File rootDir;
	private File selectedFile = null;

	/**
	 * @param caption the button's text
	 * @param name the component name, also the name of the property fired
	 * @param rootDir the directory the chooser opens in; null for the user's home
	 * @param filter the chooser's file filter; null for none
	 * @param fileSelectionMode as in JFileChooser.setFileSelectionMode
	 * @param multiSelection as in JFileChooser.setMultiSelectionEnabled; getSelectedFile still
	 *            returns the first chosen file
	 */
	public JFileChooserButton(String caption, String name, File rootDir, FileFilter filter, int fileSelectionMode,
			boolean multiSelection) {
		super(caption);
		setName(name);
		this.property = name;
		this.rootDir = rootDir;
		this.filter = filter;
		this.selectionMode = fileSelectionMode;
		this.multiSelection = multiSelection;
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectFile();
				firePropertyChange(property, null, selectedFile);
			}
		});
	}

	/**
	 * A button with the caption "Browse...".
	 */
	public JFileChooserButton(String name, File rootDir, FileFilter filter, int fileSelectionMode,
			boolean multiSelection) {
		this("Browse...", name, rootDir, filter, fileSelectionMode, multiSelection);
	}

	/**
	 * Sets the directory the next dialog opens in. Fires nothing.
	 */
	public void setRootDir(File dir) {
		rootDir = dir;
	}

	/**
	 * The file approved in the last dialog; null before any dialog and after a cancelled one.
	 */
	public File getSelectedFile() {
		return selectedFile;
	}

	/**
	 * Opens the chooser as a modal open dialog and records its result, without firing; the button's
	 * own click fires after this returns.
	 */
	public File selectFile() {
		JFileChooser chooser = new JFileChooser(rootDir);
		chooser.setFileSelectionMode(selectionMode);
		chooser.setMultiSelectionEnabled(multiSelection);
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		selectedFile = null;
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();
			selectedFile = multiSelection && files.length > 0 ? files[0] : chooser.getSelectedFile();
		}
		return selectedFile;
	}
}
