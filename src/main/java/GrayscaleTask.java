/**
 * A GrayscaleTask allows to run grayscale conversion and face detector
 * asynchronously in a newly created thread.
 */
final class GrayscaleTask implements Runnable {

  /** Where to get data from. */
  private final ResultCanvas source;

  /**
   * Creates a new GrayscaleTask that will take its newly captured image from
   * the specified source object.
   * 
   * @param source
   *          the canvas holding the captured image
   */
  GrayscaleTask(ResultCanvas source) {
    this.source = source;
  }

  /** Runnable interface */
  public final void run() {
    // Conversion and detection only run once a detector has been loaded. The canvas is repainted
    // either way.
    if (J2MEFaceDetect.detector != null) {
      GrayscaleConverter converter = new GrayscaleConverter();
      // The detection result is not kept here.
      converter.process(ResultCanvas.imageOf(source));

      J2MEFaceDetect.detector.detect(converter.getOutput());
    }
    source.repaint();
  }
}
