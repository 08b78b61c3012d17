/*
 * Tests the background tasks. LoadImageListTask is checked for loading images and keeping their
 * file names, and for ending unfinished when cancelled during a read. SaveImageListTask is checked
 * for numbering its files, padding the number to the count's width and naming a file by number
 * alone when it has no name.
 */
package esac.archive.absi.modules.cl.animation.task;

import static org.junit.Assert.*;

import esac.archive.absi.modules.cl.animation.Frames;
import esac.archive.absi.modules.cl.animation.ImageInBytes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsEveryImageInTheBackground() throws Exception {
		// The loader is built with null as its second argument.
		final LoadImageListTask task = new LoadImageListTask(Frames.write(tmp.getRoot(), 3), null);
		task.start();
		Frames.await(task::isDone);
		for (int i = 0; i < 3; i++)
			assertEquals(i + 1, Frames.number(task.getImage(i).getImage()));
		assertArrayEquals(new String[] { "frame0.jpg", "frame1.jpg", "frame2.jpg" },
				task.getAllImageNames());
	}

	@Test
	public void cancelledTaskEndsNotDone() throws Exception {
		final CountDownLatch reading = new CountDownLatch(1), release = new CountDownLatch(1);
		// A URL whose input stream blocks until release opens. The reading latch signals that the
		// loader has reached the first URL.
		URL blocking = new URL(null, "blocking:frame", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {
					}

					public InputStream getInputStream() throws IOException {
						reading.countDown();
						try {
							release.await();
						} catch (InterruptedException e) {
							throw new IOException(e);
						}
						return new ByteArrayInputStream(new byte[0]);
					}
				};
			}
		});
		final LoadImageListTask task = new LoadImageListTask(
				new URL[] { blocking, Frames.write(tmp.getRoot(), 1)[0] }, null);
		task.start();
		reading.await();
		// Cancels while the first read is blocked, then lets that read return empty bytes.
		task.cancel();
		release.countDown();
		// Waits for the task to set a message, then sleeps to give any further loading time to
		// happen.
		Frames.await(() -> task.getMessage() != null);
		Thread.sleep(300);
		assertFalse(task.isDone());
		// The second image is never loaded after the cancel.
		assertNull(task.getImage(1));
	}

	@Test
	public void saveNamesFilesByPaddedNumberAndFallsBackToNumberJpg() throws Exception {
		ImageInBytes[] images = new ImageInBytes[10];
		Arrays.fill(images, new ImageInBytes(
				Files.readAllBytes(new File(Frames.write(tmp.getRoot(), 1)[0].toURI()).toPath())));
		File dir = new File(tmp.getRoot(), "saved");
		// There are ten images and three names, one of them null. Numbers get two digits, "01" to
		// "10", and slots with a null or missing name become "NN.jpg".
		final SaveImageListTask task = new SaveImageListTask(images, new String[] { "a.jpg", null, "c.jpg" }, dir);
		task.start();
		Frames.await(task::isDone);
		String[] files = dir.list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "01-a.jpg", "02.jpg", "03-c.jpg", "04.jpg", "05.jpg", "06.jpg",
				"07.jpg", "08.jpg", "09.jpg", "10.jpg" }, files);
		for (String f : files)
			assertEquals(1, Frames.number(ImageIO.read(new File(dir, f))));
	}
}
