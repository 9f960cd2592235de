package obdevo;

import javax.microedition.lcdui.Image;

/**
 * The two link bars and the addresses that they open.
 */
public final class Links
{
	public static String topLink = "http://www.example.com/top";
	public static String bottomLink = "http://www.example.com/bottom";
	public static Image topBar = ImageScaler.load("/res/items/links/top.png");
	public static Image bottomBar = ImageScaler.load("/res/items/links/bottom.png");
}
