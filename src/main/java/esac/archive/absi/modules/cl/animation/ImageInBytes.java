/*
 * Holds an encoded image as raw bytes and decodes it with ImageIO each time getImage() is called,
 * so no decoded copy is kept.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Class to store an encoded image as a byte array and decode it on demand.
 * 
 */
public class ImageInBytes {

    /**
     * Logger for this class
     */
    private Logger logger = Logger.getLogger(ImageInBytes.class);

    private byte [] imageInBytes;

    public ImageInBytes(byte [] imageInBytes) {
        setImageInBytes(imageInBytes);
    }

    /**
     * @return Returns the imageInBytes.
     */
    public byte[] getImageInBytes() {
        return imageInBytes;
    }

    /**
     * @param imageInBytes The imageInBytes to set.
     */
    public void setImageInBytes(byte[] imageInBytes) {
        this.imageInBytes = imageInBytes;
    }

    /**
     * Returns null when no bytes are set, when reading fails, or when ImageIO finds no reader for
     * the format.
     */
    public BufferedImage getImage(){

        if (getImageInBytes() == null) {
            return null;
        }
        InputStream in = new ByteArrayInputStream(this.getImageInBytes());
        try {
            return ImageIO.read(in);
        } catch (IOException e) {
            logger.error("Error converting the byte[] to BufferedImage: " + e);
            return null;
        }
    }

}
