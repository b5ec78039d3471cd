/*
 * Cuts a text file into numbered part files in the resource folder returned by MyPublicItems, with
 * the first line repeated at the top of each part. All work happens in the constructor, which
 * records how many parts it wrote. ColDeleterPanel reads that count to know which parts to merge.
 */
package CSVL;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CsvSplitter {

    private String inputFilePath = "";
    /**
     * Data lines per part, not counting the copied header line.
     */
    private int linesPerFile = 501;
    private String encoding = "utf-8";
    /**
     * Number of part files written, with 0 for an empty input or a read error.
     */
    public int filecounter1 = 0;
    private String resourcePath = "src/main/resources/temp";

    public CsvSplitter(String inputfilepath,String enco) {
    	resourcePath = MyPublicItems.getResourceDir();
    	inputFilePath = inputfilepath;
    	encoding = enco;
    	try (BufferedReader br = new BufferedReader(new FileReader(inputFilePath, Charset.forName(encoding)))) {
            List<String> lines = new ArrayList<>();
            int fileIndex = 1;
            int lineCount = 0;
            // Lines are handled as raw text, so the header, including any byte order mark, is
            // copied as-is into each part.
            String header = br.readLine(); // ヘッダーを読み込む

            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
                lineCount++;

                // A full batch is flushed at once, so fileIndex always points at the next
                // unwritten part.
                if (lineCount == linesPerFile) {
                    writeToFile(lines, fileIndex, header);
                    fileIndex++;
                    lines.clear();
                    lineCount = 0;
                }
            }

            // 残りの行を書き込む
            if (!lines.isEmpty() || (fileIndex == 1 && header != null)) {
                // データ行がないファイルもヘッダーだけの分割ファイルにする
                writeToFile(lines, fileIndex, header);
            } else {
                // 最後の分割で書き切った場合や空のファイルは未作成の番号を数えない
                fileIndex--;
            }
            // With 1002 data lines, parts 1 and 2 are full, fileIndex reaches 3 with nothing left,
            // and the count becomes 2. With 1003 lines, part 3 holds one line and the count
            // becomes 3.
            filecounter1=fileIndex;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeToFile(List<String> lines, int fileIndex, String header) {
        String outputFileName = resourcePath+"/resource_" + fileIndex + ".csv";
        // The append flag is false, so a part left by an earlier run with the same index is
        // overwritten.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outputFileName, Charset.forName(encoding), false))) {
            // ヘッダーを書き込む
            bw.write(header);
            bw.newLine();

            for (String line : lines) {
                bw.write(line);
                bw.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
