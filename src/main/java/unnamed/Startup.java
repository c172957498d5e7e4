/*
 * Runs the game as a MIDlet: the first startApp links the game to this MIDlet, builds the canvas,
 * shows it and then initialises it. Any later startApp only resumes the game. An IOException from
 * building the game becomes a MIDletStateChangeException, and quit runs destroyApp before
 * notifying the phone.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Startup extends MIDlet
{
	public Display display;
	private RumbleGame game;

	protected final void startApp() throws MIDletStateChangeException
	{
		if (game != null)
		{
			//back from pauseApp
			game.onResume();
			return;
		}
		RumbleGame.midlet = this;
		display = Display.getDisplay(this);
		try
		{
			game = new RumbleGame();
		}
		catch (IOException e)
		{
			throw new MIDletStateChangeException(e.toString());
		}
		display.setCurrent(game);
		game.init();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		game.shutdown();
	}

	public final void quit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
