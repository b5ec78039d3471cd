/*
 * Lets the user pick a CSV file, choose columns to drop, and write a copy without them into the
 * source file's folder. Choosing a file fills the list model with the header names, and the two
 * text fields select list rows by position or by name. On export, CsvSplitter first cuts the
 * source into numbered part files in the shared temp directory. Each part is then parsed and
 * written to the output, skipping every field whose position is selected in the list. Each step
 * reads the shared encoding from MyPublicItems at the moment it runs.
 */
package CSVL;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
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
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

public class ColDeleterPanel extends JPanel{
	private static final long serialVersionUID = 1L;

	private JPanel northpanel;
	private JPanel centerpanel;
	private JPanel southpanel;
	private String fileselectbuttonstr = "CSVファイル選択";
	private JButton fileselectbutton;
	private JLabel selectedfilelabel;
	private String selectedfilelabelstr = "C://";
	private JPanel c_rightpanel;
	private JPanel cr_northpanel;
		private JLabel cr_listlbl;
		private String cr_liststr = "削除する列を選択";
	private JScrollPane selectlistpane;
	/**
	 * Holds one entry per header column in file order, so a list index equals the field position
	 * that writeCSV tests.
	 */
	private final DefaultListModel<String> mylistmodel;
	private JList<String> selectlist;
	private JPanel c_leftpanel;
		private JPanel colnumberselectpane;
			private JLabel colnumberselectlbl;
			private String colnumberselectstr = "列番号で指定（座標は0からスタート）";
			private JTextField inputcolnumber;
			private JButton colnumberselectbutton;
		
		private JPanel colnameselectpane;
			private JLabel colnameselectlbl;
			private String colnameselectstr = "列名で指定";
			private JTextField inputcolname;
			private JButton colnameselectbutton;
			
	private String outputfilenamestr = "output.csv";
	private JButton executebutton;
	private JTextField outputfilename;
	private String executebuttonstr = "ファイル出力実行";
	private JLabel outputfilelabel;
	private String outputfilelabelstr = "出力ファイル名：";
	
	private File selectedFile = null;
	
	private int partsoffile = 0;
	
	private MyPublicItems mpi = null;
	
	/**
	 * Set to the byte-order mark when removeBOM strips one from the first header.
	 */
	private String mybom = null;
	
	public ColDeleterPanel(){
		mpi = new MyPublicItems();
		
		// Three bands: the chooser button and path on top, the selection inputs on the left and
		// the column list on the right in the middle, and the output name and run button at the
		// bottom.
		setLayout(new BorderLayout());
			
			northpanel = new JPanel(new GridLayout(2, 1));
				fileselectbutton = new JButton(fileselectbuttonstr);
				fileselectbutton.setFont(MyPublicItems.getFont());
				fileselectbutton.addActionListener(new ReadCSVActionListener());
				selectedfilelabel = new JLabel(selectedfilelabelstr);
				selectedfilelabel.setFont(MyPublicItems.getFont());
				northpanel.setBackground(Color.WHITE);
				
				northpanel.add(fileselectbutton);
				northpanel.add(selectedfilelabel);
			
			centerpanel = new JPanel(new GridLayout(1, 2));
				c_leftpanel = new JPanel(new GridLayout(2, 1));
				c_rightpanel = new JPanel(new BorderLayout());
					
					cr_northpanel = new JPanel(new GridLayout(1, 1));
					cr_listlbl = new JLabel(cr_liststr);
					cr_listlbl.setFont(MyPublicItems.getFont());
					mylistmodel = new DefaultListModel<>();
					selectlist = new JList<>(mylistmodel);
					selectlist.setFont(MyPublicItems.getFont2());
					selectlistpane = new JScrollPane(selectlist);
						
					colnumberselectpane = new JPanel(new GridLayout(3, 1));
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
					
					colnameselectpane = new JPanel(new GridLayout(3, 1));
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
					
					c_leftpanel.add(colnumberselectpane);
					c_leftpanel.add(colnameselectpane);
					
					cr_northpanel.add(cr_listlbl);
					c_rightpanel.add(cr_northpanel, "North");
					c_rightpanel.add(selectlistpane, "Center");
			
					centerpanel.add(c_leftpanel);
					centerpanel.add(c_rightpanel);
			
			southpanel = new JPanel(new BorderLayout());
				outputfilename = new JTextField(outputfilenamestr);
				outputfilename.setFont(MyPublicItems.getFont());
				executebutton = new JButton(executebuttonstr);
				executebutton.addActionListener(new ColDeleteActionListner());
				executebutton.setFont(MyPublicItems.getFont());
				outputfilelabel = new JLabel(outputfilelabelstr);
				outputfilelabel.setFont(MyPublicItems.getFont());
				
				southpanel.add(outputfilename, "Center");
				southpanel.add(executebutton, "East");
				southpanel.add(outputfilelabel, "West");
				southpanel.setBackground(Color.white);
				
			add(northpanel, "North");
			add(centerpanel, "Center");
			add(southpanel, "South");
	}
	

