package esac.archive.absi.modules.cl.animation.task;

/**
 * Runs construct() on a new background thread once start() is called, so a Task's work stays off
 * the event dispatch thread.
 */
public abstract class SwingWorker {

    /**
     * The work to be done in the background thread.
     */
    public abstract Object construct();

    public void start(){
        new Thread(new Runnable(){
            public void run(){
                construct();
              }
          }).start();
      }
}
