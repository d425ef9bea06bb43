/*
 * Checks how single points are placed, dragged, deleted and cleared on the grid, and that a point
 * keeps its channel number. Channels are slots in LEDIcons; a deleted slot is disabled and filled
 * again before the list grows.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class PointTest extends SketchTest {

	@Test
	public void clickPlacesTheNextChannelOnACell() {
		clickCell(3, 3);
		clickCell(5, 4);
		assertEquals(2, sketch.IconCounter);
		assertArrayEquals(new int[] {3, 3}, cell(0));
		assertArrayEquals(new int[] {5, 4}, cell(1));
		assertEquals(1, sketch.LEDIcons[1].ChanID);
	}

	@Test
	public void clickInTheLabelMarginOrAtTotalPixelsPlacesNothing() {
		clickCell(1, 5);
		clickCell(5, 1);
		assertEquals(0, sketch.IconCounter);
		// A total pixels value of 2 caps the count, so the third click is ignored.
		sketch.SelectSliders[0].Value = 2;
		clickCell(3, 3);
		clickCell(4, 3);
		clickCell(5, 3);
		assertEquals(2, sketch.IconCounter);
	}

	@Test
	public void deletedSlotIsReusedBeforeANewOne() {
		clickCell(3, 3);
		clickCell(4, 3);
		clickCell(5, 3);
		rightClick(px(4), px(3));
		// Point 2 is index 1, so this disables index 2, which the next click fills again without
		// raising IconCounter.
		menuRow(1);//Delete After Point 2
		clickCell(6, 6);
		assertEquals(3, sketch.IconCounter);
		assertTrue(sketch.LEDIcons[2].Enabled);
		assertArrayEquals(new int[] {6, 6}, cell(2));
	}

	@Test
	public void dragToPlacePutsAPointOnEachCellPassedWithOneAutosave() {
		pressButton(6);
		assertTrue(sketch.DragToPlaceEnabled);
		int save = sketch.rollingSaveNum;
		stroke(new int[] {px(3), px(3)}, new int[] {px(4), px(3)}, new int[] {px(5), px(4)});
		assertEquals(3, sketch.IconCounter);
		assertArrayEquals(new int[] {5, 4}, cell(2));
		// One stroke makes one autosave, and the count wraps as it does for a single edit, for
		// example from cMaxAutoSaves back to 1.
		assertEquals(save % sketch.cMaxAutoSaves + 1, sketch.rollingSaveNum);
		key((char) PApplet.CODED, PApplet.SHIFT);
		assertFalse(sketch.DragToPlaceEnabled || sketch.Buttons[6].Selected);
	}

	@Test
	public void dragMovesAPointAndKeepsItsChannel() {
		clickCell(3, 3);
		clickCell(5, 5);
		stroke(new int[] {px(3), px(3)}, new int[] {px(8), px(6)});
		assertArrayEquals(new int[] {8, 6}, cell(0));
		assertEquals(0, sketch.LEDIcons[0].ChanID);
		assertEquals(2, sketch.IconCounter);
	}

	@Test
	public void dropOnATakenCellOrOutsideTheWindowPutsThePointBack() {
		clickCell(3, 3);
		clickCell(5, 5);
		stroke(new int[] {px(3), px(3)}, new int[] {px(5), px(5)});
		assertArrayEquals(new int[] {3, 3}, cell(0));
		// xpos is checked as well because the drawn position must return along with the cell.
		assertEquals(px(3), sketch.LEDIcons[0].xpos);
		stroke(new int[] {px(3), px(3)}, new int[] {-5, px(3)});
		assertArrayEquals(new int[] {3, 3}, cell(0));
		assertEquals(px(3), sketch.LEDIcons[0].xpos);
	}

	@Test
	public void pointMenuDeletesBeforeOrAfterThePointOrCloses() {
		for (int x = 3; x <= 7; x++) clickCell(x, 3);
		rightClick(px(4), px(3));
		assertTrue(sketch.MenuOpen);
		menuRow(0);//Delete Before Point 2
		mouse(MouseEvent.MOVE, px(6), px(3), 0);
		// Space opens the menu of the point under the mouse, here point 4 at (6,3).
		key(' ', 32);
		menuRow(1);//Delete After Point 4
		rightClick(px(5), px(3));
		menuRow(2);//Close Menu
		assertFalse(sketch.MenuOpen);
		boolean[] enabled = new boolean[5];
		for (int i = 0; i < 5; i++) enabled[i] = sketch.LEDIcons[i].Enabled;
		// Index 0 went with Delete Before Point 2 and index 4 with Delete After Point 4; closing
		// the menu changed nothing.
		assertArrayEquals(new boolean[] {false, true, true, true, false}, enabled);
	}

	@Test
	public void resetIconsClearsThePoints() {
		clickCell(3, 3);
		clickCell(4, 3);
		pressButton(3);
		assertEquals(0, sketch.IconCounter);
	}
}
