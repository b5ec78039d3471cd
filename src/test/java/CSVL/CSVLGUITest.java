/*
 * Drives the real application window through AssertJ Swing, covering startup, column deletion, row
 * deletion, the encoding setting and the signature tab. Each test launches the app again through
 * main and finds its frame by title. Buttons are clicked with doClick queued on the event thread,
 * followed by a wait for idle. Dialogs are found by their message, and optionally their title, and
 * then answered. Input CSVs go into a JUnit temporary folder, and outputs are expected next to
 * them with CRLF record endings. The encoding is reset after every test because the settings tab
 * changes it through a static setter.
 */
package CSVL;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JLabelFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 本物の画面(CSVLGUI.main)を Xvfb 上で操作するテスト。
 * ボタンは doClick で押す(X のマウス操作は窓管理なしの Xvfb では取りこぼすため)。
 */
class CSVLGUITest {
	/**
	 * Static because it is set in the BeforeAll method, so the same fake home and work folder
	 * serve every test in the class.
	 */
	private static Path home;
	private Robot robot;
	private FrameFixture window;
	@TempDir
	Path dir;

	@BeforeAll
	static void useTempHome() throws Exception {
		// 作業フォルダ ~/Documents/CSVLighterNaN_temp をテスト用のホームに作らせる
		home = Files.createTempDirectory("home");
		// This must run before CSVLGUI.main is called in start(), because the startup test expects
		// the work folder under this directory.
		System.setProperty("user.home", home.toString());
	}

	@BeforeEach
	void start() {
		// A robot over a new AWT hierarchy only sees windows opened after this point, so frames
		// from earlier tests are not matched.
		robot = BasicRobot.robotWithNewAwtHierarchy();
		CSVLGUI.main(new String[0]);
		window = WindowFinder.findFrame(new GenericTypeMatcher<JFrame>(JFrame.class) {
			protected boolean isMatching(JFrame f) {
				return "CSVLighterNaN".equals(f.getTitle());
			}
		}).using(robot);
	}

	@AfterEach
	void stop() {
		// Releases the robot's resources and the windows it tracks, so the next test's main call
		// opens a fresh frame.
		robot.cleanUp();
		// The Shift-JIS test changes the encoding through the settings tab, and every other test
		// expects UTF-8 input and output.
		MyPublicItems.setEncodeType("UTF-8");
	}

	// ---- 画面操作の補助 ----
	private Path csv(String name, String text, Charset cs) throws Exception {
		// Encodes the text with the given charset before writing, which lets the Shift-JIS test
		// build a file that is not UTF-8.
		return Files.write(dir.resolve(name), text.getBytes(cs));
	}

	private void press(AbstractButton b) {
		// Queuing the click instead of running it on the test thread means a modal dialog opened
		// by the handler does not block the test, and waitForIdle then lets the handler run.
		SwingUtilities.invokeLater(b::doClick);
		robot.waitForIdle();
	}

	private void press(String text) {
		// andShowing limits the match to the selected tab, since buttons such as the output button
		// can exist on more than one tab.
		press(window.button(JButtonMatcher.withText(text).andShowing()).target());
	}

	private void onEdt(Runnable r) {
		// Runs the action on the event thread and blocks until it finishes, then waits for any
		// events it queued.
		GuiActionRunner.execute(r::run);
		robot.waitForIdle();
	}

	private void tab(String title) {
		JTabbedPane tabs = window.tabbedPane().target();
		// The title must match exactly, including the spaces in titles such as " 行削除 ".
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
	}

	private <T extends Component> T showing(Class<T> type) {
		// The true flag restricts the search to showing components, and the lookup fails unless
		// exactly one of the type is visible.
		return robot.finder().findByType(window.target(), type, true);
	}

	/** 同じパネルに label の付いた部品 */
	private <T extends Component> T beside(Class<T> type, String label) {
		return robot.finder().find(window.target(), new GenericTypeMatcher<T>(type, true) {
			protected boolean isMatching(T c) {
				// A component matches when a sibling in the same parent container is a JLabel with
				// exactly this text, so the label and the field or button must share a panel.
				for (Component s : c.getParent().getComponents()) {
					if (s instanceof JLabel && label.equals(((JLabel) s).getText())) return true;
				}
				return false;
			}
		});
	}

	private void type(JTextComponent f, String text) {
		onEdt(() -> f.setText(text));
	}

