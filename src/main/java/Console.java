/*
 * Shows the five most recent messages as green monospaced text on a fixed 640 by 100 black canvas,
 * drawing them first into an off-screen image that paint copies; setup must run before write.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

class Console extends Canvas {
	Image img;
	Graphics p;
	Dimension d;
	Queue lst = new Queue(5, "ready");

	public Dimension getMinimumSize() {
		return new Dimension(640, 100);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public Dimension getMaximumSize() {
		return getMinimumSize();
	}

	public void setup() {
		Font fn = new Font("Monospaced", Font.PLAIN, 12);
		setBackground(Color.black);
		setForeground(Color.green);
		setFont(fn);
		d = getSize();
		img = createImage(d.width, d.height);
		p = img.getGraphics();
	}

	public void write(String msg) {
		lst.put(msg);
		p.setColor(getBackground());
		p.fillRect(0, 0, d.width, d.height);
		p.setColor(getForeground());
		// Index 0 is the oldest of the five entries; baselines step 18 pixels, from 18 to 90, to
		// fit the 100-pixel height.
		for (int i = 0; i < 5; i++)
			p.drawString(lst.print(i), 10, 18 + (18 * i));
		repaint();
	}

	public void paint(Graphics g) {
		if (img == null)
			return;
		g.drawImage(img, 0, 0, null);
	}

	/**
	 * Overridden to skip the default clear, since the copied image covers the whole area.
	 */
	public void update(Graphics g) {
		paint(g);
	}
}
