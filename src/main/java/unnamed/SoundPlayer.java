/*
 * Plays one MIDI tune at a time: load closes any current player, then builds, realizes and
 * prefetches a new one from a class resource and applies the stored volume. play and stop do
 * nothing while no player exists, so after a failed load, which leaves the player null, later
 * calls simply fall through.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	private Player player;
	/**
	 * False only while load runs; it is set back to true after a failed load too, as ResourcesTest
	 * checks with a missing file.
	 */
	private boolean ready = true;
	private int volume = 100;

	//kind 0: MIDI
	public final void load(String name, byte kind)
	{
		ready = false;
		stop();
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
			player.realize();
			player.prefetch();
			setVolume(volume);
		}
		catch (Exception e)
		{
			//no sound on this phone, or no such tune
			if (player != null)
				player.close();
			player = null;
		}
		ready = true;
	}

	public final boolean isReady()
	{
		return ready;
	}

	//loops: -1 repeats for ever
	public final void play(int loops)
	{
		if (player == null)
			return;
		try
		{
			player.setLoopCount(loops);
			player.start();
		}
		catch (Exception e)
		{
		}
	}

	public final void stop()
	{
		if (player == null)
			return;
		try
		{
			player.stop();
		}
		catch (Exception e)
		{
		}
		player.close();
		player = null;
	}

	public final void setVolume(int level)
	{
		// Stored before the null check, so a volume set between tunes is applied by the next load.
		volume = level;
		if (player == null)
			return;
		VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
		if (control != null)
			control.setLevel(level);
	}
}
