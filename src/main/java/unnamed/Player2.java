package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Player state. Most movement, beam and weapon fields are static, so every instance shares them.
 */
public final class Player2
{
	//attributes
	
	//graphics, update in update method
	public static int playerX, playerY;
	public int frame; //index in the sprite sheet
	public int frameSpeed; //rate of animation
	public int flipOffset;
	public boolean invulnerable;
	public byte animTick; //current frame tick

	//movement
	public boolean wasFlying;
	public int lastTileX, lastTileY; //position (tile based) of last landing
	public static byte facing;
	public static int targetX, targetY;
	public int flashTimer;
	public static int exitSpeed;
	public byte velocityX, velocityY; //in pixels per frame
	public static boolean crouching, flying;
	public boolean grounded, atGoal;
	public int respawnTimer;
	public byte deathTimer;

	public static int beamLeftX, beamLeftTop, beamLeftBottom, beamRightX, beamRightTop, beamRightBottom, beamRow;
	public static boolean beamActive;
	public static int beamCharges;
	
	//power levels / attacks
	public static byte shotCooldown, shotType, shotLevel, laserLevel, bombLevel, activeLevel;
	public static int shotOffset;
	//three weapon types: 0 standard shot, 1 laser, 2 bombs

	public int score, coins;
	public byte lives, health;
	/**
	 * Index 0 holds the hundred-thousands digit and index 5 the ones.
	 */
	public int[] scoreDigits = new int[6]; 
	public int[] coinDigits = new int[2];
	
	public final void resetState()
	{
		//reset health etc.
		this.health = 100;
		this.deathTimer = 0;
		this.lives = 3;
		
		int i = 6;
		while (--i >= 0)
			scoreDigits[i] = 0;
		
		coinDigits[0] = 0;
		coinDigits[1] = 0;
		
		crouching = false;
		shotOffset = 0;
		flying = false;
		
		facing = 1; //pointing right
				
		// The levels must be set before setShotType, which copies the chosen one into activeLevel.
		shotLevel = 1;
		laserLevel = 1;
		bombLevel = 1;
		setShotType(0);
	}
	
	public final void spawnAt(int x, int y)
	{
		//reset player to the given tile position
		playerX = x << 4;
		// Places the feet at (y + 1) * 16, the same rule as landing. For example, tile row 10
		// gives playerY 152 for the 24-pixel body.
		playerY = (y << 4) - 8;
		
		// Restores the flying state saved at the last landing.
		flying = wasFlying;
		
		velocityY = 0;
		velocityX = 0;
		flashTimer = 0;

		//graphics, update in update method
		this.frame = 14; //index in the sprite sheet
		this.frameSpeed = 11;
		this.animTick = 1; //current frame tick
		
		this.health = 100;
		
		grounded = false;
		invulnerable = true;
		respawnTimer = 20;
		
		beamCharges = 3;
		RumbleGame.redraw = true; //update indicator properly
		beamActive = false;
		atGoal = false;
		
	}

	public final void updateScore()
	{
		// For example, digits {0,0,1,2,5,0} give 1250.
		score = scoreDigits[5] + scoreDigits[4] * 10 + scoreDigits[3] * 100 + scoreDigits[2] * 1000 +
				scoreDigits[1] * 10000 + scoreDigits[0] * 100000;
	}
	
	public final void addScore(int hundredThousands, int tenThousands, int thousands, int hundreds, int tens, int ones)
	{
		scoreDigits[5] += ones;
		scoreDigits[4] += tens;
		scoreDigits[3] += hundreds;
		scoreDigits[2] += thousands;
		scoreDigits[1] += tenThousands;
		scoreDigits[0] += hundredThousands;
		int i = 6;
		while (--i > 0) //the leading digit keeps what is carried into it
		{
			// Handles any carry size. For example, a ones digit of 25 becomes 5 and adds 2 tens.
			while (scoreDigits[i] > 9)
			{
				scoreDigits[i] -= 10;
				scoreDigits[i-1]++;
			}
		}
	}
	
