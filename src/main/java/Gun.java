import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/*
 * Main MIDlet class
 */
public class Gun extends MIDlet {
	// static canvas reference:
	static GameScreen canvas;

	public boolean	started = false;


	protected void startApp() throws MIDletStateChangeException {
		// startApp runs again when the app resumes from a pause, so this flag keeps the game
		// screen from being rebuilt.
		if (!this.started) {
			this.showCanvas();
			this.started = true;
		} // if
	} // startApp()

	public final void showCanvas() {
		// create new game screen
		canvas = new GameScreen(this);
		// show canvas on the display:
		Display.getDisplay(this).setCurrent(canvas);
		// start game:
		canvas.startGame();
	} // showCanvas()

	public void pauseApp() { }

	protected void destroyApp(boolean conditional)
		throws MIDletStateChangeException {
	} // destroyApp()

	public final void exitApp() {
		// Settings are saved before notifyDestroyed, and canvas must already exist from
		// showCanvas.
		canvas.saveSettings();
		System.out.println("settings saved");
		try {
			System.out.println("destroying app");
			this.destroyApp(false);
			System.out.println("notifying destroyed");
			this.notifyDestroyed();
			System.out.println("ended??");
		} // try
		catch (Exception e) {
			System.out.println(e.toString());
		} // catch ()
	} // exitApp()


} // Gun
