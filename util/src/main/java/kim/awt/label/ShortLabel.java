package kim.awt.label;

import javax.swing.JLabel;

/**
 * A label that can show a long text, such as a path, cut to a given length so it cannot widen
 * its container. The end of the text is kept, and a cut text has the full text as its tooltip.
 */
public class ShortLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public ShortLabel(String text) {
		super(text);
	}

	/**
	 * Shows at most maxLength characters: a longer text becomes "..." plus its last characters.
	 */
	public void setText(String text, int maxLength) {
		String shown = text;
		if (text != null && text.length() > maxLength) {
			shown = maxLength > 3 ? "..." + text.substring(text.length() - maxLength + 3)
					: text.substring(text.length() - Math.max(maxLength, 0));
		}
		setToolTipText(shown == text ? null : text);
		setText(shown);
	}
}
