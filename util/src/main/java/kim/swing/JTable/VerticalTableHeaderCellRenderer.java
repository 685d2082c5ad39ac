package kim.swing.JTable;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A table header renderer that writes the column name turned a quarter left, read from bottom to
 * top, so long names fit over narrow columns. It takes the font and colours of the table's
 * header and the look and feel's header cell border. One instance can serve many columns.
 */
public class VerticalTableHeaderCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public VerticalTableHeaderCellRenderer() {
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(BOTTOM);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		JTableHeader header = table == null ? null : table.getTableHeader();
		Font font = header != null ? header.getFont() : UIManager.getFont("TableHeader.font");
		if (font != null) {
			setFont(font);
		}
		setForeground(header != null ? header.getForeground() : UIManager.getColor("TableHeader.foreground"));
		setBackground(header != null ? header.getBackground() : UIManager.getColor("TableHeader.background"));
		Border border = UIManager.getBorder("TableHeader.cellBorder");
		setBorder(border != null ? border : BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setText(null);
		setIcon(new VerticalText(value == null ? "" : value.toString(), getFontMetrics(getFont())));
		return this;
	}

	/**
	 * The text as an icon, as wide as a line and as high as the text is long, painted in the
	 * colour of the component that shows it.
	 */
	private static class VerticalText implements Icon {

		private final String text;
		private final FontMetrics metrics;

		VerticalText(String text, FontMetrics metrics) {
			this.text = text;
			this.metrics = metrics;
		}

		public int getIconWidth() {
			return metrics.getHeight();
		}

		public int getIconHeight() {
			return metrics.stringWidth(text);
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g.create();
			Map<?, ?> hints = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			if (hints != null) {
				g2.addRenderingHints(hints);
			}
			g2.setFont(metrics.getFont());
			g2.setColor(c.getForeground());
			// After the turn, x runs up the screen and y to the right.
			g2.translate(x, y + getIconHeight());
			g2.rotate(-Math.PI / 2);
			g2.drawString(text, 0, metrics.getAscent());
			g2.dispose();
		}
	}
}
