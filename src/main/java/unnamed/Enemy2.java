/*
 * Defines one enemy or boss whose behaviour is chosen by the byte code in type. The constructor
 * converts a tile position to pixels and sets per-type health, size, animation range and start
 * velocity. The game calls update once per frame. It culls the enemy when it leaves view, applies
 * contact damage to the player, steps the animation, runs the per-type movement or boss state
 * machine, then calls attack whenever fireCooldown reaches zero, and finally adds the velocities
 * to the position. damage is called separately when the enemy is hit. Its hit reactions and death
 * handling share the same fields with update.
 */
package unnamed;

public final class Enemy2 {
	/**
	 * Codes from MOB_LUK upward are bosses. update and damage test this with type >= MOB_LUK or
	 * type < MOB_LUK, so new ordinary types must keep codes below MOB_LUK.
	 */
	final static byte MOB_CRAWLER1 = 0x00;
	final static byte MOB_FISHMAN = 0x01;
	final static byte MOB_CRAWLER2 = 0x02;
	final static byte MOB_ZEST = 0x03;
	final static byte MOB_BATTY1 = 0x04;
	final static byte MOB_FROGGER = 0x05;
	final static byte MOB_TIMMY = 0x06;
	final static byte MOB_BATTY2 = 0x07;
	final static byte MOB_TANDINH = 0x08;
	final static byte MOB_LUK = 0x09;
	final static byte MOB_PAINTOR = 0x0A;
	final static byte MOB_GLYBY = 0x0B;
	final static byte MOB_LYLAT = 0x0C;
	/**
	 * Pixel position of the sprite's top-left corner. Tiles are 16 pixels, so the tile column is
	 * (x + 8) >> 4.
	 */
	public int x;
	public int y;
	public int height;
	public int width;
	/**
	 * The units depend on the type. These hold tile coordinates for most types, including
	 * MOB_TANDINH, which compares homeY with a tile row. MOB_FROGGER, MOB_BATTY2, MOB_GLYBY and
	 * MOB_LYLAT hold pixels. The bosses overwrite them with pixel waypoints.
	 */
	public int homeX;
	public int homeY;
	/**
	 * Per-type countdown. For bosses it is the frames left in the current state; when it reaches
	 * 0, state advances and delay resets to 100. For MOB_BATTY1 the value -5 marks a bat that has
	 * already dived.
	 */
	public int delay;
	public int xVelocity;
	public int yVelocity;
	/**
	 * The meaning varies by type. For crawlers it is a shift exponent, so the speed is 1 <<
	 * speedShift. For MOB_BATTY1 it holds the signed dive speed. For MOB_FROGGER and MOB_BATTY2 it
	 * is the ±1 horizontal acceleration.
	 */
	public int speedShift;
	/**
	 * For MOB_ZEST this counts frames before it chases the player again after a wall bounce. For
	 * MOB_GLYBY it counts the hops left in state 3.
	 */
	public int counter;
	public byte type;
	/**
	 * Counts 3 down to 0. The animation advances only on the update where it is 0, which is once
	 * every 4 updates.
	 */
	public byte frameTimer;
	public int frameX;
	public int minFrameX;
	public int maxFrameX;
	/**
	 * Signed step added to frameX. Its sign flips at minFrameX or maxFrameX, so the animation
	 * ping-pongs.
	 */
	public int frameStep;
	public int frameY;
	public int variant;
	/**
	 * Frames until attack runs again. Types that never set it call attack on every frame, and for
	 * them attack does nothing.
	 */
	public int fireCooldown;
	/**
	 * Set when a crawler or MOB_ZEST lands on a solid tile. It works as an on-ground flag for
	 * jumping and for the hop caused by damage.
	 */
	public boolean hitWall;
	public int state;
	/**
	 * dead keeps the object updating through a death sequence (fishman fall or boss collapse).
	 * finished marks that the enemy is over.
	 */
	public boolean dead;
	public boolean finished = false;
	/**
	 * The value 9999 is the sentinel that damage ignores. Only the fishman and the bosses are set
	 * to it.
	 */
	public int health;
	/**
	 * Set true at the end of every update that runs fully.
	 */
	public boolean active;

