/*
 * Paints TexturePanel into an offscreen image and checks pixels. The default background fills only
 * the area inside a 5 pixel border. A texture tiles from the panel's origin, or is drawn once at a
 * chosen anchor. Auto-scale stretches the image over the whole inner area, and opacity blends the
 * background with black. The file also checks that hidden mouse events are retargeted to the child
 * under the point, and that actions are installed and enabled by name.
 */
package myjava.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.jupiter.api.Test;

class TexturePanelTest {

	/**
	 * Masked to 24 bits, so the comparisons ignore alpha.
	 */
	private static final int BG=TexturePanel.DEFAULT_BG.getRGB()&0xffffff, BLUE=0x0000ff, RED=0xff0000, GREEN=0x00ff00;

	/** Paints a 40x30 panel with a 5 pixel border on black. */
	private static BufferedImage paint(TexturePanel p) {
		// A 40x30 panel with 5 pixel insets has an inner area from (5,5) to (34,24), which is 30
		// by 20 pixels.
		p.setBorder(new EmptyBorder(5,5,5,5));
		p.setSize(40,30);
		BufferedImage img=new BufferedImage(40,30,BufferedImage.TYPE_INT_RGB);
		// The image starts black, so unpainted pixels read 0.
		p.paint(img.createGraphics());
		return img;
	}

	private static int at(BufferedImage img,int x,int y) {
		return img.getRGB(x,y)&0xffffff;
	}

	private static int count(BufferedImage img,int rgb) {
		int n=0;
		for(int x=0;x<img.getWidth();x++) for(int y=0;y<img.getHeight();y++) if(at(img,x,y)==rgb) n++;
		return n;
	}

	private static BufferedImage image(int w,int h,int... rgb) {
		BufferedImage img=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		img.setRGB(0,0,w,h,rgb,0,w);
		return img;
	}

	@Test
	void paintsBackgroundTextureAndAnchoredImageInsideTheBorder() {
		TexturePanel p=new TexturePanel();
		BufferedImage img=paint(p);
		assertEquals(0,at(img,4,4));
		assertEquals(BG,at(img,5,5));
		assertEquals(BG,at(img,34,24));
		// (4,4) and (35,25) lie just outside the inner area.
		assertEquals(0,at(img,35,25));

		p.setTextureImage(image(2,1,RED,GREEN));
		img=paint(p);
		// The 2 pixel tile repeats from the panel's origin, not from the inner corner. x=6 is even
		// and gets RED, and x=7 gets GREEN.
		assertEquals(RED,at(img,6,7));
		assertEquals(GREEN,at(img,7,7));

		p.setTextureImage(image(4,4,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE,BLUE));
		p.setTextureRepeatEnabled(false);
		// For a 4x4 image: CENTER gives x 5+(30-4)/2=18 and y 5+(20-4)/2=13. RIGHT and BOTTOM give
		// x 5+30-4=31 and y 5+20-4=21.
		int[][] anchors= {{TexturePanel.LEFT,TexturePanel.TOP,5,5},{TexturePanel.CENTER,TexturePanel.CENTER,18,13},
			{TexturePanel.RIGHT,TexturePanel.BOTTOM,31,21}};
		for(int[] a : anchors) {
			p.setTextureImageAnchorX(a[0]);
			p.setTextureImageAnchorY(a[1]);
			img=paint(p);
			assertEquals(BLUE,at(img,a[2],a[3]));
			assertEquals(BLUE,at(img,a[2]+3,a[3]+3));
			// Exactly 16 blue pixels shows the image is drawn once, without repeating.
			assertEquals(16,count(img,BLUE));
		}
		p.setTextureImageAutoScale(true);
		img=paint(p);
		// Auto-scale covers the whole 30x20 inner area, which is 600 pixels.
		assertEquals(30*20,count(img,BLUE));
	}

	@Test
	void opacityBlendsTheBackground() {
		TexturePanel p=new TexturePanel(0f);
		assertEquals(0,at(paint(p),20,15));
		p.setOpacity(0.5f);
		Color c=new Color(at(paint(p),20,15));
		// With opacity 0.5 over black, each channel is about half the expected value, allowing 1
		// for rounding.
		assertTrue(Math.abs(c.getRed()-0xed/2)<=1 && Math.abs(c.getBlue()-0xd5/2)<=1,c.toString());
	}

	@Test
	void hiddenMouseEventsGoToTheChildUnderThePoint() {
		// With no layout manager, the child keeps the bounds set by hand.
		TexturePanel p=new TexturePanel((LayoutManager)null);
		JPanel parent=new JPanel(null);
		parent.add(p);
		p.setBounds(50,50,100,100);
		JLabel child=new JLabel("x");
		child.setBounds(10,10,20,20);
		p.add(child);
		List<String> got=new ArrayList<String>();
		child.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				got.add("child "+e.getPoint());
			}
		});
		child.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				got.add("moved "+e.getPoint());
			}
		});
		p.setHiddenMouseEventsEnabled(true);
		// (15,16) in the panel falls in the child at (10,10) and arrives as (5,6). The move to
		// (12,12) arrives as (2,2). The press at (5,5) misses the child and reaches nobody.
		p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_PRESSED,0,0,15,16,1,false));
		p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_MOVED,0,0,12,12,0,false));
		p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_PRESSED,0,0,5,5,1,false));
		p.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				got.add("panel");
			}
		});
		// Once the panel has its own mouse listener, the press is not forwarded to the child, so
		// only "panel" is recorded.
		p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_PRESSED,0,0,15,16,1,false));
		assertEquals(List.of("child "+new Point(5,6),"moved "+new Point(2,2),"panel"),got);
	}

	@Test
	void actionsAreInstalledAndEnabledByName() {
		TexturePanel p=new TexturePanel();
		AbstractAction a=new AbstractAction("go") {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
		// The action is registered under its NAME, "go", which getAction and enableAction look up.
		p.installAction(a);
		assertSame(a,p.getAction("go"));
		p.enableAction("go",false);
		assertFalse(a.isEnabled());
	}
}
