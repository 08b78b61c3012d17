/*
 * Paints a horizontal JSlider as a progress bar: a dark rounded track, a light grey band for a
 * background Task's progress, a gradient fill up to the thumb for the slider's own value, and an
 * image as the thumb. Swing calls paintTrack and paintThumb. For horizontal sliders paintTrack
 * hands off to paintProgress, and vertical sliders fall back to BasicSliderUI. Ticks, labels and
 * the focus ring are not painted. The task is polled on every paint and can be replaced through
 * setBackgroundTask.
 */
package esac.archive.absi.modules.cl.animation;

import esac.archive.absi.modules.cl.animation.task.Task;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

import org.apache.log4j.Logger;

/**
 * ProgressSliderUI.
 * To paint a JSlider to mimic a progress bar with images.
 */
public class ProgressSliderUI extends BasicSliderUI{
    
    private Logger logger = Logger.getLogger(ProgressSliderUI.class);
    
    // ATTRIBUTES
    private Task bgTask_;   // Background thread executing the gathering of data

    /**
     * Black serves both as the track fill and as the top colour of the value gradient.
     */
    private final Color BACKGROUND_COLOR = Color.black;
    private final Color BORDER_COLOR = Color.black;
    private final Color PROGRESS_BACKGROUND_COLOR = Color.lightGray;
    /**
     * End colour of the value gradient, two steps lighter than dark grey.
     */
    private final Color PROGRESS_FOREGROUND_COLOR = Color.darkGray.brighter().brighter();
    /**
     * The thumb image is loaded from the class path each time a UI instance is created, then drawn
     * stretched to the thumb rectangle.
     */
    private final Image THUMB_IMAGE = new ImageIcon( ProgressSliderUI.class.getResource( "/esac/archive/absi/modules/cl/animation/resources/slider-thumb.png" )).getImage();
    
    
    
    /**
     * Create a new slider UI that also paints the progress of the given background task.
     */
    public ProgressSliderUI(JSlider slider, Task bg) {
        // this(slider) runs first, so the slider is made non-opaque before the task is attached.
        this(slider);
        bgTask_ = bg;
      }
    
    
    /** 
     * Create a new slider UI; the slider is made non-opaque.
     */
    public ProgressSliderUI(JSlider slider) {
        super(slider);
        // Non-opaque, so whatever lies behind the slider shows outside the rounded track corners.
        slider.setOpaque(false);
      }
    
    
    
