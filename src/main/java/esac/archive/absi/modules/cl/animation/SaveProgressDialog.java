/*
 * A modal dialog that writes images to a directory through a background SaveImageListTask while a
 * label and a ProgressBar show how far it has got. The constructor builds the components, then
 * starts the task and a 200 ms timer. The timer's listener runs on the event thread: it copies the
 * task's progress and message into the UI and disposes the dialog once the task is done. Because
 * the dialog is modal, the constructor blocks until the dialog closes and then throws if any write
 * failed.
 */
package esac.archive.absi.modules.cl.animation;

import esac.archive.absi.modules.cl.animation.task.SaveImageListTask;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class SaveProgressDialog extends JDialog{

    private static final long serialVersionUID = 6992237165776520017L;

    private SaveImageListTask task_;
    private JLabel label_;
    private ProgressBar progressBar_;
    /**
     * Created with the dialog but not started. Its listener reads progressBar_ and label_, so it
     * may only start once initComponents has set both.
     */
    private Timer timer_ = new Timer(200, new ProgressActionListener());
    
    private Color bgColor = Color.white;
    
    public SaveProgressDialog(Frame owner, ImageInBytes[] images, String[] names, File directory){
        super(owner, "Saving...");
        
        // The names may be null or shorter than the images; the task numbers any unnamed image and
        // saves it as .jpg.
        task_ = new SaveImageListTask(images, names, directory);
        initComponents();
        // initComponents() returns once the modal dialog closes; a failed write reaches the
        // caller as an exception instead of success.
        if( task_.isFailed() ){
            throw new IllegalStateException("Not all images could be saved to " + directory);
        }
    }
    /**
     * Init graphical components for progress bar.
     */
    private void initComponents(){
      final int height = 20;
      
      label_ = new JLabel("Downloading...");
      label_.setFocusable(false);
      label_.setPreferredSize( new Dimension(200, height) );
      label_.setBackground(bgColor);
      
      progressBar_ = new ProgressBar(task_, timer_);
      progressBar_.setPreferredSize( new Dimension(200, height + 6) );
     
      JPanel contentPane = new JPanel();
      contentPane.setPreferredSize( new Dimension(240, 2*height + 10 ) );
      contentPane.setBackground(bgColor);
      contentPane.setLayout( new BoxLayout(contentPane, BoxLayout.Y_AXIS) );
      contentPane.setAlignmentX(Component.LEFT_ALIGNMENT);
      contentPane.setAlignmentY(Component.TOP_ALIGNMENT);
      
      contentPane.add( label_ );
      contentPane.add( progressBar_ );
      
      setContentPane( contentPane );
      setBackground(bgColor);
      // Modal, so the setVisible call in start() blocks the constructor.
      setModal(true);
      setResizable(false);
      setSize( new Dimension(250, 2*height + 10 ) );
      // pack resizes the dialog to its components' preferred sizes, after the explicit setSize.
      pack();
      setLocationRelativeTo( getOwner() );
      // Started last, once the label and the bar exist for the timer's listener.
      start();
     
     }
     
    public void start(){
       // Task and timer start before setVisible, because that call blocks until the dialog is
       // closed.
       task_.start();
       timer_.start();
       this.setVisible(true);
     }
    
    /**
     * ProgressActionListener.
     * Update the progress on a timer.
     */
    public class ProgressActionListener implements ActionListener {
        
    public void actionPerformed(ActionEvent e){
            
            // current is the 0-based index of the image in progress, and the task sets it to
            // length-1 when it finishes.
            progressBar_.setValue( task_.getCurrent() );

            String message = task_.getMessage();
            // The first non-null message takes the bar out of its indeterminate state. The
            // isIndeterminate check makes this happen once.
            if( message != null && progressBar_.isIndeterminate() ){
                    progressBar_.setIndeterminate(false);
                    progressBar_.setString(null);
              }
            if( task_.isDone() ){
                  // The timer stops before dispose so that no further ticks run. Disposing
                  // releases the modal setVisible, and the constructor goes on to its failure
                  // check.
                  timer_.stop();
                  progressBar_.setValue( progressBar_.getMaximum() );
                  progressBar_.setString("Completed");
                  dispose();
              }
            
            // The label shows the latest message; before the task posts one, that message is null.
            label_.setText(message);
          }
      }
    }
