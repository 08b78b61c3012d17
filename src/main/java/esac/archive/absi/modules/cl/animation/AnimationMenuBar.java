/*
 * Builds the animation window's menu bar: File, View and Options menus, followed by a
 * right-aligned label for the frame delay. Each menu item is kept in a protected field.
 * addItemsActionListener registers one listener on all of them, so that listener must dispatch on
 * the event source or command. The controller calls the updateWhen methods at each state change to
 * switch which items are enabled. The View navigation items and Save All start disabled, and only
 * updateWhenDone turns them on.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class AnimationMenuBar extends JMenuBar
{
	private static final long serialVersionUID = 5046626860467223860L;

	protected JMenuItem exit_;

	protected JMenuItem save_;
	
	protected JMenuItem saveAll_;

	protected JMenuItem next_;

	protected JMenuItem previous_;

	protected JMenuItem goToStart_;

	protected JMenuItem goToEnd_;

	protected JMenuItem play_;

	protected JMenuItem stop_;

	protected JMenuItem pause_;

	protected JMenuItem resume_;

	protected JCheckBoxMenuItem loop_;

	protected JMenuItem faster_;

	protected JMenuItem slower_;

	protected JLabel rate_;
	
	public AnimationMenuBar()
	{
		super();
		initComponents();
	}

	private void initComponents()
	{
		super.add(createFileMenu());
		super.add(createViewMenu());
		super.add(createOptionsMenu());
		// The glue takes all spare width, pushing the rate label to the far right edge.
		super.add(Box.createHorizontalGlue());
		super.add(createRateLabel());
	}

	private JMenu createFileMenu()
	{
		JMenu file = new JMenu("File");
		file.setMnemonic('F');

		exit_ = new JMenuItem("Exit", KeyEvent.VK_X);

		save_ = new JMenuItem("Save Image...", KeyEvent.VK_S);
		save_.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		// Saving the current image is allowed from the start, unlike Save All.
		save_.setEnabled(true);

		saveAll_ = new JMenuItem("Save All...", KeyEvent.VK_A);
		saveAll_.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
		saveAll_.setEnabled(false);

		file.add(save_);
		file.add(saveAll_);
		file.add(exit_);

		return file;
	}

	private JMenu createViewMenu()
	{
		JMenu view = new JMenu("View");
		view.setMnemonic('V');

		previous_ = new JMenuItem("Previous", KeyEvent.VK_P);
		previous_.setEnabled(false);
		// The bare arrow keys, with no modifier, step between frames.
		previous_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));

		next_ = new JMenuItem("Next", KeyEvent.VK_N);
		next_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		next_.setEnabled(false);

		goToStart_ = new JMenuItem("Go to Start", KeyEvent.VK_S);
		goToStart_.setEnabled(false);

		goToEnd_ = new JMenuItem("Go to End", KeyEvent.VK_E);
		goToEnd_.setEnabled(false);

		view.add(previous_);
		view.add(next_);
		view.add(goToStart_);
		view.add(goToEnd_);

		return view;
	}

	private JMenu createOptionsMenu()
	{
		JMenu options = new JMenu("Options");
		options.setMnemonic('O');

		play_ = new JMenuItem("Play", KeyEvent.VK_P);
		// F5 to F8 map in order to play, stop, pause and resume.
		play_.setAccelerator(KeyStroke.getKeyStroke("F5"));
		
		stop_ = new JMenuItem("Stop", KeyEvent.VK_S);
		stop_.setAccelerator(KeyStroke.getKeyStroke("F6"));
		stop_.setEnabled(false);

		pause_ = new JMenuItem("Pause", KeyEvent.VK_E);
		pause_.setAccelerator(KeyStroke.getKeyStroke("F7"));
		pause_.setEnabled(false);

		resume_ = new JMenuItem("Resume", KeyEvent.VK_R);
		resume_.setAccelerator(KeyStroke.getKeyStroke("F8"));
		resume_.setEnabled(false);

		slower_ = new JMenuItem("Slower");
		// The up and down arrows change the rate, while left and right step between frames.
		slower_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

		faster_ = new JMenuItem("Faster");
		faster_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));

		JMenu rate = new JMenu("Animation rate");
		rate.add(slower_);
		rate.add(faster_);

		loop_ = new JCheckBoxMenuItem("Loop");
		// Bound to the bare L key; the item stays disabled until the animation first starts.
		loop_.setAccelerator(KeyStroke.getKeyStroke("L"));
		loop_.setEnabled(false);

		options.add(play_);
		options.add(stop_);
		options.add(pause_);
		options.add(resume_);
		options.addSeparator();
		options.add(rate);
		options.addSeparator();
		options.add(loop_);

		return options;
	}
	
	private JLabel createRateLabel() {
		rate_ = new JLabel();
		rate_.setFocusable(false);
		rate_.setEnabled(false);
		rate_.setText("");
		return rate_;
	}

	/**
	 * Covers all fourteen items, the Loop checkbox included; the rate label gets no listener.
	 */
	public void addItemsActionListener(ActionListener l)
	{
		this.exit_.addActionListener(l);
		this.save_.addActionListener(l);
		this.saveAll_.addActionListener(l);
		this.next_.addActionListener(l);
		this.previous_.addActionListener(l);
		this.goToStart_.addActionListener(l);
		this.goToEnd_.addActionListener(l);
		this.play_.addActionListener(l);
		this.stop_.addActionListener(l);
		this.pause_.addActionListener(l);
		this.resume_.addActionListener(l);
		this.loop_.addActionListener(l);
		this.faster_.addActionListener(l);
		this.slower_.addActionListener(l);
	}

	/**
	 * Loop is enabled here, and none of these update methods disables it again; resume_ keeps its
	 * current state.
	 */
	public void updateWhenStarted() {
		stop_.setEnabled(true);
		pause_.setEnabled(true);
		play_.setEnabled(false);
		loop_.setEnabled(true);
	}

	/**
	 * resume_ is disabled too, so a stop made while paused leaves nothing to resume.
	 */
	public void updateWhenStopped() {
		stop_.setEnabled(false);
		pause_.setEnabled(false);
		resume_.setEnabled(false);
		play_.setEnabled(true);
	}

	/**
	 * Play stays disabled while paused, so continuing goes through Resume, and restarting needs
	 * Stop first.
	 */
	public void updateWhenPaused() {
		stop_.setEnabled(true);
		pause_.setEnabled(false);
		resume_.setEnabled(true);
		play_.setEnabled(false);
	}

	public void updateWhenResumed() {
		stop_.setEnabled(true);
		pause_.setEnabled(true);
		resume_.setEnabled(false);
		play_.setEnabled(false);
	}
	
	/**
	 * Only enables these items; none of the shown methods disables them again.
	 */
	public void updateWhenDone() {
		next_.setEnabled(true);
		previous_.setEnabled(true);
		goToStart_.setEnabled(true);
		goToEnd_.setEnabled(true);
		saveAll_.setEnabled(true);
	}
	
	/**
	 * A value of 200 shows "delay 200 ms "; the label stays blank until the first call.
	 */
	public void updateRate(int value) {
		rate_.setText("delay " + value + " ms ");
	}
	
}