      /**
       * Paint the progress of BasicSlider.
       * @param g associated Graphics to the BasicSlider.
       */
    protected void paintProgress(Graphics g) {
     logger.debug("paintProgress invoked!");
     // Swing's painting supplies a Graphics2D, which is needed for the stroke, gradient and
     // rendering hints.
     Graphics2D g2 = (Graphics2D)g;
     
     g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
     
     // The track starts at trackRect.x and spans the slider width minus one thumb width, over the
     // full height. For example, a slider 216 wide with a 16-wide thumb gives a track 200 wide.
     Rectangle trackBounds = new Rectangle(trackRect.x, 0, slider.getWidth()-thumbRect.width, slider.getHeight() );
     // From here on, drawing uses track-relative coordinates. The opposite translate at the end
     // undoes it, so paintThumb is not shifted.
     g2.translate(trackBounds.x, trackBounds.y);
    
     //-------------------------------------------------------------------------
     //TRACK
     //-------------------------------------------------------------------------
     
         // Background
         g2.setColor(BACKGROUND_COLOR);
         // Inset by 1 so that the border drawn next sits over the fill's edge.
         g2.fillRoundRect( 1, 1, trackBounds.width-1, trackBounds.height-2, 10, 10 );
         
         // Foreground ("shadow")
         g2.setStroke( new BasicStroke(1.5F) );
         g2.setColor(BORDER_COLOR);
         // Width-1 and height-1 keep the 1.5 stroke inside the translated area.
         g2.drawRoundRect(0, 0, trackBounds.width-1, trackBounds.height-1, 10, 10);
        
        // Progress
        if(bgTask_ != null){
                        
            g2.setColor(PROGRESS_BACKGROUND_COLOR);
            
            int progress = 0;
            
            if(bgTask_.isDone()){
                // A finished task fills the whole track minus the 1-pixel insets.
                progress = trackBounds.width - 2;
            }
            else{
                 // The multiplication comes before the integer division to keep precision. For
                 // example, current 5 of 20 on a 200-wide track gives 5*200/20 = 50.
                 progress = (bgTask_.getCurrent() * (trackBounds.width) / bgTask_.getLengthOfTask());
             }
            // Width progress-1, because the band starts at x=1.
            g2.fillRoundRect( 1, 1, progress - 1, trackBounds.height-2, 10, 10);
            
        }
        
        
          // Tracker
            if( slider.getValue() > slider.getMinimum() ){
               
               //-----------------------------------------------------------------
               // Filling the tracker according to slider advance
               //-----------------------------------------------------------------
               
                GradientPaint gradient = new GradientPaint( (trackBounds.width)/2, 0,
                                                                   BACKGROUND_COLOR,
                                                                   (trackBounds.width)/2, (trackBounds.height)/4,
                                                                   PROGRESS_FOREGROUND_COLOR,
                                                                   false );
                // The gradient is vertical: black at the top, reaching the lighter grey at a
                // quarter of the height. It is non-cyclic, so everything below that stays lighter
                // grey.
                g2.setPaint(gradient);
                
               
                // Painted after the task band, so the fill up to the thumb's x covers the band on
                // its left.
                g2.fillRoundRect( 1, 1, thumbRect.x - 1, trackBounds.height-2, 10, 10 );
                

           }
        
        
        // restore the graphics
        g2.translate(-trackBounds.x, -trackBounds.y);
   
     }

    
    /**
     * Update background Task.
     * @param task
     */
    public void setBackgroundTask(Task task){
       // The new task is used from the next paint on.
       bgTask_ = task;
     }
     
    
    /**
     * Install listeners.
     */
    protected void installListeners(JSlider jslider) {
      super.installListeners(jslider);
    }
    
    
    /**
     * Remove listeners.
     */
    protected void uninstallListeners(JSlider slider) {
      super.uninstallListeners(slider);
     }
    
    /**
     * Thumb size.
     */
    protected Dimension getThumbSize() {
      // A square thumb as high as the slider.
      if( slider.getOrientation() == SwingConstants.HORIZONTAL )
         return new Dimension(ProgressSlider.DEFAULT_HEIGHT, ProgressSlider.DEFAULT_HEIGHT);
         
      // Only vertical sliders get BasicSliderUI's thumb size.
      return super.getThumbSize();
      }
    

    
    //-----------------------------------------------------------------------
    // Overriden methods from BasicSliderUI 
    //-----------------------------------------------------------------------

    public void paintTrack(Graphics g) {
      // A horizontal slider gets the progress drawing in place of the usual track.
      if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
          paintProgress(g);
       }
      else{
         super.paintTrack(g);
       }
      }
    
    public void paintThumb(Graphics g) {
      logger.debug("paintThumb invoked!");
      
      if( slider.getOrientation() == SwingConstants.HORIZONTAL ){
          
          try{
              // Drawn at the top edge, stretched to the thumb rectangle's width and height.
              g.drawImage(THUMB_IMAGE,
                            thumbRect.x, 0,
                            thumbRect.width, thumbRect.height,
                            null);
            }
          catch(Exception e){
              // If drawing the image throws anything, BasicSliderUI's own thumb is painted
              // instead.
              logger.warn("Using default thumb for BasicSliderUI");
              super.paintThumb(g);
            }
          
          
          
       }
      else{
        super.paintThumb(g);
        }
      }
    

    /**
     * This and the empty overrides below draw no focus ring, ticks or labels, even though
     * ProgressSlider sets a tick spacing.
     */
    public void paintFocus(Graphics g) {
    }

    public void paintTicks(Graphics g) {
    }

    public void paintLabels(Graphics g) {
    }
    
    public void paintHorizontalLabel (Graphics g, int v, Component lbl) {
    }
    
    public void paintVerticalLabel (Graphics g, int v, Component lbl) {
    }
   
}
