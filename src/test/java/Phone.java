import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: runs J2MEFaceDetect in MicroEmulator's headless mode in this
 * JVM and works its screens as a user would.
 */
final class Phone {

  /** Starts the MIDlet on a new device, as a new process would. */
  static void start() {
    // These flags are static and outlive a test in the same JVM, so each start clears them first.
    resetStartFlags();
    // "--rms memory" keeps record stores in memory, so each start is on a new device.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
        "J2MEFaceDetect" });
  }

  /** Starts the MIDlet again on the same device and record store. */
  static void restart() {
    resetStartFlags();
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
  }

  private static void resetStartFlags() {
    VservManager.startMainApp = false;
    J2MEFaceDetect.isStartInstanceRunning = false;
    J2MEFaceDetect.isEndInstanceRunning = false;
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /** Waits up to 30 s for a screen of the given class, and returns it. */
  static Displayable waitFor(Class screen) throws InterruptedException {
    // 300 tries, 100 ms apart: up to 30 s.
    for (int i = 0; i < 300; i++) {
      Displayable current = display().getCurrent();
      if (screen.isInstance(current)) {
        return current;
      }
      Thread.sleep(100);
    }
    // fail throws. The return after it is there only because Java needs every path to return a
    // value.
    fail("no " + screen.getName() + " but " + display().getCurrent());
    return null;
  }

  /** Checks that faces were found, each around the face in face.png. */
  static void assertAllOnTheFace(Vector faces) {
    assertFalse(faces.isEmpty());
    for (int i = 0; i < faces.size(); i++) {
      int[] face = (int[]) faces.elementAt(i);
      // The centre x, face[0] + face[2] / 2, must be within 8 of 45: for example, 35 + 20 / 2 =
      // 45.
      assertEquals(45, face[0] + face[2] / 2, 8);
      // The centre y must be within 8 of 23.
      assertEquals(23, face[1] + face[3] / 2, 8);
    }
  }

  /** Chooses the command of the current screen that has the given label. */
  static void press(String label) {
    Displayable current = display().getCurrent();
    Vector commands = display().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command command = ((CommandUI) commands.elementAt(i)).getCommand();
      if (command.getLabel().equals(label)) {
        // Sent through the display, as a key press would be, so the screen's own listener runs.
        display().commandAction(command, current);
        return;
      }
    }
    // Fails when no command has exactly this label.
    fail("no " + label + " on " + current);
  }
}