	private void type(String label, String text) {
		type(beside(JTextField.class, label), text);
	}

	@SuppressWarnings("unchecked")
	private JList<String> list() {
		return showing(JList.class);
	}

	private List<String> contents() {
		// Assumes the list uses a DefaultListModel and copies its elements on the event thread
		// into a new list.
		return GuiActionRunner.execute(() -> Collections.list(((DefaultListModel<String>) list().getModel()).elements()));
	}

	private JLabelFixture label(Predicate<String> text) {
		return window.label(new GenericTypeMatcher<JLabel>(JLabel.class, true) {
			protected boolean isMatching(JLabel l) {
				return text.test(l.getText());
			}
		});
	}

	private String selection() {
		// Joins with a bare comma, so selecting "name" and "note" gives "name,note", matching the
		// way the tests write their expected values.
		return String.join(",", GuiActionRunner.execute(() -> list().getSelectedValuesList()));
	}

	private void choose(Path file) {
		press("CSVファイル選択");
		// ファイル名欄にパスを書いて「開く」を押す
		JFileChooserFixture chooser = JFileChooserFinder.findFileChooser().using(robot);
		// Typing the absolute path into the file name box and approving it avoids browsing folders
		// in the chooser.
		type(chooser.fileNameTextBox().target(), file.toString());
		press(chooser.approveButton().target());
	}

	/** 表示されたダイアログ(題名と文言)を確かめてボタンを押す */
	private void answer(String title, String message, Function<JOptionPaneFixture, JButtonFixture> button) {
		JOptionPaneFixture pane = JOptionPaneFinder.findOptionPane(new GenericTypeMatcher<JOptionPane>(JOptionPane.class, true) {
			protected boolean isMatching(JOptionPane p) {
				// A null title accepts any dialog with this message; otherwise the title of the
				// enclosing JDialog must match too.
				return message.equals(p.getMessage()) && (title == null
						|| title.equals(((JDialog) SwingUtilities.getWindowAncestor(p)).getTitle()));
			}
		}).using(robot);
		press(button.apply(pane).target());
	}

	private void expectDialog(String message) {
		answer(null, message, JOptionPaneFixture::okButton);
	}

	private void execute(String outname) {
		type("出力ファイル名：", outname);
		press("ファイル出力実行");
	}

	private String selectAndApply(String label, String input) {
		type(label, input);
		// The apply button is the JButton that shares its panel with the given label.
		press(beside(JButton.class, label));
		return selection();
	}

	// ---- 起動 ----
	@Test
	void startCreatesWorkFolderAndShowsFourTabs() {
		assertThat(home.resolve("Documents").resolve("CSVLighterNaN_temp")).isDirectory();
		window.requireVisible();
		assertThat(window.tabbedPane().tabTitles()).containsExactly(" 列削除 ", " 行削除 ", "設定", "署名");
	}

	// ---- 列削除 ----
	@Test
	void readingCsvShowsPathAndHeaderNamesWithoutBom() throws Exception {
		Path in = csv("in.csv", "\uFEFFid,name\n1,a\n", StandardCharsets.UTF_8);
		choose(in);
		label(in.toString()::equals).requireVisible();
		assertThat(contents()).containsExactly("id", "name");
	}

	@Test
	void selectByNumberAndRejectNonNumber() throws Exception {
		choose(csv("in.csv", "id,name,age,note\n1,a,2,b\n", StandardCharsets.UTF_8));
		// Indexes start at zero, so "1,3" picks name and note from id,name,age,note.
		assertThat(selectAndApply("列番号で指定（座標は0からスタート）", "1,3")).isEqualTo("name,note");
		selectAndApply("列番号で指定（座標は0からスタート）", "x");
		expectDialog("数値以外が入力されています");
	}

	@Test
	void selectByNameAndRejectUnknownName() throws Exception {
		choose(csv("in.csv", "id,name,age,note\n1,a,2,b\n", StandardCharsets.UTF_8));
		// 一致しない名前が混じっても一致した列だけを選ぶ
		assertThat(selectAndApply("列名で指定", "name,zzz,note")).isEqualTo("name,note");
		selectAndApply("列名で指定", "zzz");
		expectDialog("正しいカラム名を入力してください");
	}

