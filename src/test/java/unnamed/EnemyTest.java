/*
 * Checks the power-ups, mines, blocks and fireballs of Enemy, the mobs of Enemy2 and the
 * particles, each through real frames in a loaded level, by finding objects in the game's pools
 * and tracing their positions, timers and effects on the hero.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EnemyTest {
    /**
     * First object of the given kind in the enemies pool, or null.
     */
    static Enemy find(int kind) {
        for (int i = 0; i < RumbleGame.enemies.count; i++)
            if (((Enemy) RumbleGame.enemies.get(i)).kind == kind)
                return (Enemy) RumbleGame.enemies.get(i);
        return null;
    }

    /**
     * Counts power-ups, the kinds below 7.
     */
    static int powerUps() {
        int n = 0;
        for (int i = 0; i < RumbleGame.enemies.count; i++)
            if (((Enemy) RumbleGame.enemies.get(i)).kind < 7)
                n++;
        return n;
    }

    @Test
    public void aMobAppearsAsTheHeroComesNearHurtsOnTouchAndDiesByShotsForScore() throws Exception {
        Phone.level(1, 1);
        Phone.at(52, 21);
        Phone.frames(1);
        // Passing tile 52 starts the mob placed at tile 60, and its tile is emptied.
        assertEquals(0, Phone.tile(60, 21));
        Enemy2 crawler = (Enemy2) RumbleGame.items.get(RumbleGame.items.count - 1);
        assertEquals(Enemy2.MOB_CRAWLER1, crawler.type);
        // Placed on the hero, the crawler hurts him on the next frame.
        crawler.x = Player2.playerX;
        Phone.frames(1);
        assertTrue(RumbleGame.hero.health < 100);
        Phone.at(52, 21);
        crawler.x = Player2.playerX + 48;
        crawler.xVelocity = 0;
        crawler.health = 1;
        // Twelve frames of the hero's fire 48 pixels away are enough to kill a crawler left with 1
        // health.
        Phone.frames(12);
        assertTrue(crawler.finished);
        assertEquals(-1, indexOf(RumbleGame.items, crawler));
        assertEquals(2, RumbleGame.hero.scoreDigits[4]);
        // The kill adds score: the last two of the six score digits read 2 and 5.
        assertEquals(5, RumbleGame.hero.scoreDigits[5]);
    }

    @Test
    public void inM21TheFroggerLeapsAtTheHeroAndHurtsOnTouch() throws Exception {
        Phone.level(2, 1);
        Phone.at(48, 16);
        Phone.frames(1);
        Enemy2 frogger = (Enemy2) RumbleGame.items.get(RumbleGame.items.count - 1);
        assertEquals(Enemy2.MOB_FROGGER, frogger.type);
        // Waits up to 40 frames for the first damage, which must come while the frogger is in its
        // leaping state 1.
        for (int i = 0; i < 40 && RumbleGame.hero.health == 100; i++)
            Phone.frames(1);
        assertEquals(1, frogger.state);
        assertTrue(RumbleGame.hero.health < 100);
    }

    /**
     * Index of the exact object in a pool, compared by reference, or -1.
     */
    static int indexOf(ObjectPool pool, Object o) {
        for (int i = 0; i < pool.count; i++)
            if (pool.get(i) == o)
                return i;
        return -1;
    }

    @Test
    public void aShotPodReleasesItsPowerUpAndTouchingItRaisesTheWeapon() throws Exception {
        Phone.level(1, 1);
        Phone.at(11, 21);
        Phone.frames(1);
        Enemy2 pod = (Enemy2) RumbleGame.items.get(RumbleGame.items.count - 1);
        assertEquals(Enemy2.MOB_TANDINH, pod.type);
        assertEquals(0, pod.counter);
        // The hero is put back at tile 11 before each frame, so he stays in front of the pod until
        // it drops a shot power-up.
        for (int i = 0; i < 300 && find(0) == null; i++) {
            Phone.at(11, 21);
            Phone.frames(1);
        }
        Enemy shot = find(0);
        Phone.frames(30);
        // A power-up falls until its feet meet solid ground: with ground at row 22, y becomes 22 ×
        // 16 − 16 = 336.
        assertEquals(336, shot.y); //landed
        Phone.at(shot.x >> 4, 21);
        // Standing on the power-up's column makes touches(20) true; taking it raises shotLevel
        // from 1 to 2 and removes it from the pool.
        Phone.frames(1);
        assertEquals(2, Player2.shotLevel);
        assertEquals(-1, indexOf(RumbleGame.enemies, shot));
    }

    @Test
    public void eachPowerUpHasItsEffectAndFiftyCoinsGiveALife() throws Exception {
        Phone.level(1, 1);
        Phone.at(5, 21);
        RumbleGame.hero.health = 40;
        Player2.beamCharges = 8;
        int lives = RumbleGame.hero.lives;
        for (int kind = 0; kind < 7; kind++)
            RumbleGame.enemies.add(new Enemy(Player2.playerX + 4, Player2.playerY + 8, kind, RumbleGame.random, 0));
        Phone.frames(1);
        assertEquals(0, powerUps());
        assertEquals(2, Player2.shotLevel);
        assertEquals(2, Player2.laserLevel);
        assertEquals(2, Player2.bombLevel);
        assertEquals(9, Player2.beamCharges);
        assertEquals(100, RumbleGame.hero.health);
        // One coin so far; coinDigits[1] holds the count's low digit.
        assertEquals(1, RumbleGame.hero.coinDigits[1]);
        assertEquals(lives + 1, RumbleGame.hero.lives);
        RumbleGame.enemies.add(new Enemy(Player2.playerX, Player2.playerY, 3, RumbleGame.random, 0));
        RumbleGame.enemies.add(new Enemy(Player2.playerX, Player2.playerY, 2, RumbleGame.random, 0));
        Phone.frames(1);
        // A beam charge taken at 9 changes nothing; the bomb taken after it leaves shotType at 2.
        assertEquals(9, Player2.beamCharges);
        assertEquals(2, Player2.shotType);
        // 49 more coins make 50 with the first, which gives a second extra life beside the one
        // from kind 6.
        for (int i = 1; i < 50; i++) {
            RumbleGame.enemies.add(new Enemy(Player2.playerX, Player2.playerY, 5, RumbleGame.random, 0));
            Phone.frames(1);
        }
        assertEquals(lives + 2, RumbleGame.hero.lives);
    }

    @Test
    public void aHiddenBlockShotOpenGivesThreePowerUpsThenBreaksAndFreesItsPlace() throws Exception {
        Phone.level(1, 1);
        Phone.at(17, 21);
        Phone.frames(20);
        // Shots at the hidden block show it as tile 41 and put a block object, kind 8, with three
        // hits.
        assertEquals(41, Phone.tile(22, 21));
        assertNotNull(find(8));
        Phone.frames(40);
        assertNull(find(8));
        // Each hit releases one power-up and uses one hit; at zero the block clears its map tile
        // and goes.
        assertEquals(3, powerUps());
        assertEquals(0, Phone.tile(22, 21));
    }

    @Test
    public void aHiddenBlockBumpedWithTheHeadShowsWhereItWas() throws Exception {
        Phone.level(1, 1);
        Phone.at(27, 21);
        Phone.frames(1);
        Phone.hold(Phone.key(Phone.UP), 1);
        assertEquals(0, Phone.tile(27, 19));
        Enemy block = find(8);
        // The block appears at the bumped tile in pixels: 27 × 16 = 432 and 19 × 16 = 304.
        assertEquals(27 << 4, block.x);
        assertEquals(19 << 4, block.y);
    }

    @Test
    public void aMineArmsNearTheHeroBlinksAndExplodes() throws Exception {
        Phone.level(1, 1);
        Phone.at(80, 21);
        Phone.frames(1);
        // At tile 80 the mine stays unarmed; one tile closer it appears and its map tile is
        // emptied.
        assertNull(find(7));
        Phone.at(81, 21);
        Phone.frames(1);
        Enemy mine = find(7);
        assertEquals(0, Phone.tile(84, 21));
        boolean hidden = false;
        for (int i = 0; i < 30; i++) {
            // Calls update directly, so each call burns one fuse tick, while frames(0) runs no
            // frame; a false return while (lifetime & 4) is set only hides the blinking mine, and
            // assertSame shows it stays in the pool.
            hidden |= !mine.update(RumbleGame.hero, RumbleGame.enemies, RumbleGame.random);
            assertSame(mine, find(7));
            Phone.frames(0);
        }
        assertTrue(hidden);
        Player2.playerX = mine.x;
        // With the hero on the mine, the rest of the 40-tick fuse runs out within twelve frames;
        // the blast, within 24, takes 50 of his 100 health.
        Phone.frames(12);
        assertNull(find(7));
        assertEquals(50, RumbleGame.hero.health);
    }

    @Test
    public void aFireballLeapsHidesAndLeapsAgainAndHurts() throws Exception {
        Phone.level(1, 1);
        Phone.at(88, 21);
        Phone.frames(1);
        Enemy ball = find(9);
        int top = 336;
        // Launched at speed −10 and slowed by 1 a frame, the ball rises 10 + 9 + … + 1 = 55
        // pixels, to 281, and after 21 frames it is back at 336 and waits 30 frames.
        for (int i = 0; i < 24; i++) {
            Phone.frames(1);
            top = Math.min(top, ball.y);
        }
        assertTrue(top < 300);
        assertEquals(336, ball.y);
        Phone.frames(25);
        assertEquals(336, ball.y);
        // While waiting the ball stays in the pool although update returns false.
        assertSame(ball, find(9));
        Phone.at(92, 21);
        Phone.frames(10);
        assertTrue(ball.y < 336);
        // One touch with touches(20) costs 20 health.
        assertTrue(RumbleGame.hero.health <= 80);
        Phone.at(110, 21);
        Phone.frames(2);
        // Once the hero is further than a screen width away, the fireball's lifetime is set to 0
        // and it leaves the pool.
        assertNull(find(9));
    }

    @Test
    public void particlesPlayTheirFramesAndVanish() throws Exception {
        Phone.level(1, 1);
        Projectile dust = new Projectile(100, 300, (byte) 3);
        RumbleGame.particles.add(dust);
        // tick starts at −1, so after seven steps it is 6 and frameX = (6 >> 1) << 4 = 48; dust
        // rises a pixel each step, 300 − 7 = 293.
        Phone.frames(7);
        assertEquals(48, dust.frameY);
        assertEquals(48, dust.frameX);
        assertEquals(293, dust.y);
        // The eighth step shows the last frame and the ninth returns false, which removes the
        // particle.
        Phone.frames(2);
        assertEquals(-1, indexOf(RumbleGame.particles, dust));
    }
}
