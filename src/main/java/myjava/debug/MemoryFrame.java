/*
 * Shows the JVM heap's occupied, free and total memory in megabytes in a Swing window. A Swing
 * timer re-measures it at an interval set by a 0–10 second slider, and a button asks for garbage
 * collection. The constructor builds the layout and measures once before pack() so the labels
 * already have text to size by, then starts the timer. Timer callbacks run on the event dispatch
 * thread, so update() changes the labels there.
 */
package myjava.debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MemoryFrame extends JFrame {

	private JLabel freeLabel=new JLabel("");
	private JLabel totalLabel=new JLabel("");
	private JLabel occupiedLabel=new JLabel("");
	private JLabel refreshLabel=new JLabel("");
	/**
	 * In milliseconds; the initial 5000 matches a slider value of 5.
	 */
	private int refreshIntervall=5000;
	private Timer timer=null;
	
	public MemoryFrame() {
		JButton gcButton=new JButton("Garbage now");
		gcButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.gc();
			}
		});
		
		timer=new Timer(refreshIntervall,new ActionListener() {	
			// Invoked, when the specified time is over
			@Override
			public void actionPerformed(ActionEvent e) {
				update();
			}
			
		});
		
		
		JPanel occupiedPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		occupiedPanel.add(new JLabel("Occupied: "));
		occupiedPanel.add(occupiedLabel);
		
		JPanel freePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		freePanel.add(new JLabel("Free: "));
		freePanel.add(freeLabel);
		
		JPanel totalPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		totalPanel.add(new JLabel("Total: "));
		totalPanel.add(totalLabel);
		
		JSlider slider=new JSlider(0,10);
		slider.setSnapToTicks(true);
		slider.setPaintTrack(true);
		slider.setMinorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPreferredSize(new Dimension(90,30));
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				int n=((JSlider)e.getSource()).getValue();
				refreshLabel.setText(""+n+"s");
				// While the thumb is being dragged only the label follows it; the timer changes
				// once the slider is released.
				if(((JSlider)e.getSource()).getValueIsAdjusting()) {
					return;
				}
				refreshIntervall=n*1000;
				// A value of 0 stops automatic refresh instead of setting a zero delay.
				if(n==0) {
					timer.stop();
				} else {
					// Restart timer
					timer.setDelay(refreshIntervall);
					// With an initial delay of 0, restart() measures at once and then every n
					// seconds, e.g. n=3 gives a 3000 ms delay.
					timer.setInitialDelay(0);
					timer.restart();
				}
			}
		});
		
		
		JPanel sliderPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
		sliderPanel.add(new JLabel("Refresh: "));
		sliderPanel.add(slider);
		sliderPanel.add(refreshLabel);

		JPanel southPanel=new JPanel(new BorderLayout());
		southPanel.add(sliderPanel,BorderLayout.CENTER);
		southPanel.add(gcButton,BorderLayout.SOUTH);
		
		setTitle("Memory");
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		
		JPanel northPanel=new JPanel(new BorderLayout());
		northPanel.add(occupiedPanel,BorderLayout.NORTH);
		northPanel.add(freePanel,BorderLayout.CENTER);
		
		getContentPane().add(northPanel,BorderLayout.NORTH);
		getContentPane().add(totalPanel,BorderLayout.CENTER);
		getContentPane().add(southPanel,BorderLayout.SOUTH);
		

		// First update, then pack (otherwise frame will be too small)
		update();
		
		refreshLabel.setText(""+refreshIntervall/1000+"s ");
		// JSlider(0,10) already starts at (0+10)/2=5, so this fires no change event and the timer
		// keeps its 5000 ms delay.
		slider.setValue(refreshIntervall/1000);

		pack();

		// Finally start the timer to measure again automatically
		timer.start();
	}
	
	@Override
	public void dispose() {
		// A closed window stops its refresh timer.
		timer.stop();
		super.dispose();
	}

	/**
	 * Divides by 1,000,000, not 1,048,576; e.g. total 256,000,000 and free 200,000,000 show 256.0,
	 * 200.0 and 56.0 MB.
	 */
	private void update() {
		// Measure
		long totalMem=Runtime.getRuntime().totalMemory();
		long freeMem=Runtime.getRuntime().freeMemory();
		// Display
		freeLabel.setText(""+round(freeMem/1000000f,2)+" MB");
		totalLabel.setText(""+round(totalMem/1000000f,2)+" MB");		
		occupiedLabel.setText(""+round((totalMem-freeMem)/1000000f,2)+" MB");		
	}
	
	public static void main(String[] args) {
		MemoryFrame mf=new MemoryFrame();
		mf.setVisible(true);
	}

	/**
	 * Scales by 10^decimalCount, rounds to the nearest long, then scales back; e.g. 12.3456 with 2
	 * gives 1234.56, then 1235, then 12.35.
	 */
	public static double round(double val,int decimalCount) {
	    double factor=Math.pow(10,decimalCount);
	    return Math.round(val*factor)/factor;	    
	}
}
