/*
 * Checks box selection and the tools menu's group actions: move, copy, delete and quarter turns.
 * twoGrouped builds the layout most tests share. Each action is finished by dropAt, whose click
 * places the group that follows the mouse.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import processing.core.PApplet;

public class GroupTest extends SketchTest {

	/** Places points on (3,3), (4,3) and (3,6) and groups the first two. */
	void twoGrouped() {
		clickCell(3, 3);
		clickCell(4, 3);
		clickCell(3, 6);
		// The box runs 15 pixels past the centres of cells 3 and 4 on row 3, so it holds points 0
		// and 1 and leaves (3,6) out.
		selectGroup(px(3) - 15, px(3) - 15, px(4) + 15, px(3) + 15);
	}

	int[] group() {
		// Only the first SelectedPointsCounter entries belong to the current group.
		return Arrays.copyOf(sketch.GroupedPoints, sketch.SelectedPointsCounter);
	}

	void tools(int row) {
		// At the reset layout no point sits at 400,300, so the right-click opens the tools menu.
		rightClick(400, 300);
		menuRow(row);
	}

	@Test
	public void groupSelectGroupsThePointsInsideTheBoxEitherWayItIsDragged() {
		twoGrouped();
		assertArrayEquals(new int[] {0, 1}, group());
		// This box is dragged from bottom right to top left and reaches down to row 6, so all
		// three points fall inside it.
		selectGroup(px(4) + 15, px(6) + 15, px(3) - 15, px(3) - 15);
		assertArrayEquals(new int[] {0, 1, 2}, group());
	}

	@Test
	public void moveGroupDropsItAtTheNextClickUnlessAPointOutsideIsThere() {
		twoGrouped();
		tools(1);//Move Group
		// (3,6) holds point 2, which is outside the group, so the drop is refused and the group
		// keeps following the mouse.
		dropAt(px(3), px(6));
		assertTrue(sketch.DraggingGroup);
		assertArrayEquals(new int[] {3, 3}, cell(0));
		dropAt(px(8), px(11));
		assertFalse(sketch.DraggingGroup);
		assertArrayEquals(new int[] {8, 11}, cell(0));
		// The first point lands on the clicked cell, and the second keeps its offset of one cell
		// to the right.
		assertArrayEquals(new int[] {9, 11}, cell(1));
	}

	@Test
	public void movedGroupLandsWhereItIsDrawnWhenTheGridIsScrolled() {
		twoGrouped();
		for (int i = 0; i < 3; i++) key((char) PApplet.CODED, PApplet.RIGHT);
		tools(1);//Move Group
		dropAt(px(8), px(11));//Drawn three cells left of the cursor: grid cells 8 and 9
		assertArrayEquals(new int[] {8, 11}, cell(0));
		assertArrayEquals(new int[] {9, 11}, cell(1));
	}

	@Test
	public void copyGroupPlacesCopiesAtTheNextClick() {
		twoGrouped();
		tools(2);//Copy Group
		dropAt(px(8), px(11));
		assertEquals(5, sketch.IconCounter);
		assertArrayEquals(new int[] {3, 3}, cell(0));
		assertArrayEquals(new int[] {8, 11}, cell(3));
		assertArrayEquals(new int[] {9, 11}, cell(4));
	}

	@Test
	public void copyGroupStopsAtTotalPixels() {
		twoGrouped();
		sketch.SelectSliders[0].Value = 4;
		tools(2);//Copy Group
		// With total pixels at 4, only one copy fits, and it goes in channel 3.
		dropAt(px(8), px(11));
		assertEquals(4, sketch.IconCounter);
		assertArrayEquals(new int[] {8, 11}, cell(3));
	}

	@Test
	public void copyIntoADeletedSlotLeavesNoCopyOnItsOriginal() {
		for (int x = 3; x <= 7; x++) clickCell(x, 3);
		rightClick(px(6), px(3));
		menuRow(1);//Delete After Point 4
		selectGroup(px(3) - 15, px(3) - 15, px(5) + 15, px(3) + 15);
		tools(2);//Copy Group
		// Index 4, at (7,3), was cut by the delete, so the first copy reuses that slot and the
		// other two take new channels 5 and 6, seven in all.
		dropAt(px(8), px(11));
		assertEquals(7, sketch.IconCounter);
		assertArrayEquals(new int[] {8, 11}, cell(4));
		assertArrayEquals(new int[] {9, 11}, cell(5));
		assertArrayEquals(new int[] {10, 11}, cell(6));
	}

	@Test
	public void deleteGroupFreesItsChannelsForReuse() {
		twoGrouped();
		tools(3);//Delete Group
		assertFalse(sketch.LEDIcons[0].Enabled || sketch.LEDIcons[1].Enabled);
		clickCell(6, 6);
		assertTrue(sketch.LEDIcons[0].Enabled);
		assertArrayEquals(new int[] {6, 6}, cell(0));
		assertEquals(3, sketch.IconCounter);
	}

	@Test
	public void rotateGroupTurnsAQuarterAndFollowsTheMouse() {
		twoGrouped();
		tools(4);//Rotate Group CW
		dropAt(px(8), px(11));
		assertArrayEquals(new int[] {8, 11}, cell(0));
		// A clockwise turn puts the point that was one cell right of the first point one cell
		// below it.
		assertArrayEquals(new int[] {8, 12}, cell(1));
		tools(5);//Rotate Group CCW
		dropAt(px(8), px(11));
		assertArrayEquals(new int[] {8, 11}, cell(0));
		assertArrayEquals(new int[] {9, 11}, cell(1));
	}
}
