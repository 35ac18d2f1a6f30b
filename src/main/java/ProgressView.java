import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A Canvas that loads the face detector when it is first shown, paints the
 * loading progress and then opens the camera.
 */
public final class ProgressView extends Canvas implements CommandListener,
    Runnable {

  /** The cascade resource made by the build */
  private static final String CASCADE = "/haarcascade_frontalface.txt";

  /** The number of stages read so far */
  private int stage = 0;
  /** Whether the detector is loaded */
  private boolean loaded = false;
  /** The thread loading the detector, once it is started */
  private Thread loader = null;

  private Command cameraCommand = new Command("Camera", Command.SCREEN, 1);

  /**
   * Creates the view; the detector is loaded when the view is first shown.
   * 
   * @param display
   *          the display the view is shown on
   */
  public ProgressView(Display display) {
    setCommandListener(this);
  }

  /** Starts loading the detector the first time the view is shown */
  protected final void showNotify() {
    // showNotify runs each time the view is shown again, so only the first showing starts the
    // loader.
    if (loader == null) {
      loader = new Thread(this);
      loader.start();
    }
  }

  /** Runnable interface: loads the detector, then opens the camera */
  public final void run() {
    try {
      // A missing resource gives null here. The reader then throws, and the catch logs it.
      InputStreamReader reader = new InputStreamReader(getClass()
          .getResourceAsStream(CASCADE));
      // The shared detector is set only after the whole cascade is read, so it is never half
      // loaded.
      J2MEFaceDetect.detector = new FaceDetector(new CascadeDetector(reader,
          this));
      reader.close();
      // Set before repaint, so the next paint shows the ready text.
      loaded = true;
      // The Camera command appears only after loading succeeds, so commandAction cannot open the
      // camera without a detector.
      addCommand(cameraCommand);
      repaint();
      new CameraForm(this);
    } catch (Exception e) {
      J2MEFaceDetect.showLog("In ProgressView: loading the detector "
          + e.toString());
    }
  }

  /**
   * Shows how far the detector is loaded.
   * 
   * @param stage
   *          the number of stages read so far
   */
  public final void setProgress(int stage) {
    // Called from the loading thread. repaint only queues a paint; it does not paint at once.
    this.stage = stage;
    repaint();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
   */
  protected final void paint(Graphics g) {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0x000000);
    g.drawString(loaded ? "Face detector ready" : "Loading face detector",
        0, 0, Graphics.TOP | Graphics.LEFT);
    // This is the second line, one font height below the first.
    g.drawString("Stages: " + stage, 0, g.getFont().getHeight(),
        Graphics.TOP | Graphics.LEFT);
  }

  /** Camera: opens the camera again */
  public final void commandAction(Command c, Displayable d) {
    new CameraForm(this);
  }
}
