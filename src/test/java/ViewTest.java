/*
 * Checks how the view onto the grid moves and how grid settings are applied: arrow keys, both
 * scroll bars, the position sliders and buttons, the number fields with Update Grid, fitting to
 * the window, and resizing.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import processing.core.PApplet;

public class ViewTest extends SketchTest {

	void arrow(int keyCode) {
		key((char) PApplet.CODED, keyCode);
	}

	/** Drags the grid's bottom scroll bar from its left end to its right end. */
	void dragBottomBarToItsEnd() {
		// 10 pixels above the bottom edge falls on the bar, which the resize test shows is the
		// bottom 20 pixels.
		stroke(new int[] {5, sketch.height - 10}, new int[] {sketch.width - 20, sketch.height - 10});
	}

	@Test
	public void arrowKeysScrollBarsAndPositionSlidersMoveTheViewAndResetPositionReturns() {
		arrow(PApplet.RIGHT);
		arrow(PApplet.DOWN);
		// OffsetVarX is the negative of the X position slider, so one step right gives -1.
		assertEquals(-1, sketch.OffsetVarX);
		assertEquals(-1, sketch.OffsetVarY);
		assertEquals(1, sketch.SelectSliders[3].Value);
		arrow(PApplet.LEFT);
		arrow(PApplet.LEFT);
		// The second left arrow stops at 0 instead of going on to +1.
		assertEquals(0, sketch.OffsetVarX);
		assertEquals(0, sketch.GridXScroll.Value);
		dragBottomBarToItsEnd();
		// -32 is the last of the default 32 cells.
		assertEquals(-32, sketch.OffsetVarX);
		assertEquals(32, sketch.SelectSliders[3].Value);
		stroke(new int[] {sketch.width - 10, 5}, new int[] {sketch.width - 10, sketch.height / 2});
		assertEquals(-(sketch.GridYScroll.Value), sketch.OffsetVarY);
		// Dragging to half the height of the right bar gives about half of 32.
		assertTrue(sketch.GridYScroll.Value > 10 && sketch.GridYScroll.Value < 20);
		dragSlider(sketch.SelectSliders[4], 1);//Y Position to its end
		assertEquals(-32, sketch.OffsetVarY);
		pressButton(4);//Reset Position
		assertEquals(0, sketch.OffsetVarX);
		assertEquals(0, sketch.OffsetVarY);
	}

	@Test
	public void numberFieldsAndSlidersSetTheGridAndUpdateGridAppliesIt() {
		typeInto(2, "300\n");
		assertEquals(300, sketch.SelectSliders[2].Value);
		// A typed value past the slider's range raises its Maximum to match.
		assertEquals(300, sketch.SelectSliders[2].Maximum);
		dragSlider(sketch.SelectSliders[1], 0.5f);//Cell Size to the middle of 1 to 80
		// 1 + 0.5 * 79 is 40.5, which is taken as 40.
		assertEquals(40, sketch.SelectSliders[1].Value);
		pressButton(2);//Update Grid
		assertEquals(300, sketch.cellWidth);
		assertEquals(40, sketch.CellSpacing);
		typeInto(1, "\n");//An empty Cell Size field
		pressButton(2);
		// An empty field applies as 1, and clicks still place points at that spacing.
		assertEquals(1, sketch.CellSpacing);
		clickCell(3, 3);
		assertEquals(1, sketch.IconCounter);
	}

	@Test
	public void fitGridToWindowPicksTheCellSizeThatFitsTheWidth() {
		clickCell(3, 3);
		pressButton(5);
		// (600 - 40) / 34 = 16.
		assertEquals((600 - 40) / (32 + 2), sketch.CellSpacing);
		// 3 * 16 + 8 is px(3) at the new spacing, so points already placed move with it.
		assertEquals(3 * 16 + 8, sketch.LEDIcons[0].xpos);
	}

	@Test
	public void gridScrollBarsReachTheLastCellAfterUpdateGrid() {
		typeInto(2, "64\n");
		pressButton(2);//Update Grid
		dragBottomBarToItsEnd();
		assertEquals(-64, sketch.OffsetVarX);
	}

	@Test
	public void resizeKeepsTheCellSizeAndPinsTheScrollBarsToTheEdges() {
		clickCell(3, 3);
		resizeGrid(700, 650);
		settle(sketch, gridFrames);
		// The bars stay 20 pixels thick: 650 - 20 and 700 - 20.
		assertEquals(630, sketch.GridXScroll.ypos);
		assertEquals(680, sketch.GridXScroll.Slwidth);
		assertEquals(680, sketch.GridYScroll.xpos);
		assertEquals(630, sketch.GridYScroll.Slheight);
		assertEquals(22, sketch.CellSpacing);
		// The point keeps its drawn position because CellSpacing stays 22.
		assertEquals(px(3), sketch.LEDIcons[0].xpos);
	}
}
