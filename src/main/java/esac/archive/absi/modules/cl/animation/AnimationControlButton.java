/*
 * Draws a borderless toolbar-style button and paints its play or stop glyph by hand, sized from
 * the button's current width and height. The type is fixed at construction. start, stop, pause and
 * resume only flip the flag that switches the play glyph between a triangle and two pause bars,
 * then repaint. The border and the glyph share one colour, which setEnabled resets from the
 * look-and-feel defaults.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JButton;
import javax.swing.UIManager;

public class AnimationControlButton extends JButton {
	private static final long serialVersionUID = 6459599717174838969L;

	private Color bColor = UIManager
			.getColor("Button.toolBarBorderBackground");

	private int type_;

	/**
	 * When true, the play button shows pause bars instead of the triangle; the stop button ignores
	 * this flag.
	 */
	private boolean showPause_ = false;

	public static final int PLAY_BUTTON = 0;

	public static final int STOP_BUTTON = 1;

	public AnimationControlButton(int type) {
		super.setBorderPainted(false);
		super.setContentAreaFilled(false);
		type_ = type;
	}

	public void setBorderColor(Color color) {
		bColor = color;
	}

	public void start() {
		showPause_ = true;
		repaint();
	}

	public void stop() {
		showPause_ = false;
		repaint();
	}

	public void pause() {
		stop();
	}

	public void resume() {
		start();
	}

	/**
	 * Overwrites any colour set through setBorderColor with the look-and-feel default for the new
	 * enabled state.
	 */
	public void setEnabled(boolean b) {
		bColor = b ? UIManager.getColor("Button.toolBarBorderBackground")
				: UIManager.getColor("Button.disabledToolBarBorderBackground");
		super.setEnabled(b);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(bColor);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(1.2f));
		// Insetting by 1 and shrinking by 3 keeps the 1.2-wide stroke inside the component bounds.
		g2.draw(new RoundRectangle2D.Double(1, 1, getWidth() - 3,
				getHeight() - 3, 10, 10));
		paintIcon(g2);
		// Draw a line at the bottom of the button with a thicker stroke
		g2.setStroke(new BasicStroke(1.5f));
		g2.drawLine(4, getHeight() - 3, getWidth() - 4, getHeight() - 3);
		// Disposes only the copy, so Swing's own Graphics stays usable for the border and children.
		g2.dispose();
	}

	private void paintIcon(Graphics2D g2) {
		switch (type_) {
		case PLAY_BUTTON:
			if (!showPause_) {
				Polygon p = new Polygon();
				// The glyph sizes use integer division: at 26x26, w/6 = 4 and h/3 = 8, which puts
				// the triangle at (9,9), (9,17) and (17,13).
				p.addPoint(getWidth() / 2 - getWidth() / 6, getHeight() / 2
						- getHeight() / 6);
				p.addPoint(getWidth() / 2 - getWidth() / 6, getHeight() / 2
						- getHeight() / 6 + getHeight() / 3);
				p.addPoint(getWidth() / 2 + getWidth() / 6, getHeight() / 2);
				g2.fillPolygon(p);
			} else {
				// Draws two bars of width w/7 and height h/3; at 26x26 they start at x=9 and x=14
				// and are each 3 by 8.
				g2.fillRect(getWidth() / 2 - getWidth() / 6, getHeight() / 2
						- getHeight() / 6, getWidth() / 7, getHeight() / 3);
				g2
						.fillRect(getWidth() / 2 + getWidth() / 6 - getWidth()
								/ 7, getHeight() / 2 - getHeight() / 6,
								getWidth() / 7, getHeight() / 3);
			}
			break;
		case STOP_BUTTON:
			g2.fillRect(getWidth() / 2 - getWidth() / 6, getHeight() / 2
					- getHeight() / 6, getWidth() / 3, getHeight() / 3);
			break;
		// An unknown type gets no glyph, only the border and the bottom line.
		default:
			break;
		}
	}

}
