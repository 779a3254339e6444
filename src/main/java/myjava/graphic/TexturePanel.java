package myjava.graphic;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

/**
 * On this class you can paint a background image (also as texture).
 * You can also set the opacity. If opacity is below 1, then the image
 * is transparent, at 0 it is hidden.
 */
public class TexturePanel extends JPanel {
	
	// By default a light yellowish color
	public static final Color DEFAULT_BG=new Color(0xed,0xed, 0xd5);
	/**
	 * Fully opaque unless a constructor gets another opacity.
	 */
	private static final float DEFAULT_ALPHA=1f;

	/**
	 * TOP and BOTTOM share values with LEFT and RIGHT, and CENTER serves both axes.
	 */
	public final static int LEFT=0;
	public final static int CENTER=1;
	public final static int RIGHT=2;
	public final static int TOP=0;
	public final static int BOTTOM=2;

	private TexturePaint texture=null;
	private AlphaComposite composite;
	private float alpha;
	private boolean hiddenMouseEventsEnabled;
	private Image textureImage=null;
	private boolean textureRepeatEnabled;
	
	private boolean textureImageAutoScale;
	private int textureImageAnchorX,textureImageAnchorY;

	public TexturePanel() {
		this(new FlowLayout(),null,null,DEFAULT_ALPHA);
	}

	public TexturePanel(float opacity) {
		this(new FlowLayout(),null,null,opacity);
	}

	public TexturePanel(LayoutManager layout) {
		this(layout,null,null,DEFAULT_ALPHA);
	}

	public TexturePanel(float opacity,LayoutManager layout) {
		this(layout,null,null,opacity);
	}

	public TexturePanel(LayoutManager layout,Component toAdd,Object constr) {
		this(layout,toAdd,constr,DEFAULT_ALPHA);
	}
	
	public TexturePanel(LayoutManager layout,Component toAdd,Object constr,float opacity) {
		super(layout,true);
		this.textureRepeatEnabled=true;
		this.textureImageAutoScale=false;
		this.textureImageAnchorX=LEFT;
		this.textureImageAnchorY=TOP;
		this.setOpacity(opacity);
		// Not opaque, so super.paint() does not fill the background over the fill that paint()
		// drew first.
		this.setOpaque(false);
		this.setBackground(DEFAULT_BG);
		if(toAdd!=null) {
			this.add(toAdd,constr);
		}
	}

	public TexturePanel(Image textureImage) {
		this();
		this.setTextureImage(textureImage);
	}
	
	public void setTextureImage(Image textureImage) {
		if(textureImage!=null) {
        			
			this.textureImage=textureImage;
	        // The image must be fully loaded. Otherwise getWidth/getHeight return -1 and creating
	        // the BufferedImage throws.
	        int bgW=textureImage.getWidth(null);
	        int bgH=textureImage.getHeight(null);
	        // TYPE_INT_RGB has no alpha, so transparent pixels of the image become black in the
	        // tiled texture.
	        BufferedImage bimg=new BufferedImage(bgW,bgH,BufferedImage.TYPE_INT_RGB);
	        Graphics g=bimg.createGraphics();
	        g.drawImage(textureImage,0,0,null);
	        g.dispose();
	        // The anchor rectangle starts at the origin, so tiles line up with the panel's
	        // top-left corner, not the inside of the border.
	        this.texture=new TexturePaint(bimg,new Rectangle(0,0,bgW,bgH));
		}
		else {
		        this.texture=null;
		        this.textureImage=null;
		}
	}
	
	public void setTextureRepeatEnabled(boolean enabled) {
		this.textureRepeatEnabled=enabled;
	}
	
	/**
	 * @param enabled if true, the image will cover the entire
	 * panel background size
	 */
	public void setTextureImageAutoScale(boolean enabled) {
		this.textureImageAutoScale=enabled;		
	}

	/**
	 * Defines if the image anchor is at left/center/right
	 */
	public void setTextureImageAnchorX(int anchor) {
		this.textureImageAnchorX=anchor;		
	}
	
	/**
	 * Defines if the image anchor is at bottom/center/top 
	 */
	public void setTextureImageAnchorY(int anchor) {
		this.textureImageAnchorY=anchor;		
	}

	/** @return Image the image, which is displayed */
	public Image getTextureImage() {
		return this.textureImage;
	}

	/** 
	 * Set the opacity of the texture
	 * @param opacity float between 0 (transparent) and 1 (opaque)
	 */
	public void setOpacity(float opacity) {
		// AlphaComposite.getInstance throws IllegalArgumentException for opacity outside 0..1.
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
		alpha=opacity;
	}

	/**
	 * Get the opacity of the texture
	 * @return float between 0 (transparent) and 1 (opaque)
	 */
	public float getOpacity() {
		return alpha;
	}

