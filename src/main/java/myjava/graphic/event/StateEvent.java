/*
 * Carries a state-change event's source and a flag telling listeners whether all values were reset
 * at once.
 */
package myjava.graphic.event;

import java.util.EventObject;

/**
 * 
 * Définition d'événement de changement d'état.
 *
 */
public class StateEvent extends EventObject {      
  
  private boolean allValuesReset=false;

  public StateEvent(Object source,boolean reinitialised)
    {
    super(source);
    allValuesReset=reinitialised;
    } 

  public boolean isAllReset()
  {
    return allValuesReset;
  }
}
