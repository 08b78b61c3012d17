package esac.archive.absi.modules.cl.animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: writes small JPEG frames and runs checks on the event dispatch thread.
 */
public class Frames {

	/**
	 * Writes count (at most 5) plain grey 20x20 JPEGs named frameI.jpg into dir; frame I has the
	 * grey level 50 * (I + 1), so number() tells which frame an image shows.
	 */
	public static URL[] write(File dir, int count) throws IOException {
		URL[] urls = new URL[count];
		for (int i = 0; i < count; i++) {
			BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(50 * (i + 1), 50 * (i + 1), 50 * (i + 1)));
			g.fillRect(0, 0, 20, 20);
			File f = new File(dir, "frame" + i + ".jpg");
			ImageIO.write(img, "jpg", f);
			urls[i] = f.toURI().toURL();
		}
		return urls;
	}

	/** The 1-based number of the written frame that the image shows; 0 for a black image. */
	public static int number(BufferedImage img) {
		return Math.round(((img.getRGB(img.getWidth() / 2, img.getHeight() / 2) >> 16) & 255) / 50f);
	}

	public static <T> T edt(final Callable<T> call) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result[0] = call.call();
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Polls the condition on the event thread for up to 10 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !edt(condition);) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			Thread.sleep(20);
		}
	}

	/** The first component of the type in a showing window, or null; on the event thread. */
	public static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				T t = find(w, type);
				if (t != null)
					return t;
			}
		return null;
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Approves the showing file chooser with the file, as a user would; returns the proposed one. */
	public static File approve(final File file) throws Exception {
		await(() -> showing(JFileChooser.class) != null);
		return edt(() -> {
			JFileChooser chooser = showing(JFileChooser.class);
			File proposed = chooser.getSelectedFile();
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return proposed;
		});
	}

	/** Answers the showing message or question with the value; returns its message. */
	public static Object answer(final Object value) throws Exception {
		await(() -> showing(JOptionPane.class) != null);
		return edt(() -> {
			JOptionPane pane = showing(JOptionPane.class);
			pane.setValue(value);
			return pane.getMessage();
		});
	}
}
