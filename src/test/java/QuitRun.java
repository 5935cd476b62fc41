import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;

/**
 * Run by SettingsTest in a JVM of its own, since quitting destroys the MIDlet (and MicroEmulator may
 * end the JVM): chooses Español, flips vibration and music, scores, quits from the title, and
 * prints the "GS" record the quit wrote as the JVM ends.
 */
public final class QuitRun {
    private QuitRun() {
    }

    public static void main(String[] args) {
        Host.start();
        RecordStoreManager stores = MIDletBridge.getRecordStoreManager();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                RecordStore store = stores.openRecordStore("GS", false);
                StringBuilder hex = new StringBuilder();
                for (byte b : store.getRecord(1)) {
                    hex.append(String.format("%02x", b));
                }
                System.out.println("GS " + store.getNumRecords() + " " + hex);
            } catch (Exception e) {
                System.out.println("GS none " + e);
            }
        }));
        Host.toMenu();
        for (int i = 0; i < 3; i++) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE);
        Host.waitFor("the title", () -> Host.state() == 2, 10000);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT);
        Host.press(Host.FIRE);
        Host.ui(() -> Host.call("addScore", 4321));
        Host.ui(() -> Gun.canvas.keyPressed(Host.SOFT_RIGHT));
        for (int i = 0; MIDletBridge.getMIDletContext(GameScreen.midlet) != null; i++) {
            if (i == 500) {
                System.out.println("still running after the quit");
                System.exit(2);
            }
            Host.sleep(10);
        }
        System.out.println("destroyed");
        System.exit(0);
    }
}
