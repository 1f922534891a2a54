/*
 * Tracks one remote site: its fixed bearing and starting pixel distance from the centre, its
 * warp-grid node index, and a distance averaged from values in lines beginning with its name,
 * playing an optional sound per match.
 */
import java.applet.Applet;
import java.applet.AudioClip;

class Host {
	String name;
	Queue dist;
	int c = 0;
	public int x;
	public int y;
	public int g;
	public double a;
	public double d;
	AudioClip clip = null;
	boolean mute = false;

	public Host(String id, int px, int py, int cx, int cy, int node) {
		name = id;
		x = px;
		y = py;
		g = node;
		double X = cx - x;
		double Y = cy - y;
		a = Math.atan2(X, Y);
		d = Math.sqrt((X * X) + (Y * Y));
		dist = new Queue(50, Double.toString(d));
		try {
			clip = Applet.newAudioClip(getClass().getResource(
					name + ".au"));
		} catch (NoSuchMethodError nsme) {
			mute = true;
		} catch (Exception e) {
			mute = true;
		}
	}

	/**
	 * The first 51 readings average all 50 slots, so the starting pixel distance fades out; from
	 * the 52nd on, d is the mean of the last two.
	 */
	private void setDistance(String val) {
		int n = 50;
		if (c > n)
			n = 2;
		else
			c++;
		dist.put(val);
		d = dist.average(n);
	}

	private void extract(String msg) {
		setDistance(msg.substring(msg.indexOf("|") + 1, msg.lastIndexOf("|")));
	}

	public boolean parse(String msg) {
		if (msg.startsWith(name)) {
			extract(msg);
			if (!mute)
				clip.play();
			return true;
		} else
			return false;
	}
}
