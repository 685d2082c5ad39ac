package kim.bin.bio.wings;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 
 * Provides a generic layout of wings InternalFrames that can be locked or
 * unlocked, a static lock forces all frames to lock
 * 
 * 
 */
public class WingsInternalFrame extends JInternalFrame {
    private static final long serialVersionUID = 1L;
    protected GridBagLayout gb = new GridBagLayout();
    protected JPanel content = new JPanel(gb);
    protected JScrollPane scrollPane = new JScrollPane(content);
    /**
     * Static, so a single lock is shared by all frames; setLock on any frame sets it for every
     * frame.
     */
    private static boolean lock = false;

    /**
     * Default constructor, shadow/template frame
     * <ul>
     * <li>A border layout</li>
     * <li>A content panel</li>
     * <li>A content scroll-panel</li>
     * </ul>
     */
    public WingsInternalFrame(String name) {
	// Resizable, closable, not maximizable, iconifiable.
	super(name, true, true, false, true);
	// Closing only hides the frame, so it can be shown again with its contents intact.
	setDefaultCloseOperation(HIDE_ON_CLOSE);
	setLayout(new BorderLayout());
	add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Lock or unlock all frames
     * 
     * @param lock
     *            the lock value of this frame
     */
    public void setLock(boolean lock) {
	WingsInternalFrame.lock = lock;
    }

    /**
     * Reveal the lock for this frame
     * 
     * @return the lock value for this frame
     */
    public boolean getLock() {
	return WingsInternalFrame.lock;
    }

    /**
     * Is this frame unlocked
     * 
     * @return boolean if this frame is prepared for action
     */
    public boolean isLockable() {
	// The inverse of getLock: true while the shared lock is off.
	return !lock;
    }
}