	/**
	 * tileX and tileY are tile coordinates. Some cases then nudge x and y in pixels, so larger
	 * sprites sit correctly.
	 */
	public Enemy2(int tileX, int tileY, byte type, int variant) {
		this.type = type;
		this.variant = variant;
		x = tileX << 4;
		y = (tileY << 4);
		width = 0x10;
		height = 0x10;
		homeX = tileX;
		homeY = tileY;
		xVelocity = 0;
		yVelocity = 0;
		speedShift = 1;
		dead = false;
		frameTimer = 0x00;
		switch (this.type) {
			case MOB_CRAWLER1:
				health = 3;
				// Odd columns get speed 4 and even columns speed 2. For example, tileX = 5 gives
				// speedShift 2, so xVelocity = ±4 in the block after the switch.
				speedShift = 1 + (tileX % 2);
				minFrameX = 0;
				maxFrameX = 32;
				frameStep = 16;
				break;
			case MOB_FISHMAN:
				health = 6;
				height = 14;
				minFrameX = 0;
				maxFrameX = 16;
				frameStep = 16;
				break;
			case MOB_CRAWLER2:
				health = 4;
				speedShift = 1 + (tileX % 2);
				minFrameX = 0;
				maxFrameX = 32;
				frameStep = 16;
				break;
			case MOB_ZEST:
				state = 1;
				health = 24;
				speedShift = 0;
				minFrameX = 0;
				maxFrameX = 48;
				frameStep = 0;
				// The sprite is 24 pixels tall, so it is raised 8 pixels to keep its bottom on the
				// same tile row as a 16-pixel enemy.
				y -= 8;
				height = 24;
				width = 24;
				break;
			case MOB_BATTY1:
				health = 16;
				// Here speedShift is a signed speed toward the player. update later uses it
				// directly as xVelocity when the bat dives.
				if (Player2.playerX > x) {
					speedShift = 2;
				} else {
					speedShift = -2;
				}
				minFrameX = 0;
				maxFrameX = 0;
				frameStep = 0;
				// A bat created while the camera scrolls dives at once. delay = -5 keeps update's
				// hanging branch from ever running, and speedShift = 0 skips the initial velocity
				// block.
				if (RumbleGame.scrollingToTarget) {
					yVelocity = 5;
					xVelocity = 0;
					speedShift = 0;
					delay = -5;
				} else {
					yVelocity = 0;
					xVelocity = 0;
					delay = 0;
				}
				break;
			case MOB_FROGGER:
				health = 4;
				// These types reset to their home on respawn, so home is kept in pixels.
				homeX = x;
				homeY = y;
				minFrameX = 0;
				maxFrameX = 0;
				frameStep = 0;
				width = 20;
				height = 13;
				speedShift = 0;
				state = 0;
				delay = 8;
				break;
			case MOB_TIMMY:
				health = 16;
				minFrameX = 0;
				maxFrameX = 0;
				frameStep = 0;
				speedShift = 0;
				break;
			case MOB_BATTY2:
				health = 4;
				homeX = x;
				homeY = y;
				minFrameX = 0;
				maxFrameX = 0;
				frameStep = 0;
				width = 20;
				height = 13;
				speedShift = 0;
				state = 0;
				delay = 8;
				break;
			case MOB_TANDINH:
				health = 1;
				// Starts 300 pixels below its tile. The off-screen test in update exempts this
				// type from the tileY > 23 removal, so it can rise toward homeY.
				y += 300;
				minFrameX = 0;
				maxFrameX = 0;
				frameStep = 0;
				speedShift = 0;
				// counter takes the spawn variant offset by 55, and variant itself is cleared.
				counter = variant - 55;
				this.variant = 0;
				break;
			case MOB_LUK:
				xVelocity = 0;
				y -= 64;
				// Only a starting target. Once update starts the state machine, it overwrites
				// homeX and homeY with pixel waypoints.
				homeX -= 32;
				minFrameX = 0;
				frameStep = 0;
				maxFrameX = 0;
				// Boss health grows by 128 per active level. For example, activeLevel 2 gives 356,
				// before the levelId bonus below is added.
				health = (100 + (Player2.activeLevel << 7));
				state = 1;
				delay = 100;
				height = 48;
				break;
			case MOB_PAINTOR:
				// This boss always enters at pixel column 2064 and slides left to homeX 1972 in
				// state 0.
				x = 2064;
				xVelocity = 0;
				y -= 64;
				homeX = 1972;
				minFrameX = 0;
				frameStep = 0;
				maxFrameX = 0;
				health = (100 + (Player2.activeLevel << 7));
				state = 0;
				delay = 100;
				height = 80;
				break;
			case MOB_GLYBY:
				x -= 64;
				y += 16;
				homeY = y;
				xVelocity = 0;
				minFrameX = 0;
				frameStep = 0;
				maxFrameX = 0;
				health = (100 + (Player2.activeLevel << 7));
				state = 0;
				delay = 100;
				// Starts 1 pixel tall. State 0 in update grows it to 80 while moving y up, so it
				// rises out of the ground.
				height = 1;
				break;
			case MOB_LYLAT:
				// Home is 64 pixels left of the tile and the start is 64 pixels right of it. State
				// 0 in update slides the boss across this 128-pixel gap.
				homeX = x - 64;
				x += 64;
				y -= 80;
				homeY = y + 12;
				xVelocity = 0;
				minFrameX = 0;
				frameStep = 0;
				maxFrameX = 0;
				health = (100 + (Player2.activeLevel << 7));
				state = 0;
				delay = 100;
				height = 80;
				break;
		}
		// Only types with a nonzero speedShift here start moving, with 1 << speedShift pixels per
		// frame toward the player's side.
		if (speedShift != 0) {
			if (Player2.playerX > x)
				xVelocity = 1 << speedShift;
			else
				xVelocity = -1 << speedShift;
		}
		// Every type but MOB_TANDINH gets 2 extra health per levelId. For example, a MOB_CRAWLER1
		// on level 3 has 3 + 6 = 9.
		if ((this.type != Enemy2.MOB_TANDINH))
			health += (RumbleGame.levelId << 1);
		frameX = minFrameX;
		fireCooldown = 0;
		hitWall = false;
	}

