package myjava.graphic.event;

import java.util.EventListener;

/**
 * Interface for a state listener.
 *
 */
  
public interface StateListener extends EventListener  {
    /**
     * Call isAllReset on the event to tell a full reset from another state change.
     */
    public void stateChanged(StateEvent e);
}
