/*
 * Shows a blocking information message box with the given title and text and no parent frame.
 */
package CSVL;

import javax.swing.JOptionPane;

public class InformationDialog {
	/**
     * メッセージ付きダイアログを表示するメソッド
     * 
     * @param title    ダイアログのタイトル
     * @param message  ダイアログに表示するメッセージ
     */
     public void showInfoDialog(String title, String message) {
         JOptionPane.showMessageDialog(
             null,
             message,
             title,
             JOptionPane.INFORMATION_MESSAGE
         );
     }
}
