package app.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class AppHost
{
	//shows the given screen on the phone's display
	public static final void setCurrent(Display display, Displayable screen)
	{
		display.setCurrent(screen);
	}
}
