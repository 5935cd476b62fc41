import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts Gun in MicroEmulator's headless host, once per test JVM (Surefire forks one a class),
 * and drives it as a player does. Private game state is read and set by reflection.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final String[] ARGS = {
        "--rms", "memory", "--appclassloader", "system", "--device", "org/microemu/device/large/device.xml", "Gun"
    };

    private Host() {
    }

    static synchronized void start() {
        if (Gun.canvas == null) {
            Thread host = new Thread(() -> Headless.main(ARGS));
            host.setDaemon(true);
            host.start();
            // startGame sets the first state only once showCanvas has set the display up: asking for
            // the display before then can race the MIDlet into a second one
            for (int i = 0; Gun.canvas == null || state() < 0; i++) {
                assertTrue("the game screen within 10 s", i < 1000);
                sleep(10);
            }
        }
    }

    /** The language menu, once startGame has loaded the settings too: its first frame has run. */
    static void toMenu() {
        start();
        waitFor("the language menu", () -> state() == 10 && GameScreen.frameStartTime > 0, 10000);
    }

    /** From the language menu, FIRE on the highlighted language; from elsewhere, the game's own way back. */
    static void toTitle() {
        start();
        waitFor("the language menu", () -> state() >= 2, 10000);
        if (state() == 10) {
            press(FIRE);
        } else if (state() != 2) {
            ui(() -> call("setScreen", 2));
        }
        waitFor("the title", () -> state() == 2, 10000);
    }

    /** FIRE on "start game", past the intro and the ready message, into play on level 1. */
    static void newGame() {
        toTitle();
        while (GameScreen.optionIndex != 0) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor("the level intro", () -> state() == 3, 10000);
        ui(() -> set("stateTimer", 119));
        waitFor("play", () -> state() == 4, 5000);
        waitFor("the end of the ready message", () -> !(Boolean) get("readyPhase"), 5000);
    }

    static int state() {
        return (Integer) get("screenState");
    }

    /** A key held for about two frames, so the frame loop sees it. */
    static void press(int key) {
        hold(key, 2);
    }

    /** An enemy bullet standing on the player, to be hit by the next frame. */
    static void bulletOnPlayer() {
        GameScreen.bulletActive[0] = true;
        GameScreen.bulletType[0] = 0;
        GameScreen.bulletX[0] = (Integer) get("playerX");
        GameScreen.bulletY[0] = (Integer) get("playerY");
        GameScreen.bulletXV[0] = 0;
        GameScreen.bulletYV[0] = 0;
        GameScreen.bulletAnimation[0] = 30;
    }

    /** The game's random numbers are all r from now on, so the next drop roll is r. */
    static void roll(int r) {
        Gun.canvas.random = new Random() {
            public int nextInt() {
                return r;
            }
        };
    }

    /** Key events reach the canvas on the event thread, as the host sends them. */
    static void hold(int key, int frames) {
        ui(() -> Gun.canvas.keyPressed(key));
        frames(frames);
        ui(() -> Gun.canvas.keyReleased(key));
        frames(1);
    }

    /** Sleeps about n frames of the game's 83 ms loop. */
    static void frames(int n) {
        sleep(n * 90L);
    }

    /** Polls the condition between two frames, so it never sees a frame half done. */
    static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean[] met = new boolean[1];
        while (true) {
            ui(() -> met[0] = condition.getAsBoolean());
            if (met[0]) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs r on the event thread between two frames, as the host runs callSerially work. */
    static void ui(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        Display.getDisplay(GameScreen.midlet).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            assertTrue("the event thread ran the call", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    static Object get(String name) {
        try {
            return field(name).get(Gun.canvas);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(String name, Object value) {
        try {
            field(name).set(Gun.canvas, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a GameScreen method by name; ints are passed as int. */
    static Object call(String name, Object... args) {
        for (Method m : GameScreen.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(Gun.canvas, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalStateException("no method " + name);
    }

    /** What the phone's display shows this moment. */
    static BufferedImage display() {
        J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return image == null ? new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB) : (BufferedImage) image.getImage();
    }

    /** A copy of the display taken between two frames, so never half painted. */
    static BufferedImage screen() {
        BufferedImage copy = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        ui(() -> copy.getGraphics().drawImage(display(), 0, 0, null));
        return copy;
    }

    static int pixel(int x, int y) {
        return screen().getRGB(x, y) & 0xffffff;
    }

    /** Pixels of colour rgb in the display rows y0 (inclusive) to y1 (exclusive). */
    static int count(int rgb, int y0, int y1) {
        BufferedImage screen = screen();
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if ((screen.getRGB(x, y) & 0xffffff) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }

    static int count(int rgb) {
        return count(rgb, 0, 320);
    }
}
