package obdevo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the device starts. It builds the game screen once and keeps it, so that the menu
 * can start a new game through it.
 */
public final class ObdeVo extends MIDlet
{
	/** MusicPlayer loads and plays music only while this is exactly "true". */
	public static String isSoundOn = "true";
	GameCanvas canvas;

	protected final void startApp()
	{
		if (canvas == null)
		{
			canvas = new GameCanvas(this);
			canvas.startGame();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
	}

	public final void exitGame()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
