/**
 * A step of the image processing chain: takes an image and makes another.
 */
public abstract class ImageStage {

  /** The image made by the last call of <code>process</code> */
  protected RasterImage output;

  /**
   * Processes an image
   * 
   * @param input
   *          the image to process
   */
  public abstract void process(RasterImage input);

  /**
   * Sets the image made by this stage
   * 
   * @param output
   *          the image made
   */
  protected void setOutput(RasterImage output) {
    // Replaces the previous output, which getOutput no longer returns.
    this.output = output;
  }

  /**
   * Retrieves the image made by this stage
   * 
   * @return the image made by the last call of <code>process</code>
   */
  public RasterImage getOutput() {
    // Null until process has set an output.
    return output;
  }

}
