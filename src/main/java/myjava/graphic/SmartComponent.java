package myjava.graphic;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * Components, which will visualize into panels (TabbedPalen, toolbar, statusbar...)
 * implement this interface.
 */
public interface SmartComponent {
	/**
	 * Title, icon and tool tip describe how the component is labelled where it is shown, e.g. in a
	 * tab.
	 */
	public String getTitle();
	public ImageIcon getIcon();
	public String getToolTipText();
	public Object getKey();
	public Component getComponent();
	/** Is the component ready to be closed? */
	public boolean isReadyToClose();
	/** Called when the component is closing */
	public void closing();
	/** Refresh/repaint me */
	public void refresh();
}
