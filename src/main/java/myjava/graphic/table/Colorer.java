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
   * The date, integer and string renderers substitute their own color when either getter returns
   * null.
   */
  public Color getBackground();
  public Color getForeground();
}
