package obdevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu shown after a game is over: "Play" starts a new game, "Exit" goes to the exit screen.
 */
public final class MenuScreen
{
	/** The menu, or null once "Exit" is chosen. */
	public static MenuScreen current;
	private static final String[] ITEMS = { "Play", "Exit" };
	private ObdeVo midlet;
	private int width;
	private int height;
	private int selected;

	MenuScreen(ObdeVo midlet)
	{
		this.midlet = midlet;
		current = this;
	}

	final void setSize(int w, int h)
	{
		width = w;
		height = h;
	}

	// Each item has a row height/8 high, the first at a third of the height.
	private int rowY(int item)
	{
		return height / 3 + item * (height / 8);
	}

	final void paint(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < ITEMS.length; i++)
		{
			// The chosen item is green, as GameCanvas marks focus.
			if (i == selected)
				g.setColor(0, 255, 0);
			else
				g.setColor(0xffffff);
			g.drawString(ITEMS[i], width / 2, rowY(i), Graphics.TOP | Graphics.HCENTER);
		}
	}

	final void handleKey(int keyCode)
	{
		switch (keyCode)
		{
		case -1:
			selected = (selected + ITEMS.length - 1) % ITEMS.length;
			break;
		case -2:
			selected = (selected + 1) % ITEMS.length;
			break;
		case -5:
		case Canvas.KEY_NUM5:
			choose(selected);
			break;
		}
	}

	final void handlePointer(int x, int y)
	{
		for (int i = 0; i < ITEMS.length; i++)
			if (y >= rowY(i) && y < rowY(i + 1))
				choose(i);
	}

	private void choose(int item)
	{
		selected = item;
		GameCanvas.state = GameCanvas.STATE_GAME;
		if (item == 0)
			midlet.canvas.startGame();
		else
			current = null;
	}
}
