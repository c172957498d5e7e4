package unnamed;

/**
 * A shot or effect on the 16-pixel tile grid; positions and sizes are in pixels.
 */
public final class Mover
{
	public int posX, posY, width, height;
	public int team; //0 player, 1 enemy
	public byte kind; //0 gun, 1 laser, 2 strong laser, 3 bouncy ball, 4 bouncy ball alternative form, 7 area/boss effect, 8 warning
	
	//individual attributes
	public int frameY, frameX;
	public int delayX, delayY, periodX, periodY;
	public int speedX, speedY;
	public byte bounces;
	
	public boolean hitWall = false;
	
	public final void update(int cameraX, int cameraY, int width, int height, ObjectPool shots)
	{
		//delayX and delayY count down the frames between two moves
		 
		if (delayX>0)
			delayX--;
		else //move projectile
		{
			posX += speedX;
			delayX = periodX;
		}
		if (delayY>0)
			delayY--;
		else //move projectile
		{
			posY += speedY;
			delayY = periodY;
		}

		// Tile under the centre of the mover. For example, posX 100 with width 16 gives (100 + 8)
		// >> 4 = 6.
		int tileX = (posX + (this.width >> 1)) >> 4;
		int tileY = (posY + (this.height >> 1)) >> 4;
		
		// Only kinds below 7 inside the view are tested against tiles, with 24 pixels of slack on
		// the left. Everything else is flagged hitWall on every frame.
		if ((posX - cameraX >= -24) && (posX - cameraX <= width) && (posY >= cameraY) && (posY <= cameraY + height) && kind < 7)
		{
			//check if tile positions are valid to prevent exceptions
			int offset = tileX + (tileY << 7); //the tile map is 128 tiles wide
			if (tileX<0 || tileY<0 || tileX > RumbleGame.tileCamX + RumbleGame.viewTilesW || tileY > 24)
				hitWall = true;
			else
			{
				// Tiles above 16 are solid. A player shot turns tile 50 into 41 and spawns an
				// enemy from the tile below it, and because 41 is under 42 that shot also stops.
				if ((RumbleGame.tileMap[offset] > 16))
				{
					if ((RumbleGame.tileMap[offset] == 50) && (team == 0))
					{
						RumbleGame.tileMap[offset] = 41;
						RumbleGame.enemies.add(new Enemy(tileX << 4, tileY << 4, 8, null, RumbleGame.tileMap[tileX+((tileY+1)<<7)]));
					}
					if (RumbleGame.tileMap[offset] < 42)
					{
						RumbleGame.particles.add(new Projectile(posX, posY, (byte)1));
						hitWall = true;
					}
				} else if ((RumbleGame.tileMap[offset] > 10) && (RumbleGame.tileMap[offset] < 15))
				{
					// Tiles 11 to 14 are cleared without stopping the shot.
					RumbleGame.tileMap[offset] = 0;
					RumbleGame.particles.add(new Projectile(posX, posY, (byte)0));
				}
			}
			
			if ((kind == 3 || kind == 4)) //bounce off walls
			{
				// The tile shifted one step ahead here is read only by the kind 4 bounce test
				// below.
				if (speedX > 0)
					tileX++;
				else if (speedX < 0)
					tileX--;
				if (speedY > 0)
					tileY++;
				else if (speedY < 0)
					tileY--;
				if (hitWall)
				{
					hitWall = false;	
					if (team == 1) //enemy, no transform
						speedY = -speedY;
					else if (kind == 3)
					{
						//create two projectiles at angles +45 and -45 degrees
						if (speedY == 0)
						{
							// For example, speed (8, 0) turns this mover into (-8, 8) and spawns a
							// split with (-8, -8). Kind 4 keeps these speeds unscaled.
							speedY = speedX;
							speedX = -speedX;
							shots.add(new Mover(team, (byte)4, posX, posY, speedX, speedX, 0, 0, bounces));
						}
						else
						{
							speedX = speedY;
							speedY = -speedY;
							shots.add(new Mover(team, (byte)4, posX, posY, speedY, speedY, 0, 0, bounces));
						}
						kind = 4;
					}
					else if (kind == 4)
					{
						// Each wall contact uses one bounce, and at zero hitWall stays set.
						bounces--;
						// Rows under 2 or over 22 bounce vertically without reading the map, which
						// keeps tileY ± 2 inside rows 0 to 24.
						if (bounces > 0)
						{
							//reverse the vertical speed if blocked above or below, otherwise the horizontal one
							if ((tileY < 2) || (tileY > 22) || (RumbleGame.tileMap[tileX + ((tileY-2) << 7)]>16) || (RumbleGame.tileMap[tileX + ((tileY+2) << 7)]>16))
								speedY = -speedY; //bounce up and down
							else
								speedX = -speedX; //bounce left and right
						}
						else
							hitWall = true;
					}
					
				} 
			}
		}
		else
			hitWall = true;

	}
	
	/**
	 * Matches only the given team. Touching edges count, and a hit also sets hitWall.
	 */
	public final boolean overlaps(int x, int y, int width, int height, int collideTeam)
	{
		if (team != collideTeam)
			return false;
		
		int right = posX + (this.width);
		int bottom = posY + (this.height);
		
		if ((x <= right) && (x + width >= posX) && (y <= bottom) && (y + height >= posY))
		{
			hitWall = true;
			return true;
		}
		else
			return false;
	}
	
	public Mover(int team, byte kind, int x, int y, int speedX, int speedY, int delayX, int delayY, int bounces)
	{
		this.kind = kind;
		this.team = team;
		this.bounces = (byte)bounces;
		// Each delay is both the period and the first countdown, so 0 moves every frame and 1
		// moves every second frame.
		this.periodX = delayX;
		this.delayX = delayX;
		this.periodY = delayY;
		this.delayY = delayY;
		// Horizontal speed is scaled by 8 and vertical speed by 4. For example, facing 1 with
		// vertical 1 moves 8 and 4 pixels per step.
		this.speedX = speedX << 3;
		this.speedY = speedY << 2;
		this.posX = x;
		this.posY = y;
		
		switch (this.kind)
		{
			case 0: //projectiles		
				this.frameX = 0;
				if (this.speedX<0)
					this.frameY = 7;
				else
					this.frameY = 0;

				this.width = 16;
				this.height = 7;
				break;
			case 1: //laser
				frameX = 0;
				frameY = 25;
				this.width = 16;
				this.height = 7;
				break;
			case 2: //strong laser
				frameX = 16;
				if (this.speedX>0)
					frameY = 0;
				else
					frameY = 16;
				this.width = 16;
				this.height = 16;
				break;
			case 3: //bomb
				frameX = 48;
				frameY = 16;
				this.width = 13;
				this.height = 13;
				break;
			case 4: //(smaller) ball
				frameX = 0;
				frameY = 16;
				this.width = 9;
				this.height = 9;
				this.speedX = speedX; //keep the speed unscaled
				this.speedY = speedY;
				break;
			case 5: //bullet
				frameX = 9;
				frameY = 16;
				this.width = 7;
				this.height = 5;
				break;					
			case 7: //area/boss effect
				this.bounces = 8;
				this.height = bounces;
				this.width = 8;
				break;
			case 8: //warning at screen edge
				this.height = RumbleGame.viewHeight;
				this.width = RumbleGame.screenWidth;
				break;
		}

		// Uses the scaled speed: rightward shots start 11 pixels ahead, and all others start 4
		// pixels back.
		if (this.speedX>0)
			this.posX += 11;
		else
			this.posX -= 4;
	}
}
