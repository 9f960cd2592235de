package obdevo;

/**
 * The screen size the game is laid out for.
 */
public final class GameConfig
{
	public static final int WIDTH = 240;
	public static final int HEIGHT = 320;
}
