package myjava.graphic.table;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import myjava.graphic.VerticalGridLayout;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Use the CheckBoxesSelector dialog to select values
 * for a set.
 *
 */
public class CheckBoxesSelector extends JDialog
{
  private JCheckBox checkBoxes[] = null;
  private Vector<CheckListener> listeners = null;
  private JPanel midPanel = null;
  private JPanel buttonsPanel = null;
  private JButton okButton = null;

  public CheckBoxesSelector(Frame parent, SortTable sortTable, String title, String[] names, boolean[] states)
  {
    super(parent);
    init(title, names, states, sortTable);
  }

  public CheckBoxesSelector(Dialog parent, SortTable sortTable, String title, String[] names, boolean[] states)
  {
    super(parent);
    init(title, names, states, sortTable);
  }

  /**
   * names and states must have the same length. Checkbox i always keeps index i of names, so
   * listeners and isAuthorizedColumn see original indices while the display is sorted.
   */
  public void init(String title, String[] names, boolean[] states, SortTable sortTable)
  {
    setTitle(title);
    listeners = new Vector<CheckListener>();
    setModal(true);

    // create the default Close button
    okButton = new JButton();
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	onOK();
      }
    });

    // create the panel containing the Close buttons
    buttonsPanel = new JPanel();
    buttonsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    buttonsPanel.setLayout(new FlowLayout());
    buttonsPanel.add(okButton);

    // compute the number of columns (two columns for long lists)
    int gridColumnCount = 1;
    int gridRowCount = names.length;

    // From 20 names on, the boxes go in two columns, with half the names per column rounded up;
    // for example, 21 names give 11 rows.
    if (names.length >= 20)
    {
      gridRowCount = (names.length + 1) / 2;
      gridColumnCount = 2;
    }

    // create the middle panel which contains all the checkboxes
    midPanel = new JPanel();
    midPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    midPanel.setLayout(new VerticalGridLayout(0, gridColumnCount, 1, -1));

    checkBoxes = new JCheckBox[names.length];

    final ActionListener theListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	JCheckBox b = (JCheckBox) e.getSource();
	itemChecked(b);
      }
    };

    // add the checkboxes
    // but sort them
    List<String> sortedNames=new ArrayList<String>();
    
    for (int i = 0; i < names.length; i++)
    {
      String name = CheckBoxesSelector.removeHTML(names[i]);

      checkBoxes[i] = new JCheckBox(name, states[i]);
      checkBoxes[i].setMargin(new Insets(0, 20, 0, 20));
      checkBoxes[i].addActionListener(theListener);

      sortedNames.add(name);

      // Désactiver les colonnes non autorisées
      if (!sortTable.isAuthorizedColumn(i))
      {
	checkBoxes[i].setEnabled(false);
      }
    }
    Collections.sort(sortedNames);
    
    for (String name:sortedNames)
    {
      // get the index of the indexCheckBox
      int i = getCheckBoxIndexByText(name);
      midPanel.add(checkBoxes[i]);
    }

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(midPanel, BorderLayout.CENTER);
    getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

    okButton.setText("Fermer");

    pack();
  }

  public void addCheckListener(CheckListener l)
  {
    listeners.addElement(l);
  }

  public void removeCheckListener(CheckListener l)
  {
    listeners.removeElement(l);
  }

  /**
   * Synthese d'une case a cocher testee.
   */
  public void itemChecked(JCheckBox b)
  {
    int index;

    // If b is not one of the boxes, index ends equal to checkBoxes.length.
    for (index = 0; index < checkBoxes.length; index++)
    {
      if (checkBoxes[index] == b)
      {
	break;
      }
    }

    // notify all the listeners that a chechbox has been clicked
    for (int i = 0; i < listeners.size(); i++)
    {
      CheckListener l = listeners.elementAt(i);
      l.itemChecked(index, b.isSelected());
    }
  }

  /**
   * Hides without disposing, which ends the modal wait and allows showing the dialog again.
   */
  private void onOK()
  {
    // close the dialog
    setVisible(false);    
  }

  /**
   * @return the index of the first checkbox with this text that is not yet placed
   */
  private int getCheckBoxIndexByText(String txt)
  {
    for (int index = 0; index < checkBoxes.length; index++)
    {
      if (checkBoxes[index].getText().equals(txt) && checkBoxes[index].getParent() == null)
      {
	return index;
      }
    }

    return -1;
  }

  /**
   * Remove the HTML specific informations from a string.
   * 
   * @param s the string to clear
   * @return the string without HTML informations
   * 
   */
  public static String removeHTML(String s)
  {
    if (s == null)
    {
      return null;
    }
    
    s=StringEscapeUtils.unescapeHtml4(s);
    
    s = s.replaceAll("</p>", " ");
    s = s.replaceAll("<br>", " ");

    // The non-greedy match removes each tag separately, so "<b>x</b>" keeps "x".
    s = s.replaceAll("\\<.*?>", "");

    return s;
  }
  
} // end class
