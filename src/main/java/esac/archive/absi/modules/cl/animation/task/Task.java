package esac.archive.absi.modules.cl.animation.task;

import org.apache.log4j.Logger;

/**
 * Task that is executed in a background thread.
 * Subclasses do their work in doExecuteTask on a SwingWorker thread. Callers follow progress
 * by polling current, done and statMessage.
 */
public abstract class Task {
    
    private Logger logger = Logger.getLogger(Task.class);
    
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    protected int lengthOfTask;
    protected int current = 0; 
    protected volatile boolean done = false;
    protected boolean started = false;
    protected volatile boolean canceled = false;
    protected volatile boolean paused = false;
    protected String statMessage;
    
    /** Creates a new instance of Task */
    public Task() {
    }
    
    /**
     * Creates a new instance of Task.
     * @param lengthOfTask length of task
     */
    public Task(int lengthOfTask){
        this.lengthOfTask = lengthOfTask;
      }
    
    protected abstract void doExecuteTask();
    
    public void start(){
        
                // Cleared here, not on the worker thread, so a cancel() right after start() holds.
                canceled = false;
                SwingWorker worker = new SwingWorker(){
               
                    @Override
                    public Object construct(){
                        // The rest of the state is reset on the worker thread, so a Task can be
                        // started again. Right after start() returns, isStarted may still be false.
                        current = 0;
                        done = false;
                        paused = false;
                        started = true;
                        statMessage = null;
                        logger.debug("Task started.");
                        doExecuteTask();
                        return null;
                      }
                  };
                  
        worker.start();
      }
    
    public int getLengthOfTask(){
        return lengthOfTask;
      }
    
    public int getCurrent(){
        return current;
      }

    /**
     * This only sets a flag. doExecuteTask stops only where it checks isCanceled, and done stays
     * false.
     */
    public void cancel(){
        canceled = true;
        started = false;
        statMessage = null;
        logger.debug("Task canceled.");
      }
    
    /**
     * Pausing takes effect only where doExecuteTask checks isPaused.
     */
    public void pause(){
        paused = true;
        logger.info("Task paused.");
      }
    
    public void resume(){
        paused = false;
        logger.info("Task resumed.");
      }
    
    public boolean isCanceled(){
        return canceled;
      }
    
    public boolean isDone(){
        return done;
      }
    
    public boolean isStarted(){
        return started;
    }
    
    public boolean isPaused(){
        return paused;
    }
    
    public String getMessage(){
        return statMessage;
    }
}
