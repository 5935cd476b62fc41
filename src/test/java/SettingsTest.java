/*
 * Tests that the game's settings survive in record store "GS" as a single 10-byte record holding
 * the high score, the music and vibration flags and the language index. One test runs QuitRun in a
 * child JVM, reads the record back from the hex line it prints, and feeds that record into a fresh
 * start of this game. The other test saves twice, loads the settings back, and then empties the
 * store to check the defaults. storeRecord and storedRecord set up and read the store through
 * Host.ui.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class SettingsTest {
    /** Replaces store "GS" with the one record given, or with none. */
    private static void storeRecord(byte[] record) {
        // Deleting first means the store is recreated empty, so the one record added gets ID 1,
        // which is the ID storedRecord reads.
        Host.ui(() -> {
            try {
                try {
                    RecordStore.deleteRecordStore("GS");
                } catch (RecordStoreNotFoundException e) {
                    // none yet
                }
                // The true argument creates the store. With a null record the store exists but
                // holds nothing, and loadSettings must then fall back to its defaults.
                RecordStore store = RecordStore.openRecordStore("GS", true);
                if (record != null) {
                    store.addRecord(record, 0, record.length);
                }
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static byte[] storedRecord() {
        // A one-slot array lets the lambda hand the record out, since a lambda cannot assign a
        // local variable.
        byte[][] record = new byte[1][];
        Host.ui(() -> {
            try {
                RecordStore store = RecordStore.openRecordStore("GS", false);
                // Exactly one record proves that a repeated save replaces the record rather than
                // appending a new one.
                assertEquals("one record", 1, store.getNumRecords());
                record[0] = store.getRecord(1);
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                throw new IllegalStateException(e);
            }
        });
        return record[0];
    }

    private static String settings() {
        // musicOff is read as a static field, and the other three values through Host.get. A
        // result looks like "777 music true sound false language 4".
        return Host.get("highScore") + " music " + GameScreen.musicOff + " sound " + Host.get("vibrationOff")
                + " language " + Host.get("menuIndex");
    }

    @Test
    public void quittingFromTheTitleSavesTheSettingsThatTheNextStartRestores() throws IOException, InterruptedException {
        // The child runs on the same Java install and classpath as this test, so it sees the same
        // game classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File log = File.createTempFile("quit", ".log");
        log.deleteOnExit();
        Process quit = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "QuitRun").redirectErrorStream(true).redirectOutput(log).start();
        // The child gets 60 s and is killed after that. All of its output, including stderr, goes
        // to the log and is used as the assertion message.
        if (!quit.waitFor(60, TimeUnit.SECONDS)) {
            quit.destroyForcibly();
        }
        String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertEquals(output, 0, quit.exitValue());
        // If no line starts with "GS ", the fallback text makes the next assertion fail and show
        // that the line was absent.
        String line = output.lines().filter(l -> l.startsWith("GS ")).findFirst().orElse("GS missing");
        assertTrue(line, line.startsWith("GS 1 "));
        // The 5-character prefix "GS 1 " is followed by two hex digits per byte, so a 25-character
        // line gives (25 - 5) / 2 = 10 bytes.
        byte[] record = new byte[(line.length() - 5) / 2];
        for (int i = 0; i < record.length; i++) {
            // The parsed value runs from 0 to 255, and the cast wraps it, so "ff" becomes -1.
            record[i] = (byte) Integer.parseInt(line.substring(5 + 2 * i, 7 + 2 * i), 16);
        }
        // The fields are read in the order they are stored: readInt takes 4 bytes and each
        // readBoolean takes 1, for a total of 10.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        assertEquals(4321, in.readInt());
        assertTrue("music flipped from its default", in.readBoolean());
        assertTrue("vibration flipped from its default", in.readBoolean());
        assertEquals("Español", 3, in.readInt());

        // the next start: startGame shows the language menu, then loads the settings
        Host.start();
        // A state of 2 or more covers both the language menu (10) and the title (2), so this only
        // waits for the logo to be over.
        Host.waitFor("the game to start", () -> Host.state() >= 2, 10000);
        storeRecord(record);
        Host.ui(() -> {
            Host.call("showMenu");
            Host.call("loadSettings");
        });
        assertEquals("4321 music true sound true language 3", settings());
        // FIRE accepts the loaded language index 3 on the menu. Index 26 of the strings table then
        // holds the Spanish start label.
        Host.press(Host.FIRE);
        Host.waitFor("the title", () -> Host.state() == 2, 10000);
        assertEquals("Empezar partida", ((String[]) Host.get("strings"))[26]);
    }

    @Test
    public void loadSettingsReadsBackTheOneRecordSaveSettingsWritesAndDefaultsWithoutOne() {
        Host.toTitle();
        Host.ui(() -> {
            Host.set("highScore", 777);
            GameScreen.musicOff = true;
            Host.set("vibrationOff", false);
            Host.set("menuIndex", 4);
            // Saving twice, together with the one-record check in storedRecord, shows that a save
            // overwrites the record.
            Gun.canvas.saveSettings();
            Gun.canvas.saveSettings();
        });
        // The length is 4 + 1 + 1 + 4 = 10.
        assertEquals("int, two booleans, int", 10, storedRecord().length);
        Host.ui(() -> {
            // Every field is changed away from its saved value, so each of them must come back
            // from the store.
            Host.set("highScore", 1);
            GameScreen.musicOff = false;
            Host.set("vibrationOff", true);
            Host.set("menuIndex", 0);
            Host.call("loadSettings");
        });
        assertEquals("777 music true sound false language 4", settings());

        // With an empty store, the expected defaults are high score 0, both flags false and
        // language 0.
        storeRecord(null);
        Host.ui(() -> Host.call("loadSettings"));
        assertEquals("an empty store: music and vibration on", "0 music false sound false language 0", settings());
    }
}
