import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; the canvas is built once here and shown again on every startApp, so a resume
 * keeps the same game state.
 */
public class CrashPanda extends MIDlet {
  private Display display;
  private GameCanvas gameCanvas;

  public CrashPanda() {
    this.display = null;
    this.gameCanvas = new GameCanvas(this);
  }

  public void startApp() {
    this.display = Display.getDisplay(this);
    if (this.display.getCurrent() == this.gameCanvas) {
      // Resuming forwards to showNotify, as pausing forwards to hideNotify: setting the canvas
      // that is still current again would make the host hide it.
      this.gameCanvas.showNotify();
    } else {
      display.setCurrent(this.gameCanvas);
    }
  }

  public void pauseApp() {
    // Pausing forwards to hideNotify so the canvas stops as if it were hidden.
    this.gameCanvas.hideNotify();
  }

  public void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }
}
