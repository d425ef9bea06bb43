/*
 * Starts the program one time for the whole run, puts the frames of both applets under the tests'
 * control, and restores the grid to a fresh state before each test. The reset calls noLoop on the
 * grid applet, so its frames run when onFrame calls redraw; a job set in Frames runs in that
 * frame's pre, on the applet's own thread. Every mouse, key and control helper goes through post,
 * which returns only after the frame that handles the event is over, so an assertion right after a
 * helper sees its result.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Before;

import processing.core.PApplet;
import processing.event.Event;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Starts the program once, as main does, and drives both windows through Processing's own event
 * path, so mouseX, mouseY, mouseButton, key and keyCode are set as a real event sets them.
 */
public abstract class SketchTest {
	/**
	 * Static, so the program started by the first test serves all the others.
	 */
	static NLEDMatrixPatcher sketch;
	static final Frames gridFrames = new Frames();
	static final Frames controlFrames = new Frames();

	/** Registered as "pre": runs a waiting job at the start of the applet's next frame. */
	public static class Frames {
		/**
		 * Volatile because the test thread writes it and the applet's thread reads and clears it.
		 */
		volatile Runnable job;

		public void pre() {
			Runnable r = job;
			if (r != null) {
				r.run();
				// Cleared only after run returns, so onFrame cannot go on while the job is still
				// running.
				job = null;
			}
		}
	}

	@Before
	public void startAndReset() {
		if (sketch == null) {
			NLEDMatrixPatcher.main(new String[0]);
			// The applet is looked up inside the grid frame, which can be showing before the
			// applet is in it.
			waitFor(() -> frame("Grid Window") != null && find(frame("Grid Window"), NLEDMatrixPatcher.class) != null);
			NLEDMatrixPatcher started = find(frame("Grid Window"), NLEDMatrixPatcher.class);
			waitFor(() -> started.GridYScroll != null && started.TextFields != null);
			// Processing calls pre on each registered object at the start of every frame of that
			// applet.
			started.registerMethod("pre", gridFrames);
			started.s.registerMethod("pre", controlFrames);
			sketch = started;
		}
		// Tests and loaded files change the window size, so the size is put back first.
		if (sketch.width != 600 || sketch.height != 600) resizeGrid(600, 600);
		onFrame(sketch, gridFrames, () -> {//Back to the state of a fresh start
			sketch.noLoop();
			sketch.DraggingGroup = sketch.DraggingPoint = sketch.DragToDraw = sketch.DragToPlaceEnabled = false;
			sketch.MenuOpen = sketch.ToolsMenuOpen = sketch.EnableGroupSelect = sketch.SelectPointInit = false;
			sketch.GlobalDragging = sketch.TextFieldActive = sketch.Buttons[6].Selected = false;
			for (NLEDMatrixPatcher.SliderBar bar : sketch.SelectSliders) bar.Dragging = false;
			sketch.IconCounter = sketch.SelectedPointsCounter = 0;
			// 8, 22 and 32 are the values a saved file writes in its header; UpdateGridCells
			// applies them to CellSpacing and cellWidth.
			sketch.SelectSliders[0].Value = 8;
			sketch.SelectSliders[1].Value = 22;
			sketch.SelectSliders[2].Value = 32;
			sketch.SelectSliders[3].Value = sketch.SelectSliders[4].Value = 0;
			sketch.GridXScroll.Value = sketch.GridYScroll.Value = 0;
			sketch.UserImage = null;
			sketch.UpdateGridCells();
		});
	}

	/** Sizes the grid window's drawing area, as dragging its border does, and waits for it. */
	static void resizeGrid(int width, int height) {
		Insets in = sketch.frame.getInsets();
		// The frame's size includes its borders, so the insets are added to make the drawing area
		// exactly width by height.
		sketch.frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
		waitFor(() -> sketch.width == width && sketch.height == height);
	}

