/*
 * Builds the Animator's right-click menu: one "Save Image ..." item bound to the URL of the image
 * being shown. Choosing it opens a file chooser pre-filled with the file part of that URL. It asks
 * before overwriting an existing file, then copies the URL's stream to the file. Failures are
 * logged and reported in an error dialog over the parent component.
 */
package esac.archive.absi.modules.cl.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * 
 * Default contextual menu for Animator
 * 
 */
public class AnimatorDefaultContextualMenuFactory implements IAnimatorContextualMenuFactory {

	/**
	 * The owner of the file chooser and the message dialogs.
	 */
	protected JComponent parent;
	private static Logger logger =
		Logger.getLogger(AnimatorDefaultContextualMenuFactory.class);
	/**
	 * Used as both the item text and its action command, so actionPerformed recognises the item by
	 * this string.
	 */
	protected static final String POPUP_SAVE_POSTCARD = "Save Image ...";

	/**
	 * @param parent The component the dialogs are shown over
	 */
	public AnimatorDefaultContextualMenuFactory(JComponent parent) {
		this.parent = parent;
	}

	/**
	 * Each call builds a new popup and a new listener that holds this postcard URL, so the item
	 * always saves the image it was created for.
	 */
	public JPopupMenu getContextualMenu( URL postcard ){
		logger.info("Creating contextual menu for: " + postcard);
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem saveMenuItem = new JMenuItem();

         saveMenuItem.setText(POPUP_SAVE_POSTCARD);
         saveMenuItem.setActionCommand(POPUP_SAVE_POSTCARD);
         saveMenuItem.addActionListener(  new AnimatorDefaultActionListener(postcard));
         popupMenu.add(saveMenuItem);
         return popupMenu;
	}

	public class AnimatorDefaultActionListener implements ActionListener{

		protected URL postcard;

		public AnimatorDefaultActionListener(URL postcard){
			this.postcard = postcard;
		}

		public void actionPerformed(ActionEvent e) {
			if( e.getActionCommand().equals(POPUP_SAVE_POSTCARD) ){
				logger.info("Saving postcard: " + postcard);
				downloadAfterFileChooser(postcard);
			}
		}



		/**
		 * This is executed when the user selects the "Save Image ..." option in
		 * the context menu Shows a file chooser dialog where the user can select the
		 * image location and save it there
		 *
		 *@param url The url of the image
		 */
		private void downloadAfterFileChooser(URL url) {
			// A null URL is rejected before any dialog opens.
			if (url == null) {
				throw new IllegalArgumentException("URL passed is null");
			}
			//open a file chooser
			InputStream is = null;
			FileOutputStream outFile = null;
			try {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				fileChooser.setVisible(true);
				// The suggested name is the URL's file part turned into a canonical local path, so
				// a relative path resolves against the working directory.
				fileChooser.setSelectedFile(new File(new File(url.getFile()).getCanonicalPath()));
				int ret = fileChooser.showDialog(parent, POPUP_SAVE_POSTCARD);

				if (ret == JFileChooser.APPROVE_OPTION) {
					File file = new File(fileChooser.getSelectedFile().getAbsolutePath());

					//if the file already exists ask the user
					if (file.exists()) {
						int option =
							JOptionPane.showConfirmDialog(parent,
									"The file already exists. Do you want to overwrite it?",
									"File already exists",
									JOptionPane.YES_NO_OPTION);
						// Any answer other than Yes cancels; the finally block still runs, with
						// both streams still null.
						if (option != JOptionPane.YES_OPTION) {
							return;
						}
					}
					//write the download in a file
					is = url.openStream();
					outFile = new FileOutputStream(file);
					byte[] data = new byte[1024];
					int count;
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while ((count = is.read(data, 0, data.length)) != -1) {
						outFile.write(data, 0, count);
					}
				}
			} catch (Exception e) {

				logger.error("Error saving the postcard " + postcard, e);
				//show an error dialog
				JOptionPane.showMessageDialog(
						parent,
						"Operation could not complete",
						"Postcard could not be saved",
						JOptionPane.ERROR_MESSAGE);

			} finally {
				// Each stream is closed in its own try, so a failure closing the input does not
				// stop the output from being flushed and closed.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					logger.error("Could not close the input stream", e);
				}
				try {
					if (outFile != null) {
						outFile.flush();
						outFile.close();
					}
				} catch (IOException e) {
					logger.error("Could not close the output stream", e);
				}

			}

		}


	}

}
