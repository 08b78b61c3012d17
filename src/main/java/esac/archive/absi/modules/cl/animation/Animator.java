/*
 * Animates a list of image URLs in a frame made of a viewer, a control panel with a progress
 * slider, and a menu bar. A LoadImageListTask fetches the images in the background while a Swing
 * Timer fires every time step. Each tick shows the image at currentIdx_, a 1-based position mapped
 * to the task's 0-based list, and advances it until the last image, where done() either replays or
 * stops. Buttons, menu items and the slider all call play, pause, resume and stop, which share
 * currentIdx_ and the started, stopped and paused flags. Every constructor sets the fields, then
 * calls initComponents(), then play(), so animation starts as soon as the frame is built.
 */
package esac.archive.absi.modules.cl.animation;

import esac.archive.absi.modules.cl.animation.task.LoadImageListTask;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Class representing the animation component. It has been designed to be
 * embedded in another application. Not to be used as a
 * stand-alone application.
 * <p>
 * The parameter <b>URL [] images</b> is all the list of images to be loaded for
 * animation.
 * <p>
 * The parameter <b>int timeStep</b> is the time step, in milliseconds, that the
 * animator will take the next image to be animated.
 * 
 */
public class Animator extends JFrame {

     /**  Generated serial version UID. */
	private static final long serialVersionUID = 6820964260192984989L;

	/** Logger for this class. */
	private Logger logger = Logger.getLogger(Animator.class);                                 		

	
	/** Time step field. */
	private int timeStep_;
	
	/** Timer object field. */
	private Timer timer_;
	
	/** URLs of images to be animated field. */
	private URL [] urls_;
	
	/** Load image list task field. */
	private LoadImageListTask loadTask_;
	
	/** Current index of image to be read and displayed. */
	private int currentIdx_ = 1;
	
	/** Current image.*/
	protected Image currentImg_;
	
	/** Started bit field. */
    protected boolean started_ = false;
    
	/** Stopped bit field. */
    protected boolean stopped_ = false;
    
	/** Paused bit field. */
    protected boolean paused_ = false;
    
    /** Looped bit field. */
    protected boolean loop_ = false;
    
    
	/** Menu bar field - component. */
	private AnimationMenuBar menuBar_;
	
	/** Viewer field - component. */
	private AnimationView viewer_;
	
	/** Control panel field - component. */
	private AnimationControlPanel controlPanel_;
	
	/** Progress slider field - component. */
	private ProgressSlider slider_;
	
	/** Size of this frame. */
	private Dimension size_;

	/** Contextual menu factory field. */
	private IAnimatorContextualMenuFactory contextualMenuFactory_;

	/**
	 * Creates a default animator for 512x512 images, the given images list and 
	 * the given time step. Upon creation, Animator begins animation from the 
	 * beginning and the Progress Slider and the viewer start to become updated 
	 * according to animation progress.
	 * <p>
	 * After that, if the end of list is reached during animation, it would
	 * restart from the first image in case "loop" menu is enabled.
	 * 
	 * @param images
	 *            Array of URL's representing the images to animate.
	 * @param timeStep
	 *            Time step between consecutive events of animation in
	 *            milliseconds.
	 * @see java.net.URL
	 */
	public Animator(URL[] images, int timeStep) {
		// Delegates with a resolution of 512, so the viewer and the frame are sized for 512x512
		// images.
		this(images, 512, timeStep);
	}

	/**
	 * Creates an animator for images of resolution <b>resolution</b>, the given
	 * images list and the given time step. Upon creation, Animator begins
	 * animation from the beginning and the Progress Slider and the viewer start
	 * to become updated according to animation progress.
	 * <p>
	 * After that, if the end of list is reached during animation, it would
	 * restart from the first image in case "loop" menu is enabled.
	 * 
	 * @param images
	 *            Array of URL's representing the images to animate.
	 * @param resolution
	 *            Images resolution (same height and width for all
	 *            images).
	 * @param timeStep
	 *            Time step between consecutive events of animation in
	 *            milliseconds.
	 * @see java.net.URL
	 */	public Animator(URL[] images, int resolution, int timeStep) {
		// The fields must be set before initComponents(), because the timer, viewer, load task and
		// slider are all built from timeStep_, size_ and urls_; the default factory is made after
		// it, over the viewer it creates, and play() then starts the timer at once.
		timeStep_ = timeStep;
		size_ = new Dimension(resolution, resolution);
		urls_ = images;
		initComponents();
		contextualMenuFactory_ = new AnimatorDefaultContextualMenuFactory(viewer_);
		play();
	}

