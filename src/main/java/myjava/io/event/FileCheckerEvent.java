/*
 * Immutable record of one FileChecker pass: two flags saying which of modification time and
 * exclusive lock state changed, plus the current value of each, filled in even when its flag is
 * false.
 */
package myjava.io.event;

import java.util.EventObject;

public class FileCheckerEvent extends EventObject {
	private long modifTime;
	private boolean isLocked;
	private boolean modifChanged;
	private boolean lockChanged;

    public FileCheckerEvent(Object src,boolean modifChanged,long modifTime,boolean lockChanged,boolean isLocked) {
		super(src);
		this.modifChanged=modifChanged;
		this.modifTime=modifTime;
		this.lockChanged=lockChanged;
		this.isLocked=isLocked;
	}

	public boolean lastModificationTimeChanged() {
		return modifChanged;
    }

	public boolean exclusiveLockStateChanged() {
		return lockChanged;
    }

	public long getLastModificationTime() {
		return modifTime;
    }

	public boolean getExclusiveLockState() {
		return isLocked;
    }
}
