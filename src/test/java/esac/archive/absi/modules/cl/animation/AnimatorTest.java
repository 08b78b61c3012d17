/*
 * Drives an Animator through its menu bar, control panel and viewer. Every Swing call runs on the
 * event thread through Frames.edt, and Frames.await polls for later states. Each frame is a plain
 * grey JPEG whose grey level encodes its number. The log pairs each counter text with the frame
 * painted at that moment, so "2/3 =2" means the counter and the picture agree. Clicks that open a
 * modal chooser or option pane are queued with invokeLater, and the dialog is then answered from
 * the test thread. After each test, exit_ disposes the window.
 */
package esac.archive.absi.modules.cl.animation;

import static esac.archive.absi.modules.cl.animation.Frames.await;
import static esac.archive.absi.modules.cl.animation.Frames.edt;
import static org.junit.Assert.*;

import esac.archive.absi.modules.cl.animation.task.LoadImageListTask;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the Animator, driven through the menu bar and control panel that it builds.
 */
public class AnimatorTest {

	/**
	 * Gives each test a fresh directory for its frames and saved output.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by open() or by the factory test, and read by exit() after every test.
	 */
	private Animator a;

	/** Each counter text the panel shows, with the number of the frame the viewer then paints. */
	private final List<String> log = new CopyOnWriteArrayList<String>();

	/** Opens an Animator as TestAnimator does; to be called on the event thread. */
	private Animator open(URL[] urls, int timeStep) {
		// The 64 matches the 64x64 image that shown() paints into and the width the save test
		// expects.
		a = new Animator(urls, 64, timeStep);
		a.setVisible(true);
		// The listener records the painted frame inside the text change, so each entry shows what
		// the viewer holds at that instant. A text set equal to its current value fires no
		// property change, so it is not logged.
		panel().info_.addPropertyChangeListener("text", e -> log.add(e.getNewValue() + "=" + shown()));
		return a;
	}

	private AnimationControlPanel panel() {
		// Component 0 of the content pane is the viewer and component 1 is the control panel, and
		// these casts rely on that order.
		return (AnimationControlPanel) a.getContentPane().getComponent(1);
	}

	private AnimationMenuBar menu() {
		return (AnimationMenuBar) a.getJMenuBar();
	}

	private LoadImageListTask task() {
		// The slider's background task is the image loader, and tests await its isDone before
		// pressing controls that need every frame.
		return (LoadImageListTask) panel().slider_.bgTask_;
	}

	private int shown() {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Paints the viewer off-screen. Frames.number then reads the centre pixel, so 0 means a
		// black picture.
		a.getContentPane().getComponent(0).paint(img.getGraphics());
		return Frames.number(img);
	}

	@After
	public void exit() throws Exception {
		// a is null if the test failed before opening a window.
		if (a != null)
			edt(() -> {
				menu().exit_.doClick();
				return null;
			});
	}

