import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * What a user does, through Geomorph joined as main joins it; the test plays the relay on port 80.
 */
public class GeomorphTest {
	Geomorph g;
	ServerSocket relay;

	void open() {
		g = new Geomorph();
		g.applet = false;
		g.server = "localhost";
		g.script = "/cgi-bin/wrpsrv.cgi";
		// With a null layout nothing sizes Geomorph, so its bounds are set by hand along with the
		// window's.
		Window win = new Window(new Frame());
		win.setLayout(null);
		win.add(g);
		win.setBounds(0, 0, 640, 480);
		g.setBounds(0, 0, 640, 480);
		g.init();
		win.setVisible(true);
		g.start();
	}

	/** What the Start, Pause and Resume buttons do; "go" is also what main calls. */
	void press(String cmd) {
		g.actionPerformed(new ActionEvent(g.B, ActionEvent.ACTION_PERFORMED, cmd));
	}

	/** Accepts the next request and returns its lines up to the blank one. */
	String request(Socket s) throws Exception {
		// The socket stays open so the test can still write the reply on it.
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		String r = "";
		for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine())
			r += l + "\n";
		return r;
	}

	Socket accept() throws Exception {
		// A missing request fails the test after five seconds instead of hanging it.
		relay.setSoTimeout(5000);
		return relay.accept();
	}

	static void await(BooleanSupplier c) throws InterruptedException {
		// Polls every 100 ms for up to five seconds, then asserts the condition one last time.
		for (int i = 0; i < 50 && !c.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(c.getAsBoolean());
	}

	@After
	public void close() throws Exception {
		// Also runs after tests that never opened Geomorph or a relay, hence the null checks.
		if (g != null) {
			g.pause();
			g.S.stop();
		}
		if (relay != null)
			relay.close();
	}

	@Test
	public void startShowsTheWindowAndRequestsTheScript() throws Exception {
		relay = new ServerSocket(80);
		open();
		assertNotNull(g.BB);
		assertNotNull(g.S.img);
		assertEquals("Push Start button.", g.C.lst.print(4));
		press("go");
		assertEquals("GET /cgi-bin/wrpsrv.cgi HTTP/1.0\nhost: localhost\n", request(accept()));
		assertEquals("Pause", g.B.getLabel());
	}

	@Test
	public void relayLinesMoveTheirHostAndReachTheConsole() throws Exception {
		relay = new ServerSocket(80);
		open();
		double d = g.Hosts[0].d;
		press("go");
		Socket s = accept();
		request(s);
		PrintWriter out = new PrintWriter(s.getOutputStream());
		// There is no Content-Length, so closing the stream is what ends the reply.
		out.print("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nLAX |0|\r\n");
		out.close();
		await(() -> g.C.lst.contains("LAX |0|"));
		// A reading of 0 is averaged in with weight 1/50, so d becomes (49·d + 0)/50.
		assertEquals(49 * d / 50, g.Hosts[0].d, 1e-9);
		// Only the destination node moves, towards the centre.
		assertEquals(g.Hosts[0].x, g.S.dg.xGrid[6], 0);
		assertTrue(g.Hosts[0].x > 73);
		assertEquals(73, g.S.sg.xGrid[6], 0);
		assertFalse(g.C.lst.contains("HTTP/1.0 200 OK"));
		// The reply has ended, so the request is made again.
		assertTrue(request(accept()).startsWith("GET "));
	}

	@Test
	public void warperWarpsTheMapFromSourceToDestinationGrid() throws Exception {
		open();
		for (int i = 0; i < g.S.pmap.length; i++)
			g.S.pmap[i] = i % 640;
		g.S.setNode(6, 120, 121, false);
		g.S.start();
		await(() -> g.S.pimg[0] == 0);
		// The pixel at LAX's new place shows what was at its old one.
		assertEquals(73, g.S.pimg[121 * 640 + 120], 2);
	}

	@Test
	public void pauseClosesTheConnectionAndResumeAsksAgain() throws Exception {
		relay = new ServerSocket(80);
		open();
		press("go");
		Socket s = accept();
		request(s);
		Thread r = g.reader;
		press("pause");
		assertEquals("Resume", g.B.getLabel());
		assertTrue(g.C.lst.contains("stopped"));
		s.setSoTimeout(5000);
		// A read of -1 shows that Geomorph closed its end of the connection.
		assertEquals(-1, s.getInputStream().read());
		// As a user would, resume once the old reader has ended.
		r.join(5000);
		press("go");
		assertTrue(request(accept()).startsWith("GET "));
		assertEquals("Pause", g.B.getLabel());
		// The browser's stop, when the page is left, ends the reader without asking again.
		r = g.reader;
		g.stop();
		r.join(5000);
		relay.setSoTimeout(1000);
		// After stop, no new request arrives within a second.
		assertThrows(SocketTimeoutException.class, relay::accept);
	}

	@Test
	public void connectionErrorIsWrittenToTheConsole() {
		open();
		press("go");
		// Nothing listens on port 80 here, so the connection is refused; the console text is the
		// failure message.
		assertTrue(g.C.lst.print(4), g.C.lst.print(4).contains("Connection refused"));
		assertEquals("  Start  ", g.B.getLabel());
		assertTrue(g.getParent().isVisible());
	}

	@Test
	public void restartedWarperOutlivesTheOldOne() throws Exception {
		open();
		g.S.start();
		Thread.sleep(300);
		g.S.stop();
		g.S.start();
		Thread w = g.S.warper;
		// The old warper wakes from its one-second sleep and leaves.
		Thread.sleep(1500);
		assertSame(w, g.S.warper);
		assertTrue(w.isAlive());
	}

	@Test
	public void appletTakesItsParametersFromTheHost() {
		Map<String, String> p = Map.of("server", "relay.test", "script", "/x.cgi");
		g = new Geomorph();
		// Every stub call is answered as getParameter of its first argument, so a call without
		// arguments would throw.
		g.setStub((AppletStub) Proxy.newProxyInstance(null, new Class[] { AppletStub.class },
				(o, m, a) -> p.get(a[0])));
		g.init();
		assertEquals("relay.test", g.server);
		assertEquals("/x.cgi", g.script);
		// Unlike open, running as an applet leaves BB null.
		assertNull(g.BB);
	}
}
