/*
 * Test utilities: a polling wait with a 30 second limit, a synchronous EDT runner that turns
 * failures into AssertionError, a recursive component search, and a Driver thread that answers a
 * scripted series of modal dialogs. A test calls drive before triggering the code that opens the
 * first dialog. It then calls finish, which joins the thread and rethrows any step failure.
 */
package myjava;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: polling waits, component look-up and a driver for modal dialogs. */
public final class SwingHelper {

	/**
	 * Milliseconds. Shared by waitUntil and Driver.finish.
	 */
	public static final long TIMEOUT=30000;

	private SwingHelper() {
	}

	/** Polls until the condition holds, failing after TIMEOUT. */
	public static void waitUntil(BooleanSupplier condition) {
		// The condition runs on the calling thread, not on the EDT.
		long end=System.currentTimeMillis()+TIMEOUT;
		while(!condition.getAsBoolean()) {
			// The limit is checked only after a failed poll. A condition that holds on the first
			// try never times out.
			if(System.currentTimeMillis()>end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch(InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void onEdt(Runnable r) {
		try {
			// invokeAndWait rejects calls made from the EDT itself. An exception thrown by r
			// arrives wrapped in InvocationTargetException and is wrapped again here.
			SwingUtilities.invokeAndWait(r);
		} catch(Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Every component of the type inside c, depth first. */
	public static <T> List<T> findAll(Container c,Class<T> type) {
		List<T> found=new ArrayList<T>();
		for(Component child : c.getComponents()) {
			// A match is also searched for inner matches, so the result is in pre-order and can
			// include nested components.
			if(type.isInstance(child)) found.add(type.cast(child));
			if(child instanceof Container) found.addAll(findAll((Container)child,type));
		}
		return found;
	}

	public static <T> T find(Container c,Class<T> type) {
		// Returns the first match in depth-first order. If there is none, get(0) throws
		// IndexOutOfBoundsException.
		return findAll(c,type).get(0);
	}

	/** A step that answers the dialog's JOptionPane with this value, which closes it. */
	public static Consumer<JDialog> answer(Object value) {
		// Setting the value on the option pane closes a dialog built by JOptionPane. The value can
		// be an option label such as "Suivant" or an index such as 0.
		return d -> find(d,JOptionPane.class).setValue(value);
	}

	/**
	 * Starts a thread that, for each (title, step) pair in turn, waits for a showing dialog with
	 * that title, runs the step on the EDT and waits until the dialog is hidden.
	 */
	public static Driver drive(Object... titlesAndSteps) {
		Driver d=new Driver(titlesAndSteps);
		d.start();
		return d;
	}

	public static class Driver extends Thread {
		private final Object[] script;
		/**
		 * Volatile, so finish on the test thread sees a failure written by the driver thread.
		 */
		private volatile Throwable failure=null;

		Driver(Object[] script) {
			this.script=script;
			// A daemon thread, so a script stuck on a dialog that never appears does not keep the
			// JVM alive.
			setDaemon(true);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void run() {
			int i=0;
			try {
				// The script alternates title and step. An odd length makes script[i+1] throw, and
				// that is reported as a failure of the last title.
				for(;i<script.length;i+=2) {
					String title=(String)script[i];
					Consumer<JDialog> step=(Consumer<JDialog>)script[i+1];
					// The one-element array lets the lambda store the dialog it found, because
					// captured locals must be effectively final.
					JDialog[] d=new JDialog[1];
					// Because the previous step waited for the hide, a title that repeats is
					// matched only when its dialog is shown again.
					waitUntil(() -> (d[0]=showing(title))!=null);
					// show() posts its COMPONENT_SHOWN event under the tree lock: once the lock is
					// free the event is queued, and the EDT handles it before the step below.
					synchronized(d[0].getTreeLock()) {
					}
					// A dialog shown again at once may never be seen hidden: its hide event is awaited.
					AtomicBoolean hidden=new AtomicBoolean();
					ComponentAdapter l=new ComponentAdapter() {
						@Override
						public void componentHidden(ComponentEvent e) {
							hidden.set(true);
						}
					};
					onEdt(() -> {
						// The listener is added in the same EDT task as the step, so the hide
						// event caused by the step cannot arrive before the listener.
						d[0].addComponentListener(l);
						step.accept(d[0]);
					});
					waitUntil(hidden::get);
					// Removed after each step, so a later hide of the same dialog does not set
					// this step's flag.
					d[0].removeComponentListener(l);
				}
			} catch(Throwable t) {
				// i/2 is the step index: a failure in the third pair reports step 2 with its
				// title.
				failure=new AssertionError("dialog step "+i/2+" ("+script[i]+")",t);
				// Frees the caller blocked on a modal dialog.
				onEdt(() -> {
					// Disposes every JDialog, not only the scripted one, so that the modal call on
					// the test thread returns.
					for(Window w : Window.getWindows()) if(w instanceof JDialog) w.dispose();
				});
			}
		}

		/** Waits for the script to end and passes on its failure. */
		public void finish() throws InterruptedException {
			// The step failure is checked before isAlive, so a failure is reported rather than
			// just an unfinished script.
			join(TIMEOUT);
			if(failure!=null) throw new AssertionError(failure);
			if(isAlive()) throw new AssertionError("dialog script not finished");
		}
	}

	private static JDialog showing(String title) {
		for(Window w : Window.getWindows()) {
			// Returns the first matching dialog in Window.getWindows order.
			if(w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())) return (JDialog)w;
		}
		return null;
	}
}
