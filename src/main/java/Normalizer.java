/**
 * Measures the contrast of a grayscale window, so that the classifiers'
 * thresholds can be scaled to it.
 */
final class Normalizer {

  /** The standard deviation of the last window, in 1/16 grey levels */
  private int factor = 1;

  /**
   * Computes the standard deviation of the pixel values of a window
   * 
   * @param input
   *          the Gray8Image window
   */
  public final void process(RasterImage input) {
    byte[] pixels = ((Gray8Image) input).pixels;
    long sum = 0;
    long squares = 0;
    for (int i = 0; i < pixels.length; i++) {
      sum += pixels[i];
      // The product is an int of at most 128 * 128, so it cannot overflow before being added to
      // the long.
      squares += pixels[i] * pixels[i];
    }
    long n = pixels.length;
    // Pixels {0, 4} give sqrt(2 * 16 - 16) / 2 = 2.
    double sigma = Math.sqrt(n * squares - sum * sum) / n;
    // A flat window gives 1, not 0.
    factor = Math.max(1, (int) (16 * sigma + 0.5));
  }

  /**
   * Retrieves the factor of the last window
   * 
   * @return round(16 x sigma) of the last window, at least 1
   */
  public final int getFactor() {
    return factor;
  }

}
