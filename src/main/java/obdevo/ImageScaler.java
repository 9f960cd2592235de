package obdevo;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Resizes images, and holds the close box and the pause/run toggle drawn at the bottom corners.
 */
public final class ImageScaler
{
	public static Image closeImage = load("/res/items/score/close.png");
	// Two equal frames side by side: 1 shows while running, 0 while paused.
	public static Image toggleImage = load("/res/items/score/toggle.png");
	public static Sprite toggleSprite;

	static Image load(String name)
	{
		try
		{
			return Image.createImage(name);
		} catch (IOException ie)
		{
			System.out.println("Exception loadImage--ImageScaler " + ie);
			return null;
		}
	}

	/**
	 * Returns src resized to w x h, taking the nearest pixel and keeping alpha.
	 */
	public static Image scale(Image src, int w, int h)
	{
		int sw = src.getWidth();
		int sh = src.getHeight();
		int[] in = new int[sw * sh];
		src.getRGB(in, 0, sw, 0, 0, sw, sh);
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out[y * w + x] = in[(y * sh / h) * sw + (x * sw / w)];
		return Image.createRGBImage(out, w, h, true);
	}
}
