/**
 * A CaptureTask allows to take the camera's picture asynchronously in a newly
 * created thread.
 */
final class CaptureTask implements Runnable {

  /** The camera form to take the picture with. */
  private final CameraForm form;

  /**
   * Creates a new CaptureTask for the specified camera form.
   * 
   * @param form
   *          the camera form whose player is running
   */
  CaptureTask(CameraForm form) {
    this.form = form;
  }

  /** Runnable interface */
  public final void run() {
    // The capture runs here, on the thread that runs this task.
    CameraForm.captureImage(form);
  }
}
