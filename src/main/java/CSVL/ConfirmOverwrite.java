/*
 * Asks in a yes/no warning dialog whether an existing file may be replaced; only Yes returns true,
 * and No or closing the dialog returns false.
 */
package CSVL;

import javax.swing.JOptionPane;

public class ConfirmOverwrite {
	public boolean confirmOverwrite(String filePath) {
        String message = 
        		 "ファイル " + filePath + " は既に存在します。\n" 
        		+ "上書きしてもよろしいですか？";
        String title = "上書き確認";
        
        int response = JOptionPane.showConfirmDialog(
            null,
            message,
            title,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE
        );

        return response == JOptionPane.YES_OPTION;
    }
}
