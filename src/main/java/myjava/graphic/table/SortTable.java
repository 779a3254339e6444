package myjava.graphic.table;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import myjava.debug.Trace;

/**
 * Tableau triable en cliquant dans l'entête. Vous pouvez ajouter aux menus via getActionMap() :
 * <ul>
 * <li><b>display-columns</b>: une boite de dialogue d'affichage ou non de colonnes.</li>
 * <li><b>export-table</b>: exporte le table dans un fichier.</li>
 * <li><b>search-in-column</b>: recherche dans une cellule spécifique.</li>
 * </ul>
 * <p>
 * La classe permet aussi une coloration des cases. Il faut utiliser {@link ColorerChooser}.
 */

public class SortTable extends JTable implements CheckListener
{

    /** Valeur spéciale veut dire qu'on ne modifie pas les colonnes */
    public static final int NO_COLUMN_ADJUSTMENT = -1;

    private boolean ascendingSort = true;
    private int columnToSort = -1;

    /**
     * Fields here are only set after JTable's constructor has finished, so overridden methods
     * called from it see null, 0 and false.
     */
    private TableSorter tableModel = null;

    // recherche dans la table. Composants utilisés les une fois !
    private JComboBox cbCol = null;
    private JTextField searchTextField = null;
    private JDialog searchDialog = null;
    private JOptionPane searchPane = null;
    private String stringToSearch = "";
    private int colToSearchInModel = 0;

    // positions des colonnes affichées
    private int[] displayedColumns = null;
    private String[] columnNames = null;

    // sélecteur de colorateur
    private ColorerChooser colorerChooser = null;

    // gestion de largeur de colonnes
    private boolean adjustColumns = false;
    /**
     * -1 means no cap, matching NO_COLUMN_ADJUSTMENT.
     */
    private int maxColumnSize = -1;
    private int lineCountForColumnAdjustment = 10;

    // colonnes sélectionnables dans la liste si non null
    private int[] authorizedCols;

    // pour la sélection de colonnes
    private EventListenerList selectorListenerList = new EventListenerList();

    // la classe permet de définir le nombre de colonnes affichées. On passe cette table au TableSorter
    // et c'est ce modèle qui est enregistré dans le JTable parent
    // toutes les fonction publiques seront donc référrencée à ce modèle
    // La JTable récupère ensuite les valeurs de ce modèle.
    private class IntermediateTableModel extends AbstractTableModel implements Reorderable
    {

        // modèle à encapsuler
        private TableSorter sortedModel = null;

        /** Constructeur */
        public IntermediateTableModel(TableSorter sortedModel)
        {
            this.sortedModel = sortedModel;
        } // fin constructeur IntermediateTableModel

        // fonctions tableau :
        // toutes les données s'appuie sur les modèles enccapsulés, mais les index sont convertis
        public String getColumnName(int col)
        {
            // Column indexes go through displayedColumns, read at each call, while row indexes
            // pass through unchanged.
            return sortedModel.getColumnName(displayedColumns[col]);
        } // fin getColumnName
        public int getRowCount()
        {
            return sortedModel.getRowCount();
        } // fin getRowCount
        public int getColumnCount()
        {
            return displayedColumns.length;
        } // fin getColumnCount
        public Object getValueAt(int row, int col)
        {
            return sortedModel.getValueAt(row, displayedColumns[col]);
        } // fin getValueAt
        public boolean isCellEditable(int row, int col)
        {
            return sortedModel.isCellEditable(row, displayedColumns[col]);
        } // fin isCellEditable
        public void setValueAt(Object value, int row, int col)
        {
            sortedModel.setValueAt(value, row, displayedColumns[col]);
        }
        public Class<?> getColumnClass(int col)
        {
            return sortedModel.getColumnClass(displayedColumns[col]);
        } // fin getColumnClass

        // l'interface reorderable
        public void reorder(int fromIndex, int toIndex)
        {
            sortedModel.reorder(fromIndex, toIndex);
        } // fin reorder

    } // fin classe IntermediateTableModel

