package myjava.graphic.table;

/**
 * Toute classe souhaitant posséder des lignes
 * thématisées doit implémenter cette interface.
 *
 */
public interface ColorerChooser
{
  /**
   * Retourne le Colorer associé
   * à la position (y,x)
   *
   * @param row la ligne portant ou pas une Colorisation
   * @param column la colonne de la cellule
   * @return le Colorisateur associé à la cellule
   *
   */
  public Colorer getColorerAt(int row,int column);
}
