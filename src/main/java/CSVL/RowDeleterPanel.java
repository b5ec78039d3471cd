/*
 * Lets the user pick a CSV file, build up to fifteen deletion conditions on its columns, and write
 * the rows that match none of them to a new file beside the input. Choosing a file fills the
 * column list from its header row. AddTarget turns the selected columns and typed word into the
 * next hidden RowDelListItemPanel and shows it, and ClearTarget hides those rows again. Executing
 * splits the input with CsvSplitter, then DeleteCSVRow1 passes each part in order to writeCSV: the
 * first part creates the output and later parts append to it. ccr_listitemcount links the visible
 * condition rows to the filter.
 */
package CSVL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

/******************************************************************/
//行削除

public class RowDeleterPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JPanel northpanel;

	private JPanel centerpanel;
	private JPanel southpanel;

	//上側パネルの設定
	private String fileselectbuttonstr = "CSVファイル選択";
	private JButton fileselectbutton;
	private JLabel selectedfilelabel;
	//JChoser　で選択したファイルパス
	private String selectedfilelabelstr = "C://";

	//中央上側パネルの設定
	private JPanel cn_panel;
	private JLabel cnn_lbl;
	private String cnn_lblstr = "削除対象文言";
	private JTextField cnc_textf;

	//中央パネルの設定
	private JPanel cc_panel;

	private JPanel cc_rightpanel;
	private JPanel cc_leftpanel;

	private JLabel ccr_listlbl;
	private String ccr_liststr = "削除対象　　文言：条件：項目名(Header)";
	private JButton ccr_listremovebutton;
	private String ccr_listdelstr = "クリア";
	/**
	 * Fixed pool of condition rows, all created hidden in the constructor; its length must be at
	 * least ccr_listitemmax, since the constructor and AddTarget index it up to that bound.
	 */
	private RowDelListItemPanel[] rdlip = new RowDelListItemPanel[15];

	private JLabel ccl_listlbl;
	private String ccl_liststr = "対象の列名を選択";
	private JButton ccl_rightbutton;
	private String ccl_rightbuttonstr = "追加>>";
	private JScrollPane ccl_selectlistpane;
	/**
	 * Holds the chosen file's header names in column order, so indexOf on it gives a column's
	 * position for matching in writeCSV.
	 */
	private final DefaultListModel<String> ccl_listmodel;
	private JList<String> ccl_selectlist;
	private JPanel ccr_listitempane;
	//削除対象リスト保持数　カウンタ
	private int ccr_listitemcount = 0;
	private int ccr_listitemmax = 15;

	//下側パネルの設定
	private String outputfilenamestr = "output.csv";
	private JButton executebutton;
	private JTextField outputfilename;

	private String executebuttonstr = "ファイル出力実行";
	private JLabel outputfilelabel;
	private String outputfilelabelstr = "出力ファイル名：";

	private File selectedFile = null;
	/**
	 * Number of parts the input was split into; DeleteCSVRow sets it before DeleteCSVRow1 loops
	 * from 1 to this value.
	 */
	private int partsoffile = 0;

	/**
	 * Set to the BOM character by removeBOM when the first header began with it.
	 */
	private String mybom = null;

	public RowDeleterPanel() {

		this.setLayout(new BorderLayout());

		//上側パネルの設定
		this.northpanel = new JPanel(new GridLayout(2,1));
		//CSVファイル選択ボタン
		this.fileselectbutton = new JButton(this.fileselectbuttonstr);
		this.fileselectbutton.setFont(MyPublicItems.getFont());
		this.fileselectbutton.addActionListener(new ReadCSVActionListener());
		//CSVファイルパス表示ラベル
		this.selectedfilelabel = new JLabel(this.selectedfilelabelstr);
		this.selectedfilelabel.setFont(MyPublicItems.getFont());

        this.northpanel.setBackground(Color.WHITE);
		this.northpanel.add(this.fileselectbutton);
		this.northpanel.add(this.selectedfilelabel);

		//中央パネル（BorderLayout）の設定
		this.centerpanel = new JPanel(new BorderLayout());
		//削除対象文言パネルの設定
		this.cn_panel = new JPanel(new BorderLayout());
		this.cnn_lbl = new JLabel(this.cnn_lblstr);
		this.cnn_lbl.setFont(MyPublicItems.getFont());
		this.cnc_textf = new JTextField();
		this.cnc_textf.setFont(MyPublicItems.getFont2());

		this.cn_panel.add(this.cnn_lbl,BorderLayout.NORTH);
		this.cn_panel.add(this.cnc_textf,BorderLayout.CENTER);
		this.centerpanel.add(this.cn_panel,BorderLayout.NORTH);

		//選択項目のGridLayoutパネルの設定
		this.cc_panel = new JPanel(new GridLayout(1, 2));
		this.cc_leftpanel = new JPanel(new BorderLayout());
		this.ccl_listlbl = new JLabel(this.ccl_liststr);
		this.ccl_listlbl.setFont(MyPublicItems.getFont());
		this.ccl_listmodel = new DefaultListModel<String>();
		this.ccl_selectlist = new JList<String>(this.ccl_listmodel);
		this.ccl_selectlist.setFont(MyPublicItems.getFont2());
		this.ccl_rightbutton = new JButton(this.ccl_rightbuttonstr);
		this.ccl_rightbutton.addActionListener(new AddTargetActionListener());
		this.ccl_rightbutton.setFont(MyPublicItems.getFont());
		this.ccl_selectlistpane = new JScrollPane(this.ccl_selectlist);
		this.cc_leftpanel.add(this.ccl_listlbl,BorderLayout.NORTH);
		this.cc_leftpanel.add(this.ccl_selectlistpane,BorderLayout.CENTER);
		this.cc_leftpanel.add(this.ccl_rightbutton,BorderLayout.EAST);

		this.cc_panel.add(this.cc_leftpanel);
		this.cc_rightpanel = new JPanel(new BorderLayout());
		//対象文言リストの設定
		this.ccr_listlbl = new JLabel(this.ccr_liststr);
		this.ccr_listlbl.setFont(MyPublicItems.getFont());
		this.ccr_listremovebutton = new JButton(this.ccr_listdelstr);
		this.ccr_listremovebutton.addActionListener(new ClearTargetActionListener());
		this.ccr_listremovebutton.setFont(MyPublicItems.getFont());
		// Every row exists from the start and is only shown or hidden afterwards, so adding a
		// condition never changes the component count of the grid.
		for(int i = 0;i<ccr_listitemmax;i++) {
			this.rdlip[i]  = new RowDelListItemPanel("","");
			this.rdlip[i].setVisible(false);
		}
		this.ccr_listitempane = new JPanel(new GridLayout(ccr_listitemmax, 1));
		this.ccr_listitempane.setBackground(Color.white);
		for(int i = 0;i<ccr_listitemmax;i++) {
			// Adding at index i keeps component order equal to rdlip order, which AddTarget and
			// ClearTarget rely on when they fetch rows with getComponent.
			this.ccr_listitempane.add(this.rdlip[i],i);
		}

		this.cc_rightpanel.add(this.ccr_listlbl,BorderLayout.NORTH);
		this.cc_rightpanel.add(this.ccr_listitempane,BorderLayout.CENTER);
		this.cc_rightpanel.add(this.ccr_listremovebutton,BorderLayout.SOUTH);
		this.cc_panel.add(this.cc_leftpanel);
		this.cc_panel.add(this.cc_rightpanel);

		this.centerpanel.add(this.cc_panel);

		//SouthPanelの設定
		this.southpanel = new JPanel(new BorderLayout());

		//出力ファイル名TextField
		this.outputfilename = new JTextField(this.outputfilenamestr);
		this.outputfilename.setFont(MyPublicItems.getFont());
		//ExcuteButton
		this.executebutton = new JButton(this.executebuttonstr);
		this.executebutton.addActionListener(new RowDeleteActionListner());
		this.executebutton.setFont(MyPublicItems.getFont());
		this.outputfilelabel = new JLabel(this.outputfilelabelstr);
		this.outputfilelabel.setFont(MyPublicItems.getFont());

		southpanel.add(this.outputfilename,BorderLayout.CENTER);
		southpanel.add(this.executebutton,BorderLayout.EAST);
		southpanel.add(this.outputfilelabel,BorderLayout.WEST);
		southpanel.setBackground(Color.white);

		this.add(this.northpanel,BorderLayout.NORTH);
		this.add(this.centerpanel,BorderLayout.CENTER);
		this.add(this.southpanel,BorderLayout.SOUTH);
	}


	public void ReadCSVFile() {
		// Clearing happens before the chooser opens, so cancelling the dialog leaves the column
		// list empty.
		if ( !this.ccl_listmodel.isEmpty()) {
			this.ccl_listmodel.clear();
		}
		// Use invokeLater to run the code on the EDT
		SwingUtilities.invokeLater(() -> {
			JFileChooser fileChooser = new JFileChooser();
			FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV Files", "csv");
			fileChooser.setFileFilter(filter);

			int result = fileChooser.showOpenDialog(null);

			if (result == JFileChooser.APPROVE_OPTION) {
				// ファイルが選択された場合の処理
				this.selectedFile = fileChooser.getSelectedFile();
				//ラベルにファイルパスを表示する
				this.selectedfilelabelstr = this.selectedFile.getAbsolutePath();
				this.selectedfilelabel.setText(this.selectedfilelabelstr);
				// The file is read with the configured encoding, and withHeader takes its first
				// record as the header names. Only that header is used here; no data rows are
				// read.
				try (Reader reader = new FileReader(selectedFile,Charset.forName(MyPublicItems.getEncodeType()));
						CSVParser parser = CSVFormat.DEFAULT.withHeader().parse(reader);
					) {
					int i = 0;
					for (String header : parser.getHeaderNames()) {
						// Only the first header can carry a byte order mark, and it is checked
						// only when the encoding name starts with "UTF-8". Without this, the first
						// column name would keep an invisible leading character.
						if(i==0 && MyPublicItems.getEncodeType().indexOf("UTF-8")==0) {
							//UTF-8の先頭ヘッダからBOMを取り除く
							header = removeBOM(header);
						}
						// Headers are added in file order, so their list positions equal the CSV
						// column indices compared in writeCSV.
						this.ccl_listmodel.addElement(header);
						i++;
					}
					this.ccl_selectlistpane.repaint();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Strips one leading U+FEFF from content and records it in mybom; any other string is returned
	 * unchanged.
	 */
	public String removeBOM(String content) {
		// Remove BOM (Byte Order Mark) from the file content
		String BOM = "\uFEFF";
		if (content.startsWith(BOM)) {
			mybom = BOM;
			return content.substring(1);
		}
		return content;
	}

	/* 削除条件に一致しない行をfilePathに書き込む。
	 * isFirstのときは新規作成し、先頭行(ヘッダ)は判定せずに出力する。
	 * */
	public void writeCSV(List<CSVRecord> data, String filePath,boolean isFirst) {
		// True while the next row is the header row, which passes through unfiltered; it is
		// cleared after the first row so every later row is tested.
		boolean myisfirst = isFirst;
        // The append flag is !isFirst, so the first call truncates the output and later calls add
        // to it.
        try (CSVPrinter prter = new CSVPrinter(new FileWriter(filePath
				//isFirstのときは新規作成、それ以外は追記
                ,Charset.forName(MyPublicItems.getEncodeType())
                ,!isFirst
                )
                																			,CSVFormat.EXCEL
                																			)
                ) {
        	for (CSVRecord row : data) {
        		int i = 0;
        		//DeleteTarget True=1 False=0
        		boolean isSelected = false;
        		if(!myisfirst) {
        			// A row is dropped when any active condition matches any cell in that
        			// condition's columns; i is the zero-based position of the current cell.
        			// Example: with headers id,name,city and the condition "Tokyo", contains,
        			// "city", the column list resolves to [2]. The row 1,Ann,Tokyo-East has
        			// "Tokyo-East" at i=2, which contains the word, so the row is not printed.
        			for (String word : row.values()) {
                		for(int j = 0;j<this.ccr_listitemcount;j++) {	//Lise Count
                			try {
                    			String[] tgcolsstr = this.rdlip[j].GetTextCols().split(",");

                    			ArrayList<Integer>  tgindex = new ArrayList<Integer>();
                    			for(String selectedword : tgcolsstr) {
                    				// A column name missing from the header list gives -1, which
                    				// never equals a cell position, so that name matches nothing.
                    				tgindex.add(this.ccl_listmodel.indexOf(selectedword));
                    			}
                    			for( int tgcol : tgindex ){
                            		if (i==tgcol) {
                            			int actioni = this.rdlip[j].GetActionIndex();
                            			switch(actioni) {
                            			case 0:
                                			// An empty word is found at position 0 of every cell,
                                			// so in this case it would match every cell in the
                                			// listed columns.
                                			if(word.indexOf(this.rdlip[j].GetTextWord())>=0) {
                                				isSelected = true;
                                			}
                            				break;
                            			case 1:
                                			// Matches cells that do not contain the word anywhere.
                                			if(word.indexOf(this.rdlip[j].GetTextWord())==-1) {
                                				isSelected = true;
                                			}
                            				break;
                            			case 2:
                                			// Exact, case-sensitive comparison of the whole cell
                                			// with the word.
                                			if(word.compareTo(this.rdlip[j].GetTextWord())==0) {
                                				isSelected = true;
                                			}
                            				break;
                            			}
                            		}
                            	}
                			}catch(NumberFormatException e) {
                        		new InformationDialog().showInfoDialog("Warn", "数値以外が入力されています");
                        		e.printStackTrace();
                        	}

                		}
        				i++;
        			}
        		}
        		// Rows with no match are written in Excel CSV format, as is the header row on the
        		// first call.
        		if (!isSelected) {
        			prter.printRecord(row);
        		}
    			myisfirst = false;
        	}
        } catch (IOException e) {
            e.printStackTrace();
    		new InformationDialog().showInfoDialog("Err", "ファイルの書き込みに失敗しました");
        }
	}
	/* 対象リスト(文言・列名)に追加
	 *
	 * */
	public void AddTarget() {
		// Rejects an empty word before the selection is examined.
		if (this.cnc_textf.getText().compareTo("")==0) {
			new InformationDialog().showInfoDialog("Err", "対象文言が入力されていません");
			return;
    	}
		String addstr = "";
		// Builds a comma list of the selected indices of the column list, e.g. "0,2" when the
		// first and third headers are selected.
		for (int index : ccl_selectlist.getSelectedIndices()) {
			addstr = addstr + index + ",";
		}
		// With nothing selected addstr stays empty, and the method stops here before the substring
		// that trims the trailing comma.
		if(addstr.length()==0) {
			new InformationDialog().showInfoDialog("Err", "対象列が選択されていません");
			return;
		}
		addstr = addstr.substring(0, addstr.length() - 1);

		String[] nums = addstr.split(",");
		addstr = "";

        // Converts each index back to its header name, so "0,2" with headers id,name,city becomes
        // "id,city"; writeCSV later looks these names up again.
        for(int i=0;i<nums.length;i++) {
        	try {
                addstr = addstr + this.ccl_listmodel.getElementAt(Integer.parseInt(nums[i])) + ",";
        	}catch(NumberFormatException e) {
        		new InformationDialog().showInfoDialog("Warn", "数値以外が入力されています");
        		e.printStackTrace();
        	}

        }
        addstr = addstr.substring(0, addstr.length() - 1);

		// Fills the next hidden row with the word and column names and makes it visible; once
		// fifteen rows are in use, further requests are refused. A reused row keeps whatever
		// action was last chosen in its combo box.
		if(this.ccr_listitemcount < this.ccr_listitemmax) {
			((RowDelListItemPanel)this.ccr_listitempane.getComponent(this.ccr_listitemcount)).SetupItems(this.cnc_textf.getText(),addstr);
			this.ccr_listitemcount++;
		}else {
			new InformationDialog().showInfoDialog("Err", "これ以上項目を追加できません");
		}
	}
	/* 対象リスト(文言・列名)をクリア
	 *
	 * */
	public void ClearTarget() {
		// Only hides the rows. Their text and action stay until AddTarget overwrites the text of
		// the next reused row.
		for(int i=this.ccr_listitemcount-1;i>=0;i--) {
			this.ccr_listitempane.getComponent(i).setVisible(false);
		}
		this.ccr_listitempane.repaint();
		this.ccr_listitemcount = 0;
	}

	/**
	 * Returns the parent directory of filePath, or null when the path has no parent part.
	 */
	public static String getDirectoryPath(String filePath) {
        // 指定されたファイルパスからDirectoryフォルダのパスを取得
        File file = new File(filePath);
        return file.getParent();
    }

    public static boolean doesFileExist(String filePath) {
        // 指定されたファイルが存在するかどうかを判定
        File file = new File(filePath);
        return file.exists();
    }

	/*NIO Use*/
	private void DeleteCSVRow1() {

		// The output goes in the input file's directory; for example, input D:\data\in.csv with
		// the name output.csv gives D:\data\output.csv.
		String outpath = getDirectoryPath(this.selectedfilelabelstr)+File.separator+this.outputfilenamestr;
		if (doesFileExist(outpath)) {
			// On confirmation the existing file is deleted and recreated empty before the parts
			// are written; on refusal nothing is written.
			boolean overwrite = new ConfirmOverwrite().confirmOverwrite(outpath);
			if(overwrite) {

				try {
                    Path filePath = Paths.get(outpath);
                    Files.delete(filePath);
                    Files.createFile(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
				// Part 1 is written with isFirst true, so it truncates the file and keeps its
				// first row unfiltered. Each later part is appended and filtered from its first
				// row. When partsoffile is 0, no part is written.
				for(int i=1;i<=this.partsoffile;i++) {
					if(i==1) {
						this.writeCSV(ColDeleterPanel.CSVToArray(MyPublicItems.getResourceFilePath(i),i),
								outpath,
								true);
					}else {
						this.writeCSV(ColDeleterPanel.CSVToArray(MyPublicItems.getResourceFilePath(i),i),
								outpath,
								false);
					}
				}
				new InformationDialog().showInfoDialog("ファイルを上書きしました",outpath);
			}else {
				new InformationDialog().showInfoDialog("Info","操作はキャンセルされました");
				return;
			}
	    } else {
	        // Use NIO Create Output File...
	        try {
	            // Creates the empty output first; writeCSV then opens it for writing.
	            Path filePath = Paths.get(outpath);
	            Files.createFile(filePath);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
			for(int i=1;i<=this.partsoffile;i++) {
				if(i==1) {
					this.writeCSV(ColDeleterPanel.CSVToArray(MyPublicItems.getResourceFilePath(i),i),
							outpath,true);
				}else {
					this.writeCSV(ColDeleterPanel.CSVToArray(MyPublicItems.getResourceFilePath(i),i),
							outpath,false);
				}
			}
	        new InformationDialog().showInfoDialog("ファイルが作成されました",outpath);
	    }

	}

	/* 行データの削除を実行する
	 *
	 * */
	public void DeleteCSVRow() {
		// Reads the current output file name before the checks, so DeleteCSVRow1 uses the latest
		// text.
		this.outputfilenamestr = this.outputfilename.getText();
		if(this.selectedfilelabelstr.compareTo("C://")==0) {
			new InformationDialog().showInfoDialog("Warn", "入力ファイルを選択してください");
			return;
		}
		if(this.ccr_listitemcount==0) {
			new InformationDialog().showInfoDialog("Warn", "削除条件が追加されていません");
			return;
		}
		// The split count from CsvSplitter becomes partsoffile, which DeleteCSVRow1 uses to read
		// parts 1 through that number via MyPublicItems.getResourceFilePath.
		CsvSplitter csvsplitter = new CsvSplitter(this.selectedfilelabelstr,MyPublicItems.getEncodeType());
		this.partsoffile = csvsplitter.filecounter1;
		this.DeleteCSVRow1();
	}

	class AddTargetActionListener implements ActionListener{
		//対象項目をリストに追加するActionListener
		@Override
		public void actionPerformed(ActionEvent e) {
			AddTarget();
		}

	}
	class ClearTargetActionListener implements ActionListener{
		//対象項目リストをクリアするActionListener
		@Override
		public void actionPerformed(ActionEvent e) {
			ClearTarget();
		}

	}
	class RowDeleteActionListner implements ActionListener{
		//行削除を実行するActionListener
		@Override
		public void actionPerformed(ActionEvent e) {
			DeleteCSVRow();
		}

	}
	class ReadCSVActionListener implements ActionListener{
		//CSVファイルを読み込むActionListener
		@Override
		public void actionPerformed(ActionEvent e) {
			ReadCSVFile();
		}

	}

}
