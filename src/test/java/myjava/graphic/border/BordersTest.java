/*
 * Paints ShadowBorder and ArcShadowBorder over a 100x100 black image and checks their insets and
 * selected pixels. Both borders inset only the bottom and right. When an Insets object is passed
 * in, its values are replaced, not added to.
 */
package myjava.graphic.border;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;

import org.junit.jupiter.api.Test;

class BordersTest
{
    private static final int RED = 0xff0000;

    /** Dessine la bordure sur 100x100 pixels noirs. */
    private static BufferedImage paint(AbstractBorder border)
    {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        border.paintBorder(new JPanel(), img.createGraphics(), 0, 0, 100, 100);
        return img;
    }

    private static int at(BufferedImage img, int x, int y)
    {
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    void shadowBorderPaintsBottomAndRightStrips()
    {
        // The last two arguments become the right inset (5) and the bottom inset (8). The pixel
        // checks show the bottom strip starting at x 10 and the right strip starting at y 20.
        ShadowBorder b = new ShadowBorder(Color.red, 10, 20, 5, 8);
        assertEquals(new Insets(0, 0, 8, 5), b.getBorderInsets(null));
        assertEquals(new Insets(0, 0, 8, 5), b.getBorderInsets(null, new Insets(1, 1, 1, 1)));
        BufferedImage img = paint(b);
        // The bottom strip covers y 92..99 from x 10. The right strip covers x 95..99 from y 20.
        int[][] shadow = { { 10, 92 }, { 99, 99 }, { 95, 20 }, { 95, 91 } };
        // Each point lies just outside a strip: before its start offset, or one pixel inside its
        // inner edge. (50,50) is the middle.
        int[][] clear = { { 9, 92 }, { 10, 91 }, { 94, 50 }, { 95, 19 }, { 50, 50 } };
        for (int[] p : shadow)
        {
            assertEquals(RED, at(img, p[0], p[1]));
        }
        for (int[] p : clear)
        {
            assertEquals(0, at(img, p[0], p[1]));
        }
    }

    @Test
    void arcShadowBorderPaintsACrescentBottomRight()
    {
        ArcShadowBorder b = new ArcShadowBorder(Color.red);
        // Fixed 3 pixel insets on the bottom and right.
        assertEquals(new Insets(0, 0, 3, 3), b.getBorderInsets(null));
        assertEquals(new Insets(0, 0, 3, 3), b.getBorderInsets(null, new Insets(1, 1, 1, 1)));
        BufferedImage img = paint(b);
        // The crescent reaches the right and bottom edges near their middle. The centre and the
        // left and top edges stay black.
        assertEquals(RED, at(img, 98, 51));
        assertEquals(RED, at(img, 51, 98));
        assertEquals(0, at(img, 50, 50));
        assertEquals(0, at(img, 1, 50));
        assertEquals(0, at(img, 50, 1));
    }
}
