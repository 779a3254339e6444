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
 * Gestionnaire de d'affichage pour des valeurs date.
 *
 */
public class DefaultColoredDateRenderer extends JLabel implements TableCellRenderer
{
  private boolean focusable;

  public DefaultColoredDateRenderer(boolean focusable)
  {
    super();

    this.focusable=focusable;
    setOpaque(true);
    setFont(new Font("Arial", Font.PLAIN, 11));
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    // value must not be null. It is shown through toString, with no date formatting.
    String txt=value.toString();

    setText(txt);
    setToolTipText(txt);

    // The yellow border appears only when built focusable and the cell has focus.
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

    // table must be a SortTable. A null Colorer or null colors fall back to magenta
    // text on white.
    if (isSelected)
    {
      setForeground(Color.white);
      setBackground(table.getSelectionBackground());
    }
    else
    {
      setForeground(c==null||c.getForeground()==null?Color.magenta:c.getForeground());
      setBackground(c==null||c.getBackground()==null?Color.white:c.getBackground());
    }
    return this;
  }
}
