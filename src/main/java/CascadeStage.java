import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A stage of a cascaded detector: a window passes it when its classifiers'
 * values add up to the stage threshold.
 */
final class CascadeStage {

  /** The stage threshold. */
  private int threshold;
  /** The classifiers of the stage. */
  private HaarClassifier[] classifiers;

  /**
   * Create a new CascadeStage, reading its classifiers.
   * 
   * @param anchor
   *          backlink to the face detector
   * @param in
   *          reader associated with the stage information
   * @param width
   *          window width
   * @param height
   *          window height
   * @throws ParseException
   * @throws IOException
   */
  public CascadeStage(CascadeDetector anchor, InputStreamReader in,
      int width, int height) throws ParseException, IOException {
    // The stage text holds the threshold, the classifier count, then each classifier in turn.
    // toString writes the same order after "hcs".
    threshold = Detector.readInt(in);
    classifiers = new HaarClassifier[Detector.readInt(in)];
    for (int i = 0; i < classifiers.length; i++) {
      classifiers[i] = new HaarClassifier(anchor, in, width, height);
    }
  }

  /**
   * Set the width of the windows, whose integral image is one pixel wider.
   * 
   * @param w
   *          The window width
   */
  public final void setWidth(int w) {
    for (int i = 0; i < classifiers.length; i++) {
      // The integral image row is one longer than the window: a 20-pixel window gives rows of 21.
      classifiers[i].setPosition(w + 1);
    }
  }

  /**
   * Set the current image scale.
   * 
   * @param scale
   *          The current image scale
   */
  public final void setScale(int scale) {
    for (int i = 0; i < classifiers.length; i++) {
      classifiers[i].setScale(scale);
    }
  }

  /**
   * Tells whether a window passes this stage.
   * 
   * @param image
   *          The integral image of the window
   * @return <code>true</code> if the classifiers' values add up to the
   *         threshold
   */
  public final boolean passes(ArgbImage image) {
    int sum = 0;
    for (int i = 0; i < classifiers.length; i++) {
      sum += classifiers[i].classify(image);
    }
    // A stage with no classifiers sums to 0, so it passes only when its threshold is 0 or less.
    return sum >= threshold;
  }

  /**
   * Returns all stage information in a correct format.
   */
  public final String toString() {
    String result = "(hcs " + threshold + " " + classifiers.length;
    for (int i = 0; i < classifiers.length; i++) {
      result = result + " " + classifiers[i].toString();
    }
    return result + ")";
  }

}
