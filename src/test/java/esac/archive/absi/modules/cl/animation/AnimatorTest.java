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
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Animator a;

	/** Each counter text the panel shows, with the number of the frame the viewer then paints. */
	private final List<String> log = new CopyOnWriteArrayList<String>();

	/** Opens an Animator as TestAnimator does; to be called on the event thread. */
	private Animator open(URL[] urls, int timeStep) {
		a = new Animator(urls, 64, timeStep);
		a.setVisible(true);
		panel().info_.addPropertyChangeListener("text", e -> log.add(e.getNewValue() + "=" + shown()));
		return a;
	}

	private AnimationControlPanel panel() {
		return (AnimationControlPanel) a.getContentPane().getComponent(1);
	}

	private AnimationMenuBar menu() {
		return (AnimationMenuBar) a.getJMenuBar();
	}

	private LoadImageListTask task() {
		return (LoadImageListTask) panel().slider_.bgTask_;
	}

	private int shown() {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		a.getContentPane().getComponent(0).paint(img.getGraphics());
		return Frames.number(img);
	}

	@After
	public void exit() throws Exception {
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
		assertEquals(Arrays.asList("2/3 =2", "3/3 =3", "1/3 =1"), log);
	}

	@Test
	public void frameThatFailsToLoadShowsTheEmptyImageInItsSlot() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		urls[1] = new File(tmp.getRoot(), "missing.jpg").toURI().toURL();
		edt(() -> open(urls, 20));
		await(a::isStopped);
		assertEquals(Arrays.asList("2/3 =0", "3/3 =3", "1/3 =1"), log);
		assertSame(LoadImageListTask.getDefaultImage(), task().getImage(1));
	}

	@Test
	public void playPauseButtonPausesOnItsFirstPressAfterAStopMadeWhilePaused() throws Exception {
		edt(() -> open(Frames.write(tmp.getRoot(), 3), 1000));
		await(task()::isDone);
		assertTrue(edt(() -> {
			panel().playButton_.doClick();
			assertTrue(a.isPaused());
			panel().playButton_.doClick();
			assertFalse(a.isPaused());
			panel().playButton_.doClick();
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
	public void closingOrExitEndsTheAnimationEvenWithLoopOn() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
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
			Thread.sleep(300);
			assertTrue(edt(() -> a.isStopped() && !a.isDisplayable()));
			assertEquals(Collections.emptyList(), thrown);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		edt(() -> open(Frames.write(tmp.newFolder(), 3), 1000));
		await(task()::isDone);
		assertTrue(edt(() -> {
			menu().exit_.doClick();
			return a.isStopped() && !a.isDisplayable();
		}));
	}

	@Test
	public void rightClickSavesTheOriginalOfTheShownFrame() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		edt(() -> open(urls, 20));
		await(a::isStopped);
		edt(this::rightClick);
		JMenuItem save = edt(() -> (JMenuItem) Frames.showing(JPopupMenu.class).getComponent(0));
		SwingUtilities.invokeLater(save::doClick);
		File copy = tmp.newFile("copy.jpg");
		assertEquals("frame0.jpg", Frames.approve(copy).getName());
		Frames.answer(JOptionPane.YES_OPTION);
		byte[] original = Files.readAllBytes(new File(urls[0].toURI()).toPath());
		await(() -> Arrays.equals(original, Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void callerFactoryMakesTheRightClickMenu() throws Exception {
		URL[] urls = Frames.write(tmp.getRoot(), 3);
		List<URL> asked = new CopyOnWriteArrayList<URL>();
		edt(() -> {
			a = new Animator(urls, 64, 1000, url -> {
				asked.add(url);
				return new JPopupMenu();
			});
			a.setVisible(true);
			return rightClick();
		});
		assertEquals(Arrays.asList(urls[0]), asked);
	}

	/** A right-click on the picture; on the event thread. */
	private boolean rightClick() {
		Component viewer = a.getContentPane().getComponent(0);
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3));
		return true;
	}
}
