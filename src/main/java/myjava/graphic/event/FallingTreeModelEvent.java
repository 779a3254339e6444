package myjava.graphic.event;

import java.util.EventObject;

/**
 * 
 * Evenement model change pour JTree a cause d'une mise a jour des donnees modeles.
 *
 */
public class FallingTreeModelEvent extends EventObject
{
  /**
   * The source is the object whose model changed. EventObject rejects a null source.
   */
  public FallingTreeModelEvent(Object o)
  {
    super(o);
    
  }
}
