package esac.archive.absi.modules.cl.animation.task;

import esac.archive.absi.modules.cl.animation.ImageInBytes;

import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * SaveImageListTask.
 * The task is to write a list of images to disk,
 */

public class SaveImageListTask extends Task{
    
    private Logger logger = Logger.getLogger( SaveImageListTask.class );
    
    private ImageInBytes[] images_ = null;
    private String[] names_;
    private File directory_;
    /** Set when an image could not be written. */
    private boolean failed_ = false;
    
    /**
     * Creates a new instance of SaveImageListTask.
     * @param images List of images to be saved.
     * @param directory for image stored.
     */
    public SaveImageListTask(ImageInBytes[] images, File directory){
        // Without names, every file is named "<prefix>.jpg".
        this(images, null, directory);
    }
    
    /**
     * Creates a new instance of SaveImageListTask.
     * @param images List of images to be saved.
     * @param names List of names for images stored, same order that images.
     * @param directory for image stored.
     */
    public SaveImageListTask(ImageInBytes[] images, String[] names, File directory){
        super( images.length );
        images_ = images;
        names_ = names;
        directory_ = directory;
        
    }
    
    
    /**
     * Store the images in the directory.
     */
    protected void doExecuteTask(){
        logger.info("Saving " + images_.length + " images...");
        
        // The target directory is created, with any missing parents, before the first write.
        if(!directory_.exists()){
            directory_.mkdirs();
          }
        File f = null;
        for(int i=0; i<images_.length; i++){
            
            current = i; // progress bar
            logger.debug("About to read image " + (i+1) + "...");
           
            if( this.isCanceled() ) { 
                return;
             }
            while( isPaused() ){
                // block background thread
             }
            
            // Names are optional per image. A null array, an array shorter than the images, or a
            // null entry all fall back to the numbered .jpg name.
            if(names_ != null && names_.length > i && names_[i] != null){ // has a name ...
                 // The given name follows the prefix unchanged, for example "03-name". The content
                 // is still written as JPEG whatever the name's extension.
                 f = new File(directory_, getImagePrefix(i) + "-" + names_[i]);
               }
            else{  
                f = new File(directory_, getImagePrefix(i) + ".jpg");
               }
            
            statMessage = "Saving Image " + (i + 1) + " of " + images_.length + " ...";
            
            // A failed write is logged and marks the task failed. The loop goes on, and the task
            // still ends as done.
            try{
                ImageIO.write(images_[i].getImage(), "jpg", f);
                
                statMessage = "Image " + (i + 1) + " of " + images_.length + " saved.";
                logger.info(statMessage);
                
            } catch (Exception e) {
                logger.error("Error saving image to file " + f.getAbsolutePath() );
                failed_ = true;
              }
            
          }
        
        done = true;
        current = lengthOfTask - 1;
   }
    
    /**
     * Whether any image could not be written.
     */
    public boolean isFailed(){
        return failed_;
    }

    /**
     * Get the one-based position of the image, zero-padded to the digits of the image count.
     * @param index
     */
    private String getImagePrefix(int index){
          String text = String.valueOf( index + 1 );
          int maxLength = ( String.valueOf(images_.length) ).length();
          while(text.length() < maxLength){
              text = "0" + text;
            }

          return text;      
       }


}
