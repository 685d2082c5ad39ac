package kim.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * An About dialog: the given content above a Close button. The constructor only builds it; the
 * owner shows it with setVisible(true) as often as it likes, and closing only hides it.
 */
public class JAbout extends JDialog {

	private static final long serialVersionUID = 1L;

	public JAbout(Frame owner, String title, boolean modal, Component content) {
		super(owner, title, modal);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(close);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(close);
	}

	/**
	 * Packing waits until the first showing, so building the dialog does not make its owner
	 * displayable early. A modal dialog blocks here until it is closed.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible && !isVisible()) {
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}
}
