/*
 * Shows live distance readings from five remote sites as a warping map: a reader thread sends an
 * HTTP/1.0 GET to port 80 and reads the reply line by line. Each line beginning with a site's name
 * updates that site's distance, moves its grid node on the Screen and is echoed to the Console.
 * The button switches between go and pause, and when the reply ends the request is sent again
 * unless stopped or paused.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class Geomorph extends Applet implements Runnable, ActionListener {
	volatile Thread reader;
	volatile boolean paused;
	PrintWriter serverOut;
	BufferedReader serverIn;
	String server;
	String script;
	Socket socket;
	Host Centr;
	Host[] Hosts;
	double scale;
	Console C;
	Screen S;
	Button B;
	Button BB;
	boolean applet = true;

	/**
	 * Scales by the starting sum of pixel distances over the current sum, so only relative shares
	 * matter: if every distance doubles, each radius returns to its starting pixel length.
	 */
	private double calibrate(double d) {
		return (d * scale
				/ (Hosts[0].d + Hosts[1].d + Hosts[2].d + Hosts[3].d + Hosts[4].d));
	}

	private void graph(int i) {
		double r = calibrate(Hosts[i].d);
		// Keeps the site on its original bearing; since Host derives a from atan2(cx - x, cy - y),
		// a radius equal to the starting pixel distance puts the node back at its map position.
		Hosts[i].x = (int) (Centr.x - (r * Math.sin(Hosts[i].a)));
		Hosts[i].y = (int) (Centr.y - (r * Math.cos(Hosts[i].a)));
		S.setNode(Hosts[i].g, Hosts[i].x, Hosts[i].y, false);
	}

	private void parse(String str) {
		int i;
		for (i = 0; i < Hosts.length; i++)
			if (Hosts[i].parse(str)) {
				graph(i);
				C.write(str);
				break;
			}
		// Lines matching no site, such as the HTTP response headers, go only to standard output.
		if (i == Hosts.length)
			System.out.println(str);
	}

	/* applet methods, for panel and frame too */

	public void init() {
		if (server == null)
			server = getParameter("server");
		if (script == null)
			script = getParameter("script");
		setBackground(Color.black);
		setForeground(Color.lightGray);
		setLayout(new BorderLayout());
		Container sp = new Panel();
		sp.setLayout(new FlowLayout());
		sp.add(new Label("Geomorph"));
		B = new Button("  Start  ");
		B.setBackground(Color.darkGray);
		B.setActionCommand("go");
		B.addActionListener(this);
		sp.add(B);
		if (!applet) {
			BB = new Button("Quit");
			BB.setBackground(Color.darkGray);
			BB.setActionCommand("quit");
			BB.addActionListener(this);
			sp.add(BB);
		}
		S = new Screen();
		C = new Console();
		add("North", S);
		add("Center", sp);
		add("South", C);
	}

	private void go() {
		try {
			// A failed connect is only reported on the console, leaving the button and state
			// unchanged.
			socket = new Socket(server, 80);
			serverIn = new BufferedReader(new InputStreamReader(socket
					.getInputStream()));
			serverOut = new PrintWriter(socket.getOutputStream());
		} catch (UnknownHostException u) {
			C.write(u.toString());
			return;
		} catch (IOException i) {
			C.write(i.toString());
			return;
		}
		reader = new Thread(this);
		reader.start();
		paused = false;
		serverOut.write("GET " + script + " HTTP/1.0\r\n");
		serverOut.write("host: " + server + "\r\n");
		serverOut.write("\r\n");
		serverOut.flush();
		B.setLabel("Pause");
		B.setActionCommand("pause");
		S.start();
	}

	public void start() {
		// Both canvases size their off-screen images from getSize, so setup runs here, after init
		// has added them to the layout.
		S.setup();
		C.setup();
		Centr = new Host("VIE", 305, 91, 0, 0, 7);
		// The last argument is each site's grid node index; passing the centre makes every Host
		// store its bearing and pixel distance from it.
		Hosts = new Host[] { new Host("LAX", 73, 121, Centr.x, Centr.y, 6),
				new Host("WNK", 317, 240, Centr.x, Centr.y, 11),
				new Host("DAR", 358, 207, Centr.x, Centr.y, 12),
				new Host("BOM", 418, 156, Centr.x, Centr.y, 13),
				new Host("FRU", 420, 103, Centr.x, Centr.y, 8) };
		scale = Hosts[0].d + Hosts[1].d + Hosts[2].d + Hosts[3].d + Hosts[4].d;
		for (int i = 0; i < Hosts.length; i++)
			S.setNode(Hosts[i].g, Hosts[i].x, Hosts[i].y, true);
		C.write("Push Start button.");
	}

	public void pause() {
		paused = true;
		stop();
	}

	public void stop() {
		if (reader == null)
			return;
		// Clearing reader makes run see it is no longer current, and closing the socket ends a
		// blocked readLine; the early return makes repeated calls harmless.
		reader = null;
		try {
			serverOut.close();
			serverIn.close();
			socket.close();
		} catch (IOException e) {
		}
		B.setLabel("Resume");
		B.setActionCommand("go");
		C.write("stopped");
		S.stop();
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("go"))
			go();
		else if (cmd.equals("pause"))
			pause();
		else if (cmd.equals("quit")) {
			stop();
			destroy();
			System.exit(0);
		}
	}

	public void run() {
		Thread thisThread = Thread.currentThread();
		try {
			while (reader == thisThread) {
				String str = serverIn.readLine();
				if (str == null)
					break;
				parse(str);
			}
		} catch (IOException e) {
			C.write(e.toString());
		}
		// Unless stop came first (Pause, or the page was left), the request is repeated as soon as
		// the stream ends or fails.
		if (reader != thisThread)
			return;
		// stop clears reader and closes this connection; go then opens a new one with a new reader
		// thread while this one ends.
		stop();
		if (!paused)
			go();
	}

	public String getAppletInfo() {
		return "Geomorph: If space was time";
	}

	public String[][] getParameterInfo() {
		String[][] info = { { "server", "string", "Host name" },
				{ "script", "string", "File path" } };
		return info;
	}

	public static void main(String args[]) {
		Frame frame = new Frame("Geomorph");
		Window win = new Window(frame);
		Geomorph applet = new Geomorph();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Fields are set before init so its null checks skip getParameter, and applet false adds
		// the Quit button.
		applet.applet = false;
		applet.server = "www.relay-host.example";
		applet.script = "/cgi-bin/wrpsrv.cgi";

		win.setBackground(Color.black);
		win.setLayout(null);
		win.add(applet);
		win.reshape(0, 0, d.width, d.height);
		applet.reshape((d.width - 640) / 2, (d.height - 480) / 2, 640, 480);
		applet.init();
		win.show();
		applet.start();
		applet.go();
	}
}
