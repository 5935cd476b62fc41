/*
 * Runs a vertically scrolling shoot-'em-up on a fixed 240x320 MIDP canvas, with nearly all game
 * state held in static fields that every method reads and writes. startGame shows the logo, opens
 * the language menu and starts a thread whose run method performs one frame: updateState advances
 * the screen state machine and the world, updateGame applies input and moves the player, then a
 * synchronous repaint follows, and run requeues itself through Display.callSerially at roughly 83
 * ms per frame. keyPressed and keyReleased mostly record the key and set flags that the next frame
 * consumes, while paint dispatches on screenState to the loading bar or drawScene. Images come
 * from one packed resource decoded on demand by offset, text from all.txt for the chosen language,
 * levels from per-level map and enemy files, and settings from a record store. The play field uses
 * units of a tenth of a logical pixel, 8 logical pixels per tile, drawn at twice that size on
 * screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Serves as both the drawing surface and the frame task: after the first frame, callSerially
 * queues run on the display's event thread, so updates and paint happen there one after another.
 * Because the state is static, a second instance would share and overwrite it.
 */
public final class GameScreen extends Canvas implements Runnable {

    /**
     * Set by the constructor; used to reach the Display for vibration and callSerially, and to
     * exit the application.
     */
    public static Gun midlet;
    /**
     * Calls of the form Math.abs(random.nextInt() % n) give values from 0 to n - 1, since the
     * remainder keeps the sign of nextInt.
     */
    Random random = new Random();
    Graphics screenGraphics;
    /**
     * One font for all text; layout code measures strings with it and places them on a 240x320
     * screen.
     */
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * The 46 strings of the selected language, filled by loadStrings; each index is a fixed
     * position in that language's block.
     */
    private static String strings[];
    /**
     * Set by the pause soft key and by hideNotify; playSoundForScreen will not start music while
     * it is true.
     */
    public static boolean paused = false;
    /**
     * 240 image slots indexed by packed image number: slots 1-84 and 210-225 are loaded at start,
     * 85-211 hold the current level's tiles and are rebuilt per level, and 220-227 are overwritten
     * with the current boss's images.
     */
    private static Image[] images;
    private static Image logoImage;
    private static Image titleImage;
    private static Image bannerImage;
    /**
     * Shared result of the last wrapText call made through drawWrappedText, drawLoadingBar or
     * setScreen; the title screen reads its length to place the option line, and the ending screen
     * walks it line by line.
     */
    private static String wrappedLines[];
    /**
     * Language index 0-4: chosen in the language menu, written by saveSettings and used by
     * loadStrings to skip 46 strings per earlier language.
     */
    private int menuIndex = 0;
    private String menuItems[];
    /**
     * Bytes of every packed image back to back; image i occupies offsets[i] - offsets[0] up to
     * offsets[i + 1] - offsets[0].
     */
    private byte imageData[];
    /**
     * Steps completed while loading; drawLoadingBar shows it as a fraction of 291.
     */
    private int loadProgress = 0;
    /**
     * Soft-key labels: entry 0 is drawn bottom-left and entry 1 bottom-right by drawStatusText.
     */
    private String hudText[] = new String[2];
    private int bossLoadProgress = 0;
    /**
     * Last key pressed, reset to 0 on release, so at most one key is seen at a time and a held key
     * keeps acting every frame.
     */
    private int keyCode = 0;
    /**
     * Single bit for the current key, recomputed each frame by mapKeyToFlag; movement, firing and
     * the credits page turn test its bits.
     */
    private int keyBits = 0;
    /**
     * 292 entries: 291 start positions read from the resource plus a fixed end position in entry
     * 291, so image i's length is offsets[i + 1] - offsets[i].
     */
    private int offsets[];
    /* 0 logo, 1 loading, 2 title menu, 3 level intro, 4 playing, 5 level complete,
       6 ending text, 7 loading level, 10 language menu */
    private static int screenState = -1;
    /**
     * Vibration setting from the title options and the settings record; onPlayerDamaged vibrates
     * only when it is false.
     */
    private static boolean vibrationOff = true;
    /**
     * Set by onPlayerDamaged when it vibrates; while set, updateState cycles animationFrame
     * through 0-12 during play.
     */
    private static boolean vibrateOn = false;
    private static int animationFrame = 0;
    /**
     * First packed image number of each level's eight boss images; loadBossImages copies
     * bossGfx[level - 1] + 0..7 into slots 220-227, so level 2 takes images 227-234.
     */
    private static final int bossGfx[] = {
        220, 227, 232, 239, 243, 248, 253, 261, 269, 275
    };
    private static boolean cheatInvincible = false; //invincibility cheat
    /**
     * While true, the end of the game-over countdown stops the music; completing the cheat clears
     * it, and so does the title screen while cheatInvincible is on.
     */
    private static boolean soundStop = true;
    /**
     * Number of cheatCode keys matched so far on the title screen.
     */
    private static int cheatAction = 0;
    /**
     * Entering these eight keys in order on the title screen toggles cheatInvincible.
     */
    private static final int cheatCode[] = {
        KEY_STAR, KEY_NUM2, KEY_NUM6, KEY_NUM9, KEY_NUM2, KEY_NUM6, KEY_NUM9, KEY_STAR
    };
    /**
     * Selected title option 0-2, cycled by the left and right keys and reset to 0 by every
     * setScreen call.
     */
    static int optionIndex = 0;
    /**
     * Current MIDI player; startMusic releases the previous one before creating another, so only
     * one is held at a time.
     */
    private Player player;
    /**
     * Indexed by musicTrack in playSoundForScreen: tracks 0 and 3 play once, 1 and 2 loop.
     */
    private String[] musicFiles = {
        "loading.mid", "level.mid", "boss.mid", "complete.mid"
    };
    /**
     * True mutes music; toggled by the right soft key on the intro, complete and play screens and
     * by title option 2, and written by saveSettings.
     */
    public static boolean musicOff = true;
    /**
     * Track playSoundForScreen starts: -1 none, 0 on the level intro, 1 in play, 2 during a boss,
     * 3 on level complete. Setting it does not start playback by itself.
     */
    private static int musicTrack = -1;
    /**
     * Map rows per level, each row 16 tiles wide; level 6 is the tallest, which is why
     * mapVariation is sized from entry 5.
     */
    private static final int levelHeights[] = {
        210, 210, 210, 200, 180, 590, 200, 200, 200, 200
    };
    /**
     * Bit n set means level n paints images[8] as the background cell, otherwise images[7];
     * drawScene tests 1 << levelNumber.
     */
    private static int mapVariantMask = 1288;
    /**
     * Score thresholds for extra lives, consumed in order through extraLifeIndex by addScore.
     */
    private static final int extraLifeScores[] = {
        30000, 100000, 200000, 300000, 400000, 500000, 600000, 700000, 800000, 900000,
        1000000, 1100000, 1200000, 1300000, 1400000, 1500000, 1600000, 1700000, 1800000, 1900000
    };
    /**
     * Drawn on the level intro screen once stateTimer reaches 12, indexed by levelNumber - 1.
     */
    private static final String levelNames[] = {
        "MASTER", "ROY", "NINJA", "CUTTER", "PIG JOE", "WOLF CHIEF", "GOLD SMITH", "LOS PUBLO", "FATMAN", "WINGATE"
    };
    /**
     * Points for each level's boss, added by damageBoss and shown on the intro and complete
     * screens.
     */
    private static final int bossPoints[] = {
        10000, 12000, 15000, 15000, 20000, 80000, 20000, 25000, 30000, 80000
    };
    /**
     * Second line of the level intro, built from strings 34-42 once the language is loaded; levels
     * 9 and 10 share string 42.
     */
    private static String levelTitles[];
    /**
     * Index 0-3 into the shot velocity tables of shootBullets; chosen by the fire keys and reset
     * to 0 when the player is hit without a shield.
     */
    private static int fireDirection = 0;
//ending text
    private boolean creditsFilling = true;
    /**
     * Set once the last allowed credits line has been drawn; select or 5 then returns to the title
     * through keyPressed.
     */
    private boolean creditsDone = false;
    /**
     * Page count estimate for the credits, set when the ending starts and lowered by one per page
     * turn.
     */
    private static int creditsLines;
    /**
     * Row on the current credits page where the next line goes.
     */
    private static int creditsRow = 0;
    /**
     * Index of the next wrapped credits line to draw.
     */
    private static int creditsIndex = 0;
    /**
     * Set when an unshielded hit lands; input stops, enemy and boss damage is ignored, and the
     * death sequence in updateState either respawns the player or ends the game.
     */
    private static boolean playerDying = false;
//player
    private static int playerX = 500;
    /**
     * With playerX, the player's position in tenths of a logical pixel relative to the view, not
     * the map; updateGame keeps X in 60-1220 and Y in 112-1200 while the map scrolls underneath.
     */
    private static int playerY = 500;
    /**
     * Added to 212 to pick the player sprite: 0-2 walking, 3 dying, 4-6 walking with a shield.
     */
    private static int playerFrame = 0;
    /**
     * Runs 0-7 for the walking cycle; during death it counts frames before the respawn countdown
     * starts.
     */
    private static int animationCounter = 0;
    /**
     * Offset that canMove tests from the player's position; each caller sets moveX and moveY just
     * before calling it.
     */
    private static int moveX = 0;
    private static int moveY = 0;
    /**
     * Frames left in which hits are ignored and the sprite blinks; a shield hit sets it to 5.
     */
    private static int invulnTimer = 0;
//game
    private static int extraLifeIndex = 0;
    /**
     * These three flags are set in keyPressed and consumed, then cleared, by the next updateGame.
     */
    static boolean selectPressed = false;
    static boolean leftSoftPressed = false;
    static boolean rightSoftPressed = false;
    /**
     * Confetti offsets for the level complete screen; setScreen fills the first six entries.
     */
    static int confettiX[] = new int[10];
    static int confettiY[] = new int[10];
    /**
     * Current level, 1-10; every per-level array is indexed with levelNumber - 1.
     */
    private static int levelNumber = 1;
    // lives, speed, rapid fire, range
    private static int powerUps[] = new int[4];
    /**
     * Hits the shield can still absorb, set to 3 by a shield pickup.
     */
    private static int shieldHits = 0;
    /**
     * Current score, capped at 99999999 by addScore.
     */
    static int score = 0;
    /**
     * Best score, raised by addScore, written by saveSettings and drawn on the title and play
     * screens.
     */
    private static int highScore = 0;
//enemies
    static boolean enemyAlive[] = new boolean[6];
    /**
     * Parallel arrays with one entry per enemy slot: slots 0-4 hold regular enemies, slot 5 the
     * boss. X and Y are in tenths of a logical pixel relative to the view.
     */
    static int enemyType[] = new int[6];
    static int enemyX[] = new int[6];
    static int enemyY[] = new int[6];
    /**
     * Height above the ground in the same units; drawing subtracts it from Y. Shots hit only at 0,
     * while contact with the player counts at 0 or below, so -1 marks a boss that cannot be shot
     * but still hurts.
     */
    static int enemyZ[] = new int[6];
    /**
     * Index into images for the current sprite.
     */
    static int enemyImage[] = new int[6];
    /**
     * Animation counter while alive, death-sequence counter once health reaches 0.
     */
    static int enemyPhase[] = new int[6];
    static int enemyHealth[] = new int[6];
    static boolean enemyFlash[] = new boolean[6];
    /**
     * Behaviour state whose meaning depends on enemyType, or, for the boss, on the level.
     */
    static int enemyMode[] = new int[6];
    /**
     * Per-enemy countdown or counter used by the behaviour code for firing and mode changes.
     */
    static int enemyTimer[] = new int[6];
    /**
     * Size in logical pixels. A shot hits within 5 x width units horizontally, half the width in
     * logical pixels: a width of 16 gives 80 units.
     */
    static int enemyWidth[] = new int[6];
    static int enemyHeight[] = new int[6];
    /**
     * Point the boss walks or jumps toward; the boss code picks a new one when it arrives or
     * lands.
     */
    static int bossTargetX;
    static int bossTargetY;
    /**
     * bossJumpDistance, bossJumpSteps and bossJumpSpeed describe a boss jump: the speed is lowered
     * by gravity, then added to enemyZ[5] each frame, and the jump ends when enemyZ[5] falls to 0.
     */
    static int bossJumpDistance;
    static int bossJumpSteps;
    static int bossJumpSpeed;
//player shots
    static boolean shotActive[] = new boolean[20];
    /**
     * Player shots in 20 slots, positions in view units like playerX; shotXV and shotYV are the
     * per-frame steps.
     */
    static int shotX[] = new int[20];
    static int shotY[] = new int[20];
    static int shotXV[] = new int[20];
    static int shotYV[] = new int[20];
    /**
     * Frames each shot has left; addPlayerShot sets it from the rapid-fire and range power-ups.
     */
    static int shotAnimation[] = new int[20];
    /**
     * Frames until the next volley may fire.
     */
    static int shotCooldown = 0;
//enemy bullets
    static boolean bulletActive[] = new boolean[20];
    /**
     * Enemy bullets in 20 slots. bulletType picks both the motion rule in updateState and the
     * sprite in drawScene; bulletAnimation is the remaining life, bulletStage the phase of a type
     * 4 bullet and bulletShootable whether player shots can cancel it.
     */
    static int bulletType[] = new int[20];
    static int bulletX[] = new int[20];
    static int bulletY[] = new int[20];
    static int bulletXV[] = new int[20];
    static int bulletYV[] = new int[20];
    static int bulletAnimation[] = new int[20];
    static int bulletStage[] = new int[20];
    static boolean bulletShootable[] = new boolean[20];
//bonus 
    static boolean popupActive[] = new boolean[5];
    /**
     * Up to five pickups on the field; popupKind is the kind passed to onPickup and also selects
     * image 78 + kind.
     */
    static int popupKind[] = new int[5];
    static int popupX[] = new int[5];
    static int popupY[] = new int[5];
//world/map
    static int scrollTimer = 0;
    /**
     * True while the map moves; cleared when the boss area is reached or the player is hit, and
     * set again by resetLevelState.
     */
    static boolean scrolling = true;
    /**
     * Number of entries in use in the building lists.
     */
    static int mapBuildingCount = 0;
    /**
     * Offset in logical pixels from the top of the map to the top of the view. scroll >> 3 is the
     * top visible row and scroll % 8 the shift within that row. A level starts at its bottom,
     * (height - 16) << 3, and scroll falls by 2 every 2 frames while scrolling. Example:
     * level 1 starts at (210 - 16) << 3 = 1552.
     */
    static int scroll;
    /**
     * Tile bytes of the current level as [column][row], 16 columns by levelHeights rows; row 0 is
     * the top of the map.
     */
    static byte mapTiles[][] = null;
    /**
     * Enemy type to spawn per map cell, same layout; 0 means none.
     */
    static byte enemyMap[][] = null;
    /**
     * Building tiles of the map with their tile coordinates, collected by loadLevelMap so
     * drawScene can draw them after the ground grid; there is room for 100.
     */
    static int buildingTile[] = new int[100];
    static int buildingX[] = new int[100];
    static int buildingY[] = new int[100];
    /**
     * Per-cell value 0-3 from column and row parity, filled by the constructor; drawScene adds it
     * to pick one of four images for tile 57.
     */
    private byte mapVariation[][] = new byte[16][levelHeights[5]];
    /**
     * Marks tile bytes whose images are drawn from the building list rather than in the grid pass,
     * so they are drawn after, and over, the ground tiles.
     */
    static boolean isBuildingTile[] = new boolean[106];
    /**
     * Tile byte to image offset: the tile's image is images[85 + value]. Bytes 0-2 are never drawn
     * through it.
     */
    static int tileImageIndex[] = {
        0, 0, 0, 8, 9, 10, 11, 12, 13, 14,
        15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
        25, 26, 27, 28, 29, 30, 31, 32, 33, 34,
        35, 36, 37, 38, 39, 40, 41, 42, 43, 44,
        45, 46, 47, 48, 49, 50, 51, 52, 53, 54,
        55, 56, 57, 58, 59, 60, 61, 62, 70, 71,
        72, 66, 67, 68, 69, 73, 74, 75, 76, 85,
        89, 91, 93, 94, 95, 96, 97, 98, 99, 100,
        101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
        111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
        121, 122, 123, 124, 125, 126, 0, 0, 0, 0
    };
    /**
     * Collision per tile byte: 0 free, 1 stops the player, enemies and player shots, 2 stops the
     * player and enemies but lets shots pass. canMove blocks on any nonzero value and enemies only
     * step onto 0.
     */
    static int tileCollision[] = {
        0, 1, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 0, 2, 0, 2, 0, 2,
        0, 2, 0, 0, 0, 0, 0, 0, 0, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 2, 2, 2, 2, 0, 0,
        0, 2, 1, 1, 0, 2, 2, 2, 2, 0,
        0, 0, 0, 0, 0, 2, 2, 2, 2, 0,
        0, 0, 0, 0, 0, 0, 0, 2, 2, 0,
        2, 0, 0, 0, 2, 0, 2, 0, 2, 0,
        1, 1, 1, 1, 0, 0
    };
//game loop control
    private static boolean gameOver = false;
    /**
     * Short pause at level start and after each respawn; input, pausing and world updates wait
     * until it ends.
     */
    private static boolean readyPhase = false;
    /**
     * Set by damageBoss; after 24 frames updateState moves to the complete screen, and
     * onPlayerDamaged ignores hits meanwhile.
     */
    static boolean bossDefeated = false;
    /**
     * True from the moment scrolling reaches the boss area; it enables minor spawns, boss updates
     * and the boss health bar.
     */
    static boolean bossActive = false;
    /**
     * Frames since the last minor enemy during a boss fight.
     */
    static int spawnTimer = 0;
    /**
     * Toggled inside loadResources to skip the level tile range.
     */
    private static boolean loadingImages = true;
    /**
     * Marks tile byte + 1 for tiles seen while loading levels 1-5; loading level 6 clears it
     * first.
     */
    boolean tileUsed[] = new boolean[127];

    /**
     * Fills the tables that depend only on constants, then switches to full-screen mode; resources
     * are not loaded until a language is chosen.
     */
    public GameScreen(Gun gun) {
        int i = 0;
        int j = 0;
        midlet = gun;
        for (i = 0; i <= 105; i++) {
            isBuildingTile[i] = false;
            // Building tiles are 13-24, 61-68 and 72-105; all others are drawn in the grid pass.
            if ((i >= 13 && i <= 24) || (i >= 61 && i <= 68) || (i >= 72 && i <= 105)) {
                isBuildingTile[i] = true;
            }
        }
        for (i = 15; i >= 0; i--) {
            for (j = levelHeights[5] - 1; j >= 0; j--) {
                // Bit 0 from the column and bit 1 from the row: column 3, row 2 gives 1, and
                // column 2, row 3 gives 2.
                mapVariation[i][j] = (byte) ((i & 1) + ((j & 1) << 1));
            }
        }
        setFullScreenMode(true);
    }

