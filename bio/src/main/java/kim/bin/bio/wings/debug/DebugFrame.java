/*
 * Shows a DebugImageProcessing panel in an internal frame that starts hidden. Parameter changes
 * and the chosen individual are forwarded to that panel. When the frame closes, the individual is
 * flagged as debugged and a "DebugFrameClosed" property change is fired with the individual as its
 * old value.
 */
package kim.bin.bio.wings.debug;

import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import kim.bin.bio.wings.WingsInternalFrame;
import kim.bin.bio.wings.individual.Individual;
import kim.util.JGridBag;

/**
 * JInternalFrame used for debugging
 * 
 */
public class DebugFrame extends WingsInternalFrame implements WindowConstants {
    private static final long serialVersionUID = 1L;
    private DebugImageProcessing dip = new DebugImageProcessing();
    private Individual ind = null;

    public DebugFrame() {
        super("Debug");
        setMaximizable(true);
        JGridBag.add(content, dip.getPanel(), 0, 0, 1, 1);
        validate();
        setLocation(10, 10);
        setSize(1200, 1000);
        // pack() resizes the frame to the panel's preferred size, so the 1200x1000 set just above
        // does not survive.
        pack();
        setVisible(false);

        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                ind.isDebugged = true;
                // Listeners get the closed individual through getOldValue(); the new value is
                // always null.
                firePropertyChange("DebugFrameClosed", ind, null);
            }
        });
    }

    /**
     * Passes the change straight to the panel, which ignores it until setIndividual has been
     * called.
     */
    public void update(String propertyName, int newValue) {
        dip.update(propertyName, newValue);
    }

    /**
     * @param individual
     *            : the individual to debug in this frame
     **/
    public void setIndividual(Individual individual) {
        ind = individual;
        System.out.println("individual passed from debug frame to Debug processing");
        dip.setIndividual(ind);
    }
}
