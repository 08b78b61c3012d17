package esac.archive.absi.modules.cl.animation.task;

import esac.archive.absi.modules.cl.animation.Animator;
import esac.archive.absi.modules.cl.animation.ImageInBytes;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * LoadImageListTask.
 * The task reads all frames for the Animator into memory.
 */

public class LoadImageListTask extends Task{
    
    private Logger logger = Logger.getLogger( LoadImageListTask.class );
    
    private static final String EMPTY_IMAGE_PATH = "/esac/archive/absi/modules/cl/animation/resources/empty.jpg";
    private URL[] urls_ = null;
    private ImageInBytes[] images_ = null;
    private Animator animator;         
    
    /** Creates a new instance of LoadImageListTask */
    public LoadImageListTask(URL[] urls, Component comp){
        // One step per URL. urls must not be null.
        super( urls.length );
        urls_ = urls;
        images_ = new ImageInBytes[ urls_.length ];
    }
    
	/**
     * Creates a new instance of LoadImageListTask
     * In the task the images are read, optionally notifying an Animator when finished.
     * @param urls 
     * @param comp
     * @param animator 
     */
    public LoadImageListTask(URL[] urls, Component comp, Animator animator){
        this(urls, comp);
        this.animator = animator;
    }
    
    
    /**
     * This is the method where the readed images are loaded in memory.
     */
    @Override
    protected void doExecuteTask(){
        logger.info("Reading/Loading " + urls_.length + " images...");
        
        try{
        for(int i=0; i<urls_.length; i++){
            
            // current is the zero-based index of the image being read.
            current = i; // progress bar
            logger.debug("About to read image " + (i+1) + "...");
            logger.info("Free Memory: " + Runtime.getRuntime().freeMemory() / (1024*1024) + " Mb");
            
            
            // Cancellation is checked once per image, before it is read. A cancelled run returns
            // with done still false and does not notify the animator.
            if( this.isCanceled() ) { 
                return;
             }
            // The worker thread spins here until resume() clears the flag.
            while( isPaused() ){
                // block background thread
             }
            
            // Any read failure puts the empty image in this slot, so the other frames keep their
            // positions.
            try{
            images_[i] = inputStreamToImageInBytes( urls_[i].openStream() );
          } catch (Exception e) {
              logger.error("Error reading image " + urls_[i]);
              logger.debug("Error message: " + e.getMessage());
              logger.warn("Using default empty image instead...");
              // If the empty image itself fails to read, its exception reaches the outer catch and
              // the run ends without setting done.
              images_[i] = getDefaultImage();
          }
          
          statMessage = "Image " + (i + 1) + " of " + urls_.length + " read and loaded.";
          logger.info(statMessage);
          
         }
            
            done = true;
            // current ends at the last index, length - 1, so pollers see a full bar.
            current = lengthOfTask - 1;
            
            // The animator is notified only after every URL has been processed.
            if(animator != null){
            	// Notify the animator that all images are loaded
                animator.updateLoadTaskFinished();
               }
            
        }
        catch(Exception e){
            logger.error("[LoadImageListTask.doExecuteTask] Exception: " + e);
          }
    }
    
    /**
     * Clean images.
     */
    public void cleanObjects(){
        // After this, getImage and getAllImages no longer return loaded frames.
        images_ = null;
      }
    
    
    /**
     * Shared by all instances. It is read once and reused. A null result, from a missing resource,
     * is not cached and is read again on each call.
     */
    private static ImageInBytes DEFAULT_IMAGE = null; 
    
    /**
     * Returns a blank image for error reading frame images
     */
    public static ImageInBytes getDefaultImage() throws IOException{
        
        if(DEFAULT_IMAGE != null){
           return DEFAULT_IMAGE;
          }
        DEFAULT_IMAGE = inputStreamToImageInBytes( LoadImageListTask.class.getResourceAsStream(EMPTY_IMAGE_PATH) );
        
        return DEFAULT_IMAGE;
      }
    
    
    /**
     * Reader of an InputStream of image and convers its to byte[].
     */
    private static ImageInBytes inputStreamToImageInBytes(InputStream is) throws IOException{
        
        // A missing stream gives a null image instead of an exception.
        if(is == null){
           return null; 
          }
        
        BufferedInputStream bis = new BufferedInputStream( is );
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int ch;     
        // The stream is copied one byte at a time, through the buffer, until end of stream; it is
        // closed even when a read fails.
        try{
        while ((ch = bis.read()) != -1){        
                baos.write(ch);
        }
        }
        finally{
        is.close();
        }
        
        return new ImageInBytes( baos.toByteArray() );
      }
    
    
    /**
     * Get the image stored in the list of images corresponding to the given position in the list .
     * @param i
     */
    public ImageInBytes getImage(int i){
        return images_[i];
    }
    
    
    /**
     * Get all the list of images.
     */
    public ImageInBytes[] getAllImages(){
        return images_;
    }
    
    
    /**
     * Get all names.
     */
    public String[] getAllImageNames(){
        String[] names = new String[ urls_.length ];
        for(int i=0; i<urls_.length; i++){
            // The name is the last segment of the URL path. The query part is not included.
            names[i] = new File(urls_[i].getPath()).getName();
          }
        return names;
    }
    
    
}
