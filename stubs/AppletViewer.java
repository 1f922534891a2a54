// Stand-in for the browser's applet host: runs Geomorph as an applet, with name=value arguments as its parameters.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("removal")
class AppletViewer implements AppletStub {
	Map<String, String> params = new HashMap<>();

	public static void main(String args[]) {
		AppletViewer v = new AppletViewer();
		for (String a : args)
			v.params.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		Geomorph g = new Geomorph();
		g.setStub(v);
		g.setPreferredSize(new Dimension(640, 480));
		Frame f = new Frame(g.getAppletInfo());
		f.add(g);
		g.init();
		f.pack();
		f.setVisible(true);
		g.start();
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				g.stop();
				g.destroy();
				System.exit(0);
			}
		});
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public boolean isActive() {
		// This is always false here, whereas a browser's applet stub reports true while the applet
		// runs between start and stop.
		return false;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int w, int h) {
	}
}