	public final void addCoin()
	{
		coinDigits[1]++;
		coins++;
		if (coinDigits[1] > 9)
		{
			coinDigits[1] = 0;
			coinDigits[0]++;
			if (coinDigits[0] == 0)
			{
				coinDigits[1] = 0;
				coinDigits[0] = 0;
				coins = 0;
			}
		}
		// Every 50 coins gives a life and restarts both counters.
		if (coins == 50) //extra life
		{
			lives++;
			RumbleGame.drawLivesCounter();
			coins = 0;
			coinDigits[0] = 0;
			coinDigits[1] = 0;
		}
	}
	
	/**
	 * Ignored while invulnerable or dying. Damage equal to the remaining health already costs a
	 * life, for example 16 damage at 16 health.
	 */
	public final void takeDamage(int amount)
	{
		//update health bar if necessary
		if ((this.invulnerable) || (deathTimer > 0))
			return;
		
		RumbleGame.drawHealthBar();
		if (this.health <= amount)
		{
			this.lives--;
			this.invulnerable = true;
			this.deathTimer = 50;
			this.health = 100;
			// Each weapon loses one level on death but never drops below 1.
			if (shotLevel > 1)
				shotLevel--;
			if (laserLevel > 1)
				laserLevel--;
			if (bombLevel > 1)
				bombLevel--;				
			RumbleGame.drawLivesCounter();
			if (lives == 0)
			{
				//game over screen
				RumbleGame.playGameOver();
				// The final life gets a longer timer than the usual 50.
				deathTimer = 64;
				this.updateScore();

			}
		}
		else
			this.health -= amount;
	}
	
	/**
	 * Also re-arms the cooldown after each volley. A type outside 0 to 2 changes neither the
	 * cooldown nor activeLevel.
	 */
	public static final void setShotType(int type)
	{
		shotType = (byte)type;
		switch (shotType)
		{
		case 0: //standard shot
			shotCooldown = 6; //delay until next shot appears
			activeLevel = shotLevel;
			break;
		case 1: //laser
			shotCooldown = 7; //delay until next shot appears
			activeLevel = laserLevel;
			break;
		case 2:
			shotCooldown = 8; //delay until next shot appears
			activeLevel = bombLevel;
			break;
		}
	}
	
	public static final void fireBeam()
	{
		if (beamCharges == 0)
			return;

		//left beam
		beamLeftX = playerX + 12;
		beamRightX = playerX + 12;
		beamRow = (playerY>>4); //tile offset of player
		beamLeftTop = 0;
		// 368 is 23 rows of 16 pixels. trimBeam cuts this to the nearest solid tile above and
		// below the player.
		beamLeftBottom = 368;
		beamRightTop = 0;
		beamRightBottom = 368;
		Player2.trimBeam();
		beamCharges--;
		beamActive = true;
	}
	
	/**
	 * Tops and bottoms come in as pixels and leave as pixels. A tile blocks when its value mod 42
	 * is above 16, so tiles 47 to 50 let the beam pass. An open column ends the upward walk at row
	 * -1, giving a top of 0. A block at row 5 gives a top of 96.
	 */
	public static final void trimBeam()
	{
		if (beamLeftX >= 0)
		{
			//left beam
			int i = beamLeftX>>4;
			boolean blocked = false;
			beamLeftTop>>=4;
			int j = beamRow;
			while ((j>=beamLeftTop) && (blocked == false))
			{
				if (RumbleGame.tileMap[i + (j<<7)] % 42 > 16)
					blocked = true;
				else
					j--;
			}
			beamLeftTop=(j<<4)+16;
			
			blocked = false;
			beamLeftBottom>>=4;
			j = playerY>>4;
			while ((j<=beamLeftBottom) && (blocked == false))
			{
				if (RumbleGame.tileMap[i + (j<<7)] % 42 > 16)
					blocked = true;
				else
					j++;
			}
			// The bottom is the top edge of the first solid tile, or 384 when rows down to 23 are
			// all open.
			beamLeftBottom=j<<4;
		}
		// 2048 is the map width of 128 tiles in pixels; a beam outside it is not trimmed.
		if (beamRightX < 2048)
		{
			//right beam
			int i = beamRightX>>4;
			boolean blocked = false;
			beamRightTop>>=4;
			int j = beamRow;
			while ((j>=beamRightTop) && (blocked == false))
			{
				if (RumbleGame.tileMap[i + (j<<7)] % 42 > 16)
					blocked = true;
				else
					j--;
			}
			beamRightTop=(j<<4)+16;
			
			blocked = false;
			beamRightBottom>>=4;
			j = playerY>>4;
			while ((j<=beamRightBottom) && (blocked == false))
			{
				if (RumbleGame.tileMap[i + (j<<7)] % 42 > 16)
					blocked = true;
				else
					j++;
			}
			beamRightBottom=j<<4;
		}
	}
	
