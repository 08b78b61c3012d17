/*
 * Builds a list of image addresses, turns each into a URL and hands the whole list to an Animator
 * that plays them as frames, then titles and shows it. The static string array supplies the frames
 * and main converts them in array order, so the frame order is the order of the array. Any failure
 * on the way is printed and nothing more is done.
 */
package esac.archive.absi.modules.cl.animation.test;

import esac.archive.absi.modules.cl.animation.Animator;

import java.net.URL;

public class TestAnimator {

	
	/**
	 * Takes no arguments; the frames come only from imageList.
	 */
	public static void main(String[] args) {
		
		// The URL constructor declares the checked MalformedURLException, so the conversion needs
		// a handler; catching Throwable also covers anything thrown while the Animator is built or
		// shown.
		try {						
			// The count is read from the array each run, so adding or removing entries in
			// imageList needs no other change.
			int numOfImgs = imageList.length;
			
			// One slot per string, filled by index below so frame i matches entry i of imageList.
			URL[] urlList = new URL[numOfImgs];			
			
			for (int i=0; i<numOfImgs; i++) {
				// Creating a URL only parses the string and does not fetch the image; one
				// malformed entry aborts the loop, so no Animator is created at all.
				urlList[i] = new URL(imageList[i]);
			}			
			
			// The second argument is the time step between frames, in milliseconds.
			Animator animator = new Animator(urlList, 200);
			// The title and visibility are set only after construction, so they apply to an
			// Animator that already holds every frame.
			animator.setTitle("ABSI Animator");
			animator.setVisible(true);

			
			
		} catch (Throwable t) {
			// Failures are only printed; main then returns normally without retrying or showing a
			// partial animation.
			t.printStackTrace();
		} 
	    
		
	}
	
	
	
	/**
	 * Frame sources in playback order, read once by main; each entry must be a well-formed
	 * absolute URL or the whole run stops at that entry.
	 */
	protected static final String[] imageList = {
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111201_000454_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111201_171502_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111202_094400_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111203_021908_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111203_184734_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111204_112205_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111205_035709_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111206_104316_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111207_033543_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111207_150516_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111208_000128_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111208_124712_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111209_004339_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111209_131432_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111210_011803_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111210_132145_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111211_014634_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111211_134235_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111212_031702_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111212_163025_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111213_085523_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111213_204344_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111215_153545_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111216_022741_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111217_035702_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111217_162318_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111218_081049_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111218_203954_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111219_083830_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111219_233123_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111220_170957_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111222_042625_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111222_171401_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111223_083157_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111224_004016_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111224_124352_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111225_012144_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111225_131825_swap174_512.jpg",
		"http://files.example/ftp_public/user0001/swap/swap/2011/12/20111226_034504_swap174_512.jpg",		
	};
	
}
