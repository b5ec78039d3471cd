/*
 * Holds the state shared by every panel as static fields: the temp directory under the user's
 * Documents folder, two UI fonts and the current encoding name. Part file names are built here and
 * must match the names CsvSplitter writes.
 */
package CSVL;

import java.awt.Font;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MyPublicItems {
	/**
	 * Both fields name the same folder, one as a Path for creating the directory and one as text
	 * for building file names.
	 */
	private static Path resourceDirPath = Paths.get( System.getProperty("user.home"), "Documents", "CSVLighterNaN_temp");
	private static String resourcePath = Paths.get( System.getProperty("user.home"), "Documents", "CSVLighterNaN_temp").toString();
	
	private static Font font = new Font("Yu Gothic, MS Gothic, Meiryo, Arial, Serif, Monospaced, SansSerif", Font.BOLD, 14);
    private static Font textareafont = new Font("Yu Gothic, MS Gothic, Meiryo, Arial, Serif, Monospaced, SansSerif", Font.BOLD, 13);
    
    /**
     * Starts as UTF-8, the first entry of the config drop-down.
     */
    private static String encodetype = "UTF-8";
    
    public static void createResourceDir() {
		try {
            Files.createDirectories(resourceDirPath);
        }catch (IOException e) {
            e.printStackTrace();
        }
	}
    
    public static String getEncodeType() {
    	return MyPublicItems.encodetype;
    }
    
    public static void setEncodeType(String enc) {
    	MyPublicItems.encodetype = enc;
    }
    
    public String  getResoucePath() {
    	return MyPublicItems.resourcePath;
    }
    
    public static Font getFont() {
        return font;
    }
    
    public static Font getFont2() {
        return textareafont;
    }
    
    public static String getResourceFilePath(int index) {
    	return MyPublicItems.resourcePath+"/resource_"+index+".csv";
    }
    public static String getResourceDir() {
    	return MyPublicItems.resourcePath;
    }
}
