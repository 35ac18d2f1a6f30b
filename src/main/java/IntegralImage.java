import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The features of a Haar classifier, added up over an integral image.
 */
final class IntegralImage {

  /** The features to add up. */
  private Feature[] features;

  /**
   * Create a new IntegralImage, reading its features.
   * 
   * @param anchor
   *          backlink to the face detector
   * @param in
   *          reader associated with the features' information
   * @throws ParseException
   * @throws IOException
   */
  public IntegralImage(CascadeDetector anchor, InputStreamReader in)
      throws ParseException, IOException {
    // Reads a count, then each feature's type and four numbers. Any type but 0 is a
    // ParseException.
    features = new Feature[Detector.readInt(in)];
    for (int i = 0; i < features.length; i++) {
      int type = Detector.readInt(in);
      if (type != 0) {
        throw new ParseException("unknown feature type " + type);
      }
      // Java evaluates these four reads left to right, so they take the numbers in file order.
      features[i] = new HorizontalFeature(this, Detector.readInt(in),
          Detector.readInt(in), Detector.readInt(in), Detector.readInt(in));
    }
  }

  /**
   * Adds up the features' values on an integral image.
   * 
   * @param image
   *          The integral image of the window
   * @return the sum of the features' values
   */
  public final int sum(ArgbImage image) {
    int result = 0;
    for (int i = 0; i < features.length; i++) {
      result += features[i].computeValue(image);
    }
    return result;
  }

  /**
   * Set the row length of the integral image.
   * 
   * @param count
   *          The row length
   */
  public final void setPosition(int count) {
    // Features index pixels by row length, so this must run again whenever the window width
    // changes.
    for (int i = 0; i < features.length; i++) {
      features[i].updateIndices(count);
    }
  }

  /**
   * Returns all feature information in a correct format.
   */
  public final String toString() {
    String result = " (hii " + features.length;
    for (int i = 0; i < features.length; i++) {
      result = result + " " + features[i].toString();
    }
    return result + ") ";
  }

}
