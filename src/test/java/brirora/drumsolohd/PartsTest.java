/*
 * Tests the pieces behind the main screen on their own: DrumPad's hit test on a bare instance, and
 * RemoteConfig fetching from loopback servers. One fetch goes through execute and has its result
 * handed back on the main looper; the others call fetchConfig directly to check parsing, the
 * failure codes, the address flag and that each connection gets closed.
 */
package brirora.drumsolohd;

import static brirora.drumsolohd.MainTest.serve;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the jobs rest on: the pads' hit test and the remote settings' parsing and failures.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	static String url(HttpServer server) {
		// serve answers every path under /, so the path here is not checked.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/config.txt";
	}

	@Test
	public void padHitsInsideItsEllipseOnlyAndSplitsAtItsCentre() {
		DrumPad pad = new DrumPad(0, 0, 100, 60, 0);
		// For a 100 by 60 pad the ellipse has centre 50,30 and radii 50 and 30; 99,30 lies inside,
		// 100,30 sits on the edge and counts as outside, and 5,5 gives 0.81 + 0.69, above 1.
		assertTrue(pad.containsEllipse(99, 30));
		assertFalse(pad.containsEllipse(100, 30));
		assertFalse(pad.containsEllipse(5, 5));
		// The centre column itself counts as right of centre, so x 50 is right and 49 is not.
		assertTrue(pad.isRightOfCenter(50, 30));
		assertFalse(pad.isRightOfCenter(49, 30));
	}

	@Test
	public void goodSettingsAreParsedAndHandedToOnResultOnTheMainThread() throws Exception {
		// Eighteen lines read in order; the three delays given in seconds come back below as 5000,
		// 10000 and 20000.
		HttpServer server = serve(0, 200, "5\n10\n20\n2\n0\n1\n4\n3\n4\n4\n2\n1\n0\n50\n30\n1\n1\nhttp://home.example\n");
		final Object[] seen = new Object[2];
		RemoteConfig config = new RemoteConfig() {
			@Override
			protected void onResult(String result) {
				seen[0] = result;
				seen[1] = Thread.currentThread();
			}
		};
		try {
			config.execute((Object[]) new String[] { url(server) });
			config.get(10, TimeUnit.SECONDS);
			// Idling the main looper lets onResult run; its thread is recorded to show it runs on
			// the main thread, not the fetch thread.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop(0);
		}
		assertEquals("1", seen[0]);
		assertSame(Looper.getMainLooper().getThread(), seen[1]);
		assertEquals(5000, config.getFirstDelay());
		assertEquals(10000, config.getSecondDelay());
		assertEquals(20000, config.getThirdDelay());
		// The first list 2, 0, 1, 4, 3 becomes, for each value 0 to 4, the place where it stands:
		// 0 is at 1, 1 at 2, 2 at 0, 3 at 4 and 4 at 3.
		assertArrayEquals(new int[] { 1, 2, 0, 4, 3 }, config.getFirstIndexes());
		// A repeated position counts at its first place; a value missing from them gives -1.
		assertArrayEquals(new int[] { 4, 3, 2, -1, 0 }, config.getSecondIndexes());
		assertEquals(50, config.getPercentStart());
		assertEquals(30, config.getPercentB());
		assertEquals(1, config.getAnnouncement());
		assertEquals("http://home.example", config.getHomeAddress());
		assertFalse(config.hasFailed());
	}

	@Test
	public void failedFetchesKeepTheirStatus() throws Exception {
		// A short body and a non-numeric one give -2; a non-200 answer keeps its status.
		Object[][] answers = { { 200, "5\n10\n", -2 }, { 200, "5\nten\n", -2 }, { 404, "gone", 404 } };
		for (Object[] answer : answers) {
			HttpServer server = serve(0, (Integer) answer[0], (String) answer[1]);
			RemoteConfig config = new RemoteConfig();
			try {
				// fetchConfig is called on the test thread and must return null on each failure.
				assertNull(config.fetchConfig(url(server)));
			} finally {
				server.stop(0);
			}
			assertTrue(config.hasFailed());
			assertEquals(answer[2], config.getStatusCode());
			// A failed fetch must leave finished unset.
			assertFalse(config.finished);
		}
	}

	@Test
	public void eachFetchClosesItsConnection() throws Exception {
		// One body fails partway through its lines, the other parses and leaves a line unread.
		for (String body : new String[] { "5\n10\n", "1\n1\n1\n0\n1\n2\n3\n4\n0\n1\n2\n3\n4\n0\n0\n0\n0\nmore\n" }) {
			// A raw socket with a backlog of one lets the test see when the client closes, which
			// HttpServer does not show.
			try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				Thread client = new Thread(() -> new RemoteConfig().fetchConfig("http://127.0.0.1:" + server.getLocalPort() + "/"));
				client.start();
				try (Socket socket = server.accept()) {
					// The response is written before the request is read; the socket's buffers
					// hold the request meanwhile.
					socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
					socket.setSoTimeout(5000);
					// Reads the request, then the end that the client's close brings; a time-out fails.
					InputStream in = socket.getInputStream();
					while (in.read() >= 0) {
					}
				}
				// Waits for the fetch thread so it does not outlive the server socket.
				client.join(10000);
			}
		}
	}

	@Test
	public void noHomeAddressIsReadWhenItsFlagIsOff() throws Exception {
		HttpServer server = serve(0, 200, "1\n1\n1\n0\n1\n2\n3\n4\n0\n1\n2\n3\n4\n0\n0\n0\n0\nnot an address\n");
		RemoteConfig config = new RemoteConfig();
		try {
			// With the line before the address set to 0, fetchConfig returns "0" and leaves the
			// address empty although a line follows.
			assertEquals("0", config.fetchConfig(url(server)));
		} finally {
			server.stop(0);
		}
		assertTrue(config.finished);
		assertEquals("", config.getHomeAddress());
	}
}
