import java.util.Vector;

/**
 * Finds the faces in a whole picture: scans it at growing scales with the
 * window of a cascaded detector.
 */
public final class FaceDetector extends Detector {

  /** The factor between two scales */
  private static final float SCALE_STEP = 1.25f;

  /** Decides whether one window holds a face */
  private CascadeDetector cascade;

  /**
   * The faces found by the last call of <code>detect</code>, each an int[4]
   * {x, y, width, height} in the picture's coordinates; null while it runs
   */
  public Vector faces = null;

  /**
   * Create a new FaceDetector on a cascaded detector
   * 
   * @param cascade
   *          the detector for one window, whose size is used
   */
  public FaceDetector(CascadeDetector cascade) {
    this.cascade = cascade;
    width = cascade.width;
    height = cascade.height;
  }

  /**
   * Finds the faces in a picture and keeps them in <code>faces</code>.
   * 
   * @param input
   *          the Gray8Image of the whole picture
   * @return <code>true</code> if a face has been found, <code>false</code>
   *         otherwise
   */
  public final boolean detect(RasterImage input) {
    if (input instanceof Gray8Image) {
      byte[] pixels = ((Gray8Image) input).pixels;
      Vector found = new Vector();
      // Cleared before scanning, so other threads see null rather than the last picture's faces
      // until this scan ends.
      faces = null;
      // Windows are stepped 2 pixels in x and y, as the scanner test's offsets 0, 2 and 4 show.
      WindowScanner scanner = new WindowScanner(width, height, 2, 2);

      // Each pass shrinks by a further 1.25. A 100-wide picture with a 20-wide window is scanned
      // at widths 100, 80, 64, 51, 40, 32, 26 and 20.
      for (float scale = 1;; scale *= SCALE_STEP) {
        int w = (int) (input.width / scale);
        int h = (int) (input.height / scale);
        // Stops once one window no longer fits. A picture smaller than the window gives an empty
        // list.
        if (w < width || h < height) {
          break;
        }
        // shrink the picture, nearest neighbour, with every pixel set
        Gray8MaskedImage scaled = new Gray8MaskedImage(w, h);
        byte[] mask = scaled.getMask();
        for (int y = 0; y < h; y++) {
          int row = (int) (y * scale) * input.width;
          for (int x = 0; x < w; x++) {
            scaled.pixels[y * w + x] = pixels[row + (int) (x * scale)];
            // Every mask byte is set, so the scanner skips no window of the shrunk picture.
            mask[y * w + x] = (byte) 0x80;
          }
        }

        scanner.process(scaled);
        while (scanner.hasNext()) {
          Gray8SubImage window = (Gray8SubImage) scanner.getOutput();
          if (cascade.detect(window)) {
            // Offsets and size are scaled back to the picture: offset 10 at scale 2 gives 20.
            found.addElement(new int[] { (int) (window.offsetX * scale),
                (int) (window.offsetY * scale), (int) (width * scale),
                (int) (height * scale) });
          }
        }
      }

      // Set only after the last scale, so a reader never sees a partial list.
      faces = found;
      return !found.isEmpty();
    } else {
      throw new IllegalArgumentException(input.toString()
          + " should be a Gray8Image, but isn't");
    }
  }

}
