/*
 * Exercises SortTable through its public methods, header clicks and its three named actions.
 * Covered: stable sorting with nulls first and ignoreCase; a checkbox selector that switches to
 * two columns from twenty names; the column chooser; CSV export; searching a hidden column;
 * renderers coloured by model row; column width adjustment; reorder forwarding; and live updates
 * from the user model. Modal dialogs are answered by a SwingHelper Driver started before the
 * action. Every window is disposed after each test.
 */
package myjava.graphic.table;

import static myjava.SwingHelper.answer;
import static myjava.SwingHelper.drive;
import static myjava.SwingHelper.find;
import static myjava.SwingHelper.findAll;
import static myjava.SwingHelper.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import myjava.debug.Trace;

class SortTableTest
{
    @TempDir
    File dir;

    @AfterEach
    void closeWindows()
    {
        // Disposes windows left open, including dialogs from a failed script, so they do not leak
        // into the next test.
        onEdt(() -> {
            for (Window w : Window.getWindows())
            {
                w.dispose();
            }
        });
    }

    /** Modèle dont les classes de colonnes suivent la première ligne. */
    static DefaultTableModel model(String[] names, Object[]... rows)
    {
        return new DefaultTableModel(rows, names)
        {
            public Class<?> getColumnClass(int col)
            {
                // A null first cell gives Object.class instead of throwing.
                return getValueAt(0, col) == null ? Object.class : getValueAt(0, col).getClass();
            }
        };
    }

    /** Valeurs affichées d'une colonne, null noté "-". */
    static List<Object> column(JTable t, int col)
    {
        List<Object> l = new ArrayList<Object>();
        for (int r = 0; r < t.getRowCount(); r++)
        {
            // List.of rejects null elements, so null is recorded as "-".
            l.add(t.getValueAt(r, col) == null ? "-" : t.getValueAt(r, col));
        }
        return l;
    }

    /**
     * toString returns the human form, while sorting uses the sortable key.
     */
    static SortableDate date(String human, String sortable)
    {
        return new SortableDate()
        {
            public String getHumanDate()
            {
                return human;
            }
            public String getSortableDate()
            {
                return sortable;
            }
            public String toString()
            {
                return human;
            }
        };
    }

    @Test
    void sortsAscendingDescendingIgnoringCaseWithNullsAndSortableDates()
    {
        SortableDate d2003 = date("05/01/2003", "20030105"), d2002 = date("21/11/2002", "20021121");
        SortTable t = new SortTable(model(new String[] { "S", "I", "D" }, new Object[] { "B", 2, d2003 },
                                          new Object[] { "a", 3, d2002 }, new Object[] { null, 1, d2003 },
                                          new Object[] { "c", 1, d2002 }));
        // Case-sensitive comparison puts uppercase "B" before "a", and null comes first.
        t.doSort(0, true);
        assertEquals(List.of("-", "B", "a", "c"), column(t, 0));
        t.setIgnoreCase(true);
        t.doSort(0, true);
        assertEquals(List.of("-", "a", "B", "c"), column(t, 0));
        // Descending order negates the comparison, so null moves last.
        t.doSort(0, false);
        assertEquals(List.of("c", "B", "a", "-"), column(t, 0));
        // valeurs égales : l'ordre courant est gardé
        t.doSort(1, true);
        assertEquals(List.of("c", "-", "B", "a"), column(t, 0));
        // View row 0 holds "c", which is model row 3. Model row 1 ("a") is at view row 2.
        assertEquals(3, t.getRowInModel(0));
        assertEquals(1, t.getRowInView(2));
        assertEquals(-1, t.getRowInModel(-1));
        t.doSort(2, true);
        // Dates sort by key, so 20021121 comes before 20030105, and equal dates keep their current
        // order.
        assertEquals(List.of(d2002, d2002, d2003, d2003), column(t, 2));
    }

