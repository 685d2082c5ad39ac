package kim.bin.bio.wings;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import kim.util.JGridBag;

/**
 * Draws a small frame in which some results and comments are echoed
 * 
 * 
 */
public class LogFrame extends WingsInternalFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Static and shared by every LogFrame and by log(), so lines logged before any frame exists
     * are kept.
     */
    private static JTextArea log = new JTextArea(40, 56); // the final LOG file
						      // as a textArea
    private JScrollPane logScrollPane = new JScrollPane(log); // SCROLLPane for
							      // main panel

    /**
     * Initialize a log and add it to the MDI
     */
    public LogFrame() {
	super("Log"); // does content, scrollPane and gb
	JGridBag.add(content, log, 0, 0, 1, 1);
	log.setLineWrap(true);
	setSize(650, 400);
	// Puts the frame near the bottom of the screen: y = height - 400 - 60, so a height of 1024
	// gives 564. GlobalVariables.height must be set first, or y goes negative.
	setLocation(0, GlobalVariables.height - getHeight() - 60);
	this.validate();
	setVisible(true);
    }

    /**
     * static method for adding the given line to the log
     * 
     * @param s
     *            a line to display in the log textArea
     */
    public static void log(String s) {
	// Every entry ends in CRLF, even on systems with another line separator.
	log.append(s + "\r\n");
    }

}
