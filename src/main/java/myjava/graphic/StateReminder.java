package myjava.graphic;

/** 
 * Organisation class for StateManager
 */
class StateReminder {
	/** Notation is Boolean=selected, String=text, combobox=selected item */
	public Object initialState=null;
	/** @see initialState */
	public Object currentState=null;

	/**
	 * StateManager passes the same state for both values on registration, so a new entry starts
	 * unchanged.
	 */
	public StateReminder(Object initialState,Object currentState) {
		this.initialState=initialState;
		this.currentState=currentState;			
	}
}
