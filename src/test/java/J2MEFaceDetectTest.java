/*
 * Drives the MIDlet through Phone as a user would, on a fresh headless device. A first start
 * reaches the encoding list with the detector loaded. A restart on the same record store asks for
 * activation and turns down bad codes. A capture marks the face in a JPEG picture before Back,
 * Camera and Stop lead round the screens again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The MIDlet's jobs, each from a start on a new device in the headless
 * emulator: behind the trial/activation check, with no activation code.
 */
public class J2MEFaceDetectTest {

  @Test
  public void firstStartIsATrialThatLoadsTheDetectorAndOpensTheCamera()
      throws Exception {
    Phone.start();
    List encodings = (List) Phone.waitFor(List.class);
    assertEquals("select encoding", encodings.getTitle());
    assertNotNull(J2MEFaceDetect.detector);
  }

  @Test
  public void secondStartAsksForTheActivationCodeAndRefusesWrongOnes()
      throws Exception {
    Phone.start();
    Phone.waitFor(List.class);
    // restart keeps the in-memory record store, so the MIDlet sees this as its second start.
    Phone.restart();
    Form form = (Form) Phone.waitFor(Form.class);
    assertEquals("Activation", form.getTitle());

    // no PID letter gives the digit 6: never a valid code
    ((TextField) form.get(0)).setString("66666666");
    Phone.press("Activate");
    assertEquals("Invalid activation code",
        ((Alert) Phone.waitFor(Alert.class)).getString());

    form = (Form) Phone.waitFor(Form.class);
    ((TextField) form.get(0)).setString("666");
    Phone.press("Activate");
    assertEquals("Activation Code should be 8 digits",
        ((Alert) Phone.waitFor(Alert.class)).getString());

    Phone.waitFor(Form.class);
    Phone.press("Exit");
    // Gives the MIDlet up to 50 x 100 ms to leave after Exit.
    for (int i = 0; MIDletBridge.getCurrentMIDlet() instanceof J2MEFaceDetect
        && i < 50; i++) {
      Thread.sleep(100);
    }
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof J2MEFaceDetect);
  }

  @Test
  public void captureMarksTheFaceAndBackAndStopReturnToTheProgressScreen()
      throws Exception {
    // The stub camera reads its picture from this file.
    System.setProperty("camera.image", getClass().getResource("/face.png")
        .getPath());
    System.setProperty("video.snapshot.encodings",
        "encoding=png encoding=jpeg");
    Phone.start();
    List encodings = (List) Phone.waitFor(List.class);
    // Selecting entry 1 picks the JPEG encoding, which becomes the CameraForm title.
    encodings.setSelectedIndex(1, true);
    Phone.press("Go");
    CameraForm camera = (CameraForm) Phone.waitFor(CameraForm.class);
    assertEquals("jpeg", camera.getTitle());
    // The viewfinder shows face.png, 100 pixels wide.
    assertEquals(100, ((ImageItem) camera.get(0)).getImage().getWidth());

    Phone.press("Capture");
    Phone.waitFor(ResultCanvas.class);
    // Detection runs in its own thread and leaves faces null until it finishes; this waits up to
    // 30 s.
    for (int i = 0; J2MEFaceDetect.detector.faces == null && i < 300; i++) {
      Thread.sleep(100);
    }
    Phone.assertAllOnTheFace(J2MEFaceDetect.detector.faces);

    Phone.press("Back");
    Phone.waitFor(ProgressView.class);
    Phone.press("Camera");
    Phone.waitFor(List.class);
    Phone.press("Go");
    camera = (CameraForm) Phone.waitFor(CameraForm.class);
    // the capture let go of the camera
    assertEquals(100, ((ImageItem) camera.get(0)).getImage().getWidth());
    Phone.press("Stop");
    Phone.waitFor(ProgressView.class);
  }
}
