/*
 * Renders an integer table cell as a right-aligned label, in decimal or as a padded four-digit
 * string with a base suffix. Unselected cells take colors from the SortTable's Colorer for that
 * cell.
 */
package myjava.graphic.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 *
 * Gestionnaire de d'affichage pour des valeurs integer.
 *
 */
public class DefaultColoredIntegerRenderer extends JLabel implements TableCellRenderer
{
  private boolean focusable;
  private int radix=10;

  public DefaultColoredIntegerRenderer(boolean focusable,int radix)
  {
    super();

    this.focusable=focusable;
    this.radix=radix;
    setOpaque(true);
    setFont(new Font("Arial", Font.PLAIN, 11));
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    String res="";

    int v=0;
    // Any value that is not an Integer, null included, is shown as 0.
    if (value instanceof Integer)
    {
      v=((Integer)value);
    }

    // hors base 10 : quatre chiffres et un suffixe de base
    if (radix != 10)
    {
      if (radix==16)
      {
        res=Integer.toHexString(v).toUpperCase();
      }
      else
      {
        res=Integer.toString(v,radix).toUpperCase();
      }

      // Prefixing three zeros and keeping the last four characters pads short values and truncates
      // long ones, e.g. hex 255 gives "FF", then "000FF", then "00FF", and finally "00FFh";
      // 0x12345 gives "2345h".
      res="000"+res;
      res=res.substring(res.length()-4,res.length());
      // Bases 2, 8 and 16 get a one-letter suffix; any other base, e.g. 5, gets " (base5)".
      String suff=radix==2?"b":radix==8?"o":radix==16?"h":" (base"+radix+")";
      res=res+suff;
    }
    else
    {
      res=""+v;
    }

    setText(res);
    setToolTipText(res);

    if (focusable && hasFocus)
    {
      setBorder(BorderFactory.createLineBorder(Color.yellow));
    }
    else
    {
      setBorder(null);
    }

    // Couleur de ligne (Stypée ou pas) ?
    Colorer c=((SortTable)table).getColorerAt(row,column);

    if (isSelected)
    {
      setForeground(Color.white);
      setBackground(table.getSelectionBackground());
    }
    else
    {
      // table must be a SortTable. A null Colorer or null colors fall back to red text
      // on white.
      setForeground(c==null||c.getForeground()==null?Color.red:c.getForeground());
      setBackground(c==null||c.getBackground()==null?Color.white:c.getBackground());
    }

    return this;
  }
}
