/*
 * Exercises Configurator, a store of named values kept per file path and shared through
 * getInstance. The first test writes typed values with saveAll and reads them back in a fresh
 * instance after load. The others show that typed reads fall back to their default on missing or
 * unusable text, that a circular list keeps only its newest entries, and that saving where the
 * directory is missing creates no file.
 */
package myjava.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfiguratorTest {

	@TempDir
	File dir;

	@Test
	void savesWhatListenersPutAndLoadsItBack() throws Exception {
		String name=new File(dir,"app.properties").getPath();
		Configurator c=Configurator.getInstance(name);
		assertSame(c,Configurator.getInstance(name));
		// load returns false while the file does not exist yet.
		assertFalse(c.load());
		c.put("s","text");
		c.put("b",true);
		c.put("i",42);
		c.putInt("j",-7);
		c.put("t",new int[] {1,2});
		// A null array is read back as null (below), not as the given default, so it is stored as
		// a value of its own.
		c.put("n",(int[])null);
		// The alpha channel is dropped: the stored text is "0xff0000" and it reads back as opaque
		// Color.red.
		c.putColor("red",new Color(255,0,0,128));
		// The key "d" is read back after reloading, so saveAll calls its listeners before it
		// writes the file.
		c.addConfiguratorListener(() -> c.put("d","2.5"));
		c.saveAll();

		// Clearing the static cache makes getInstance build a new object, so the values below must
		// come from the file.
		Configurator.allConfigurators.clear();
		Configurator r=Configurator.getInstance(name);
		assertTrue(r.load());
		assertEquals("text",r.get("s","x"));
		assertEquals("x",r.get("missing","x"));
		assertTrue(r.getBoolean("b",false));
		assertEquals(Boolean.TRUE,r.getBoolean("b",(Boolean)null));
		assertEquals(42,r.getInt("i",0));
		assertEquals(Integer.valueOf(-7),r.getInteger("j",null));
		assertEquals(2.5,r.getDouble("d",0.0));
		assertEquals(Double.valueOf(2.5),r.getDouble("d",(Double)null));
		assertArrayEquals(new int[] {1,2},r.getIntArray("t",null));
		assertNull(r.getIntArray("n",new int[0]));
		assertEquals("0xff0000",r.get("red",""));
		assertEquals(Color.red,r.getColor("red",null));
	}

	@Test
	void typedReadsFallBackToTheirDefaults() {
		Configurator c=Configurator.getInstance(new File(dir,"defaults").getPath());
		c.put("bad","abc");
		// The text "null" reads as absent for the boxed getters, which then return their default.
		c.put("null","null");
		c.putColor("none",null);
		// Unparsable text gives false rather than the default, while a missing key gives the
		// default.
		assertFalse(c.getBoolean("bad",true));
		assertTrue(c.getBoolean("missing",true));
		assertEquals(Boolean.FALSE,c.getBoolean("null",Boolean.FALSE));
		assertEquals(5,c.getInt("bad",5));
		assertEquals(5,c.getInt("missing",5));
		assertEquals(Integer.valueOf(5),c.getInteger("null",5));
		assertEquals(Integer.valueOf(5),c.getInteger("bad",5));
		assertEquals(1.5,c.getDouble("bad",1.5));
		assertEquals(Double.valueOf(1.5),c.getDouble("null",Double.valueOf(1.5)));
		assertEquals(Color.blue,c.getColor("none",Color.blue));
		assertArrayEquals(new int[] {9},c.getIntArray("bad",new int[] {9}));
		assertArrayEquals(new int[] {9},c.getIntArray("missing",new int[] {9}));
	}

	@Test
	void circularListKeepsTheLastValues() {
		Configurator c=Configurator.getInstance(new File(dir,"circular").getPath());
		// With nothing stored, the list holds just the default.
		assertArrayEquals(new String[] {"none"},c.getCircular("f","none"));
		// Capacity 3: a goes to 0 and b to 1; a again returns its existing index 0; c takes 2; d
		// finds the list full, drops a, and lands at 2, leaving b, c, d.
		assertEquals(0,c.putCircular("f","a",3));
		assertEquals(1,c.putCircular("f","b",3));
		assertEquals(0,c.putCircular("f","a",3));
		assertEquals(2,c.putCircular("f","c",3));
		assertEquals(2,c.putCircular("f","d",3));
		assertArrayEquals(new String[] {"b","c","d"},c.getCircular("f","none"));
	}

	@Test
	void saveToAnUnwritablePathOnlyLogs() {
		Configurator c=Configurator.getInstance(new File(dir,"no/such/dir").getPath());
		c.put("k","v");
		c.saveAll();
		// saveAll throws nothing, and no file appears at the path.
		assertFalse(Files.exists(new File(dir,"no/such/dir").toPath()));
	}
}