    //-------------------------------------------------------------------------------------------------------------------//

    /** Constructeur avec utilisation des toutes les colonnes. */
    public SortTable(TableModel userModel)
    {
        this(userModel, null, null);
    } // fin constructeur SortTable

    /**
     * Constructeur, avec selection des colonnes :.
     * 
     * @param colPositions
     *            leurs positions. Vous pouvez préciser la même colonne plusieurs fois. Get/SetDisplayedColumns peut être aussi utile.
     */
    public SortTable(TableModel userModel, int[] colPositions)
    {
        this(userModel, null, colPositions);
    } // fin constructeur SortTable

    /**
     * Constructeur, avec selection des colonnes :.
     * 
     * @param colNames
     *            non utilisé.
     * @param colPositions
     *            leurs positions. Vous pouvez préciser la même colonne plusieurs fois. Get/SetDisplayedColumns peut être aussi utile.
     */
    public SortTable(TableModel userModel, String[] colNames, int[] colPositions)
    {

        // on crée le modèle triable et on l'encapsule dans un modèle
        tableModel = new TableSorter(userModel);
        resetDispColNames(colPositions);

        // encapsulation supplémentaire pour avoir suppression de colonnes
        setModel(new IntermediateTableModel(tableModel));

        setHeaderSorterListener();
        installDefaultActions();

        // la table écoute le modèle de l'utilisateur : chaque changement passe par tableChanged
        userModel.addTableModelListener(this);

    } // fin constructeur SortTable

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Recherche dans la colonne sélectionnée.
     */
    private void searchInColumn()
    {

        int c = getSelectedColumn();
        // With no selected column, the search starts in the first view column.
        if (c == -1)
        {
            c = 0;
        }

        colToSearchInModel = convertColumnIndexToModel2(c);

        int row;
        // Each hit selects its row, so the next dialog searches from just after it. The loop stops
        // on cancel, close or no match.
        while (true)
        {
            row = searchInTable();
            if (row == -1)
            {
                break;
            }
            setRowSelectionInterval(row, row);
            scrollRectToVisible(getCellRect(row, 1, true));
        }

    } // searchInColumn

    //-------------------------------------------------------------------------------------------------------------------//
    /** Actions pré-installées dans l'ActionMap */
    protected void installDefaultActions()
    {

        Action a = new AbstractAction("display-columns")
        {

            public void actionPerformed(ActionEvent e)
            {
                displayColumns();
            }

        };
        // Actions are keyed by their name, so menus can fetch them with the names listed in the
        // class comment.
        getActionMap().put(a.getValue(Action.NAME), a);

        a = new AbstractAction("export-table")
        {

            public void actionPerformed(ActionEvent e)
            {

                writeToDisk(SortTable.this);
            }

        };
        getActionMap().put(a.getValue(Action.NAME), a);

        a = new AbstractAction("search-in-column")
        {

            public void actionPerformed(ActionEvent e)
            {

                searchInColumn();
            }

        };
        getActionMap().put(a.getValue(Action.NAME), a);
    } // installDefaultActions

    //-------------------------------------------------------------------------------------------------------------------//

    /**
     * Adapte le modèle à la selection des colonnes.
     * 
     * @param displayedCols
     *            null=> Toutes les colonnes, sinon on conserve l'ordre des colonnes sélectionnées.
     */
    public void resetDispColNames(int[] displayedCols)
    {

        // les noms complets
        int colCount = tableModel.getColumnCount();
        String[] t = new String[colCount];
        for (int i = 0; i < colCount; i++)
        {
            t[i] = tableModel.getColumnName(i);
        }
        // columnNames always holds every sorter column, displayed or not, and is what the search
        // and selection dialogs list.
        columnNames = t;

        int i;
        if (displayedCols == null)
        {
            displayedColumns = new int[colCount]; // ref toutes les col
            for (i = 0; i < colCount; i++)
            {
                displayedColumns[i] = i;
            }
        }
        else
        {
            // selection validée
            List<Integer> L = new ArrayList<Integer>();

            // Indexes at or beyond the column count are dropped. Order and repeated indexes are
            // kept. Example: {1, 5, 2} with 3 columns gives {1, 2}.
            for (i = 0; i < displayedCols.length; i++)
            {
                if(displayedCols[i] < colCount)
                    L.add(new Integer(displayedCols[i]));
            }

            displayedColumns = new int[L.size()];
            i = 0;
            for (Integer x : L)
            {
                displayedColumns[i++] = x;
            }
        }

    } // fin resetDispColNames

