package com.dratevex.dot.screens;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dratevex.dot.MainGame;
import com.dratevex.dot.level.Level;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import org.mockito.invocation.Invocation;

/**
 * Runs the game on libGDX's headless backend. It has no GL, so GL20 is a Mockito stand-in that
 * answers just enough for SpriteBatch, the tile renderer, the debug renderer and the lights.
 * Audio, input and graphics are mocks too, so tests can check sounds, press keys and set a width.
 */
public class Harness {

    public static final float FRAME = 1 / 60f;

    private static MainGame game;

    /** The game after its own start: loading screen, every asset loaded, title screen shown. */
    public static synchronized MainGame game() {
        if (game == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
            Gdx.gl = Gdx.gl20 = gl();
            Gdx.audio = mock(Audio.class);
            when(Gdx.audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
            when(Gdx.audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
            Gdx.input = mock(Input.class);
            Gdx.graphics = mock(Graphics.class);
            when(Gdx.graphics.getWidth()).thenReturn(960);
            when(Gdx.graphics.getHeight()).thenReturn(540);
            when(Gdx.graphics.getDeltaTime()).thenReturn(FRAME);
            game = start();
        }
        return game;
    }

    public static MainGame start() {
        MainGame started = new MainGame();
        started.create();
        for (int i = 0; i < 10000 && started.getScreen() instanceof LoadingScreen; i++) {
            started.render();
        }
        return started;
    }

    private static GL20 gl() {
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        doAnswer(i -> status(i.getArgument(2), i.<Integer>getArgument(1) == GL20.GL_COMPILE_STATUS))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> status(i.getArgument(2), i.<Integer>getArgument(1) == GL20.GL_LINK_STATUS))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        return gl;
    }

    private static Object status(IntBuffer buffer, boolean success) {
        buffer.put(0, success ? 1 : 0);
        return null;
    }

    public static Stage stage() {
        return ScreenBase.stage;
    }

    /** A level as the title screen starts it: the game shows a GameScreen for that level. */
    public static GameScreen play(int levelNum) {
        GameScreen screen = new GameScreen(game(), levelNum);
        game().setScreen(screen);
        return screen;
    }

    public static Level level(GameScreen screen) {
        return get(screen, "level");
    }

    /** Frames of the game as it runs: whatever screen it shows gets them. */
    public static void run(float seconds) {
        for (int i = 0; i < Math.round(seconds / FRAME); i++) {
            game().render();
        }
    }

    /** The volume a music was last set to, -1 if never. */
    public static float volume(Music music) {
        float last = -1;
        for (Invocation i : mockingDetails(music).getInvocations()) {
            if (i.getMethod().getName().equals("setVolume")) last = i.getArgument(0);
        }
        return last;
    }

    public static void hold(int key, boolean down) {
        when(Gdx.input.isKeyPressed(key)).thenReturn(down);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            return (T) field(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The level's entities of one kind, in map order. */
    public static <T> java.util.List<T> entities(Level level, Class<T> kind) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Object e : Harness.<java.util.List<?>>get(level, "entities")) {
            if (kind.isInstance(e)) found.add(kind.cast(e));
        }
        return found;
    }
}
