package kim.awt.composite;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider for an integer with a field beside it that shows the value and takes a typed one on
 * Enter. Change listeners hear from the panel whenever the value changes, except while the knob
 * is being dragged: a drag fires once, when it ends.
 */
public class JSliderIntegerPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final int initialValue;
	private final JSlider slider;
	private final JTextField field;

	public JSliderIntegerPanel(int min, int max, int value, int majorTick, int minorTick) {
		super(new BorderLayout(5, 0));
		// A stored value outside the range is limited to it rather than refused.
		initialValue = Math.max(min, Math.min(max, value));
		slider = new JSlider(min, max, initialValue);
		slider.setMajorTickSpacing(majorTick);
		slider.setMinorTickSpacing(minorTick);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		field = new JTextField(String.valueOf(slider.getValue()),
				Math.max(String.valueOf(min).length(), String.valueOf(max).length()));
		field.setHorizontalAlignment(JTextField.RIGHT);
		add(slider, BorderLayout.CENTER);
		add(field, BorderLayout.EAST);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				field.setText(String.valueOf(slider.getValue()));
				if (!slider.getValueIsAdjusting()) {
					fireStateChanged();
				}
			}
		});
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					slider.setValue(Integer.parseInt(field.getText().trim()));
				} catch (NumberFormatException nfe) {
					// keep the slider's value
				}
				field.setText(String.valueOf(slider.getValue()));
			}
		});
	}

	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}

	/**
	 * Listeners are called with the panel as the event source.
	 */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public int getValue() {
		return slider.getValue();
	}

	/**
	 * Sets the value, limited to the slider's range; the listeners are told at once if it changed.
	 */
	public void setValue(int value) {
		slider.setValue(value);
	}

	/**
	 * Sets the value back to the one given to the constructor, as setValue does.
	 */
	public void reset() {
		setValue(initialValue);
	}
}
