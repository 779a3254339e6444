package myjava.graphic.table;

/**
 *
 * Interface destinée à permettre le contrôle de déplacement en lignes.
 *
 */
public interface Reorderable
{
  /**
   * Appel pour permettre de retirer et ajouter...
   * à un autre endroit...
   */
  public void reorder(int fromIndex,int toIndex);

}
