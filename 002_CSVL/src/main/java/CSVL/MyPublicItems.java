/*
 * Holds static settings shared across the application: two bold fonts, the current encoding name
 * (UTF-8 until setEncodeType is called), and a work directory under the user's Documents folder
 * where numbered resource CSV files are kept.
 */
package CSVL;

import java.awt.Font;
import java.nio.file.Paths;

public class MyPublicItems {
	private static String resourcePath = Paths.get(System.getProperty("user.home"), "Documents", "CSVLighterNaN_temp").toString();
    private static Font font = new Font("Yu Gothic, MS Gothic, Meiryo, Arial, Serif, Monospaced, SansSerif", Font.BOLD, 14);
    private static Font textareafont = new Font("Yu Gothic, MS Gothic, Meiryo, Arial, Serif, Monospaced, SansSerif", Font.BOLD, 13);
    private static String encodetype = "UTF-8";
    public static String getEncodeType() {
		return encodetype;
	}
	/**
	 * The field is static, so a new value is seen by every later getEncodeType call.
	 */
	public static void setEncodeType(String enc) {
		encodetype = enc;
	}

	public String getResoucePath() {
		return resourcePath;
	}
    // 外部クラスからフォントを取得するメソッド
    public static Font getFont() {
        return font;
    }
    public static Font getFont2() {
        return textareafont;
    }
    public static String getResourceFilePath(int index)
    {
    	// For example, index 3 gives the directory followed by "/resource_3.csv".
    	return resourcePath+"/resource_"+index +".csv";
    }
	public static String getResourceDir() {
		return resourcePath;
	}
}
