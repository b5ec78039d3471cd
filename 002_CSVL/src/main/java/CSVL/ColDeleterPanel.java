/*
 * Lets the user pick a CSV file, lists its header names, and writes a copy without the columns
 * chosen in that list. Columns can be chosen by clicking the list or by comma-separated numbers or
 * names that replace the list selection. On execute, the input is first cut into numbered part
 * files by CsvSplitter. Each part is then read back, and the selected cell positions are dropped
 * from every row. The rows are written to one output file beside the input. The list must be
 * filled by a file selection before execute, because writeCSV reads its selected indices as column
 * positions.
 */
package CSVL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.apache.commons.csv.CSVRecord;

public class ColDeleterPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	private JPanel northpanel, centerpanel, southpanel;
	// ファイル選択ボタン
	private String fileselectbuttonstr = "CSVファイル選択";
	private JButton fileselectbutton;
	// 選択CSVファイル(表示)
	private JLabel selectedfilelabel;
	private String selectedfilelabelstr = "C://";
	// 削除列選択ボタン群
	private JPanel c_rightpanel, cr_northpanel;
	private JLabel cr_listlbl;
	private String cr_liststr = "削除する列を選択";
	private JScrollPane selectlistpane;
	/**
	 * Header names in file order, so list index n is column n of every row; writeCSV depends on
	 * this to map selections to cells.
	 */
	private final DefaultListModel<String> mylistmodel;
	private JList<String> selectlist;

	private JPanel c_leftpanel, colnumberselectpane;
	// 列を数値指定
	private JLabel colnumberselectlbl;
	private String colnumberselectstr = "列番号で指定（座標は0からスタート）";
	private JTextField inputcolnumber;
	private JButton colnumberselectbutton;

	private JPanel colnameselectpane;
	// 列を列名で指定
	private JLabel colnameselectlbl;
	private String colnameselectstr = "列名で指定";
	private JTextField inputcolname;
	private JButton colnameselectbutton;

	// 列削除実行ボタン
	private String outputfilenamestr = "output.csv";
	private JButton executebutton;
	private JTextField outputfilename;
	// ボタン文字列
	private String executebuttonstr = "ファイル出力実行";

	// 結果出力パス(表示)
	private JLabel outputfilelabel;
	private String outputfilelabelstr = "出力ファイル名：";

	// 入力CSVファイル情報
	private File selectedFile = null;
	/**
	 * Count of part files made by the last CsvSplitter run; DeleteCSVCol1 reads parts 1 through
	 * this number.
	 */
	private int partsoffile = 0;
	private MyPublicItems mpi = null;

	public ColDeleterPanel(){
		// クラス初期化
		mpi = new MyPublicItems();

		setLayout(new BorderLayout());
		// ファイル選択パネル(北)
		northpanel = new JPanel(new GridLayout(2,1));
		// ファイル選択ボタンの作成
		fileselectbutton = new JButton(fileselectbuttonstr);
        fileselectbutton.setFont(MyPublicItems.getFont());
        fileselectbutton.addActionListener(new ReadCSVActionListener()); // SwingUtilities.invokeLaterを使用してEDTでファイル選択ダイアログを開く
		// ファイル選択ラベルの作成
		selectedfilelabel = new JLabel(selectedfilelabelstr);
		selectedfilelabel.setFont(MyPublicItems.getFont());
		// ファイル選択パネル
		northpanel.setBackground(Color.WHITE);
        northpanel.add(fileselectbutton);
        northpanel.add(selectedfilelabel);

		// 中央パネル：選択リスト(右)
        centerpanel = new JPanel(new GridLayout(1,2));
		c_leftpanel = new JPanel(new GridLayout(2,1));
		c_rightpanel = new JPanel(new BorderLayout());
		// リスト上部ラベル
		cr_northpanel = new JPanel(new GridLayout(1,1));
		cr_listlbl = new JLabel(cr_liststr);
		cr_listlbl.setFont(MyPublicItems.getFont());
		mylistmodel = new DefaultListModel<>();
		selectlist = new JList<>(mylistmodel);
		// フォントの設定
		selectlist.setFont(MyPublicItems.getFont2());
		selectlistpane = new JScrollPane(selectlist);

		// 列選択パネル(左中)
		colnumberselectpane = new JPanel(new GridLayout(3,1));
		// 列(数値)選択
		colnumberselectlbl = new JLabel(colnumberselectstr);
		colnumberselectlbl.setFont(MyPublicItems.getFont());
		inputcolnumber = new JTextField("");
		inputcolnumber.setFont(MyPublicItems.getFont2());
		colnumberselectbutton = new JButton("選択を反映");
		colnumberselectbutton.addActionListener(new SCNumberActionListner());
		colnumberselectbutton.setFont(MyPublicItems.getFont());
		colnumberselectpane.add(colnumberselectlbl);
		colnumberselectpane.add(inputcolnumber);
		colnumberselectpane.add(colnumberselectbutton);
		// 列(名前)選択
		colnameselectpane = new JPanel(new GridLayout(3,1));
		colnameselectlbl = new JLabel(colnameselectstr);
		colnameselectlbl.setFont(MyPublicItems.getFont());
		inputcolname = new JTextField("");
		inputcolname.setFont(MyPublicItems.getFont2());
		colnameselectbutton = new JButton("選択を反映");
		colnameselectbutton.addActionListener(new SCNameActionListner());
		colnameselectbutton.setFont(MyPublicItems.getFont());
		colnameselectpane.add(colnameselectlbl);
		colnameselectpane.add(inputcolname);
		colnameselectpane.add(colnameselectbutton);

		// 列選択ボタン追加
		c_leftpanel.add(colnumberselectpane);
		c_leftpanel.add(colnameselectpane);

		cr_northpanel.add(cr_listlbl);
		c_rightpanel.add(cr_northpanel,BorderLayout.NORTH);
		c_rightpanel.add(selectlistpane,BorderLayout.CENTER);
		// 列選択パネルの追加
		centerpanel.add(c_leftpanel);
		centerpanel.add(c_rightpanel);

		// 削除実行パネル(南)
		southpanel = new JPanel(new BorderLayout());
		outputfilename = new JTextField(outputfilenamestr);
		outputfilename.setFont(MyPublicItems.getFont());
		// 実行ボタンの作成
		executebutton = new JButton(executebuttonstr);
		executebutton.addActionListener(new ColDeleteActionListner());
		executebutton.setFont(MyPublicItems.getFont());
		// 実行ボタンの出力ファイルラベル
		outputfilelabel = new JLabel(outputfilelabelstr);
		outputfilelabel.setFont(MyPublicItems.getFont());
		// ファイル名出力パネルの追加
        southpanel.add(outputfilename,BorderLayout.CENTER);
        southpanel.add(executebutton,BorderLayout.EAST);
        southpanel.add(outputfilelabel,BorderLayout.WEST);
		southpanel.setBackground(Color.white);

		// 全体パネルへの追加
		add(northpanel,BorderLayout.NORTH);
		add(centerpanel,BorderLayout.CENTER);
		add(southpanel,BorderLayout.SOUTH);
	}

	/**
	 * Clears the column list at once, then queues the chooser for later on the event thread. If
	 * the dialog is cancelled, the list stays empty while the previously chosen path and label are
	 * kept.
	 */
	public void ReadCSVFile() {
		if(!mylistmodel.isEmpty()) {
			mylistmodel.clear();
		}
        SwingUtilities.invokeLater(()->{
            JFileChooser fileChooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV Files", "csv");
            fileChooser.setFileFilter(filter);

            int result = fileChooser.showOpenDialog(null);

            if (result == JFileChooser.APPROVE_OPTION) {
                selectedFile = fileChooser.getSelectedFile();
                selectedfilelabelstr = selectedFile.getAbsolutePath();
                System.out.println("CSV enco:"+MyPublicItems.getEncodeType());

                selectedfilelabel.setText(selectedfilelabelstr);
                // CSVファイルの読み込み
                try (Reader reader = new InputStreamReader(new FileInputStream(selectedFile), Charset.forName(MyPublicItems.getEncodeType())); // 設定のエンコードで読み込む
                		CSVParser parser = CSVFormat.DEFAULT.withHeader().parse(reader)) {
                	// ヘッダーをプロパティ名として取得し、JListのモデルに追加
                	int i =0;
                	// Headers are read with the encoding from MyPublicItems, the same one later
                	// passed to CsvSplitter, so names and part files decode alike.
                	for (String header : parser.getHeaderNames()) {
                		// Only the first header can carry a byte order mark, and only when the
                		// encoding name starts with "UTF-8" in exactly that case is it stripped,
                		// so the list shows the plain name.
                		if(i == 0 && MyPublicItems.getEncodeType().indexOf("UTF-8") == 0) {
                			header = removeBOM(header);
                		}
                		mylistmodel.addElement(header);
                		i++;
                	}
                	selectlistpane.repaint();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        });
	}
	/**
	 * Strips a single leading U+FEFF character if present; any other string is returned unchanged.
	 */
	public static String removeBOM(String content) {
        String BOM = "\uFEFF";
        if (content.startsWith(BOM)) {
            return content.substring(1);
        }
        return content;
    }
	private static String readText(InputStream inputStream, Charset charset) throws IOException {
	    StringBuilder stringBuilder = new StringBuilder();

	    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset))) {
	        String line;
	        while ((line = reader.readLine()) != null) {
	            stringBuilder.append(line).append(System.lineSeparator());
	        }
	    }

	    return stringBuilder.toString();
	}
	/**
	 * Reads one part file into rows of cells, returning an empty array if nothing parses or an
	 * IOException is printed. Rows need not be the same length.
	 */
	public String[][] CSVToArray(String filePath,int findex) {
		List<String[]> data = new ArrayList<>();
		// Every part starts with the input's header line. Only part 1 is parsed without a header
		// so that its header row is kept as data. Later parts use withFirstRecordAsHeader, which
		// consumes their copy so the output gets the header once.
		if(findex != 1) {
			try (FileReader reader = new FileReader(filePath, Charset.forName(MyPublicItems.getEncodeType())); // エンコードを指定
					CSVParser parser = CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(reader)) {
				for (CSVRecord record : parser) {
					String[] row = new String[record.size()];
					for (int i = 0; i < record.size(); i++) {
						row[i] = record.get(i);
					}
					data.add(row);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			try (FileReader reader = new FileReader(filePath, Charset.forName(MyPublicItems.getEncodeType())); // エンコードを指定
	                CSVParser parser = CSVFormat.DEFAULT.parse(reader)) {
				for (CSVRecord record : parser) {
					String[] row = new String[record.size()];
					for (int i = 0; i < record.size(); i++) {
						row[i] = record.get(i);
					}
					data.add(row);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data.toArray(new String[0][0]);
	}

	/**
	 * Writes rows with each selected column removed. For example, with selection {1} the row
	 * [id,name,price] becomes [id,price].
	 */
	public void writeCSV(String[][] data, String filePath, boolean isFirst) {
		// The append flag is the inverse of isFirst: the first part truncates the output and each
		// later part is added to its end.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath, Charset.forName(MyPublicItems.getEncodeType()), !isFirst))) {
			for (String[] row : data) {
				int i = 0;
				boolean isSelected = false;
				List<String> myarray = new ArrayList<>();
				for (String word : row) {
					isSelected = false;
					// The selection is read per cell, so it must not change between list filling
					// and execution for all parts to drop the same positions.
					for(int selectedindex:selectlist.getSelectedIndices()) {
						if(i == selectedindex) {
							isSelected = true;
							break;
						}
					}
					if(isSelected == false) {
						myarray.add(word);
					}
					i++;
				}
				String[] myrow = myarray.toArray(new String[0]);
				// CSVFormat.DEFAULT quotes a cell only where needed, such as one containing a
				// comma or quote, so content read back by the parser survives re-writing.
				writer.write(CSVFormat.DEFAULT.format((Object[]) myrow)); // 配列をCSV形式(必要な項目は引用符付き)で書き込む
				writer.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("エラー: ファイルの書き込みに失敗しました。");
		}
	}

	public static String getDirectoryPath(String filePath) {
        File file = new File(filePath);
        return file.getParent();
    }
	public static boolean doesFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

	/**
	 * Builds the output path, asks before replacing an existing file, then writes parts in order
	 * 1..partsoffile. The order matters because only the i == 1 call truncates and keeps the
	 * header row.
	 */
	private void DeleteCSVCol1() {
		// For an input /data/in.csv and name out.csv, this gives /data/out.csv on Unix-style
		// paths.
		String outpath = getDirectoryPath(selectedfilelabelstr)+File.separator+outputfilenamestr;
		if(doesFileExist(outpath)) {
			// 上書き確認のメッセージボックスを表示
            boolean overwrite = new ConfirmOverwrite().confirmOverwrite(outpath);

            // ユーザーが上書きを選択した場合のみ変更を書き込む
            if (overwrite) {
            	try {
        	         // Pathクラスを使用してファイルパスを指定し、ファイルを削除
        	         Path filePath = Paths.get(outpath);
        	         // A failed delete is only printed; the loop still runs, and writing part 1
        	         // with isFirst true truncates the file anyway.
        	         Files.delete(filePath);
        	     } catch (IOException e) {
        	         // ファイルの削除中にエラーが発生した場合の例外処理
        	         e.printStackTrace(); // エラートレースをコンソールに表示
        	     }
            	// 分割ファイルを順に出力ファイルへ書き込み、1つ目のファイルのみヘッダーを含める
            	for(int i=1;i<=partsoffile;i++) {
            		// The part index selects both the part file and the header handling in
            		// CSVToArray.
            		String[][] data = CSVToArray(MyPublicItems.getResourceFilePath(i),i);
            		if(i == 1) {
            			writeCSV(data, outpath, true);
            		}else {
            			writeCSV(data, outpath, false);
            		}
            	}
            	new InformationDialog().showInfoDialog("ファイルを上書きしました",outpath);
            } else {
                // 上書きがキャンセルされた場合
            	new InformationDialog().showInfoDialog("Info","操作はキャンセルされました");
            }
		} else {
			// ファイルが存在しない場合は新しく作成する
			try {
		         // Pathクラスを使用してファイルパスを指定し、ファイルを作成
		         Path filePath = Paths.get(outpath);
		         // If creation fails, the error is only printed; the first writeCSV call opens the
		         // path for writing regardless.
		         Files.createFile(filePath);
		     } catch (IOException e) {
		         // ファイルの作成中にエラーが発生した場合の例外処理
		         e.printStackTrace(); // エラートレースをコンソールに表示
		     }
			// With zero parts, from an empty input, this loop writes nothing and the created file
			// stays empty.
			for(int i=1;i<=partsoffile;i++) {
        		String[][] data = CSVToArray(MyPublicItems.getResourceFilePath(i),i);
        		if(i == 1) {
        			writeCSV(data, outpath, true);
        		}else {
        			writeCSV(data, outpath, false);
        		}
        	}
			new InformationDialog().showInfoDialog("ファイルが作成されました",outpath);
		}
	}


	// 列選択の変更
	private void SelectionChangeNum() {
		String input = inputcolnumber.getText();
		// The input is split on commas with no trimming, so "0,2" selects columns 0 and 2, while
		// "0, 2" fails on " 2".
		String[] nums = input.split(",");
		boolean eflag = false;
		int[] numbers = new int[nums.length];
		for(int i=0;i<nums.length;i++) {
			try {
				// Each bad token shows its own warning, but the loop continues so every token is
				// checked before the flag decides.
				numbers[i] = Integer.parseInt(nums[i]);
			}catch(NumberFormatException e) {
				new InformationDialog().showInfoDialog("Warn", "数値以外が入力されています");
				e.printStackTrace();
				eflag = true;
			}
		}
		if(eflag == false) {
			// An empty field splits to one empty token and is reported as non-numeric above. This
			// branch is reached only for input of commas alone, such as ",,", which split drops
			// entirely.
			if(nums.length == 0) {
				new InformationDialog().showInfoDialog("Info", "数値を入力してください");
			}else {
				// Replaces the whole current selection; JList ignores indices at or beyond the
				// list size.
				selectlist.setSelectedIndices(numbers);
			}
		}
	}
	/**
	 * Matches each comma-separated name exactly, with case and spaces significant, against every
	 * list entry and collects each matching index. Names that match nothing are skipped silently
	 * unless none match at all.
	 */
	private void SelectionChangeName()  {
		String input = inputcolname.getText();
		String[] names = input.split(",");
		int[] numbers = new int[names.length];
		int numcnt = 0;
		for(String name:names) {
			for(int i=0;i<selectlist.getModel().getSize();i++) {
				if(name.compareTo(selectlist.getModel().getElementAt(i)) == 0 ) {
					numbers[numcnt++] = i;
				}
			}
		}
		if(numcnt == 0) {
			new InformationDialog().showInfoDialog("Info", "正しいカラム名を入力してください");
		}else {
			// For input "id,price" over headers [id,name,price], numbers is [0,2] with numcnt 2.
			// The copy trims the array to the filled slots before selecting.
			selectlist.setSelectedIndices(Arrays.copyOf(numbers, numcnt));
		}
	}
	// colnumberselectbutton,colnameselectbutton,ファイル読み出しの所定データをCSVファイルから取得し,所定のリストで選択して削除したCSVファイルを発行する
	public void DeleteCSVCol() {
		// Reads the output name from the field on every run, so edits after start-up take effect.
		outputfilenamestr = outputfilename.getText();
		if(selectedfilelabelstr.compareTo("C://") == 0) {
			new InformationDialog().showInfoDialog("Warn","入力ファイルを選択してください");
		}else {
			// The split happens entirely inside the constructor, so the part files exist and
			// filecounter1 is final once it returns.
			CsvSplitter csvsplitter = new CsvSplitter(selectedfilelabelstr,MyPublicItems.getEncodeType());
			partsoffile = csvsplitter.filecounter1;
			DeleteCSVCol1();
		}
	}

	class ReadCSVActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e){
	        ReadCSVFile(); // ファイル読み込みメソッドを呼び出す
		}
	}
	class ColDeleteActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			DeleteCSVCol(); // ファイル変換実行
		}
	}
	class SCNumberActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionChangeNum(); // 列番号で選択を反映
		}
	}
	class SCNameActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionChangeName(); // 列名で選択を反映
		}
	}
}
