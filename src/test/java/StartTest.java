/*
 * Checks the start-up sequence. The logo (state 0) is detected by the colour of pixel (45, 150);
 * then the language menu (state 10) lists five names, with the highlighted one drawn in yellow and
 * the rest in white.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void showsTheLogoThenTheLanguageMenu() {
        Host.start();
        // the logo holds the event thread for 2.4 s, so the display is read as it is
        for (int i = 0; Host.state() != 0 || (Host.display().getRGB(45, 150) & 0xffffff) != 0xe6e6e6; i++) {
            assertTrue("the logo within 2 s", i < 200);
            Host.sleep(10);
        }
        Host.waitFor("the language menu", () -> Host.state() == 10, 5000);
        assertArrayEquals(new String[] {"English", "Deutsch", "Français", "Español", "Italiano"},
                (String[]) Host.get("menuItems"));
        // Two frames give the menu time to be drawn over the logo's pixel.
        Host.frames(2);
        assertEquals("the logo is gone", 0, Host.pixel(45, 150));
        assertTrue("the highlighted name", Host.count(0xffff00) > 0);
        assertTrue("the other names", Host.count(0xffffff) > 0);
    }
}
