/*
 * One deletion condition shown as a bordered row of three cells: an editable search word, a combo
 * box of match actions, and an editable comma-separated list of column names, which the owning
 * panel reads back through the getters when filtering.
 */
package CSVL;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RowDelListItemPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	private JTextArea targetcols;
	private JTextArea targetword;
	private JComboBox<String> delactions;
	/**
	 * The owner reads the selected index of this list: 0 means contains, 1 means does not contain
	 * and 2 means equals.
	 */
	private String[] actionlist = {"を含む","を含まない","と一致する"};

	/**
	 * Leaves all three fields null, so SetupItems and the getters work only on panels built with
	 * the two-argument constructor.
	 */
	public RowDelListItemPanel() {

	}

	public RowDelListItemPanel(String word,String cols) {
		super();
		this.setLayout(new GridLayout(1, 3));
		this.setBorder(BorderFactory.createLineBorder(Color.gray,1));
		this.targetcols = new JTextArea(cols);
		this.targetword = new JTextArea(word);
		this.delactions = new JComboBox<String>(actionlist);
		this.add(this.targetword);
		this.add(this.delactions);
		this.add(this.targetcols);
	}

	public void SetupItems(String word,String cols) {
		this.setVisible(true);
		this.targetword.setText(word);
		this.targetcols.setText(cols);
	}

	public String GetTextCols() {
		return this.targetcols.getText();
	}

	public String GetTextWord() {
		return this.targetword.getText();
	}

	public int GetActionIndex(){
		return this.delactions.getSelectedIndex();
	}
}
