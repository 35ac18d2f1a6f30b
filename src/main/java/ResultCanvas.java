import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Canvas showing the captured picture with a rectangle around each face
 * found in it. The detection runs in a newly created thread.
 */
public final class ResultCanvas extends Canvas implements CommandListener {

  /** The captured picture */
  private final Image image;
  /** The screen to return to */
  private final Displayable previous;

  private Command backCommand = new Command("Back", Command.BACK, 1);

  /**
   * Creates the canvas and starts the detection on the picture.
   * 
   * @param image
   *          the captured picture
   * @param previous
   *          the screen Back returns to
   */
  public ResultCanvas(Image image, Displayable previous) {
    this.image = image;
    this.previous = previous;
    addCommand(backCommand);
    setCommandListener(this);
    // The picture is worked on in a new thread, so the constructor returns at once.
    new Thread(new GrayscaleTask(this)).start();
  }

  /**
   * Retrieves the pixels of the canvas' picture.
   * 
   * @param source
   *          the canvas
   * @return the picture as an ArgbImage
   */
  static ArgbImage imageOf(ResultCanvas source) {
    Image image = source.image;
    ArgbImage result = new ArgbImage(image.getWidth(), image.getHeight());
    // The scan length equals the width, so row y starts at y * width in the pixel array.
    image.getRGB(result.pixels, 0, image.getWidth(), 0, 0, image.getWidth(),
        image.getHeight());
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
   */
  protected final void paint(Graphics g) {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);

    // Read once, so the whole paint uses one list even if a detection sets a new one meanwhile.
    Vector faces = J2MEFaceDetect.detector.faces;
    String text = "Detecting faces...";
    g.setColor(0xFF0000);
    // Null means detection has not finished. A finished scan with no face shows "Faces: 0".
    if (faces != null) {
      for (int i = 0; i < faces.size(); i++) {
        int[] face = (int[]) faces.elementAt(i);
        // Face rectangles are in picture coordinates. These match the canvas because the image is
        // drawn at 0,0.
        g.drawRect(face[0], face[1], face[2], face[3]);
      }
      text = "Faces: " + faces.size();
    }
    // Bottom-anchored, so the text ends at the canvas's lower edge.
    g.drawString(text, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
  }

  /** Back: returns to the previous screen */
  public final void commandAction(Command c, Displayable d) {
    J2MEFaceDetect.display.setCurrent(previous);
  }
}
