/*
 * Builds a three-row fruit model, wraps it in a SortTable with coloured renderers, and puts the
 * table's three named actions in a menu before showing it in a frame. The model reports each
 * column's class from its first row. JTable uses that class to pick the String, Integer or Boolean
 * renderer registered below. A colour chooser gives some rows a fixed Colorer and leaves the rest
 * to each renderer's own defaults.
 */
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import myjava.graphic.table.Colorer;
import myjava.graphic.table.DefaultColoredBooleanRenderer;
import myjava.graphic.table.DefaultColoredIntegerRenderer;
import myjava.graphic.table.DefaultColoredStringRenderer;
import myjava.graphic.table.SortTable;

/** Exemple : une SortTable colorée et ses trois actions dans un menu. */
public class SortTableExample
{
    public static void main(String[] args)
    {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "pomme", 31, true }, { "Poire", 7, false },
                                                                         { "cerise", 12, true } },
                                                        new Object[] { "Fruit", "Stock", "Bio" })
        {
            public Class<?> getColumnClass(int col)
            {
                // Row 0 must exist and hold no null cell, or getClass throws. Here "pomme", 31 and
                // true give String, Integer and Boolean.
                return getValueAt(0, col).getClass();
            }
        };
        // The renderers below are found through the column classes that the wrapped model reports,
        // so they must be registered for exactly those classes.
        SortTable table = new SortTable(model);
        table.setDefaultRenderer(String.class, new DefaultColoredStringRenderer(true));
        // SortTableTest shows this renderer, built with 16, displaying 31 as "001Fh".
        table.setDefaultRenderer(Integer.class, new DefaultColoredIntegerRenderer(true, 16));
        table.setDefaultRenderer(Boolean.class, new DefaultColoredBooleanRenderer(true));

        // lignes paires du modèle sur fond jaune, les autres aux couleurs par défaut
        final Colorer yellow = new Colorer()
        {
            public Color getBackground()
            {
                return Color.yellow;
            }
            public Color getForeground()
            {
                return Color.black;
            }
        };
        table.setColorerChooser((row, col) -> row % 2 == 0 ? yellow : null);

        JMenu menu = new JMenu("Table");
        for (String name : new String[] { "display-columns", "export-table", "search-in-column" })
        {
            // Each key must be one that SortTable puts in its action map. SortTableTest invokes
            // these same three keys by name.
            menu.add(table.getActionMap().get(name));
        }
        JMenuBar bar = new JMenuBar();
        bar.add(menu);

        JFrame f = new JFrame("SortTable");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setJMenuBar(bar);
        f.getContentPane().add(new JScrollPane(table));
        // pack sizes the frame from the scroll pane's preferred size before it is shown.
        f.pack();
        f.setVisible(true);
    }
}