    //-------------------------------------------------------------------------------------------------------------------//

    public void setIgnoreCase(boolean b)
    {
        tableModel.setIgnoreCase(b);
    } // setIgnoreCase

    public boolean isIgnoreCase()
    {
        return tableModel.isIgnoreCase();
    } // isIgnoreCase

    //-------------------------------------------------------------------------------------------------------------------//
    /** Gestion des colonnes affichées */
    public void setDisplayedColumns(int[] t)
    {
        // Stores the caller's array itself, with no range check and no refresh. The display only
        // follows on the next model event.
        displayedColumns = t;
    } // setDisplayedColumns

    //-------------------------------------------------------------------------------------------------------------------//

    /** pour savoir quelle colonne sélectionner */
    public int[] getDisplayedColumns()
    {
        // Returns the live array; changing it changes the displayed columns directly.
        return displayedColumns;
    } // fin getDisplayedColumns

    //-------------------------------------------------------------------------------------------------------------------//
    /** Vrai nom des colonnes. */
    public String[] getColumnNames()
    {
        return columnNames;
    } // fin getColumnNames

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Conversions ....
     * 
     * @param columnInModel
     *            ,
     * @return columnInView.
     */
    private int convertColumnIndexToView2(int columnInModel)
    {
        // If the model column is shown several times the last position wins. If it is not shown,
        // -1 is passed on and JTable returns it as is.
        int columnInSuperModel = -1;
        for (int col = 0; col < displayedColumns.length; col++)
        {
            if (displayedColumns[col] == columnInModel)
            {
                columnInSuperModel = col;
            }
        }

        return super.convertColumnIndexToView(columnInSuperModel);
    } // fin convertColumnIndexToView2
    private int convertColumnIndexToModel2(int columnInView)
    {
        // Two steps: view to IntermediateTableModel through JTable's column model, which follows
        // header drags, then to the sorter column through displayedColumns. Example: with {1, 2}
        // and no drag, view 0 gives sorter column 1.
        int columnInSuperModel = super.convertColumnIndexToModel(columnInView);
        if (columnInSuperModel == -1)
        {
            return -1;
        }
        else
        {
            return displayedColumns[columnInSuperModel];
        }

    } // convertColumnIndexToModel2

    //-------------------------------------------------------------------------------------------------------------------//
    /** Index dans le modèle de la colonne triée */
    public int getSortedColumn()
    {
        return columnToSort;
    } // getSortedColumn

    //-------------------------------------------------------------------------------------------------------------------//
    /** Index dans vue de la colonne triée */
    public int getSortedColumnInView()
    {
        return convertColumnIndexToView2(columnToSort);
    } // getSortedColumnInView

    //-------------------------------------------------------------------------------------------------------------------//
    /** Ordre du tri (vrai si ascendant) */
    public boolean isAscendingSort()
    {
        return ascendingSort;
    } // isAscendingSort

    public int getSelectedRowInView()
    {
        return super.getSelectedRow();
    } // getSelectedRowInView
    public int getSelectedRowInModel()
    {
        return getRowInModel(super.getSelectedRow());
    } // getSelectedRowInModel

    /** Index de ligne : vue => modèle */
    public int getRowInModel(int index)
    {
        // View row to model row, through the sorter's order.
        return tableModel.getRealRow(index);
    } // getRowInModel

    public int getRowInView(int rowInModel)
    {
        return tableModel.getViewRow(rowInModel);
    } // getRowInView

