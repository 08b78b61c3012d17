/*
 * A progress bar tied to a Task and a Timer, whose maximum is the task's length. It starts empty
 * with a blank label and the custom ProgressBarUI. start() rereads the length in case it changed,
 * then starts the task and the timer.
 */
package esac.archive.absi.modules.cl.animation;

import esac.archive.absi.modules.cl.animation.task.Task;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * This class is the progress bar to show the completion of a task.
 * 
 */
public class ProgressBar extends JProgressBar {

    /** Generated Serial Version UID */
	private static final long serialVersionUID = 5923690663352983877L;

    /** Task field */
    protected Task task_;
    /** timer field */
    protected Timer timer_;

 
    /**
     * constructor
     * 
     * @param task  The task to be executed
     * @param timer Timer field
     */
    public ProgressBar(Task task, Timer timer) {
        task_ = task;
        timer_ = timer;
        initComponents();
    }

    private void initComponents() {
        super.setValue(0);
        super.setMaximum(task_.getLengthOfTask());
        super.setBorderPainted(false);
        super.setStringPainted(true);
        super.setString("");
        super.setUI( new ProgressBarUI());
    }

    public void start(){
        super.setMaximum(task_.getLengthOfTask());
        // A null string makes JProgressBar paint its default percentage text instead of the blank
        // label set at construction.
        super.setString(null);
        task_.start();
        timer_.start();
    }
}
