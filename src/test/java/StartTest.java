/*
 * Checks what start-up shows: both windows with their titles, icons and sizes, and the number of
 * buttons, sliders and fields; also that two control buttons pass a fixed address to link.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends SketchTest {

	@Test
	public void mainOpensTheGridAndTheControlWindow() {
		Frame grid = frame("Grid Window");
		Frame control = frame("Control Window");
		assertEquals("Grid Window - NLED Matrix Patcher v.1f", grid.getTitle());
		assertEquals("Control Window - NLED Matrix Patcher v.1f", control.getTitle());
		assertTrue(grid.isShowing() && control.isShowing());
		assertNotNull(grid.getIconImage());
		assertNotNull(control.getIconImage());
		assertEquals(600, sketch.width);
		assertEquals(600, sketch.height);
		assertEquals(500, control.getWidth());
		assertEquals(400, control.getHeight());
		assertEquals(11, sketch.Buttons.length);
		assertEquals(5, sketch.SelectSliders.length);
		assertEquals(3, sketch.TextFields.length);
	}

	@Test
	public void eulaAndWebsiteHandTheirAddressToLink() {
		List<String> links = new ArrayList<>();
		// An inner class of the sketch, built with sketch.new; overriding link records the address
		// instead of opening it.
		NLEDMatrixPatcher.secondApplet control = sketch.new secondApplet() {
			public void link(String url) {
				links.add(url);
			}
		};
		for (int b : new int[] {7, 8}) {//EULA, Website
			// Sets the mouse fields and calls mousePressed directly, so this unstarted copy needs
			// no events and no frames.
			control.mouseX = sketch.Buttons[b].xpos + 5;
			control.mouseY = sketch.Buttons[b].ypos + 5;
			control.mousePressed();
		}
		assertEquals(Arrays.asList("http://creativecommons.org/licenses/by/4.0/legalcode", "http://www.vendor.example/matrix"), links);
	}
}
