/*
 * Paints CircularGaugeP and GraphText into in-memory images and checks the resulting pixels rather
 * than drawing calls. needleAt looks for the red needle in a 3 by 3 patch 35 pixels from the
 * centre at a given angle, with y negated because image rows grow downward; topLeft finds the
 * smallest x and y of any non-black pixel. setUp gives each test a fresh RuntimeInfo, an active
 * runtime, run mode 1 and a new gauge with a red line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class PaintersTest {
	private CircularGaugeP gauge;

	@BeforeEach
	public void setUp() {
		AppConfig.runtimeInfo = new RuntimeInfo();
		AppConfig.runtimeActive = true;
		RunMode.mode = 1;
		gauge = new CircularGaugeP();
		gauge.dataSource = new DataSource();
		gauge.lineColor = Color.red;
	}

	private BufferedImage paint(String value, boolean visible) {
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		gauge.dataSource.setValue(value);
		Graphics g = img.getGraphics();
		// The gauge fills the image, so its centre is the point 50,50 that needleAt measures from;
		// visible is the eighth argument.
		gauge.paint(g, 0, 0, 100, 100, Color.black, Color.white, visible, false, null, 0, 0, 1);
		g.dispose();
		return img;
	}

	/** true when the needle passes 35 pixels from the centre at this angle (degrees) */
	private static boolean needleAt(BufferedImage img, double angle) {
		int px = (int) Math.round(50 + 35 * Math.cos(Math.toRadians(angle)));
		int py = (int) Math.round(50 - 35 * Math.sin(Math.toRadians(angle)));
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++)
				if (img.getRGB(px + dx, py + dy) == Color.red.getRGB())
					return true;
		return false;
	}

	/** the top left corner of what was painted (black is the image's background) */
	private static int[] topLeft(BufferedImage img) {
		// Starts at the image size, so an image with nothing painted yields its width and height.
		int[] r = { img.getWidth(), img.getHeight() };
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xFFFFFF) != 0) {
					r[0] = Math.min(r[0], x);
					r[1] = Math.min(r[1], y);
				}
		return r;
	}

	@Test
	public void gaugeNeedlePointsAtTheValue() {
		BufferedImage img = paint("50", true);
		// 50 sits at 90 degrees, straight up, half way through the default 180-degree sweep.
		assertTrue(needleAt(img, 90));
		assertFalse(needleAt(img, 0));
		assertFalse(needleAt(img, 180));
	}

	@Test
	public void gaugeClampsUnlessTheSweepIsAWholeTurnAndFallsBackToMinValue() {
		BufferedImage img = paint("150", true);
		// Outside the range the needle stops at the end of the sweep: 150 at 180 degrees and -50
		// at 0.
		assertTrue(needleAt(img, 180));
		assertFalse(needleAt(img, 270));
		img = paint("-50", true);
		assertTrue(needleAt(img, 0));
		assertFalse(needleAt(img, 270));

		gauge.sweepAngle = 360;
		// A 360-degree sweep wraps instead of clamping: 150 maps to 540 degrees, which points
		// where 180 does.
		img = paint("150", true);
		assertTrue(needleAt(img, 180));
		assertFalse(needleAt(img, 0));

		gauge.sweepAngle = 180;
		paint("50", true);
		// A text that is not a number sets currentValue to minValue, not to the 50 painted just
		// before.
		img = paint("abc", true);
		assertEquals(gauge.minValue, gauge.currentValue);
		assertTrue(needleAt(img, 0));
		assertFalse(needleAt(img, 90));
	}

	@Test
	public void gaugePaintsNothingWhenHiddenOrWhenTheRuntimeIsInactive() {
		// 100 as the left edge means no pixel was painted.
		assertEquals(100, topLeft(paint("50", false))[0]);
		AppConfig.runtimeActive = false;
		assertEquals(100, topLeft(paint("50", true))[0]);
	}

	@Test
	public void graphTextLoadsRelativeAndAbsoluteLines() {
		GraphText t = new GraphText();
		String line = "R\t10,20\tHello";
		// load returns the length of the line it read; a tab or a semicolon separates the fields,
		// and R or r marks relative coordinates.
		assertEquals(line.length(), t.load(line));
		assertTrue(t.relativeCoords);
		assertEquals(10f, t.x);
		assertEquals(20f, t.y);
		assertEquals("Hello", t.text);

		assertEquals(11, t.load("a;5.5,6;Bye"));
		assertFalse(t.relativeCoords);
		assertEquals(5.5f, t.x);
		assertEquals(6f, t.y);
		assertEquals("Bye", t.text);
	}

	@Test
	public void graphTextKeepsItsFieldsOnABadLine() {
		GraphText t = new GraphText();
		t.load("a\t5,6\tOld");
		// y is not a number, so load returns -1 and keeps every field, even the coordinate mode
		// that the r would set.
		assertEquals(-1, t.load("r\t7,y\tNew"));
		assertFalse(t.relativeCoords);
		assertEquals(5f, t.x);
		assertEquals(6f, t.y);
		assertEquals("Old", t.text);
	}

	@Test
	public void graphTextPaintsAtTheScaledPosition() {
		GraphText t = new GraphText();
		t.load("r\t10,20\tHH");
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.green);
		// The arguments 2 and 3 scale relative coordinates and 5,100 is where they start from;
		// Color.red is the text colour while t has no colour of its own.
		t.paint(g, 2, 3, 5, 100, 0, 0, 1, 0, Color.red, 0, 0, 0, 0);
		FontMetrics fm = g.getFontMetrics();
		int[] at = topLeft(img);
		// x: 5 + 2 * 10, y: 100 - 3 * 20; the text hangs below its position
		assertTrue(at[0] >= 25 && at[0] <= 28, "x " + at[0]);
		assertTrue(at[1] >= 40 && at[1] <= 40 + fm.getLeading() + fm.getMaxAscent(), "y " + at[1]);
		// Half the ascent below the top of the ink hits the left stroke of the first H.
		assertEquals(Color.red.getRGB(), img.getRGB(at[0], at[1] + fm.getAscent() / 2));
		assertEquals(Color.green, g.getColor());

		t.load("a\t10,20\tHH");
		t.color = Color.blue;
		img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		g = img.getGraphics();
		t.paint(g, 2, 3, 5, 100, 0, 0, 1, 0, Color.red, 0, 0, 0, 0);
		at = topLeft(img);
		// Absolute coordinates are used as given, and the painter's own colour wins over the one
		// passed in.
		assertTrue(at[0] >= 10 && at[0] <= 13, "x " + at[0]);
		assertTrue(at[1] >= 20 && at[1] <= 20 + fm.getLeading() + fm.getMaxAscent(), "y " + at[1]);
		assertEquals(Color.blue.getRGB(), img.getRGB(at[0], at[1] + fm.getAscent() / 2));
	}
}