    //-------------------------------------------------------------------------------------------------------------------//
    /** Pour régler la coloration. */
    public void setColorerChooser(ColorerChooser cc)
    {
        colorerChooser = cc;
    }
    /**
     * Récupération de la couleur. Fonction appelée pour coloration
     * 
     * @return null suivant la table et en tenant compte de l'inversion de lignes et de colonnes.
     */
    public Colorer getColorerAt(int row, int col)
    {
        if (colorerChooser == null)
        {
            return null;
        }
        // The row goes from view to model through the sorter, and the column through both column
        // mappings, so colours stay on their cells after sorting or hiding columns.
        return colorerChooser.getColorerAt(tableModel.getRealRow(row), convertColumnIndexToModel2(col));
    } // getColorerAt

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Appelé si la table change => trie à nouveau ... Fonction définie par l'interface TableModelListener.
     * 
     * @param e
     *            TableModelEvent transmis au modèle triable et à la JTable.
     */
    public void tableChanged(TableModelEvent e)
    {

        // il faut d'abord mettre à jour le modèle triable avant la jTable
        if (tableModel != null)
        {
            // The sorter must learn about the change before JTable, so that JTable reads row
            // counts and values through an up-to-date mapping. The sort is then reapplied, so new
            // data keeps the chosen order.
            tableModel.tableChanged(e);
        }

        // la colonne de l'événement est celle du modèle de l'utilisateur : on redessine toutes les colonnes
        if (e != null && e.getColumn() != TableModelEvent.ALL_COLUMNS)
        {
            e = new TableModelEvent(getModel(), e.getFirstRow(), e.getLastRow(), TableModelEvent.ALL_COLUMNS, e.getType());
        }

        // passe le relai à la table de Java
        super.tableChanged(e);

        // The tableModel test is also needed because JTable's own constructor calls tableChanged
        // before this class's fields are set. At that point tableModel is still null and
        // columnToSort is 0, not -1.
        if (columnToSort != -1 && tableModel != null)
        {
            doSort(columnToSort, ascendingSort);
        }

        // remet les colonnes aux bonnes dimensions
        if (adjustColumns)
        {
            adjustColumns();
        }

    } // fin tableChanged

    //-------------------------------------------------------------------------------------------------------------------//
    /** Pour réinitaliser la largeur des colonnes */
    public void setColumnAdjustmentEnabled(boolean b)
    {
        adjustColumns = b;
    }
    public void setMaxColumnSize(int pixels)
    {
        maxColumnSize = pixels;
    }
    public void setLineCountForColumnAdjustment(int n)
    {
        lineCountForColumnAdjustment = n;
    }

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Ecriture dans un fichier.
     * 
     * @param parent
     *            Fenêtre parente
     * @return vrai si tout s'est bien passé.
     */
    public boolean writeToDisk(Component parent)
    {

        String EOL = "\r\n";

        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Choix du fichier");
        fc.setMultiSelectionEnabled(false);

        fc.setSelectedFile(new File("*.txt"));
        int retour = fc.showSaveDialog(parent);
        if (retour != JFileChooser.APPROVE_OPTION)
        {
            return false;
        }

        File file = fc.getSelectedFile();
        if (file != null)
        {
            // FileWriter writes with the platform default charset and replaces any existing
            // file. It is closed on failure too.
            try (FileWriter fw = new FileWriter(file))
            {
                // les entetes de colonnes
                StringBuffer bf = new StringBuffer();
                // Goes through getModel(), so the displayed columns are written in display-model
                // order, ignoring header drags.
                for (int i = 0; i < getModel().getColumnCount(); i++)
                {
                    // Every field is quoted and followed by a comma, including the last one. Lines
                    // end with CRLF.
                    bf.append("\"");
                    bf.append(getModel().getColumnName(i));
                    bf.append("\",");
                }
                bf.append(EOL);
                fw.write(bf.toString());

                // On parcours le modèle pour récupérer les valeurs
                for (int i = 0; i < getModel().getRowCount(); i++)
                {
                    StringBuffer buf = new StringBuffer();
                    for (int j = 0; j < getModel().getColumnCount(); j++)
                    {
                        buf.append("\"");
                        buf.append(getModel().getValueAt(i, j));
                        buf.append("\",");
                    }
                    buf.append(EOL);
                    fw.write(buf.toString());
                }
                fw.flush();
            }
            catch (IOException ioe)
            {
                JOptionPane.showMessageDialog(parent, "Erreur lors de l'exportation vers le fichier '" + file + "':\n"
                                                      + ioe, "Erreur", JOptionPane.ERROR_MESSAGE);
                return (false);
            }
        } // fin if file correct

        JOptionPane.showMessageDialog(parent, "Exportation vers le fichier '" + file + "' terminée", "Information",
                                      JOptionPane.INFORMATION_MESSAGE);
        return (true);
    } // fin writeToDisk

