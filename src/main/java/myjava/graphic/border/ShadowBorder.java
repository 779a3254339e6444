package myjava.graphic.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Class that simulate a shadow.
 * 
 * <Pre>
 *           // crée la bordure
 *           ShadowBorder sb=new ShadowBorder(Color.green,10,10,10,10);
 *           // on applique la bordure globale
 *           jfr.setBorder(sb);
 *           
 *           // idem compound
 *           CompoundBorder cb=new CompoundBorder(sb,BorderFactory.createLineBorder(Color.cyan));
 *           jfr.setBorder(cb);
 * </Pre> 
 *
 */
public class ShadowBorder extends AbstractBorder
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

  /**
   * The horizontal thickness of the shadow.
   */
  protected int horizontalThickness;

  /**
   * The vertical thickness of the shadow.
   */
  protected int verticalThickness;

  public ShadowBorder(Color color)
  {
    // Default is a one pixel shadow starting one pixel in.
    this(color, 1, 1, 1, 1);
  }

  public ShadowBorder(Color shadowColor, int horizontalOffset,
      int verticalOffset, int horizontalThickness, int verticalThickness)
  {
    this.shadowColor = shadowColor;
    this.horizontalOffset = horizontalOffset;
    this.verticalOffset = verticalOffset;
    this.horizontalThickness = horizontalThickness;
    this.verticalThickness = verticalThickness;
  }

  /**
   * Paints a bottom strip and a right strip, then restores the caller's color.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width,
      int height)
  {
    Color oldColor = g.getColor();
    g.setColor(shadowColor);
    // Bottom strip, verticalThickness tall, running from horizontalOffset to the right edge. For
    // width 100, offset 10 and thickness 10, it covers x+10 to x+100 at y+height-10.
    g.fillRect(x + horizontalOffset, y + height - verticalThickness, width
	- horizontalOffset, verticalThickness);
    // Right strip, horizontalThickness wide, running from verticalOffset down to the bottom edge,
    // so the two strips overlap in the corner.
    g
	.fillRect(x + width - horizontalThickness, y + verticalOffset,
	    horizontalThickness, height - verticalOffset);
    g.setColor(oldColor);
  }

  public Insets getBorderInsets(Component c)
  {
    // Insets follow the thickness, not the offset. The offset only moves where each strip starts.
    return new Insets(0, 0, verticalThickness, horizontalThickness);
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
    insets.left = 0;
    insets.top = 0;
    insets.right = horizontalThickness;
    insets.bottom = verticalThickness;

    return insets;
  }

  public Color getShadowColor()
  {
    return shadowColor;
  }
}
