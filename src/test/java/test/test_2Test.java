/*
 * Runs test_2.main with System.out captured and checks that it prints exactly two lines, a
 * collection name and a user folder line.
 */
package test;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class test_2Test {

	@Test
	public void printsChunkDetailCollectionAndUserFolder() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			test_2.main(new String[0]);
		} finally {
			// Restoring in finally keeps System.out usable for later tests, even if main throws.
			System.setOut(out);
		}
		String nl = System.lineSeparator();
		assertEquals("222CHUNK_DETAIL_82" + nl + "..........qdqibir5np7m" + nl, printed.toString());
	}
}
