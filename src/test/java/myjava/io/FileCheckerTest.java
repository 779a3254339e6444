/*
 * Checks that FileChecker, polling a file every 50 ms, reports separate listener events for a
 * changed modification time, an exclusive lock taken by another process, and that lock's release,
 * and that stopping it ends the thread that delivered them. The helper runs a small Java source
 * file in a child JVM that locks the file and then blocks on its standard input, so the test
 * decides when the lock goes away by closing that input. A second test checks the static lock
 * queries on a free file and on a missing one.
 */
package myjava.io;

import static myjava.SwingHelper.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import myjava.io.event.FileCheckerEvent;

class FileCheckerTest {

	@TempDir
	File dir;

	/** Another JVM that holds an exclusive lock on the file until its input closes. */
	private Process lockFromAnotherProcess(File file) throws Exception {
		File src=new File(dir,"Locker.java");
		Files.writeString(src.toPath(),"public class Locker { public static void main(String[] a) throws Exception {"
			+" var ch=new java.io.RandomAccessFile(a[0],\"rw\").getChannel(); ch.lock();"
			+" System.out.println(\"locked\"); System.in.read(); } }");
		// File locks are held on behalf of a whole JVM, so the lock must come from a separate
		// process to count as another holder; the java launcher runs the source file directly.
		Process p=new ProcessBuilder(System.getProperty("java.home")+"/bin/java",src.getPath(),file.getPath()).start();
		// Waiting for the "locked" line ensures the child holds the lock before the caller's
		// assertions run; if the child fails, readLine returns null and this assertion fails.
		assertEquals("locked",new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
		return p;
	}

	@Test
	void reportsModificationAndLockChangesUntilStopped() throws Exception {
		File file=new File(dir,"watched.txt");
		Files.writeString(file.toPath(),"a");
		FileChecker checker=new FileChecker(file,50);
		// Concurrent lists, because the listener appends from the checker's thread while the test
		// thread reads.
		List<FileCheckerEvent> events=new CopyOnWriteArrayList<FileCheckerEvent>();
		List<Thread> threads=new CopyOnWriteArrayList<Thread>();
		checker.addFileCheckerListener(e -> {
			events.add(e);
			threads.add(Thread.currentThread());
		});
		checker.startChecking();
		assertTrue(checker.isChecking());

		// Shifting by 5000 ms keeps the new time distinct even on file systems with timestamps of
		// one or two seconds.
		long time=file.lastModified()+5000;
		assertTrue(file.setLastModified(time));
		waitUntil(() -> events.size()==1);
		FileCheckerEvent e=events.get(0);
		assertTrue(e.lastModificationTimeChanged() && !e.exclusiveLockStateChanged() && !e.getExclusiveLockState());
		assertEquals(time,e.getLastModificationTime());

		Process locker=lockFromAnotherProcess(file);
		waitUntil(() -> events.size()==2);
		e=events.get(1);
		// The lock event carries the unchanged modification time and only the lock flag as
		// changed.
		assertTrue(!e.lastModificationTimeChanged() && e.exclusiveLockStateChanged() && e.getExclusiveLockState());
		assertEquals(time,e.getLastModificationTime());
		assertTrue(FileChecker.hasExclusiveLock(file));
		assertFalse(FileChecker.isSharable(file));

		// Closing stdin lets the child's read return, so its main ends and its lock is released;
		// waitFor makes sure it has exited.
		locker.getOutputStream().close();
		locker.waitFor();
		waitUntil(() -> events.size()==3);
		assertTrue(events.get(2).exclusiveLockStateChanged() && !events.get(2).getExclusiveLockState());

		checker.stopChecking();
		assertFalse(checker.isChecking());
		// The thread recorded by the first event must die after stopChecking; it is awaited
		// because it may not end at once.
		waitUntil(() -> !threads.get(0).isAlive());
	}

	@Test
	void lockQueriesOnFreeAndMissingFiles() throws Exception {
		File file=new File(dir,"free.txt");
		Files.writeString(file.toPath(),"a");
		assertTrue(FileChecker.isSharable(file));
		assertFalse(FileChecker.hasExclusiveLock(file));
		// The content is still "a", so probing the lock left the file as it was.
		assertEquals("a",Files.readString(file.toPath()));
		File missing=new File(dir,"missing.txt");
		// A missing file counts as neither sharable nor locked.
		assertFalse(FileChecker.isSharable(missing));
		assertFalse(FileChecker.hasExclusiveLock(missing));
	}
}
