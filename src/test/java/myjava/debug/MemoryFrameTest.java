/*
 * Opens MemoryFrame through its main on the EDT and checks the label texts against the expected
 * heap layout. It then moves the refresh slider, reading the private timer by reflection to check
 * its delay and whether it runs. Finally it clicks the frame's button and disposes the frame.
 */
package myjava.debug;

import static myjava.SwingHelper.find;
import static myjava.SwingHelper.findAll;
import static myjava.SwingHelper.onEdt;
import static myjava.SwingHelper.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class MemoryFrameTest {

	@Test
	void showsHeapFiguresAndFollowsTheSlider() throws Exception {
		onEdt(() -> MemoryFrame.main(new String[0]));
		MemoryFrame f=null;
		// The last showing MemoryFrame wins. If none is found, frame is null and the next
		// statement throws.
		for(Frame w : Frame.getFrames()) if(w instanceof MemoryFrame && w.isShowing()) f=(MemoryFrame)w;
		MemoryFrame frame=f;
		List<JLabel> labels=findAll(frame.getContentPane(),JLabel.class);
		String text="";
		for(JLabel l : labels) text+=l.getText()+"|";
		// The labels come in caption and value pairs, ending with the refresh caption and "5s ".
		assertTrue(text.matches("Occupied: \\|[\\d.]+ MB\\|Free: \\|[\\d.]+ MB\\|Total: \\|[\\d.]+ MB\\|Refresh: \\|5s \\|"),text);

		Field field=MemoryFrame.class.getDeclaredField("timer");
		field.setAccessible(true);
		Timer timer=(Timer)field.get(frame);
		assertTrue(timer.isRunning());
		JSlider slider=find(frame.getContentPane(),JSlider.class);
		// Index 3 is the value label that follows "Free: ".
		JLabel free=labels.get(3);
		onEdt(() -> {
			slider.setValue(1);
			// Clearing the value lets the wait below detect the timer's next refresh.
			free.setText("");
		});
		// Slider value 1 corresponds to a 1000 ms delay.
		assertEquals(1000,timer.getDelay());
		// the timer refreshes the figures again
		waitUntil(() -> free.getText().endsWith(" MB"));
		onEdt(() -> slider.setValue(0));
		// Slider value 0 stops the timer and the last label shows "0s".
		assertFalse(timer.isRunning());
		assertEquals("0s",labels.get(labels.size()-1).getText());

		// The button's effect is not asserted. The click only has to complete without an
		// exception.
		onEdt(() -> find(frame.getContentPane(),JButton.class).doClick());
		onEdt(frame::dispose);
	}
}
