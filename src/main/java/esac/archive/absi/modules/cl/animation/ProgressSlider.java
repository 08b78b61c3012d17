/*
 * A disabled, always-horizontal slider whose value marks a position while ProgressSliderUI draws
 * the progress of an optional background Task behind it. start() runs the repaint timer and the
 * task, and stop() halts both. On each tick the timer listener polls the task, stops itself once
 * the task reports done, and forces a repaint while the slider value stands still, so the task's
 * progress keeps being drawn. The range runs from 1 to max, and the UI stays fixed to
 * ProgressSliderUI.
 */
package esac.archive.absi.modules.cl.animation;

import esac.archive.absi.modules.cl.animation.task.Task;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.plaf.SliderUI;

import org.apache.log4j.Logger;

public class ProgressSlider extends JSlider{

    private static final long serialVersionUID = -6670908313944212523L;
   
    private Logger logger = Logger.getLogger(ProgressSlider.class);
    
    public static final int DEFAULT_TIMER_DELAY = 100; // 100 miliseconds
    public static final int DEFAULT_HEIGHT = 16;
    public static final int MINIMUM_VALUE = 1;
    
    // ATTRIBUTES
    protected Task bgTask_;
    private Timer timer_;
    /**
     * Slider value seen at the previous timer tick; it starts at 0.
     */
    private int lastValue_;
    
    /**
     * Class Builder.
     */
    public ProgressSlider(int max){
        // Uses the 100 ms default delay and no background task.
        this(DEFAULT_TIMER_DELAY, max, null);
    }
    
    /**
     * Class builder.
     */
    public ProgressSlider(int delay, int max){
        this(delay, max, null);
    }

    /**
     * Class builder.
     * @param delay time delay for the timer that repaints the slider
     * @param max maximum progress
     * @param bg Task to do in background
     */
    public ProgressSlider(int delay, int max, Task bg){
        super(MINIMUM_VALUE, max);
        
        bgTask_ = bg;
        // The timer is created stopped, and only start() runs it.
        timer_ = new Timer( delay, new TimerActionListener() );
        super.setMaximum(max);
        initComponents();
        
    }
    
    /**
     * JSlider installs its look-and-feel UI through setUI, from its constructor and on
     * look-and-feel changes. Ignoring those calls keeps the ProgressSliderUI that initComponents
     * installs through super.setUI.
     */
    @Override
    public void setUI(SliderUI sliderUI) {}
    
    /**
     * Because of this override, ProgressSliderUI always takes its horizontal branches.
     */
    @Override
    public int getOrientation(){
       return HORIZONTAL;
     }
    
    
    /**
     * Do not paint the slider children.
     */
    @Override
    protected void paintChildren(Graphics g) {
    }
    
    
    /**
     * Start the background Task and the timer to show it.
     */
    public void start(){
         // Starts at the minimum, which is 1.
         start(getMinimum());
      
      }
    
    public void start(int step){
         timer_.start();
         // A task that has already finished is not run again.
         if( (bgTask_ != null) && !bgTask_.isDone() ){
             bgTask_.start();
          }
         setValue(step);
         logger.info("Progress Slider started at " + step + ".");
         
       }
      
    public void stop(){
        if(timer_.isRunning()){
            timer_.stop();
         }
        // Only an unfinished task is canceled.
        if(bgTask_ != null && !bgTask_.isDone()){   
            bgTask_.cancel();
         }
        logger.info("Progress Slider stopped.");
         
       }
    
    
    public void setPreferredWidth(int width){
        // The fixed height of 16 matches the square thumb that ProgressSliderUI sizes from
        // DEFAULT_HEIGHT.
        super.setPreferredSize( new Dimension(width, DEFAULT_HEIGHT) );
      }
    
    
    /**
     * Initialize graphical components.
     */
      private void initComponents(){
          
          // The slider's model keeps its value within the range, so 0 ends up at the minimum of 1.
          setValue(0);
          setMinorTickSpacing(1);
          setMajorTickSpacing(1);
          setSnapToTicks(true);
          
          setBackground(Color.white);
          setEnabled(false);
          
          // With a task, the UI also paints that task's progress band.
          if( bgTask_ != null ){
              super.setUI( new ProgressSliderUI(this, bgTask_) );
            }
          else{
            super.setUI( new ProgressSliderUI(this) );
          }
          
        }
    

      /**
       * TimerActionListener.
       */
    private class TimerActionListener implements ActionListener{
    
        /** Creates a new instance of TimerActionListener */
        public TimerActionListener() {
        }
        
        /**
         * Action performed.
         * @param e from the timer during the slider progress.
         */
        public void actionPerformed(ActionEvent e){
            if( bgTask_ != null ){
                logger.debug("Timer: Background task progress " + bgTask_.getCurrent() );
              }
            logger.debug("Timer: Slider progress " + ProgressSlider.this.getValue() );
            
            // Once the task is done, the ticks stop for good.
            if( (bgTask_ != null) && (bgTask_.isDone()) ){
                    timer_.stop();
              }
            // A value change already makes the slider repaint. When the value has stood still
            // since the last tick, this repaint keeps the task's progress band advancing.
            if( (lastValue_ == ProgressSlider.this.getValue()) && bgTask_ != null ){
                ProgressSlider.this.repaint();
               }
            lastValue_ = ProgressSlider.this.getValue();
          
          }
        
      }
    
}