	@Test
	void colDeleteWritesBesideInputKeepingQuotedFields() throws Exception {
		// The third field holds a quoted comma in one row and a quoted line break in the other.
		Path in = csv("in.csv", "id,name,note,age\n1,taro,\"a,b\",20\n2,hanako,\"l1\nl2\",30\n", StandardCharsets.UTF_8);
		choose(in);
		selectAndApply("列番号で指定（座標は0からスタート）", "1,3");
		execute("out.csv");
		Path out = dir.resolve("out.csv");
		answer("ファイルが作成されました", out.toString(), JOptionPaneFixture::okButton);
		// Records end in CRLF, but the LF inside the quoted field is kept as it was.
		assertThat(Files.readString(out)).isEqualTo("id,note\r\n1,\"a,b\"\r\n2,\"l1\nl2\"\r\n");
	}

	@Test
	void colDeleteAsksBeforeOverwriting() throws Exception {
		choose(csv("in.csv", "id,name\n1,a\n", StandardCharsets.UTF_8));
		selectAndApply("列名で指定", "name");
		Path out = Files.writeString(dir.resolve("out.csv"), "old");
		String question = "ファイル " + out + " は既に存在します。\n上書きしてもよろしいですか？";
		execute("out.csv");
		// Answering No must leave the old file untouched and show the cancel notice.
		answer("上書き確認", question, JOptionPaneFixture::noButton);
		expectDialog("操作はキャンセルされました");
		assertThat(Files.readString(out)).isEqualTo("old");
		// The output name is still in the field from the first attempt, so only the button is
		// pressed.
		press("ファイル出力実行");
		answer("上書き確認", question, JOptionPaneFixture::yesButton);
		answer("ファイルを上書きしました", out.toString(), JOptionPaneFixture::okButton);
		assertThat(Files.readString(out)).isEqualTo("id\r\n1\r\n");
	}

	@Test
	void colDeleteOfLargeCsvComesBackWholeThroughParts() throws Exception {
		StringBuilder text = new StringBuilder("id,name\n");
		StringBuilder expected = new StringBuilder("id\r\n");
		// Each row i is "i,ni" in the input and only "i" in the expected output; for example,
		// "5,n5" becomes "5\r\n".
		for (int i = 0; i < 1100; i++) {
			text.append(i).append(",n").append(i).append('\n');
			expected.append(i).append("\r\n");
		}
		choose(csv("big.csv", text.toString(), StandardCharsets.UTF_8));
		selectAndApply("列名で指定", "name");
		execute("out.csv");
		expectDialog(dir.resolve("out.csv").toString());
		assertThat(Files.readString(dir.resolve("out.csv"))).isEqualTo(expected.toString());
		// ヘッダーだけのファイルは前回の分割ファイルを読まずにヘッダーだけを出す
		choose(csv("head.csv", "id,name\n", StandardCharsets.UTF_8));
		selectAndApply("列名で指定", "name");
		execute("head_out.csv");
		expectDialog(dir.resolve("head_out.csv").toString());
		assertThat(Files.readString(dir.resolve("head_out.csv"))).isEqualTo("id\r\n");
	}

	@Test
	void colDeleteWithoutFileAsksForOne() {
		press("ファイル出力実行");
		expectDialog("入力ファイルを選択してください");
	}

	// ---- 行削除 ----
	private static final String ROWS = "id,name\n1,taro\n2,hanako\n3,jiro\n";

	private void addCondition(String word, String column) {
		type("削除対象文言", word);
		// The false flag asks the list not to scroll to the selected value.
		onEdt(() -> list().setSelectedValue(column, false));
		press("追加>>");
	}

	private List<RowDelListItemPanel> conditions() {
		// Copies the panels the finder returns into an unmodifiable list; it is empty when no
		// condition has been added.
		return List.copyOf(robot.finder().findAll(window.target(),
				new GenericTypeMatcher<RowDelListItemPanel>(RowDelListItemPanel.class, true) {
					protected boolean isMatching(RowDelListItemPanel p) {
						return true;
					}
				}));
	}

	@SuppressWarnings("unchecked")
	private JComboBox<String> action(RowDelListItemPanel row) {
		return robot.finder().findByType(row, JComboBox.class);
	}

