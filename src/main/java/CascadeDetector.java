import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A cascaded detector.
 */
final class CascadeDetector extends Detector {

  /** Factor used to normalize input of integral detectors */
  private Normalizer normalizer = new Normalizer();
  /** Converts the grayscale input into the int image the stages work on. */
  private IntImageConverter converter = new IntImageConverter();
  /** Width of previously processed image */
  private int lastWidth = 0;

  /** The stages of the cascade */
  private CascadeStage[] stages;

  /**
   * The function called to detect an image is to contain a face. If you call
   * <code>detector.detect(Gray8Image)</code> for images with the same width
   * many times, the calculations related to <code>setWidth</code> will be
   * made only once.
   * 
   * @param input
   *          the input image to process
   * @return <code>true</code> if a face has been detected, <code>false</code>
   *         otherwise
   */
  public final boolean detect(RasterImage input) {
    // Only grayscale input is accepted; anything else is rejected with an
    // IllegalArgumentException.
    if (input instanceof Gray8Image) {
      // Set internal window size and scale factor
      normalizer.process(input);
      int newScale = normalizer.getFactor();
      int currentWidth = input.width;

      // Per-width setup in the stages is redone only when the width differs from the previous
      // call.
      if (lastWidth != currentWidth) {
        for (int v = 0; v < stages.length; ++v) {
          stages[v].setWidth(currentWidth);
        }
      }
      lastWidth = currentWidth;

      converter.process(input);

      ArgbImage window = (ArgbImage) converter.getOutput();

      // The scale is pushed to every stage on every call. The cascade stops at the first stage
      // that rejects the window.
      for (int i = 0; i < stages.length; i++) {
        stages[i].setScale(newScale);
        if (!stages[i].passes(window)) {
          return false;
        }
      }

      return true;
    } else {
      throw new IllegalArgumentException(input.toString()
          + " should be a Gray8Image, but isn't");
    }
  }

  /**
   * Create a new cascaded detector, given its binary representation.
   * 
   * @param in
   *          The reader associated with the detector's informations
   * @param view
   *          The progress bar to increase during the creation of the
   *          detector.
   * @throws ParseException
   * @throws IOException
   */
  public CascadeDetector(InputStreamReader in, ProgressView view)
      throws ParseException, IOException {
    // Read order is width, height, stage count, then each stage. toString writes the same order
    // inside "(hcsb ...)".
    width = Detector.readInt(in);
    height = Detector.readInt(in);
    int stagesNumber = Detector.readInt(in);
    stages = new CascadeStage[stagesNumber];

    for (int idx = 0; idx < stagesNumber; idx++) {
      stages[idx] = new CascadeStage(this, in, width, height);
      // Progress goes up by one per parsed stage, reaching stagesNumber at the end.
      view.setProgress(idx + 1);
    }
  }

  /**
   * Returns all cascade information in a correct format.
   * 
   * @return a String containing all cascade information in a correct format.
   */
  public final String toString() {
    String result = "(hcsb " + width + " " + height + " " + stages.length;
    for (int i = 0; i < stages.length; i++) {
      result = result + " " + stages[i].toString();
    }
    result = result + ")";
    return result;
  }

}
