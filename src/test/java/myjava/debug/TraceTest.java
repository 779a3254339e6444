/*
 * Checks Trace's level filter, line format and output targets. System.out is redirected to a
 * buffer before each test and restored afterwards. Trace keeps its level and file flag in static
 * fields, so those are also reset after each test to keep tests independent.
 */
package myjava.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceTest {

	@TempDir
	File dir;
	/**
	 * Captured per test, because JUnit creates a new instance for each test method.
	 */
	private final PrintStream console=System.out;
	private final ByteArrayOutputStream out=new ByteArrayOutputStream();

	@BeforeEach
	void captureConsole() {
		// Autoflush makes each printed line visible in the buffer at once.
		System.setOut(new PrintStream(out,true));
	}

	@AfterEach
	void restore() {
		System.setOut(console);
		// Set directly, because Trace's state would otherwise carry into the next test.
		Trace.isInFile=false;
		Trace.traceLevel=Trace.NONE;
	}

	@Test
	void levelsFilterLinesThatNameTheirCaller() throws Exception {
		Trace.setTraceLevel("INFO");
		assertEquals(Trace.INFO,Trace.traceLevel);
		// The expected source position of this call is derived from the Throwable created a few
		// statements later. Adding or removing anything between the two changes the values checked
		// below.
		Trace.info("n=%d %s",3,"x");
		Trace.debug1("hidden");
		Trace.log(Trace.DEBUG2,"hidden too");
		Trace.log(Trace.NONE,"always");
		Trace.err(new IllegalStateException("boom"));
		String[] lines=out.toString().split("\n");
		int line=new Throwable().getStackTrace()[0].getLineNumber()-6;
		// A line holds a date, a time, the level name, the caller's simple class name, method and
		// source line, and then the formatted message.
		assertTrue(lines[0].matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d INFO: TraceTest\\.levelsFilterLinesThatNameTheirCaller:"+line+": n=3 x"),lines[0]);
		assertTrue(lines[1].endsWith("NONE: TraceTest.levelsFilterLinesThatNameTheirCaller:"+(line+3)+": always"),lines[1]);
		// For a throwable, err prints the exception's toString.
		assertTrue(lines[2].endsWith(": java.lang.IllegalStateException: boom"),lines[2]);
		// At INFO, DEBUG1 and DEBUG2 are filtered out. A message logged at NONE is still printed.
		assertFalse(out.toString().contains("hidden"));

		Trace.setTraceLevel("DEBUG3");
		Trace.debug3("deep");
		Trace.log(-2,"odd");
		// A level without a name is printed as UNKNOWN followed by its number.
		assertTrue(out.toString().contains("DEBUG3: ") && out.toString().contains("UNKNOWN-2: "));
		// Called by reflection, because a class in the default package cannot be imported here.
		// The expected position is the call's place in TraceCaller, so that file's layout must not
		// change.
		Class.forName("TraceCaller").getMethod("call").invoke(null);
		assertTrue(out.toString().contains(" INFO: TraceCaller.call:5: bare\n"),out.toString());

		out.reset();
		// An unknown name falls back to NONE, which also filters out err.
		Trace.setTraceLevel("nonsense");
		assertEquals(Trace.NONE,Trace.traceLevel);
		Trace.err("nothing at all");
		assertEquals("",out.toString());
	}

	@Test
	void fileModeWritesToTheFileOnly() throws IOException {
		Trace.setTraceLevel("ERROR");
		File f=new File(dir,"trace.txt");
		// Returns true when the file opens. The one-argument form overwrites and the form with
		// true appends, as the third write shows.
		assertTrue(Trace.traceToFile(f.getPath()));
		Trace.err("first %s","line");
		assertTrue(Trace.traceToFile(f.getPath(),true));
		Trace.err("second");
		String text=Files.readString(f.toPath());
		assertTrue(text.contains(": first line\n") && text.endsWith(": second\n"),text);
		assertTrue(Trace.traceToFile(f.getPath()));
		Trace.err("third");
		text=Files.readString(f.toPath());
		assertTrue(text.endsWith(": third\n") && !text.contains("first"),text);
		// In file mode nothing is written to the console.
		assertEquals("",out.toString());

		// A missing directory makes traceToFile return false, and output goes back to the console.
		assertFalse(Trace.traceToFile(new File(dir,"missing/trace.txt").getPath()));
		Trace.err("to console");
		assertTrue(out.toString().contains(": to console\n"));
	}

	@Test
	void streamModeFallsBackToConsoleWhenTheWriteFails() {
		Trace.setTraceLevel("ERROR");
		ByteArrayOutputStream stream=new ByteArrayOutputStream();
		Trace.traceToStream(stream);
		Trace.err("to stream");
		assertTrue(stream.toString().endsWith(": to stream\n"));
		assertEquals("",out.toString());

		// A stream whose every write fails.
		Trace.traceToStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("closed");
			}
		});
		Trace.err("lost");
		// Splitting with limit -1 keeps trailing empty parts, so this counts exactly one "lost" on
		// the console.
		assertEquals(1,out.toString().split("lost",-1).length-1,out.toString());
	}
}
