/*
 * Shows a map image on a fixed 640 by 340 canvas and, on a low-priority thread, redraws it once a
 * second warped from a source grid to a destination grid. setNode moves nodes under the same lock
 * as the warp step, so a frame never sees a half-moved node. setup must run after layout and
 * before setNode or start.
 */
import com.jhlabs.image.WarpGrid;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

class Screen extends Canvas implements Runnable {
	volatile Thread warper;
	Image map;
	Image img;
	Dimension d;
	WarpGrid sg;
	WarpGrid dg;
	int[] pmap;
	int[] pimg;
	MemoryImageSource mis;

	public Dimension getMinimumSize() {
		return new Dimension(640, 340);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public Dimension getMaximumSize() {
		return getMinimumSize();
	}

	/**
	 * With src true both grids match at this node, so nothing moves there; with false only the
	 * destination moves, pulling the map around the source point toward (x, y).
	 */
	public synchronized void setNode(int i, int x, int y, boolean src) {
		if (src) {
			sg.xGrid[i] = x;
			sg.yGrid[i] = y;
		}
		dg.xGrid[i] = x;
		dg.yGrid[i] = y;
	}

	private int[] getPixels(Image p, int w, int h) {
		int[] pix = new int[w * h];
		PixelGrabber grab = new PixelGrabber(p, 0, 0, w, h, pix, 0, w);
		try {
			grab.grabPixels();
		} catch (InterruptedException ie) {
			System.err.println("pix: " + ie);
		}
		if ((grab.getStatus() & ImageObserver.ABORT) != 0)
			System.err.println("image fetch aborted or errored");
		return pix;
	}

	public void setup() {
		setBackground(Color.black);
		setForeground(Color.red);
		d = getSize();
		MediaTracker tr = new MediaTracker(this);
		URL path = getClass().getResource("map.gif");
		map = getToolkit().getImage(path);
		tr.addImage(map, 0);
		try {
			tr.waitForAll();
		} catch (InterruptedException m) {
			System.err.println("map: " + m);
		}
		sg = new WarpGrid(4, 5, d.width, d.height);
		dg = new WarpGrid(4, 5, d.width, d.height);
		// pmap stays the unwarped source for every frame, so errors never accumulate; pimg backs
		// mis and receives each warp result, published by newPixels.
		pmap = getPixels(map, d.width, d.height);
		pimg = getPixels(map, d.width, d.height);
		mis = new MemoryImageSource(d.width, d.height, pimg, 0, d.width);
		mis.setAnimated(true);
		mis.setFullBufferUpdates(true);
		img = createImage(mis);
		repaint();
	}

	public void start() {
		if (warper != null)
			return;
		warper = new Thread(this);
		warper.start();
	}

	public void stop() {
		if (warper == null)
			return;
		// The thread is not interrupted; its loop ends after the current sleep, when it sees
		// warper changed.
		warper = null;
	}

	public void run() {
		Thread thisThread = Thread.currentThread();
		thisThread.setPriority(Thread.MIN_PRIORITY);
		while (warper == thisThread) {
			synchronized (this) {
				sg.warp(pmap, d.width, d.height, sg, dg, pimg);
			}
			mis.newPixels();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			repaint();
		}
	}

	public void paint(Graphics g) {
		if (img == null)
			return;
		g.drawImage(img, 0, 0, null);
	}

	public void update(Graphics g) {
		paint(g);
	}
}
