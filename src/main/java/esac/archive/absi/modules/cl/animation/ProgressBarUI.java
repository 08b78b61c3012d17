/*
 * Paints the progress bar as rounded black rectangles, with a dark grey bar whose width is
 * proportional to value over maximum. The label is painted through BasicProgressBarUI.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

import org.apache.log4j.Logger;

/**
 * User interface class for progress bar UI
 * 
 */
public class ProgressBarUI extends BasicProgressBarUI{

    private Logger logger = Logger.getLogger(ProgressBarUI.class);

    private final Color BACKGROUND_COLOR = Color.black;
    private final Color BORDER_COLOR = Color.black;
    private final Color FOREGROUND_COLOR = Color.darkGray.brighter().brighter();

    public void paint(Graphics g, JComponent c) {
        logger.debug("paint invoked!");
        Graphics2D g2 = (Graphics2D) g;
        int barRectX = 0, 
            barRectY = 0, 
            barRectWidth = progressBar.getWidth();
        int barRectHeight = progressBar.getHeight();
        Insets b = progressBar.getInsets(); 
    
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
        // Shrinks the area by the insets; barRectX already holds the left inset, so a width of 200
        // with insets of 2 on each side gives 196.
        barRectX += b.left;
        barRectY += b.top;
        barRectWidth -= b.right + barRectX;
        barRectHeight -= b.bottom + barRectY;
    
        int amountFull = getAmountFull(b, barRectWidth, barRectHeight);
    
        //The background of the progress bar
        g2.setColor( BACKGROUND_COLOR );
        // Corners use 10-pixel arcs, for both the fill and the outline.
        g2.fillRoundRect(barRectX, barRectY, barRectWidth ,  barRectHeight, 10, 10);
        
        //The border of the progress bar
        g2.setColor(BORDER_COLOR);
        g2.drawRoundRect(barRectX, barRectY, barRectWidth ,barRectHeight, 10, 10);
    
        //Gradient from the background to the foreground colour
        GradientPaint gradient =  new GradientPaint(
                                      barRectWidth / 2, 
                                      0,
                                      BACKGROUND_COLOR, 
                                      barRectWidth / 2, 
                                      barRectHeight / 4, 
                                      FOREGROUND_COLOR , 
                                      false);
    
        g2.setPaint( gradient );
    
        //The progress itself
        g2.setColor( FOREGROUND_COLOR );
    
        // Integer arithmetic gives the filled width in pixels; a 196-pixel bar with value 30 of
        // maximum 120 fills 49.
        int progress = (barRectWidth) * progressBar.getValue() 
                           / progressBar.getMaximum();
        
        g2.fillRoundRect(barRectX, barRectY, progress - 1, barRectHeight, 10, 10);
        
        //Paint the progress string
        if (progressBar.isStringPainted()) {
            // paintString from BasicProgressBarUI draws the label inside the insets, using
            // amountFull from getAmountFull.
            g2.setColor(BACKGROUND_COLOR);
            paintString(g, barRectX, barRectY, barRectWidth, barRectHeight, 
                        amountFull, b);
        }
    }
}
