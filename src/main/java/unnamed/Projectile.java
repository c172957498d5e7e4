package unnamed;

/**
 * Plays four frames of one row and then reports itself done.
 */
public final class Projectile
{
	//a particle: 0 explosion, 1 spark, 2 sparkle, 3 dust or bubbles
	public int x, y, width, height;
	public int frameX, frameY; //x and y of the current 16x16 frame in the fx sheet
	/**
	 * Starts at -1 so the first step shows frame 0.
	 */
	private int tick = -1;

	public Projectile(int x, int y, byte type)
	{
		this.x = x;
		this.y = y;
		this.width = 16;
		this.height = 16;
		// Type 3 gives row 48, the rising dust.
		this.frameY = type << 4; //one row a type
	}

	//moves on to the next frame, false once the last one was shown
	public final boolean step()
	{
		tick++;
		if (tick >= 8) //four frames, two ticks each
			return false;
		// Ticks 0 to 7 give frameX 0, 0, 16, 16, 32, 32, 48, 48.
		frameX = (tick >> 1) << 4;
		if (frameY == 48) //dust rises
			y--;
		return true;
	}
}
