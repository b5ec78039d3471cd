/*
 * Builds the main window, a 1000 by 600 frame whose only child is a tabbed pane holding four
 * panels, and ends the program when the frame is closed. main prepares the shared temp directory
 * first, then creates the window and its panels.
 */
package CSVL;

import java.awt.CardLayout;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

public class CSVLGUI extends JFrame{
	private static final long serialVersionUID = 1L;

	private JTabbedPane tabbedPane;
	
	private String tab1str = " 列削除 ";
	private String tab2str = " 行削除 ";
	private String tab3str = "設定";
	private String tab4str = "署名";
	
	private JMenuBar menubar;
	private JMenu menu;
	private JMenuItem item;
	
	public CSVLGUI() {//コンストラクタ
		//GUI
		//init
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	//× で終了
		/**フレームタイトル**/		
		setTitle("CSVLighterNaN");
		/**フレームサイズ**/
		setSize(1000, 600);
		setLayout(new CardLayout());
		
		tabbedPane = new JTabbedPane();
		tabbedPane.setFont(MyPublicItems.getFont());
			
		//Panel Instance
		tabbedPane.add(tab1str, new ColDeleterPanel());
		tabbedPane.add(tab2str, new RowDeleterPanel());
		tabbedPane.add(tab3str, new ConfigPanel());
		tabbedPane.add(tab4str, new NaNseisakusho());
		
		setJMenuBar(menubar);
		add(tabbedPane);
		
		setVisible(true);
	}
	



	
	
	
	
	
	public static void main(String args[]) {
		System.setProperty("file.encoding", "UTF-8");
		
		// CsvSplitter writes its part files into this directory, so it must exist before any
		// export runs.
		MyPublicItems.createResourceDir();
		
		new CSVLGUI();
	}
}