	@Test
	public void playsEveryFrameOnceAndStopsOnTheFirst() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		assertTrue(edt(() -> open(urls, 20).isShowing()));
		await(a::isStopped);
		// The log holds no 1/3 entry before 2/3. It ends with 1/3 showing frame 1, because the
		// stop returns to the first frame.
		assertEquals(Arrays.asList("2/3 =2", "3/3 =3", "1/3 =1"), log);
	}

	@Test
	public void frameThatFailsToLoadShowsTheEmptyImageInItsSlot() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		// The second slot points at a file that does not exist. Its entry is "=0", a black
		// picture, and playback still goes on to frame 3.
		urls[1] = new File(tmp.getRoot(), "missing.jpg").toURI().toURL();
		edt(() -> open(urls, 20));
		await(a::isStopped);
		assertEquals(Arrays.asList("2/3 =0", "3/3 =3", "1/3 =1"), log);
		// The failed slot holds the shared default image instance itself.
		assertSame(LoadImageListTask.getDefaultImage(), task().getImage(1));
	}

	@Test
	public void playPauseButtonPausesOnItsFirstPressAfterAStopMadeWhilePaused() throws Exception {
		// The 1000 ms delay keeps the animation from advancing while the buttons are clicked.
		edt(() -> open(Frames.write(tmp.getRoot(), 3), 1000));
		await(task()::isDone);
		assertTrue(edt(() -> {
			panel().playButton_.doClick();
			assertTrue(a.isPaused());
			panel().playButton_.doClick();
			assertFalse(a.isPaused());
			panel().playButton_.doClick();
			// Stop is pressed while paused. The next play press starts the animation, and the
			// press after that pauses again, so the earlier pause does not carry over.
			panel().stopButton_.doClick();
			assertTrue(a.isStopped());
			assertEquals("1/3 ", panel().info_.getText());
			panel().playButton_.doClick();
			assertTrue(a.isStarted());
			panel().playButton_.doClick();
			return a.isPaused();
		}));
	}

	@Test
	public void optionsMenuPlaysStopsPausesAndResumes() throws Exception {
		edt(() -> open(Frames.write(tmp.getRoot(), 3), 1000));
		await(task()::isDone);
		edt(() -> {
			AnimationMenuBar m = menu();
			m.pause_.doClick();
			// Each toggle disables its own item and enables its counterpart.
			assertTrue(a.isPaused() && m.resume_.isEnabled() && !m.pause_.isEnabled());
			m.resume_.doClick();
			assertTrue(!a.isPaused() && !m.resume_.isEnabled() && m.pause_.isEnabled());
			m.pause_.doClick();
			m.stop_.doClick();
			assertTrue(a.isStopped() && !m.resume_.isEnabled() && !m.stop_.isEnabled());
			m.play_.doClick();
			assertTrue(a.isStarted() && !m.play_.isEnabled() && m.stop_.isEnabled());
			return null;
		});
	}

	@Test
	public void loopStartsAgainFromTheFirstFrameAtTheEnd() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		edt(() -> {
			open(urls, 20);
			// Loop is switched on before the first tick.
			menu().loop_.doClick();
			return null;
		});
		await(() -> log.size() >= 5);
		// The sequence wraps from 3/3 back to 2/3 through 1/3.
		assertEquals(Arrays.asList("2/3 =2", "3/3 =3", "1/3 =1", "2/3 =2", "3/3 =3"), log.subList(0, 5));
		assertFalse(edt(a::isStopped));
	}

	@Test
	public void rateMenuChangesTheDelayBy50ButNotBelow50() throws Exception {
		edt(() -> open(Frames.write(tmp.getRoot(), 3), 200));
		edt(() -> {
			menu().slower_.doClick();
			// One slower click: 200 + 50 = 250.
			assertEquals(250, a.getTimeStep());
			assertEquals("delay 250 ms ", menu().rate_.getText());
			for (int i = 0; i < 5; i++)
				menu().faster_.doClick();
			// Five faster clicks go 250, 200, 150, 100, 50, 50, so the delay holds at 50.
			assertEquals(50, a.getTimeStep());
			assertEquals("delay 50 ms ", menu().rate_.getText());
			// Changing the rate neither stops nor pauses the animation.
			assertTrue(a.isStarted() && !a.isPaused());
			return null;
		});
	}

	@Test
	public void viewMenuAndSliderShowTheChosenFrameOnceLoaded() throws Exception {
		edt(() -> open(Frames.write(tmp.getRoot(), 3), 20));
		// The view items work only once loading is over, so the test waits for next_ to be enabled
		// as well as for the stop.
		await(() -> a.isStopped() && menu().next_.isEnabled());
		edt(() -> {
			log.clear();
			AnimationMenuBar m = menu();
			m.goToEnd_.doClick();
			m.previous_.doClick();
			m.next_.doClick();
			m.goToStart_.doClick();
			assertTrue(panel().slider_.isEnabled());
			panel().slider_.setValue(2);
			// Trace: end 3, previous 2, next 3, start 1, then slider value 2 shows "2/3".
			assertEquals(Arrays.asList("3/3 =3", "2/3 =2", "3/3 =3", "1/3 =1", "2/3 =2"), log);
			// Play from a slider at its end starts again from the first frame.
			log.clear();
			m.goToEnd_.doClick();
			panel().playButton_.doClick();
			return null;
		});
		await(a::isStopped);
		// 3/3 comes from goToEnd. Play then wraps to frame 1, runs to 3 and stops back on 1.
		assertEquals(Arrays.asList("3/3 =3", "1/3 =1", "2/3 =2", "3/3 =3", "1/3 =1"), log);
	}

	@Test
	public void saveImageWritesTheViewSizedFrameAndAsksBeforeOverwriting() throws Exception {
		edt(() -> open(Frames.write(tmp.getRoot(), 3), 20));
		await(a::isStopped);
		// invokeLater keeps the modal file chooser from blocking the test thread, which must still
		// approve it through edt.
		SwingUtilities.invokeLater(menu().save_::doClick);
		File out = new File(tmp.getRoot(), "out.jpg");
		// The chooser proposes the file name of the frame shown.
		assertEquals("frame0.jpg", Frames.approve(out).getName());
		await(() -> out.length() > 0);
		BufferedImage saved = ImageIO.read(out);
		// The saved image is view-sized, 64 pixels wide, not the 20-pixel source, and shows frame
		// 1.
		assertEquals(64, saved.getWidth());
		assertEquals(1, Frames.number(saved));
		// Shrinks the file to one byte so that any rewrite by the second save can be seen.
		Files.write(out.toPath(), new byte[] { 1 });
		SwingUtilities.invokeLater(menu().save_::doClick);
		Frames.approve(out);
		Frames.answer(JOptionPane.NO_OPTION);
		// Answering NO to the overwrite question leaves the one-byte file as it was.
		assertEquals(1, (long) edt(out::length));
	}

	@Test
	public void saveAllWritesNumberedFramesToANewFolder() throws Exception {
		edt(() -> open(Frames.write(tmp.getRoot(), 3), 20));
		// Save All is enabled only once loading is done.
		await(() -> a.isStopped() && menu().saveAll_.isEnabled());
		SwingUtilities.invokeLater(menu().saveAll_::doClick);
		File dir = tmp.newFolder();
		Frames.approve(dir);
		Object message = Frames.answer(JOptionPane.OK_OPTION);
		File[] made = dir.listFiles();
		assertEquals(1, made.length);
		// The chosen folder gets exactly one new subfolder named animation- followed by digits.
		assertTrue(made[0].getName().matches("animation-\\d+"));
		assertEquals("Images saved to " + made[0].getAbsolutePath(), message);
		String[] names = made[0].list();
		Arrays.sort(names);
		// Each file is named with its 1-based position, a dash and the original file name.
		assertArrayEquals(new String[] { "1-frame0.jpg", "2-frame1.jpg", "3-frame2.jpg" }, names);
		for (int i = 0; i < 3; i++)
			assertEquals(i + 1, Frames.number(ImageIO.read(new File(made[0], names[i]))));
	}

	@Test
	public void publicCallsReportAndChangeTheRunningAnimation() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		long start = System.currentTimeMillis();
		assertTrue(edt(() -> {
			open(urls, 1000);
			// The delay is changed before the first tick.
			a.setTimeStep(20);
			return a.isStarted() && !a.isStopped() && !a.isPaused() && a.getTimeStep() == 20;
		}));
		await(a::isStopped);
		// Three frames at 1000 ms would take 3 s; the first tick alone keeps its initial delay.
		assertTrue(System.currentTimeMillis() - start < 2500);
		// Once the animation has stopped by itself, isStarted is false.
		assertFalse(a.isStarted());
	}

	@Test
	public void closingOrExitEndsTheAnimationEvenWithLoopOn() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread, such as timer ticks arriving after disposal. The
		// previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			URL[] urls = Frames.write(tmp.getRoot(), 3);
			edt(() -> {
				open(urls, 20);
				menu().loop_.doClick();
				return null;
			});
			await(task()::isDone);
			edt(() -> {
				a.dispatchEvent(new WindowEvent(a, WindowEvent.WINDOW_CLOSING));
				return null;
			});
			// Leaves time for late loop ticks, so that any exception they raise is caught.
			Thread.sleep(300);
			assertTrue(edt(() -> a.isStopped() && !a.isDisplayable()));
			assertEquals(Collections.emptyList(), thrown);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		edt(() -> open(Frames.write(tmp.newFolder(), 3), 1000));
		await(task()::isDone);
		assertTrue(edt(() -> {
			// The exit item must stop and dispose the window just as closing it does.
			menu().exit_.doClick();
			return a.isStopped() && !a.isDisplayable();
		}));
		// Closing before the first frame has arrived, from a server that does not answer yet.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The server socket never accepts, so the frame request hangs and no image ever
			// arrives.
			URL url = new URL("http", silent.getInetAddress().getHostAddress(), silent.getLocalPort(), "/frame.jpg");
			assertFalse(edt(() -> {
				// The close is sent within the same event-thread call as the opening, before any
				// frame is loaded, and the window must still be disposed.
				open(new URL[] { url }, 20).dispatchEvent(new WindowEvent(a, WindowEvent.WINDOW_CLOSING));
				return a.isDisplayable();
			}));
		}
	}

	@Test
	public void rightClickSavesTheOriginalOfTheShownFrame() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		edt(() -> open(urls, 20));
		await(a::isStopped);
		edt(this::rightClick);
		JMenuItem save = edt(() -> (JMenuItem) Frames.showing(JPopupMenu.class).getComponent(0));
		SwingUtilities.invokeLater(save::doClick);
		await(() -> Frames.showing(JFileChooser.class) != null);
		// The chooser's dialog is owned by the Animator window.
		assertSame(a, edt(() -> SwingUtilities.getWindowAncestor(Frames.showing(JFileChooser.class)).getOwner()));
		File copy = tmp.newFile("copy.jpg");
		assertEquals("frame0.jpg", Frames.approve(copy).getName());
		// YES is needed because newFile already created copy.jpg, so the save asks before
		// overwriting.
		Frames.answer(JOptionPane.YES_OPTION);
		byte[] original = Files.readAllBytes(new File(urls[0].toURI()).toPath());
		// The copy holds the original file's bytes, not a re-encoded view-sized picture.
		await(() -> Arrays.equals(original, Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void callerFactoryMakesTheRightClickMenu() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		List<URL> asked = new CopyOnWriteArrayList<URL>();
		edt(() -> {
			// The factory records each URL it is given and returns an empty menu.
			a = new Animator(urls, 64, 1000, url -> {
				asked.add(url);
				return new JPopupMenu();
			});
			a.setVisible(true);
			return rightClick();
		});
		// With a 1000 ms delay, the right-click lands on the first frame, so the factory is given
		// only urls[0].
		assertEquals(Arrays.asList(urls[0]), asked);
	}

	/** A right-click on the picture; on the event thread. */
	private boolean rightClick() {
		Component viewer = a.getContentPane().getComponent(0);
		// A button-3 press with the popup-trigger flag set, at point 10,10 inside the viewer.
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3));
		return true;
	}
}
