package myjava.graphic;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

import myjava.graphic.event.StateEvent;
import myjava.graphic.event.StateListener;

/**
 * Usage: <br>
 * 
 * To detect the state of objects, which are by definition in their initial state 
 * (e.g. after creation). If any of them change its state (from initial to 
 * something else or from something else to something which is not initial).
 * This is particularly useful in user interfaces, where the objects are UI-elements
 * in their default state (e.g. not selected) and you want to detect user interaction.<br>
 * 
 * Listenenable objects can be added and removed like 
 * AbstractButton, JComboBox and JTextComponent. By calling hasStateChanged() all
 * objects' state are checked, if only one has changed the state manager state has 
 * changed. Once the current state is set to be the initial state by calling
 * setCurrentStateInitial(). <br>
 * 
 */
public class StateManager implements ChangeListener,ItemListener,KeyListener {

	/**
	 * Maps each registered UI object to its initial and current state. Keys are compared by the
	 * components' equals/hashCode.
	 */
	private HashMap<Object,StateReminder> listenables=new HashMap<Object,StateReminder>();
	private EventListenerList listenerList=new EventListenerList();
	
	/**
	 * Create a state manager without any listenables
	 * @see addListenable()
	 */
	public StateManager() {
		this(new Object[] {});
	}

	public StateManager(Object[] listenables) {
		for(int i=0;i<listenables.length;i++) {		
			this.addListenable(listenables[i]);
		}
	}

	public void addStateListener(StateListener listener) {
		listenerList.add(StateListener.class,listener);   
	}

	public void removeStateListener(StateListener listener) {
		listenerList.remove(StateListener.class, listener);
	}

	public void fireStateChanged(boolean allReset) {

		StateEvent e=new StateEvent(this,allReset);
		Object[] listeners=listenerList.getListenerList();
		// The array holds class/listener pairs and is walked from the end, so the most recently
		// added listener is notified first.
		for(int i=listeners.length-2;i>=0;i-=2) {
			((StateListener)listeners[i+1]).stateChanged(e);
		}       
	}

	public void addListenable(Object listenable) {
		if(listenable==null || listenables.containsKey(listenable)) {
			// null or object already registered
			return;			
		}
		// The state is read before listeners are attached and becomes both initial and current, so
		// a new object starts unchanged.
		Object state=this.getState(listenable);
		if(listenable instanceof AbstractButton) {
			((AbstractButton)listenable).addChangeListener(this);
		} else if(listenable instanceof JComboBox) {
			((JComboBox)listenable).addItemListener(this);
		}
		// Text components are watched only through key release. Changes made by setText or by the
		// mouse are not noticed.
		if(listenable instanceof JTextComponent) {
			((JTextComponent)listenable).addKeyListener(this);
		}
		listenables.put(listenable,new StateReminder(state,state));
	}
	
	public void removeListenable(Object listenable) {
		listenables.remove(listenable);
	}

	public void removeAll() {
		listenables.clear();
	}
	
	/**
	 * After this function, the current state is defined as the
	 * initial state.
	 */
	public void setCurrentStateInitial() {
		for(StateReminder rm : listenables.values()) {
			rm.initialState=rm.currentState;
		}
	}

	/** 
	 * Reset all objects (selected) state to initial state. The state
	 * manager current state will be the initial state after that.
	 */
	public void resetToInitialState() {
		StateReminder rm;
		for(Object obj: listenables.keySet()) {
			rm=listenables.get(obj);
			// For buttons and combo boxes setState fires their own events, which reach
			// notifyChange and can send state events before this loop ends.
			this.setState(obj,rm.initialState);
			rm.currentState=rm.initialState;
		}		
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		this.notifyChange(e.getSource());
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		this.notifyChange(e.getItemSelectable());
	}

	private void notifyChange(Object source) {
		StateReminder r=listenables.get(source);
		// A removed component keeps this listener but is no longer tracked.
		if(r==null) return;
		Object newState=this.getState(source);
		// Null-safe equality: an event that leaves the state unchanged fires nothing.
		if(r.currentState==null ? newState==null : r.currentState.equals(newState)) {
			return;			
		}
		r.currentState=newState;
		// Listeners get allReset true when this change brought every object back to its initial
		// state.
		this.fireStateChanged(!this.hasStateChanged());
	}
	
	/**
	 * @return false if we are in the initial state; true if any of the children 
	 * is not in it's initial state;
	 * @see setCurrentStateInitial()
	 */
	public boolean hasStateChanged() {
		// Scans all objects on every change. One differing state is enough for true.
		for(StateReminder rm : listenables.values()) {
			// Both null = no change
			if(rm.initialState==null && rm.currentState==null) {
				continue;					
			}
			// Null->Object or Object->Null = change
			if((rm.initialState==null && rm.currentState!=null) 
			 ||(rm.initialState!=null && rm.currentState==null)) {
				return true;
			}
			if(rm.initialState.equals(rm.currentState)==false) {
				return true;					
			}
		}
		return false;
	}

	private Object getState(Object component) {
		Object state=null;
		if(component instanceof AbstractButton) {
			// Buttons give a Boolean, combo boxes their selected item (possibly null), and text
			// components their text. Any other type has state null and never counts as changed.
			state=new Boolean(((AbstractButton)component).isSelected());
		} else if(component instanceof JComboBox) {
			state=((JComboBox)component).getSelectedItem();
		} else if(component instanceof JTextComponent) {
			state=((JTextComponent)component).getText();
		}
		return state;
	}
	
	private void setState(Object obj,Object state) {
		if(obj instanceof AbstractButton) {
			((AbstractButton)obj).setSelected((Boolean)state);
		} else if(obj instanceof JComboBox) {
			((JComboBox)obj).setSelectedItem(state);
		} else if(obj instanceof JTextComponent) {
			((JTextComponent)obj).setText(state.toString());
		} 
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// We notify only, if released
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Called for every key release, including keys that leave the text unchanged. notifyChange
		// filters those out.
		notifyChange(e.getSource());
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Notified on keyReleased()
	}
}
