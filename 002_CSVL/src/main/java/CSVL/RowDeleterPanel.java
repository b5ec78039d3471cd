package CSVL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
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
import org.apache.commons.csv.CSVRecord;

public class RowDeleterPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel northpanel,centerpanel,southpanel;
	private String fileselectbuttonstr = "CSVファイル選択";
	private JButton fileselectbutton;
	private JLabel selectedfilelabel;
	private String selectedfilelabelstr = "C://";

	private JPanel cn_panel;
	private JLabel cnn_lbl;
	private String cnn_lblstr = "削除対象文言";
	private JTextField cnc_textf;

	private JPanel cc_panel;
	private JPanel cc_rightpanel;
	private JPanel cc_leftpanel;

	private JLabel ccr_listlbl;
	private String ccr_liststr = "削除対象　　文言：条件：項目名(Header)";
	private JButton ccr_listremovebutton;
	private String ccr_listdelstr = "クリア";
	/**
	 * Fixed pool of condition rows, created once and reused; only the first ccr_listitemcount
	 * entries hold active conditions, and writeCSV reads exactly that prefix.
	 */
	private RowDelListItemPanel rdlip[] = new RowDelListItemPanel[15];

	private JLabel ccl_listlbl;
	private String ccl_liststr = "対象の列名を選択";

	private JButton ccl_rightbutton;
	private String ccl_rightbuttonstr = "追加>>";
	private JScrollPane ccl_selectlistpane ;
	/**
	 * Holds the header names of the selected file in column order, so an element's list index is
	 * also its column index in each parsed row.
	 */
	private final DefaultListModel<String> ccl_listmodel;
	private JList<String> ccl_selectlist ;

	private JPanel ccr_listitempane;
	/**
	 * Number of condition rows in use; AddTarget fills the slot at this index and ClearTarget
	 * resets it to zero.
	 */
	private int ccr_listitemcount = 0;
	private int ccr_listitemmax = 15;

	private String outputfilenamestr = "output.csv";
	private JButton executebutton;
	private JTextField outputfilename;
	private String executebuttonstr = "ファイル出力実行";
	private JLabel outputfilelabel;
	private String outputfilelabelstr = "出力ファイル名：";

	private File selectedFile = null;

	/**
	 * Number of split part files to process, set by DeleteCSVRow from CsvSplitter before
	 * DeleteCSVRow1 loops over parts 1 to this value.
	 */
	private int partsoffile = 0;

	public RowDeleterPanel() {

		setLayout(new BorderLayout());
		northpanel= new JPanel(new GridLayout(2,1));
		fileselectbutton = new JButton(fileselectbuttonstr);
		fileselectbutton.setFont(MyPublicItems.getFont());
		fileselectbutton.addActionListener(new ReadCSVActionListener());
		selectedfilelabel = new JLabel(selectedfilelabelstr);
		selectedfilelabel.setFont(MyPublicItems.getFont());
		northpanel.setBackground(Color.WHITE);
		northpanel.add(fileselectbutton);
		northpanel.add(selectedfilelabel);

		centerpanel= new JPanel(new BorderLayout());
		cn_panel = new JPanel(new BorderLayout());

		cnn_lbl = new JLabel(cnn_lblstr);
		cnn_lbl.setFont(MyPublicItems.getFont());
		cnc_textf = new JTextField();
		cnc_textf.setFont(MyPublicItems.getFont2());
		cn_panel.add(cnn_lbl, BorderLayout.NORTH);
		cn_panel.add(cnc_textf, BorderLayout.CENTER);
		centerpanel.add(cn_panel, BorderLayout.NORTH);


		cc_panel = new JPanel(new GridLayout(1,2));
		cc_leftpanel = new JPanel(new BorderLayout());
		ccl_listlbl = new JLabel(ccl_liststr);
		ccl_listlbl.setFont(MyPublicItems.getFont());
		ccl_listmodel = new DefaultListModel<String>();
		ccl_selectlist = new JList<String>(ccl_listmodel);
		ccl_selectlist.setFont(MyPublicItems.getFont2());
		ccl_rightbutton = new JButton(ccl_rightbuttonstr);
		ccl_rightbutton.addActionListener(new AddTargetActionListener());
		ccl_rightbutton.setFont(MyPublicItems.getFont());
		ccl_selectlistpane = new JScrollPane(ccl_selectlist);


		cc_leftpanel.add(ccl_listlbl,BorderLayout.NORTH);
		cc_leftpanel.add(ccl_selectlistpane,BorderLayout.CENTER);
		cc_leftpanel.add(ccl_rightbutton,BorderLayout.EAST);
		cc_panel.add(cc_leftpanel);

		cc_rightpanel = new JPanel(new BorderLayout());
		ccr_listlbl = new JLabel(ccr_liststr);
		ccr_listlbl.setFont(MyPublicItems.getFont());
		ccr_listremovebutton = new JButton(ccr_listdelstr);
		ccr_listremovebutton.addActionListener(new ClearTargetActionListener());
		ccr_listremovebutton.setFont(MyPublicItems.getFont());
		// All condition rows start empty and hidden; AddTarget later fills them in order.
		for(int i = 0 ; i < ccr_listitemmax ; i++)
		{
			rdlip[i] = new RowDelListItemPanel("","");
			rdlip[i].setVisible(false);
		}

		ccr_listitempane = new JPanel(new GridLayout(ccr_listitemmax,1));
		ccr_listitempane.setBackground(Color.white);

		// Each row is added at its own index, so ccr_listitempane.getComponent(i) returns
		// rdlip[i]; AddTarget and ClearTarget depend on this match.
		for(int i = 0 ; i < ccr_listitemmax ; i++)
			ccr_listitempane.add(rdlip[i],i);

		cc_rightpanel.add(ccr_listlbl,BorderLayout.NORTH);
		cc_rightpanel.add(ccr_listitempane,BorderLayout.CENTER);
		cc_rightpanel.add(ccr_listremovebutton,BorderLayout.SOUTH);

		cc_panel.add(cc_leftpanel);
		cc_panel.add(cc_rightpanel);

		centerpanel.add(cc_panel);

		southpanel = new JPanel(new BorderLayout());
		outputfilename = new JTextField(outputfilenamestr);
		outputfilename.setFont(MyPublicItems.getFont());
		executebutton = new JButton(executebuttonstr);
		executebutton.addActionListener(new RowDeleteActionListner());
		executebutton.setFont(MyPublicItems.getFont());
		outputfilelabel = new JLabel(outputfilelabelstr);
		outputfilelabel.setFont(MyPublicItems.getFont());
		southpanel.add(outputfilename,BorderLayout.CENTER);
		southpanel.add(executebutton,BorderLayout.EAST);
		southpanel.add(outputfilelabel,BorderLayout.WEST);
		southpanel.setBackground(Color.white);

		add(northpanel,BorderLayout.NORTH);
		add(centerpanel,BorderLayout.CENTER);
		add(southpanel,BorderLayout.SOUTH);
	}

	public void ReadCSVFile() {
		// The column list is emptied before the dialog opens, so if the dialog is cancelled the
		// list stays empty while the previous file path and label are kept.
		if(!ccl_listmodel.isEmpty())
			ccl_listmodel.clear();

		SwingUtilities.invokeLater(() -> {

			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("CSV Files", "csv"));
			int result = fileChooser.showOpenDialog(null);

			if (result == JFileChooser.APPROVE_OPTION) {
				selectedFile = fileChooser.getSelectedFile();
				selectedfilelabelstr = selectedFile.getAbsolutePath();
				selectedfilelabel.setText(selectedfilelabelstr);
				// Only the header row is used: withHeader() makes the parser take the first record
				// as column names, and nothing more is read from the file.
				try (Reader reader = new FileReader(selectedFile,
						Charset.forName(MyPublicItems.getEncodeType()));
						// 1行目の項目行のみ読み込み
						CSVParser parser = CSVFormat.DEFAULT.withHeader().parse(reader)) {

					int i=0;
					for (String header : parser.getHeaderNames()) {
						// For UTF-8 encodings a byte order mark ends up at the start of the first
						// header name; stripping it lets that name match the text the user sees
						// and the names stored in the conditions.
						if(i == 0 && MyPublicItems.getEncodeType().indexOf("UTF-8") == 0)
						{
							header = removeBOM(header);
						}

						ccl_listmodel.addElement(header);
						i++;
					}


					ccl_selectlistpane.repaint();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static String removeBOM(String content) {
        // UTF-8のBOM
        String BOM = "\uFEFF";
        // BOMが存在する場合は削除
        if (content.startsWith(BOM)) {
            return content.substring(1);
        }
        return content;
    }


	/**
	 * Reads a whole part file into rows of strings; on an IOException the trace is printed and the
	 * rows read so far are returned, possibly none.
	 */
	public String[][] CSVToArray(String filePath, int findex) {
        List<String[]> data = new ArrayList<>();

        // Parts other than the first are read with the first record taken as a header, so that
        // record is left out of the result; part 1 is read plainly, so its header row stays as row
        // 0.
        if(findex != 1)
        {

        try (FileReader reader = new FileReader(filePath, Charset.forName(MyPublicItems.getEncodeType()));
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
        }else
        try (FileReader reader = new FileReader(filePath,
        		Charset.forName(MyPublicItems.getEncodeType()));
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


        // Rows may differ in length, because each array is sized from its own record.
        return data.toArray(new String[0][0]);
    }

    // CSVファイル書き込み
	public void writeCSV(String[][] data, String filePath, boolean isFirst) {

		boolean myisfirst=isFirst;

        // The append flag is !isFirst, so the first part truncates the output file and each later
        // part is appended to it.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath, Charset.forName(MyPublicItems.getEncodeType()), !isFirst))) {

            for (String[] row : data) {
            	int i = 0;
            	boolean isSelected=false;

            	// Only the first row of a call with isFirst true skips this test; myisfirst is
            	// cleared after that row.
            	if(!myisfirst)
					{

					for(String word : row)
					{
						// Conditions are OR'ed together: any active condition that matches any of
						// its columns marks the row for deletion.
						for(int j = 0 ; j < ccr_listitemcount ; j++)
						{
							try {
							// Conditions store column names joined by commas; each name is turned
							// back into an index in the header list, and a name not in the list
							// gives -1, which no column index i equals.
							String tgcolsstr[] = rdlip[j].GetTextCols().split(",");
							ArrayList<Integer> tgindex = new ArrayList<Integer>();

							for(String selectedword : tgcolsstr)
							{
								tgindex.add(ccl_listmodel.indexOf(selectedword));
							}
			                for(int tgcol : tgindex)
			                {
				                if(i == tgcol)
				                {
									// Action 0 deletes when the cell contains the word, 1 when it
									// does not, 2 when it equals it exactly; e.g. word "abc" with
									// action 0 on a cell "xabcx" sets isSelected, so that row is
									// not written.
									int actioni = rdlip[j].GetActionIndex();
									switch(actioni)
									{
									//含まれる
									case 0:
										if(word.indexOf(rdlip[j].GetTextWord()) >= 0)
		                        		{
		                           			isSelected = true;
		                        		}
										break;

									//含まれない
									case 1:
										if(word.indexOf(rdlip[j].GetTextWord()) == -1)
		                        		{
		                        			isSelected = true;
		                        		}
										break;

									//完全一致
									case 2:
										if(word.compareTo(rdlip[j].GetTextWord()) == 0)
		                        		{
		                        			isSelected = true;
		                        		}


									}
				                }
			                } //foreach
							}//tryここまで
			                catch (NumberFormatException  e) {
			                	// A warning is shown and the loop goes on with the next condition.
			                	new InformationDialog().showInfoDialog("Warn", "数値以外が入力されています");
			                    e.printStackTrace();

			                }

						}

						i++;
					}



            	} //ヘッダーではない場合に起こる処理

            	myisfirst = false;
					if(!isSelected)
					{
						// CSVFormat.DEFAULT adds quotes where a field needs them, so commas or
						// quotes inside cells keep the columns intact in the output.
						writer.write(CSVFormat.DEFAULT.format((Object[]) row));
		                writer.newLine();
					}

            }

        } catch (IOException e) {
            e.printStackTrace();
            new InformationDialog().showInfoDialog("Err", "ファイルの書き込みに失敗しました");
        }



   }

	/**
	 * Builds a condition from the word field and the selected columns, saving the columns as
	 * header names, not indices.
	 */
	public void AddTarget() {
		if(cnc_textf.getText().compareTo("")==0)
		{
			new InformationDialog().showInfoDialog("Err", "対象文言が入力されていません");
			return;
		}
		String addstr = "";
		for(int index : ccl_selectlist.getSelectedIndices())
		{
			addstr =  addstr + index +",";
		}

		if(addstr.length()==0)
		{
			new InformationDialog().showInfoDialog("Err", "対象列が選択されていません");
			return;
		}

		// Drops the trailing comma; e.g. selected indices 0 and 2 give "0,2", which with headers
		// id,name,age becomes "id,age" below.
		addstr = addstr.substring(0, addstr.length() - 1);
		String[] nums = addstr.split(",");
		addstr = "";

		for(int i = 0 ; i < nums.length ; i++)
	    {
	      try {
	    	  addstr = addstr + ccl_listmodel.getElementAt(Integer.parseInt(nums[i]))+",";

	      } catch (NumberFormatException e) {
	          // 数字に変換できない文字列の場合の処理
	    	  new InformationDialog().showInfoDialog("Warn", "数値以外が入力されています");
	        e.printStackTrace();
	      }
	    }

		// Drops the trailing comma left by the loop that builds the name list.
		addstr = addstr.substring(0, addstr.length() - 1);

		// The next free slot is filled in order; after the 15th condition more are refused until
		// ClearTarget is run.
		if(ccr_listitemcount<ccr_listitemmax)
		{
			((RowDelListItemPanel) ccr_listitempane.getComponent(ccr_listitemcount)).SetupItems(cnc_textf.getText(),addstr);
			ccr_listitemcount++;
		}
		else
		{
			new InformationDialog().showInfoDialog("Err", "これ以上項目を追加できません");
			return;
		}

	}

	/**
	 * Hides the rows in use and resets the count; their old contents stay until AddTarget sets up
	 * that slot again.
	 */
	public void ClearTarget() {

		for(int i=ccr_listitemcount-1 ; i >= 0 ; i--)
		{
			ccr_listitempane.getComponent(i).setVisible(false);
		}
		ccr_listitempane.repaint();
		ccr_listitemcount = 0;

	}

	/**
	 * Returns the parent directory, or null when the path has none.
	 */
	public static String getDirectoryPath(String filePath) {
        File file = new File(filePath);
        return file.getParent();
    }

	public static boolean doesFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

	/**
	 * The output path is the input file's directory plus the chosen file name; every part file is
	 * filtered into it in order, part 1 first, so its header begins the output.
	 */
	private void DeleteCSVRow1() {
		//上書き確認
		String outpath = getDirectoryPath(selectedfilelabelstr) + File.separator + outputfilenamestr;
		if(doesFileExist(outpath))
		{
			boolean overwrite = new ConfirmOverwrite().confirmOverwrite(outpath);
			if(overwrite)
			{
				try {
					Path filePath = Paths.get(outpath);
		            // Deleting and creating again leaves an empty file; writeCSV's first call
		            // overwrites it anyway.
		            Files.delete(filePath);
		            Files.createFile(filePath);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}



				// If partsoffile is 0 this loop does not run and the output file stays empty.
				for(int i = 1 ; i <= partsoffile ; i++)
				{
					String[][] data = CSVToArray(MyPublicItems.getResourceFilePath(i), i);
			        if(i == 1)
			          writeCSV(data, outpath,true);
			        else
			          writeCSV(data, outpath,false);

				}

		        new InformationDialog().showInfoDialog("ファイルを上書きしました", outpath);
			}
			else
			{
				new InformationDialog().showInfoDialog("Info", "操作はキャンセルされました");
				return;
			}
		}
		else
		{
	        try {
	            Path filePath = Paths.get(outpath);
	            // createFile fails when the file appeared after the existence check; the trace is
	            // printed and the writes still go ahead, since the first writeCSV call creates or
	            // truncates the file itself.
	            Files.createFile(filePath);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

			for(int i = 1 ; i <= partsoffile ; i++)
			{
				String[][] data = CSVToArray(MyPublicItems.getResourceFilePath(i), i);
		        if(i == 1)
		          writeCSV(data, outpath,true);
		        else
		          writeCSV(data, outpath,false);

			}

	        new InformationDialog().showInfoDialog("ファイルが作成されました", outpath);

		}

	}


	public void DeleteCSVRow() {
		// The output name is read at run time, so edits made after startup are used.
		outputfilenamestr = outputfilename.getText();

		if(selectedfilelabelstr.compareTo("C://") == 0)
		{
			new InformationDialog().showInfoDialog("Warn", "入力ファイルを選択してください");
		}
		else
		{
			if(ccr_listitemcount == 0) {
				new InformationDialog().showInfoDialog("Warn", "削除条件が追加されていません");
				return;
			}


			// The splitter is given the selected input path and the current encoding; its
			// filecounter1 value gives the number of parts that DeleteCSVRow1 reads through
			// MyPublicItems.getResourceFilePath.
			CsvSplitter csvsplitter = new CsvSplitter(selectedfilelabelstr,MyPublicItems.getEncodeType());
			partsoffile = csvsplitter.filecounter1;

			DeleteCSVRow1();

		}
	}

	/**
	 * Opens the chooser and loads the header list when the file select button is pressed.
	 */
	class ReadCSVActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			ReadCSVFile();
		}
	}

	/**
	 * Runs filtering and output when the execute button is pressed.
	 */
	class RowDeleteActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			DeleteCSVRow();
		}
	}

	/**
	 * Adds a condition row from the current word and column selection.
	 */
	class AddTargetActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			AddTarget();
		}
	}

	/**
	 * Removes all condition rows when the clear button is pressed.
	 */
	class ClearTargetActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			ClearTarget();
		}
	}

}
