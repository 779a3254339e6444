/*
 * Polls one file on a background thread for changes in its last-modified time and in whether an
 * exclusive lock is held on it. startChecking records a baseline and starts the thread, whose loop
 * calls checkNow and then sleeps. checkNow compares fresh readings with the stored ones, updates
 * them, and sends one event to the listeners when either differs. stopChecking clears the thread
 * field that the loop tests, so checking ends after the current sleep.
 */
package myjava.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.event.EventListenerList;

import myjava.io.event.FileCheckerEvent;
import myjava.io.event.FileCheckerListener;

public class FileChecker implements Runnable{

	private File file=null;
	private long lastModificationTime=0;
	/**
	 * Volatile so the polling thread sees the null set by stopChecking; the loop runs only while
	 * this field is that same thread.
	 */
	private volatile Thread curThread=null;
	private EventListenerList listenerList=new EventListenerList();
	/**
	 * Pause between checks in milliseconds, passed to Thread.sleep; 1000 by default.
	 */
	private int checkIntervall=0;
	private boolean lastExclusiveLock=false;

	public FileChecker(File f) {
		this(f,1000);
	}

	public FileChecker(File f,int checkIntervall) {
		file=f;
		this.checkIntervall=checkIntervall;
	}

	public int getCheckIntervall(){
		return checkIntervall;
	}
	
	public void startChecking(){
		lastModificationTime=file.lastModified();
		// The baseline lock state is false, so a file that is already locked at start is reported
		// on the first check.
		lastExclusiveLock=false;
		curThread=new Thread(this);
		curThread.start();
	}

	public void stopChecking(){
		curThread=null;
	}

	public boolean isChecking(){
		return curThread!=null;
	}

	public void addFileCheckerListener(FileCheckerListener l){
		listenerList.add(FileCheckerListener.class,l);
	}

	public void removeFileCheckerListener(FileCheckerListener l){
		listenerList.remove(FileCheckerListener.class,l);
	}

	public void run(){
		while(curThread==Thread.currentThread()){
			checkNow();
			try{
				// An interrupt is swallowed; the loop simply tests curThread again.
				Thread.sleep(checkIntervall);
			}catch(Exception ee){}
		}
	}

	public void checkNow(){
		boolean fireModif=false,fireLock=false;
		boolean newExclusiveLock=hasExclusiveLock(file);

		if(lastExclusiveLock!=newExclusiveLock){
			System.out.println("new lock state:"+newExclusiveLock);
			lastExclusiveLock=newExclusiveLock;
			fireLock=true;
		}

		long modif=file.lastModified();
		if(modif!=lastModificationTime){
			System.out.println("new modif state:"+modif);
			lastModificationTime=modif;
			fireModif=true;
		}
		if(fireModif || fireLock) {
			fireStateChanged(fireModif,lastModificationTime,fireLock,lastExclusiveLock);
		}
	}

	protected void fireStateChanged(boolean modifChanged,long modifTime,boolean lockChanged,boolean isLocked) {
		FileCheckerEvent event=new FileCheckerEvent(this,modifChanged,modifTime,lockChanged,isLocked);
		// The array holds class and listener in pairs, so the listeners sit at odd indexes.
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first,notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			((FileCheckerListener)listeners[i+1]).fileStateChanged(event);
		}
	}

		
	/** Tells whether a shared lock on the whole file can be obtained. */
	public static boolean isSharable(File file){
		try(FileInputStream in=new FileInputStream(file)){
			FileChannel ch = in.getChannel();
			FileLock lock = ch.tryLock(0L,Long.MAX_VALUE,true);
			boolean sharable=lock!=null;
			ch.close();
			return sharable;
		}catch(IOException e){
			return false;
		}
	}

		
	/** Tells whether someone else holds an exclusive lock on the file,
		i.e. the file cannot be opened for writing or locked exclusively.
	*/
	public static boolean hasExclusiveLock(File file){
		if(!file.exists()) return false;
		if(!file.canWrite()) return false;
		// Append mode opens the file for writing without truncating it.
		try(FileOutputStream out=new FileOutputStream(file,true)){
			FileChannel ch = out.getChannel();
			// A null lock means another program holds an overlapping lock; closing the channel
			// releases any lock taken here.
			FileLock lock = ch.tryLock(0L,Long.MAX_VALUE,false);
			ch.close();
			if(lock!=null) return false;
			else return true;
		}catch(FileNotFoundException fnf){
			return true;
		}catch(IOException e){
			return false;
		}
	}

	protected void finalize() {
		curThread=null;
	}

}
