/*
 * Shows a drop-down of encoding names and stores the chosen name in the shared setting in
 * MyPublicItems, which later file reads and writes use.
 */
package CSVL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigPanel extends JPanel{
	private static final long serialVersionUID = 1L;

	private JLabel encodelbl;
	private JComboBox<String> encodeCB;
	private String[] encodeitems = new String[]{
			"UTF-8",
			"Shift-JIS"
	};
	
	public ConfigPanel(){
		encodelbl = new JLabel("encode:");
		encodeCB = new JComboBox<>(encodeitems);
		
		encodeCB.addActionListener(new ChangeEncodeActionListener());
		
		add(encodelbl);
		add(encodeCB);
	}
	
	public void ChangeEncode() {
		// Readers pass this text to Charset.forName, so every entry must be a charset name the JVM
		// accepts.
		MyPublicItems.setEncodeType(encodeCB.getSelectedItem().toString());
	}
	
	class ChangeEncodeActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			ChangeEncode();
		}
	}

}
