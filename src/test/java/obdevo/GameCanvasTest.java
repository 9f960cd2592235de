package obdevo;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the game in MicroEmulator's headless device, started once for all tests. Input goes to the
 * canvas's own key and pointer handlers; the game ticks on its own timer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCanvasTest
{
	static GameCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws Exception
	{
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "obdevo.ObdeVo" });
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		waitFor("the canvas to show", () -> Display.getDisplay(midlet).getCurrent() != null);
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
	}

	static Object get(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static int score() throws Exception
	{
		return ((Integer) get(canvas, "score")).intValue();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	public void a01StartShowsReadyThenPlays() throws Exception
	{
		assertEquals(240, canvas.getWidth());
		assertEquals(320, canvas.getHeight());
		waitFor("play to run", () -> GameCanvas.running);
		long t = System.currentTimeMillis();
		waitFor("the score to rise", () -> { try { return score() > 0; } catch (Exception e) { throw new RuntimeException(e); } });
		System.err.println("score rose after " + (System.currentTimeMillis() - t));
	}
}
