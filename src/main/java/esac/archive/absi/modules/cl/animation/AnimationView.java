/*
 * Displays animation frames. update(Image) stores the latest frame and requests a repaint, and
 * paint scales that frame into a fixed-size off-screen RGB buffer before copying the buffer to the
 * screen. saveImage also writes out that buffer, so a save captures the last painted frame.
 * Right-click popups come from the Animator's current popup menu.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class AnimationView extends JComponent {

	private static final long serialVersionUID = -6885836496810251524L;

	private static Logger logger = Logger.getLogger(AnimationView.class);

	private static final int DEFAULT_WIDTH = 1024;

	private static final int DEFAULT_HEIGHT = 1024;

	private static final Color DEFAULT_BGCOLOR = Color.black;

	/**
	 * Fixed at construction; every frame is stretched to this size whatever its own dimensions.
	 */
	private int width_;

	private int height_;

	private BufferedImage offScreenImg_;

	private Graphics2D offScreen_;

	private Image image_;

	private Animator animator_;

	public AnimationView(Animator animator) {
		this(DEFAULT_WIDTH, DEFAULT_HEIGHT, animator);
	}

	public AnimationView(Dimension d, Animator animator) {
		this(d.width, d.height, animator);
	}

	public AnimationView(int width, int height, Animator animator) {
		width_ = width;
		height_ = height;
		animator_ = animator;
		initialize();
	}

	public void initialize() {
		offScreenImg_ = new BufferedImage(width_, height_,
				BufferedImage.TYPE_INT_RGB);
		offScreen_ = offScreenImg_.createGraphics();
		offScreen_.setColor(DEFAULT_BGCOLOR);
		offScreen_.fillRect(0, 0, width_, height_);

		RenderingHints hints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Bilinear interpolation smooths the scaling done when frames are drawn into the buffer.
		offScreen_.addRenderingHints(hints);

		setPreferredSize(new Dimension(width_, height_));

		// The popup check runs on both press and release because platforms differ on which of the
		// two events is the popup trigger.
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					animator_.getCurrentPopupMenu().show(e.getComponent(),
							e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					animator_.getCurrentPopupMenu().show(e.getComponent(),
							e.getX(), e.getY());
			}
		});
	}

	public void update(Image image) {
		logger.debug("update method invoked");
		image_ = image;
		repaint();
	}

	/**
	 * Calling paint directly skips the default background clear before painting.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Only blanks the buffer and does not repaint; the next paint draws image_ over it again
	 * unless image_ is null.
	 */
	public void clear() {
		offScreen_.setColor(DEFAULT_BGCOLOR);
		offScreen_.fillRect(0, 0, width_, height_);
	}

	public void paint(Graphics g) {
		logger.debug("paint method invoked");
		// Until a frame arrives, the area is filled black and the buffer is left untouched.
		if (image_ == null) {
			g.setColor(DEFAULT_BGCOLOR);
			g.fillRect(0, 0, width_, height_);
		} else {
			offScreen_.drawImage(image_, 0, 0, width_, height_, this);
			g.drawImage(offScreenImg_, 0, 0, width_, height_, this);
		}
	}

	protected void saveImage(String nameProposed) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setVisible(true);
		// Offers the proposed name in the user's home directory as the default choice.
		fileChooser.setSelectedFile(new File(System.getProperty("user.home")
				+ "/" + nameProposed));
		int ret = fileChooser.showDialog(this, "Save");
		if (ret == JFileChooser.APPROVE_OPTION) {
			File file = new File(fileChooser.getSelectedFile()
					.getAbsolutePath());
			if (file.exists()) {
				int option = JOptionPane
						.showConfirmDialog(this,
								"The file already exists. Do you want to overwrite it?",
								"File already exists", JOptionPane.YES_NO_OPTION);
				// Any answer but Yes, closing the dialog included, cancels the save.
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}

			try {
				// Always written as JPEG, whatever extension the chosen name has.
				ImageIO.write(offScreenImg_, "jpg", file);
				String msg = "Image saved to " + file.getAbsolutePath();
				logger.debug(msg);
			} catch (Exception e) {
				String msg = "Error saving Image to file "
						+ file.getAbsolutePath();
				logger.error(msg);
				JOptionPane.showMessageDialog(this, msg, "Save Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
