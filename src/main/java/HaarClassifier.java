import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stores data for a single Haar classifier.
 */
public final class HaarClassifier {

  /** The integral detector. */
  private IntegralImage integral;
  /** Threshold. */
  private int threshold;
  /** Weight of the haar classifier in the strong classifier. */
  private int weight;

  /** Value returned when the sum is below the threshold. */
  private int passValue;
  /** Value returned otherwise. */
  private int failValue;

  /** Current image scale factor. */
  private int scale;

  /** Window width. */
  private int width;

  /** Window height. */
  private int height;

  /**
   * Create a new Haar classifier.
   * 
   * @param anchor
   *          backlink to the face detector
   * @param in
   *          reader associated with the classifier information
   * @param featureWidth
   *          feature's window width
   * @param featureHeight
   *          feature's window height
   * @throws ParseException
   * @throws IOException
   */
  public HaarClassifier(CascadeDetector anchor, InputStreamReader in,
      int featureWidth, int featureHeight) throws ParseException,
      IOException {
    integral = new IntegralImage(anchor, in);
    weight = Detector.readInt(in);
    passValue = Detector.readInt(in);
    failValue = Detector.readInt(in);

    width = featureWidth;
    height = featureHeight;
  }

  /**
   * Classify a window.
   * 
   * @param image
   *          The image to classify.
   * @return The threshold value.
   */
  public final int classify(ArgbImage image) {
    // The feature sum is scaled by 2^12 before it is compared with the threshold.
    return (integral.sum(image) << 12) < threshold ? passValue : failValue;
  }

  /**
   * Set the current position in the image.
   * 
   * @param count
   *          The position index
   */
  public final void setPosition(int count) {
    // The threshold is recomputed after every position or scale change, so it always reflects
    // both.
    integral.setPosition(count);
    updateThreshold();
  }

  /**
   * Set the current image scale.
   * 
   * @param scale
   *          The current image scale
   */
  public final void setScale(int scale) {
    this.scale = scale;
    updateThreshold();
  }

  /**
   * Updates threshold for a classifier
   */
  private void updateThreshold() {
    // Multiplication binds before the shift. For example weight 64, scale 64 and a 24x24 window
    // give (4096 >> 6) * 576 >> 6 = 576.
    threshold = ((weight * scale >> 6) * width * height) >> 6;
  }

  /**
   * Returns a String containing all haar informations in the correct format
   */
  public final String toString() {
    return "(hwcs" + integral.toString() + weight + " " + passValue + " "
        + failValue + " " + width + " " + height + ")";
  }

}
