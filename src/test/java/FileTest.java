/*
 * Checks the files that the save and load buttons write and read through real file dialogs, the
 * picture drawn behind the grid, and the rolling autosave that Ctrl+Z steps back through. Each
 * test works in a fresh temporary folder. Tests wait on the file or on the grid's fields because
 * writing and loading finish after the dialog closes.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTest extends SketchTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * A read failure, such as a file not written yet, gives an empty list, so waitFor keeps
	 * polling instead of failing on an exception.
	 */
	static List<String> lines(File f) {
		try {
			return Files.readAllLines(f.toPath());
		} catch (Exception e) {
			return Collections.emptyList();
		}
	}

	@Test
	public void saveFileAndSavePatchWriteTheHeaderAndOneLinePerChannel() throws Exception {
		clickCell(3, 3);
		clickCell(5, 4);
		clickCell(6, 6);
		rightClick(px(5), px(4));
		menuRow(1);//Delete After Point 2
		// The header holds total pixels, CellSpacing, cellWidth, width and height, then one line
		// per channel, each one less than its cell, so (3,3) becomes 2 2; the third channel, cut
		// by the delete, still gets a line.
		List<String> expected = Arrays.asList("8\t22\t32\t600\t600", "2\t2", "4\t3", "1\t1");
		for (int button : new int[] {0, 9}) {//Save File, Save Patch
			choose(button, new File(dir.getRoot(), "layout" + button + ".old.csv"));
			// The chosen layout0.old.csv is written as layout0.txt.
			File written = new File(dir.getRoot(), "layout" + button + ".txt");
			// Waiting for the full line count keeps the comparison from reading a file that is
			// still being written.
			waitFor(() -> lines(written).size() == expected.size());
			assertEquals(expected, lines(written));
		}
	}

	@Test
	public void loadFileRebuildsPointsAndSettingsAndSizesTheWindow() throws Exception {
		File file = dir.newFile("layout.txt");
		Files.write(file.toPath(), Arrays.asList("20\t30\t16\t640\t620", "2\t2", "4\t3"));
		choose(1, file);
		// 5 * 30 + 15 is px(5) at the loaded spacing of 30, so this waits until the points are
		// placed with the new CellSpacing rather than the old 22.
		waitFor(() -> sketch.IconCounter == 2 && sketch.LEDIcons[1].xpos == 5 * 30 + 15);
		waitFor(() -> sketch.width == 640 && sketch.height == 620);
		assertArrayEquals(new int[] {3, 3}, cell(0));
		assertArrayEquals(new int[] {5, 4}, cell(1));
		assertEquals(20, sketch.SelectSliders[0].Value);
		assertEquals(30, sketch.CellSpacing);
		assertEquals(16, sketch.cellWidth);
	}

	@Test
	public void fileWithoutTheWindowSizeLoadsAllTheSame() throws Exception {
		File file = dir.newFile("old.txt");
		Files.write(file.toPath(), Arrays.asList("8\t22\t10", "6\t7"));
		choose(1, file);
		waitFor(() -> sketch.IconCounter == 1 && sketch.cellWidth == 10);
		assertArrayEquals(new int[] {7, 8}, cell(0));
		assertEquals(600, sketch.width);
	}

	@Test
	public void loadImageDrawsThePictureBehindTheGrid() throws Exception {
		File file = new File(dir.getRoot(), "picture.png");
		BufferedImage picture = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) picture.setRGB(x, y, 0xFF0000);
		}
		ImageIO.write(picture, "png", file);
		choose(10, file);
		waitFor(() -> sketch.UserImage != null);
		settle(sketch, gridFrames);
		// The sample point, 54 pixels in at spacing 22, lies past the picture's own 20 pixels, so
		// the picture is drawn larger than its size; get returns ARGB, which is why the alpha byte
		// appears.
		assertEquals(0xFFFF0000, sketch.get(2 * sketch.CellSpacing + 10, 2 * sketch.CellSpacing + 10));
	}

	@Test
	public void eachEditIsAutosavedFirstAndCtrlZLoadsTheOneBefore() {
		// Starting from the last slot, the first edit saves the empty grid there and wraps the
		// count to 1; the second edit saves the one-point grid to slot 1 and moves the count to 2.
		sketch.rollingSaveNum = sketch.cMaxAutoSaves;
		clickCell(3, 3);
		clickCell(4, 3);
		assertEquals(2, sketch.rollingSaveNum);
		File second = new File(sketch.sketchPath("autosave/autosavefile-1.txt"));
		assertEquals(Arrays.asList("8\t22\t32\t600\t600", "2\t2"), lines(second));
		key((char) 26, 'Z');//Ctrl+Z
		assertEquals(1, sketch.IconCounter);
		// The two undos step back to slot 1 and then to slot cMaxAutoSaves, which holds the empty
		// grid.
		key((char) 26, 'Z');
		assertEquals(0, sketch.IconCounter);
		assertEquals(sketch.cMaxAutoSaves, sketch.rollingSaveNum);
		// This slot may be left over from an earlier run, so deleting it makes the next undo find
		// no file.
		new File(sketch.sketchPath("autosave/autosavefile-" + (sketch.cMaxAutoSaves - 1) + ".txt")).delete();
		key((char) 26, 'Z');//A slot not written yet loads nothing
		clickCell(3, 3);
		assertEquals(1, sketch.IconCounter);
	}
}
