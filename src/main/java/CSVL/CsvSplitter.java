/*
 * Cuts a CSV file into numbered part files in the shared temp directory. Each part begins with the
 * source's first row as header and holds up to 501 data rows. All the work happens in the
 * constructor, which leaves the part count in filecounter1 for the caller.
 */
package CSVL;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

public class CsvSplitter {
	private String inputFilePath = "";
    private int linesPerFile = 501;
    private String encoding = "utf-8";
    public int filecounter1 = 0;
    private String resourcePath = "src/main/resources/temp";
    
    public CsvSplitter(String inputfilepath, String enco) {
    	this.resourcePath = MyPublicItems.getResourceDir();
    	this.inputFilePath=inputfilepath;
    	this.encoding = enco;
    	// Reads with the shared encoding but writes parts with the enco argument, so the two agree
    	// only when the caller passes the shared value.
    	try (FileReader reader = new FileReader(inputFilePath, Charset.forName(MyPublicItems.getEncodeType()));
                CSVParser parser = CSVFormat.DEFAULT.parse(reader)) {

               List<CSVRecord> lines = new ArrayList<>();
               int fileIndex = 1;
               int lineCount = 0;
               boolean isheader = true;
               CSVRecord header = null;

               for (CSVRecord record : parser) {
            	   if(isheader) {
            		   header = record;
            		   isheader = false;
            		   continue;
            	   }
                   lines.add(record);
                   lineCount++;

                   if (lineCount == linesPerFile) {
                       writeToFile(lines, fileIndex, header);
                       fileIndex++;
                       lines.clear();
                       lineCount = 0;
                   }
               }

               // Example: 1002 data rows fill two parts exactly, leaving fileIndex 3 and lines
               // empty, so the count drops to 2. A header-only file still writes one part, and an
               // empty file ends at 0.
               if (!lines.isEmpty() || (fileIndex == 1 && header != null)) {
                   // データ行がないファイルもヘッダーだけの分割ファイルにする
                   writeToFile(lines, fileIndex, header);
               } else {
                   // 最後の分割で書き切った場合や空のファイルは未作成の番号を数えない
                   fileIndex--;
               }
               
               this.filecounter1 = fileIndex;

    	} catch (IOException e) {
   			e.printStackTrace();
    	}
    }

	
	private void writeToFile(List<CSVRecord> lines, int fileIndex, CSVRecord header) {
        // Parts are named resource_1.csv, resource_2.csv and so on, matching
        // MyPublicItems.getResourceFilePath, and any existing part is overwritten.
        String outputFileName = resourcePath+"/resource_"+fileIndex+".csv";
        try (CSVPrinter prter = new CSVPrinter(new FileWriter(outputFileName, Charset.forName(encoding), false), CSVFormat.DEFAULT)) {
        	prter.printRecord(header);
            for (CSVRecord line : lines) {
                prter.printRecord(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
