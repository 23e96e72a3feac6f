package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.bwaldvogel.mongo.MongoServer;

public class LatestVerUpdate1Test {

	/**
	 * The real stream is kept so restore can put it back, even when a test fails.
	 */
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() {
		// The print stream flushes on each line, so all output is already in the buffer when the
		// test reads it.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	@Test(timeout = 60000)
	public void sumsTheNewestVersionOfEachPresentFilePerFolder() throws Exception {
		MongoServer server = StandIn.start();
		try {
			LatestVerUpdate1.main(new String[] { StandIn.settings("127.0.0.1", server.getLocalAddress().getPort(), 500) });
		} finally {
			server.shutdownNow();
		}
		// The server is shut down before the text is read, so all of the run's output has been
		// printed by now.
		String text = printed.toString();
		String device = "$$$$$$$..... for deviceUUID " + StandIn.DEVICE_A;
		// The four fields after the folder are file count, folder size and a running total. C:
		// holds one 100-byte file. C:/Documents adds 3000 and 400 to make 3400, and 100 plus 3400
		// gives the running total of 3500.
		assertTrue(text, text.contains("$$$$$$$$C:$$$$$$$$1$$$$$$$$100$$$$$$$$100" + device));
		assertTrue(text, text.contains("$$$$$$$$C:/Documents$$$$$$$$2$$$$$$$$3400$$$$$$$$3500" + device));
		assertTrue(text, text.contains("Total size...................................... :3500 for deviceUUID " + StandIn.DEVICE_A));
	}

	@Test
	public void emptyMongoIPIsRefused() throws Exception {
		try {
			LatestVerUpdate1.main(new String[] { StandIn.settings("", 27017, 500) });
			fail("an empty mongoIP must end the run");
		} catch (ArrayIndexOutOfBoundsException expected) {
			assertEquals("mongoIP or port cannot be empty in config file...Please configure and run again :)" + System.lineSeparator(),
					printed.toString());
		}
	}
}
