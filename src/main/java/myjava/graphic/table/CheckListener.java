package myjava.graphic.table;

import java.util.EventListener;

/**
 * 
 * Interface permettant de traiter l'info changement d'état pour une case cochée.
 *
 */
public interface CheckListener extends EventListener
{
  /**
   * index is the position in the names array given to CheckBoxesSelector; value is the new checked
   * state.
   */
  public void itemChecked(int index, boolean value);
}
