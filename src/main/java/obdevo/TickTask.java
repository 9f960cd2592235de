package obdevo;

import java.util.TimerTask;

/**
 * Repaints the canvas on each run. GameCanvas runs its game logic from paint, so each run is one
 * tick.
 */
final class TickTask extends TimerTask
{
	private GameCanvas canvas;

	TickTask(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		canvas.repaint();
	}
}
