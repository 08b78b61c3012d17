/*
 * Lays out a play button, a stop button, a progress slider, a step counter label and a logo in one
 * centred row, and mirrors the animation state onto them. play, pause, resume and stop update the
 * buttons and drive the slider's own start and stop. They also set three flags that isStarted,
 * isStopped and isPaused read back. Callers attach one ActionListener to both buttons and
 * ChangeListeners to the slider, and call these methods in response.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class AnimationControlPanel extends JPanel {

	private static final long serialVersionUID = -3519715455762068747L;

	private static Logger logger = Logger.getLogger(AnimationControlPanel.class);

	private static final ImageIcon ESA_ICON = new ImageIcon(
			AnimationControlPanel.class
					.getResource("/esac/archive/absi/modules/cl/animation/resources/esa-logo.png"));

	private boolean started_ = false;

	private boolean stopped_ = true;

	private boolean paused_ = false;

	private int width_;

	protected JLabel logo_;

	protected JLabel info_;

	protected ProgressSlider slider_;

	protected AnimationControlButton playButton_;

	protected AnimationControlButton stopButton_;

	public AnimationControlPanel(ProgressSlider slider, int width) {
		super();
		this.slider_ = slider;
		this.width_ = width;
		playButton_ = new AnimationControlButton(AnimationControlButton.PLAY_BUTTON);
		stopButton_ = new AnimationControlButton(AnimationControlButton.STOP_BUTTON);
		info_ = new JLabel();
		logo_ = new JLabel();
		initComponents();
	}

	private void initComponents() {

		// The stop button stays disabled until play enables it, and stop disables it again.
		stopButton_.setEnabled(false);

		logo_.setIcon(ESA_ICON);
		logo_.setFocusable(false);

		info_.setText(slider_.getMinimum() + "/" + slider_.getMaximum() + " ");
		info_.setFocusable(false);

		playButton_.setPreferredSize(new Dimension(26, 26));
		stopButton_.setPreferredSize(new Dimension(26, 26));

		// Leaves 170 pixels of the given width for the other components; a width of 600 gives the
		// slider 430.
		slider_.setPreferredWidth(width_ - 170);

		// With zero gaps, the order of the add calls below fixes the left-to-right order.
		super.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		super.add(playButton_);
		super.add(stopButton_);
		super.add(slider_);
		super.add(info_);
		super.add(logo_);
	}

	/**
	 * The same listener receives both buttons' events, so it must tell them apart by the event
	 * source.
	 */
	public void addButtonListener(ActionListener l) {
		playButton_.addActionListener(l);
		stopButton_.addActionListener(l);
	}

	public void addSliderChangeListener(ChangeListener l) {
		slider_.addChangeListener(l);
	}

	public void setProgressValue(int value) {
		slider_.setValue(value);
	}

	public void setInfoValue(int value) {
		String padding = "";
		// Pads a single-digit value with one zero only when the maximum exceeds 10: value 7 of 25
		// shows "07/25 ", but 7 of 10 shows "7/10 ".
		if (value < 10 && slider_.getMaximum() > 10) {
			padding = "0";
		}
		info_.setText(padding + value + "/" + slider_.getMaximum() + " ");
	}

	public void play() {
		play(slider_.getMinimum());
	}

	/**
	 * step is passed to the slider as the starting position; the no-argument form starts at the
	 * slider minimum.
	 */
	public void play(int step) {
		playButton_.start();
		slider_.start(step);
		stopButton_.setEnabled(true);
		started_ = true;
		stopped_ = false;
		logger.debug("Control panel started.");
	}

	public void stop() {
		logger.debug("Control panel stopped.");
		slider_.stop();
		playButton_.stop();
		stopButton_.setEnabled(false);
		started_ = false;
		stopped_ = true;
		paused_ = false;
	}

	/**
	 * Only the button glyph, the stop button and the flag change here; the slider is not stopped.
	 */
	public void pause() {
		playButton_.pause();
		stopButton_.setEnabled(true);
		paused_ = true;
		logger.debug("Control panel paused.");
	}

	public void resume() {
		playButton_.resume();
		stopButton_.setEnabled(true);
		paused_ = false;
		logger.debug("Control panel resumed.");
	}

	public void done() {
		slider_.setEnabled(true);
	}

	public boolean isStarted() {
		return started_;
	}

	public boolean isStopped() {
		return stopped_;
	}

	public boolean isPaused() {
		return paused_;
	}

}
