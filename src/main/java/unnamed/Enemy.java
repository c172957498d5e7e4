package unnamed;

import java.util.Random;

/**
 * One class serves power-ups, the mine, the block and the fireball; kind picks the start values
 * here and the branch taken in update.
 */
public final class Enemy
{
	//kinds 0-6 power-ups (0 shot, 1 laser, 2 bombs, 3 beam charge, 4 health, 5 coin, 6 life), 7 mine, 8 block, 9 fireball
	public int kind;
	public int x, y;
	public int lifetime;
	public int frameX, frameY; //x and y of the frame in the bs sheet

	private int speedX, speedY;
	private int homeY;
	private int wait;

	public Enemy(int x, int y, int kind, Random random, int tile)
	{
		this.x = x;
		this.y = y;
		this.kind = kind;
		// Only the fireball uses homeY, as the height it leaps from and comes back to.
		homeY = y;
		switch (kind)
		{
		case 7: //mine, the fuse runs
			lifetime = 40;
			frameX = 64;
			frameY = 16;
			break;
		case 8: //block, takes three hits
			lifetime = 3;
			break;
		case 9: //fireball
			lifetime = 1;
			speedY = -10;
			frameX = 80;
			frameY = 16;
			break;
		default: //power-up, pops up
			lifetime = 300;
			// Java's % keeps the sign of the dividend, so this is -2 to 2 and the power-up drifts
			// either way or not at all.
			speedX = random.nextInt() % 3;
			speedY = -6;
			// One 16-pixel column a kind, e.g. kind 3 starts at x 48.
			frameX = kind << 4;
			frameY = 48;
		}
	}

	/**
	 * The 4 is 12 - 8: the hero's centre is at playerX + 12, this object's at x + 8.
	 */
	private final boolean touches(int range)
	{
		//distance between the centres of this 16x16 object and the 24x24 hero
		return (Math.abs(x - 4 - Player2.playerX) < range) && (Math.abs(y - 4 - Player2.playerY) < range);
	}

	/**
	 * Above the map is open so things can rise off the top; left, right and below the 2048x400 map
	 * count as wall.
	 */
	private static final boolean solid(int px, int py)
	{
		if (py < 0)
			return false;
		if ((px < 0) || (px > 2047) || (py > 399))
			return true;
		// 128 tiles of 16 pixels a row, e.g. (100, 340) reads tile 6 + 21 * 128 = 2694; a tile is
		// solid when its value % 42 is above 16.
		return RumbleGame.tileMap[(px >> 4) + ((py >> 4) << 7)] % 42 > 16;
	}

	/**
	 * Returns whether to draw this frame. False alone does not end the object: the blinking mine
	 * and the hidden fireball stay. Lifetime 0 is what marks it done.
	 */
	public final boolean update(Player2 hero, ObjectPool enemies, Random random)
	{
		switch (kind)
		{
		case 7:
			// The fuse burns one frame at a time, 40 frames from arming to blast.
			lifetime--;
			if (lifetime == 0)
			{
				RumbleGame.particles.add(new Projectile(x, y, (byte)0));
				if (touches(24))
					hero.takeDamage(50);
				return false;
			}
			// lifetime & 4 flips every four frames: shown four, hidden four.
			return (lifetime & 4) == 0; //blinks
		case 8:
			if (lifetime == 0)
			{
				// The spent block frees its map tile so the hero can pass.
				RumbleGame.tileMap[(x >> 4) + ((y >> 4) << 7)] = 0;
				return false;
			}
			return true;
		case 9:
			// More than a screen width from the hero either way, the fireball ends for good.
			if ((x - Player2.playerX > RumbleGame.screenWidth) || (Player2.playerX - x > RumbleGame.screenWidth))
			{
				lifetime = 0;
				return false;
			}
			if (wait > 0) //hidden under its tile
			{
				// When the 30-frame hide runs out, it leaps again at the same speed.
				if (--wait == 0)
					speedY = -10;
				return false;
			}
			// Starting at -10 and slowing by 1 a frame, it rises 10 + 9 + ... + 1 = 55 pixels, and
			// after 21 frames it is back at homeY.
			y += speedY;
			speedY++;
			// Back at its start it is clamped there and hides for 30 frames.
			if (y >= homeY)
			{
				y = homeY;
				wait = 30;
				return false;
			}
			if (touches(20))
				hero.takeDamage(20);
			return true;
		}

		//power-ups
		lifetime--;
		if (lifetime == 0)
			return false;
		if (touches(20))
		{
			switch (kind)
			{
			case 0:
				Player2.shotLevel++;
				Player2.setShotType(0);
				break;
			case 1:
				Player2.laserLevel++;
				Player2.setShotType(1);
				break;
			case 2:
				Player2.bombLevel++;
				Player2.setShotType(2);
				break;
			case 3:
				// Charges stop at 9; a pick-up at 9 is used up anyway.
				if (Player2.beamCharges < 9)
					Player2.beamCharges++;
				RumbleGame.drawBeamCounter();
				break;
			case 4:
				hero.health = 100;
				RumbleGame.drawHealthBar();
				break;
			case 5:
				hero.addCoin();
				RumbleGame.drawCoinCounter();
				break;
			case 6:
				hero.lives++;
				RumbleGame.drawLivesCounter();
				break;
			}
			// Taken: lifetime 0 ends it.
			lifetime = 0;
			return false;
		}
		// The sideways probe is at the centre; a wall ahead stops the drift.
		if (solid(x + 8 + speedX, y + 8))
			speedX = 0;
		x += speedX;
		// Fall speed is capped at 8, under a tile's 16, so the single probe below cannot skip a
		// row of ground.
		if (speedY < 8)
			speedY++;
		if ((speedY > 0) && (solid(x + 8, y + 16 + speedY)))
		{
			// Snaps the bottom onto the tile top, e.g. y 330 with speed 8: 354 >> 4 << 4 = 352,
			// minus 16 gives 336.
			y = ((y + 16 + speedY) >> 4 << 4) - 16; //lands on the ground
			speedY = 0;
			speedX = 0;
		}
		else
			y += speedY;
		// Fell below the 400-pixel map.
		if (y > 400)
			lifetime = 0;
		return lifetime > 0;
	}

	//a hit on the block releases one power-up
	public final void spawnChild(ObjectPool enemies, Random random)
	{
		// A block that has released all three power-ups gives no more.
		if (lifetime == 0)
			return;
		// The shift pair clears the sign bit, so % 7 gives kinds 0 to 6; the power-up appears one
		// tile above.
		enemies.add(new Enemy(x, y - 16, (random.nextInt() << 1 >>> 1) % 7, random, 0));
		// Each hit uses one of the block's three; at 0 update breaks it.
		lifetime--;
	}
}
