/*
 * Shows a user TableModel in sorted order through an array that maps each view row to a model row.
 * Every cell accessor translates its row through that array before delegating. sortByColumn
 * reorders the array with a stable sort on the model's values. tableChanged rebuilds it as the
 * identity, but only when the model's row count differs. reorder translates view rows to model
 * rows and forwards the move to the wrapped model.
 */
package myjava.graphic.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Modèle triable encapsulant le modèle de l'utilisateur. Les lignes sont vues dans l'ordre du tri,
 * chacune renvoyée à sa ligne du modèle.
 */
public class TableSorter extends AbstractTableModel implements Reorderable
{

    // modèle de l'utilisateur
    private TableModel model = null;
    // ligne du modèle pour chaque ligne de la vue
    private int[] indexes = new int[0];
    /**
     * Read only when both compared values are Strings. It has no effect on SortableDate, other
     * Comparable values or the toString fallback.
     */
    private boolean ignoreCase = false;

    /** Constructeur */
    public TableSorter(TableModel model)
    {
        this.model = model;
        // Starting from the empty array, this builds the identity mapping for a model that has
        // rows. An empty model keeps the empty array.
        tableChanged(null);
    } // fin constructeur TableSorter

    // fonctions tableau : les lignes sont converties vers le modèle
    public int getRowCount()
    {
        // The row count follows the mapping array, so it only matches the model again after
        // tableChanged runs.
        return indexes.length;
    }
    public int getColumnCount()
    {
        return model.getColumnCount();
    }
    public String getColumnName(int col)
    {
        return model.getColumnName(col);
    }
    public Class<?> getColumnClass(int col)
    {
        return model.getColumnClass(col);
    }
    public Object getValueAt(int row, int col)
    {
        // row is a view row. A value outside 0..getRowCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return model.getValueAt(indexes[row], col);
    }
    public void setValueAt(Object value, int row, int col)
    {
        model.setValueAt(value, indexes[row], col);
    }
    public boolean isCellEditable(int row, int col)
    {
        return model.isCellEditable(indexes[row], col);
    }

    //-------------------------------------------------------------------------------------------------------------------//
    public void setIgnoreCase(boolean b)
    {
        ignoreCase = b;
    }
    public boolean isIgnoreCase()
    {
        return ignoreCase;
    }

    //-------------------------------------------------------------------------------------------------------------------//
    /** Index de ligne : vue => modèle (-1 reste -1) */
    public int getRealRow(int viewRow)
    {
        // Any negative view row maps to -1, not only -1 itself. A row at or past the length
        // throws.
        return viewRow < 0 ? -1 : indexes[viewRow];
    }

    /** Index de ligne : modèle => vue (-1 si absente) */
    public int getViewRow(int modelRow)
    {
        // Linear search over the mapping, so each call costs time proportional to the row count.
        for (int i = 0; i < indexes.length; i++)
        {
            if (indexes[i] == modelRow)
            {
                return i;
            }
        }
        return -1;
    }

    //-------------------------------------------------------------------------------------------------------------------//
    /** Le modèle a changé : l'ordre est remis à celui du modèle si le nombre de lignes a changé. */
    public void tableChanged(TableModelEvent e)
    {
        int n = model.getRowCount();
        // When an edit keeps the row count, the current sorted order stays. When rows are added or
        // removed, the order returns to model order. For example, two sorted rows plus one added
        // row become 0,1,2.
        if (n != indexes.length)
        {
            indexes = new int[n];
            for (int i = 0; i < n; i++)
            {
                indexes[i] = i;
            }
        }
    } // fin tableChanged

    //-------------------------------------------------------------------------------------------------------------------//
    /** Tri stable des lignes suivant les valeurs de la colonne. */
    public void sortByColumn(final int column, final boolean ascending)
    {
        // Collections.sort is stable, so rows with equal values keep their current view order.
        // Sorting by a second column therefore keeps the previous order as the tie-breaker.
        List<Integer> rows = new ArrayList<Integer>();
        for (int i : indexes)
        {
            rows.add(i);
        }
        Collections.sort(rows, new Comparator<Integer>()
        {
            public int compare(Integer r1, Integer r2)
            {
                int c = compareValues(model.getValueAt(r1, column), model.getValueAt(r2, column));
                // Negating keeps ties at 0, so a descending sort also leaves equal rows in their
                // current order.
                return ascending ? c : -c;
            }
        });
        // The sorted list has the same length as the array, so the result is written back in
        // place.
        for (int i = 0; i < indexes.length; i++)
        {
            indexes[i] = rows.get(i);
        }
    } // fin sortByColumn

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int compareValues(Object a, Object b)
    {
        // null en premier
        if (a == null || b == null)
        {
            // Nulls sort first: null against a value gives 0-1=-1, and two nulls give 0. A
            // descending sort therefore puts nulls last.
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        }
        if (a instanceof SortableDate && b instanceof SortableDate)
        {
            // Compares the sortable keys, not the displayed text. For example, "20021121" comes
            // before "20030105".
            return ((SortableDate)a).getSortableDate().compareTo(((SortableDate)b).getSortableDate());
        }
        if (a instanceof String && b instanceof String)
        {
            return ignoreCase ? ((String)a).compareToIgnoreCase((String)b) : ((String)a).compareTo((String)b);
        }
        // The same-class check stops compareTo from being applied across types, such as Integer
        // against Long. Such pairs fall through to the string comparison, where "10" sorts before
        // "9".
        if (a instanceof Comparable && a.getClass() == b.getClass())
        {
            return ((Comparable)a).compareTo(b);
        }
        // This fallback is always case-sensitive, whatever ignoreCase is set to.
        return a.toString().compareTo(b.toString());
    } // fin compareValues

    //-------------------------------------------------------------------------------------------------------------------//
    /** Déplacement de ligne, passé au modèle de l'utilisateur s'il est Reorderable. */
    public void reorder(int fromIndex, int toIndex)
    {
        // If the model is not Reorderable, nothing happens. After a descending sort of a, b, c,
        // view rows 0 and 1 are sent on as model rows 2 and 1.
        if (model instanceof Reorderable)
        {
            ((Reorderable)model).reorder(getRealRow(fromIndex), getRealRow(toIndex));
        }
    } // fin reorder

} // fin classe TableSorter
