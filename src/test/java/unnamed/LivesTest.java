package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Checks death and respawn: a life is lost when health runs out, the hero returns after a delay
 * where he last stood with full health, no life left ends the game, and the HUD is redrawn after a
 * respawn.
 */
public class LivesTest {
    @Test
    public void losingAllHealthCostsALifeAndTheHeroComesBackWhereHeLastStood() throws Exception {
        Phone.level(1, 1);
        Phone.at(10, 21);
        Phone.frames(2);
        RumbleGame.hero.takeDamage(60);
        // Damage below the health is simply subtracted: 100 − 60 = 40.
        assertEquals(40, RumbleGame.hero.health);
        RumbleGame.hero.takeDamage(60);
        assertEquals(2, RumbleGame.hero.lives);
        // Moved while dead, yet he respawns at the spot he had before.
        Player2.playerX = 400;
        Phone.frames(60);
        assertEquals(0, RumbleGame.hero.deathTimer);
        assertEquals(160, Player2.playerX);
        // Respawned at tile 10, 160 pixels, standing on the ground: 22 × 16 − 24 = 328 for the
        // 24-pixel hero.
        assertEquals(328, Player2.playerY);
        assertEquals(100, RumbleGame.hero.health);
    }

    @Test
    public void withNoLifeLeftTheGameIsOver() throws Exception {
        Phone.level(1, 1);
        Phone.at(10, 21);
        Phone.frames(2);
        RumbleGame.hero.lives = 1;
        RumbleGame.hero.takeDamage(127);
        Phone.frames(70);
        // State 8 is the end of the game, with nothing to continue.
        assertEquals(8, RumbleGame.state);
        assertFalse(RumbleGame.hasContinue);
    }

    @Test
    public void afterARespawnTheHudShowsTheBeamChargesAgain() throws Exception {
        Phone.level(1, 1);
        Phone.at(10, 21);
        Phone.frames(2);
        // The HUD pixel as drawn at the start of the level.
        int drawn = Phone.pixel(21, RumbleGame.hudY + 1);
        Player2.beamCharges = 1;
        RumbleGame.graphics.setClip(20, RumbleGame.hudY, 8, 10);
        RumbleGame.graphics.setColor(0xFF0000);
        // Paints over the beam counter so that only a redraw can bring the first pixel back.
        RumbleGame.graphics.fillRect(20, RumbleGame.hudY, 8, 10); //stands for the count before the death
        RumbleGame.hero.takeDamage(127);
        Phone.frames(60);
        // A respawn resets the beam charges to 3 and redraws their counter.
        assertEquals(3, Player2.beamCharges);
        assertEquals(drawn, Phone.pixel(21, RumbleGame.hudY + 1));
    }
}
