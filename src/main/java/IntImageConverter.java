/**
 * An ImageStage that turns a Gray8Image into its integral image: an ArgbImage
 * one pixel wider and higher, whose pixel (X, Y) holds the sum of the grey
 * pixels above and left of it (y &lt; Y, x &lt; X).
 */
final class IntImageConverter extends ImageStage {

  /*
   * (non-Javadoc)
   * 
   * @see ImageStage#process(RasterImage)
   */
  public final void process(RasterImage input) {
    if (input instanceof Gray8Image) {
      byte[] pixels = ((Gray8Image) input).pixels;
      int w = input.width + 1;
      // Row 0 and column 0 stay 0, so the sums need no edge case. A 3x2 picture gives a 4x3
      // integral image.
      ArgbImage integral = new ArgbImage(w, input.height + 1);
      int[] sums = integral.pixels;

      for (int y = 0; y < input.height; y++) {
        int rowSum = 0;
        for (int x = 0; x < input.width; x++) {
          rowSum += pixels[y * input.width + x];
          // Sum above plus this row's run so far. For rows {1,2,3},{4,5,-6}, the cell under 5 is 3
          // + 9 = 12.
          sums[(y + 1) * w + x + 1] = sums[y * w + x + 1] + rowSum;
        }
      }

      setOutput(integral);
    } else {
      throw new IllegalArgumentException(input.toString()
          + " should be a Gray8Image, but isn't");
    }
  }

}
