/*
 * Checks two animation widgets. The status bar is a 20-pixel-high strip that lays its message out
 * in its right half. The control panel's counter pads a one-digit value with a zero only when the
 * slider maximum is above ten.
 */
package esac.archive.absi.modules.cl.animation;

import static org.junit.Assert.*;

import javax.swing.JLabel;

import org.junit.Test;

public class AnimationPanelsTest {

	@Test
	public void statusStripShowsTheMessageOnTheRight() {
		AnimationStatusBar bar = new AnimationStatusBar(300);
		bar.updateMessage("Loading");
		assertEquals(20, bar.getPreferredSize().height);
		bar.setSize(bar.getPreferredSize());
		bar.doLayout();
		JLabel label = (JLabel) bar.getComponent(0);
		assertEquals("Loading", label.getText());
		// The bar is 300 pixels wide, so a label starting beyond 150 lies in its right half.
		assertTrue(label.getX() > 150);
	}

	@Test
	public void counterPadsOneDigitValuesOnlyWhenTheMaximumExceedsTen() {
		assertEquals("05/12 ", counter(12, 5));
		assertEquals("11/12 ", counter(12, 11));
		// At a maximum of exactly 10, the value 5 stays unpadded, so padding depends on the
		// maximum, not on the value.
		assertEquals("5/10 ", counter(10, 5));
	}

	private String counter(int max, int value) {
		AnimationControlPanel panel = new AnimationControlPanel(new ProgressSlider(max), 512);
		panel.setInfoValue(value);
		return panel.info_.getText();
	}
}
