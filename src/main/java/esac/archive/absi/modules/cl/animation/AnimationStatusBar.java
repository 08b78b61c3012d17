/*
 * Shows one line of status text, right-aligned, in a fixed 20-pixel-high etched strip;
 * updateMessage replaces the text.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class AnimationStatusBar extends JPanel
{
	private static final long serialVersionUID = 673005945218960087L;

	private int width_;

	private JLabel label_;

	public AnimationStatusBar(int width)
	{
		width_ = width;
		initComponents();
	}

	private void initComponents()
	{
		label_ = new JLabel();
		label_.setFocusable(false);
		// The label is disabled, so the look and feel draws its text in the greyed style.
		label_.setEnabled(false);

		this.setPreferredSize(new Dimension(width_, 20));
		this.setBorder(new EtchedBorder());
		this.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

		this.add(label_);
	}

	public void updateMessage(String message)
	{
		label_.setText(message);
	}

}
