/*
 * Registers a checkbox, a combo box and a text field with a StateManager. It checks that
 * hasStateChanged compares against a stored initial state and that listeners learn whether all
 * values are back at that state. It also checks that setCurrentStateInitial moves the baseline
 * restored by resetToInitialState, and that removed components no longer count or notify.
 */
package myjava.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class StateManagerTest {

	/**
	 * Text changes reach the manager through key releases, so the text is set and each key
	 * listener is then called directly.
	 */
	private static void type(JTextField field,String text) {
		field.setText(text);
		// as AWT delivers a key release to the field's listeners
		for(KeyListener l : field.getKeyListeners()) l.keyReleased(new KeyEvent(field,KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_A,'a'));
	}

	@Test
	void tracksChangesFromTheInitialStateUntilRemoved() {
		JCheckBox box=new JCheckBox();
		JComboBox<String> combo=new JComboBox<String>(new String[] {"a","b"});
		JTextField field=new JTextField("t");
		StateManager m=new StateManager(new Object[] {box,combo,field});
		List<Boolean> events=new ArrayList<Boolean>();
		m.addStateListener(e -> events.add(e.isAllReset()));

		box.setSelected(true);
		assertTrue(m.hasStateChanged());
		box.setSelected(false);
		assertFalse(m.hasStateChanged());
		combo.setSelectedItem("b");
		type(field,"t");
		type(field,"u");
		// Each element is an event's isAllReset flag. It is true only when the box returns to its
		// initial value.
		assertEquals(List.of(false,true,false,false),events);

		// The current values, "b" and "u", become the baseline that resetToInitialState restores
		// below.
		m.setCurrentStateInitial();
		assertFalse(m.hasStateChanged());
		combo.setSelectedItem("a");
		type(field,"v");
		m.resetToInitialState();
		assertFalse(m.hasStateChanged());
		assertEquals("b",combo.getSelectedItem());
		assertEquals("u",field.getText());

		events.clear();
		// After the box and then everything is removed, no further change produces an event or
		// counts as a change.
		m.removeListenable(box);
		box.setSelected(true);
		m.removeAll();
		combo.setSelectedItem("a");
		type(field,"w");
		assertFalse(m.hasStateChanged());
		assertEquals(List.of(),events);
	}
}