    @Test
    void checkBoxesSelectorFillsColumnByColumnFromTwentyNames()
    {
        SortTable t = new SortTable(new DefaultTableModel());
        for (int count : new int[] { 19, 20, 21 })
        {
            String[] names = new String[count];
            for (int i = 0; i < count; i++)
            {
                // The names are passed in reverse, so "c00" being first shows that the selector
                // sorts them.
                names[i] = String.format("c%02d", count - 1 - i);
            }
            List<JCheckBox> b = findAll(new CheckBoxesSelector((Frame)null, t, "", names, new boolean[count]),
                                        JCheckBox.class);
            assertEquals("c00", b.get(0).getText());
            // 19 names stay in one column. 20 and 21 names split into columns of 10 and 11 rows.
            int rows = count >= 20 ? (count + 1) / 2 : count;
            assertEquals(b.get(0).getX(), b.get(rows - 1).getX());
            assertTrue(b.get(1).getY() > b.get(0).getY());
            if (rows < count)
            {
                assertTrue(b.get(rows).getX() > b.get(rows - 1).getX());
                assertEquals(b.get(0).getY(), b.get(rows).getY());
            }
        }
    }

    @Test
    void headerClickSortsAndKeepsSelectedRow()
    {
        SortTable t = new SortTable(model(new String[] { "S", "I" }, new Object[] { "b", 1 }, new Object[] { "a", 3 },
                                          new Object[] { "c", 2 }));
        // The selection follows row "b" through every sort.
        t.setRowSelectionInterval(0, 0);
        // With the default column width of 75, x=10 is in column S and x=85 in column I. The
        // second click on S reverses the order.
        int[] x = { 10, 10, 85 };
        Object[][] expected = { { "a", "b", "c" }, { "c", "b", "a" }, { "b", "c", "a" } };
        for (int i = 0; i < x.length; i++)
        {
            t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x[i], 5,
                                                            1, false));
            assertEquals(List.of(expected[i]), column(t, 0));
            assertEquals("b", t.getValueAt(t.getSelectedRow(), 0));
        }
        assertEquals(1, t.getSortedColumn());
        // The last click sorted column 1 in ascending order.
        assertTrue(t.isAscendingSort());
    }

    @Test
    void displayColumnsActionHidesAndShowsColumns() throws Exception
    {
        // The second argument lists the displayed model columns, so column 2 starts hidden.
        SortTable t = new SortTable(model(new String[] { "<html><b>Zeta</b></html>", "Alpha", "M&amp;N", "Beta" },
                                          new Object[] { "z", "a", "m", "b" }), new int[] { 0, 1, 3 });
        // Column 2 is not authorized, so its checkbox is disabled.
        t.setAuthorizedColumns(new int[] { 0, 1, 3 });
        List<String> heard = new ArrayList<String>();
        t.addCheckListener((index, value) -> heard.add(index + ":" + value));
        List<Object> seen = new ArrayList<Object>();
        var driver = drive("Sélectionnez les colonnes à afficher", (Consumer<JDialog>)d -> {
            List<JCheckBox> boxes = findAll(d, JCheckBox.class);
            for (JCheckBox b : boxes)
            {
                // Labels are the plain text of each header, with HTML removed and &amp; decoded,
                // in alphabetical order. Each label is followed by + or - for its state and x if
                // disabled.
                seen.add(b.getText() + (b.isSelected() ? "+" : "-") + (b.isEnabled() ? "" : "x"));
            }
            // Box 3 is Zeta, model column 0. Unchecking it hides that column at once and fires
            // 0:false. Checking it again fires 0:true.
            boxes.get(3).doClick();
            seen.add(column(t, 0));
            boxes.get(3).doClick();
            find(d, JButton.class).doClick();
        });
        // The action blocks on its modal dialog while the driver answers it. finish then reports
        // any step failure.
        t.getActionMap().get("display-columns").actionPerformed(null);
        driver.finish();
        assertEquals(List.of("Alpha+", "Beta+", "M&N-x", "Zeta+", List.of("a")), seen);
        assertEquals(List.of("0:false", "0:true"), heard);
        assertArrayEquals(new int[] { 0, 1, 3 }, t.getDisplayedColumns());
        // Displayed column 2 is model column 3, "Beta".
        assertEquals("Beta", t.getColumnName(2));
    }

    @Test
    void exportActionWritesShownRows() throws Exception
    {
        // Only B and then S are displayed, in that order.
        SortTable t = new SortTable(model(new String[] { "S", "I", "B" }, new Object[] { "b", 2, true },
                                          new Object[] { "a", 1, false }), new int[] { 2, 0 });
        t.doSort(0, true);
        File file = new File(dir, "out.csv");
        Object[] message = new Object[1];
        var driver = drive("Choix du fichier", (Consumer<JDialog>)d -> {
            JFileChooser fc = find(d, JFileChooser.class);
            fc.setSelectedFile(file);
            fc.approveSelection();
        }, "Information", (Consumer<JDialog>)d -> {
            message[0] = find(d, JOptionPane.class).getMessage();
            // Index 0 closes the information dialog.
            answer(0).accept(d);
        });
        t.getActionMap().get("export-table").actionPerformed(null);
        driver.finish();
        // Export writes the displayed columns in display order and the rows in sorted view order.
        // Each value is quoted and followed by a comma, and each line ends with CRLF.
        assertEquals("\"B\",\"S\",\r\n\"false\",\"a\",\r\n\"true\",\"b\",\r\n", Files.readString(file.toPath()));
        assertEquals("Exportation vers le fichier '" + file + "' terminée", message[0]);
    }

    @Test
    void searchActionSelectsNextMatchesUntilNotFoundOrCancel() throws Exception
    {
        // seule la colonne N est affichée : la recherche se fait dans la colonne cachée S
        SortTable t = new SortTable(model(new String[] { "N", "S" }, new Object[] { 1, "Alpha" },
                                          new Object[] { 2, "beta" }, new Object[] { 3, "ALPHABET" },
                                          new Object[] { 4, "gamma" }), new int[] { 0 });
        List<Object> seen = new ArrayList<Object>();
        Consumer<JDialog> next = d -> {
            seen.add(t.getSelectedRow());
            answer("Suivant").accept(d);
        };
        var driver = drive("Recherche", (Consumer<JDialog>)d -> {
            // Index 1 selects column S, which can be searched although it is hidden.
            find(d, JComboBox.class).setSelectedIndex(1);
            find(d, JTextField.class).setText("alph");
            // Matching ignores case. "Alpha" in row 0 is selected first, then "ALPHABET" in row 2,
            // and a third search finds nothing and shows the warning.
            answer("Suivant").accept(d);
        }, "Recherche", next, "Recherche", next, "Attention", (Consumer<JDialog>)d -> {
            seen.add(find(d, JOptionPane.class).getMessage());
            answer(0).accept(d);
        }, "Recherche", answer("Annuler"));
        // The first call returns only after the warning closes. The second call opens the search
        // again, and it is cancelled.
        t.getActionMap().get("search-in-column").actionPerformed(null);
        t.getActionMap().get("search-in-column").actionPerformed(null);
        driver.finish();
        assertEquals(List.of(0, 2, "Chaîne 'alph' non trouvée."), seen);
        // Neither the not-found warning nor the cancel changes the last selection.
        assertEquals(2, t.getSelectedRow());
    }

    @Test
    void renderersColourCellsByModelPositionWithFallbacks()
    {
        Date day = new Date(0);
        SortTable t = new SortTable(model(new String[] { "S", "I", "B", "D" }, new Object[] { "x", 31, true, day },
                                          new Object[] { "y", 5, false, day }, new Object[] { "z", 7, true, day }));
        t.setDefaultRenderer(String.class, new DefaultColoredStringRenderer(false));
        t.setDefaultRenderer(Integer.class, new DefaultColoredIntegerRenderer(false, 16));
        t.setDefaultRenderer(Boolean.class, new DefaultColoredBooleanRenderer(false));
        t.setDefaultRenderer(Date.class, new DefaultColoredDateRenderer(false));
        // ligne 0 : pas de Colorer, ligne 1 : couleurs nulles, ligne 2 : couleurs propres
        t.setColorerChooser((row, col) -> row == 0 ? null : new Colorer()
        {
            public Color getBackground()
            {
                return row == 1 ? null : new Color(col * 50, 10, 20);
            }
            public Color getForeground()
            {
                return row == 1 ? null : Color.green;
            }
        });
        // Descending on I (31, 7, 5) maps view rows 0, 1, 2 to model rows 0, 2, 1.
        t.doSort(1, false); // vue : x, z, y
        // The foreground each renderer uses when no colour is given, per column. The Boolean
        // column's foreground is not checked.
        Color[] fallback = { Color.blue, Color.red, Color.blue, Color.magenta };
        int[] modelRows = { 0, 2, 1 };
        for (int r = 0; r < 3; r++)
        {
            for (int c = 0; c < 4; c++)
            {
                Component comp = t.prepareRenderer(t.getCellRenderer(r, c), r, c);
                boolean own = modelRows[r] == 2;
                // A missing Colorer and a Colorer that returns null both fall back to white.
                assertEquals(own ? new Color(c * 50, 10, 20) : Color.white, comp.getBackground());
                if (c != 2)
                {
                    assertEquals(own ? Color.green : fallback[c], comp.getForeground());
                }
            }
        }
        // 31 is shown in base 16 as "001Fh".
        assertEquals("001Fh", ((JLabel)t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1)).getText());
        // Hiding model column 0 makes view column 2 model column 3. View row 1 is model row 2, so
        // the background is 3*50=150.
        t.itemChecked(0, false);
        assertEquals(new Color(150, 10, 20), t.prepareRenderer(t.getCellRenderer(1, 2), 1, 2).getBackground());
    }

    @Test
    void columnAdjustmentAveragesHeaderAndSampledCellsWithCap()
    {
        // Only the first row of column 1 has the wide cell. The null in row 1 matters only once
        // two rows are sampled.
        DefaultTableModel m = new DefaultTableModel(new Object[][] { { "", "WWWWWWWWWWWWWWWWWWWWWWWW" }, { "", null } },
                                                    new Object[] { "a", "LongHeaderNameHere" });
        // Model column 1 is displayed four times.
        SortTable t = new SortTable(m, new int[] { 1, 1, 1, 1 });
        t.setSize(100, 50);
        t.setColumnAdjustmentEnabled(true);
        t.setLineCountForColumnAdjustment(1);
        m.fireTableDataChanged();
        FontMetrics fm = t.getFontMetrics(t.getFont());
        // Each width is the header width plus the first cell's width plus 16, halved.
        int mean = (fm.stringWidth("LongHeaderNameHere") + fm.stringWidth("WWWWWWWWWWWWWWWWWWWWWWWW") + 16) / 2;
        for (int c = 0; c < 4; c++)
        {
            assertEquals(mean, t.getColumnModel().getColumn(c).getPreferredWidth());
        }
        // The four widths exceed the table's 100 pixels, so auto-resize is switched off.
        assertEquals(JTable.AUTO_RESIZE_OFF, t.getAutoResizeMode());
        // With a cap of 25, four columns total exactly 100, which fits, so the mode becomes
        // AUTO_RESIZE_LAST_COLUMN.
        t.setMaxColumnSize(25);
        // la cellule nulle de la ligne 1 est passée comme une vide
        t.setLineCountForColumnAdjustment(2);
        m.fireTableDataChanged();
        assertEquals(25, t.getColumnModel().getColumn(3).getPreferredWidth());
        assertEquals(JTable.AUTO_RESIZE_LAST_COLUMN, t.getAutoResizeMode());
        // A total of 131, above the 100 pixel width, switches auto-resize off again.
        t.adjustResizeMode(131);
        assertEquals(JTable.AUTO_RESIZE_OFF, t.getAutoResizeMode());
    }

    @Test
    void reorderPassesModelRowsToReorderableModel()
    {
        List<String> calls = new ArrayList<String>();
        class Model extends DefaultTableModel implements Reorderable
        {
            Model()
            {
                super(new Object[][] { { "a" }, { "b" }, { "c" } }, new Object[] { "S" });
            }
            public void reorder(int from, int to)
            {
                calls.add(from + ">" + to);
                moveRow(from, from, to);
            }
        }
        Model m = new Model();
        SortTable t = new SortTable(m);
        // The descending view c, b, a corresponds to model rows 2, 1, 0.
        t.doSort(0, false);
        ((Reorderable)t.getModel()).reorder(0, 1);
        // View 0 to 1 is forwarded as model 2 to 1.
        assertEquals(List.of("2>1"), calls);
        assertEquals(List.of("a", "c", "b"), m.getDataVector().stream().map(v -> v.get(0)).toList());
        // After the model moves c before b, the view is sorted again and still reads c, b, a.
        assertEquals(List.of("c", "b", "a"), column(t, 0));
    }

    @Test
    void userModelChangesShowInSortedPlace()
    {
        DefaultTableModel m = model(new String[] { "S" }, new Object[] { "b" }, new Object[] { "a" });
        SortTable t = new SortTable(m);
        t.doSort(0, true);
        // Added rows, edits and removals all show up in sorted position, so "0" appears first.
        m.addRow(new Object[] { "0" });
        assertEquals(List.of("0", "a", "b"), column(t, 0));
        m.setValueAt("z", 2, 0);
        assertEquals(List.of("a", "b", "z"), column(t, 0));
        m.removeRow(0);
        assertEquals(List.of("a", "z"), column(t, 0));

        // sans tri, avec des colonnes cachées, la cellule changée redessine toute sa ligne
        DefaultTableModel m2 = model(new String[] { "A", "B", "C" }, new Object[] { "a", "b", "c" },
                                     new Object[] { "d", "e", "f" }, new Object[] { "g", "h", "i" });
        // Model columns 1 and 2 are displayed, so model column 1 is view column 0.
        SortTable sub = new SortTable(m2, new int[] { 1, 2 });
        onEdt(() -> {
            JFrame f = new JFrame();
            f.add(sub);
            f.pack();
            f.setVisible(true);
            RepaintManager rm = RepaintManager.currentManager(sub);
            // The cleared state ensures that the dirty region checked next comes only from the
            // edit.
            rm.markCompletelyClean(sub);
            m2.setValueAt("new", 2, 1);
            // An edit to model row 2, column 1 must dirty view cell (2,0).
            assertTrue(rm.getDirtyRegion(sub).contains(sub.getCellRect(2, 0, false)));
        });
    }

    @Test
    void mainOpensWindowAndLogsDisplayedColumns() throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // SortTable.main logs through Trace to System.out.
        System.setOut(new PrintStream(out, true));
        try
        {
            SortTable.main(new String[0]);
        }
        finally
        {
            System.setOut(old);
            // main changes Trace's static level, so it is reset for the other tests.
            Trace.traceLevel = Trace.NONE;
        }
        // main logs each displayed column as its view index and name, so B and C appear and A does
        // not.
        assertTrue(out.toString().contains("SortTable.main:") && out.toString().contains(": 0:B\n")
                   && out.toString().contains(": 1:C\n"), out.toString());
        assertFalse(out.toString().contains(":A\n"));
        // The first showing window is main's frame. closeWindows disposes it afterwards.
        JFrame f = (JFrame)Arrays.stream(Window.getWindows()).filter(Window::isShowing).findFirst().get();
        assertEquals(2, find(f, SortTable.class).getColumnCount());
    }
}
