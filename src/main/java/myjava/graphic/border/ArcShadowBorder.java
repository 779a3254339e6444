package myjava.graphic.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import javax.swing.border.AbstractBorder;

/**
 * Composant qui simule une ombre avec quelques effets graphiques simples.
 * 
 * <PRE>
 * TithreeD demoObj=new TithreeD(" TProgressTracker ",false);
 * 	   demoObj.setTracker(pct);
 *     jp.add(demoObj);
 *     JScrollPane sp=new JScrollPane(jp);
 *     sp.setBorder(new ArcShadowBorder(Color.darkGray));
 *     JPanel p2=new JPanel();
 *     p2.setLayout(new BorderLayout());
 *     p2.add(sp,BorderLayout.CENTER);
 *     p2.setBorder(new ShadowBorder(Color.darkGray));
 * </PRE>
 * 
 */
public class ArcShadowBorder extends AbstractBorder
{
  /**
   * The color of the shadow.
   */
  protected Color shadowColor;

  /**
   * The horizontal offset of the shadow.
   */
  protected int horizontalOffset;

  /**
   * The vertical offset of the shadow.
   */
  protected int verticalOffset;

  public ArcShadowBorder(Color color)
  {
    // Default shadow is shifted 3 pixels right and down.
    this(color, 3, 3);
  }

  public ArcShadowBorder(Color shadowColor, int horizontalOffset,
	  int verticalOffset)
  {
    this.shadowColor = shadowColor;
    this.horizontalOffset = horizontalOffset;
    this.verticalOffset = verticalOffset;
  }

  /**
   * Fills only the crescent between two ellipses and then restores the caller's color, so later
   * painting on the same Graphics is unaffected.
   */
  public void paintBorder(Component c, Graphics g, int x, int y,
      int width, int height)
  {
    Color oldColor = g.getColor();
    g.setColor(shadowColor);

    Graphics2D g2=(Graphics2D)g;
    
    // The shadow ellipse is shifted by the offsets and the inner one is one pixel smaller. For
    // width 100 and offset 3, the shadow spans x+3 to x+100 and the inner ellipse x to x+96. The
    // subtraction leaves a crescent toward the bottom right.
    Ellipse2D eShadow=new Ellipse2D.Double(x+horizontalOffset, y+verticalOffset, width-horizontalOffset, height-verticalOffset);
    Ellipse2D e=new Ellipse2D.Double(x, y, width-horizontalOffset-1, height-verticalOffset-1);
    Area aSh=new Area(eShadow);
    Area a=new Area(e);
    aSh.subtract(a);
    g2.fill(aSh);
    
    g.setColor(oldColor);
  }

  public Insets getBorderInsets(Component c)
  {
    // Only right and bottom are reserved, since the crescent only shows on those sides.
    return new Insets(0, 0, verticalOffset, horizontalOffset);
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
    insets.left = 0;
    insets.top = 0;
    insets.right = horizontalOffset;
    insets.bottom = verticalOffset;

    return insets;
  }

  public Color getShadowColor()
  {
    return shadowColor;
  }
}
