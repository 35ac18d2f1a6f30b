package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for a phone camera, a device the emulator lacks: the picture it
 * sees is the file named by the system property camera.image. Like the one
 * camera of a phone, it is held by a player from its creation to its close.
 */
final class CameraPlayer implements Player, VideoControl {

  /** Whether a player holds the camera */
  static boolean held = false;

  /** The player's state */
  private int state = UNREALIZED;

  public void realize() {
    if (state == UNREALIZED) {
      state = REALIZED;
    }
  }

  public void prefetch() {
    realize();
    if (state == REALIZED) {
      state = PREFETCHED;
    }
  }

  public void start() {
    // MMAPI throws IllegalStateException when a closed player is started. This stub starts it
    // anyway.
    prefetch();
    state = STARTED;
  }

  public void stop() {
    if (state == STARTED) {
      state = PREFETCHED;
    }
  }

  public void deallocate() {
    stop();
    if (state == PREFETCHED) {
      state = REALIZED;
    }
  }

  public void close() {
    if (state != CLOSED) {
      held = false;
    }
    state = CLOSED;
  }

  public long setMediaTime(long now) {
    return 0;
  }

  public long getMediaTime() {
    return TIME_UNKNOWN;
  }

  public int getState() {
    return state;
  }

  public long getDuration() {
    return TIME_UNKNOWN;
  }

  public String getContentType() {
    return "image/png";
  }

  public void setLoopCount(int count) {
  }

  /**
   * Listeners are ignored here. A real Player sends them events such as STARTED.
   */
  public void addPlayerListener(PlayerListener listener) {
  }

  public void removePlayerListener(PlayerListener listener) {
  }

  public Control[] getControls() {
    return new Control[] { this };
  }

  public Control getControl(String type) {
    return type.endsWith("VideoControl") ? this : null;
  }

  /** @return the viewfinder: an ImageItem of the picture, empty if none */
  public Object initDisplayMode(int mode, Object arg) {
    Image picture = null;
    try {
      byte[] png = getSnapshot(null);
      picture = Image.createImage(png, 0, png.length);
    } catch (MediaException e) {
      // the camera sees nothing
    }
    return new ImageItem(null, picture, ImageItem.LAYOUT_DEFAULT, "camera");
  }

  public void setDisplaySize(int width, int height) {
  }

  public void setVisible(boolean visible) {
  }

  /**
   * @param type
   *          null (PNG), "encoding=png" or "encoding=jpeg"
   * @return the picture in that encoding
   * @throws MediaException
   *           when there is no such picture or encoding
   */
  public byte[] getSnapshot(String type) throws MediaException {
    String format = type == null ? "png" : type.substring(type.indexOf('=') + 1);
    if (!format.equals("png") && !format.equals("jpeg")) {
      throw new MediaException("unsupported encoding " + type);
    }
    try {
      BufferedImage picture = ImageIO.read(new File(System.getProperty(
          "camera.image", "")));
      if (picture == null) {
        throw new MediaException("camera.image is no picture");
      }
      if (format.equals("jpeg") && picture.getColorModel().hasAlpha()) {
        BufferedImage flat = new BufferedImage(picture.getWidth(),
            picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        flat.getGraphics().drawImage(picture, 0, 0, null);
        picture = flat;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(picture, format, out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new MediaException("no picture in camera.image: " + e.getMessage());
    }
  }

}
