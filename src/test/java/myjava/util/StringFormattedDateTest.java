/*
 * Checks that StringFormattedDate tries its input formats in turn, prints with one output format,
 * and prints empty text when no format matches; a second test captures what main prints.
 */
package myjava.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StringFormattedDateTest {

	@Test
	void triesInputFormatsInOrderAndPrintsTheOutputFormat() {
		StringFormattedDate d=new StringFormattedDate("yyyy-MM-dd HH:mm","dd/MM/yyyy HH:mm");
		d.addInputFormat("dd.MM.yyyy");
		d.setDate("2002-11-21 11:21");
		assertEquals("21/11/2002 11:21",d.toString());
		d.setDate("05.01.2003");
		assertTrue(d.isValid());
		// A date-only input format sets the time to midnight.
		assertEquals("05/01/2003 00:00",d.toString());
		d.setOutputFormat("yyyyMMdd");
		assertEquals("20030105",d.toString());

		// Month 13 makes the date invalid rather than rolling into the next year.
		d.setDate("13.13.2003");
		assertFalse(d.isValid());
		assertEquals("",d.toString());
		d.removeInputFormat("dd.MM.yyyy");
		d.setDate("05.01.2003");
		// Only "yyyy-MM-dd HH:mm" remains, and it does not match this text.
		assertFalse(d.isValid());
	}

	@Test
	void mainPrintsTheFormattedDate() {
		PrintStream old=System.out;
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		// System.out is swapped to capture main's output, and the finally block restores it even
		// if main throws.
		System.setOut(new PrintStream(out,true));
		try {
			StringFormattedDate.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("Formatted date is: 2002-11-21 11:21:23\n",out.toString());
	}
}
