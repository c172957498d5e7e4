package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Plays the first levels through key presses: movement, jumps, crouched fire, the beam, bombs,
 * spikes, cannons, sky colour, world 2's beam tiles and the walk out at the goal.
 */
public class PlayTest {
    /**
     * Searches the effects from the newest down for the hero's plain shot, team 0 and kind 0.
     */
    static Mover lastShot() {
        for (int i = RumbleGame.effects.count; --i >= 0;) {
            Mover m = (Mover) RumbleGame.effects.get(i);
            if (m.team == 0 && m.kind == 0)
                return m;
        }
        return null;
    }

    @Test
    public void newGameLoadsTheFirstLevelWhereTheHeroWalksJumpsCrouchesAndFires() throws Exception {
        Phone.title();
        Phone.hold(Phone.key(Phone.FIRE), 2);
        assertEquals(3, RumbleGame.state);
        assertEquals(1, RumbleGame.worldId);
        // A new game starts at world 1 with the hero at 32 pixels, tile 2.
        assertEquals(32, Player2.playerX);
        Phone.hold(Phone.key(Phone.RIGHT), 10);
        assertTrue(Player2.playerX > 50);
        int x = Player2.playerX;
        Phone.hold(52, 5); //4 walks left
        assertTrue(Player2.playerX < x);
        int ground = Player2.playerY;
        Phone.hold(Phone.key(Phone.UP), 3);
        // Three frames of jumping lift him more than 20 pixels; 30 more bring him back to the
        // ground.
        assertTrue(Player2.playerY < ground - 20);
        Phone.frames(30);
        assertEquals(ground, Player2.playerY);
        Phone.frames(8);
        // Fire keeps running on its own: a standing shot starts 11 pixels below playerY, a
        // crouched one 18.
        assertEquals(ground + 11, lastShot().posY);
        Phone.hold(Phone.key(Phone.DOWN), 10);
        assertEquals(ground + 18, lastShot().posY);
    }

    @Test
    public void theBeamUsesAChargeRunsAndEndsBeforeTheNextOne() throws Exception {
        Phone.level(1, 1);
        Phone.frames(2);
        Phone.hold(Phone.key(Phone.FIRE), 1);
        assertTrue(Player2.beamActive);
        // Fire starts the beam and uses one of the three charges.
        assertEquals(2, Player2.beamCharges);
        Phone.hold(53, 1); //5 fires too, but not while the beam runs
        assertEquals(2, Player2.beamCharges);
        Phone.frames(30);
        assertFalse(Player2.beamActive);
        Phone.hold(53, 1);
        Phone.frames(30);
        Phone.hold(53, 1);
        // After each beam ends, 5 starts another, so two more use up the charges.
        assertEquals(0, Player2.beamCharges);
    }

    @Test
    public void aBombThatHitsAWallSplitsIntoTwoBallsOneUpOneDown() throws Exception {
        Phone.level(1, 1);
        Phone.at(5, 21);
        // Tile 20 is solid, since 20 % 42 > 16, and stands in the bomb's path on row 21.
        RumbleGame.tileMap[10 + (21 << 7)] = 20; //a wall in the bomb's way
        Player2.setShotType(2);
        int balls = 0, speedY = 0;
        for (int i = 0; i < 20 && balls == 0; i++) {
            Phone.frames(1);
            for (int j = 0; j < RumbleGame.effects.count; j++) {
                Mover m = (Mover) RumbleGame.effects.get(j);
                if (m.team == 0 && m.kind == 4) {
                    balls++;
                    speedY += m.speedY;
                }
            }
        }
        assertEquals(2, balls);
        // The two balls' vertical speeds cancel: one goes up and one down at the same speed.
        assertEquals(0, speedY);
    }

    @Test
    public void spikesHurtHalfOfTheTimeTile9TurnsTo10AndCannonsFireUntilShot() throws Exception {
        Phone.level(1, 1);
        Phone.at(36, 21);
        // After 24 frames on the spikes at tile 36, the next three frames must hurt.
        Phone.frames(24);
        int health = RumbleGame.hero.health;
        Phone.frames(3);
        assertTrue(RumbleGame.hero.health < health);
        Phone.at(30, 21);
        Phone.frames(1);
        // Standing on tile 9 at tile 30 turns it into 10.
        assertEquals(10, Phone.tile(30, 21));
        Phone.at(47, 21); //facing the cannon at 52 with the hero's back
        Player2.facing = -1;
        // A shot of kind 5 among the effects is taken as the cannon's fire.
        Phone.frames(12);
        boolean fired = false;
        for (int i = 0; i < RumbleGame.effects.count; i++)
            fired |= ((Mover) RumbleGame.effects.get(i)).kind == 5;
        assertTrue(fired);
        assertEquals(11, Phone.tile(52, 21)); //turned to the hero
        Player2.facing = 1;
        Phone.frames(20);
        // Once the hero faces the cannon his shots destroy it and its tile becomes 0.
        assertEquals(0, Phone.tile(52, 21));
    }

    @Test
    public void theSkyChangesColourAcrossTheZoneTiles() throws Exception {
        Phone.level(1, 1);
        assertEquals(255, RumbleGame.flashBlue);
        Phone.at(46, 21);
        Phone.hold(Phone.key(Phone.RIGHT), 15);
        // Walking right from tile 46, and again from 64, switches the sky's blue between 255 and
        // 0.
        assertEquals(0, RumbleGame.flashBlue);
        Phone.at(64, 21);
        Phone.hold(Phone.key(Phone.RIGHT), 15);
        assertEquals(255, RumbleGame.flashBlue);
    }

    @Test
    public void inWorldTwoTheBeamTilesCarryTheHeroAndJumpingOutShootsHimUp() throws Exception {
        Phone.level(2, 1);
        Phone.at(22, 16);
        Phone.hold(Phone.key(Phone.RIGHT), 20);
        assertTrue(Player2.flying);
        Phone.hold(Phone.key(Phone.UP), 1);
        assertFalse(Player2.flying);
        // Jumping out of flight launches him faster than 8 pixels a frame upward.
        assertTrue(RumbleGame.hero.velocityY < -8);
    }

    @Test
    public void atTheGoalTheHeroWalksOutAndTheNextLevelLoads() throws Exception {
        Phone.level(1, 1);
        Phone.at(122, 21);
        Phone.hold(Phone.key(Phone.RIGHT), 20);
        assertTrue(RumbleGame.hero.atGoal);
        for (int i = 0; i < 100 && RumbleGame.state == 3; i++)
            Phone.frames(1);
        // Walking past the goal ends state 3 and loads level 2; the frame after that plays it.
        assertEquals(2, RumbleGame.levelId);
        Phone.frames(1);
        assertEquals(3, RumbleGame.state);
        assertFalse(RumbleGame.hero.atGoal);
    }
}