	/**
	 * Paint the texture image into the panel. If a border is defined, 
	 * it won't be colored. 
	 */
	@Override
	public void paint(final Graphics g) {
		Dimension dim=this.getSize();
		Graphics2D g2=(Graphics2D) g;

		// At alpha 0 nothing of the background is drawn, but children and border are still painted
		// by super.paint().
		if(alpha>0) {
			Composite oldComposite;
			oldComposite = g2.getComposite();
			g2.setComposite(this.composite);
			
			Insets bi=null;
			if(this.getBorder()!=null) {
				bi=this.getBorder().getBorderInsets(this);
			} else {
				// Use 4 times 0 as border
				bi=new Insets(0,0,0,0);
			}
			if(texture!=null) {
				// With repeat off the area is filled with the background colour, and the single
				// image is drawn on top further down.
				if(textureRepeatEnabled) {
					g2.setPaint(this.texture);
				}
				else {
					// No pattern -> standard color
					g2.setColor(this.getBackground());
				}
			}
			else {
				g2.setColor(this.getBackground());
			}
			int x=bi.left;
	        int y=bi.top;
	        // The border area is left out, e.g. a 200x100 panel with 5px borders all round fills
	        // 190x90 at (5,5).
	        int w=dim.width-bi.right-bi.left;
	        int h=dim.height-bi.top-bi.bottom;
			g2.fillRect(x,y,w,h);

			// We will show an image only, if no texture is wanted
			if(textureImage!=null && !this.textureRepeatEnabled) {
				if(this.textureImageAutoScale) {
					g2.drawImage(this.textureImage,x,y,w,h,null);
				}
				else {
					int imgW=this.textureImage.getWidth(null);
					int imgH=this.textureImage.getHeight(null);
					switch(this.textureImageAnchorX) {
						case CENTER:
							// Centred in the inner area: w=190, imgW=50 gives x=5+70=75. An image
							// wider than the area gets a negative offset and overhangs both sides.
							x=bi.left + (w - imgW) / 2;
							break;
						case RIGHT:
							x=dim.width-bi.right-imgW;
							break;
						case LEFT:
						default:
							// do nothing
							break;
					}
					switch(this.textureImageAnchorY) {
						case CENTER:
							y=bi.top + (h - imgH) / 2;
							break;
						case BOTTOM:
							y=dim.height-bi.bottom-imgH;
							break;
						case TOP:
						default:
							// do nothing
							break;
					}
					g2.drawImage(this.textureImage,x,y,null);					
				}
			}
			
			// The old composite is restored so children and border are not drawn with this panel's
			// opacity.
			g2.setComposite(oldComposite);
		}
		
		// Called after the fill so children and border are drawn over the background.
		super.paint(g);
	}
	
	/**
	 * If enabled, mouse events are passed on to the child
	 * components when this panel has no listeners of its own.
	 */
	public void setHiddenMouseEventsEnabled(boolean b) {
		this.hiddenMouseEventsEnabled=b;
		// Turning this off leaves the event masks enabled. The flag checked in processMouseEvent
		// then sends events the normal way.
		if(b) {
			this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if(hiddenMouseEventsEnabled==false) {
			super.processMouseEvent(e);
			return;
		}
		MouseListener mls[]=getMouseListeners();
		// The panel's own listeners take precedence. Events are forwarded to children only when
		// there are none.
		if(mls!=null && mls.length>0) {
			super.processMouseEvent(e);
		} else {
			myDispatch(e);
		}
	}
	
	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		if(hiddenMouseEventsEnabled==false) {
			super.processMouseMotionEvent(e);
			return;
		}
		MouseMotionListener mls[]=getMouseMotionListeners();
		if(mls!=null && mls.length>0) {
			super.processMouseMotionEvent(e);
		} else {
			myDispatch(e);
		}
	}
	
	private void myDispatch(MouseEvent e) {
		MouseEvent newEvent;
		Point p=e.getPoint();
		Rectangle r;
		Component c;
		Component[] comps=this.getComponents();
		for(int i=0;i<comps.length;i++) {
			c=comps[i];
			r=c.getBounds();
			// Only the first child that contains the point gets the event, with coordinates
			// relative to that child.
			if(c.contains(p.x-r.x,p.y-r.y)) {					
				newEvent=new MouseEvent(c,
					e.getID(),e.getWhen(),e.getModifiers(),
					p.x-r.x,p.y-r.y,e.getClickCount(),
					e.isPopupTrigger(),e.getButton());
				c.dispatchEvent(newEvent);
				break;
			}
		}
	}
	
	/** 
	 * Install an action into this panel. 
	 */
	protected void installAction(final Action action) {
		// Actions are keyed by their NAME, which getAction and enableAction use for lookup.
		this.getActionMap().put(action.getValue(Action.NAME),action);
	}

	public AbstractAction getAction(String key) {
		return (AbstractAction)this.getActionMap().get(key);
	}
	
	protected void enableAction(String actionCmd,boolean enabled) {
		// actionCmd must name an installed action, and the stored action must be an AbstractAction
		// for the cast in getAction.
		this.getAction(actionCmd).setEnabled(enabled);
	}
	
}
