/*
 * Callback interface through which FileChecker delivers its state-change events.
 */
package myjava.io.event;

import java.util.EventListener;

public interface FileCheckerListener extends EventListener{
	void fileStateChanged(FileCheckerEvent event);
}
