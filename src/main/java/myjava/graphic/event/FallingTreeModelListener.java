package myjava.graphic.event;

import java.util.EventListener;

/**
 * Interface a definir pour recevoir l'evenement de changement de modele pour JTree
 *
 *
 */
public interface FallingTreeModelListener extends EventListener
{
  /**
   * Receives only the event; the source is the sole information carried.
   */
  public void modelChanged(FallingTreeModelEvent ftme);
}