	/**
	 * update calls this with (xVelocity, 1) when fireCooldown is 0. Shots are added to
	 * RumbleGame.effects as Mover objects and spawned enemies to RumbleGame.items. Boss attacks
	 * depend on the current state, and each branch sets fireCooldown as the reload time.
	 */
	public final void attack(int dirX, int dirY) {
		if (dead) {
			return;
		}
		switch (type) {
			case MOB_CRAWLER1:
				break;
			case MOB_FISHMAN:
				RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 14, dirX, dirY << 1, 0, 0, 2));
				fireCooldown = 14;
				break;
			case MOB_CRAWLER2:
				break;
			case MOB_ZEST:
				int dir;
				// update sets frameY to height (24 for this type) when moving right, so 24 means
				// the shot goes right.
				if (frameY == 24)
					dir = 1;
				else
					dir = -1;
				if (dead == false) {
					RumbleGame.effects.add(new Mover(1, (byte) 1, x, y + 11, dir, 0, 0, 0, 2));
					fireCooldown = 8;
				}
				break;
			case MOB_BATTY1:
				break;
			case MOB_FROGGER:
				break;
			case MOB_TIMMY:
				break;
			case MOB_BATTY2:
				break;
			case MOB_TANDINH:
				break;
			case MOB_LUK:
				switch (state) {
					case 1:
						RumbleGame.effects.add(new Mover(1, (byte) 2, x, y + 16, -1, dirY << 1, 0, 0, 4));
						fireCooldown = 8;
						break;
					case 3:
						RumbleGame.effects.add(new Mover(1, (byte) 2, x, y + 31, -1, 0, 0, 0, 2));
						fireCooldown = 4;
						break;
				}
				break;
			case MOB_PAINTOR:
				switch (state) {
					case 1:
						RumbleGame.effects.add(new Mover(1, (byte) 1, x, y + 49, -1, 0, 0, 0, 2));
						RumbleGame.effects.add(new Mover(1, (byte) 1, x, y + 57, -1, 0, 0, 0, 2));
						fireCooldown = 8;
						break;
					case 2:
						// Spawns a crawler in the tile column and row found from the pixel point
						// (x + 27, y + 32).
						RumbleGame.items.add(new Enemy2(((x + 27) >> 4), ((y + 32) >> 4), Enemy2.MOB_CRAWLER1, 1));
						fireCooldown = 12;
						break;
					case 3:
						RumbleGame.effects.add(new Mover(1, (byte) 3, x, y + 16, -1, 2, 0, 0, 2));
						fireCooldown = 8;
						break;
					case 4:
						RumbleGame.effects.add(new Mover(1, (byte) 2, x, y + 31, -1, 0, 0, 0, 4));
						fireCooldown = 4;
						break;
				}
				break;
			case MOB_GLYBY:
				switch (state) {
					case 1:
						RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 56, -1, 0, 0, 0, 4));
						fireCooldown = 10;
						break;
					case 2:
						RumbleGame.effects.add(new Mover(1, (byte) 1, x, y + 36, -1, 0, 0, 0, 4));
						fireCooldown = 10;
						break;
					case 3:
						RumbleGame.effects.add(new Mover(1, (byte) 2, x, y + 36, -1, 0, 0, 0, 4));
						fireCooldown = 8;
						break;
				}
				break;
			case MOB_LYLAT:
				switch (state) {
					case 1:
						RumbleGame.effects.add(new Mover(1, (byte) 1, x, y + 26, -1, 0, 0, 0, 4));
						fireCooldown = 8;
						break;
					case 2:
						RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 26, -1, 1, 0, 0, 4));
						RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 26, -1, 0, 0, 0, 4));
						RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 26, -2, 1, 0, 0, 4));
						fireCooldown = 12;
						break;
					case 3:
						// Drops a diving MOB_BATTY2 from the tile under the boss's left edge and
						// 26 pixels below its top.
						RumbleGame.items.add(new Enemy2((x >> 4), ((y + 26) >> 4), Enemy2.MOB_BATTY2, 4));
						fireCooldown = 12;
						break;
				}
				break;
		}
	}

	/**
	 * First applies a per-type reaction to the hit, then either kills the enemy or subtracts
	 * amount from health.
	 */
	public final void damage(byte amount) {
		// health 9999 marks an enemy that has already been killed
		if (health == 9999)
			return;
		switch (type) {
			case MOB_CRAWLER1:
				// A grounded crawler that is hit hops up and turns around.
				if (hitWall) {
					yVelocity = -4;
					xVelocity = -xVelocity;
				}
				break;
			case MOB_FISHMAN:
				break;
			case MOB_CRAWLER2:
				break;
			case MOB_ZEST:
				// Hitting a sleeping MOB_ZEST wakes it the same way that nearing the player does
				// in update.
				if (state == 1) {
					frameStep = 24;
					state = 2;
				}
				break;
			case MOB_BATTY1:
				break;
			case MOB_FROGGER:
				break;
			case MOB_TIMMY:
				// Moves 1 pixel horizontally and 4 pixels vertically toward the player.
				if (Player2.playerX < x)
					x--;
				else
					x++;
				if (Player2.playerY > y)
					y += 4;
				else
					y -= 4;
				break;
			case MOB_BATTY2:
				break;
			case MOB_TANDINH:
				break;
			case MOB_LUK:
				// Shows the hit frame. update sets frameX back to 0 for these bosses, either
				// directly or through the animation clamp to maxFrameX 0.
				frameX = 64;
				break;
			case MOB_PAINTOR:
				frameX = 64;
				break;
			case MOB_GLYBY:
				frameX = 64;
				break;
			case MOB_LYLAT:
				frameX = 64;
				break;
		}
		// Lethal when health is at or below amount. For example, health 3 hit by 3 dies and does
		// not reach 0. The fishman and the bosses become dead with the 9999 sentinel so that their
		// death sequence can play; others are marked finished.
		if (health <= amount) {
			if (type == MOB_FISHMAN) {
				health = 9999;
				dead = true;
			} else if (type >= MOB_LUK) {
				health = 9999;
				dead = true;
			} else if (type == MOB_FROGGER) {
				RumbleGame.particles.add(new Projectile(x, y, (byte) 0));
				health = 4;
				state = 0;
				delay = 20;
				x = homeX;
				y = homeY;
			} else if (type == MOB_TIMMY) {
				RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 14, -1, -1, 0, 0, 2));
				RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 14, 1, -1, 0, 0, 2));
				RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 14, -1, 1, 0, 0, 2));
				RumbleGame.effects.add(new Mover(1, (byte) 0, x, y + 14, 1, 1, 0, 0, 2));
				finished = true;
			} else {
				finished = true;
				RumbleGame.particles.add(new Projectile(x, y, (byte) 0));
			}
		} else
			health -= amount;
	}

	/**
	 * Returns false when the enemy is culled or its death sequence ends, and skips the rest of the
	 * frame in that case. Otherwise it moves the enemy and returns true.
	 */
	public final boolean update(Player2 player) {
		// The tile map is 128 columns wide, stored row-major as tileX + (tileY << 7). tileY is
		// taken from the next vertical position. tileXSide adds the column the body also overlaps:
		// for x = 37, tileX is 2 and tileXSide is 3; for x = 40, they are 3 and 4.
		int tileX = ((x + 0x08) >> 4);
		int tileY = ((y + yVelocity + 0x08) >> 4);
		int tileXSide = tileX;
		int playerX;
		int playerY;
		if (((x % 16) > 4) && (tileX < 128))
			tileXSide++;
		playerX = Player2.playerX;
		playerY = Player2.playerY;
		// Ordinary live enemies are culled if they are more than 2 columns outside the camera,
		// above the top, or below row 23. MOB_FROGGER resets to its home instead.
		if ((dead == false) && (type < Enemy2.MOB_LUK)) {
			if ((tileX < RumbleGame.tileCamX - 2) || (tileX > RumbleGame.tileCamX + RumbleGame.viewTilesW + 2) || (y < 1) || ((tileY > 23) && (type != Enemy2.MOB_TANDINH))) {
				if (type != Enemy2.MOB_FROGGER)
					return false;
				state = 0;
				delay = 16;
				x = homeX;
				y = homeY;
			}
			// Uses a box test against the player's 24-pixel area. The player takes damage equal to
			// the enemy's remaining health.
			if ((x <= (playerX + 24)) && ((x + width) >= playerX) && (y <= (playerY + 24)) && ((y + height) >= (playerY + Player2.shotOffset)) && (dead == false)) {
				player.takeDamage(health);
			}
		} else if ((type >= Enemy2.MOB_LUK) && (x <= (playerX + 24)) && ((x + 64) >= playerX) && (y <= (playerY + 24)) && ((y + height) >= (playerY + Player2.shotOffset)) && (dead == false) && (state != 0)) {
			player.takeDamage(90);
		}
		// With frameStep 16 and range 0 to 32, frames run 0, 16, 32, 16, 0. With a step and
		// maximum of 0, frameX is clamped back to 0.
		if (frameTimer > 0x00) {
			frameTimer--;
		} else {
			frameTimer = 0x3;
			frameX += frameStep;
			if (frameX >= maxFrameX) {
				frameStep = -frameStep;
				frameX = maxFrameX;
			} else if (frameX <= minFrameX) {
				frameStep = -frameStep;
				frameX = minFrameX;
			}
		}
		switch (type) {
			case MOB_CRAWLER1:
				// Rising slows by 1 per frame while the head tiles are passable (tile % 42 <= 16)
				// and stops against solid ones. Falling speeds up to 8 until a solid tile is
				// below.
				if (yVelocity < 0) {
					if (((y < 0) || (tileX <= 0) || ((RumbleGame.tileMap[tileX + (tileY << 7)] % 42) <= 16)) && ((RumbleGame.tileMap[tileXSide + (tileY << 7)] % 42) <= 16)) {
						yVelocity++;
						hitWall = false;
					} else {
						yVelocity = 0;
					}
				} else if (((y < 0) || (tileX <= 0) || ((RumbleGame.tileMap[tileX + ((tileY + 1) << 7)] % 42) <= 16)) && ((RumbleGame.tileMap[tileXSide + ((tileY + 1) << 7)] % 42) <= 16)) {
					hitWall = false;
					if (yVelocity < 8) {
						yVelocity++;
					}
				} else {
					hitWall = true;
					yVelocity = 0;
					// Snaps onto the tile below. For example, tileY = 10 gives y = 160, so the
					// bottom sits at 176, the top of row 11.
					y = ((tileY + 1) << 4) - 16;
				}
				// Near a solid tile on its left, a crawler turns back. The exception is when the
				// wall is one tile high, the crawler is grounded and the player is up and to the
				// left; then it jumps with yVelocity -6 toward the player.
				if (xVelocity < 0) {
					if (x > 16) {
						if ((tileY >= 0) && ((x % 16) < 4)) {
							if (((RumbleGame.tileMap[(tileX - 1) + (tileY << 7)] % 42) > 16)) {
								if ((tileY > 1) && ((RumbleGame.tileMap[(tileX - 1) + ((tileY - 1) << 7)] % 42) < 17)) {
									if (!hitWall || (playerY >= y) || (playerX >= x)) {
										xVelocity = 1 << speedShift;
									} else {
										yVelocity = -6;
										hitWall = false;
										xVelocity = -3;
									}
								} else {
									xVelocity = 1 << speedShift;
								}
							}
						}
					} else {
						xVelocity = 1 << speedShift;
					}
				}
				if (xVelocity > 0) {
					if (x < 2048) {
						// This side counts tiles with tile % 42 > 15 as walls. x < 2048 is the
						// right edge of the 128-column map.
						if ((tileY >= 0) && ((RumbleGame.tileMap[(tileXSide + 1) + (tileY << 7)] % 42) > 15)) {
							if ((tileY > 1) && ((RumbleGame.tileMap[(tileXSide + 1) + ((tileY - 1) << 7)] % 42) < 17)) {
								if (!hitWall || (playerY >= y) || (playerX <= x)) {
									xVelocity = -1 << speedShift;
								} else {
									yVelocity = -6;
									hitWall = false;
									xVelocity = 3;
								}
							} else {
								xVelocity = -1 << speedShift;
							}
						}
					} else {
						xVelocity = -1 << speedShift;
					}
				}
				break;
			// A dead fishman falls at up to 12 pixels per frame. It is finished once it is below
			// row 23 and leaves particles every 4 frames.
			case MOB_FISHMAN:
				if (dead) {
					if (yVelocity < 12) {
						yVelocity++;
					}
					if (tileY > 23) {
						finished = true;
						return false;
					}
					if (frameTimer == 3)
						RumbleGame.particles.add(new Projectile(x, y, (byte) 3));
				} else {
					// Every 4 frames it steers by 1, capped at ±2, toward a point 16 pixels above
					// the player. That point is offset 24 pixels on the side matching the
					// fishman's heading. playerX and playerY are local copies here.
					if (frameTimer == 3) {
						if (xVelocity < 0)
							playerX -= 24;
						else
							playerX += 24;
						playerY -= 16;
						if ((playerY < y) && (yVelocity > -2))
							yVelocity--;
						if ((playerY >= y) && (yVelocity < 2))
							yVelocity++;
						if ((playerX < x) && (xVelocity > -2))
							xVelocity--;
						if ((playerX >= x) && (xVelocity < 2))
							xVelocity++;
					}
					// Bounces by negating velocity at solid tiles or the map edges.
					if (yVelocity < 0) {
						if ((y < 14) || ((RumbleGame.tileMap[tileX + ((tileY - 1) << 7)] % 42) > 16) || ((RumbleGame.tileMap[tileXSide + ((tileY - 1) << 7)] % 42) > 16))
							yVelocity = -yVelocity;
					} else if ((tileY > 23) || ((RumbleGame.tileMap[tileX + ((tileY + 1) << 7)] % 42) > 16) || ((RumbleGame.tileMap[tileXSide + ((tileY + 1) << 7)] % 42) > 16))
						yVelocity = -yVelocity;
					if (xVelocity < 0) {
						if ((x < 14) || ((RumbleGame.tileMap[(tileX - 1) + (tileY << 7)] % 42) > 16))
							xVelocity = -xVelocity;
					} else if ((tileX > 127) || ((RumbleGame.tileMap[(tileX + 1) + (tileY << 7)] % 42) > 16))
						xVelocity = -xVelocity;
				}
				break;
			// Flies with vertical homing capped at ±3 and constant horizontal speed. Here any tile
			// with a nonzero value % 42 blocks it.
			case MOB_CRAWLER2:
				if (playerY < y)
					if (yVelocity > -3)
						yVelocity--;
				if (playerY > y)
					if (yVelocity < 3)
						yVelocity++;
				if (x < 3)
					if (xVelocity < 0)
						xVelocity = -xVelocity;
				if (tileX > 127)
					if (xVelocity > 0)
						xVelocity = -xVelocity;
				if (y < 3)
					if (yVelocity < 0)
						yVelocity = -yVelocity;
				if (tileY > 23)
					if (yVelocity > 0)
						yVelocity = -yVelocity;
				if (xVelocity < 0)
					if ((RumbleGame.tileMap[(tileX - 1) + (tileY << 7)] % 42) != 0)
						xVelocity = -xVelocity;
				if (xVelocity > 0)
					if ((RumbleGame.tileMap[(tileX + 1) + (tileY << 7)] % 42) != 0)
						xVelocity = -xVelocity;
				if (yVelocity < 0)
					if ((RumbleGame.tileMap[tileX + ((tileY - 1) << 7)] % 42) != 0)
						yVelocity = -yVelocity;
				if (yVelocity > 0)
					if ((RumbleGame.tileMap[tileX + ((tileY + 1) << 7)] % 42) != 0)
						yVelocity = -yVelocity;
				break;
			case MOB_ZEST:
				// Sleeps until the player is within 64 pixels horizontally and inside a vertical
				// window, then wakes with a frame step of 24.
				if (state == 1) {
					frameStep = 0;
					if ((x <= (playerX + 64)) && ((x + 16) >= (playerX - 64)) && (y <= (playerY + 16)) && ((y + height) >= (playerY - 24))) {
						state = 2;
						frameStep = 24;
					}
					break;
				}
				if (state == 2) {
					// After a wall bounce, counter holds the new heading for 10 frames before it
					// chases the player again at speed 2.
					if (counter > 0) {
						counter--;
					} else {
						if (playerX < x)
							xVelocity = -2;
						else
							xVelocity = 2;
					}
					if (yVelocity < 0) {
						if (((y < 0) || (tileX <= 0) || ((RumbleGame.tileMap[tileX + (tileY << 7)] % 42) <= 16)) && ((RumbleGame.tileMap[tileXSide + (tileY << 7)] % 42) <= 16)) {
							yVelocity++;
							hitWall = false;
						} else {
							yVelocity = 0;
						}
					} else if (((y < 0) || (tileX <= 0) || ((RumbleGame.tileMap[tileX + ((tileY + 1) << 7)] % 42) <= 16)) && ((RumbleGame.tileMap[tileXSide + ((tileY + 1) << 7)] % 42) <= 16)) {
						hitWall = false;
						if (yVelocity < 8) {
							yVelocity++;
						}
					} else {
						hitWall = true;
						yVelocity = 0;
						y = ((tileY + 1) << 4) - 24;
					}
					if (xVelocity < 0) {
						if (x > 16) {
							if ((tileY >= 0) && ((x % 16) < 4)) {
								// Two particular raw tile values also act as walls for this type,
								// one on each side.
								if (((RumbleGame.tileMap[(tileX - 1) + (tileY << 7)] % 42) > 16) || ((RumbleGame.tileMap[(tileX - 1) + (tileY << 7)] == 0x2C))) {
									counter = 10;
									xVelocity = 2;
								}
							}
						} else {
							xVelocity = 2;
						}
					}
					if (xVelocity > 0) {
						if (x < 2048) {
							if ((tileY >= 0) && (((RumbleGame.tileMap[tileXSide + (tileY << 7)] % 42) > 15) || ((RumbleGame.tileMap[tileXSide + (tileY << 7)] == 0x2D)))) {
								counter = 10;
								xVelocity = -2;
							}
						} else {
							xVelocity = -2;
							counter = 10;
						}
					}
				}
				break;
			case MOB_BATTY1:
				// Hangs while delay is 0. Once the player is within 24 pixels horizontally and at
				// least 42 pixels below, it dives at 5 down with its stored sideways speed. delay
				// = -5 prevents a second trigger.
				if (delay == 0) {
					xVelocity = 0;
					if ((x <= (playerX + 24)) && ((x + 16) >= (playerX - 24))) {
						if (playerY >= (y + 42)) {
							yVelocity = 5;
							xVelocity = speedShift;
							speedShift = 0;
							delay = -5;
						}
					}
				}
				break;
			case MOB_FROGGER:
				// State 0 waits at home for delay frames. State 1 launches it with yVelocity 7,
				// which decays by 1 per frame, while it accelerates sideways toward the player up
				// to ±8. It stays in state 1 until culled or killed.
				switch (state) {
					case 0:
						xVelocity = 0;
						yVelocity = 0;
						x = homeX;
						y = homeY;
						if (delay > 0) {
							delay--;
						} else {
							yVelocity = 7;
							if (Player2.playerX < x)
								speedShift = -1;
							else
								speedShift = 1;
							state = 1;
						}
						break;
					case 1:
						xVelocity += speedShift;
						if (xVelocity > 8)
							xVelocity = 8;
						if (xVelocity < -8)
							xVelocity = -8;
						if (yVelocity > 0) {
							yVelocity--;
						}
						break;
				}
				break;
			case MOB_TIMMY:
				break;
			case MOB_BATTY2:
				switch (state) {
					case 0:
						xVelocity = 0;
						yVelocity = 0;
						x = homeX;
						y = homeY;
						if (delay > 0) {
							delay--;
						} else {
							yVelocity = 7;
							if (Player2.playerX < x)
								speedShift = -1;
							else
								speedShift = 1;
							state = 1;
						}
						break;
					case 1:
						xVelocity += speedShift;
						if (xVelocity > 8)
							xVelocity = 8;
						if (xVelocity < -8)
							xVelocity = -8;
						if (yVelocity > 0) {
							yVelocity--;
						}
						break;
				}
				break;
			case MOB_TANDINH:
				// Springs toward its home tile row: it gains 2 toward home and then loses 1 to
				// damping. For example, below home it changes by net -1 per frame until it reaches
				// -12.
				if ((homeY > tileY) && (yVelocity < 12)) {
					yVelocity += 2;
				} else if ((homeY < tileY) && (yVelocity > -12)) {
					yVelocity -= 2;
				}
				if (yVelocity > 0) {
					yVelocity--;
				} else if (yVelocity < 0) {
					yVelocity++;
				}
				break;
			case MOB_LUK:
				// After death it drifts right at 2 and rises 1 pixel per frame until it is above
				// cameraY, scattering particles over its 64-by-height box. Then it is finished.
				if (dead) {
					yVelocity = 0;
					xVelocity = 2;
					if (y > RumbleGame.cameraY) {
						y--;
						// (nextInt() << 1 >>> 1) yields a non-negative random value
						RumbleGame.particles.add(new Projectile((x + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % 64), (y + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % height), (byte) 3));
					} else {
						finished = true;
						return false;
					}
					break;
				}
				frameX = 0;
				// Each state lasts 100 frames, after which state advances.
				if (delay > 0) {
					delay--;
				} else {
					state++;
					delay = 100;
				}
				// Accelerates by 1 toward homeX and homeY, capped at ±4. This frame uses the
				// target set on the previous frame.
				if ((x > homeX) && (xVelocity > -4))
					xVelocity--;
				if ((x < homeX) && (xVelocity < 4))
					xVelocity++;
				if ((y > homeY) && (yVelocity > -4))
					yVelocity--;
				if ((y < homeY) && (yVelocity < 4))
					yVelocity++;
				// Patrols a rectangle of waypoints, firing aimed shots in state 1 and rapid shots
				// in state 3. State 5 wraps back to 1.
				switch (state) {
					case 1:
						homeX = (1488 - (RumbleGame.screenWidth >> 1));
						homeY = 304;
						break;
					case 2:
						homeX = 1424;
						homeY = 304;
						break;
					case 3:
						homeX = 1424;
						homeY = 272;
						break;
					case 4:
						homeX = (1488 - (RumbleGame.screenWidth >> 1));
						homeY = 272;
						break;
					case 5:
						state = 1;
						break;
				}
				break;
			case MOB_PAINTOR:
				if (dead) {
					RumbleGame.shaking = true;
					if (height > 1) {
						height--;
						y++;
						RumbleGame.particles.add(new Projectile((x + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % 64), (y + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % height), (byte) 0));
					} else {
						finished = true;
						return false;
					}
					break;
				}
				frameX = 0;
				if (delay > 0) {
					delay--;
				} else {
					state++;
					delay = 100;
				}
				switch (state) {
					// Entrance: while homeX is not reached, it moves 1 pixel on every other update
					// and shakes the screen. delay stays pinned at 100 so state cannot advance.
					// Setting delay to 0 lets the next frame move it to state 1.
					case 0:
						if (x > homeX) {
							RumbleGame.shaking = true;
							if ((frameTimer % 2) == 0) {
								xVelocity = -1;
							} else {
								xVelocity = 0;
							}
							RumbleGame.particles.add(new Projectile((x + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % 64), (y + 80), (byte) 3));
							delay = 100;
						} else {
							delay = 0;
							xVelocity = 0;
						}
						break;
					case 1:
						xVelocity = 0;
						break;
					case 2:
						// Caps the crawler-spawning phase at 64 more frames.
						if (delay > 64)
							delay = 64;
						break;
					case 5:
						state = 1;
						delay = 100;
						break;
				}
				break;
			case MOB_GLYBY:
				// The death collapse shrinks height by 1 while y grows by 1, so the bottom stays
				// fixed. It is finished when height reaches 1.
				if (dead) {
					RumbleGame.shaking = true;
					yVelocity = 0;
					if (y < homeY)
						y = homeY;
					if (height > 1) {
						height--;
						y++;
						RumbleGame.particles.add(new Projectile((x + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % 64), (y + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % height), (byte) 0));
					} else {
						finished = true;
						return false;
					}
					break;
				}
				frameX = 0;
				if (delay > 0) {
					delay--;
				} else {
					state++;
					delay = 100;
				}
				switch (state) {
					case 0:
						// Grows upward 1 pixel on every other update, with homeY following the
						// rising top, until it is 80 pixels tall.
						if (height < 80) {
							RumbleGame.shaking = true;
							if ((frameTimer % 2) == 0) {
								height++;
								y--;
								homeY = y;
							}
							xVelocity = 0;
							RumbleGame.particles.add(new Projectile((x + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % 64), (y + height), (byte) 3));
							delay = 100;
						} else {
							delay = 0;
							xVelocity = 0;
						}
						break;
					case 1:
						xVelocity = 0;
						counter = 5;
						break;
					case 2:
						xVelocity = 0;
						counter = 5;
						break;
					case 3:
						// Hops: on reaching homeY it jumps with -6, uses one of its 5 counter hops
						// and drops a MOB_BATTY1. While above home, the explicit add and the
						// common one at the end of update each move it by yVelocity.
						if (y < homeY)
							y += yVelocity;
						else {
							yVelocity = -6;
							counter--;
							// The bat's column is random within the screen width in tiles, counted
							// from the camera's left column, 2 rows below the camera's top.
							RumbleGame.items.add(new Enemy2((RumbleGame.tileCamX + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % (RumbleGame.screenWidth >> 4)), (RumbleGame.tileCamY + 2), Enemy2.MOB_BATTY1, 4));
							if (counter == 0) {
								yVelocity = 0;
								delay = 0;
							}
						}
						if (yVelocity < 4)
							yVelocity++;
						break;
					case 4:
						yVelocity = 0;
						state = 1;
						delay = 100;
						break;
				}
				break;
			case MOB_LYLAT:
				// Same collapse as the other bosses, but it first pins homeY to 272 so y starts no
				// higher than that.
				if (dead) {
					RumbleGame.shaking = true;
					yVelocity = 0;
					homeY = 272;
					if (y < homeY)
						y = homeY;
					if (height > 1) {
						height--;
						y++;
						RumbleGame.particles.add(new Projectile((x + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % 64), (y + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % height), (byte) 0));
					} else {
						finished = true;
						return false;
					}
					break;
				}
				if (delay > 0) {
					delay--;
				} else {
					state++;
					delay = 100;
				}
				// State 0 slides it left 2 pixels on every other update, which takes about 128
				// frames for the 128-pixel gap. States 5 to 7 steer it between waypoints, and
				// state 8 wraps back to 1.
				switch (state) {
					case 0:
						if (x > homeX) {
							RumbleGame.shaking = true;
							if ((frameTimer % 2) == 0) {
								xVelocity = -2;
							} else {
								xVelocity = 0;
							}
							RumbleGame.particles.add(new Projectile((x + ((RumbleGame.random.nextInt() << 0x1) >>> 0x1) % 64), (y + 80), (byte) 3));
							delay = 100;
						} else {
							delay = 0;
							xVelocity = 0;
						}
						break;
					case 1:
						xVelocity = 0;
						break;
					case 5:
						homeX = (1800 - RumbleGame.screenWidth);
						homeY = 240;
						if ((x > homeX) && (xVelocity > -4))
							xVelocity--;
						if ((x < homeX) && (xVelocity < 4))
							xVelocity++;
						break;
					case 6:
						homeX = 1712;
						homeY = 240;
						if ((x > homeX) && (xVelocity > -4))
							xVelocity--;
						if ((x < homeX) && (xVelocity < 4))
							xVelocity++;
						break;
					case 7:
						homeX = 1712;
						homeY = 256;
						if ((x > homeX) && (xVelocity > -4))
							xVelocity--;
						if ((x < homeX) && (xVelocity < 4))
							xVelocity++;
						break;
					case 8:
						state = 1;
						delay = 100;
						break;
				}
				// Vertical steering toward homeY runs in every live state. The two particles are
				// emitted every 15 and every 20 stateTimer ticks.
				if (dead == false) {
					if ((y > homeY) && (yVelocity > -4))
						yVelocity--;
					if ((y < homeY) && (yVelocity < 4))
						yVelocity++;
					if ((RumbleGame.stateTimer % 15) == 0) {
						RumbleGame.particles.add(new Projectile((x + 3), (y + 80), (byte) 0));
					}
					if ((RumbleGame.stateTimer % 20) == 0) {
						RumbleGame.particles.add(new Projectile((x + 40), (y + 80), (byte) 0));
					}
				}
				break;
		}
		// Fires only after the cooldown reaches 0 and passes the current horizontal velocity as
		// the shot direction.
		if (fireCooldown > 0) {
			fireCooldown--;
		} else {
			attack(xVelocity, 1);
		}
		// Selects the sprite row: 0 when facing left and one sprite-height down when moving right.
		// MOB_BATTY1 keeps its previous row when moving right.
		if (xVelocity <= 0) {
			frameY = 0;
		} else if (type != MOB_BATTY1) {
			frameY = height;
		}
		// Movement is integrated once, after every per-type branch has set the velocities.
		x += xVelocity;
		y += yVelocity;
		active = true;
		return true;
	}
}