    //-------------------------------------------------------------------------------------------------------------------//
    /** Appelle la fonction qui trie dans le bon ordre quand on clique dans l'entéte. */
    private void setHeaderSorterListener()
    {
        getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {

                int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
                int newColumnToSort = convertColumnIndexToModel2(viewColumn);

                // top = qd on clique, le tri est par défaut ascendant
                boolean newSortIsAscending = true;

                // si la colonne triée est déjà la courante => ordre inversé
                if (newColumnToSort == columnToSort)
                {
                    // A second click on the sorted column reverses the order. Any other column
                    // starts ascending.
                    newSortIsAscending = !ascendingSort;
                }

                doSort(newColumnToSort, newSortIsAscending);

            } // fin mouseClicked

        }); // fin addMouseListener

    } // fin setHeaderSorterListener

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Changement du tri
     * 
     * @param columnIndexInModel
     *            : colonne dans le modèle ...
     */
    public void doSort(int columnIndexInModel, boolean ascending)
    {

        // -1 comes from a header click past the last column or from a column that is not
        // displayed, and leaves the current sort unchanged.
        if (columnIndexInModel == -1)
        {
            return;
        }

        columnToSort = columnIndexInModel;
        ascendingSort = ascending;

        // The selection is read as a model row before sorting, because view row numbers change
        // with the sort. Only a single selected row is restored.
        int selectedRowInModel = getSelectedRowInModel();
        // Le sort se fait avec modèle
        tableModel.sortByColumn(columnToSort, ascendingSort);
        if (selectedRowInModel != -1)
        {
            int selectedRowInNewView = tableModel.getViewRow(selectedRowInModel);
            setRowSelectionInterval(selectedRowInNewView, selectedRowInNewView);
        }

        // force à redessiner le tableau
        getTableHeader().validate();
        getTableHeader().repaint();
        repaint();
    } // fin doSort

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Recherche dans la table .
     * 
     * @return index de ligne ou -1 (colToSearchInModel est modifié !)
     */
    private int searchInTable()
    {

        // on crée une boite de sélection de colonnes

        if (searchDialog == null)
        {

            // Description => saisie
            Dimension dim = new Dimension(200, 20);

            // composant de choix de la colonne
            cbCol = new JComboBox(columnNames);
            cbCol.setPreferredSize(dim);

            // composant de saisie de la chaine
            searchTextField = new JTextField(stringToSearch);
            searchTextField.setPreferredSize(dim);

            // ligne pour la description
            JPanel ln = new JPanel();
            JLabel lab = new JLabel("Choix de la colonne");
            lab.setPreferredSize(dim);
            ln.add(lab);
            ln.add(cbCol);

            JPanel main = new JPanel();
            main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
            main.add(ln);

            // ligne de saisie
            ln = new JPanel();
            JLabel lab2 = new JLabel("Chaîne à rechercher");
            lab2.setPreferredSize(dim);
            ln.add(lab2);
            ln.add(searchTextField);
            main.add(ln);

            // The search dialog is built once and reused, keeping the last text typed.
            Object[] options = { "Suivant", "Annuler" };
            searchPane = new JOptionPane(main, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            searchDialog = searchPane.createDialog(getParent(), "Recherche");
        }

        // cbCol lists every column name, so its index is a sorter column index, not a view index.
        cbCol.setSelectedIndex(colToSearchInModel);
        searchTextField.requestFocus();
        searchDialog.setVisible(true);

        int i;
        // Cas de sortie (null si la boite est fermée)
        Object selectedValue = searchPane.getValue();
        // Anything but the "Suivant" button, including closing the box, ends the search with -1.
        if ("Suivant".equals(selectedValue))
        {

            stringToSearch = searchTextField.getText();
            colToSearchInModel = cbCol.getSelectedIndex();

            // The search starts just after the selected row, or at row 0 with no selection, and
            // does not wrap around.
            int startRow = getSelectedRow() + 1; // en vue
            for (i = startRow; i < getRowCount(); i++)
            {
                // Concatenation turns a null cell into the text "null". The match ignores case by
                // comparing upper-case forms.
                // les lignes du trieur sont celles de la table, et une colonne cachée s'y lit aussi
                String val = ("" + tableModel.getValueAt(i, colToSearchInModel));
                if (val.toUpperCase().indexOf(stringToSearch.toUpperCase()) >= 0)
                {
                    return i;
                }
            } // fin parcours des lignes

            JOptionPane.showMessageDialog(getParent(), "Chaîne '" + stringToSearch + "' non trouvée.", "Attention",
                                          JOptionPane.WARNING_MESSAGE);
        } // fin si bon bouton

        requestFocus();
        return (-1);
    } // fin searchInTable

    //-------------------------------------------------------------------------------------------------------------------//
    public void displayColumns()
    {
        // Boîte de séléction
        if (columnNames == null)
        {
            return;
        }

        // recherche des colonnes à afficher
        boolean[] states = new boolean[columnNames.length];
        int i;

        for (i = 0; i < states.length; i++)
        {
            states[i] = false;
        }
        // Only displayed indexes inside the name array are checked. A column shown twice gives a
        // single checked box.
        for (i = 0; i < displayedColumns.length; i++)
        {
            int x = displayedColumns[i];
            if(x < states.length)
                states[x] = true;
        }

        Window w = SwingUtilities.getWindowAncestor(this);

        CheckBoxesSelector b = null;

        // Any owner that is not a Frame, including no window at all, goes through the Dialog
        // constructor.
        if (w instanceof Frame)
        {
            b = new CheckBoxesSelector((Frame)w, this, "Sélectionnez les colonnes à afficher", columnNames, states);
        }
        else
        {
            b = new CheckBoxesSelector((Dialog)w, this, "Sélectionnez les colonnes à afficher", columnNames, states);
        }
        // The table receives each box change through itemChecked.
        b.addCheckListener(this); // abonne cette table à la boite de sélection
        Dimension d = b.getSize();
        Dimension scr =  Toolkit.getDefaultToolkit().getScreenSize();
        // Centred on the screen, not on the table. Example: 1920x1080 screen and 400x300 box give
        // (760, 390).
        b.setLocation((scr.width - d.width) / 2, (scr.height - d.height) / 2);
        b.setVisible(true);

        repaint();
    } // fin displayColumns

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Callback si on sélectionne la colonne index
     */
    synchronized public void itemChecked(int index, boolean state)
    {

        int i, j;
        int checkedIndex = index;
        int[] displayedColumns2 = null;
        if (state == false)
        {
            // on enlève un élément
            if (!isInArray(index, displayedColumns))
            {
                return;
            }
            displayedColumns2 = new int[displayedColumns.length - 1];

            j = 0;

            for (i = 0; i < displayedColumns.length; i++)
            {
                if (displayedColumns[i] != index)
                {
                    displayedColumns2[j] = displayedColumns[i];
                    j++;
                }
            }
            // une colonne affichée plusieurs fois laisse plus d'une place vide
            displayedColumns2 = Arrays.copyOf(displayedColumns2, j);
        }
        else
        {
            if (isInArray(index, displayedColumns))
            {
                return;
            }
            displayedColumns2 = new int[displayedColumns.length + 1];

            // j parcourt displayedColumns2
            // i parcourt displayedColumns
            // index est mis à Integer.MAX_VALUE une fois inséré
            i = j = 0;
            // Merge step that assumes displayedColumns is ascending: the new index goes in front
            // of the first larger entry and is then set to Integer.MAX_VALUE so it can never be
            // written twice. Example: {0, 2, 5} with index 3 gives {0, 2, 3, 5}.
            while (i < displayedColumns.length)
            {
                if (displayedColumns[i] > index)
                {
                    displayedColumns2[j] = index;
                    index = Integer.MAX_VALUE;
                }
                else
                {
                    displayedColumns2[j] = displayedColumns[i];
                    i++;
                }
                j++;
            }
            // If every existing entry was smaller or equal, the index was never inserted and i
            // still equals j, so it goes in the last slot. After an insertion j ends one past i
            // and this is skipped.
            if(i == j)
                displayedColumns2[j] = index;
        }

        displayedColumns = displayedColumns2;

        // Le réarrangement des colonnes suit via l'appel automatique ...
        tableChanged(null);
        sizeColumnsToFit(-1);
        repaint();

        // on passe l'info
        fireColumnSelectionChanged(checkedIndex, state);
    } // fin itemChecked

    //-------------------------------------------------------------------------------------------------------------------//
    private boolean isInArray(int index, int[] array)
    {
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] == index)
            {
                return (true);
            }
        }
        return (false);
    } // fin isInArray

    //-------------------------------------------------------------------------------------------------------------------//
    /** Adapte la largeur des colonnes à leurs largeurs moyennes, avec max. */
    private void adjustColumns()
    {

        int lineCount = getRowCount();
        if (lineCount == 0)
        {
            return;
        }

        FontMetrics fm = getFontMetrics(getFont());

        // Only the first lineCountForColumnAdjustment view rows are sampled, so wide values
        // further down are not measured.
        int n = Math.min(lineCount, lineCountForColumnAdjustment);

        int col, li;
        int columnCount = getColumnCount();
        int[] means = new int[columnCount];
        int[] counts = new int[columnCount];

        for (col = 0; col < columnCount; col++)
        {
            // Each width starts from the header text plus 4 pixels on each side. The header also
            // counts as one sample.
            means[col] = fm.stringWidth(getColumnName(col)) + 2 * 4; // marge à droite et à gauche
            counts[col] = 1;
        }

        String s = null;
        for (li = 0; li < n; li++)
        {
            for (col = 0; col < columnCount; col++)
            {
                s = getValueAt(li, col) == null ? "" : getValueAt(li, col).toString();
                // Empty and null cells are skipped and not counted, so they do not pull the average down.
                if (s.length() == 0)
                {
                    continue;
                }
                else
                {
                    counts[col]++;
                }

                means[col] += fm.stringWidth(s) + 2 * 4; // marge à droite et à gauche
            } // fin parcours des colonnes
        } // fin parcours des lignes

        int tableNeededWidth = 0;

        for (col = 0; col < columnCount; col++)
        {
            // Example: header 40 px and cells of 72 and 32 px give (48 + 80 + 40) / 3 = 56 px,
            // then capped at maxColumnSize unless that is NO_COLUMN_ADJUSTMENT.
            means[col] /= counts[col]; // calcul des moyennes
            // adaptation à la taille max
            if (maxColumnSize != SortTable.NO_COLUMN_ADJUSTMENT)
            {
                if (means[col] > maxColumnSize)
                {
                    means[col] = maxColumnSize;
                }
            } // fin si une taille a été précisée
            tableNeededWidth += means[col];
            getColumnModel().getColumn(col).setPreferredWidth(means[col]);
        } // fin parcours des colonnes
        adjustResizeMode(tableNeededWidth);

        repaint();
    } // fin adjustColumns

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Fixe la place prise par les colonnes seulement dans le cas ou elle est bien prise !
     * 
     * @param tableNeededWidth
     *            Place nécessaire (dans la largeur de la table en pixels).
     */
    public void adjustResizeMode(int tableNeededWidth)
    {
        int tableWidth = getSize().width;
        // A table not yet laid out has width 0. revalidate is tried once and the width read again.
        if (tableWidth == 0)
        {
        	Trace.debug1("Table width = 0 ! ");
            revalidate();
            tableWidth = getSize().width;
        }

        Trace.debug1("Table width = " + tableWidth + ", needed = " + tableNeededWidth);

        // A 30 pixel tolerance: with width 500, a need of 520 still lets the last column fill the
        // space, while 540 turns resizing off and leaves the columns at their preferred widths.
        if (tableNeededWidth < tableWidth + 30)
        {
            setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN); // la dernière colonne prend la place libre
        }
        else
        {
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // adapte aux colonnes
        }

        // -1 is JTable's value for spreading the change over all columns.
        sizeColumnsToFit(SortTable.NO_COLUMN_ADJUSTMENT);

    } // fin adjustResizeMode

    //-------------------------------------------------------------------------------------------------------------------//

    /** Pour tester */
    public static void main(String[] args)
    {
        Trace.setTraceLevel("DEBUG3");

        final String[] COL = { "A", "B", "C" };
        SortTable t = new SortTable(new AbstractTableModel()
        {

        	@Override
            public String getColumnName(int col)
            {
                return COL[col];
            }
        	@Override
        	public int getRowCount()
        	{
        		return 1;
        	}
        	@Override
        	public int getColumnCount()
        	{
        		return 3;
        	}
        	@Override
        	public Object getValueAt(int row, int col)
        	{
        		return "VAL" + row + "-" + col;
        	}
        	@Override
        	public boolean isCellEditable(int row, int col)
        	{
        		return false;
        	}
        	@Override
        	public void setValueAt(Object value, int row, int col)
        	{
        	}

        	@Override
        	public Class<?> getColumnClass(int c)
        	{
        		return getValueAt(0, c).getClass();
        	}

        }, new int[] { 1, 2 });

        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().add(new JScrollPane(t));
        f.pack();
        f.setVisible(true);

        try
        {
            Thread.sleep(2000); // 2 sec
        }
        catch (Exception e)
        {
        }

        Trace.info("\n******************\n");
        // With columns {1, 2} this logs only B and C.
        for (int i = 0; i < t.getColumnCount(); i++)
        {
            Trace.info("" + i + ":" + t.getColumnName(i));
        }
        Trace.info("\n******************\n");
    } // fin main

    //-------------------------------------------------------------------------------------------------------------------//

    /**
     * Dans une liste de colonnes de la table déréférencée, on indique les colonnes "réelles" à prendre en compte pour le choix.
     * 
     * @param authorizedCols
     *            : null = toutes les colonnes.
     */
    public void setAuthorizedColumns(int[] authorizedCols)
    {
        this.authorizedCols = authorizedCols;
    } // setAuthorizedColumns

    //-------------------------------------------------------------------------------------------------------------------//
    /** Vrai si la colonne est sélectionnable/modifiable */
    public boolean isAuthorizedColumn(int col)
    {
        // A null list means every column is allowed.
        return (authorizedCols == null ? true : isInArray(col, authorizedCols));
    } // isAuthorizedColumn

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Ajoute un écouteur de CheckListener à cette table
     * 
     * @param l
     */
    public void addCheckListener(CheckListener l)
    {
    	selectorListenerList.add(CheckListener.class, l);
    }

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Enlève un écouteur à cette table.
     * 
     * @param l
     */
    public void removeCheckListener(CheckListener l)
    {
    	selectorListenerList.remove(CheckListener.class, l);
    }

    //-------------------------------------------------------------------------------------------------------------------//
    /**
     * Diffuse l'information à tous les écouteurs.
     * 
     * @param index
     *            index de la colonne dans le modèle.
     */
    public void fireColumnSelectionChanged(int index, boolean selected)
    {
        // Relays the column choice to this table's own listeners, with the sorter column index.
        for (CheckListener l : selectorListenerList.getListeners(CheckListener.class))
        {
            l.itemChecked(index, selected);
        }
    }
} // fin classe SortTable
//======================================================================================================================//
