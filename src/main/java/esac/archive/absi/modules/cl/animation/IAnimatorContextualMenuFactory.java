/*
 * Supplies the popup menu the Animator shows for the image at a given URL.
 */
package esac.archive.absi.modules.cl.animation;

import java.net.URL;

import javax.swing.JPopupMenu;

/**
 * Interface class for contextual menu creation
 *
 */
public interface IAnimatorContextualMenuFactory {

	public JPopupMenu getContextualMenu(URL postcard);

}
