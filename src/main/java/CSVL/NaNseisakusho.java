/*
 * Builds the tab that shows three fixed text lines stacked vertically, with blank labels between
 * them as spacers, centred in a border layout.
 */
package CSVL;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NaNseisakusho extends JPanel{
	private static final long serialVersionUID = 1L;

	private JLabel copyright1 = new JLabel("     CSVLighterNaN");
	private JLabel copyright2 = new JLabel("     copyright　©　Sample Studio　2025/2");
	private JLabel copyright3 = new JLabel("     https://sample-studio.example");
	
	private JLabel spacelbl1 = new JLabel(" ");
	private JLabel spacelbl2 = new JLabel(" ");
	private JLabel spacelbl3 = new JLabel(" ");
	private JLabel spacelbl4 = new JLabel(" ");
	private JLabel spacelbl5 = new JLabel(" ");
	
	private JButton closebtn;
	
	private JPanel cprpane;
	
	public NaNseisakusho() {
		setLayout(new BorderLayout());
		
		cprpane = new JPanel();
		// Y_AXIS stacks children top to bottom in the order added, so the blank labels set the
		// gaps.
		cprpane.setLayout(new BoxLayout(cprpane, BoxLayout.Y_AXIS));
		cprpane.add(spacelbl1);
		cprpane.add(copyright1);
		cprpane.add(spacelbl2);
		cprpane.add(copyright2);
		cprpane.add(spacelbl3);
		cprpane.add(copyright3);
		cprpane.add(spacelbl4);
		cprpane.add(spacelbl5);
		
		
		add(cprpane, BorderLayout.CENTER);
		
		// Starts hidden; the tabbed pane shows only the selected tab's component.
		setVisible(false);
	}

}