	/**
	 * Creates an animator for images of resolution <b>resolution</b>, the given
	 * images list and the given time step. Upon creation, Animator begins
	 * animation from the beginning and the Progress Slider and the viewer start
	 * to become updated according to animation progress.
	 * <p>
	 * After that, if the end of list is reached during animation, it would
	 * restart from the first image in case "loop" menu is enabled.
	 * 
	 * @param images
	 *            Array of URL's representing the images to animate.
	 * @param resolution
	 *            Images resolution (same height and width for all
	 *            images).
	 * @param timeStep
	 *            Time step between consecutive events of animation in
	 *            milliseconds.
	 * @param contextualMenuFactory The contextual menu creator
	 * @see java.net.URL
	 */	
	public Animator(URL[] images, int resolution, int timeStep, IAnimatorContextualMenuFactory contextualMenuFactory) {
		// Same sequence as the other constructor, but getCurrentPopupMenu() will use the caller's
		// factory to build the right-click menu.
		timeStep_ = timeStep;
		size_ = new Dimension(resolution, resolution);
		urls_ = images;
		contextualMenuFactory_ = contextualMenuFactory;
		initComponents();
		play();
	}

	/**
	 * This method initializes all components composing this component: menu
	 * bar, viewer, control panel, progress slider and the timer that controls
	 * the animation.
	 * 
	 */
	private void initComponents() {
		//Initialize timer and its listener
		timer_ = new Timer(timeStep_, new TimerActionListener());
		
		//Initialize viewer
		viewer_ = new AnimationView(size_, this);
		
		//Initialize  loading task
		loadTask_ = new LoadImageListTask(urls_, viewer_, this);
		
		//Initialize progress slider
		slider_ = new ProgressSlider(ProgressSlider.DEFAULT_TIMER_DELAY, urls_.length, loadTask_);

		
		//Initialize control panel and its listeners
		controlPanel_ = new AnimationControlPanel(slider_, size_.width);
		// The control panel's buttons and slider are routed to the inner listeners, which call
		// play, pause, resume, stop and showImage and keep currentIdx_ in step with the slider.
		controlPanel_.addButtonListener(new ButtonActionListener());
		controlPanel_.addSliderChangeListener(new SliderChangeListener());

		//Initialize menu bar
		menuBar_ = new AnimationMenuBar();
		menuBar_.addItemsActionListener(new MenuItemActionListener());
		
		
		//Initialize contentpane to be added to this frame.
		JPanel contentPane = new JPanel();
		// The vertical BoxLayout puts the viewer above the control panel, and pack() below sizes
		// the frame from their preferred sizes, so it must run after the content pane and menu bar
		// are set.
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(viewer_);
		contentPane.add(controlPanel_);

		
		//Add several properties to initialize the frame
		setContentPane(contentPane);
		setJMenuBar(menuBar_);
		// DISPOSE_ON_CLOSE closes only this frame and leaves the host application running.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		addWindowListener(new WindowAdapter() {
            // On close, stop() first ends the animation whatever the Loop setting, and only then
            // does cleanObjects() release the URLs and the loader's data.
            public void windowClosing(WindowEvent evt) {
            	stop();
            	cleanObjects();
            }
         });
	}

	/**
	 * Starts the animation.
	 */
	protected void play() {
		//Start the timer
		timer_.start();
		//Update the control panel
		controlPanel_.play();
		//Update the menu bar
		menuBar_.updateWhenStarted();
		//Update boolean fields
		started_ = true;
		// currentIdx_ is not changed here, so the next tick shows whatever index stop(), the
		// slider or the previous run left behind; after stop() that is image 1.
		stopped_ = false;
		
		logger.info("Animator started.");
	}

	/**
	 * Starts the animation from the given step, or from the first one if the
	 * slider is at its end.
	 */
	protected void play(int step) {
		// If the slider sits at its end, playback rewinds to the minimum instead of reaching
		// done() on the first tick; with 10 images and the slider at 10, step becomes the slider
		// minimum.
		if(slider_.getValue()==slider_.getMaximum()){
			step = slider_.getMinimum();
		}
		//Start the timer
		timer_.restart();
		//Update the control panel
		controlPanel_.play(step);
		//Update the menu bar
		menuBar_.updateWhenStarted();
		//Update boolean fields
		started_ = true;
		stopped_ = false;
		// The next tick displays this step. restart() discards any pending tick, so the first
		// frame comes one initial delay after the click.
		currentIdx_ = step;
		
		logger.info("Animator started from step " + step + ".");
	}

	/**
	 * Stops the animation.
	 */
	protected void stop() {
		//Stop the timer
		timer_.stop();
		//Update the control panel
		controlPanel_.stop();
		//Update the menu bar
		menuBar_.updateWhenStopped();
		//Update boolean fields and show the first image
		started_ = false;
		// Stopping rewinds everything to the first image: the task's entry 0, info value 1,
		// currentIdx_ 1 and the slider minimum. Until the first image is loaded the viewer is blank.
		stopped_ = true;
		paused_ = false;
		currentImg_ = loadTask_.getImage(0) == null ? null : loadTask_.getImage(0).getImage();
		viewer_.update(currentImg_);			
		controlPanel_.setInfoValue(1);
		currentIdx_ = 1;
		slider_.setValue(slider_.getMinimum());
		
		logger.info("Animator stopped.");
	}

	/**
	 * Pauses the animation.
	 */
	protected void pause() {
		//Stop the timer
		timer_.stop();
		//Update the control panel
		controlPanel_.pause();
		//Update the menu bar
		menuBar_.updateWhenPaused();
		//Update boolean field
		paused_ = true;
		
		// Only the timer is halted and currentIdx_ is kept, so resume() continues from the same
		// image.
		logger.info("Animator paused.");
	}

	/**
	 * Resumes the animation.
	 */
	protected void resume() {
		// As in play(int), a slider at its maximum makes resume start again from the minimum
		// rather than ending immediately.
		if(slider_.getValue()==slider_.getMaximum()){
			currentIdx_ = slider_.getMinimum();
		}
		//Update the control panel
		controlPanel_.resume();
		//Start the timer
		timer_.start();
		//Update the menu bar
		menuBar_.updateWhenResumed();
		//Update boolean field
		paused_ = false;
		
		logger.info("Animator resumed.");
	}

	/**
	 * Restarts the animation.
	 */
	protected void replay() {
		play();
	}

	/**
	 * Routines to be executed when end of movie has been reached.
	 */
	protected void done() {
		// Reached from the timer after the last image is shown; loop_ mirrors the Loop check box
		// of the menu.
		if (loop_) {
			replay();
			logger.info("Animator restarted (loop option enabled).");
		} else {
			stop();
			logger.info("Animator done.");
		}
	}

	/**
	 * Cleans objects to free up memory. To be invoked when this animation is
	 * done.
	 */
	protected void cleanObjects() {
		// After this urls_ is null, so no tick, popup request or menu action that reads urls_ may
		// run again; it belongs after the window closes.
		urls_ = null;
		loadTask_.cleanObjects();
	}

	/**
	 * Displays the given image once the slider's background task is done.
	 * 
	 * @param imgIdx The index of the image to be displayed on the screen.
	 */
	protected void showImage(int imgIdx) {
		// Slider moves change the viewer only once the slider's background task exists and has
		// finished. imgIdx is 1-based, so slider value 3 shows task entry 2, and a value of 0
		// passes a null image to the viewer.
		if( slider_.bgTask_ != null)
			if(  slider_.bgTask_.isDone() ){
				logger.info("Image to be displayed is #" + imgIdx);
				Image img = null;
				if(slider_.getValue() > 0){
					img = loadTask_.getImage(imgIdx - 1).getImage();
				}
				viewer_.update(img);			
				controlPanel_.setInfoValue(imgIdx);
			}
	}

	//GETTERS AND SETTERS
	/**
	 * Sets time step of the animator.
	 * 
	 * @param value Time step in milliseconds between consecutive events of the animation.
	 */
	public void setTimeStep(int value) {
		// Only the delay between ticks changes; the timer's initial delay keeps its constructor
		// value, which restart() in play(int) still uses.
		timer_.setDelay(value);
		logger.info("New timer delay value set " + value);
	}
	/**
	 * Gets time step of the animator.
	 * 
	 * @return Time step in milliseconds between consecutive events of the animation.
	 */
	public int getTimeStep() {
		return timer_.getDelay();
	}
	/**
	 * Checks if animator has been started
	 * 
	 * @return boolean TRUE if yes, FALSE if not.
	 */
	public boolean isStarted(){
		return started_;
	}
	/**
	 * Checks if animator has been stopped
	 * 
	 * @return boolean TRUE if yes, FALSE if not.
	 */
	public boolean isStopped(){
		return stopped_;
	}
	/**
	 * Checks if animator has been paused
	 * 
	 * @return boolean TRUE if yes, FALSE if not.
	 */
	public boolean isPaused(){
		return paused_;
	}
	
	/**
	 * 
	 * @return The popup menu for the current value of the slider
	 */
	public JPopupMenu getCurrentPopupMenu() {
		// The slider value is a 1-based position, so value 4 asks the factory for the menu of
		// urls_[3].
		return contextualMenuFactory_.getContextualMenu(urls_[slider_.getValue() - 1]);
	}
	
	/**
	 * Updates the control panel and the menu bar once the image list is loaded.
	 */
	public void updateLoadTaskFinished() {
		// Switches the control panel and the menu bar to their state for a fully loaded image
		// list.
		controlPanel_.done();
		menuBar_.updateWhenDone();
	}
	
    //EVENT CATCHER INNER CLASSES
    /**
     * Inner class to handle the animation of images as it wakes up every period
     * of time determined with the setDelay function taking as argument the size
     * of this step in milliseconds.
     * <p>
     * Every period the next image will be displayed.
     */
	public class TimerActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			logger.debug("Animation waken up!");
			logger.info("Image to be animated is #" + currentIdx_);
			// A frame is shown only when the whole list is loaded or currentIdx_ is within the
			// count already loaded; with 3 loaded and currentIdx_ at 4, the tick is skipped and
			// the same index is tried on the next tick.
			if (loadTask_.isDone() || currentIdx_ <= loadTask_.getCurrent()) {
				// Ticks during a pause are dropped without advancing currentIdx_.
				if (!isPaused()) {
					currentImg_ = loadTask_.getImage(currentIdx_ - 1).getImage();
					viewer_.update(currentImg_);			
					controlPanel_.setProgressValue(currentIdx_);
					controlPanel_.setInfoValue(currentIdx_);

					// When the last image (currentIdx_ equal to urls_.length) has been shown,
					// done() is called instead of incrementing, so the index never goes past the
					// list.
					if (currentIdx_ >= urls_.length) {
						done();
						logger.info("Animation finished.");
					}else{
						currentIdx_++;
					}

				}else{
					logger.warn("Animation is paused. Image #" + currentIdx_ + " not displayed.");					
				}
			}else{
				logger.warn("Image #" + currentIdx_ + " not loaded yet.");
			}
		}
	}

	/**
	 * Inner class to handle the action performed on buton clicks.
	 * <p>
	 * Represents the action listener related to button clicks catching them and
	 * calling functions to deal with such actions.
	 */
	public class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// One button toggles: from the stopped state it plays from the slider's position;
			// otherwise it pauses or resumes according to the panel's own paused state.
			if (e.getSource() == controlPanel_.playButton_) {
				logger.debug("Action performed on Play/Pause control panel button");
				if(controlPanel_.isStopped()){
					play(slider_.getValue());
				}else{
					if (!controlPanel_.isPaused()) {
						pause();
					} else {
						resume();
					}
				}
			} else if (e.getSource() == controlPanel_.stopButton_) {
				logger.debug("Action performed on Stop control panel button");
	            stop();
			}
		}
	}

	/**
	 * Inner class to handle the action performed on the progress slider.
	 * <p>
	 * Represents the change state listener related to the slider catching 
	 * changes in the value of the progress slider and calling functions to deal
	 * with such actions.
	 */	
	public class SliderChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == slider_) {
            	//Update viewer and its info component if image is loaded.
                showImage( slider_.getValue());
				
                // currentIdx_ follows the slider even when showImage() did nothing, so the next
                // tick continues from the position the user dragged to.
                currentIdx_ = slider_.getValue();
				
			}
		}
	}



	/**
	 * Inner class to handle the action performed on menu items.
	 * <p>
	 * Represents the action listener related to menu item selections catching
	 * them and calling functions to deal with such actions.
	 */
	public class MenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			//if Exit selected
			if (o == menuBar_.exit_) {
				logger.debug("Disposing Animator...");
				// Stopping first halts the timer, so no tick runs against the disposed frame.
				if(!isStopped())
					stop(); //makes this call to disable timers and threads.
				dispose();
				setVisible(false);
			//if Save selected
			}else if (o == menuBar_.save_) {
				logger.debug("Saving Image...");
				// The file name comes from the load task, picked by the 1-based slider value minus
				// one.
				viewer_.saveImage(loadTask_.getAllImageNames()[slider_.getValue()-1]);
			//if Save All selected
			}else if (o == menuBar_.saveAll_) {
				logger.debug("Saving All Images...");
				// Save All is ignored until every image has been loaded.
				if(loadTask_ != null && loadTask_.isDone())
					saveAllImages();
			//if Play selected
			}else if( o == menuBar_.play_ ){
				play();
			//if Stop selected
			}else if( o == menuBar_.stop_ ){
				stop();
			//if Pause selected
			}else if( o == menuBar_.pause_){
				pause();
			//if Resume selected
			}else if( o == menuBar_.resume_){
				resume();
			//if Loop selected
			}else if( o == menuBar_.loop_ ){
				if(menuBar_.loop_.isSelected()){
					loop_ = true;
				}else{
					loop_ = false;
				}
			//if Faster selected
			}else if( o == menuBar_.faster_ ){
				// Faster pauses, lowers the delay by 50 ms, then resumes. The step is applied only
				// above 50, so 100 becomes 50 and 50 stays 50.
				if(isStarted())
					pause();
				if( getTimeStep() > 50 ){
					setTimeStep( getTimeStep() - 50 );
					menuBar_.updateRate( getTimeStep() );
				}
				if(isStarted())
					resume();
			//if Slower selected
			}else if( o == menuBar_.slower_ ){
				if(isStarted())
					pause();
				// Slower has no upper limit; each selection adds 50 ms.
				setTimeStep( getTimeStep() + 50 );
				menuBar_.updateRate( getTimeStep() );
				if(isStarted())
					resume();
			}else if( o == menuBar_.next_ ){
				// Next and Previous stay within the slider's range and set currentIdx_ directly so
				// the timer continues from the new position; Go To Start and Go To End only move
				// the slider.
				if(slider_.getValue()<slider_.getMaximum()){
					slider_.setValue(slider_.getValue()+1);
					currentIdx_ = slider_.getValue();
				}
			}else if( o == menuBar_.previous_ ){
				if(slider_.getValue()>slider_.getMinimum()){
					slider_.setValue(slider_.getValue()-1);
					currentIdx_ = slider_.getValue();
				}
			}else if( o == menuBar_.goToStart_ ){
				slider_.setValue( slider_.getMinimum() );
			}else if( o == menuBar_.goToEnd_ ){
				slider_.setValue( slider_.getMaximum() );
			}
		}

	}

	
	/**
     * Invoked when the button "Save All" is selected. Asks for a directory and
     * saves all the loaded images into a new subdirectory of it.
     * <p>
     * After the process has been done satisfactorily, a JOptionPane dialogue
     * will give the feedback to the user.
     * 
     */

    private void saveAllImages() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setVisible(true);
        // showDialog blocks until the user approves or cancels; any result other than
        // APPROVE_OPTION saves nothing.
        int ret = fileChooser.showDialog(this, "Save To Directory");

        if (ret == JFileChooser.APPROVE_OPTION) {
            //Target directory named after the current time
            File dir = new File(fileChooser.getSelectedFile().getAbsolutePath(),
                    "animation-" + System.currentTimeMillis());
            // The target is a new subdirectory of the chosen folder, named from the current time
            // in milliseconds, so repeated saves do not overwrite each other.
            try {
				// The success message appears only after SaveProgressDialog returns normally with
				// all images and names; any exception from it shows the error dialog instead.
				new SaveProgressDialog(this, loadTask_
						.getAllImages(), loadTask_.getAllImageNames(), dir);
	            JOptionPane.showMessageDialog(this, "Images saved to " + dir
	                    .getAbsolutePath(), "Images Saved",
	                    JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				String msg = "Error saving Images to directory " + dir.getAbsolutePath();
				logger.error(msg);
	            JOptionPane.showMessageDialog(this, msg,
	                    "Save Error", JOptionPane.ERROR_MESSAGE);
			}
        }
    }

}