	/**
	 * Clears the list at once, then shows the chooser on the event thread through invokeLater. On
	 * approval it records the path and refills the list from the header row. Cancelling leaves the
	 * list empty and keeps the old path.
	 */
	public void ReadCSVFile() {
		
		if(!mylistmodel.isEmpty()) {
			mylistmodel.clear();
		}
		
		SwingUtilities.invokeLater(() -> {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("CSV Files", "csv"));
			int result = fileChooser.showOpenDialog(null);
			if (result == JFileChooser.APPROVE_OPTION) {
				selectedFile = fileChooser.getSelectedFile();
				selectedfilelabelstr = selectedFile.getAbsolutePath();
				System.out.println("CSV enco:" + MyPublicItems.getEncodeType());
				selectedfilelabel.setText(selectedfilelabelstr);

				// withHeader() takes the first record as header names, so only those names go into
				// the list and no data rows are read into it.
				try(Reader reader = new InputStreamReader(new FileInputStream(selectedFile), Charset.forName(MyPublicItems.getEncodeType()));
						CSVParser parser = CSVFormat.DEFAULT.withHeader().parse(reader);) {
						
					int i = 0;
					for(String header : parser.getHeaderNames()) {
						if( (i==0)&&(MyPublicItems.getEncodeType().indexOf("UTF-8")==0) ) {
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
	 * Removes one leading U+FEFF and returns any other text unchanged; a null argument throws,
	 * because startsWith is called on it.
	 */
	public String removeBOM(String content) {
	    String BOM = "\uFEFF";
	    if (content.startsWith(BOM)) {
	    	mybom = BOM;
	    	return content.substring(1);
	    }
	    return content;
	}

	
	/**
	 * Loads every record of one part file into memory. Part 1 is parsed without a header, so its
	 * header row comes back as the first record. Later parts treat their first row as header and
	 * drop it, so joining all parts gives the header once. A read error returns an empty list.
	 */
	public static List<CSVRecord> CSVToArray(String filePath, int findex) {
        List<CSVRecord> data = new ArrayList<>();
        
        if(findex!=1) {
	    	try(FileReader reader = new FileReader(filePath, Charset.forName(MyPublicItems.getEncodeType()));            
	    	    CSVParser parser = CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(reader);) {
	    		
	    
	            data = parser.getRecords();
	
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }else {
        	try(FileReader reader = new FileReader(filePath, Charset.forName(MyPublicItems.getEncodeType()));            
        	    CSVParser parser = CSVFormat.DEFAULT.parse(reader);) {
        		
        
                data = parser.getRecords();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }
    
    /**
     * Writes each row in Excel CSV format without the fields whose positions are selected in the
     * list; isFirst true truncates the file, false appends. Example: with 0 and 2 selected, the
     * row a,b,c,d becomes b,d.
     */
    public void writeCSV(List<CSVRecord> data, String filePath, boolean isFirst) {
        try (CSVPrinter prter = new CSVPrinter(new FileWriter(filePath, Charset.forName(MyPublicItems.getEncodeType()), !isFirst), CSVFormat.EXCEL)) {
            for (CSVRecord row : data) {
            	int i = 0;
            	boolean isSelected = false;
            	
            	List<String> outputsstr = new ArrayList<>();
            	
                for(String item: row.values()) {
                	isSelected = false;
                	for(int selectedindex: selectlist.getSelectedIndices()) {
                		if(i == selectedindex) {
                			isSelected = true;
                			break;
                		}
                	}
                	
                	if(!isSelected) {
                		outputsstr.add(item);
                	}
                	i++;
                }
                prter.printRecord(outputsstr);
            }
            
           
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("エラー: ファイルの書き込みに失敗しました。");
        }
    }
	
    
    /**
     * Returns null when the path has no parent folder.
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
     * Builds the output path from the source file's folder and the output name, asking first if
     * that file already exists. Parts 1 to partsoffile are then written in order. Part 1 truncates
     * the file and brings the header, and later parts append. With partsoffile 0 nothing is
     * written, but the success dialog still appears.
     */
    private void DeleteCSVCol1() {
		String outpath = getDirectoryPath(selectedfilelabelstr)+File.separator+outputfilenamestr;

		
		if(doesFileExist(outpath)) {
			boolean overwrite = (new ConfirmOverwrite()).confirmOverwrite(outpath);
			if(overwrite) {
				
				try {
					Path filePath = Paths.get(outpath);
					
					Files.delete(filePath);
				}catch(IOException e) {
					e.printStackTrace();
				}

				for(int i = 1; i<=partsoffile; i++) {
					if(i==1) {
						writeCSV(CSVToArray(MyPublicItems.getResourceFilePath(i), i), outpath, true);
					}else {
						writeCSV(CSVToArray(MyPublicItems.getResourceFilePath(i), i), outpath, false);
					}
				}
				(new InformationDialog()).showInfoDialog("ファイルを上書きしました", outpath);
			}else {
				(new InformationDialog()).showInfoDialog("Info", "操作はキャンセルされました");
			}
		}else {
			try {
				Path filePath = Paths.get(outpath);
				
				Files.createFile(filePath);
			}catch(IOException e) {
				e.printStackTrace();
			}
			
			for(int i = 1; i<=partsoffile; i++) {
				if(i==1) {
					writeCSV(CSVToArray(MyPublicItems.getResourceFilePath(i), i), outpath, true);
				}else {
					writeCSV(CSVToArray(MyPublicItems.getResourceFilePath(i), i), outpath, false);
				}
			}
			(new InformationDialog()).showInfoDialog("ファイルが作成されました", outpath);
		}
	}
    
    /**
     * Selects the comma-separated zero-based positions, replacing the previous selection. Tokens
     * are not trimmed, so "1,3" selects 1 and 3 while "1, 3" fails on " 3". Each bad token shows
     * one warning, and then nothing is selected.
     */
    private void SelectionChangeNum() {
		String input = inputcolnumber.getText();
		String[] nums = input.split(",");
		
		boolean eflag = false;
	
		int[] numbers = new int[nums.length];
		for(int i = 0; i<nums.length; i++) {
			try {
				numbers[i] = Integer.parseInt(nums[i]);
			}catch(NumberFormatException e) {
				(new InformationDialog()).showInfoDialog("Warn","数値以外が入力されています");
				e.printStackTrace();
				eflag = true;
			}
		}
		if(!eflag) {
			// split drops trailing empty strings, so input made only of commas gives zero tokens,
			// while an empty field gives one empty token that fails parsing instead.
			if(nums.length == 0) {
				(new InformationDialog()).showInfoDialog("Info","数値を入力してください");
			}else {
				selectlist.setSelectedIndices(numbers);
			}
		}
	}
	
	/**
	 * Selects each list entry exactly equal to one of the comma-separated names, case and spaces
	 * included; for example "id,price" against id,name,price selects 0 and 2. Names with no match
	 * are skipped.
	 */
	private void SelectionChangeName() {
		String input = inputcolname.getText();
		String[] names = input.split(",");
		
		// Only the first numcnt slots get filled; the unused tail stays 0, which is why it is cut
		// off before selecting, or column 0 would be selected too.
		int[] numbers = new int[names.length];
		int numcnt = 0;
		
		for(String name : names) {
			for (int i = 0; i < selectlist.getModel().getSize(); i++) {
				if(name.compareTo(selectlist.getModel().getElementAt(i)) == 0) {
					numbers[numcnt++] = i;
				}
			}
		}
		if(numcnt == 0) {
			(new InformationDialog()).showInfoDialog("Info","正しいカラム名を入力してください");
		}else {
			// 一致した列だけを選択する
			selectlist.setSelectedIndices(Arrays.copyOf(numbers, numcnt));
		}
	}
	
	/**
	 * Run by the export button: reads the output name, refuses to run until a file has been
	 * chosen, then splits the source into part files and exports from them.
	 */
	public void DeleteCSVCol() {//ボタンで実行させるのはここ
		outputfilenamestr = outputfilename.getText();
		if(selectedfilelabelstr.compareTo("C://")== 0) {
			(new InformationDialog()).showInfoDialog("Warn","入力ファイルを選択してください");
		}else {
			CsvSplitter csvsplitter = new CsvSplitter(selectedfilelabelstr, MyPublicItems.getEncodeType());
			// filecounter1 stays 0 if the splitter could not read the file.
			partsoffile = csvsplitter.filecounter1;
			
			DeleteCSVCol1();
		}
	}
	

	//Action Listener...
	class ReadCSVActionListener implements ActionListener{
		/**
		 * Each of the four inner listeners forwards a button press to one panel method on the
		 * event thread.
		 */
		public void actionPerformed(ActionEvent e) {
			ReadCSVFile();
		}
	}
	
	class ColDeleteActionListner implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			DeleteCSVCol();
		}
	}
	
	class SCNumberActionListner implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			SelectionChangeNum();
		}
	}
	
	class SCNameActionListner implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			SelectionChangeName();
		}
	}

}