    /**
     * Settings are one record in store "GS": high score, musicOff, vibrationOff and language index.
     * This write order must match loadSettings. The store is recreated so the record gets ID 1,
     * the one loadSettings reads. All errors are ignored.
     */
    public final void saveSettings() {
        RecordStore recordstore = null;
        try {
            try {
                // loadSettings opens the store with create set during startGame, so on a normal
                // run the store exists when this deletes it.
                RecordStore.deleteRecordStore("GS");
                recordstore = RecordStore.openRecordStore("GS", true);
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                dataoutputstream.writeInt(highScore);
                dataoutputstream.writeBoolean(musicOff);
                dataoutputstream.writeBoolean(vibrationOff);
                // menuIndex is stored here as the language choice.
                dataoutputstream.writeInt(menuIndex);
                byte record[] = bytearrayoutputstream.toByteArray();
                recordstore.addRecord(record, 0, record.length);
            } finally {
                if (recordstore != null) {
                    recordstore.closeRecordStore();
                }
            }
        } catch (Exception _ex) {
        }
    }

    /**
     * Reads the record written by saveSettings. With no record it sets first-run defaults: music
     * and vibration on and language 0. Any failure leaves the fields as they were, which at
     * startup means music and vibration off.
     */
    private void loadSettings() {
        RecordStore recordstore = null;
        try {
            try {
                try {
                    recordstore = RecordStore.openRecordStore("GS", true);
                    if (recordstore.getNumRecords() == 0) {
                        highScore = 0;
                        musicOff = false;
                        vibrationOff = false;
                        menuIndex = 0;
                    } else {
                        // Record ID 1 is the only record saveSettings writes.
                        byte record[] = recordstore.getRecord(1);
                        DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(record));
                        highScore = datainputstream.readInt();
                        musicOff = datainputstream.readBoolean();
                        vibrationOff = datainputstream.readBoolean();
                        // Field order matches the writes in saveSettings.
                        menuIndex = datainputstream.readInt();
                        datainputstream.close();
                    }
                } catch (Exception exception) {
                }
            } finally {
                if (recordstore != null) {
                    recordstore.closeRecordStore();
                }
            }
        } catch (Exception exception1) {
        }
    }

    /**
     * Draws one soft-key label on the bottom edge: i 0 draws hudText[0] left-aligned, any other i
     * draws hudText[1] right-aligned with a 1-pixel margin, so a 40-pixel label starts at x 199.
     */
    private void drawStatusText(Graphics graphics, int i) {
        graphics.setColor(255, 255, 255);
        if (i == 0) {
            graphics.setColor(255, 255, 255);
            graphics.drawString(hudText[0], 1, 320, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            graphics.drawString(hudText[1], 240 - font.stringWidth(hudText[1]) - 1, 320, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    /**
     * Anchors at bottom-left, so y is the text's bottom edge.
     */
    private static void drawText(Graphics graphics, String text, int x, int y)
    {
        graphics.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Anchors at top-left.
     */
    private static void drawImage(Graphics graphics, Image image, int x, int y)
    {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs from the language menu's select key: loads the chosen language's strings, the title
     * image, the packed image data and the fixed images, repainting after each step so the loading
     * bar advances, then opens the title screen.
     */
    private void loadResources(Graphics graphics) {
        // State 1 makes paint draw the loading bar.
        screenState = 1;
        loadStrings();
        // Right soft-key label for the title screen.
        hudText[1] = strings[13];
        try {
            titleImage = Image.createImage("/0.png");
            loadProgress = 0;
            repaint();
            serviceRepaints();
            // The offsets and packed bytes must be in place before any loadImage call below.
            loadOffsets(offsets = new int[292], 291);
            loadProgress++;
            repaint();
            serviceRepaints();
            images = new Image[240];
            loadProgress++;
            // 85..209 are skipped here: each level load fills the tile images (93..211) its map uses
            for (int j = 1; j < 226; j++) {
                if (j == 85) {
                    loadingImages = false;
                }
                if (j == 210) {
                    loadingImages = true;
                }
                // A failed decode leaves the slot null; the drawing calls that use these slots sit
                // in try blocks.
                if (loadingImages) {
                    try {
                        images[j] = loadImage(j);
                    } catch (Exception exception2) {
                    }
                }
                loadProgress++;
                repaint();
                serviceRepaints();
            }
            // Built after loadStrings, since it takes entries of the chosen language.
            levelTitles = new String[] {
                strings[34], strings[35], strings[36], strings[37], strings[38], strings[39], strings[40], strings[41], strings[42], strings[42]
            };
        } catch (Exception exception1) {
        }
        setScreen(2);
    }

    /**
     * Decodes image index (0..290) from the packed data, or returns null on failure. Callers store
     * null slots, and their draw calls catch the resulting exceptions.
     */
    private Image loadImage(int index) {
        try {
            // offsets are positions in the resource while imageData starts at image 0, so
            // subtracting offsets[0] turns them into array positions; the length is the gap to the
            // next offset.
            return Image.createImage(imageData, offsets[index] - offsets[0], offsets[index + 1] - offsets[index]);
        } catch (Exception exception) {
        } finally {
            // Requests a collection after every decode, successful or not.
            System.gc();
        }
        return null;
    }
    
    //scale up screen from 128x128
    private static int toScreen(int i) {
        // Doubles logical pixels into screen pixels: 8 becomes 16, so the 16-tile, 128-pixel-wide
        // field is 256 pixels wide.
        return (i * 16) / 8;
    }

    private void loadLevelBanner() {
        try {
            // Banners follow each other from image 281: level 1 uses 281 and level 10 uses 290,
            // the last image before the end offset.
            bannerImage = loadImage((281 + levelNumber) - 1);
            repaint();
            serviceRepaints();
            return;
        } catch (Exception exception) {
        }
    }

    /**
     * Fills slots 220-227 with level i's boss images, counting progress in bossLoadProgress; i
     * must be 1-10.
     */
    private void loadBossImages(int i) {
        for (int j = 0; j < 8; j++) {
            try {
                images[j + 220] = loadImage(bossGfx[i - 1] + j);
                bossLoadProgress++;
                repaint();
                serviceRepaints();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Enters the language menu and reads the five language names.
     */
    private final void showMenu() {
        screenState = 10;
        loadMenuText();
    }

    /**
     * Entry point: holds the logo for 2.4 seconds on the calling thread, then opens the language
     * menu, loads the settings so the saved language is preselected, and starts the frame loop on
     * a new thread.
     */
    public final void startGame() {
        try {
            screenState = 0;
            repaint();
            serviceRepaints();
            Thread.sleep(2400L);
            showMenu();
            // Must come after showMenu, because it overwrites menuIndex with the saved language.
            loadSettings();
            (new Thread(this)).start();
        } catch (Throwable throwable) {
        }
    }

    /**
     * The first five UTF strings of all.txt are the language names; loadStrings skips the same
     * five.
     */
    private final void loadMenuText() {
        DataInputStream datainputstream = null;
        menuItems = new String[5];
        try {
            try {
                datainputstream = new DataInputStream(getClass().getResourceAsStream("/all.txt"));
                for (int i = 0; i < 5; i++) {
                    menuItems[i] = datainputstream.readUTF();
                }
            } catch (Throwable throwable) {
            }
        } finally {
            if (datainputstream != null) {
                try {
                    datainputstream.close();
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Reads the level's map and enemy files, each 16 x height bytes stored row by row, into the
     * [column][row] arrays, and collects the building tiles. A failed map read leaves the buffer
     * zeroed, giving tile 0 everywhere.
     */
    private void loadLevelMap() {
        mapTiles = null;
        enemyMap = null;
        DataInputStream datainputstream = null;
        byte level[] = new byte[(levelHeights[levelNumber - 1] * 16)];
        mapTiles = new byte[16][levelHeights[levelNumber - 1]];
        enemyMap = new byte[16][levelHeights[levelNumber - 1]];
        try {
            try {
                // No leading slash: the class is in the default package, so names such as m1
                // resolve at the resource root.
                datainputstream = new DataInputStream(getClass().getResourceAsStream("m" + levelNumber));
                datainputstream.readFully(level);
                datainputstream.close();
            } catch (Exception exception1) {
            }
        } finally {
            try {
                if (datainputstream != null) {
                    datainputstream.close();
                }
            } catch (Exception exception3) {
            }
            System.gc();
        }
        mapBuildingCount = 0;
        int l;
        if (levelNumber == 6) {
            for (l = 0; l < 127; l++) {
                tileUsed[l] = false;
            }

        }
        for (l = 0; l < levelHeights[levelNumber - 1]; l++) {
            for (int k = 0; k < 16; k++) {
                // Byte k + l * 16 is column k of row l: column 3 of row 2 is byte 35.
                mapTiles[k][l] = level[k + l * 16];
                if (levelNumber < 6) {
                    tileUsed[level[k + l * 16] + 1] = true;
                }
                // Tile bytes are signed and must be 0-105 to index isBuildingTile here and
                // tileCollision later; building cells are listed for drawScene.
                if (isBuildingTile[mapTiles[k][l]]) {
                    buildingTile[mapBuildingCount] = mapTiles[k][l];
                    buildingX[mapBuildingCount] = k;
                    buildingY[mapBuildingCount] = l;
                    mapBuildingCount++;
                }
            }

        }
        // enemy placement map
        try {
            // Reuses the same buffer, so the enemy map has the same size and layout as the tile
            // map.
            datainputstream = new DataInputStream(getClass().getResourceAsStream("e" + levelNumber));
            datainputstream.readFully(level);
            datainputstream.close();
        } catch (Exception exception2) {
        } finally {
            try {
                if (datainputstream != null) {
                    datainputstream.close();
                }
            } catch (Exception exception4) {
            }
        }
        for (l = 0; l < levelHeights[levelNumber - 1]; l++) {
            for (int i1 = 0; i1 < 16; i1++) {
                enemyMap[i1][l] = level[i1 + l * 16];
            }

        }

    }
    static long frameStartTime;
    static int frameCounter = 0;
    static int frameSkip;
    static int stateTimer = 0;

    /**
     * One frame: world and state first, then input, then a synchronous repaint, then a sleep that
     * pads the frame to 83 ms. An exception ends only the current frame, since the next one is
     * queued outside the try.
     */
    public final void run() {
        Thread.yield();
        try {
            frameStartTime = System.currentTimeMillis();
            // updateState runs before updateGame, so the player's move this frame is checked
            // against enemies and bullets on the next frame.
            updateState();
            updateGame();
            repaint();
            serviceRepaints();
            frameCounter++;
            // frameSkip is fixed at 1, so frameCounter returns to 0 every frame.
            frameSkip = 1;
            if (frameCounter >= frameSkip) {
                frameCounter = 0;
            }
            // about 12 frames per second
            if (System.currentTimeMillis() - frameStartTime < 83L) {
                // A frame that took 30 ms sleeps 53 ms; a frame over 83 ms does not sleep at all.
                Thread.sleep(83L - (System.currentTimeMillis() - frameStartTime));
            }
        } catch (Exception _ex) {
        }
        // Queues the next frame after pending paints on the display's event thread; this is what
        // keeps the loop running.
        Display.getDisplay(midlet).callSerially(this);
    }

    /**
     * Applies the key flags set by keyPressed and, during play, moves the player by the current
     * key and fires.
     */
    private void updateGame() {
        int x = 0;//x variation
        int y = 0;//y variation
        
        keyBits = mapKeyToFlag();
        // Select only acts on the title screen, through applyOptionChange.
        if (selectPressed) {
            applyOptionChange();
            selectPressed = false;
        }
        if (leftSoftPressed) {
            switch (screenState) {
                default:
                    break;

                // Left soft toggles pause during play, but not during the ready pause or after
                // game over. Resuming restarts the track through playSoundForScreen.
                case 4:
                    if (paused) {
                        paused = false;
                        hudText[0] = strings[16];
                        if (!musicOff) {
                            hudText[1] = strings[32];
                            playSoundForScreen();
                        } else {
                            hudText[1] = strings[31];
                        }
                    } else if (!readyPhase && !gameOver) {
                        paused = true;
                        stopMusic();
                        hudText[0] = strings[15];
                        hudText[1] = strings[14];
                    }
                    break;
            }
            leftSoftPressed = false;
        }
        // Right soft toggles music on the intro and complete screens; in play it toggles music
        // too, or while paused it stops the music and returns to the title.
        if (rightSoftPressed) {
            switch (screenState) {
                default:
                    break;

                case 5:
                case 3:
                    if (!musicOff) {
                        musicOff = true;
                        hudText[1] = strings[31];
                        stopMusic();
                    } else {
                        musicOff = false;
                        hudText[1] = strings[32];
                        playSoundForScreen();
                    }
                    break;

                case 4:
                    if (paused) {
                        stopMusic();
                        setScreen(2);
                    } else if (!musicOff) {
                        musicOff = true;
                        hudText[1] = strings[31];
                        stopMusic();
                    } else {
                        musicOff = false;
                        hudText[1] = strings[32];

                        playSoundForScreen();
                    }
                    break;
            }
            rightSoftPressed = false;
        }
        if (screenState == 4) {
            // While paused, getting ready, after game over or while dying, the player neither
            // moves nor fires.
            if (paused || readyPhase || gameOver || playerDying) {
                return;
            }
            moveX = 0;
            moveY = 0;
            int stepY;
            // Keys 1, 3, 7 and 9 move diagonally. Otherwise keys 2, 4, 6, 8 and the -1 to -4 codes
            // set one axis each; with a single key code only one of them is ever set.
            if (0 != (keyBits & 0x00000002)) {
                x = -20;
                stepY = -20;
            } else if (0 != (keyBits & 0x00000008)) {
                x = 20;
                stepY = -20;
            } else if (0 != (keyBits & 0x00000080)) {
                x = -20;
                stepY = 20;
            } else if (0 != (keyBits & 0x00000200)) {
                x = 20;
                stepY = 20;
            } else {
                if (0 != (keyBits & 0x00000004)) {
                    y = -20;
                }
                if (0 != (keyBits & 0x00000010)) {
                    x = -20;
                }
                if (0 != (keyBits & 0x00000040)) {
                    x = 20;
                }
                if (0 != (keyBits & 0x00000100)) {
                    y = 20;
                }
                if (0 != (keyBits & 0x00020000)) {
                    y = -20;
                }
                if (0 != (keyBits & 0x00010000)) {
                    x = -20;
                }
                if (0 != (keyBits & 0x00040000)) {
                    x = 20;
                }
                if (0 != (keyBits & 0x00080000)) {
                    y = 20;
                }
                stepY = y;
            }
            // The star, 0, pound and 5 keys pick the fire pattern, which stays until changed;
            // shots fire by themselves every frame.
            if (0 != (keyBits & 0x00000800)) {
                fireDirection = 2;
            } else if (0 != (keyBits & 0x00000001)) {
                fireDirection = 1;
            } else if (0 != (keyBits & 0x00000400)) {
                fireDirection = 3;
            } else if (0 != (keyBits & 0x00000020)) {
                fireDirection = 0;
            }
            // The speed power-up doubles a step from 20 to 40 units, 4 logical pixels.
            if (powerUps[1] > 0) {
                x *= 2;
                stepY *= 2;
            }
            // Each axis is probed separately, so when one is blocked the player still slides along
            // the other. While scrolling, the horizontal probe looks 20 units lower.
            int canX = 0;
            int canY = 0;
            moveX = x;
            moveY = scrolling ? 20 : 0;
            if (canMove()) {
                canX = 1;
            }
            moveX = 0;
            moveY = stepY;
            if (canMove()) {
                canY = 1;
            }
            // Each axis is applied only if its own probe passed.
            if (canX != 0) {
                moveX = x;
                playerX += moveX;
            }
            if (canY != 0) {
                moveY = stepY;
                playerY += moveY;
            } else if (scrolling && scroll > 80) {
                // pushed down by the scrolling; look sideways for a free tile
                playerY += 10;
                // At the bottom limit the player is moved sideways instead: the search goes right
                // from the left half (playerX below 640) and left from the right half, 10 units a
                // step, until a free tile at the player's row or a grid edge. Resetting q keeps
                // the loop going on blocked tiles; it still ends, because every step moves 10
                // units further toward an edge.
                if (playerY > 1200) {
                    int i = playerX >= 640 ? 1 : 0;
                    int p = 0;
                    for (int q = 0; q < 10; q++) {
                        if (i == 0) {
                            p += 10;
                        } else {
                            p -= 10;
                        }
                        // Past the left edge of the grid the player is nudged 10 units right
                        // instead; past the right edge, 10 units left.
                        if ((playerX + p) / 10 >> 3 < 0) {
                            q = 10;
                            playerX += 10;
                        } else if (((playerX + p) / 10 >> 3) > 15) {
                            q = 10;
                            playerX -= 10;
                        } else if (tileCollision[mapTiles[((playerX + p) / 10 >> 3)][(playerY / 10 + scroll) >> 3]] == 0) {
                            q = 10;
                            playerX += p;
                        } else {
                            q = 0;
                        }
                    }

                    playerY = 1200;
                }
            }
            // Limits: Y 112-1200 and X 60-1220 units. With steps of at most 40 units, the column
            // canMove computes stays within 0-15.
            if (playerY < 112) {
                playerY = 112;
            }
            if (playerY > 1200) {
                playerY = 1200;
            }
            if (playerX < 60) {
                playerX = 60;
            }
            if (playerX > 1220) {
                playerX = 1220;
            }
            
            // Called every play frame; shotCooldown decides whether a volley actually fires.
            shootBullets(fireDirection);
        }
    }

    /**
     * Advances the current screen by one frame. Intro, complete and level-loading states count
     * stateTimer and switch screens; in play it scrolls the map, spawns enemies from enemyMap,
     * then moves shots, bullets and enemies and resolves collisions in that order, and finally
     * updates the boss.
     */
    private void updateState() {
        switch (screenState) {
            case 0:
            default:
                break;
            case 2:
                // While the cheat is on, the game-over countdown leaves the music running.
                if (cheatInvincible) {             
                    soundStop = false;
                }
                break;

            // The intro lasts 120 frames, about 10 seconds. scroll is set to the bottom of the map
            // before resetLevelState, whose checkpoint rounding then leaves it there.
            case 3:
                stateTimer++;
                if (stateTimer >= 120) {

                    scroll = (levelHeights[levelNumber - 1] - 16) << 3;
                    resetLevelState();
                    musicTrack = 1;
                    bannerImage = null;
                    System.gc();
                    setScreen(4);
                }
                break;

            case 4:
                if (vibrateOn) {
                    animationFrame = animationFrame == 12 ? 0 : animationFrame + 1;
                }
                // Pausing freezes the world; music is stopped on every paused frame.
                if (paused) {

                    stopMusic();
                    break;
                }
                // 24 frames, about 2 seconds, before play resumes.
                if (readyPhase) {
                    stateTimer++;
                    if (stateTimer >= 24) {

                        readyPhase = false;
                        stateTimer = 0;
                    }
                    break;
                }
                // After 96 frames the game returns to the title.
                if (gameOver) {
                    stateTimer++;
                    if (stateTimer >= 96) {
                        if (soundStop) {

                            stopMusic();
                        }
                        setScreen(2);
                    }
                    break;
                }
                // No break: the rest of the frame still runs while the 24-frame countdown to the
                // complete screen goes on.
                if (bossDefeated) {
                    stateTimer++;
                    if (stateTimer >= 24) {

                        stopMusic();
                        musicTrack = -1;
                        hudText[0] = "";
                        setScreen(5);
                    }
                }
                // The death sprite shows while animationCounter climbs to 10; then 24 more frames
                // pass before speed, rapid fire and range each lose a level and a spare life is
                // used to restart at the checkpoint, or the game ends with none left.
                if (playerDying) {
                    animationCounter++;
                    playerFrame = 3;
                    if (animationCounter >= 10) {
                        stateTimer++;
                        if (stateTimer >= 24) {

                            for (int j1 = 1; j1 < 4; j1++) {
                                if (powerUps[j1] > 0) {
                                    powerUps[j1]--;
                                }
                            }

                            if (powerUps[0] > 0) {
                                powerUps[0]--;
                                // Restarts musicTrack, which onPlayerDamaged set back to the level
                                // track.
                                playSoundForScreen();
                                resetLevelState();
                            } else {
                                stateTimer = 0;
                                gameOver = true;
                                stopMusic();
                            }
                        }
                    }
                }
                if (invulnTimer > 0) {
                    invulnTimer--;
                }
                // While scrolling and scroll is above 80, the view moves up 2 pixels every 2
                // frames. Enemies and pickups are stored in view coordinates, so each step moves
                // them down 20 units to keep them fixed on the map. Slot 5, the boss, is not
                // moved. Pickups that pass row 17 are dropped.
                if (scrolling) {
                    if (scroll > 80) {
                        scrollTimer++;
                        if (scrollTimer >= 2) {

                            scrollTimer = 0;
                            scroll -= 2;
                            for (int j = 0; j < 5; j++) {
                                if (!scrolling) {
                                    continue;
                                }
                                enemyY[j] += 10;
                                enemyY[j] += 10;
                            }

                            for (int k = 0; k < 5; k++) {
                                popupY[k] += 20;
                                if ((popupY[k] / 10 >> 3) >= 17) {
                                    popupActive[k] = false;
                                }
                            }

                            // A new map row enters at the top each time scroll lands on a multiple
                            // of 8. Its nonzero bytes in enemyMap spawn that enemy type in that
                            // column at tile row 0.
                            if (scroll % 8 == 0 && scrollTimer == 0) {
                                // The top visible row: with scroll 1544, row 193 enters at the
                                // top.
                                int row = scroll >> 3;
                                for (int k1 = 0; k1 < 16; k1++) {
                                    if (enemyMap[k1][row] != 0) {
                                        // Spawns in column k1 at tile row 0 of the view.
                                        spawnEnemy(enemyMap[k1][row], k1, 0);
                                    }
                                }

                            }
                        }
                    } else {
                        // Scroll reaching 80 (10 rows from the top) starts the boss. Clearing
                        // scrolling stops it, so this runs once. The boss images fill
                        // slots 220-227 before it spawns.
                        bossActive = true;
                        scrolling = false;
                        try {
                            loadBossImages(levelNumber);
                        } catch (Exception _ex) {
                        }
                        System.gc();
                        spawnBoss(levelNumber);
                    }
                } else if (bossActive && enemyHealth[5] > 0) {
                    spawnMinorEnemies(levelNumber);
                }
                animatePlayer();
                for (int l = 0; l < 5; l++) {
                    // A pickup is collected within 80 units, 8 logical pixels, on each axis.
                    if (popupActive[l] && Math.abs(playerX - popupX[l]) < 80 && Math.abs(playerY - popupY[l]) < 80) {
                        popupActive[l] = false;
                        onPickup(popupKind[l]);
                    }
                }

                if (shotCooldown > 0) {
                    shotCooldown--;
                }
                for (int i1 = 0; i1 < 20; i1++) {
                    if (shotActive[i1]) {
                        // Player shots cancel bullets flagged in bulletShootable, but only during a
                        // boss fight or on level 6.
                        if (bossActive || levelNumber == 6) {
                            for (int j2 = 0; j2 < 20; j2++) {
                                // Cancels within 40 units each way, removing both the shot and the
                                // bullet.
                                if (bulletActive[j2] && bulletShootable[j2] && Math.abs(shotX[i1] - bulletX[j2]) < 40 && Math.abs(shotY[i1] - bulletY[j2]) < 40) {
                                    shotActive[i1] = false;
                                    bulletActive[j2] = false;
                                }
                            }

                        }
                        for (int k2 = 0; k2 < 5; k2++) {
                            // Only enemies on the ground (enemyZ 0) can be hit; a width of 16
                            // gives a horizontal reach of 80 units. damageEnemy applies the hit.
                            if (enemyAlive[k2] && enemyHealth[k2] > 0 && enemyZ[k2] == 0 && Math.abs(shotX[i1] - enemyX[k2]) < (enemyWidth[k2] << 2) + enemyWidth[k2] && Math.abs(shotY[i1] - enemyY[k2]) < (enemyHeight[k2] << 2) + enemyHeight[k2]) {
                                shotActive[i1] = false;
                                damageEnemy(k2);
                            }
                        }

                        if (enemyAlive[5] && enemyHealth[5] > 0 && enemyZ[5] == 0 && Math.abs(shotX[i1] - enemyX[5]) < (enemyWidth[5] << 2) + enemyWidth[5] && Math.abs(shotY[i1] - enemyY[5]) < (enemyHeight[5] << 2) + enemyHeight[5]) {
                            shotActive[i1] = false;
                            damageBoss(5);
                        }
                    }
                }

                // Moves shots after the hit tests. A position outside the 16 x 16 view grid only
                // skips the tile lookup, which would be out of range, and such a shot ends when
                // its life runs out.
                for (int j1 = 0; j1 < 20; j1++) {
                    if (shotActive[j1]) {
                        int l = 0;
                        if ((shotX[j1] / 10 >> 3) < 0) {
                            l = 1;
                        }
                        if ((shotX[j1] / 10 >> 3) >= 16) {
                            l = 1;
                        }
                        if ((shotY[j1] / 10 >> 3) < 0) {
                            l = 1;
                        }
                        if ((shotY[j1] / 10 >> 3) >= 16) {
                            l = 1;
                        }
                        // View Y in logical pixels plus scroll gives the map row: shotY 400 with
                        // scroll 1552 is row (40 + 1552) >> 3 = 199.
                        if (l == 0 && tileCollision[mapTiles[shotX[j1] / 10 >> 3][(shotY[j1] / 10 + scroll) >> 3]] == 1) {
                            shotActive[j1] = false;
                        }
                        shotX[j1] += shotXV[j1];
                        shotY[j1] += shotYV[j1];
                        shotAnimation[j1]--;
                        if (shotAnimation[j1] <= 0) {
                            shotActive[j1] = false;
                        }
                    }
                }

                // Contact with any live enemy, boss included, at enemyZ 0 or below within 60 by 80
                // units costs a hit; a boss at enemyZ -1 still counts here.
                if (!playerDying) {
                    for (int k1 = 0; k1 <= 5; k1++) {
                        if (enemyAlive[k1] && enemyHealth[k1] > 0 && enemyZ[k1] <= 0 && Math.abs(enemyX[k1] - playerX) < 60 && Math.abs(enemyY[k1] - playerY) < 80) {
                            onPlayerDamaged();
                        }
                    }

                }
                for (int l1 = 0; l1 < 20; l1++) {
                    if (!bulletActive[l1]) {
                        continue;
                    }

                    // Types 0, 2, 3, 5 and 6 fly in a straight line until their life ends.
                    switch (bulletType[l1]) {
                        case 0:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            bulletX[l1] += bulletXV[l1];
                            bulletY[l1] += bulletYV[l1];
                            bulletAnimation[l1]--;

                            if (bulletAnimation[l1] <= 0) {
                                bulletActive[l1] = false;
                            }
                            break;

                        // Type 1 flies while its life is above 30, then rests on the map, moving
                        // down with the scroll, until it expires.
                        case 1:
                            bulletAnimation[l1]--;

                            if (bulletAnimation[l1] > 30) {
                                bulletX[l1] += bulletXV[l1];
                                bulletY[l1] += bulletYV[l1];
                            } else if (bulletAnimation[l1] > 0) {
                                if (scrolling) {
                                    bulletY[l1] += 10;
                                }
                            } else {
                                bulletActive[l1] = false;
                            }
                            break;

                        case 4:
                            bulletX[l1] += bulletXV[l1];
                            bulletY[l1] += bulletYV[l1];
                            bulletAnimation[l1]--;

                            if (bulletAnimation[l1] <= 0) {
                                // Type 4 flies for its first life, stops for 10 frames, then
                                // re-aims at the player at speed 4 for 30 frames and expires.
                                // bulletStage counts these stages 0, 1, 2.
                                if (bulletStage[l1] == 0) {
                                    // stop, then aim at the player
                                    bulletXV[l1] = 0;
                                    bulletYV[l1] = 0;
                                    bulletStage[l1] = 1;
                                    bulletAnimation[l1] = 10;
                                } else if (bulletStage[l1] != 1) {
                                    bulletActive[l1] = false;
                                } else {
                                    // Speed 4 gives components of up to 36 units a frame toward
                                    // where the player is at this moment.
                                    int ai[] = computeVelocity(bulletX[l1], bulletY[l1], playerX, playerY, 4);
                                    bulletXV[l1] = ai[0];
                                    bulletYV[l1] = ai[1];
                                    bulletStage[l1] = 2;
                                    bulletAnimation[l1] = 30;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    // Any bullet leaving the 16 x 16 view grid is removed.
                    if (bulletX[l1] / 10 >> 3 < 0) {
                        bulletActive[l1] = false;
                    }
                    if (bulletX[l1] / 10 >> 3 >= 16) {
                        bulletActive[l1] = false;
                    }
                    if (bulletY[l1] / 10 >> 3 < 0) {
                        bulletActive[l1] = false;
                    }
                    if (bulletY[l1] / 10 >> 3 >= 16) {
                        bulletActive[l1] = false;
                    }
                }

                for (int i2 = 0; i2 < 20; i2++) {
                    // No bullet hurts during death or invulnerability.
                    if (!bulletActive[i2] || playerDying || invulnTimer > 0) {
                        continue;
                    }

                    // Type 1 touches nothing while flying. Resting with life 6-30, touching it
                    // scores 10 and removes it. At life 3-5 it hurts within 60 by 80 units and at
                    // 1-2 within 96 by 128, and in those cases it is not removed.
                    if (bulletType[i2] == 1) {
                        if (bulletAnimation[i2] > 30) {
                            continue;
                        }
                        if (bulletAnimation[i2] <= 5) {
                            if (bulletAnimation[i2] > 2) {
                                if (Math.abs(bulletX[i2] - playerX) < 60 && Math.abs(bulletY[i2] - playerY) < 80) {
                                    onPlayerDamaged();
                                }
                            } else if (bulletAnimation[i2] > 0 && Math.abs(bulletX[i2] - playerX) < 96 && Math.abs(bulletY[i2] - playerY) < 128) {
                                onPlayerDamaged();
                            }
                            continue;
                        }
                        if (Math.abs(bulletX[i2] - playerX) >= 60 || Math.abs(bulletY[i2] - playerY) >= 80) {
                            continue;
                        }
                        addScore(10);
                    } else {
                        if (Math.abs(bulletX[i2] - playerX) >= 60 || Math.abs(bulletY[i2] - playerY) >= 80) {
                            continue;
                        }
                        onPlayerDamaged();
                    }
                    // Reached after a type 1 pickup or an ordinary bullet hit.
                    bulletActive[i2] = false;
                }

                // Updates regular enemies by type. Each case may set i3 and k3, the step tried at
                // the end, and dying enemies play their death frames here before the slot is
                // freed.
                for (int j2 = 0; j2 < 5; j2++) {
                    if (!enemyAlive[j2]) {
                        continue;
                    }

                    int i3 = 0;
                    int k3 = 0;
                    switch (enemyType[j2]) {
                        // Types 6 and 7 drop in from height 100, moving 20 units a frame (type 6
                        // right, type 7 left) and following the player's Y by 2. The fall grows by
                        // 5 a frame, so Z goes 95, 85, 70, 50, 25 and lands on the sixth frame.
                        case 6:
                        case 7:
                            if (enemyHealth[j2] <= 0) {
                                enemyPhase[j2]++;
                                if (enemyPhase[j2] < 5) {
                                    enemyY[j2] -= 20;
                                    enemyImage[j2] = 33;
                                } else if (enemyPhase[j2] < 20) {
                                    enemyImage[j2] = 34;
                                } else {
                                    enemyAlive[j2] = false;
                                }
                                break;
                            }
                            if (enemyType[j2] == 6) {
                                if (enemyMode[j2] == 1 || enemyMode[j2] == 3) {
                                    enemyImage[j2] = 30;
                                } else {
                                    enemyImage[j2] = 29;
                                }
                            } else if (enemyMode[j2] == 1 || enemyMode[j2] == 3) {
                                enemyImage[j2] = 32;
                            } else {
                                enemyImage[j2] = 31;
                            }
                            // Mode 1 rests for 20 frames; setting enemyTimer to -50 then makes
                            // mode 2 a hop: Z rises by 45, 40, and so on to a peak of 225, comes
                            // back down and lands on the 19th frame, returning to mode 1.
                            switch (enemyMode[j2]) {
                                case 0:
                                case 2:
                                    enemyTimer[j2] += 5;
                                    if (enemyType[j2] == 6) {
                                        enemyX[j2] += 20;
                                    } else {
                                        enemyX[j2] -= 20;
                                    }
                                    if (playerY < enemyY[j2]) {
                                        enemyY[j2] -= 2;
                                    } else {
                                        enemyY[j2] += 2;
                                    }
                                    enemyZ[j2] -= enemyTimer[j2];
                                    if (enemyZ[j2] <= 0) {
                                        enemyZ[j2] = 0;
                                        enemyTimer[j2] = 0;
                                        enemyMode[j2] = 1;
                                    }
                                    break;
                                case 1:
                                    enemyTimer[j2]++;
                                    if (enemyTimer[j2] >= 20) {
                                        enemyTimer[j2] = -50;
                                        enemyMode[j2] = 2;
                                    }
                                    break;
                            }
                            break;

                        // Type 1 moves at speed 1, up to 9 units a frame. More than 300 units from
                        // the player (both axes summed) it heads straight for them; closer, it
                        // strafes at right angles, picking a side at random each frame.
                        case 1:
                        {
                            if (enemyHealth[j2] <= 0) {

                                if (levelNumber == 6) {
                                    enemyPhase[j2]++;
                                    if (enemyPhase[j2] < 10) {
                                        enemyY[j2] -= 20;
                                        enemyImage[j2] = 56;
                                    } else if (enemyPhase[j2] < 20) {
                                        enemyImage[j2] = 57;
                                    } else {
                                        enemyAlive[j2] = false;
                                    }
                                    break;
                                }
                                enemyPhase[j2]++;
                                if (enemyPhase[j2] < 10) {
                                    enemyY[j2] -= 20;
                                    enemyImage[j2] = 11;
                                } else if (enemyPhase[j2] < 20) {
                                    enemyImage[j2] = 12;
                                } else {
                                    enemyAlive[j2] = false;
                                }
                                break;
                            }

                            enemyPhase[j2]++;
                            if (enemyPhase[j2] > 4) {
                                enemyPhase[j2] = 0;
                                if (levelNumber == 6) {
                                    if (enemyImage[j2] == 54) {
                                        enemyImage[j2] = 55;
                                    } else {
                                        enemyImage[j2] = 54;
                                    }
                                } else if (enemyImage[j2] == 9) {
                                    enemyImage[j2] = 10;
                                } else {
                                    enemyImage[j2] = 9;
                                }
                            }
                            if (Math.abs(playerX - enemyX[j2]) + Math.abs(playerY - enemyY[j2]) <= 300) {
                                // Mode 1 turns the heading (x, y) into (y, -x) and mode 2 into
                                // (-y, x).
                                enemyMode[j2] = Math.abs(random.nextInt() % 2) + 1;
                            } else {
                                enemyMode[j2] = 0;
                            }
                            int ai1[];
                            if (enemyMode[j2] == 0) {

                                ai1 = computeVelocity(enemyX[j2], enemyY[j2], playerX, playerY, 1);
                                i3 = ai1[0];
                                k3 = ai1[1];
                            } else if (enemyMode[j2] == 1) {

                                ai1 = computeVelocity(enemyX[j2], enemyY[j2], playerX, playerY, 1);
                                i3 = ai1[1];
                                k3 = -ai1[0];
                            } else if (enemyMode[j2] == 2) {

                                ai1 = computeVelocity(enemyX[j2], enemyY[j2], playerX, playerY, 1);
                                i3 = -ai1[1];
                                k3 = ai1[0];
                            }
                            // After a shot it waits 20 frames; otherwise it fires with a chance of
                            // 1 in 100 per frame. The step set above is still applied after the
                            // break.
                            if (enemyTimer[j2] > 0) {

                                enemyTimer[j2]--;
                                break;
                            }
                            if ((Math.abs(random.nextInt() % 100)) == 0) {
                                addEnemyShot(0, enemyX[j2], enemyY[j2], playerX, playerY, 2, 30);
                                enemyTimer[j2] = 20;
                            }
                            break;
                        }

                        // Type 2 stands still with 4 hit points and blocks the player in canMove;
                        // destroyed, it shows image 28 for 10 frames, and damageEnemy may drop a
                        // pickup.
                        case 2:
                            if (enemyHealth[j2] <= 0) {
                                enemyImage[j2] = 28;
                                enemyPhase[j2]++;
                                if (enemyPhase[j2] >= 10) {
                                    enemyAlive[j2] = false;
                                }
                                break;
                            }
                            enemyImage[j2] = 27;
                            break;

                        case 3:
                        case 4:
                        {
                            // Types 3 and 4 are turrets: the image tilts one step when the player
                            // is more than 100 units away vertically. Type 3 shoots only at a
                            // player to its right and type 4 only to its left, with a chance of 1
                            // in 50 per ready frame and 10 frames between shots.
                            int baseImage = enemyType[j2] != 3 ? 21 : 18;
                            if (enemyHealth[j2] <= 0) {

                                // Removed at once, with no death frames.
                                enemyAlive[j2] = false;
                                break;
                            }
                            if (Math.abs(playerY - enemyY[j2]) <= 100) {
                                enemyImage[j2] = baseImage;
                            } else if (playerY > enemyY[j2]) {
                                enemyImage[j2] = baseImage - 1;
                            } else {
                                enemyImage[j2] = baseImage + 1;
                            }
                            if (enemyTimer[j2] <= 0) {
                                if ((Math.abs(random.nextInt() % 50)) == 0) {
                                    enemyTimer[j2] = 10;
                                    if (enemyType[j2] == 3) {

                                        if (enemyX[j2] < playerX) {
                                            addEnemyShot(0, enemyX[j2], enemyY[j2], playerX, playerY, 2, 30);
                                        }
                                    } else if (enemyType[j2] == 4 && enemyX[j2] > playerX) {
                                        addEnemyShot(0, enemyX[j2], enemyY[j2], playerX, playerY, 2, 30);
                                    }
                                }
                                break;
                            }

                            enemyTimer[j2]--;
                            break;
                        }

                        // Type 5 descends 10 units a frame until within 600 units of the player
                        // (both axes summed), then climbs at 10 firing a type 1 bullet at timer
                        // values 1, 31, 61 and 91, and from 100 climbs at 20 until it leaves the
                        // top.
                        case 5:
                            if (enemyHealth[j2] <= 0) {

                                enemyPhase[j2]++;
                                if (enemyPhase[j2] < 10) {
                                    enemyY[j2] -= 20;
                                    enemyImage[j2] = 15;
                                } else if (enemyPhase[j2] < 20) {
                                    enemyImage[j2] = 16;
                                } else {
                                    enemyAlive[j2] = false;
                                }
                                break;
                            }
                            enemyPhase[j2]++;
                            if (enemyPhase[j2] > 4) {
                                enemyPhase[j2] = 0;
                                if (enemyImage[j2] == 13) {
                                    enemyImage[j2] = 14;
                                } else {
                                    enemyImage[j2] = 13;
                                }
                            }
                            if (enemyMode[j2] == 0) {
                                k3 = 10;//v down       
                                if (Math.abs(playerX - enemyX[j2]) + Math.abs(playerY - enemyY[j2]) <= 600) {
                                    enemyMode[j2] = 1;
                                }
                            } else if (enemyMode[j2] == 1) {
                                k3 = -10;//v up      
                                if (enemyTimer[j2] >= 100) {
                                    enemyMode[j2] = 2;
                                }
                            } else {
                                k3 = -20;//v up
                            }
                            if (enemyMode[j2] == 1) {
                                enemyTimer[j2]++;
                                if (enemyTimer[j2] % 30 == 1) {
                                    // A player above it ends the firing at once by switching to
                                    // the fast climb.
                                    if (playerY >= enemyY[j2]) {
                                        addEnemyShot(1, enemyX[j2], enemyY[j2], playerX, playerY, 2, 45);
                                        break;
                                    }
                                    enemyMode[j2] = 2;
                                }
                            }
                            break;

                        // Type 8 drops 40 units a frame to Y 300, fires every 5th frame for 20
                        // frames while the player is below, then climbs 40 a frame. When the tile
                        // 40 units above is blocked it steps 40 sideways, left when X is below 800
                        // and right otherwise, and 20 down until the way up is clear.
                        case 8:
                            if (enemyHealth[j2] <= 0) {
                                if (levelNumber == 6) {
                                    enemyPhase[j2]++;
                                    if (enemyPhase[j2] < 10) {
                                        enemyY[j2] -= 20;
                                        enemyImage[j2] = 58;
                                    } else if (enemyPhase[j2] < 20) {
                                        enemyImage[j2] = 59;
                                    } else {
                                        enemyAlive[j2] = false;
                                    }
                                } else {
                                    enemyPhase[j2]++;
                                    if (enemyPhase[j2] < 10) {
                                        enemyY[j2] -= 20;
                                        enemyImage[j2] = 37;
                                    } else if (enemyPhase[j2] < 20) {
                                        enemyImage[j2] = 38;
                                    } else {
                                        enemyAlive[j2] = false;
                                    }
                                }
                                break;
                            }
                            enemyPhase[j2]++;
                            if (enemyPhase[j2] > 1) {
                                if (levelNumber == 6) {
                                    enemyPhase[j2] = 0;
                                    if (enemyImage[j2] == 60) {
                                        enemyImage[j2] = 61;
                                    } else {
                                        enemyImage[j2] = 60;
                                    }
                                } else {
                                    enemyPhase[j2] = 0;
                                    if (enemyImage[j2] == 35) {
                                        enemyImage[j2] = 36;
                                    } else {
                                        enemyImage[j2] = 35;
                                    }
                                }
                            }
                            if (enemyMode[j2] == 0) {
                                k3 = 40;
                                if (enemyY[j2] >= 300) {
                                    enemyMode[j2] = 1;
                                }
                            } else if (enemyMode[j2] == 1) {
                                enemyTimer[j2]++;
                                if (playerY > enemyY[j2] && (enemyTimer[j2] % 5) == 0) {
                                    if (levelNumber == 6) {
                                        addEnemyShot(6, enemyX[j2], enemyY[j2], playerX, playerY, 3, 30);
                                    } else {
                                        addEnemyShot(0, enemyX[j2], enemyY[j2], playerX, playerY, 2, 30);
                                    }
                                }
                                if (enemyTimer[j2] >= 20) {
                                    enemyTimer[j2] = 0;
                                    enemyMode[j2] = 2;
                                }
                            } else if (enemyMode[j2] == 2) {
                                // i3 is still 0 here, so the test looks straight up from the
                                // current column.
                                if (tileCollision[mapTiles[((enemyX[j2] + i3) / 10) >> 3][((enemyY[j2] - 40) / 10 + scroll) >> 3]] == 0) {
                                    k3 = -40;
                                } else if (enemyX[j2] < 800) {
                                    enemyMode[j2] = 3;
                                } else {
                                    enemyMode[j2] = 4;
                                }
                            } else if (enemyMode[j2] == 3) {
                                if (tileCollision[mapTiles[(enemyX[j2] + i3) / 10 >> 3][(enemyY[j2] - 40) / 10 + scroll >> 3]] == 0) {
                                    enemyMode[j2] = 2;
                                }
                                i3 = -40;
                                k3 = 20;
                            } else if (enemyMode[j2] == 4) {
                                if (tileCollision[mapTiles[(enemyX[j2] + i3) / 10 >> 3][(enemyY[j2] - 40) / 10 + scroll >> 3]] == 0) {
                                    enemyMode[j2] = 2;
                                }
                                i3 = 40;
                                k3 = 20;
                            }
                            break;

                        // Type 9 moves straight up and down between Y 80 and 240 at 20 units a
                        // frame, faces the player and fires every 10 frames.
                        case 9:
                            if (enemyHealth[j2] <= 0) {

                                enemyPhase[j2]++;
                                if (enemyPhase[j2] < 10) {
                                    enemyY[j2] -= 20;
                                    enemyImage[j2] = 52;
                                } else if (enemyPhase[j2] < 20) {
                                    enemyImage[j2] = 53;
                                } else {
                                    enemyAlive[j2] = false;
                                }
                                break;
                            }
                            enemyPhase[j2]++;
                            if (enemyPhase[j2] > 1) {
                                enemyPhase[j2] = 0;
                                if (Math.abs(enemyX[j2] - playerX) < 100) {
                                    enemyImage[j2] = 46;
                                } else if (enemyX[j2] < playerX) {
                                    enemyImage[j2] = 48;
                                } else {
                                    enemyImage[j2] = 50;
                                }
                            }
                            i3 = 0;
                            k3 = enemyMode[j2] != 0 ? -20 : 20;
                            if (enemyY[j2] <= 80) {
                                enemyMode[j2] = 0;
                            } else if (enemyY[j2] >= 240) {
                                enemyMode[j2] = 1;
                            }
                            enemyTimer[j2]++;
                            if (enemyTimer[j2] % 10 == 0) {
                                enemyTimer[j2] = 0;
                                addEnemyShot(0, enemyX[j2], enemyY[j2], playerX, playerY, 2, 30);
                            }
                            break;
                    }
                    // The step is taken only when the cell it leads to has collision 0; a blocked
                    // enemy simply stays. Leaving the grid sideways or upward frees the slot, as
                    // does a drawn position (Y minus Z) at view row 17 or beyond.
                    if ((enemyX[j2] + i3) / 10 >> 3 < 0) {
                        enemyAlive[j2] = false;
                    } else if ((enemyX[j2] + i3) / 10 >> 3 >= 16) {
                        enemyAlive[j2] = false;
                    } else if ((enemyY[j2] + k3) / 10 >> 3 < 0) {
                        enemyAlive[j2] = false;
                    } else if ((enemyY[j2] - enemyZ[j2] + k3) / 10 >> 3 >= 17) {
                        enemyAlive[j2] = false;
                    } else if (tileCollision[mapTiles[(enemyX[j2] + i3) / 10 >> 3][(enemyY[j2] + k3) / 10 + scroll >> 3]] == 0) {
                        enemyX[j2] += i3;
                        enemyY[j2] += k3;
                    }
                }

                if (bossActive) {
                    updateBoss();
                }
                break;

            // The complete screen lasts 144 frames, about 12 seconds. After level 10 the ending
            // starts; otherwise the boss images and banner are dropped and the next level loads
            // through state 7.
            case 5:
                stateTimer++;
                if (stateTimer >= 144) {

                    // The old map arrays are released before loadLevelMap allocates the next ones.
                    mapTiles = null;
                    enemyMap = null;
                    if (levelNumber >= 10) {

                        setScreen(6);
                        break;
                    }
                    levelNumber++;
                    for (int j3 = 0; j3 < 8; j3++) {

                        images[220 + j3] = null;
                    }
                    bannerImage = null;
                    System.gc();
                    setScreen(7);
                }
                break;

            case 7:
                // All loading happens within this one frame; setScreen(7) already painted the
                // loading message.
                loadLevelMap();
                for (int j = 0; j < 127; j++) {
                    // Clears slots 85-211 so only the new level's tiles stay in memory.
                    images[85 + j] = null;
                }
                try {
                    for (int j1 = levelHeights[levelNumber - 1] - 1; j1 >= 0; j1--) {
                        for (int k = 15; k >= 0; k--) {

                            byte byte0 = mapTiles[k][j1];
                            int i1 = tileImageIndex[byte0];
                            // Bytes 0-2 have no image and building tiles are handled after this
                            // loop; every other tile loads its base image once.
                            if (byte0 <= 2 || isBuildingTile[byte0]) {
                                continue;
                            }
                            try {
                                if (images[85 + i1] == null) {
                                    images[85 + i1] = loadImage(85 + i1);
                                }
                            } catch (Exception ex1) {
                            }
                        }
                    }
                    System.gc();
                    try {
                        // drawScene swaps tiles 57, 69, 70 and 71 for variants chosen by cell
                        // parity, at offsets 62-65, 85-88, 89-90 and 91-92. The loop above loads
                        // only each tile's base image, so the other variants are loaded here for
                        // the listed levels.
                        if (levelNumber == 1 || levelNumber == 3 || levelNumber == 5 || levelNumber == 6 || levelNumber == 8 || levelNumber == 10) {
                            images[148] = loadImage(148);
                            images[149] = loadImage(149);
                            images[150] = loadImage(150);
                        }
                        if (levelNumber == 3 || levelNumber == 5 || levelNumber == 6 || levelNumber == 8 || levelNumber == 10) {
                            images[171] = loadImage(171);
                            images[172] = loadImage(172);
                            images[173] = loadImage(173);
                            images[175] = loadImage(175);
                            images[177] = loadImage(177);
                        }
                    } catch (Exception ex5) {
                    }

                    System.gc();
                    // Building images are loaded separately because the grid loop skips building
                    // tiles.
                    for (int k1 = 0; k1 < mapBuildingCount; k1++) {
                        try {
                            if (images[85 + tileImageIndex[buildingTile[k1]]] == null) {
                                images[85 + tileImageIndex[buildingTile[k1]]] = loadImage(85 + tileImageIndex[buildingTile[k1]]);
                            }
                        } catch (Exception ex6) {
                        }
                    }

                } catch (Exception exception1) {
                }
                System.gc();
                try {
                    loadLevelBanner();
                } catch (Exception _ex) {
                }

                // Drops any boss images left in slots 220-227; loadBossImages refills them when
                // the boss appears.
                for (int l2 = 0; l2 < 8; l2++) {

                    images[220 + l2] = null;
                    bossLoadProgress++;
                }

                System.gc();
                setScreen(3);
                break;
        }
    }

    /**
     * The loading screen has its own drawing; every other state goes through drawScene.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(font);
        switch (screenState) {
            case 1:// loading
                // 291 is the step total and 8 the index of the string shown under the bar.
                drawLoadingBar(graphics, loadProgress, 291, 8);
                break;
            default:
                drawScene(graphics);
                break;
        }

    }

    /**
     * Draws each wrapped line centred on the 240-pixel width: four times in yellow shifted one
     * pixel diagonally each way, then once in red on top, which outlines the text. Lines are font
     * height + 1 apart and y is the first line's bottom edge.
     */
    private void drawWrappedText(Graphics graphics, String str, int y) {
        String as[] = wrappedLines = wrapText(str, getWidth() - 10);
        int t = 0;
        graphics.setColor(254, 209, 1);
        for (t = 0; t <= as.length - 1; t++) {
            drawText(graphics, as[t], 1 + (240 - font.stringWidth(as[t])) / 2, (1 + y) + (1 + font.getHeight()) * t);
        }

        for (t = 0; t <= as.length - 1; t++) {
            drawText(graphics, as[t], 1 + (240 - font.stringWidth(as[t])) / 2, (y - 1) + (1 + font.getHeight()) * t);
        }
        for (t = 0; t <= as.length - 1; t++) {
            drawText(graphics, as[t], (240  - font.stringWidth(as[t])) / 2 - 1, (1 + y) + (1 + font.getHeight()) * t);
        }

        for (t = 0; t <= as.length - 1; t++) {
            drawText(graphics, as[t], (240 - font.stringWidth(as[t])) / 2 - 1, (y - 1) + (1 + font.getHeight()) * t);
        }
        graphics.setColor(223, 0, 0);
        for (t = 0; t <= as.length - 1; t++) {
            drawText(graphics, as[t], (240 - font.stringWidth(as[t])) / 2, y + (1 + font.getHeight()) * t);
        }

    }

    /**
     * Draws the current screen. In play it draws background, ground tiles, buildings, pickups,
     * enemies, boss, player, shots, bullets and then the HUD, so later items cover earlier ones;
     * the other states draw their own full screens.
     */
    private void drawScene(Graphics graphics) {
        int j = 0;//x
        int i1 = 0;//y
        int j2 = 0;//y
        int k2 = 0;//x
        if (screenState == 4) {
            // Shifts the 256-pixel-wide field 8 pixels left, hiding 8 pixels on each side of the
            // 240-pixel screen, and 40 pixels down below the HUD band.
            graphics.translate(-8, 40);
            // The scroll offset exposes part of a 17th row when one exists below the view. At the
            // bottom of level 1, 16 + 194 = 210 is not below 210, so no row past the map is read.
            int extraRow = 16 + (scroll >> 3) < levelHeights[levelNumber - 1] ? 1 : 0;
            for (i1 = 16 + extraRow; i1 >= 0; i1--) {
                for (j = 15; j >= 0; j--) {
                    try {
                        // Background under every cell; the tiles below draw over it.
                        if (0 != (mapVariantMask & 1 << levelNumber)) {
                            drawImage(graphics, images[8], toScreen(j * 8), toScreen((i1 * 8 - scroll % 8)));
                        } else {
                            drawImage(graphics, images[7], toScreen(j * 8), toScreen((i1 * 8 - scroll % 8)));
                        }
                    } catch (Exception exception) {
                    }
                }

            }
            for (i1 = 15 + extraRow; i1 >= 0; i1--) {
                for (j = 15; j >= 0; j--) {
                    // View row i1 is map row i1 + (scroll >> 3), drawn shifted up by scroll % 8.
                    byte byte0 = mapTiles[j][i1 + (scroll >> 3)];
                    int j1 = tileImageIndex[byte0];
                    if (byte0 > 2 && !isBuildingTile[byte0]) {
                        if (byte0 == 57) {
                            // Tile 57 at column 1 of map row 200 gets mapVariation 1, so j1 is 63
                            // and images[148] is drawn.
                            j1 = 62 + mapVariation[j][i1 + (scroll >> 3)];
                        }
                        if (byte0 == 69) {
                            // Tiles 69, 70 and 71 pick their variants from cell parity directly:
                            // 69 uses column and row, 70 and 71 only the row.
                            j1 = 85 + ((j & 1) + (((i1 + (scroll >> 3)) & 1) << 1));
                        }
                        if (byte0 == 70) {
                            j1 = 89 + ((i1 + (scroll >> 3)) & 1);
                        }
                        if (byte0 == 71) {
                            j1 = 91 + ((i1 + (scroll >> 3)) & 1);
                        }
                        try {
                            drawImage(graphics, images[85 + j1], toScreen(j << 3), toScreen((i1 << 3) - scroll % 8));
                        } catch (Exception _ex) {
                        }
                    }
                }

            }

            for (int l = 0; l < mapBuildingCount; l++) {
                // Buildings are drawn from 10 rows above the view to 16 rows into it, so an image
                // anchored above the view can still reach into it.
                if (buildingY[l] < (scroll >> 3) + 17 && ((scroll >> 3) - 10) < buildingY[l]) {
                    try {
                        drawImage(graphics, images[85 + tileImageIndex[buildingTile[l]]], toScreen((buildingX[l] << 3)), toScreen((buildingY[l] << 3) - scroll));
                    } catch (Exception exception1) {
                    }
                }
            }
            if (readyPhase) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 45);
                // The ready text blinks, shown on 8 of every 12 frames.
                if ((stateTimer >> 2) % 3 != 0) {
                    drawWrappedText(graphics, strings[44], (320 - font.getHeight()) / 2 + font.getHeight());
                }
                graphics.translate(-8, 24);
            } else if (gameOver) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.fillRect(0, 0, 240, 45);
                drawWrappedText(graphics, strings[43], (320 - font.getHeight()) / 2 + font.getHeight());
                graphics.translate(-8, 24);
            } else {
                for (i1 = 4; i1 >= 0; i1--) {
                    if (popupActive[i1]) {
                        try {
                            // Pickup images are drawn 8 logical pixels up and left of the pickup's
                            // point.
                            drawImage(graphics, images[78 + popupKind[i1]], toScreen(popupX[i1] / 10 - 8), toScreen(popupY[i1] / 10 - 8));
                        } catch (Exception _ex) {
                        }
                    }
                }

                for (i1 = 4; i1 >= 0; i1--) {
                    if (enemyAlive[i1]) {
                        try {
                            // Sprites are centred on the enemy's point and lifted by enemyZ.
                            drawImage(graphics, images[enemyImage[i1]], 
                                    toScreen(enemyX[i1] / 10 - (enemyWidth[i1] >> 1)), 
                                    toScreen((enemyY[i1] - enemyZ[i1]) / 10 - (enemyHeight[i1] >> 1)));
                        } catch (Exception _ex) {
                        }
                    }
                }
                if (bossActive && enemyAlive[5]) {
                    drawImage(graphics, images[enemyImage[5]], 
                            toScreen(enemyX[5] / 10 - (enemyWidth[5] >> 1)), 
                            toScreen((enemyY[5] - enemyZ[5]) / 10 - (enemyHeight[5] >> 1)));
                }
                // blink while invulnerable
                if (invulnTimer % 3 == 0) {
                    if (shieldHits > 0) {
                        // With a shield the sprite is placed from a different offset than without.
                        drawImage(graphics, images[212 + playerFrame], toScreen(playerX / 10 - 5) - 2, toScreen(playerY / 10 - 22));
                    } else {
                        drawImage(graphics, images[212 + playerFrame], toScreen((playerX / 10) - 11) + 1 + toScreen(6), toScreen((playerY / 10 - 16)));
                    }
                }
                graphics.setColor(255, 128, 0);
                for (i1 = 19; i1 >= 0; i1--) {
                    if (shotActive[i1]) {
                        // Shots are drawn as small rectangles rather than images.
                        graphics.drawRect(toScreen(shotX[i1] / 10 - 1), toScreen(shotY[i1] / 10 - 1), toScreen(1), toScreen(1));
                    }
                }

                graphics.setColor(255, 255, 255);
                for (i1 = 19; i1 >= 0; i1--) {
                    if (!bulletActive[i1]) {
                        continue;
                    }
                    if (bulletType[i1] == 0) {
                        // Type 0 bullets are hidden in the top 24 pixels of the translated field.
                        if (toScreen((bulletY[i1] / 10 - 1)) <= 24) {
                            continue;
                        }
                        graphics.drawRect(toScreen(bulletX[i1] / 10 - 1), toScreen(bulletY[i1] / 10 - 1), toScreen(1), toScreen(1));
                        continue;
                    }
                    try {
                        switch (bulletType[i1]) {
                            case 1:
                                // Type 1's sprite follows its life: image 23 above 10, alternating
                                // 23 and 24 from 10 down to 6, then image 25 at 3-5 and 26 at 1-2,
                                // centred further out, in step with the two damage ranges in
                                // updateState.
                                if (bulletAnimation[i1] > 10) {
                                    drawImage(graphics, images[23], toScreen(bulletX[i1] / 10), toScreen(bulletY[i1] / 10 - 1));
                                } else if (bulletAnimation[i1] > 5) {
                                    if (bulletAnimation[i1] % 2 == 0) {
                                        drawImage(graphics, images[23], toScreen(bulletX[i1] / 10 - 1), toScreen(bulletY[i1] / 10 - 1));
                                    } else {
                                        drawImage(graphics, images[24], toScreen(bulletX[i1] / 10 - 1), toScreen(bulletY[i1] / 10 - 1));
                                    }
                                } else if (bulletAnimation[i1] > 2) {
                                    drawImage(graphics, images[25], toScreen(bulletX[i1] / 10 - 8), toScreen(bulletY[i1] / 10 - 8));
                                } else if (bulletAnimation[i1] > 0) {
                                    drawImage(graphics, images[26], toScreen(bulletX[i1] / 10 - 12), toScreen(bulletY[i1] / 10 - 12));
                                }
                                break;

                            case 2:
                                drawImage(graphics, images[39], toScreen(bulletX[i1] / 10 - 1), toScreen(bulletY[i1] / 10 - 1));
                                break;

                            case 3:
                                drawImage(graphics, images[40], toScreen(bulletX[i1] / 10 - 1), toScreen(bulletY[i1] / 10 - 1));
                                break;

                            case 4:
                                // Type 4 cycles through four images with its remaining life.
                                drawImage(graphics, images[41 + bulletAnimation[i1] % 4], toScreen(bulletX[i1] / 10 - 1), toScreen(bulletY[i1] / 10 - 1));
                                break;

                            case 5:
                                drawImage(graphics, images[45], toScreen(bulletX[i1] / 10 - 1), toScreen(bulletY[i1] / 10 - 1));
                                break;

                            case 6:
                                drawImage(graphics, images[62], toScreen(bulletX[i1] / 10 - 3), toScreen(bulletY[i1] / 10 - 8));
                                break;
                        }
                    } catch (Exception _ex) {
                    }
                }
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setColor(0, 0, 0);
                // Repaints the HUD band over the top of the field after everything else is drawn.
                graphics.fillRect(0, 0, 240, 42);
                graphics.translate(-8, 40);

                if (bossActive && enemyHealth[5] > 0) {
                    graphics.setColor(255, 0, 0);
                    // One block per 3 health, rounded up: 12 gives 4 blocks, 13 gives 5.
                    for (i1 = 0; i1 < ((enemyHealth[5] + 2) / 3); i1++) {
                        graphics.fillRect(11 + toScreen(22 * i1) / 2 + 5, 32, toScreen(10), toScreen(5));
                    }

                }
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                drawImage(graphics, images[6], 3, 5);

                drawDigits(graphics, String.valueOf(score), 5, 21);

                drawImage(graphics, images[5], 173, 5);
                int i2 = String.valueOf(highScore).length();

                // Digits are 16 pixels wide, so a 5-digit high score starts at 240 - 80 - 3 = 157
                // and ends near the right edge.
                drawDigits(graphics, String.valueOf(highScore), (240 - i2 * 16) - 3, 21);

                j2 = (320 - font.getHeight() - 16) - 4;
                k2 = toScreen(-8);

                // Shows an icon (images 73 + index) and a count for lives, speed, rapid fire and
                // range, skipping any at 0; a two-digit count adds 16 pixels before the next
                // entry.
                for (int j3 = 0; j3 < 4; j3++) {
                    if (powerUps[j3] > 0) {

                        k2 += (toScreen(8) * 2 - 3);
                        drawImage(graphics, images[73 + j3], k2, j2);
                        k2 += toScreen(8) + 3;

                        drawDigits(graphics, String.valueOf(powerUps[j3]), k2, j2);
                        if (powerUps[j3] > 9) {
                            k2 += 16;
                        }
                    }
                }

            }
            // The soft-key band is drawn last, along the bottom, in screen coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 320 - font.getHeight(), 240, font.getHeight() * 2);
            drawStatusText(graphics, 0);
            drawStatusText(graphics, 1);
            graphics.translate(-8, 40);
            // While paused, paint rewrites the soft-key labels and draws the pause text over the
            // field.
            if (paused) {
                hudText[0] = strings[15];
                hudText[1] = strings[14];
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                drawWrappedText(graphics, strings[16], (320 - font.getHeight()) / 2 + font.getHeight());
            }
            return;
        }
        switch (screenState) {
            case 0://logo
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                try {
                    // The logo image is loaded on every paint of this state.
                    logoImage = Image.createImage("/l.png");
                } catch (Exception exception3) {
                }
                drawImage(graphics, logoImage, (240 - logoImage.getWidth()) / 2, 138);
                break;

            case 2://title menu
                // The title screen resets the soft-key labels each time it is drawn.
                hudText[0] = "";
                hudText[1] = strings[13];
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                drawImage(graphics, titleImage, (240 - titleImage.getWidth()) / 2, 25);
                String as4[] = new String[] {
                    strings[27], String.valueOf(highScore)
                };
                for (int l3 = 0; l3 < 2; l3++) {
                    // The second call leaves the high score's lines in wrappedLines, which the
                    // layout just below reads.
                    drawWrappedText(graphics, as4[l3], 160 + (1 + font.getHeight()) * l3);
                }

                drawImage(graphics, images[2], 20, 276);
                int k3;
                int i4;
                // Centres the option line between the 16-pixel arrow images and the text height:
                // with an 18-pixel font and one line, i4 = 16, k3 = 18 and l4 = 1 + 16 - 9 - 3 =
                // 5, so the option text's bottom is at 248.
                if (16 >= font.getHeight() * wrappedLines.length) {
                    k3 = 16;
                    i4 = font.getHeight() * wrappedLines.length;
                } else {
                    i4 = 16;
                    k3 = font.getHeight() * wrappedLines.length;
                }
                int l4 = (k3 - i4) / 2 + i4 - font.getHeight() / 2 - 3;

                drawImage(graphics, images[3], 1, 240 - font.getHeight() / 2);
                drawImage(graphics, images[4], 223, 240 - font.getHeight() / 2);

                // Option 1 shows string 29 or 30 by vibrationOff, and option 2 string 31 or 32 by
                // musicOff.
                switch (optionIndex) {
                    default:
                        break;

                    case 0:
                        drawWrappedText(graphics, strings[26], 240 + l4 + 1 + 2);
                        break;

                    case 1:
                        if (!vibrationOff) {
                            drawWrappedText(graphics, strings[29], 240 + l4 + 1 + 2);
                        } else {
                            drawWrappedText(graphics, strings[30], 240 + l4 + 1 + 2);
                        }
                        break;

                    case 2:
                        if (!musicOff) {
                            drawWrappedText(graphics, strings[31], 240 + l4 + 1 + 2);
                        } else {
                            drawWrappedText(graphics, strings[32], 240 + l4 + 1 + 2);
                        }
                        break;
                }

                drawStatusText(graphics, 0);
                drawStatusText(graphics, 1);
                break;
          

            case 3:
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                drawImage(graphics, bannerImage, (240 - bannerImage.getWidth()) / 2, 25);
                graphics.setColor(255, 255, 0);
                // Intro lines appear at 12, 24 and 36 frames: the level name, its title, then the
                // boss points.
                if (stateTimer >= 12) {
                    drawText(graphics, levelNames[levelNumber - 1], (240 - font.stringWidth(levelNames[levelNumber - 1])) / 2, 
                            bannerImage.getHeight() + font.getHeight() / 2 + 38);
                }
                if (stateTimer >= 24) {
                    drawText(graphics, levelTitles[levelNumber - 1], (240 - font.stringWidth(levelTitles[levelNumber - 1])) / 2, 
                            bannerImage.getHeight() + font.getHeight() / 2 * 2 + (38+4));

                }
                if (stateTimer >= 36) {
                    drawText(graphics, String.valueOf(bossPoints[levelNumber - 1]), 
                            (240 - font.stringWidth(String.valueOf(bossPoints[levelNumber - 1]))) / 2, 
                            bannerImage.getHeight() + font.getHeight() / 2 * 3 + (38+4+4));
                }

                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 320 - font.getHeight(), 240, font.getHeight());
                drawStatusText(graphics, 0);
                drawStatusText(graphics, 1);
                break;

            case 5:
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                drawImage(graphics, bannerImage, (240 - bannerImage.getWidth()) / 2, 25);
                // One confetti image every 3 frames after frame 24, up to six: frame 33 shows
                // three.
                int j4 = Math.min((stateTimer - 24) / 3, 6);
                if (stateTimer >= 24) {
                    for (int j5 = 0; j5 < j4; j5++) {
                        drawImage(graphics, images[77], confettiX[j5] + 90, confettiY[j5] + 30);
                    }

                }
                graphics.setColor(255, 255, 0);
                // The text appears at frame 72 and the boss points at 84.
                if (stateTimer >= 60) {
                    if (stateTimer >= 72) {
                        drawText(graphics, strings[33], (240 - font.stringWidth(strings[33])) / 2, 
                                bannerImage.getHeight() + font.getHeight() / 2 + 38);
                    }
                    if (stateTimer >= 84) {
                        drawText(graphics, String.valueOf(bossPoints[levelNumber - 1]), 
                                (240 - font.stringWidth(String.valueOf(bossPoints[levelNumber - 1]))) / 2, 
                                bannerImage.getHeight() + font.getHeight() / 2 * 2 + (38+4));
                    }
                }
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 320 - font.getHeight(), 240, font.getHeight());
                drawStatusText(graphics, 0);
                drawStatusText(graphics, 1);
                break;

            case 6:
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                if (creditsDone) {
                    break;
                }
                    
                // A page starts cleared with the banner at the bottom, then consecutive wrapped
                // lines are drawn until the next one would reach the soft-key band.
                if (creditsFilling) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 240, 320);
                    drawImage(graphics, bannerImage, (240 - bannerImage.getWidth()) / 2, 320 - bannerImage.getHeight() - 10);
                }
                for (int k4 = 0; k4 < wrappedLines.length; k4++) {
                    if (creditsIndex == wrappedLines.length - 1) {
                        creditsDone = true;
                    }
                    // Bottom edge of row creditsRow: rows are font height + 1 apart, starting near
                    // the top.
                    int i6 = 2 + creditsRow * (1 + font.getHeight()) + font.getHeight() - 2 - 1;
                    if (creditsFilling) {
                        if (i6 < 320 - font.getHeight()) {
                            graphics.setColor(255, 0, 0);
                            drawText(graphics, wrappedLines[creditsIndex], 5, i6);
                            graphics.setColor(255, 255, 0);
                            drawText(graphics, wrappedLines[creditsIndex], 6, i6 + 1);
                            creditsRow++;
                            // Lines stop after index 14, or earlier when the last wrapped line is
                            // reached; creditsDone then lets select or 5 return to the title in
                            // keyPressed.
                            if (creditsIndex < 14) {
                                creditsIndex++;
                            } else {
                                creditsFilling = false;
                                creditsDone = true;
                            }
                        } else {
                            creditsFilling = false;
                        }
                    } else if (0 != (keyBits & 0x20) || 0 != (keyBits & 0x100000)) { // next page
                        keyBits = 0;
                        creditsRow = 0;
                        creditsLines--;
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 240, 320);
                        drawImage(graphics, bannerImage, (240 - bannerImage.getWidth()) / 2, 320 - bannerImage.getHeight() - 10);
                        creditsFilling = true;
                    }
                }
                break;

            case 7:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                drawWrappedText(graphics, strings[8], (320 - font.getHeight()) / 2);
                break;
                
            case 10: //language menu
                graphics.setColor(0, 0, 0);
                // Language names are 64 pixels apart; the highlighted one is yellow.
                graphics.fillRect(0, 0, 240, 338);
                for (int i5 = 0; i5 < 5; i5++) {
                    graphics.setColor(255, 255, 255);
                    if (menuIndex == i5) {
                        graphics.setColor(255, 255, 0);
                    }
                    drawText(graphics, menuItems[i5], (240 - font.stringWidth(menuItems[i5])) / 2, 64 * i5 + 16 + font.getHeight());
                }

                break;

        }
    }

    /**
     * Title options: 0 starts a new game, 1 toggles vibrationOff and 2 toggles musicOff.
     */
    private void applyOptionChange() {
        switch (screenState) {
            default:
                break;
            case 2:

                if (optionIndex == 0) {
                    // Option 0 resets the game state and goes to the level-loading state, which
                    // loads the level's images.
                    startNewGame();
                    setScreen(7);
                } else if (optionIndex == 1) {
                    vibrationOff = !vibrationOff;
                    if (!vibrationOff) {
                        try {
                            // Turning vibration on sleeps 300 ms inside the frame.
                            Thread.sleep(300L);
                            break;
                        } catch (Exception _ex) {
                        }
                    }
                } else if (optionIndex == 2) {
                    musicOff = !musicOff;
                }
                break;
        }
    }

    /**
     * Turns keyCode into one bit; unknown keys and no key give 0. The negative codes are device
     * keys: this code uses -1 to -4 as up, down, left and right, -5 as select and -6 and -7 as the
     * soft keys.
     */
    private int mapKeyToFlag() {
        switch (keyCode) {
            case -5:
                return 0x100000;

            case KEY_POUND:
                return 0x400;

            case KEY_NUM1:
                return 2;

            case KEY_NUM3:
                return 8;

            case KEY_STAR:
                return 0x800;

            case KEY_NUM0:
                return 1;

            case KEY_NUM7:
                return 128;

            case KEY_NUM9:
                return 512;

            case KEY_NUM4:
                return 16;

            case KEY_NUM5:
                return 32;

            case KEY_NUM6:
                return 64;

            case KEY_NUM2:
                return 4;

            case KEY_NUM8:
                return 256;

            case -1:
                return 0x20000;

            case -2:
                return 0x80000;

            case -3:
                return 0x10000;

            case -4:
                return 0x40000;

            case -6:
                return 0x200000;

            case -7:
                return 0x400000;
        }
        return 0;
    }

    /**
     * Records the key for the frame loop and handles menu input directly. The language menu takes
     * its own keys and returns; elsewhere the soft keys and select only set flags for updateGame.
     */
    public final void keyPressed(int i) {
        keyCode = i;
        if (screenState == 10) {
            switch (i) {
                default:
                    break;

                case -5:
                    // Loads every resource inside this key event, repainting the progress as it
                    // goes.
                    loadResources(screenGraphics);
                    break;

                case -1:
                    // Up and down wrap around the five languages.
                    if (menuIndex == 0) {
                        menuIndex = 4;
                    } else {
                        menuIndex--;
                    }
                    break;

                case -2:
                    if (menuIndex == 4) {
                        menuIndex = 0;
                    } else {
                        menuIndex++;
                    }
                    break;
            }
            return;
        }
        if (screenState != 1 || screenState != 0) {
            switch (i) {
                case -6:
                    leftSoftPressed = true;
                    break;

                case -7:
                    if (screenState == 1 || screenState == 2) {
                        // Right soft on the loading or title screen releases the player and exits.
                        releasePlayer();
                        midlet.exitApp();
                    }
                    rightSoftPressed = true;
                    break;

                case -5:
                case KEY_NUM5:
                    // On the ending screen select is handled further down instead.
                    if (screenState != 6) {
                        selectPressed = true;
                    }
                    break;
            }
            if (screenState == 2) {

                //cheat mode
                if (cheatCode[cheatAction] == i) {
                    if (cheatAction != cheatCode.length - 1) {
                        cheatAction++;
                    } else {
                        cheatInvincible = !cheatInvincible;
                        soundStop = false;
                        cheatAction = 0;
                    }
                } else {
                    cheatAction = 0;
                }

                switch (i) {
                    default:
                        break;

                    case -3:
                        // Left and right cycle the three options, wrapping at both ends.
                        optionIndex = optionIndex > 0 ? optionIndex - 1 : 2;
                        break;

                    case -4:
                        optionIndex = optionIndex < 2 ? optionIndex + 1 : 0;
                        break;
                }
                // The title redraws at once so the option change shows.
                repaint();
                serviceRepaints();
                return;
            }
            if (screenState == 6 && creditsDone && (i == KEY_NUM5 || i == -5)) {
                keyBits = 0;
                creditsRow = 0;
                creditsDone = false;
                creditsIndex = 0;
                setScreen(2);
            }
        }
    }

    protected final void keyReleased(int i) {
        // Releasing any key clears keyCode, so movement stops on the next frame.
        keyCode = 0;
    }

    /**
     * Fresh game: level 1, score 0, two spare lives and no power-ups. scroll starts at the map
     * bottom before resetLevelState so its checkpoint rounding leaves it there.
     */
    private void startNewGame() {
        mapTiles = null;
        enemyMap = null;
        levelNumber = 1;
        score = 0;
        extraLifeIndex = 0;
        // powerUps[0] counts spare lives: a death with 0 left ends the game.
        powerUps[0] = 2;
        powerUps[1] = 0;
        powerUps[2] = 0;
        powerUps[3] = 0;
        scroll = (levelHeights[levelNumber - 1] - 16) << 3;
        fireDirection = 0;
        loadLevelMap();
        resetLevelState();
    }

    /**
     * Prepares the field at level start and after a death: clears the phase flags, moves scroll to
     * a checkpoint, places the player on a free spot and empties pickups, enemies, shots and
     * bullets.
     */
    private void resetLevelState() {
        int i = 0;
        paused = false;
        bossActive = false;
        readyPhase = true;
        gameOver = false;
        bossDefeated = false;
        playerDying = false;
        invulnTimer = 0;
        spawnTimer = 0;
        stateTimer = 0;
        shotCooldown = 0;
        scrolling = true;
        scrollTimer = 0;
        musicTrack = 1;
        // restart at the next checkpoint
        for (i = 2; i < 15; i++) {
            // Checkpoints lie every 50 rows, 400 in scroll. A scroll of 1100 rounds up to 1200,
            // moving the view 12.5 rows back down the map; a value already on a checkpoint stays.
            if (scroll <= (i * 50) << 3) {
                scroll = (i * 50) << 3;
                break;
            }
        }

        // Never past the map's starting position: level 1 rounds 1552 up to 1600, which this
        // brings back to 1552.
        if (scroll > (levelHeights[levelNumber - 1] - 16) << 3) {
            scroll = (levelHeights[levelNumber - 1] - 16) << 3;
        }
        moveX = 0;
        moveY = 0;
        playerX = 480;
        playerY = 960;
        // If the default spot (480, 960) is blocked, columns are tried from 80 units in steps of
        // one tile; with none free the player goes to 640 anyway.
        if (!canMove()) {
            playerX = 80;
            do {
                if (canMove()) {
                    break;
                }
                playerX += 80;
            } while (playerX < 1200);
            if (playerX >= 1200) {
                playerX = 640;
            }
        }
        playerFrame = 0;
        animationCounter = 0;
        shieldHits = 0;
        for (i = 0; i < 5; i++) {
            popupActive[i] = false;
        }

        // The boss slot is cleared as well; since scroll returns to a checkpoint of at least 800,
        // the boss appears again when scrolling reaches 80.
        for (i = 0; i < 6; i++) {
            enemyAlive[i] = false;
        }

        for (i = 0; i < 20; i++) {
            shotActive[i] = false;
        }

        for (i = 0; i < 20; i++) {
            bulletActive[i] = false;
        }

    }

    /**
     * Every change resets stateTimer and the title option. Music for the intro, play and complete
     * screens starts here only when musicOff is false.
     */
    private void setScreen(int screen) {
        stateTimer = 0;
        screenState = screen;
        optionIndex = 0;
        switch (screen) {
            default:
                break;

            case 2:
                try {
                    // The title reloads its image, which the level-loading state dropped.
                    titleImage = Image.createImage("/0.png");
                } catch (Exception exception) {
                }
                stopMusic();
                logoImage = null;
                bannerImage = null;
                hudText[0] = "";
                hudText[1] = strings[13];
                return;

            case 3:
                bossLoadProgress = 0;
                musicTrack = 0;
                hudText[0] = "";
                if (!musicOff) {
                    // The intro plays track 0 once.
                    playSoundForScreen();
                }
                if (!musicOff) {
                    hudText[1] = strings[32];
                } else {
                    hudText[1] = strings[31];
                }
                break;

            case 4:
                hudText[0] = strings[16];
                musicTrack = 1;
                if (!musicOff) {
                    playSoundForScreen();
                }
                if (!musicOff) {
                    hudText[1] = strings[32];
                } else {
                    hudText[1] = strings[31];
                }
                break;

            // Paints the loading message now; the next frame's updateState performs the load.
            case 7:
                titleImage = null;
                hudText[1] = "";
                repaint();
                serviceRepaints();
                bossActive = false;
                return;

            case 5:
                try {
                    // The banner was dropped when play began, so it is loaded again here.
                    loadLevelBanner();
                } catch (Exception _ex) {
                }
                musicTrack = 3;
                hudText[0] = "";
                if (!musicOff) {
                    hudText[1] = strings[32];
                } else {
                    hudText[1] = strings[31];
                }
                if (!musicOff) {
                    playSoundForScreen();
                }
                // The map is released; the complete screen's countdown loads the next one through
                // state 7.
                mapTiles = null;
                enemyMap = null;
                for (int j = 0; j < 6; j++) {
                    // Six confetti pieces with X offsets 2-51 and Y offsets 10, 20, up to 60
                    // pixels.
                    confettiX[j] = Math.abs(random.nextInt() % 50) + 2;
                    confettiY[j] = j * 10 + 10;
                }
                break;

            case 6:
                stopMusic();
                musicTrack = -1;
                try {
                    // The ending uses image 0 as its banner.
                    bannerImage = loadImage(0);
                } catch (Exception exception1) {
                }
                // Wrapped at 210 pixels, narrower than the screen, so the text keeps a margin.
                wrappedLines = wrapText(strings[45], 210);
                //approximately one new scrolling screen full of text 
                creditsLines = wrappedLines.length * font.getHeight() / 320 + 1;
                hudText[0] = strings[19];
                hudText[1] = "";
                break;
        }
    }

    /**
     * Draws each digit of s as images 63-72, 16 pixels apart from x i; spaces leave a gap.
     */
    private void drawDigits(Graphics graphics, String s, int i, int j) {
        char ac[] = s.toCharArray();
        for (int k = 0; k < ac.length; k++) {
            if (ac[k] != ' ') {
                drawImage(graphics, images[63 + (ac[k] - '0')], i + 16 * k, j);
            }
        }

    }

    /**
     * Advances the walking cycle unless dying: the counter runs 0-7 and counter >> 1 picks frames
     * 1, 0, 2, 0, each held two frames, or 5, 4, 6, 4 with a shield.
     */
    private static void animatePlayer() {
        int ai[] = {
            5, 4, 6, 4, 5
        };
        int ai1[] = {
            1, 0, 2, 0, 1
        };
        if (!playerDying) {
            animationCounter++;
            if (animationCounter >= 8) {
                animationCounter = 0;
            }
            playerFrame = (shieldHits > 0 ? ai : ai1)[animationCounter >> 1];
        }
    }

    /**
     * A shield absorbs up to 3 hits, each giving 5 frames of invulnerability. Without one the
     * player starts dying. Clearing scrolling freezes the map and spawning until
     * resetLevelState. With cheatInvincible set, none of this happens, though the vibration still
     * does.
     */
    private void onPlayerDamaged() {
        if (invulnTimer > 0 || bossDefeated) {
            return;
        }
        if (!vibrationOff) {
            vibrateOn = true;
            Display.getDisplay(midlet).vibrate(800);
        }

        if (!cheatInvincible) {
            if (shieldHits > 0) {
                invulnTimer = 5;
                shieldHits--;
                // Losing the last shield hit returns to the plain sprite set.
                if (shieldHits <= 0) {
                    playerFrame = 0;
                }

            } else {
                animationCounter = 0;
                fireDirection = 0;
                scrolling = false;
                playerDying = true;
                stopMusic();
                musicTrack = 1;
            }
        }

    }

    /**
     * Adds points, raises the high score, awards an extra life and caps the score. With 29500 plus
     * 1000, score 30500 passes 30000, so a life is added and the next threshold becomes 100000.
     */
    private static void addScore(int i) {
        score += i;
        if (score > highScore) {
            highScore = score;
        }
        // The index bound keeps the lookup inside the 20 extraLifeScores. At most one life is awarded
        // per call.
        if (extraLifeIndex < 20 && score >= extraLifeScores[extraLifeIndex]) {
            extraLifeIndex++;
            powerUps[0]++;
        }
        // Caps the score at eight digits.
        if (score > 99999999) {
            score = 99999999;
        }
    }

    /**
     * Kinds match popupKind and damageEnemy's drop roll. Kind 2 raises speed, 3 range and 4 rapid
     * fire.
     */
    private void onPickup(int i) {
        switch (i) {
            default:
                break;
                
            case 0: //shield
                shieldHits = 3;
                playerFrame = 4;
                break;

            case 1: //1000 pt
                addScore(1000);
                break;

            case 2:
                powerUps[1]++;
                break;

            case 3:
                powerUps[3]++;
                break;

            case 4:
                powerUps[2]++;
                break;

            case 5:
                powerUps[0]++;
                break;

            case 6://nuke
                // Destroys every live regular enemy: with health set to 0, damageEnemy's decrement
                // still leaves it at or below 0, so each one scores and a type 2 may drop a
                // pickup. The boss in slot 5 is untouched.
                for (int j = 0; j < 5; j++) {
                    if (enemyAlive[j] && enemyHealth[j] > 0) {
                        enemyHealth[j] = 0;
                        damageEnemy(j);
                    }
                }
                break;
        }
    }

    /**
     * Runs the boss in slot 5 for one frame. A dying boss shows its level's death image for 6
     * frames and keeps the regular enemies' health at 0; otherwise the level's pattern sets dx and
     * dy, applied at the end.
     */
    private void updateBoss() {
        int ai[] = {
            226, 224, 220, 223, 224, 224, 227, 227, 225, 225
        };
        int dx = 0;
        int dy = 0;
        if (enemyHealth[5] <= 0) {
            // Death image per level, indexed by levelNumber - 1.
            enemyImage[5] = ai[levelNumber - 1];
            enemyPhase[5]++;
            if (enemyPhase[5] >= 6) {
                enemyAlive[5] = false;
            }
            for (int j = 0; j < 5; j++) {
                enemyHealth[j] = 0;
            }
            return;
        }
        switch (levelNumber) {
            case 1: {
                // Level 1 walks toward its target at up to 9 units a frame. After damageBoss sets
                // enemyMode to 50 it counts down with enemyZ -1, so shots pass through while
                // contact still hurts, and it moves only while enemyTimer is 20 or more.
                int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 1);
                if (enemyMode[5] == 0) {
                    enemyPhase[5]++;
                    enemyZ[5] = 0;
                    if (enemyPhase[5] > 3) {
                        enemyPhase[5] = 0;
                        if (enemyImage[5] == 223) {
                            enemyImage[5] = 224;
                        } else {
                            enemyImage[5] = 223;
                        }
                    }
                    dx = velocity[0];
                    dy = velocity[1];
                } else {
                    enemyMode[5]--;
                    enemyPhase[5]++;
                    enemyZ[5] = -1;
                    if (enemyPhase[5] > 3) {
                        enemyPhase[5] = 0;
                        if (enemyImage[5] == 225) {
                            enemyImage[5] = 221;
                        } else {
                            enemyImage[5] = 225;
                        }
                    }
                    if (enemyTimer[5] >= 20) {
                        dx = velocity[0];
                        dy = velocity[1];
                    } else {
                        dx = 0;
                        dy = 0;
                    }
                }
                if (Math.abs(enemyX[5] - bossTargetX) < 10 && Math.abs(enemyY[5] - bossTargetY) < 10) {
                    // New targets: X (5-11) x 80 = 400-880, Y (1-3) x 80 = 80-240.
                    bossTargetX = (Math.abs(random.nextInt() % 7) + 5) * 10 << 3;
                    bossTargetY = (Math.abs(random.nextInt() % 3) + 1) * 10 << 3;
                }
                // Within 300 units horizontally, it fires at frames 5, 10 and 15 of each 30-frame
                // cycle.
                if (Math.abs(enemyX[5] - playerX) <= 300) {
                    enemyTimer[5]++;
                    if (enemyTimer[5] % 5 == 0 && enemyTimer[5] <= 15) {
                        addEnemyShot(0, enemyX[5], enemyY[5], playerX, playerY, 3, 20);
                    }
                    if (enemyTimer[5] >= 30) {
                        enemyTimer[5] = 0;
                    }
                }
                break;
            }

            case 2: {
                // Level 2 stands for 65 frames, firing two type 2 bullets 50 units either side at
                // frames 10, 20 and 30, then jumps.
                if (enemyMode[5] == 0) {
                    enemyZ[5] = 0;
                    enemyImage[5] = 220;
                    enemyTimer[5]++;
                    if (enemyTimer[5] <= 5) {
                        enemyImage[5] = 223;
                    }
                    if (enemyTimer[5] % 10 == 0 && enemyTimer[5] <= 30) {
                        addEnemyShot(2, enemyX[5] - 50, enemyY[5], playerX - 50, playerY, 4, 30);
                        addEnemyShot(2, enemyX[5] + 50, enemyY[5], playerX + 50, playerY, 4, 30);
                    }
                    if (enemyTimer[5] >= 65) {
                        enemyMode[5] = 1;
                        enemyTimer[5] = 0;
                        enemyImage[5] = 222;
                    } else if (enemyTimer[5] >= 60) {
                        enemyImage[5] = 221;
                    }
                    break;
                }
                // Gravity: bossJumpSpeed drops 10 a frame. Dropping in from spawn with Z 300 and
                // speed 0, Z goes 290, 270, 240 and so on, landing on the 8th frame.
                bossJumpSpeed -= 10;
                enemyZ[5] += bossJumpSpeed;
                enemyImage[5] = 222;
                int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 4);
                dx = velocity[0];
                dy = velocity[1];
                if (enemyZ[5] <= 0) {
                    // landed: pick the next jump target
                    enemyMode[5] = 0;
                    enemyZ[5] = 0;
                    // Picks a target 400 or 480 units away along one random axis, toward the
                    // middle (480) of that axis.
                    int axis = Math.abs(random.nextInt() % 2);
                    bossTargetX = enemyX[5];
                    bossTargetY = enemyY[5];
                    if (axis == 0) {
                        if (enemyX[5] < 480) {
                            bossTargetX = enemyX[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        } else {
                            bossTargetX = enemyX[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        }
                    } else {
                        bossTargetY = enemyY[5] < 480 ? enemyY[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3)
                                : enemyY[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                    }
                    bossJumpDistance = Math.max(Math.abs(enemyX[5] - bossTargetX), Math.abs(enemyY[5] - bossTargetY));
                    bossJumpSteps = bossJumpDistance / 40;
                    // A 400-unit jump gives 10 steps and a starting speed of (5 - 1) x 10 = 40, so
                    // Z goes 30, 50, 60, 60, 50, 30, 0 and the jump lasts 7 frames.
                    bossJumpSpeed = ((bossJumpSteps >> 1) - 1) * 10;
                }
                break;
            }

            case 3: {
                // Level 3 stands 5 frames, then jumps; 3 times in 10 the jump also fires near its
                // peak (mode 2).
                if (enemyMode[5] == 0) {
                    enemyZ[5] = 0;
                    enemyImage[5] = 221;
                    enemyTimer[5]++;
                    if (enemyTimer[5] >= 5) {
                        if (Math.abs(random.nextInt() % 10) <= 2) {
                            enemyMode[5] = 2;
                        } else {
                            enemyMode[5] = 1;
                        }
                        enemyTimer[5] = 0;
                    }
                    break;
                }
                if (enemyMode[5] != 1 && enemyMode[5] != 2) {
                    // Mode 3, set by damageBoss, keeps enemyZ at 1 so shots and contact both miss
                    // for 20 frames, then moves the boss to a random X 160-720 and Y 80-240.
                    if (enemyMode[5] == 3) {
                        enemyZ[5] = 1;
                        enemyTimer[5]++;
                        if (enemyTimer[5] <= 2) {
                            enemyImage[5] = 223;
                        }
                        if (enemyTimer[5] <= 4) {
                            enemyImage[5] = 224;
                        } else if ((enemyTimer[5] >> 2) % 2 == 0) {
                            enemyImage[5] = 225;
                        } else {
                            enemyImage[5] = 226;
                        }
                        if (enemyTimer[5] >= 20) {
                            enemyX[5] = (Math.abs(random.nextInt() % 8) + 2) * 10 << 3;
                            enemyY[5] = (Math.abs(random.nextInt() % 3) + 1) * 10 << 3;
                            enemyMode[5] = 0;
                            enemyTimer[5] = 0;
                        }
                    }
                    break;
                }
                bossJumpSpeed -= 10;
                enemyZ[5] += bossJumpSpeed;
                enemyImage[5] = 222;
                int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 4);
                dx = velocity[0];
                dy = velocity[1];
                if (enemyZ[5] <= 0) {
                    // landed: pick the next jump target
                    enemyMode[5] = 0;
                    enemyZ[5] = 0;
                    int axis = Math.abs(random.nextInt() % 2);
                    bossTargetX = enemyX[5];
                    bossTargetY = enemyY[5];
                    if (axis == 0) {
                        if (enemyX[5] < 480) {
                            bossTargetX = enemyX[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        } else {
                            bossTargetX = enemyX[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        }
                    } else {
                        bossTargetY = enemyY[5] < 480 ? enemyY[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3)
                                : enemyY[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                    }
                    bossJumpDistance = Math.max(Math.abs(enemyX[5] - bossTargetX), Math.abs(enemyY[5] - bossTargetY));
                    bossJumpSteps = bossJumpDistance / 40;
                    bossJumpSpeed = ((bossJumpSteps >> 1) - 1) * 10;
                    break;
                }
                // shoot at the top of the jump
                if (enemyMode[5] == 2 && bossJumpSpeed != 0 && Math.abs(bossJumpSpeed) <= 10) {
                    // Fires when the speed is 10 or -10, once on each side of the peak: a jump
                    // starting at 40 fires on its third and fifth frames.
                    addEnemyShot(3, enemyX[5], enemyY[5] - enemyZ[5], playerX, playerY, 4, 30);
                }
                break;
            }

            case 4: {
                // Level 4 stands 65 frames, firing two type 4 bullets outward and slightly down at
                // frame 15, then jumps like level 2.
                if (enemyMode[5] == 0) {
                    enemyZ[5] = 0;
                    enemyImage[5] = 220;
                    enemyTimer[5]++;
                    if (enemyTimer[5] == 15) {
                        addEnemyShot(4, enemyX[5] - 50, enemyY[5], enemyX[5] - 60, enemyY[5] + 10, 4, 10);
                        addEnemyShot(4, enemyX[5] + 50, enemyY[5], enemyX[5] + 60, enemyY[5] + 10, 4, 10);
                    }
                    if (enemyTimer[5] >= 65) {
                        enemyMode[5] = 1;
                        enemyTimer[5] = 0;
                        enemyImage[5] = 221;
                    }
                    break;
                }
                bossJumpSpeed -= 10;
                enemyZ[5] += bossJumpSpeed;
                enemyImage[5] = 221;
                int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 4);
                dx = velocity[0];
                dy = velocity[1];
                if (enemyZ[5] <= 0) {
                    // landed: pick the next jump target
                    enemyMode[5] = 0;
                    enemyZ[5] = 0;
                    int axis = Math.abs(random.nextInt() % 2);
                    bossTargetX = enemyX[5];
                    bossTargetY = enemyY[5];
                    if (axis == 0) {
                        if (enemyX[5] < 480) {
                            bossTargetX = enemyX[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        } else {
                            bossTargetX = enemyX[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        }
                    } else {
                        bossTargetY = enemyY[5] < 480 ? enemyY[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3)
                                : enemyY[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                    }
                    bossJumpDistance = Math.max(Math.abs(enemyX[5] - bossTargetX), Math.abs(enemyY[5] - bossTargetY));
                    bossJumpSteps = bossJumpDistance / 40;
                    bossJumpSpeed = ((bossJumpSteps >> 1) - 1) * 10;
                }
                break;
            }

            case 5: {
                // Level 5 walks toward targets at up to 18 units a frame. Below 30 its timer gains
                // 1-3 a frame; from 30 to 49, mode 0 fires one fast type 5 shot and skips to 50,
                // while mode 1 drops type 1 bullets every 4th frame up to 100 units to either side
                // and 100 below. Reaching a target with the timer past 55 starts a jump with
                // gravity 5.
                if (enemyMode[5] != 2) {
                    enemyPhase[5]++;
                    enemyZ[5] = 0;
                    enemyImage[5] = 220;
                } else if (enemyMode[5] == 2) {
                    enemyImage[5] = 223;
                }
                if (enemyMode[5] != 2) {
                    int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 2);
                    dx = velocity[0];
                    dy = velocity[1];
                    if (Math.abs(enemyX[5] - bossTargetX) < 20 && Math.abs(enemyY[5] - bossTargetY) < 20) {
                        // New targets: X 160-720, Y 80-400.
                        bossTargetX = (Math.abs(random.nextInt() % 8) + 2) * 10 << 3;
                        bossTargetY = (Math.abs(random.nextInt() % 5) + 1) * 10 << 3;
                        if (enemyTimer[5] > 55) {
                            enemyMode[5] = 2;
                            enemyTimer[5] = 0;
                        } else {
                            enemyMode[5] = 0;
                        }
                    }
                    enemyTimer[5]++;
                    if (enemyTimer[5] < 30) {
                        enemyTimer[5] += Math.abs(random.nextInt() % 3);
                        break;
                    }
                    if (enemyTimer[5] >= 30 && enemyTimer[5] < 50) {
                        if (enemyMode[5] == 0) {
                            addEnemyShot(5, enemyX[5], enemyY[5] - enemyZ[5], playerX, playerY, 6, 30);
                            enemyTimer[5] = 50;
                            break;
                        }
                        if (enemyTimer[5] % 4 == 0) {
                            addEnemyShot(1, enemyX[5], enemyY[5], enemyX[5] + Math.abs(random.nextInt() % 200) - 100, enemyY[5] + 100, 2, 45);
                        }
                        break;
                    }
                    if (enemyTimer[5] <= 55) {
                        enemyImage[5] = 222;
                    }
                    break;
                }
                if (enemyMode[5] == 2) {
                    bossJumpSpeed -= 5;
                    enemyZ[5] += bossJumpSpeed;
                    int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 2);
                    dx = velocity[0];
                    dy = velocity[1];
                    if (enemyZ[5] <= 0) {
                        // landed: pick the next jump target
                        enemyMode[5] = Math.abs(random.nextInt() % 2);
                        enemyZ[5] = 0;
                        int axis = Math.abs(random.nextInt() % 2);
                        bossTargetX = enemyX[5];
                        bossTargetY = enemyY[5];
                        if (axis == 0) {
                            if (enemyX[5] < 480) {
                                bossTargetX = enemyX[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                            } else {
                                bossTargetX = enemyX[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                            }
                        } else {
                            bossTargetY = enemyY[5] < 480 ? enemyY[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3)
                                    : enemyY[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        }
                        bossJumpDistance = Math.max(Math.abs(enemyX[5] - bossTargetX), Math.abs(enemyY[5] - bossTargetY));
                        bossJumpSteps = bossJumpDistance / 40;
                        bossJumpSpeed = ((bossJumpSteps >> 1) - 1) * 10;
                    }
                }
                break;
            }

            case 6: {
                // Level 6 stands 25 frames and fires three aimed shots at frame 15. The second and
                // third get 0-14 added to each velocity component, so the spread leans only right
                // and down.
                if (enemyMode[5] == 0) {
                    enemyPhase[5]++;
                    enemyZ[5] = 0;
                    enemyTimer[5]++;
                    if (enemyTimer[5] <= 5) {
                        enemyImage[5] = 223;
                    } else {
                        enemyImage[5] = 221;
                    }
                    if (enemyTimer[5] == 15) {
                        addEnemyShot(0, enemyX[5], enemyY[5], playerX, playerY, 4, 30);
                        int second;
                        // The velocity is adjusted only when a slot was free.
                        if ((second = addEnemyShot(0, enemyX[5], enemyY[5], playerX, playerY, 4, 30)) >= 0) {
                            bulletXV[second] += Math.abs(random.nextInt() % 10 - 5);
                            bulletYV[second] += Math.abs(random.nextInt() % 10 - 5);
                        }
                        int third;
                        if ((third = addEnemyShot(0, enemyX[5], enemyY[5], playerX, playerY, 4, 30)) >= 0) {
                            bulletXV[third] += Math.abs(random.nextInt() % 10 - 5);
                            bulletYV[third] += Math.abs(random.nextInt() % 10 - 5);
                        }
                    }
                    if (enemyTimer[5] >= 25) {
                        enemyMode[5] = 1;
                        enemyTimer[5] = 0;
                    }
                    break;
                }
                bossJumpSpeed -= 10;
                enemyZ[5] += bossJumpSpeed;
                enemyImage[5] = 222;
                int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 4);
                dx = velocity[0];
                dy = velocity[1];
                if (enemyZ[5] <= 0) {
                    // landed: pick the next jump target
                    enemyMode[5] = 0;
                    enemyZ[5] = 0;
                    int axis = Math.abs(random.nextInt() % 2);
                    bossTargetX = enemyX[5];
                    bossTargetY = enemyY[5];
                    if (axis == 0) {
                        if (enemyX[5] < 480) {
                            bossTargetX = enemyX[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        } else {
                            bossTargetX = enemyX[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                        }
                    } else {
                        bossTargetY = enemyY[5] < 480 ? enemyY[5] + ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3)
                                : enemyY[5] - ((Math.abs(random.nextInt() % 2) + 5) * 10 << 3);
                    }
                    bossJumpDistance = Math.max(Math.abs(enemyX[5] - bossTargetX), Math.abs(enemyY[5] - bossTargetY));
                    bossJumpSteps = bossJumpDistance / 40;
                    bossJumpSpeed = ((bossJumpSteps >> 1) - 1) * 10;
                }
                break;
            }

            case 7: {
                // Level 7 dashes: modes 0-2 move right and 3-5 left by 20 units, with Y +20, 0 or
                // -20; mode 6 stands still.
                int stepX[] = {
                    20, 20, 20, -20, -20, -20
                };
                int stepY[] = {
                    20, 0, -20, 20, 0, -20
                };
                if (enemyMode[5] <= 5) {
                    dx = stepX[enemyMode[5]];
                    dy = stepY[enemyMode[5]];
                } else {
                    enemyZ[5] = 0;
                    enemyTimer[5]++;
                    // Standing, it fires a pair at frame 10 angled by where the player is, and at
                    // frame 20 picks a new mode; damageBoss sets the timer to 20, which cuts the
                    // current move short.
                    if (enemyTimer[5] == 10) {
                        if (Math.abs(enemyX[5] - playerX) < 200) {
                            addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50 - 2, enemyY[5] + 10, 4, 20);
                            addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50 + 2, enemyY[5] + 10, 4, 20);
                        } else if (enemyX[5] < playerX) {
                            addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50 + 8, enemyY[5] + 10, 4, 20);
                            addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50 + 10, enemyY[5] + 8, 4, 20);
                        } else {
                            addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50 - 10, enemyY[5] + 8, 4, 20);
                            addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50 - 8, enemyY[5] + 10, 4, 20);
                        }
                    } else if (enemyTimer[5] >= 20) {
                        // pick a dash direction that stays inside the arena
                        enemyMode[5] = Math.abs(random.nextInt() % 7);
                        enemyTimer[5] = 0;
                        // Near the sides the dash is flipped horizontally: X 880 or more goes
                        // left, 400 or less goes right. A rising dash turns downward when Y is 400
                        // or less and a falling one upward when Y is 240 or more; mode 6 is never
                        // changed.
                        if (enemyMode[5] <= 2) {
                            if (enemyX[5] >= 880) {
                                enemyMode[5] += 3;
                            }
                        } else if (enemyMode[5] >= 3 && enemyMode[5] != 6 && enemyX[5] <= 400) {
                            enemyMode[5] -= 3;
                        }
                        if (enemyMode[5] % 3 == 2 && enemyMode[5] != 6) {
                            if (enemyY[5] <= 400) {
                                enemyMode[5] -= 2;
                            }
                        } else if (enemyMode[5] % 3 == 0 && enemyMode[5] != 6 && enemyY[5] >= 240) {
                            enemyMode[5] += 2;
                        }
                    }
                }
                if (enemyMode[5] <= 5) {
                    // Dashing sets enemyZ to -1, so shots miss but contact still hurts; a dash
                    // lasts about 10 frames over three images, then the boss stands again.
                    enemyZ[5] = -1;
                    enemyTimer[5]++;
                    if (enemyMode[5] <= 2) {
                        if (enemyTimer[5] <= 3) {
                            enemyImage[5] = 224;
                        } else if (enemyTimer[5] <= 6) {
                            enemyImage[5] = 225;
                        } else if (enemyTimer[5] <= 9) {
                            enemyImage[5] = 226;
                        } else {
                            enemyImage[5] = 220;
                            enemyMode[5] = 6;
                            enemyTimer[5] = 0;
                        }
                    } else if (enemyTimer[5] <= 3) {
                        enemyImage[5] = 221;
                    } else if (enemyTimer[5] <= 6) {
                        enemyImage[5] = 222;
                    } else if (enemyTimer[5] <= 9) {
                        enemyImage[5] = 223;
                    } else {
                        enemyImage[5] = 220;
                        enemyMode[5] = 6;
                        enemyTimer[5] = 0;
                    }
                }
                break;
            }

            case 8:
                // Level 8 descends 10 units a frame to Y 400, then sweeps 20 a frame between X 160
                // and 1040, firing a pair every 10 frames.
                enemyTimer[5]++;
                enemyPhase[5]++;
                if (enemyMode[5] == 0) {
                    dx = 0;
                    dy = 10;
                    if (enemyY[5] >= 400) {
                        enemyMode[5] = 1;
                    }
                    if (enemyTimer[5] >= 10) {
                        enemyTimer[5] = 0;
                        addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50, enemyY[5] + 10, 4, 20);
                        addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50, enemyY[5] + 10, 4, 20);
                    }
                    enemyImage[5] = 220;
                } else if (enemyMode[5] == 1) {
                    dx = -20;
                    dy = 0;
                    if (enemyX[5] <= 160) {
                        enemyMode[5] = 2;
                    }
                    if (enemyTimer[5] >= 10) {
                        enemyTimer[5] = 0;
                        addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50 - 10, enemyY[5] + 8, 4, 20);
                        addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50 - 8, enemyY[5] + 10, 4, 20);
                    }
                    // enemyPhase / 3 steps through a four-stage image cycle; past it, the cycle
                    // restarts at phase 1.
                    switch (enemyPhase[5] / 3) {
                        case 0:
                            enemyImage[5] = 221;
                            break;
                        case 1:
                        case 3:
                            enemyImage[5] = 222;
                            break;
                        case 2:
                            enemyImage[5] = 223;
                            break;
                        default:
                            enemyImage[5] = 221;
                            enemyPhase[5] = 1;
                            break;
                    }
                } else if (enemyMode[5] == 2) {
                    dx = 20;
                    dy = 0;
                    if (enemyX[5] >= 1040) {
                        enemyMode[5] = 1;
                    }
                    if (enemyTimer[5] >= 10) {
                        enemyTimer[5] = 0;
                        addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50 + 8, enemyY[5] + 10, 4, 20);
                        addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50 + 10, enemyY[5] + 8, 4, 20);
                    }
                    switch (enemyPhase[5] / 3) {
                        case 0:
                            enemyImage[5] = 224;
                            break;
                        case 1:
                        case 3:
                            enemyImage[5] = 225;
                            break;
                        case 2:
                            enemyImage[5] = 226;
                            break;
                        default:
                            enemyImage[5] = 224;
                            enemyPhase[5] = 1;
                            break;
                    }
                }
                break;

            case 9: {
                // Level 9 homes on random targets at up to 9 units a frame, faces the player, and
                // fires a pair every 7 frames angled toward the player's side.
                enemyPhase[5]++;
                if (enemyX[5] < playerX) {
                    if (enemyPhase[5] <= 3) {
                        enemyImage[5] = 223;
                    } else if (enemyPhase[5] <= 5) {
                        enemyImage[5] = 224;
                    } else {
                        enemyImage[5] = 224;
                        enemyPhase[5] = 0;
                    }
                } else if (enemyPhase[5] <= 3) {
                    enemyImage[5] = 221;
                } else if (enemyPhase[5] <= 5) {
                    enemyImage[5] = 222;
                } else {
                    enemyImage[5] = 222;
                    enemyPhase[5] = 0;
                }
                int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 1);
                dx = velocity[0];
                dy = velocity[1];
                if (Math.abs(enemyX[5] - bossTargetX) < 10 && Math.abs(enemyY[5] - bossTargetY) < 10) {
                    // Targets: X 80-1120, Y 80-560.
                    bossTargetX = (Math.abs(random.nextInt() % 14) + 1) * 10 << 3;
                    bossTargetY = (Math.abs(random.nextInt() % 7) + 1) * 10 << 3;
                }
                enemyMode[5]++;
                if (enemyMode[5] >= 7) {
                    enemyMode[5] = 0;
                    if (enemyX[5] < playerX) {
                        addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50 + 8, enemyY[5] + 10, 4, 45);
                        addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50 + 10, enemyY[5] + 8, 4, 45);
                    } else {
                        addEnemyShot(0, enemyX[5] - 50, enemyY[5], enemyX[5] - 50 - 10, enemyY[5] + 8, 4, 45);
                        addEnemyShot(0, enemyX[5] + 50, enemyY[5], enemyX[5] + 50 - 8, enemyY[5] + 10, 4, 45);
                    }
                }
                break;
            }

            case 10: {
                int velocity[] = computeVelocity(enemyX[5], enemyY[5], bossTargetX, bossTargetY, 1);
                // Level 10 moves like level 1, including the hurt mode set by damageBoss; its
                // targets keep Y at 240 with X 400-880.
                if (enemyMode[5] == 0) {
                    enemyPhase[5]++;
                    enemyZ[5] = 0;
                    if (enemyPhase[5] > 3) {
                        enemyPhase[5] = 0;
                        if (enemyImage[5] == 220) {
                            enemyImage[5] = 221;
                        } else {
                            enemyImage[5] = 220;
                        }
                    }
                    dx = velocity[0];
                    dy = velocity[1];
                } else {
                    enemyMode[5]--;
                    enemyPhase[5]++;
                    enemyZ[5] = -1;
                    switch (enemyPhase[5] / 3) {
                        case 0:
                            enemyImage[5] = 223;
                            break;
                        case 1:
                        case 3:
                            enemyImage[5] = 222;
                            break;
                        case 2:
                            enemyImage[5] = 224;
                            break;
                        default:
                            enemyPhase[5] = 1;
                            enemyImage[5] = 223;
                            break;
                    }
                    if (enemyTimer[5] >= 20) {
                        dx = velocity[0];
                        dy = velocity[1];
                    } else {
                        dx = 0;
                        dy = 0;
                    }
                }
                if (Math.abs(enemyX[5] - bossTargetX) < 10 && Math.abs(enemyY[5] - bossTargetY) < 10) {
                    bossTargetX = (Math.abs(random.nextInt() % 7) + 5) * 10 << 3;
                    bossTargetY = 240;
                }
                enemyTimer[5]++;
                // Every 20 frames, and only when the player is below, fires five aimed shots with
                // X velocity shifted by -30 to +30 in steps of 15.
                if (enemyTimer[5] >= 20) {
                    enemyTimer[5] = 0;
                    if (enemyY[5] < playerY) {
                        // fan of five shots
                        for (int spread = -2; spread <= 2; spread++) {
                            int index;
                            if ((index = addEnemyShot(0, enemyX[5], enemyY[5], playerX, playerY, 4, 20)) >= 0) {
                                bulletXV[index] += spread * 15;
                            }
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
        // Boss moves are not checked against tiles.
        enemyX[5] += dx;
        enemyY[5] += dy;
    }

    /**
     * Removes one health point. Reaching 0 scores the level's bossPoints and starts the defeat
     * countdown; otherwise every third remaining value switches the boss to a level-specific mode.
     * With 12 health that happens at 9, 6 and 3; levels 6, 8 and 9 have no such reaction.
     */
    private void damageBoss(int i) {
        if (playerDying) {
            return;
        }
        enemyHealth[i]--;
        if (enemyHealth[i] <= 0) {
            bossDefeated = true;
            enemyPhase[5] = 0;
            stateTimer = 0;
            addScore(bossPoints[levelNumber - 1]);
            return;
        }
        // every third hit changes the boss's behaviour
        if (enemyHealth[i] % 3 == 0) {
            switch (levelNumber) {
                case 1:
                    // Starts the 50-frame mode in which shots pass through.
                    enemyMode[5] = 50;
                    break;

                case 2:
                case 4:
                    enemyMode[5] = 0;
                    // Timer 65 makes the next frame start a jump; Z 1 keeps the boss untouchable
                    // until then.
                    enemyTimer[5] = 65;
                    enemyZ[5] = 1;
                    break;

                case 3:
                    enemyMode[5] = 3;
                    enemyTimer[5] = 0;
                    break;

                case 5:
                    enemyMode[5] = 2;
                    enemyTimer[5] = 0;
                    enemyZ[5] = 1;
                    break;

                case 7:
                    // Cuts the current dash or stand short.
                    enemyTimer[5] = 20;
                    break;

                case 10:
                    enemyMode[5] = 50;
                    enemyImage[5] = 225;
                    enemyZ[5] = -1;
                    break;
            }
        }
    }

    /**
     * Removes one health point and, at 0 or below, scores by type from ai. Type 2 also rolls 0-99
     * for a drop: under 20 nothing, 20-39 kind 1, then ten values each for kinds 2, 3, 4 and 6,
     * 80-97 kind 0, and 98-99 kind 5.
     */
    private void damageEnemy(int i) {
        int j = 0;
        int k = 0;
        int ai[] = {
            0, 200, 50, 500, 500, 300, 800, 800, 500, 3000
        };
        if (playerDying) {
            return;
        }
        enemyHealth[i]--;
        if (enemyHealth[i] <= 0) {
            addScore(ai[enemyType[i]]);
            if (enemyType[i] == 2) {
                j = Math.abs(random.nextInt() % 100);
                if (j < 20) {
                    return;
                } else if (j < 40) {
                    k = 1;
                } else if (j < 50) {
                    k = 2;
                } else if (j < 60) {
                    k = 3;
                } else if (j < 70) {
                    k = 4;
                } else if (j < 80) {
                    k = 6;
                } else if (j < 98) {
                    k = 0;
                } else {
                    k = 5;
                }
                // The drop is lost when all five pickup slots are in use.
                addPopup(k, enemyX[i], enemyY[i]);
            }
        }
    }

    /**
     * During a boss fight, adds one regular enemy every 30 frames (15 on levels 9 and 10) from a
     * per-level random pick of type, column and row. Level 1 sends type 8 or 1 down column 8 from
     * the top, or, half the time, type 1 from column 0 at row 5.
     */
    private void spawnMinorEnemies(int i) {
        int j = 0;
        int k = 0;
        int l = 0;
        switch (i) {
            case 1:
                spawnTimer++;
                if (spawnTimer >= 30) {
                    spawnTimer = 0;
                    switch (j = Math.abs(random.nextInt() % 4)) {
                        case 0:
                            k = 8;
                            l = 8;
                            j = 0;
                            break;
                            
                        case 1:
                            k = 1;
                            l = 8;
                            j = 0;
                            break;

                        case 2:
                        case 3:
                            k = 1;
                            l = 0;
                            j = 5;
                            break;

                        default:
                            return;
                    }
                    spawnEnemy(k, l, j);
                }
                break;
            case 2:
            case 7:
                spawnTimer++;
                if (spawnTimer < 30) {
                    break;
                }
                spawnTimer = 0;
                // Levels 2 and 7: type 8, type 5 or, half the time, type 1, at column 4, 8 or 12
                // of the top row.
                j = Math.abs(random.nextInt() % 4);
                l = Math.abs(random.nextInt() % 3);
                int ai[] = {
                    4, 8, 12
                };
                switch (j) {
                    case 0:
                        k = 8;
                        break;

                    case 1:
                        k = 5;
                        break;

                    case 2:
                    case 3:
                        k = 1;
                        break;

                    default:
                        return;
                }
                spawnEnemy(k, ai[l], 0);
                break;

            case 8:
                spawnTimer++;
                if (spawnTimer >= 30) {
                    spawnTimer = 0;
                    // Level 8: type 1 from column 0 or 15 at row 6.
                    switch (j = Math.abs(random.nextInt() % 2)) {
                        case 0:
                            k = 1;
                            l = 0;
                            break;

                        case 1:
                            k = 1;
                            l = 15;
                            break;

                        default:
                            return;
                    }
                    spawnEnemy(k, l, 6);
                }
                break;
            case 9:
            case 10:
                spawnTimer++;
                if (spawnTimer >= 15) {
                    spawnTimer = 0;
                    switch (j = Math.abs(random.nextInt() % 4)) {
                        case 0:
                            k = 8;
                            l = 8;
                            j = 0;
                            break;

                        case 1:
                            k = 1;
                            l = 8;
                            j = 0;
                            break;

                        case 2:
                        case 3:
                            k = 1;
                            l = 0;
                            j = 5;
                            break;

                        default:
                            return;
                    }
                    spawnEnemy(k, l, j);
                    return;
                }
                break;
            case 3: 
            case 4: 
            case 6: 
                spawnTimer++;
                if (spawnTimer >= 30) {
                    spawnTimer = 0;
                    // Levels 3, 4 and 6: type 8, 1 or 5 at column 11 of the top row, or type 1 at
                    // row 10 from either edge.
                    switch (j = Math.abs(random.nextInt() % 7)) {
                        case 0:
                            k = 8;
                            l = 11;
                            j = 0;
                            break;

                        case 1:
                            k = 1;
                            l = 11;
                            j = 0;
                            break;

                        case 2:
                            k = 5;
                            l = 11;
                            j = 0;
                            break;

                        case 3:
                        case 4:
                            k = 1;
                            l = 0;
                            j = 10;
                            break;

                        case 5:
                        case 6:
                            k = 1;
                            l = 15;
                            j = 10;
                            break;
                        default:
                            return;
                    }
                    spawnEnemy(k, l, j);
                }
                break;
            case 5:
                spawnTimer++;
                if (spawnTimer >= 30) {
                    spawnTimer = 0;
                    // Level 5: the default branch covers rolls 3 and 4, so type 1 at row 10 from
                    // the right edge comes 2 times in 5.
                    switch (j = Math.abs(random.nextInt() % 5)) {
                        case 0:
                            k = 8;
                            l = 11;
                            j = 0;
                            break;

                        case 1:
                            k = 1;
                            l = 11;
                            j = 0;
                            break;

                        case 2:
                            k = 5;
                            l = 11;
                            j = 0;
                            break;

                        default:
                            k = 1;
                            l = 15;
                            j = 10;
                            break;

                    }
                    spawnEnemy(k, l, j);
                }
                break;
        }
    }

    /**
     * Tests the player's position offset by moveX and moveY: the tile 30 units below that point
     * must have collision 0, and no live type 2 enemy may be within width x 10 by height x 10
     * units, so a type 2 of width 16 blocks within 160 units either side. mapTiles must be loaded.
     */
    private static boolean canMove() {
        if (tileCollision[mapTiles[((playerX + moveX) / 10) >> 3][((playerY + moveY + 30) / 10 + scroll) >> 3]] != 0) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            if (enemyAlive[i] && enemyHealth[i] > 0 && enemyType[i] == 2 && Math.abs(enemyX[i] - (playerX + moveX)) < enemyWidth[i] * 10 && Math.abs(enemyY[i] - (playerY + moveY)) < enemyHeight[i] * 10) {
                return false;
            }
        }

        return true;
    }

    /**
     * ai and ai1 hold x and y velocity per fireDirection: 0 straight up, 1 a V (left shot -24,
     * right shot +24), 2 both up-left, 3 both up-right. The arrays are new on each call, so
     * doubling for rapid fire never builds up. Rapid fire halves the cooldown from 6 frames to 3.
     * addPlayerShot halves the lifetime, so range stays 30 x 16 = 480 units, or 60 x 8 = 480 with
     * rapid fire.
     */
    private void shootBullets(int i) {
        int j = 0;
        int ai[] = {
            0, 24, -24, 24
        };
        int ai1[] = {
            -30, -24, -24, -24
        };
        if (powerUps[2] > 0) {
            ai[i] *= 2;
            ai1[i] *= 2;

        }
        if (shotCooldown <= 0) {

            if (i == 1) {
                j = -1;
            } else {
                j = 1;
            }

            // Shot 0 leaves 50 units left of the player and shot 1 50 units right.
            addPlayerShot(0, ai[i] * j, ai1[i]);

            addPlayerShot(1, ai[i], ai1[i]);

            shotCooldown = powerUps[2] != 0 ? 3 : 6;
        }
    }

    /**
     * Places the level's boss in slot 5 at X 480 with its size and health, resets the jump state
     * and switches to the boss track.
     */
    private void spawnBoss(int i) {
        bossTargetX = 480;
        bossTargetY = 240;
        bossJumpDistance = 0;
        bossJumpSteps = 0;
        bossJumpSpeed = 0;
        enemyAlive[5] = true;
        enemyType[5] = i;
        enemyX[5] = 480;
        enemyY[5] = 0;
        enemyZ[5] = 0;
        enemyImage[5] = 0;
        enemyPhase[5] = 0;
        enemyHealth[5] = 1;
        enemyFlash[5] = false;
        enemyMode[5] = 0;
        enemyTimer[5] = 0;
        stopMusic();
        musicTrack = 2;
        // playSoundForScreen does nothing with music off, but the level track has been stopped
        // either way.
        playSoundForScreen();
        switch (i) {
            case 1:
                enemyWidth[5] = 12;
                enemyHeight[5] = 16;
                enemyHealth[5] = 12;
                enemyImage[5] = 223;
                break;

            case 2:
            case 3:
                // Levels 2 and 3 drop from height 300 in the field's middle, starting in jump
                // mode; level 4 drops the same way at Y 0.
                enemyZ[5] = 300;
                enemyMode[5] = 1;
                enemyWidth[5] = 16;
                enemyHeight[5] = 16;
                enemyHealth[5] = 12;
                enemyX[5] = 480;
                enemyY[5] = 240;
                break;

            case 4:
                enemyZ[5] = 300;
                enemyMode[5] = 1;
                enemyWidth[5] = 20;
                enemyHeight[5] = 20;
                enemyHealth[5] = 15;
                break;

            case 5:
                enemyWidth[5] = 17;
                enemyHeight[5] = 17;
                enemyHealth[5] = 18;
                break;

            case 6:
                enemyWidth[5] = 16;
                enemyHeight[5] = 24;
                enemyHealth[5] = 12;
                break;

            case 7:
                enemyWidth[5] = 16;
                enemyHeight[5] = 24;
                enemyHealth[5] = 12;
                break;

            case 8:
                enemyWidth[5] = 20;
                enemyHeight[5] = 20;
                enemyHealth[5] = 18;
                enemyImage[5] = 220;
                break;

            case 9:
            case 10:
                enemyWidth[5] = 20;
                enemyHeight[5] = 20;
                enemyHealth[5] = 12;
                enemyImage[5] = 220;
                break;

            default:
                return;
        }
    }

    /**
     * Takes the first free of the five slots and returns false when all are in use.
     */
    private static boolean addPopup(int kind, int x, int y) {

        int l = 0;
        for (l = 0; l < 5; l++) {
            if (!popupActive[l]) {
                break;
            }

            if (l == 4) {
                return false;
            }
        }

        popupActive[l] = true;
        popupKind[l] = kind;
        popupX[l] = x;
        popupY[l] = y;
        return true;
    }

    /**
     * Type 0 means no enemy. Only slots 0-4 are used, and when all are live the spawn is dropped.
     * column and row are tile coordinates converted to units at 80 per tile. Types 6 and 7 ignore
     * row and appear at the player's Y, 100 units up.
     */
    private static void spawnEnemy(int type, int column, int row) {

        if (type == 0) {
            return;
        }
        int l = 0;
        for (l = 0; l < 5; l++) {
            if (!enemyAlive[l]) {
                break;
            }

            if (l == 4) {
                return;
            }
        }

        enemyAlive[l] = true;
        enemyType[l] = type;
        // Tile coordinates become units: column 8 gives X 640 and row 5 gives Y 400.
        enemyX[l] = (column << 3) * 10;
        enemyY[l] = (row << 3) * 10;
        enemyZ[l] = 0;
        enemyImage[l] = 0;
        enemyPhase[l] = 0;
        enemyHealth[l] = 1;
        enemyFlash[l] = false;
        enemyMode[l] = 0;
        enemyTimer[l] = 0;
        switch (type) {
            default:
                return;

            case 2:
                enemyImage[l] = 27;
                enemyWidth[l] = 16;
                enemyHeight[l] = 16;
                enemyHealth[l] = 4;
                return;

            case 3:
                enemyImage[l] = 17;
                enemyWidth[l] = 16;
                enemyHeight[l] = 12;
                return;

            case 4:
                enemyImage[l] = 20;
                enemyWidth[l] = 16;
                enemyHeight[l] = 12;
                return;

            case 1:
                if (levelNumber == 6) {
                    enemyImage[l] = 56;
                } else {
                    enemyImage[l] = 9;
                }
                enemyWidth[l] = 16;
                enemyHeight[l] = 16;
                return;

            case 5:
                if (levelNumber == 4 || levelNumber == 5) {
                    enemyImage[l] = 9;
                } else {
                    enemyImage[l] = 13;
                }
                enemyWidth[l] = 16;
                enemyHeight[l] = 16;
                return;

            case 6:
                enemyY[l] = playerY;
                enemyZ[l] = 100;
                enemyImage[l] = 29;
                enemyWidth[l] = 16;
                enemyHeight[l] = 16;
                enemyHealth[l] = 4;
                return;

            case 7:
                enemyY[l] = playerY;
                enemyZ[l] = 100;
                enemyImage[l] = 31;
                enemyWidth[l] = 16;
                enemyHeight[l] = 16;
                enemyHealth[l] = 4;
                return;

            case 8:
                if (levelNumber == 6) {
                    enemyImage[l] = 60;
                } else {
                    enemyImage[l] = 35;
                }
                enemyWidth[l] = 12;
                enemyHeight[l] = 16;
                enemyHealth[l] = 3;
                return;

            case 9:
                enemyWidth[l] = 12;
                enemyHeight[l] = 16;
                enemyHealth[l] = 3;
                return;
        }
    }

    /**
     * Puts one shot in the first free slot, returning false when all 20 are busy. i 0 starts 50
     * units left of the player and any other i 50 units right. Life is 16 frames, 24 with range,
     * and half those with rapid fire.
     */
    private static boolean addPlayerShot(int i, int j, int k) {
        int l = 0;
        for (l = 0; l < 20; l++) {
            if (!shotActive[l]) {
                break;
            }

            if (l == 19) {
                return false;
            }
        }

        if (i == 0) {
            shotX[l] = playerX - 50;
        } else {
            shotX[l] = playerX + 50;
        }
        shotY[l] = playerY;
        shotXV[l] = j;
        shotYV[l] = k;
        shotActive[l] = true;
        if (powerUps[2] > 0) {
            if (powerUps[3] > 0) {
                shotAnimation[l] = 12;
            } else {
                shotAnimation[l] = 8;
            }
        } else if (powerUps[3] > 0) {
            shotAnimation[l] = 24;
        } else {
            shotAnimation[l] = 16;
        }
        return true;
    }

    /**
     * Fires a bullet of the given type from (x, y) toward (targetX, targetY) at speed, living life
     * frames. Returns the slot, or -1 when all 20 are busy.
     * Callers that adjust velocity must check for -1.
     */
    private int addEnemyShot(int type, int x, int y, int targetX, int targetY, int speed, int life) {
        // which bullet types can be shot down
        boolean aflag[] = new boolean[8];
        aflag[0] = false;
        aflag[1] = false;
        aflag[2] = true;
        aflag[3] = true;
        aflag[4] = true;
        aflag[5] = false;
        aflag[6] = true;
        aflag[7] = true;
        int l2 = 0;
        // First free slot; the loop returns -1 only after finding slot 19 busy too.
        for (l2 = 0; l2 < 20; l2++) {
            if (!bulletActive[l2]) {
                break;
            }
            if (l2 == 19) {
                return -1;
            }
        }

        bulletActive[l2] = true;
        bulletType[l2] = type;
        bulletX[l2] = x;

        bulletY[l2] = y;
        bulletAnimation[l2] = life;
        int ai[] = computeVelocity(x, y, targetX, targetY, speed);
        bulletXV[l2] = ai[0];
        bulletYV[l2] = ai[1];
        bulletStage[l2] = 0;
        // type must be 0-7 to index the table.
        bulletShootable[l2] = aflag[type];
        return l2;
    }

    /**
     * Returns a step from (i, j) toward (k, l): the longer axis gets 9, the shorter 9 times its
     * share, truncated, and both are multiplied by speed i1. From (0, 0) to (100, 50) at speed 2
     * this gives (18, 8). Equal distances give 9 on both axes, pointing down and right when the
     * two points are the same.
     */
    private static int[] computeVelocity(int i, int j, int k, int l, int i1) {
        int k1 = 0;
        int l1 = 0;
        int k2 = 0;
        int l2 = 0;
        byte byte0 = 9;
        if (Math.abs(i - k) > Math.abs(j - l)) {
            if (k < i) {
                k2 = -byte0;
            } else {
                k2 = byte0;
            }
            if (l < j) {
                l2 = -(Math.abs(j - l) * byte0 / Math.abs(i - k));
            } else {
                l2 = Math.abs(j - l) * byte0 / Math.abs(i - k);
            }

        } else if (Math.abs(i - k) < Math.abs(j - l)) {
            if (l < j) {
                l2 = -byte0;
            } else {
                l2 = byte0;
            }
            if (k < i) {
                k2 = -(Math.abs(i - k) * byte0 / Math.abs(j - l));
            } else {
                k2 = Math.abs(i - k) * byte0 / Math.abs(j - l);
            }
        } else {
            if (l < j) {
                l2 = -byte0;
            } else {
                l2 = byte0;
            }
            if (k < i) {
                k2 = -byte0;
            } else {
                k2 = byte0;
            }
        }
        k1 = k2 * i1;
        l1 = l2 * i1;
        int ai[] = {
            k1, l1
        };
        return ai;
    }

    /**
     * Starts musicTrack's file: tracks 1 and 2 loop indefinitely, 0 and 3 play once, and any other
     * value stops playback. Does nothing while music is off or the game is paused.
     */
    private void playSoundForScreen() {
        if (musicOff || paused) {
            return;
        }
        try {
            if (musicTrack == 2) {
                startMusic(musicFiles[2]);
                startPlayback(-1);
                return;
            } else if (musicTrack == 1) {
                startMusic(musicFiles[1]);
                startPlayback(-1);
                return;
            } else if (musicTrack == 0) {
                startMusic(musicFiles[0]);
                startPlayback(1);
                return;
            } else if (musicTrack == 3) {
                startMusic(musicFiles[3]);
                startPlayback(1);
                return;
            } else {
                stopMusic();
                return;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Replaces the player with one for s: the old one is released first, then the new one is
     * realized, set to full volume and prefetched. Failures are swallowed.
     */
    private void startMusic(String s) {
        if (player != null) {
            releasePlayer();
        }
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(s), "audio/midi");
            player.realize();
            setVolume(100);
            player.prefetch();
            player.getControl("MIDIControl");
        } catch (Exception _ex) {
        }
    }

    private void startPlayback(int i) {
        if (player == null) {
            return;
        } else {
            try {
                // A loop count of -1 repeats indefinitely.
                player.setLoopCount(i);
                player.start();
            } catch (Exception exception) {
                System.out.println("PLAY:" + exception.toString());
            }
            return;
        }
    }

    /**
     * Stops only a started player; it stays open until releasePlayer or the next startMusic.
     */
    private void stopMusic() {
        if (player == null) {
            return;
        }
        if (player.getState() == Player.STARTED) {
            try {
                player.stop();
                return;
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Stops and closes the player, spinning until its state leaves STARTED.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                stopMusic();
                while (player.getState() == Player.STARTED) {
                    ;
                }
                
                player.close();
                Thread.sleep(10L);
            }
        } catch (Exception exception) {
        }
    }

    private void setVolume(int i) {
        // Level 0-100 on the player's volume control.
        VolumeControl volumecontrol = (VolumeControl) player.getControl("VolumeControl");
        volumecontrol.setLevel(i);
    }

    /**
     * Pauses whenever the canvas leaves the display.
     */
    protected final void hideNotify() {
        paused = true;
    }

    /**
     * Only the intro and complete screens resume by themselves; play stays paused until the left
     * soft key.
     */
    protected final void showNotify() {
        if (screenState == 3 || screenState == 5) {
            paused = false;
        }
    }

    /**
     * Reads i big-endian offsets and then the image bytes that follow them, up to the fixed end
     * offset, into imageData. An error stops the read early and is not passed on.
     */
    private void loadOffsets(int ai[], int i)
            throws Exception {
        DataInputStream datainputstream = null;
        try {
            datainputstream = new DataInputStream(getClass().getResourceAsStream("img"));
            for (int j = 0; j < i; j++) {
                ai[j] = datainputstream.readInt();
            }

            // end offset of the last image
            ai[291] = 137679;
            // Bytes from the first image's start to the end offset.
            int size = 137679 - ai[0];
            imageData = new byte[size];
            for (int k = 0; k < size; k++) {
                imageData[k] = datainputstream.readByte();
            }

        } catch (Exception exception) {
        }
        try {
            datainputstream.close();
        } catch (Exception _ex) {
        }
    }

    /**
     * Breaks s at spaces and newlines into lines narrower than i pixels. j remembers the last
     * break: once the text from the line start to the current break reaches the width, the line
     * ends at the previous break. With a font of 10 pixels per character and width 50, "aaa bbb
     * ccc" becomes "aaa", "bbb" and "ccc". At most 30 lines fit the work array.
     */
    private static String[] wrapText(String s, int i) {

        int j = 0;
        int k = 0;
        int l = 0;

        wrappedLines = new String[30];
        for (int i1 = 0; i1 < s.length(); i1++) {
            if (s.charAt(i1) == ' ' || s.charAt(i1) == '\n') {
                if (font.stringWidth(s.substring(l, i1)) >= i) {
                    wrappedLines[k++] = s.substring(l, j);
                    l = j + 1;
                } else if (s.charAt(i1) == '\n') {
                    wrappedLines[k++] = s.substring(l, i1);
                    l = i1 + 1;
                }
                j = i1;
            }
        }

        // The tail after the last break is checked separately, without its final character.
        if (font.stringWidth(s.substring(l, Math.max(l, s.length() - 1))) >= i) {
            wrappedLines[k++] = s.substring(l, j);
            l = j + 1;
        }

        wrappedLines[k++] = s.substring(l);
        String as[] = new String[k];
        System.arraycopy(wrappedLines, 0, as, 0, as.length);
        return as;
    }

    /**
     * Reads the 46 strings of language menuIndex: all.txt holds the five language names, then 46
     * strings per language in order, so language 2 starts after 5 + 92 entries.
     */
    private final void loadStrings() {
        DataInputStream datainputstream = null;
        strings = new String[46];
        try {
            try {
                datainputstream = new DataInputStream(getClass().getResourceAsStream("/all.txt"));
                for (int i = 0; i < 5; i++) {
                    datainputstream.readUTF();
                }

                // skip the other languages
                for (int j = 0; j < 46 * menuIndex; j++) {
                    datainputstream.readUTF();
                }

                for (int k = 0; k < 46; k++) {
                    strings[k] = datainputstream.readUTF();
                }

            } catch (Throwable throwable) {
            }
        } finally {
            if (datainputstream != null) {
                try {
                    datainputstream.close();
                } catch (Exception _ex) {
                }
            }
        }
    }

    /**
     * Draws the title image, a progress bar below it 218 x i / j pixels long (100 of 291 gives
     * 74), and string k wrapped at 230 pixels with its last line ending at y 315.
     */
    private void drawLoadingBar(Graphics graphics, int i, int j, int k) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);
        drawImage(graphics, titleImage, (240 - titleImage.getWidth()) / 2, 25);
        int l = titleImage.getHeight() + 80 - 10;

        graphics.setColor(255, 255, 255);
        wrappedLines = wrapText(strings[k], 230);
        // Lines are drawn from the last one upward, each font height + 2 above the next.
        for (int j1 = k = wrappedLines.length - 1; j1 >= 0; j1--) {
            drawText(graphics, wrappedLines[j1], (240 - font.stringWidth(wrappedLines[j1])) / 2, 315 - (k - j1) * (2 + font.getHeight()));
        }

        graphics.drawRect(10, l, 220, 4);
        graphics.fillRect(12, l + 2, 218 * i / j, 1);
    }
}