	/**
	 * x and y are the camera in pixels. Each beam is a dark line, a yellow line and a 6-pixel
	 * white core, mirrored between left and right.
	 */
	public static final void drawBeam(Graphics g, int x, int y)
	{
		g.setColor(118,12,0);
		//left
		g.drawLine(beamLeftX-x,beamLeftTop-y,beamLeftX-x,beamLeftBottom-y);
		//right
		g.drawLine((beamRightX) - x + 7,beamRightTop-y,(beamRightX)-x + 7,beamRightBottom-y);
		g.setColor(254,205,5);
		g.drawLine(beamLeftX-x+1,beamLeftTop-y,beamLeftX-x+1,beamLeftBottom-y);
		//right
		g.drawLine(beamRightX-x+6,beamRightTop-y,beamRightX-x+6,beamRightBottom-y);
		g.setColor(255,255,255);
		//left
		g.fillRect(beamLeftX-x+2,beamLeftTop-y,6,beamLeftBottom-beamLeftTop);
		//right
		g.fillRect(beamRightX-x,beamRightTop-y,6,beamRightBottom-beamRightTop);
	}

	/**
	 * Fires only once the cooldown reaches 0, then reloads the cooldown through setShotType.
	 */
	public static final void spawnShots(ObjectPool shots)
	{
		if (shotCooldown != 0)
			return; //next shot not yet ready
		
		int levelOffset = shotOffset;
		
		switch (shotType)
		{
		case 0: //standard shot
			levelOffset += 11;
			//main shot
			shots.add(new Mover(0, (byte)0, playerX, playerY + levelOffset, facing, 0, 0, 0, 1+(shotLevel>>1)));
			// Bounces grow with level. For example, level 3 gives 1 + (3 >> 1) = 2.
			if (shotLevel > 1)
			{
				//triple shots
				shots.add(new Mover(0, (byte)0, playerX, playerY + levelOffset, facing, -1, 0, 0, 1+(shotLevel>>1)));
				shots.add(new Mover(0, (byte)0, playerX, playerY + levelOffset, facing, 1, 0, 0, 1+(shotLevel>>1)));
			}
			if (shotLevel > 2)
			{
				// A vertical delay of 1 moves these only every second frame, so they spread at
				// half the angle.
				shots.add(new Mover(0, (byte)0, playerX, playerY + levelOffset, facing, -1, 0, 1, 1+(shotLevel>>1)));
				shots.add(new Mover(0, (byte)0, playerX, playerY + levelOffset, facing, 1, 0, 1, 1+(shotLevel>>1)));
			}
			break;
		case 1: //laser
			if (laserLevel==1)
				//single shots
				shots.add(new Mover(0, (byte)2, playerX, playerY+7 + levelOffset, facing, 0, 0, 0, 1));
			else if (laserLevel==2)
			{
				//very short lasers
				shots.add(new Mover(0, (byte)1, playerX, playerY+3 + levelOffset, facing, 0, 0, 0, 1));
				shots.add(new Mover(0, (byte)1, playerX, playerY+12 + levelOffset, facing, 0, 0, 0, 1));
			} else if (laserLevel > 2)
			{
				levelOffset += 2;
				shots.add(new Mover(0, (byte)2, playerX, playerY + levelOffset, facing, 0, 0, 0, laserLevel>>1));
				// Set back 4 pixels against the facing direction.
				shots.add(new Mover(0, (byte)1, playerX-(facing<<2), playerY-6 + levelOffset, facing, 0, 0, 0, 1));
				shots.add(new Mover(0, (byte)1, playerX-(facing<<2), playerY+14 + levelOffset, facing, 0, 0, 0, 1));
			}
			break;
		case 2:
			//bombs
			shots.add(new Mover(0, (byte)3, playerX, playerY+3 + levelOffset, facing, 0, 0, 0, 1+(bombLevel>>1)));
			break;
		}
		
		setShotType(shotType);
	}
	
	
	public final void update(int camStartX, int viewW)
	{
		if (this.flashTimer>0)
			this.flashTimer--;
		
		if (beamActive)
		{
			// Each beam moves 10 pixels outward per frame and stays active while either beam is in
			// view. The right test is (camStartX + viewW) << 4, because + binds tighter than <<.
			beamActive = false;
			//left beam
			if (beamLeftX>(camStartX<<4)-16)
			{
				beamActive = true;
				beamLeftX -= 10;
			}
			
			//right beam
			if (beamRightX<camStartX+viewW<<4)
			{
				beamActive = true;
				beamRightX += 10;
			}
		}
		if (deathTimer>0)
		{
			deathTimer--;
			invulnerable = true; //for blinking
			if (deathTimer==0)
			{
				
				// A flying player respawns in place; otherwise respawn is at the last landing
				// tile. The respawnTimer of 80 set afterwards overrides the 20 from spawnAt.
				if (this.flying)
					this.spawnAt(playerX>>4, playerY>>4);
				else
					this.spawnAt(lastTileX, lastTileY); //respawn wherever you last landed
				invulnerable = true;
				respawnTimer = 80;
			}
			
			return; //the following part moves the player and causes collision, but the player is "dead"
		}
		
		// The goal box reaches 8 pixels before and 24 pixels after the target on each axis.
		if ((playerX >= targetX-8) && (playerX <= targetX+24)
				&& (playerY >= targetY-8) && (playerY <= targetY+24))
			atGoal = true;
		
		int tileX = playerX>>4;
		if (tileX<0)
			tileX=0;
		int tileX2 = tileX; 
		// A second column is checked once more than 3 pixels of the body reach into it.
		if (playerX%16>3)
			tileX2++;
		// Row at mid-body for the next position. For example, playerY 100 and velocityY 4 give
		// (100 + 4 + 12) >> 4 = 7. tileY2 keeps the unclamped value.
		int tileY2 = playerY + this.velocityY + 12 >> 4;
		int tileY = tileY2;
		if (tileY<0)
			tileY=0;
		if ((playerY%16>3) && (playerY<360))
			tileY2++;

		//update animation etc.
		if (this.animTick>0)
			animTick--;
		else
		{
			// Walking frames advance every second frame and wrap from above 80 back to 25.
			animTick = 1;
			if (grounded)
			{
				//animate walking etc. 
				if (velocityX != 0)
					frame+=frameSpeed;
				if (frame>80)
					frame=25;
			}
		}
		
		//goal reached, keep walking without collision
		if (atGoal)
		{
			grounded = true;
			invulnerable = true;
			playerX += exitSpeed;
			return;
		}

		// Tiles 1 to 4 hurt only during ticks 25 to 49 of each 50-tick cycle of stateTimer.
		switch (RumbleGame.tileMap[tileX + (tileY<<7)])
		{
		case 1:
		case 2:
		case 3:
			if (RumbleGame.stateTimer % 50 >= 25)
				takeDamage(16);
			break;
		case 4:
			if (RumbleGame.stateTimer % 50 >= 25)
				takeDamage(16);
			break;
		case 9:
			RumbleGame.tileMap[tileX + (tileY<<7)] = 10;
			break;
		case 47:
			//the flash colour and the beam state depend on the world
			if (this.velocityY>0)
			{
				switch (RumbleGame.worldId)
				{
				case 1:
					RumbleGame.flashRed = 0;
					RumbleGame.flashGreen = 0;
					RumbleGame.flashBlue = 0;
					break;
				case 2: //falling into the beam
					RumbleGame.flashRed = 16;
					RumbleGame.flashGreen = 16;
					RumbleGame.flashBlue = 32;
					flying = true;
					this.flashTimer = 2;
					break;
				case 3:
					RumbleGame.flashRed = 0;
					RumbleGame.flashGreen = 0;
					RumbleGame.flashBlue = 0;
					break;
				}

			}
			else if (this.velocityY<0)
			{
				switch (RumbleGame.worldId)
				{
				case 1:
					RumbleGame.flashRed = 8;
					RumbleGame.flashGreen = 128;
					RumbleGame.flashBlue = 255;
					break;

				case 2: //shoot out
					RumbleGame.flashRed = 0;
					RumbleGame.flashGreen = 0;
					RumbleGame.flashBlue = 0;
					flying = false;
					this.velocityY = -14;
					break;

				case 3:
					RumbleGame.flashRed = 120;
					RumbleGame.flashGreen = 0;
					RumbleGame.flashBlue = 255;
					break;
				}
			}
			break;
		case 48: // r
			if (this.velocityX>0)
			{
				RumbleGame.flashRed = 0;
				RumbleGame.flashGreen = 0;
				RumbleGame.flashBlue = 0;
			}
			else if (velocityX<0)
			{
					switch (RumbleGame.worldId)
					{
					case 1:
						RumbleGame.flashRed = 8;
						RumbleGame.flashGreen = 128;
						RumbleGame.flashBlue = 255;
						break;

					case 3:
						RumbleGame.flashRed = 120;
						RumbleGame.flashGreen = 0;
						RumbleGame.flashBlue = 255;
						break;
					}
			}
			break;
		case 49: // l
			if (this.velocityX<0)
			{
				RumbleGame.flashRed = 0;
				RumbleGame.flashGreen = 0;
				RumbleGame.flashBlue = 0;
			}
			else if (velocityX>0)
			{
					switch (RumbleGame.worldId)
					{
					case 1:
						RumbleGame.flashRed = 8;
						RumbleGame.flashGreen = 128;
						RumbleGame.flashBlue = 255;
						break;

					case 3:
						RumbleGame.flashRed = 120;
						RumbleGame.flashGreen = 0;
						RumbleGame.flashBlue = 255;
						break;
					}
			}
			break;
		}
		
		if (this.velocityY < 0)
		{
			if (tileY>0)
			{
				//tile 50 above the head turns into an enemy
				if (RumbleGame.tileMap[tileX + ((tileY-1) << 7)] == 50)
				{
					// The tile value is read for the enemy before the tile is cleared.
					RumbleGame.enemies.add(new Enemy(tileX << 4, (tileY-1) << 4, 8, null, RumbleGame.tileMap[tileX+((tileY-1)<<7)]));
					RumbleGame.tileMap[tileX + ((tileY-1) << 7)] = 0;
					velocityY = 0;
				}
				else if (RumbleGame.tileMap[tileX2 + ((tileY-1) << 7)] == 50)
				{
					RumbleGame.enemies.add(new Enemy(tileX2 << 4, (tileY-1) << 4, 8, null, RumbleGame.tileMap[tileX2+((tileY-1)<<7)]));
					RumbleGame.tileMap[tileX2 + ((tileY-1) << 7)] = 0;
					velocityY = 0;
				}
			}
			//hit the head of a wall tile, stop upwards motion
			if ((tileY >= 0) && ((RumbleGame.tileMap[tileX+((tileY)<<7)]%42 > 16)
					|| (RumbleGame.tileMap[tileX2+((tileY)<<7)]%42 > 16)))
			{
				velocityY = 0;
			}
			else
			{
				//add falling speed over time, unless in a beam
				if (!flying)
					velocityY++;
				grounded = false;
			}
			this.frame = 91;
		}
		else
		{
			if (tileY >= 23)
			{
				// 127 is more than the maximum health of 100, so falling out costs a life unless
				// invulnerable.
				takeDamage(127);
			}
			else if ((tileY >= 0) && ((RumbleGame.tileMap[tileX+((tileY+1)<<7)]%42 > 16)
					|| (RumbleGame.tileMap[tileX2+((tileY+1)<<7)]%42 > 16)))
			{
				if (grounded == false)
					frame = 14;
				grounded = true;
				//save last position
				lastTileX = tileX;
				lastTileY = tileY;

				wasFlying = flying;
				
				// The saved column moves one tile toward a solid neighbour below; two solid
				// neighbours cancel out.
				if ((tileX > 0) && (RumbleGame.tileMap[tileX-1+((tileY+1)<<7)]%42 > 16))
					lastTileX--;
				
				
				if ((tileX < 191) && (RumbleGame.tileMap[tileX+1+((tileY+1)<<7)]%42 > 16))
					lastTileX++;

				velocityY = 0;
				// For example, tileY 9 gives playerY 160 - 24 = 136.
				playerY = ((tileY+1)<<4)-24; //24 pixels of player height
					
			}
			else
			{
				// Falling speed grows by 1 per frame up to 12 and stays fixed while flying.
				grounded = false;
				this.frame = 102;
				//add falling speed over time, unless in a beam
				if ((flying) || (velocityY>=12))
					;
				else
					velocityY++;
			}
		}
		if (this.velocityX < 0)
		{
			this.flipOffset = 24;
			facing = -1;
			// Guarantees tileX is at least 1, so tileX - 1 stays on the map.
			if (playerX>16)
			{
				if (tileY>=0)
				{			
					//hitting a normal wall block will prevent motion, but not when
					//trying to close the distance when jumping next to a block
					//-> motion x is allowed if not colliding with block below
					if (((RumbleGame.tileMap[tileX-1+((tileY)<<7)]%42 > 16) && playerX%16<4)) // left
							velocityX = 0;
					if (grounded == false)
					{
						if ((RumbleGame.tileMap[tileX-1+(tileY2<<7)]%42 > 16) && playerX%16<4)
							velocityX = 0;
					}
				}
			}
		}
		else if (this.velocityX > 0)
		{
			this.flipOffset = 0;
			facing = 1;
			if (tileY>=0)
			{
				if (((RumbleGame.tileMap[tileX2+1+((tileY)<<7)]%42 > 16))) //right
					velocityX = 0;
				if (tileY2>=0)
				{
					if (grounded == false)
						if (((RumbleGame.tileMap[tileX2+1+((tileY2)<<7)]%42 > 16))) //right
							velocityX = 0;
				}
			}
		}
		else if ((velocityX == 0) && (grounded))
		{
			if (crouching)
			{
				frame = 80;
				// Crouching lowers new shots by 7 pixels.
				this.shotOffset = 7;
			}
			else
			{
				frame = 14;
				this.shotOffset = 0;
			}
		}
		
		if (this.flying)
			frame = 102;
		
		// The cooldown runs only while alive and not at the goal, because both of those branches
		// return earlier.
		if (shotCooldown > 0) //update cooldown for next shot each tick
			shotCooldown--;
		
		playerX += velocityX;
		playerY += velocityY;

		if (playerX < 0)
			playerX = 0;
		if (playerY < 0)
			playerY = 0;
		// Keeps x within 0 to 2016. y has no lower clamp; falling out is handled by the tileY >=
		// 23 check.
		if (playerX > 2016)
			playerX = 2016;


		// Invulnerability is recomputed every frame from respawnTimer. The dying branch returns
		// before this point, so invulnerability holds while dying.
		if (respawnTimer > 0)
		{
			respawnTimer--;
			invulnerable = true;
		}
		else //setting to true is done in spawn function
			invulnerable = false;
	}
}