	static Frame frame(String title) {
		for (Frame f : Frame.getFrames()) {
			if (f.getTitle().startsWith(title)) return f;
		}
		return null;
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void waitFor(BooleanSupplier ok) {
		// Polls every 5 ms for up to ten seconds; running out throws AssertionError, which fails
		// the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!ok.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the job at the start of the applet's next frame and waits for it. A frame in progress
	 * clears a redraw() request at its end, so the request is repeated until the job has run.
	 */
	static void onFrame(PApplet p, Frames frames, Runnable job) {
		frames.job = job;
		waitFor(() -> {
			p.redraw();
			return frames.job == null;
		});
	}

	/** Returns once a whole frame, with its draw() and queued events, has run since the call. */
	static void settle(PApplet p, Frames frames) {
		// The first job may run at the start of a frame that was already requested, and the second
		// starts only after that frame has ended.
		onFrame(p, frames, () -> {});
		onFrame(p, frames, () -> {});
	}

	/**
	 * Hands the event to the applet in its own thread, as Processing does with events that come
	 * while it loops, and returns once the frame that handles it is over.
	 */
	static void post(PApplet p, Frames frames, Event e) {
		onFrame(p, frames, () -> p.postEvent(e));
		// The empty job runs at the start of the next frame, by which time the frame that took the
		// event has finished.
		onFrame(p, frames, () -> {});
	}

	static void mouse(int action, int x, int y, int button) {
		post(sketch, gridFrames, new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, button, 1));
	}

	static void key(char key, int keyCode) {
		post(sketch, gridFrames, new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
	}

	/** Centre of a grid cell in window pixels, with the grid not scrolled. */
	static int px(int cell) {
		// With spacing 22, cell 3 gives 66 + 11 = 77.
		return cell * sketch.CellSpacing + sketch.CellSpacing / 2;
	}

	static void clickCell(int x, int y) {
		// Adding the offset turns a grid cell into the cell shown on screen: after three right
		// arrows OffsetVarX is -3, so grid cell 8 is clicked at px(5).
		click(px(x + sketch.OffsetVarX), px(y + sketch.OffsetVarY));
	}

	static void click(int x, int y) {
		mouse(MouseEvent.PRESS, x, y, PApplet.LEFT);
		mouse(MouseEvent.RELEASE, x, y, PApplet.LEFT);
	}

	static void rightClick(int x, int y) {
		mouse(MouseEvent.PRESS, x, y, PApplet.RIGHT);
		mouse(MouseEvent.RELEASE, x, y, PApplet.RIGHT);
	}

	/** Clicks row r of the open point or tools menu where draw() shows it. */
	static void menuRow(int r) {
		// Rows are 25 pixels tall, so +12 lands near a row's middle and +20 just inside its left
		// edge; the scroll offset is added as clickCell adds it.
		click(sketch.MenuXpos + sketch.OffsetVarX * sketch.CellSpacing + 20, sketch.MenuYpos + sketch.OffsetVarY * sketch.CellSpacing + r * 25 + 12);
	}

	/** Press, drag and release in the grid, as a mouse stroke does. */
	static void stroke(int[]... points) {
		mouse(MouseEvent.PRESS, points[0][0], points[0][1], PApplet.LEFT);
		// The first point also gets a drag, so the applet sees a drag at the press position before
		// any movement.
		for (int[] p : points) mouse(MouseEvent.DRAG, p[0], p[1], PApplet.LEFT);
		int[] last = points[points.length - 1];
		mouse(MouseEvent.RELEASE, last[0], last[1], PApplet.LEFT);
	}

	/** Points inside the box between two window pixels become the group. */
	static void selectGroup(int x1, int y1, int x2, int y2) {
		rightClick(x1, y1);
		// Row 0 of the menu that the right-click opens starts the box, and the stroke then draws
		// the box from corner to corner.
		menuRow(0);
		stroke(new int[] {x1, y1}, new int[] {x2, y2});
	}

	/** Moves the mouse over the grid and clicks there, which drops a group that follows it. */
	static void dropAt(int x, int y) {
		// The move comes first so that the group following the mouse is already over the target
		// when the click lands.
		mouse(MouseEvent.MOVE, x, y, 0);
		click(x, y);
	}

	static int[] cell(int point) {
		return new int[] {sketch.LEDIcons[point].xCoord, sketch.LEDIcons[point].yCoord};
	}

	static void control(int action, int x, int y) {
		post(sketch.s, controlFrames, new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
	}

	static void controlClick(int x, int y) {
		control(MouseEvent.PRESS, x, y);
		control(MouseEvent.RELEASE, x, y);
	}

	/** Presses a control slider at its left end and drags it to the given fraction of its width. */
	static void dragSlider(NLEDMatrixPatcher.SliderBar bar, float fraction) {
		// A fraction of 0.5 ends halfway along, and pressing 2 pixels in grabs the slider at its
		// left end.
		int to = bar.xpos + (int) (bar.Slwidth * fraction);
		control(MouseEvent.PRESS, bar.xpos + 2, bar.ypos + 5);
		control(MouseEvent.DRAG, to, bar.ypos + 5);
		control(MouseEvent.RELEASE, to, bar.ypos + 5);
	}

	static void pressButton(int i) {
		controlClick(sketch.Buttons[i].xpos + 5, sketch.Buttons[i].ypos + 5);
	}

	/** Presses a control button that opens a file dialog, and chooses the file in the dialog. */
	static void choose(int button, File file) throws Exception {
		pressButton(button);
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Every showing window is searched because the dialog opens in a window of its
				// own.
				if (w.isShowing() && find(w, JFileChooser.class) != null) chooser[0] = find(w, JFileChooser.class);
			}
			return chooser[0] != null;
		});
		// Swing components are used on the event dispatch thread, and approveSelection closes the
		// dialog as its approve button would.
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
	}

	/** Clicks a number field and types the keys into it, Enter included. */
	static void typeInto(int field, String keys) {
		controlClick(sketch.TextFields[field].xpos + 5, sketch.TextFields[field].ypos + 5);
		for (char c : keys.toCharArray()) {
			// key and keyCode get the same char, so '\n' arrives as Enter.
			post(sketch.s, controlFrames, new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, c, c));
		}
	}
}
