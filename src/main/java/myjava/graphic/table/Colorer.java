package myjava.graphic.table;

import java.awt.Color;

/**
 *
 * Interface déclarative d'un objet pouvant être utilisé
 * dns un SortTable pour proposer des cellules colorées ou
 * dans ce cas proposer une ligne tematisée.
 *
 */
public interface Colorer
{
  /**
   * The renderers substitute their own color when the Colorer or either getter is null (the
   * boolean renderer only for the background).
   */
  public Color getBackground();
  public Color getForeground();
}
