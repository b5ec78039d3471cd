/*
 * Builds and shows the main window: a 1000x600 frame that exits the application when closed and
 * holds a tabbed pane with the column-deletion, row-deletion and settings panels, in that tab
 * order.
 */
package CSVL;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class CSVLGUI extends JFrame{
	private static final long serialVersionUID = 1L;
	private JTabbedPane tabbedPane;
	// 各パネルのタブタイトル
	private String tab1str = "列削除";
	private String tab2str = "行削除";
	private String tab3str = "設定";

	public CSVLGUI() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("CSVLighter");
		setSize(1000,600);

		// タブ付きペインの作成
		tabbedPane = new JTabbedPane();
		// The shared font from MyPublicItems applies to the tab titles.
		tabbedPane.setFont(MyPublicItems.getFont());
		// タブの追加
		tabbedPane.add(tab1str,new ColDeleterPanel());
		tabbedPane.add(tab2str,new RowDeleterPanel());
		tabbedPane.add(tab3str,new ConfigPanel());

		// タブ付きペインをフレームに追加
		add(tabbedPane);
		// The window is shown only after the tabs are added, so it first appears complete.
		setVisible(true);
	}

	public static void main(String[] args) {
        // UTF-8エンコーディングを設定
        System.setProperty("file.encoding", "UTF-8");

        // アプリケーションの初期化と表示
        new CSVLGUI();
    }
}
