package myjava.graphic.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 *
 * Gestionnaire de d'affichage pour des valeurs boolean.
 *
 */
public class DefaultColoredBooleanRenderer extends JCheckBox implements TableCellRenderer
{
  private boolean focusable;

  public DefaultColoredBooleanRenderer(boolean focusable)
  {
    super();

    this.focusable=focusable;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    // The yellow border appears only when built focusable and the cell has focus.
    if (focusable && hasFocus)
    {
      setBorder(BorderFactory.createLineBorder(Color.yellow));
    }
    else
    {
      setBorder(null);
    }

    // value must be a non-null Boolean; null fails on unboxing.
    boolean b=(Boolean)value;
    setSelected(b);

    setToolTipText(""+b);

    // Couleur de ligne (Stypée ou pas) ?

    Colorer c=((SortTable)table).getColorerAt(row,column);

    // table must be a SortTable. A null Colorer or background falls back to white.
    if (isSelected)
    {
      setForeground(Color.white);
      setBackground(table.getSelectionBackground());
    }
    else
    {
      setForeground(Color.blue);
      setBackground(c==null||c.getBackground()==null?Color.white:c.getBackground());
    }

    return this;
  }
}