	@Test
	void addConditionShowsWordActionAndColumn() throws Exception {
		tab(" 行削除 ");
		choose(csv("in.csv", ROWS, StandardCharsets.UTF_8));
		assertThat(contents()).containsExactly("id", "name");
		addCondition("ro", "name");
		RowDelListItemPanel row = conditions().get(0);
		assertThat(row.GetTextWord()).isEqualTo("ro");
		assertThat(row.GetTextCols()).isEqualTo("name");
		// Index 2 of the action combo is the exact-match choice, which rowDeleteAppliesEachAction
		// relies on.
		assertThat(action(row).getItemAt(2)).isEqualTo("と一致する");
	}

	@Test
	void addConditionNeedsWordAndColumn() throws Exception {
		tab(" 行削除 ");
		choose(csv("in.csv", ROWS, StandardCharsets.UTF_8));
		press("追加>>");
		expectDialog("対象文言が入力されていません");
		type("削除対象文言", "ro");
		press("追加>>");
		expectDialog("対象列が選択されていません");
		assertThat(conditions()).isEmpty();
	}

	@Test
	void clearEmptiesConditions() throws Exception {
		tab(" 行削除 ");
		choose(csv("in.csv", ROWS, StandardCharsets.UTF_8));
		addCondition("ro", "name");
		addCondition("1", "id");
		assertThat(conditions()).hasSize(2);
		press("クリア");
		assertThat(conditions()).isEmpty();
	}

	@Test
	void rowDeleteAppliesEachAction() throws Exception {
		tab(" 行削除 ");
		choose(csv("in.csv", ROWS, StandardCharsets.UTF_8));
		String[] words = {"ro", "ro", "jiro"};
		// Worked from the expected output: action 0 with "ro" drops taro and jiro, action 1 with
		// "ro" drops hanako, and action 2 with "jiro" drops only jiro.
		String[] kept = {"2,hanako\r\n", "1,taro\r\n3,jiro\r\n", "1,taro\r\n2,hanako\r\n"};
		for (int i = 0; i < 3; i++) {
			// A per-iteration copy, because the lambda passed to onEdt cannot capture the changing
			// loop variable.
			int act = i;
			// Clearing first leaves exactly one condition, so get(0) below refers to the one just
			// added.
			press("クリア");
			addCondition(words[i], "name");
			onEdt(() -> action(conditions().get(0)).setSelectedIndex(act));
			execute("out" + i + ".csv");
			Path out = dir.resolve("out" + i + ".csv");
			answer("ファイルが作成されました", out.toString(), JOptionPaneFixture::okButton);
			assertThat(Files.readString(out)).isEqualTo("id,name\r\n" + kept[i]);
		}
	}

	@Test
	void rowDeleteWithoutConditionIsRefused() throws Exception {
		tab(" 行削除 ");
		choose(csv("in.csv", ROWS, StandardCharsets.UTF_8));
		press("ファイル出力実行");
		expectDialog("削除条件が追加されていません");
		// Refusing the run must also leave no file named output.csv in the folder.
		assertThat(dir.resolve("output.csv")).doesNotExist();
	}

	// ---- 設定 ----
	@Test
	void shiftJisIsUsedForReadingAndWriting() throws Exception {
		// This is Java's name for the charset, while the settings combo lists the choice as
		// "Shift-JIS".
		Charset sjis = Charset.forName("Shift_JIS");
		tab("設定");
		JComboBox<?> encode = showing(JComboBox.class);
		onEdt(() -> encode.setSelectedItem("Shift-JIS"));
		tab(" 列削除 ");
		choose(csv("sjis.csv", "名前,年齢,備考\n太郎,20,東京\n", sjis));
		// Correct Japanese header names here show that the input was decoded with the chosen
		// charset.
		assertThat(contents()).containsExactly("名前", "年齢", "備考");
		assertThat(selectAndApply("列名で指定", "年齢")).isEqualTo("年齢");
		execute("out.csv");
		expectDialog(dir.resolve("out.csv").toString());
		// Decoding the raw bytes as Shift_JIS checks that the output was written in that charset
		// as well.
		assertThat(new String(Files.readAllBytes(dir.resolve("out.csv")), sjis)).isEqualTo("名前,備考\r\n太郎,東京\r\n");
	}

	// ---- 署名 ----
	@Test
	void signatureTabShowsNameAndCopyright() {
		tab("署名");
		// The text is trimmed because the label may carry surrounding spaces around the name.
		label(t -> t.trim().equals("CSVLighterNaN")).requireVisible();
		label(t -> t.contains("copyright")).requireVisible();
	}
}
