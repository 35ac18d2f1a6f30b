import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's VservManager: shows no ad. Like the SDK after its
 * ad, it hands the program back to the MIDlet at start and ends it at exit.
 */
public class VservManager {

  /** Set once the start ad is done: the MIDlet's own start may run */
  public static boolean startMainApp = false;

  /** The MIDlet showing the ads */
  private MIDlet midlet;

  /**
   * @param midlet
   *          the MIDlet showing the ads
   * @param config
   *          the ad settings, unused: no ad is shown
   */
  public VservManager(MIDlet midlet, Hashtable config) {
    this.midlet = midlet;
  }

  /** Starts the MIDlet's own code, as the SDK does after the start ad. */
  public void showAtStart() {
    startMainApp = true;
    ((J2MEFaceDetect) midlet).constructorMainApp();
    ((J2MEFaceDetect) midlet).startMainApp();
  }

  /** Ends the MIDlet, as the SDK does after the exit ad. */
  public void showAtEnd() {
    midlet.notifyDestroyed();
  }

}
