/*
 * An internal frame titled Master control whose content pane uses a grid-bag layout and which can
 * be iconified.
 */
package kim.bin.bio.wings;

import java.awt.GridBagLayout;

public class MasterControlFrame extends WingsInternalFrame{

    private static final long serialVersionUID = 1L;

    public MasterControlFrame() {
        super("Master control");
        this.getContentPane().setLayout(new GridBagLayout());
	this.setIconifiable(true);
    }
}
