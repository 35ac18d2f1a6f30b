/**
 * An ImageStage step that implements the method <code>process</code> that
 * converts an RGB image into a Grayscale image.
 */
public final class GrayscaleConverter extends ImageStage {

  /*
   * (non-Javadoc)
   * 
   * @see ImageStage#process(RasterImage)
   */
  public final void process(RasterImage input) {
    if (input instanceof ArgbImage) {
      ArgbImage raster = (ArgbImage) input;

      int[] pixels = raster.pixels;
      Gray8Image output = new Gray8Image(input.width, input.height);
      byte[] outPixels = output.pixels;

      // Each channel is already shifted to -128..127, so the sum is in -384..381. Dividing by 3
      // brings it back into byte range.
      for (int i = 0; i < input.width * input.height; i++) {
        outPixels[i] = (byte) ((PixelChannels.redComponent(pixels[i])
            + PixelChannels.greenComponent(pixels[i])
            + PixelChannels.blueComponent(pixels[i])) / 3);
      }

      super.setOutput(output);
    } else {
      throw new IllegalArgumentException(input.toString()
          + " should be an ArgbImage, but isn't");
    }
  }

}
