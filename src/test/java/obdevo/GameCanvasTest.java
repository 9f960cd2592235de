/*
 * Drives the real game inside MicroEmulator's headless device: startMidlet boots it once, the
 * helpers read the canvas's private fields by reflection and poll until a condition holds, and
 * each test sends key and pointer events straight to the canvas while the game's own timer ticks.
 * Tests run in name order and share one midlet, so state carries over: t07 starts from the menu
 * that t06's game over leaves, and t12 ends the midlet, so it has to stay last.
 */
package obdevo;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import unnamed.Balloon;
import unnamed.Bullet;

/**
 * Plays the game in MicroEmulator's headless device, started once for all tests. Input goes to the
 * canvas's own key and pointer handlers; the game ticks on its own 50 ms timer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCanvasTest
{
	static MIDlet midlet;
	static GameCanvas canvas;
	/**
	 * Texts of platform requests as the headless device reports them through the message listener;
	 * t10 searches them for the link addresses.
	 */
	static final Vector requests = new Vector();

	/**
	 * A condition polled by waitFor; it may throw, so lambdas can call the reflective helpers.
	 */
	interface Check
	{
		boolean ok() throws Exception;
	}

	@BeforeClass
	public static void startMidlet() throws Exception
	{
		// The headless device reports each platformRequest as an info message.
		Message.addListener((level, title, text, thrown) -> requests.addElement(text));
		// Memory record stores keep runs off the disk, the system class loader lets the test see
		// the same static fields the midlet sets, and the 240x320 screen matches GameConfig.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "obdevo.ObdeVo" });
		midlet = MIDletBridge.getCurrentMIDlet();
		// The canvas may not be current yet when main returns, so poll for it.
		waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
	}

	static void waitFor(Check condition) throws Exception
	{
		// Polls about once a millisecond and fails with "timed out" after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.ok())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(1);
		}
	}

	static Object get(Object owner, String name) throws Exception
	{
		// getDeclaredField finds private fields, but only those on the owner's own class, not
		// inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static int num(String name) throws Exception
	{
		return ((Integer) get(canvas, name)).intValue();
	}

	static boolean flag(String name) throws Exception
	{
		return ((Boolean) get(canvas, name)).booleanValue();
	}

	static int paddleX() throws Exception
	{
		return ((unnamed.Paddle) get(canvas, "paddle")).getX();
	}

	static Sprite balloon(int i) throws Exception
	{
		return ((Balloon[]) get(canvas, "droppers"))[i].getBalloonSprite();
	}

	static Sprite shot(int i) throws Exception
	{
		return ((Bullet[]) get(canvas, "shots"))[i].getBulletSprite();
	}

	static Sprite firstVisibleBalloon() throws Exception
	{
		// Checks slots 0 to 4 in order and returns null when none is visible.
		for (int i = 0; i < 5; i++)
			if (balloon(i).isVisible())
				return balloon(i);
		return null;
	}

	static boolean shaking() throws Exception
	{
		return ((unnamed.HitEffect) get(canvas, "hitEffect")).getSprite().isVisible();
	}

	static void newGame() throws Exception
	{
		// Sets the state the way the menu's Play does before restarting, then waits until the
		// ready screen is gone.
		GameCanvas.state = GameCanvas.STATE_GAME;
		canvas.startGame();
		waitFor(() -> GameCanvas.running && !flag("showingReady"));
	}

	/** Waits a few ticks and tells whether the game logic ran meanwhile. */
	static boolean ticking() throws Exception
	{
		int before = num("frameCount");
		// 300 ms spans about six ticks of the 50 ms timer, so an unchanged count means play is
		// halted.
		Thread.sleep(300);
		return num("frameCount") != before;
	}

	/** Drops the next balloon onto the paddle and waits for the menu or the exit screen. */
	static void endOnPaddle() throws Exception
	{
		waitFor(() -> firstVisibleBalloon() != null);
		// Placing it 40 above paddleTopY at the paddle's x makes it land on the paddle.
		firstVisibleBalloon().setPosition(paddleX(), num("paddleTopY") - 40);
		// The touch ends the game when its shake ends.
		waitFor(GameCanvasTest::shaking);
		assertFalse(flag("gameOver"));
		waitFor(() -> flag("gameOver"));
		waitFor(() -> GameCanvas.state == GameCanvas.STATE_MENU || flag("exiting"));
	}

	@Test
	public void t01StartShowsReadyThenPlays() throws Exception
	{
		assertEquals(240, canvas.getWidth());
		assertEquals(320, canvas.getHeight());
		assertTrue(flag("showingReady"));
		assertFalse(GameCanvas.running);
		waitFor(() -> GameCanvas.running);
		waitFor(() -> num("score") > 0);
	}

	@Test
	public void t02MoveStopsAtTheLanes() throws Exception
	{
		newGame();
		// A press left of the paddle moves it left only while held; after the release its x stays
		// put.
		canvas.pointerPressed(10, 250);
		waitFor(() -> paddleX() < 95);
		canvas.pointerReleased(10, 250);
		int x = paddleX();
		Thread.sleep(200);
		assertEquals(x, paddleX());

		canvas.keyPressed(Canvas.KEY_NUM4);
		// Key 4 stops at the left lane: 240/8 - 240/32 = 30 - 7 = 23.
		waitFor(() -> paddleX() == 240 / 8 - 240 / 32);
		Thread.sleep(200);
		assertEquals(23, paddleX());
		canvas.keyReleased(Canvas.KEY_NUM4);

		canvas.keyPressed('h');
		// 'h' moves right until x is 180 and no further.
		waitFor(() -> paddleX() == 180);
		Thread.sleep(200);
		assertEquals(180, paddleX());
		canvas.keyReleased('h');
	}

	@Test
	public void t03ShootScoresOnAHit() throws Exception
	{
		newGame();
		// A shot in flight keeps its ring slot: the sixth release fires nothing.
		for (int i = 0; i < 5; i++)
			canvas.keyReleased('5');
		for (int i = 0; i < 5; i++)
			assertTrue(shot(i).isVisible());
		waitFor(() -> shot(0).getY() < 200);
		int y = shot(0).getY();
		canvas.keyReleased('5');
		assertTrue(shot(0).getY() <= y);
		// The five shots took slots 0 to 4, so the index has wrapped back to 0, and the blocked
		// sixth release left it there.
		assertEquals(0, num("nextShot"));
		waitFor(() -> !shot(4).isVisible());
		assertTrue(shot(4).getY() <= 35);

		// The first balloon falls straight above the paddle.
		waitFor(() -> firstVisibleBalloon() != null && firstVisibleBalloon().getY() > 20);
		Sprite balloon = firstVisibleBalloon();
		int score = num("score");
		canvas.keyReleased('g');
		waitFor(() -> balloon.getFrame() == 2 || balloon.getFrame() == 3);
		int gained = num("score") - score;
		// The hit's 20 points may be joined by a 5-point step like the one t04 checks, if that
		// step falls between the two reads.
		assertTrue("gained " + gained, gained == 20 || gained == 25);
		waitFor(() -> !balloon.isVisible());
		// After the hit the balloon shows frame 2 or 3, then hides on frame 4.
		assertEquals(4, balloon.getFrame());
	}

	@Test
	public void t04BalloonsSpawnAndFall() throws Exception
	{
		newGame();
		waitFor(() -> num("score") > 0);
		assertEquals(5, num("score"));
		Sprite balloon = firstVisibleBalloon();
		int y = balloon.getY();
		waitFor(() -> balloon.getY() > y + 5);
	}

	@Test
	public void t05GameOverSavesTheHighScoreAndShowsTheMenu() throws Exception
	{
		newGame();
		// Beating the stored best first means the game over has to write a new record.
		waitFor(() -> num("score") > num("highScore"));
		endOnPaddle();
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
		RecordStore rs = RecordStore.openRecordStore("MAXscore", false);
		assertEquals(1, rs.getNumRecords());
		// The best score is kept as decimal text in record 1 of MAXscore.
		assertEquals(String.valueOf(num("score")), new String(rs.getRecord(1)));
		rs.closeRecordStore();

		// A restart loads the game's classes anew, and they read the stored best back.
		ClassLoader restarted = new URLClassLoader(new URL[] { GameCanvas.class.getProtectionDomain().getCodeSource().getLocation() }, GameCanvas.class.getClassLoader())
		{
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				return name.startsWith("obdevo.") ? findClass(name) : super.loadClass(name, resolve);
			}
		};
		// forName with initialize true runs the new GameCanvas's static setup, which has to read
		// the best score back from the store.
		Field best = Class.forName("obdevo.GameCanvas", true, restarted).getDeclaredField("highScore");
		best.setAccessible(true);
		assertEquals(num("score"), best.getInt(null));

		// Storage keeps one record: a second save replaces the first.
		Storage.save("test", "1");
		Storage.save("test", "22");
		rs = RecordStore.openRecordStore("test", false);
		assertEquals(1, rs.getNumRecords());
		assertEquals("22", new String(rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId())));
		rs.closeRecordStore();
	}

	@Test
	public void t06MissesShakeAndUseUpLives() throws Exception
	{
		newGame();
		canvas.keyPressed(Canvas.KEY_NUM6);
		waitFor(() -> paddleX() >= 130);
		canvas.keyReleased(Canvas.KEY_NUM6);
		unnamed.Scroller scroller = (unnamed.Scroller) get(canvas, "scroller");
		int misses = 0;
		while (!flag("gameOver"))
		{
			waitFor(() -> firstVisibleBalloon() != null || flag("gameOver"));
			Sprite balloon = firstVisibleBalloon();
			if (balloon == null)
				break;
			int lives = num("lives");
			// y 284 is 35 plus 1 above the 320 bottom, so the balloon reaches the bottom on its
			// next step and counts as a miss.
			balloon.setPosition(balloon.getX(), 320 - 35 - 1);
			waitFor(GameCanvasTest::shaking);
			waitFor(() -> !balloon.isVisible());
			// savedOffset is read after the balloon hides and before the shake ends, then compared
			// with the offset after the shake.
			int saved = num("savedOffset");
			waitFor(() -> !shaking());
			// The shake puts the background back where it was, then it scrolls on by 1 to 3 a tick.
			Thread.sleep(5);
			int offset = scroller.getOffset();
			// Forward distance with a wrap at 240: saved 238 and offset 2 give (2 - 238 + 240) %
			// 240 = 4, within the allowed 6.
			assertTrue(saved + " then " + offset, (offset - saved + 240) % 240 <= 6);
			misses++;
			if (!flag("gameOver"))
			{
				assertTrue(GameCanvas.running);
				// Each miss costs 16 lives, and the sixth miss ends the game.
				assertEquals(lives - 16, num("lives"));
			}
		}
		assertEquals(6, misses);
		assertFalse(GameCanvas.running);
	}

	@Test
	public void t07MenuPlaysAndExits() throws Exception
	{
		waitFor(() -> GameCanvas.state == GameCanvas.STATE_MENU);
		// Two downs go from Play to Exit and back to Play, then -5 chooses it.
		canvas.keyPressed(-2);
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);
		assertEquals(0, num("score"));
		waitFor(() -> GameCanvas.running);

		endOnPaddle();
		// The rows of the menu start at a third of the height and are 40 high.
		canvas.pointerReleased(120, 110);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);
		assertEquals(0, num("score"));
		waitFor(() -> GameCanvas.running);

		endOnPaddle();
		// One down selects Exit; choosing it clears MenuScreen.current and leads to the exit
		// screen.
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		waitFor(() -> flag("exiting"));
		assertNull(MenuScreen.current);
	}

	@Test
	public void t08PauseStopsAndResumes() throws Exception
	{
		newGame();
		canvas.keyPressed('*');
		int score = num("score");
		assertFalse(ticking());
		assertEquals(score, num("score"));
		canvas.keyPressed('#');
		assertTrue(ticking());

		canvas.keyPressed('u');
		assertFalse(ticking());
		canvas.keyPressed('j');
		assertTrue(ticking());

		// (5, 315) is in the bottom-left corner where the pause/run toggle is drawn, and each tap
		// flips it.
		canvas.pointerReleased(5, 315);
		assertFalse(ticking());
		canvas.pointerReleased(5, 315);
		assertTrue(ticking());

		// -1 halts play and -2 leaves it halted, then -5 resumes; in t10, -1 followed by -5 opens
		// the top link instead.
		canvas.keyPressed(-1);
		assertFalse(ticking());
		canvas.keyPressed(-2);
		assertFalse(ticking());
		canvas.keyPressed(-5);
		assertTrue(ticking());
	}

	@Test
	public void t09SoundKeyAndIconSwitchMusic() throws Exception
	{
		newGame();
		Player player = (Player) get(get(canvas, "soundPlayer"), "player");
		assertEquals(Player.STARTED, player.getState());
		// -6 flips the music between STARTED and PREFETCHED at once, and ticks go on while it is
		// stopped.
		canvas.keyPressed(-6);
		assertEquals(Player.PREFETCHED, player.getState());
		assertTrue(ticking());
		assertEquals(Player.PREFETCHED, player.getState());
		canvas.keyPressed(-6);
		assertEquals(Player.STARTED, player.getState());

		// The sound icon sits at the top right, just below the top bar.
		canvas.pointerPressed(225, 50);
		assertEquals(Player.PREFETCHED, player.getState());
		assertTrue(ticking());
		assertEquals(Player.PREFETCHED, player.getState());
		canvas.pointerPressed(225, 50);
		assertEquals(Player.STARTED, player.getState());
	}

	@Test
	public void t10LinksOpenTheirAddresses() throws Exception
	{
		newGame();
		canvas.keyPressed(-1);
		canvas.keyPressed(-5);
		waitFor(() -> requests.toString().indexOf(Links.topLink) >= 0);
		assertTrue(flag("paused"));

		canvas.keyPressed('#');
		assertTrue(ticking());
		// (120, 305) lies on the bottom bar; opening its address leaves play paused.
		canvas.pointerReleased(120, 305);
		waitFor(() -> requests.toString().indexOf(Links.bottomLink) >= 0);
		assertFalse(ticking());
	}

	@Test
	public void t11WrongScreenSizeHaltsPlay() throws Exception
	{
		newGame();
		DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
		// A landscape 320x240 display stops play; once the size is set back, '#' restarts the
		// ticks.
		display.setDisplayRectangle(new Rectangle(0, 0, 320, 240));
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().sizeChanged();
		waitFor(() -> !GameCanvas.running);
		assertFalse(ticking());

		display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().sizeChanged();
		canvas.keyPressed('#');
		assertTrue(ticking());
	}

	@Test
	public void t12RightSoftKeyEndsTheMidlet() throws Exception
	{
		canvas.keyPressed(-7);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
