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

	public Host(String t, int j, int k, int XX, int YY, int G) {
		name = t;
		x = j;
		y = k;
		g = G;
		// Offset from the centre to this host; its length is the starting distance d, and its
		// angle is a.
		double X = XX - x;
		double Y = YY - y;
		a = Math.atan2(X, Y);
		d = Math.sqrt((X * X) + (Y * Y));
		// Fifty copies of the starting distance, so early averages begin near it.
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

	private void setDistance(String pp) {
		// For the first 51 updates d averages up to 50 samples; after that, only the last 2.
		int ll = 50;
		if (c > ll)
			ll = 2;
		else
			c++;
		dist.put(pp);
		d = dist.average(ll);
	}

	private void extract(String msg) {
		// Takes the text between the first and last '|'.
		setDistance(msg.substring(msg.indexOf("|") + 1, msg.lastIndexOf("|")));
	}

	public boolean parse(String msg) {
		if (msg.startsWith(name)) {
			extract(msg);
			// If the sound clip could not be loaded, mute stays true and play is never called.
			if (!mute)
				clip.play();
			return true;
		} else
			return false;
	}
}
