/*
 * Tests GameContactListener and GameInputListener against a mocked Player. Fixtures and bodies are
 * mocks whose user data tags them, and every mocked body reports the player as its owner. Contacts
 * are fed in both fixture orders to show the listener does not depend on which fixture is A.
 */
package com.dratevex.dot.listeners;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dratevex.dot.entities.Exit;
import com.dratevex.dot.entities.Player;
import com.dratevex.dot.screens.Harness;
import org.junit.Before;
import org.junit.Test;

public class ListenersTest {

    private Player player;

    /** Player reads Gdx.app as it loads, so the game runs before the mock is made. */
    @Before
    public void mockPlayer() {
        // Harness.game() must run first so Gdx.app exists while Player is loading.
        Harness.game();
        player = mock(Player.class);
    }

    /**
     * A fixture tagged with the given user data, on a body whose user data is the player.
     */
    private Fixture fixture(Object userData) {
        Fixture fixture = mock(Fixture.class);
        Body body = mock(Body.class);
        when(fixture.getUserData()).thenReturn(userData);
        when(fixture.getBody()).thenReturn(body);
        when(body.getUserData()).thenReturn(player);
        return fixture;
    }

    private static Contact contact(Fixture a, Fixture b) {
        Contact contact = mock(Contact.class);
        when(contact.getFixtureA()).thenReturn(a);
        when(contact.getFixtureB()).thenReturn(b);
        return contact;
    }

    @Test
    public void footContactsCountUpAndDownWhicheverFixtureIsA() {
        GameContactListener listener = new GameContactListener();
        Fixture foot = fixture("foot");
        // An untagged fixture on the player's body, standing in for ground.
        Fixture ground = fixture(null);
        listener.beginContact(contact(foot, ground));
        listener.beginContact(contact(ground, foot));
        // Each contact that starts adds one foot contact, and each one that ends removes one.
        verify(player, times(2)).addFootContact();
        listener.endContact(contact(ground, foot));
        listener.endContact(contact(foot, ground));
        verify(player, times(2)).removeFootContact();
        verify(player, never()).nextLevel();
    }

    @Test
    public void playerAgainstTheExitAdvancesTheLevelWhicheverFixtureIsA() {
        GameContactListener listener = new GameContactListener();
        // A fixture tagged with the player itself, meeting one tagged with an Exit.
        Fixture body = fixture(player);
        Fixture exit = fixture(mock(Exit.class));
        listener.beginContact(contact(exit, body));
        // Each contact that starts advances the level, and none of them counts as a foot contact.
        verify(player, times(1)).nextLevel();
        listener.beginContact(contact(body, exit));
        verify(player, times(2)).nextLevel();
        verify(player, never()).addFootContact();
    }

    @Test
    public void onAPhoneTheLeftHalfJumpsAndTheRightHalfStopsTimeUntilThatFingerLifts() {
        Stage stage = new Stage();
        stage.addListener(new GameInputListener(player));

        // On the mocked 960 by 540 screen, x 200 is in the left half, which jumps.
        stage.touchDown(200, 270, 0, 0);
        verify(player).jump();
        verify(player, never()).stopTime();

        // A second finger at x 800, in the right half, stops time.
        stage.touchDown(800, 270, 1, 0);
        verify(player).stopTime();
        stage.touchUp(200, 270, 0, 0);
        // Lifting the jump finger does not restart time; only lifting the finger that stopped it
        // does.
        verify(player, never()).startTime();
        stage.touchUp(800, 270, 1, 0);
        verify(player).startTime();
        verify(player).jump();
    }
}
