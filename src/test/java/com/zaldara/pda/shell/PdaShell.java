/*
 * Runs the app inside Robolectric as an interactive console. run() prepares the device
 * (permissions, signature, a paired Bluetooth printer, the media provider), launches the launcher
 * activity and then reads one command per line from stdin, carrying each out through command().
 * After every command, pump() runs the main looper in real time while step() starts and stops the
 * services and activities the app asked for, hands results back through reap() and deliver(), and
 * moves window and surface focus. screen() then prints the top screen, its dialogs, toasts,
 * notifications, new label files and Bluetooth output. The stack list is the back stack, and its
 * last entry is the shown screen; the nested shadows feed it the ordered service requests, the
 * opened camera and the Bluetooth bytes.
 */
package com.zaldara.pda.shell;

import android.app.*;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part for the start command (./run, see the README): Robolectric plays the host. The shell
 * launches the manifest's launcher activity, creates what the app starts, hands results back, runs the
 * main looper, and reads one command a line from stdin, printing the screen after each. Its name keeps
 * surefire from taking it for a test; {@link #main} runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdaShell.ShellBluetoothDevice.class, PdaShell.ShellActivity.class, PdaShell.ShellContext.class,
    PdaShell.ShellCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE) // labels are drawn into bitmaps before printing
public class PdaShell {
  // pump() returns once the looper has been quiet for QUIET_MS, or at the latest MAX_MS after the
  // requested minimum wait, even if the app keeps posting work.
  static final long QUIET_MS = 300, MAX_MS = 8000;
  /** What the app wrote to Bluetooth sockets (the paired printer). */
  static final ByteArrayOutputStream BT = new ByteArrayOutputStream();
  /** The certificate the app is signed with (a self-signed debug certificate, as a debug build has). */
  static final String CERT = "MIIDEzCCAfugAwIBAgIIMyP+6Wa7j3AwDQYJKoZIhvcNAQELBQAwNzELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0FuZHJvaWQxFjAU"
      + "BgNVBAMTDUFuZHJvaWQgRGVidWcwIBcNMjYxMjE1MDIzMTIyWhgPMjA1NDA1MDIwMjMxMjJaMDcxCzAJBgNVBAYTAlVTMRAwDgYD"
      + "VQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA15Kvo+tF"
      + "v8whz7iMHJXB3/hdUD1Rnzd2iE3ulMQPhC5PX53BT4M+Jr7jcU0zp0E9I3gGGaFJHnW3AJIbLW2LkTx/cfleIiQ46DZcDdHJ/3oD"
      + "TBBo7RzZ9zpq4l+19vjiMMf/dSptd9cIMua+AWRAqA65PNDLXFXfiNgw5Hm48qY169bJWg50FzvEdCkqbnWoorSvYJAhDi6FI1zI"
      + "Kt2MhSkv9Yy+h1silRvxrL+MkaFirHEjsiKzezwdJae/mJPJh9VOvq7pXdxsre/6F9hu0JYN3XvpKnWK8SsDYfOhIFhCjBHpBEh4"
      + "qk+q+ck7hP6VzKBncq+lvrbImg6LJ7N9NwIDAQABoyEwHzAdBgNVHQ4EFgQUpkRSeABXBc0PvH8JJN3O6IlFutEwDQYJKoZIhvcN"
      + "AQELBQADggEBADXh3o8D2DyR9sGfMO31u/DLeK6FLrhQS2XheRd8MyzZ0tVg3Rz7Re4PCZlp4JjpZ6JHBfdwFDwZaBJTZ+tTalvq"
      + "6AquGhrFC/lGRFuoOQfxKpc43bKBCSGd3EkNGLIzg+eY2H6f23MQJJQhpxciO2Lm5GBTD7ad2sxN2an3WvOqSu91k6cgyEmRXsy/"
      + "TxtHyZWBXk4ZS8F+LB/IxaXIK0bvCcCkopqp8OfZIkptfJ6ptwbRsL7/tEW2U4GYBdJS9uryWc97ATw9itp3B1Qihx8iN0KxfPOM"
      + "6whnfdIhQ9wLxLKsDaFino8QRDCzA1b/chQMO6yVI1GUcR81uONs8hY=";

  public static void main(String[] args) {
    // JUnitCore runs the class through its Robolectric runner, so the sandbox is ready before
    // run() starts; the exit code is 0 only when run() finishes without a failure.
    Result r = new JUnitCore().run(PdaShell.class);
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  /** One entry of the back stack: an activity of the app, or a screen outside it (camera, settings). */
  static class Screen {
    /**
     * c and a are set for an activity of the app, and outside for a screen the app cannot show
     * itself; launch() sets exactly one of a and outside.
     */
    ActivityController<? extends Activity> c;
    Activity a;
    Intent outside;
    /**
     * caller is the screen that was on top at launch, and it receives the result when requestCode
     * is 0 or more; -1 marks a plain start.
     */
    Screen caller;
    int requestCode = -1;
    int state; // 0 resumed, 1 started/paused, 2 stopped
  }

  /** A command that cannot be done; printed as an error line. */
  static class UserError extends RuntimeException {
    UserError(String m) { super(m); }
  }

  // The back stack; its last entry is the shown screen.
  final List<Screen> stack = new ArrayList<>();
  // Holds one controller per service class name, reused for later starts of that class until the
  // service is stopped.
  final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
  // File names in target/printed that have already been reported, so screen() prints each new
  // label only once.
  final Set<String> labels = new HashSet<>();
  // Surface holders whose surfaceCreated has been called and whose surfaceDestroyed has not.
  final Set<SurfaceHolder> surfaces = new HashSet<>();
  // The last URL each WebView was seen loading; weak keys let the views of destroyed screens drop
  // out.
  final Map<View, String> pages = new WeakHashMap<>();
  PrintStream out;
  Application app;
  String pkg;
  Toast shownToast;
  // btShown and notesShown count the Bluetooth bytes and notifications already printed; startId
  // numbers each start command, beginning at 1.
  int btShown, notesShown, startId;

  @BeforeClass
  public static void stubs() {
    StubServer.start(); // before the Application is created
  }

  @Test
  public void run() throws Exception {
    // Standard output is wrapped as UTF-8 with autoflush, so each printed line reaches the reader
    // at once.
    out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
    app = RuntimeEnvironment.getApplication();
    pkg = app.getPackageName();
    String[] asked = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
    shadowOf(app).grantPermissions(asked == null ? new String[0] : asked); // as the user would
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
        new Signature[]{new Signature(Base64.getDecoder().decode(CERT))}; // installed signed
    BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
    if (bt != null) { // one paired printer
      BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
      ((ShadowBluetoothDevice) Shadow.extract(printer)).setName("BT-Printer");
      ((ShadowBluetoothDevice) Shadow.extract(printer)).setBondState(BluetoothDevice.BOND_BONDED);
      shadowOf(bt).setEnabled(true);
      shadowOf(bt).setBondedDevices(Collections.singleton(printer));
    }
    // Registering the provider under MediaStore.AUTHORITY routes the app's media calls to
    // ShellMedia.
    Robolectric.buildContentProvider(ShellMedia.class).create(MediaStore.AUTHORITY);
    String[] printed = new File("target/printed").list();
    labels.addAll(Arrays.asList(printed == null ? new String[0] : printed));
    try {
      // A crash during launch is printed, and the shell still goes on to read commands.
      launch(app.getPackageManager().getLaunchIntentForPackage(pkg), -1);
    } catch (Throwable e) {
      crash(e);
    }
    pump(0);
    screen();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    // Blank lines and lines starting with # are skipped without any output; every other line is
    // echoed after a > and answered with a screen print, even when it fails.
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      out.println("> " + line);
      String[] w = line.split("\\s+", 2);
      String arg = w.length > 1 ? w[1] : "";
      long wait = 0;
      try {
        if (w[0].equals("wait")) {
          // wait without an argument lets 1000 ms pass; wait 2500 lets at least 2500 ms pass
          // before the quiet check can end the pump.
          wait = arg.isEmpty() ? 1000 : (long) num(arg);
        } else if (!w[0].equals("screen")) {
          command(w[0], arg);
        }
      } catch (Throwable e) {
        // A failing command, whether a UserError or an app crash, is printed, and the loop goes on
        // with the next line.
        crash(e);
      }
      pump(wait);
      screen();
    }
    out.flush();
  }

  // ---- commands: the user's, the devices' and Android's parts ----

  void command(String cmd, String arg) throws Exception {
    // The argument is split once more, so p[0] is usually a view name and p[1] is the rest, which
    // may contain spaces.
    String[] p = arg.split("\\s+", 2);
    switch (cmd) {
      case "type": {
        TextView t = as(TextView.class, enabled(view(p[0])));
        // Up to three taps, with the looper run after each, until the field keeps focus or refuses
        // it; a field whose focus handlers move focus away still gets the text after the third
        // tap.
        for (int taps = 0; taps < 3 && !t.isFocused() && t.requestFocus(); taps++) {
          pump(0); // the user taps the field and types once the cursor stays there
        }
        // With no text after the view name the field is cleared; the cursor is then put at the
        // end, as it would be after typing.
        t.setText(p.length > 1 ? p[1] : "");
        if (t instanceof EditText) {
          ((EditText) t).setSelection(t.getText().length());
        }
        break;
      }
      case "click": enabled(view(arg)).performClick(); break;
      case "longclick": enabled(view(arg)).performLongClick(); break;
      case "item":
      case "longitem": { // ID N [VIEW]: row N of a list (or of a field's suggestions), or a view inside it
        View v = view(p[0]);
        // For an AutoCompleteTextView the list is its suggestion popup, which exists only while
        // the popup is showing.
        AdapterView<?> av = v instanceof AutoCompleteTextView ? dropDown((AutoCompleteTextView) v) : as(AdapterView.class, v);
        if (av == null) {
          throw new UserError("no suggestions shown under " + p[0]);
        }
        // With list 2 the third row is clicked through the list's item listener; with list 2 name,
        // the view with that id inside the row is clicked instead.
        String[] q = (p.length > 1 ? p[1] : "").split("\\s+", 2);
        int n = index(q[0], count(av));
        View row = shownRow(av, n);
        if (q.length > 1) {
          // Ids are looked up by name in the app's own package; an unknown name gives 0 and
          // therefore no view.
          int id = app.getResources().getIdentifier(q[1], "id", pkg);
          View in = id == 0 ? null : row.findViewById(id);
          if (in == null || !in.isShown()) {
            throw new UserError("row " + n + " of " + p[0] + " shows no " + q[1]);
          }
          if (cmd.equals("item")) {
            in.performClick();
          } else {
            in.performLongClick();
          }
        } else if (cmd.equals("item")) {
          av.performItemClick(row, n, av.getItemIdAtPosition(n));
        } else if (!row.isLongClickable() && av.getOnItemLongClickListener() == null) {
          throw new UserError("nothing handles a long press on " + p[0]);
        } else {
          row.performLongClick(); // the row's own listener, else the list's (as its context menu)
        }
        break;
      }
      case "select": {
        AdapterView<?> av = as(AdapterView.class, view(p[0]));
        // Sets the selected position of a spinner or other AdapterView directly, after the same
        // row-number check as item.
        av.setSelection(index(p.length > 1 ? p[1] : "", count(av)));
        break;
      }
      case "network": { // the device's connection: off, wifi or mobile
        int type = arg.equals("wifi") ? ConnectivityManager.TYPE_WIFI : arg.equals("mobile") ? ConnectivityManager.TYPE_MOBILE : -1;
        if (type < 0 && !arg.equals("off")) {
          throw new UserError("network takes off, wifi or mobile");
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi get an info object, connected only for the chosen type, so lookups
        // by type agree with the active network; off leaves neither connected and no active
        // network.
        for (int t : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
          shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED
              : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, t == type));
        }
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : cm.getNetworkInfo(type));
        // The connectivity broadcast tells registered receivers about the change, with
        // EXTRA_NO_CONNECTIVITY true only for off.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, type < 0));
        break;
      }
      case "key": {
        // keyCodeFromString accepts key names such as KEYCODE_ENTER; anything it cannot map is
        // refused.
        int code = KeyEvent.keyCodeFromString(arg);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
          throw new UserError("unknown key " + arg);
        }
        key(code);
        break;
      }
      case "back":
        // Back on a screen outside the app closes it with RESULT_CANCELED, as leaving the camera
        // or settings without answering does; otherwise it is a Back key press.
        if (top() != null && top().outside != null) {
          closeOutside(top(), Activity.RESULT_CANCELED, null);
        } else {
          key(KeyEvent.KEYCODE_BACK);
        }
        break;
      case "menu": {
        int id = app.getResources().getIdentifier(arg, "id", pkg);
        // clickMenuItem reports whether the activity handled the item, so an unhandled item is
        // also an error.
        if (id == 0 || !shadowOf(activity()).clickMenuItem(id)) {
          throw new UserError("no menu item " + arg + " handled");
        }
        break;
      }
      case "dialog": {
        Dialog d = topDialog();
        if (d == null) {
          throw new UserError("no dialog open");
        }
        List<Object[]> ch = choices(d);
        // A choice is matched by its label first; only when no label matches is the argument read
        // as a choice number, so dialog 1 picks choice 1 unless some choice is labelled 1.
        for (Object[] c : ch) {
          if (c[0].equals(arg)) {
            ((Runnable) c[1]).run();
            return;
          }
        }
        ((Runnable) ch.get(index(arg, ch.size()))[1]).run();
        break;
      }
      case "scan": // the hardware scanner
        // Scanned text arrives as an ordered broadcast with a scannerdata extra; a typed
        // backslash-n becomes a real newline.
        app.sendOrderedBroadcast(new Intent("com.android.server.scannerservice.broadcast")
            .putExtra("scannerdata", arg.replace("\\n", "\n")), null);
        break;
      case "camera": camera(arg.replace("\\n", "\n")); break;
      case "photo": photo(); break;
      // Sets the reading that the stub server's scale reports.
      case "weigh": StubServer.setWeight(num(arg)); break;
      case "push": { // the push service; keys title, content, custom_content become String extras;
        // with a key "type" (showed, clicked, ...) it is the service's FEEDBACK broadcast instead
        JSONObject j;
        try {
          j = new JSONObject(arg);
        } catch (JSONException e) {
          throw new UserError("push takes a JSON object: " + e.getMessage());
        }
        // setPackage limits the broadcast to the app itself; every JSON value is passed in its
        // string form, so a number 3 arrives as the extra "3".
        Intent i = new Intent(j.has("type") ? "com.tencent.android.tpush.action.FEEDBACK"
            : "com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(pkg);
        for (Iterator<String> k = j.keys(); k.hasNext(); ) {
          String key = k.next();
          i.putExtra(key, j.get(key).toString());
        }
        app.sendBroadcast(i);
        break;
      }
      default:
        throw new UserError("unknown command " + cmd);
    }
  }

  void key(int code) {
    Dialog d = topDialog();
    // Each key is sent as a down event and then an up event, to the topmost dialog when one is
    // open, otherwise to the activity.
    for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      if (d != null) {
        d.dispatchKeyEvent(new KeyEvent(action, code));
      } else {
        activity().dispatchKeyEvent(new KeyEvent(action, code));
      }
    }
  }

  /** The open camera's next preview frame (NV21, its preview size) showing a QR code of text. */
  void camera(String text) throws Exception {
    Camera cam = ShellCamera.opened;
    ShadowCamera sc = cam == null ? null : Shadow.extract(cam);
    // Frames go only to a camera the app opened and is previewing; a released camera, or one
    // without a preview, is refused.
    if (sc == null || sc.isReleased() || !sc.isPreviewing()) {
      throw new UserError("no camera is open");
    }
    Camera.Size size = cam.getParameters().getPreviewSize();
    int w = size.width, h = size.height;
    // The code is a square whose side is the shorter preview side, drawn from the top-left corner
    // of the frame.
    BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h),
        Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    // An NV21 frame is w*h luminance bytes followed by w*h/2 interleaved colour bytes; for 640x480
    // that is 307200 + 153600 = 460800 bytes.
    byte[] frame = new byte[w * h * 3 / 2];
    Arrays.fill(frame, 0, w * h, (byte) 255); // luminance, then the colour plane (grey)
    Arrays.fill(frame, w * h, frame.length, (byte) 128);
    for (int y = 0; y < m.getHeight(); y++) {
      for (int x = 0; x < m.getWidth(); x++) {
        // Dark modules become luminance 0 over the white background, while the colour plane stays
        // at the neutral 128.
        frame[y * w + x] = m.get(x, y) ? 0 : frame[y * w + x];
      }
    }
    out.println("(camera: a " + w + "x" + h + " frame showing the code)");
    // invokePreviewCallback passes the frame to the preview callback the app set.
    sc.invokePreviewCallback(frame);
  }

  /** The system camera answering the image-capture intent: a plain JPEG to EXTRA_OUTPUT, else a thumbnail. */
  void photo() throws Exception {
    Screen s = top();
    // Only a top screen outside the app that asked for ACTION_IMAGE_CAPTURE can be answered.
    if (s == null || s.outside == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(s.outside.getAction())) {
      throw new UserError("no camera asked for a photo");
    }
    Uri uri = s.outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    Intent data = new Intent();
    if (uri == null) {
      // Without EXTRA_OUTPUT the result carries a 160x120 bitmap in the data extra, the way a
      // camera returns a thumbnail.
      data.putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
    } else {
      BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
      for (int i = 0; i < 640 * 480; i++) {
        // Draws a checkerboard of 80-pixel squares: pixel i has x = i % 640 and y = i / 640, and
        // an even x/80 + y/80 picks the first colour; for i = 85, x is 85 and y is 0, so the sum
        // is 1 and the pixel gets the second colour.
        img.setRGB(i % 640, i / 640, (i % 640 / 80 + i / 640 / 80) % 2 == 0 ? 0x8090A0 : 0x405060);
      }
      if ("file".equals(uri.getScheme())) {
        // A file: output is written straight to its path after its folder is created; any other
        // scheme goes through the content resolver, which reaches ShellMedia for media uris.
        new File(uri.getPath()).getParentFile().mkdirs();
      }
      try (OutputStream o = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
          : app.getContentResolver().openOutputStream(uri)) {
        ImageIO.write(img, "jpg", o);
      }
      out.println("(camera: wrote a photo to " + uri + ")");
    }
    // The outside screen closes with RESULT_OK so that its caller gets the photo result.
    closeOutside(s, Activity.RESULT_OK, data);
  }

  // ---- Android's part: activities, services, the looper ----

  /** Runs the main looper, its clock keeping real time, until quiet and at least atLeast ms. */
  void pump(long atLeast) throws InterruptedException {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // quiet holds the last time anything happened: pending looper work, a step that changed
    // something, or a crash.
    long start = now(), last = start, quiet = start;
    while (true) {
      long t = now();
      try {
        if (!looper.isIdle()) {
          quiet = t;
        }
        // The looper's clock advances by the real time since the last round, so delayed messages
        // fire when they would on a device.
        looper.idleFor(Duration.ofMillis(t - last));
        if (step()) {
          quiet = now();
        }
      } catch (Throwable e) {
        crash(e);
        quiet = now();
      }
      last = t;
      // A killed process cannot go on, so the shell prints the screen once more and exits with
      // status 0.
      if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
        screen();
        out.println("(Android: the app killed its process; the run ends)");
        System.exit(0);
      }
      // With atLeast 0, for example, the pump ends 300 ms after the last activity; if the app
      // stays busy, it ends after 8000 ms regardless.
      if (t - start >= atLeast && (t - quiet >= QUIET_MS || t - start >= atLeast + MAX_MS)) {
        return;
      }
      // Sleeping 10 ms between rounds lets background threads make progress and the real clock
      // move.
      Thread.sleep(10);
    }
  }

  /** Starts and stops what the app asked for; returns whether anything happened. */
  boolean step() throws Exception {
    boolean changed = false;
    // ShellContext's queue keeps starts and stops in the order asked, so a stop followed by a
    // start of the same service leaves it running; changed is set once per entry.
    for (Map.Entry<Intent, Boolean> e; (e = ShellContext.next()) != null; changed = true) { // in the order asked
      if (e.getValue()) {
        startService(e.getKey());
      } else {
        stopService(component(e.getKey(), false));
      }
    }
    // Robolectric's own lists of started and stopped services are emptied every round, since the
    // queue above has already handled them; otherwise they would only grow.
    shadowOf(app).clearStartedServices(); // Robolectric's own lists, taken in order above
    while (shadowOf(app).getNextStoppedService() != null) {
      continue;
    }
    for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
      // A service that called stopSelf is destroyed and removed, so its next start builds a new
      // instance.
      if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
        stopService(new ComponentName(pkg, e.getKey()));
        changed = true;
      }
    }
    Object instr = Shadow.extract(ShadowInstrumentation.getInstrumentation());
    List<IntentForResult> started = new ArrayList<>();
    // Each call removes one started activity; putting each at the front reverses the order in
    // which the calls return them, and the launches below follow that reversed order.
    for (IntentForResult r; (r = ReflectionHelpers.callInstanceMethod(instr, "getNextStartedActivityForResult")) != null; ) {
      started.add(0, r); // kept newest first
    }
    // The plain started-activity list is cleared too, so later rounds see only new starts.
    ReflectionHelpers.callInstanceMethod(instr, "clearNextStartedActivities");
    for (IntentForResult r : started) {
      launch(r.intent, r.requestCode);
      changed = true;
    }
    // reap() runs after the launches, so a screen that is launched and finishes in the same round
    // is also destroyed in that round.
    changed |= reap();
    BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
    // In one round the printer is reported found and discovery ends, with the found and finished
    // broadcasts that a scan would send.
    if (bt != null && bt.isDiscovering()) { // discovery finds the paired printer, then ends
      for (BluetoothDevice d : bt.getBondedDevices()) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
            .putExtra(BluetoothDevice.EXTRA_NAME, d.getName()));
      }
      bt.cancelDiscovery();
      app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
      changed = true;
    }
    // Only a resumed app screen gets surfaces, window focus and page loads.
    if (top() != null && top().a != null && top().state == 0) {
      surfaces(top(), true);
      List<View> windows = new ArrayList<>(); // the topmost window has focus: the last dialog, else the screen
      windows.add(top().a.getWindow().getDecorView());
      for (Dialog d : dialogs()) {
        windows.add(d.getWindow().getDecorView());
      }
      for (View w : windows) {
        // Only the last window, which is the topmost dialog if there is one, gets focus; the
        // others lose it.
        windowFocus(w, w == windows.get(windows.size() - 1));
      }
      for (View v : visible(top().a.getWindow().getDecorView(), new ArrayList<>())) {
        String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        // pages.put returns the previous URL, so the load callbacks run once per new URL;
        // javascript: loads do not count as page loads.
        if (url != null && !url.startsWith("javascript:") && !url.equals(pages.put(v, url))) {
          shadowOf((WebView) v).performSuccessfulPageLoadClientCallbacks(); // the page has loaded
          changed = true;
        }
      }
    }
    // One task is reported. Its top is the shown screen, or the system app that would show an
    // outside screen; its base is the bottom screen and its size is the stack depth.
    Screen top = top(); // the foreground task, as ActivityManager tells the app
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    if (top != null) {
      task.topActivity = top.a != null ? top.a.getComponentName() : outsider(top.outside);
      task.baseActivity = stack.get(0).a != null ? stack.get(0).a.getComponentName() : task.topActivity;
      task.numActivities = stack.size();
    }
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(top == null
        ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
    return changed;
  }

  /** The system app that would show an outside screen. */
  static ComponentName outsider(Intent i) {
    // String.valueOf turns a missing action into the text null, which falls through to the
    // resolver.
    String action = String.valueOf(i.getAction());
    return action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? new ComponentName("com.android.camera", "com.android.camera.Camera")
        : action.startsWith("android.settings.") ? new ComponentName("com.android.settings", "com.android.settings.Settings")
        : new ComponentName("android", "com.android.internal.app.ResolverActivity");
  }

  static String describe(Intent i) {
    Object o = i.getExtras() != null ? i.getExtras().get(MediaStore.EXTRA_OUTPUT) : null;
    // An image-capture intent with an output uri, for example, is described as its action followed
    // by output and that uri.
    return i.getAction() + (i.getData() != null ? " " + i.getData() : "") + (o != null ? " output " + o : "");
  }

  ComponentName component(Intent i, boolean activity) {
    // An explicit component wins; otherwise the package manager resolves the intent as an activity
    // or a service, and null means nothing answers it.
    if (i.getComponent() != null) {
      return i.getComponent();
    }
    PackageManager pm = app.getPackageManager();
    ResolveInfo ri = activity ? pm.resolveActivity(i, 0) : pm.resolveService(i, 0);
    return ri == null ? null : activity ? new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name)
        : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
  }

  @SuppressWarnings("unchecked")
  void startService(Intent i) throws Exception {
    ComponentName cn = component(i, false);
    // Services outside the app's package are not run, only reported.
    if (cn == null || !pkg.equals(cn.getPackageName())) {
      out.println("(Android: no service answers " + i + ")");
      return;
    }
    ServiceController<? extends Service> sc = services.get(cn.getClassName());
    if (sc == null) {
      // A controller is created only once per class; later starts of a running service only
      // deliver another start command with the new intent.
      sc = Robolectric.buildService((Class<Service>) Class.forName(cn.getClassName()), i).create();
      services.put(cn.getClassName(), sc);
    }
    sc.withIntent(i).startCommand(0, ++startId);
  }

  void stopService(ComponentName cn) {
    ServiceController<? extends Service> sc = cn == null ? null : services.remove(cn.getClassName());
    if (sc != null) {
      sc.destroy();
    }
  }

  @SuppressWarnings("unchecked")
  void launch(Intent i, int requestCode) {
    // The caller is the top screen before this one is pushed, and Android's order is kept: the
    // caller pauses, the new screen is created and resumed, and then the caller stops.
    Screen caller = top();
    ComponentName cn = component(i, true);
    Class<? extends Activity> cls = null;
    // Only an activity of the app's own package is built; anything else, such as the camera or
    // settings, becomes an outside screen.
    if (cn != null && pkg.equals(cn.getPackageName())) {
      try {
        cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
      } catch (ClassNotFoundException e) {
        throw new UserError(cn.getClassName() + " is not in the build");
      }
    }
    Screen s = new Screen();
    s.caller = caller;
    s.requestCode = requestCode;
    pause(caller);
    stack.add(s);
    if (cls == null) {
      s.outside = i;
      out.println("(Android: " + describe(i) + " opens a screen outside the app)");
    } else {
      s.c = Robolectric.buildActivity(cls, i);
      s.a = s.c.get();
      if (requestCode >= 0 && caller != null && caller.a != null) {
        // A start for a result records the caller, so getCallingActivity answers as it would on a
        // device.
        shadowOf(s.a).setCallingActivity(caller.a.getComponentName());
      }
      try {
        s.c.setup();
      } catch (RuntimeException e) {
        // A screen that failed to start is dropped and its caller resumed before the error reaches
        // crash().
        stack.remove(s);
        wake(caller);
        throw e;
      }
    }
    stop(caller);
  }

  /** Destroys the activities the app finished, handing each result back to its caller. */
  boolean reap() {
    boolean any = false;
    // Walking from the top down lets a finishing top screen be removed first; the bounds check
    // skips an index that a removal has left past the end of the stack.
    for (int i = stack.size() - 1; i >= 0; i--) {
      Screen s = i < stack.size() ? stack.get(i) : null;
      if (s != null && s.a != null && s.a.isFinishing()) {
        any = true;
        pause(s);
        stack.remove(i);
        // After the removal, i == stack.size() means the screen was on top, so the screen under it
        // comes back.
        deliver(s, shadowOf(s.a).getResultCode(), shadowOf(s.a).getResultIntent(), i == stack.size());
        stop(s);
        // The finished screen stops only after the screen under it is back, and is then destroyed.
        s.c.destroy();
      }
    }
    return any;
  }

  void closeOutside(Screen s, int resultCode, Intent data) {
    // An outside screen has no activity to pause or destroy, so closing it only removes it and
    // delivers the result.
    stack.remove(s);
    deliver(s, resultCode, data, true);
  }

  /** The screen below comes back; a result goes to the caller before it resumes. */
  void deliver(Screen s, int resultCode, Intent data, boolean wasTop) {
    Screen under = wasTop ? top() : null;
    // A stopped screen underneath is restarted first, so it is already started when
    // onActivityResult runs and is resumed after it.
    if (under != null && under.a != null && under.state == 2) {
      under.c.restart();
      under.state = 1;
    }
    // The result goes only to a caller of the app that is still on the stack, and only for a start
    // for a result.
    if (s.requestCode >= 0 && s.caller != null && s.caller.a != null && stack.contains(s.caller)) {
      shadowOf(s.caller.a).callOnActivityResult(s.requestCode, resultCode, data);
    }
    wake(under);
  }

  static void windowFocus(View window, boolean focus) {
    // The focus change is sent only when it differs from the window's current focus, so repeated
    // rounds do not repeat the callbacks.
    if (window.getViewRootImpl() != null && window.hasWindowFocus() != focus) {
      ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(focus);
    }
  }

  void pause(Screen s) {
    // Only a resumed screen is paused; the state field keeps pause, stop and wake from repeating a
    // lifecycle step.
    if (s != null && s.a != null && s.state == 0) {
      windowFocus(s.a.getWindow().getDecorView(), false);
      s.c.pause();
      s.state = 1;
    }
  }

  void stop(Screen s) {
    if (s != null && s.a != null && s.state == 1) {
      surfaces(s, false);
      s.c.stop();
      s.state = 2;
    }
  }

  void wake(Screen s) {
    if (s != null && s.a != null && s.state != 0) {
      if (s.state == 2) {
        s.c.restart();
      }
      s.c.resume();
      s.state = 0;
    }
  }

  /** Android makes the surfaces of a shown screen's SurfaceViews (a camera preview) and destroys them when it hides. */
  void surfaces(Screen s, boolean shown) {
    // The surfaces set decides whether a holder's callbacks are due: creation only the first time
    // its view is seen shown, destruction only if it was created.
    for (View v : visible(s.a.getWindow().getDecorView(), new ArrayList<>())) {
      if (v instanceof SurfaceView) {
        ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
        if (shown ? surfaces.add(h) : surfaces.remove(h)) {
          for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
            if (shown) {
              cb.surfaceCreated(h);
              // surfaceChanged follows creation with the view's laid-out width and height.
              cb.surfaceChanged(h, PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
            } else {
              cb.surfaceDestroyed(h);
            }
          }
        }
      }
    }
  }

  // ---- finding views ----

  Screen top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  Activity activity() {
    if (top() == null || top().a == null) {
      throw new UserError("no screen of the app is shown");
    }
    return top().a;
  }

  /** The open dialogs of the shown activity, the topmost last. */
  List<Dialog> dialogs() {
    List<Dialog> list = new ArrayList<>();
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      Context c = d.getContext();
      // The dialog's context is unwrapped through its ContextWrappers to find the activity that
      // owns it.
      while (!(c instanceof Activity) && c instanceof ContextWrapper) {
        c = ((ContextWrapper) c).getBaseContext();
      }
      // Dialogs of other, hidden activities are left out; a dialog whose context has no activity
      // shows over any screen.
      if (d.isShowing() && !list.contains(d) && (!(c instanceof Activity) || top() != null && c == top().a)) {
        list.add(d);
      }
    }
    return list;
  }

  Dialog topDialog() {
    List<Dialog> l = dialogs();
    return l.isEmpty() ? null : l.get(l.size() - 1);
  }

  /** A dialog's choices as {label, action}: list items, then buttons. */
  List<Object[]> choices(Dialog d) {
    List<Object[]> ch = new ArrayList<>();
    View root = d.getWindow().getDecorView();
    if (d instanceof AlertDialog) {
      AlertDialog ad = (AlertDialog) d;
      ListView lv = ad.getListView();
      for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
        int n = i;
        // Each list item is labelled with the text of its row and chosen through the shadow's
        // clickOnItem, as a tap on it would choose it.
        ch.add(new Object[]{rowText(row(lv, i)), (Runnable) () -> shadowOf(ad).clickOnItem(n)});
      }
      for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
          DialogInterface.BUTTON_NEUTRAL}) {
        Button b = ad.getButton(which);
        // Hidden or unlabelled built-in buttons are not offered.
        if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
          ch.add(new Object[]{b.getText().toString(), (Runnable) b::performClick});
        }
      }
      // For an AlertDialog only its custom view is searched for further buttons, so the built-in
      // ones are not listed twice.
      root = ((ShadowAlertDialog) Shadow.extract(d)).getView();
    }
    for (View v : visible(root, new ArrayList<>())) {
      // Check boxes and radio buttons are Buttons too, but they are not offered as choices.
      if (v instanceof Button && !(v instanceof CompoundButton) && v.isClickable()) {
        ch.add(new Object[]{((Button) v).getText().toString(), (Runnable) v::performClick});
      }
    }
    return ch;
  }

  /** v and its shown descendants, in order; the rows of lists are read from their adapters. */
  static List<View> visible(View v, List<View> into) {
    if (v != null && v.getVisibility() == View.VISIBLE) {
      into.add(v);
      // Children of an AdapterView are not walked here; views() and rowText() read its rows from
      // its adapter instead.
      for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
        visible(((ViewGroup) v).getChildAt(i), into);
      }
    }
    return into;
  }

  /**
   * The shown view with that id name (or, for a view without one, that text: a button first, then a view
   * a user can tap), the top dialog first.
   */
  View view(String name) {
    boolean android = name.startsWith("android:");
    // The android: prefix is 8 characters long; android:text1 looks up text1 among the platform's
    // ids, and any other name among the app's.
    int id = app.getResources().getIdentifier(android ? name.substring(8) : name, "id", android ? "android" : pkg);
    List<View> roots = new ArrayList<>();
    for (Dialog d : dialogs()) {
      // Each dialog is put in front, so the topmost dialog is searched first and the activity's
      // window last.
      roots.add(0, d.getWindow().getDecorView());
    }
    roots.add(activity().getWindow().getDecorView());
    for (View root : roots) {
      View found = null;
      for (View v : visible(root, new ArrayList<>())) {
        // With an id, the first shown view carrying it is returned; without one, a text view
        // matches when its shown text equals the whole name.
        if (id != 0 ? v.getId() == id : v instanceof TextView && ((TextView) v).getText().toString().equals(name)) {
          if (id != 0 || v instanceof Button) {
            return v;
          }
          // Among text matches that are not buttons, the first clickable one wins, otherwise the
          // first one found.
          found = found == null || !found.isClickable() && v.isClickable() ? v : found;
        }
      }
      if (found != null) {
        return found;
      }
    }
    throw new UserError(id == 0 ? "no id or text " + name + " shown" : name + " is not shown");
  }

  static View enabled(View v) {
    if (!v.isEnabled()) {
      throw new UserError("that view is disabled");
    }
    return v;
  }

  static <T> T as(Class<T> c, View v) {
    if (!c.isInstance(v)) {
      throw new UserError("that view is a " + v.getClass().getSimpleName() + ", not a " + c.getSimpleName());
    }
    return c.cast(v);
  }

  static double num(String s) {
    try {
      return Double.parseDouble(s.trim());
    } catch (NumberFormatException e) {
      throw new UserError("not a number: " + s);
    }
  }

  static int index(String s, int count) {
    double n = num(s);
    // A row number must be whole and lie within 0..count-1: with count 3, 2 passes, while 2.5, -1
    // and 3 are refused.
    if (n != (int) n || n < 0 || n >= count) {
      throw new UserError("no row " + s + " (" + count + " rows)");
    }
    return (int) n;
  }

  static View row(AdapterView<?> av, int n) {
    int shown = n - av.getFirstVisiblePosition();
    // A row on screen is the list's own child; a row off screen is built by the adapter as a
    // detached view.
    return shown >= 0 && shown < av.getChildCount() ? av.getChildAt(shown) : av.getAdapter().getView(n, null, av);
  }

  /** Row n as the list shows it, the user scrolling to it first. */
  static View shownRow(AdapterView<?> av, int n) {
    if (n < av.getFirstVisiblePosition() || n >= av.getFirstVisiblePosition() + av.getChildCount()) {
      // setSelection scrolls the row into range, and a measure and layout at the list's current
      // size creates its child.
      av.setSelection(n);
      av.measure(View.MeasureSpec.makeMeasureSpec(av.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(av.getHeight(), View.MeasureSpec.EXACTLY));
      av.layout(av.getLeft(), av.getTop(), av.getRight(), av.getBottom());
    }
    return row(av, n);
  }

  /** The rows the list has now (none once its adapter is gone). */
  static int count(AdapterView<?> av) {
    // Takes the smaller of the list's own count and its adapter's count, so index() refuses rows
    // that either one lacks.
    return av.getAdapter() == null ? 0 : Math.min(av.getCount(), av.getAdapter().getCount());
  }

  /** The suggestions a field shows under it, or null. */
  static ListView dropDown(AutoCompleteTextView t) {
    // The popup is reached through the private mPopup field; a hidden popup means there are no
    // suggestions.
    return t.isPopupShowing() ? ((ListPopupWindow) ReflectionHelpers.getField(t, "mPopup")).getListView() : null;
  }

  // ---- printing the screen ----

  void screen() {
    Screen s = top();
    if (s == null) {
      out.println("== (no screen: the app has closed)");
    } else if (s.outside != null) {
      out.println("== (outside the app) " + describe(s.outside) + (MediaStore.ACTION_IMAGE_CAPTURE.equals(
          s.outside.getAction()) ? "  -- answer with: photo | back" : "  -- back returns"));
    } else {
      out.println("== " + s.a.getClass().getSimpleName() + "  (" + s.a.getClass().getName() + ")");
      views(s.a.getWindow().getDecorView(), "  ");
      for (Dialog d : dialogs()) {
        dialog(d);
      }
    }
    Toast t = ShadowToast.getLatestToast();
    if (t != null) {
      // (new) marks a toast that was not shown in the previous print.
      out.println("toast: " + ShadowToast.getTextOfLatestToast() + (t != shownToast ? "  (new)" : ""));
      shownToast = t;
    }
    List<Notification> ns = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications();
    // notesShown advances past each printed notification, so each one is printed only once.
    for (; notesShown < ns.size(); notesShown++) {
      Notification n = ns.get(notesShown);
      out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
          + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
    String[] printed = new File("target/printed").list();
    for (String f : printed == null ? new String[0] : printed) {
      if (labels.add(f)) {
        out.println("label printer: target/printed/" + f);
      }
    }
    synchronized (BT) {
      if (BT.size() > btShown) {
        byte[] b = BT.toByteArray();
        StringBuilder sb = new StringBuilder();
        // Only the bytes not yet printed are decoded as GBK; control characters other than newline
        // are escaped, so a byte 0x1b prints as \x1b.
        for (char c : new String(b, btShown, b.length - btShown, Charset.forName("GBK")).toCharArray()) {
          sb.append(c < 0x20 && c != '\n' ? String.format("\\x%02x", (int) c) : String.valueOf(c));
        }
        out.println("bluetooth: " + (b.length - btShown) + " bytes written: " + sb);
        btShown = b.length;
      }
    }
    out.println();
  }

  void views(View root, String indent) {
    for (View v : visible(root, new ArrayList<>())) {
      String line = line(v);
      if (line != null) {
        out.println(indent + line);
      }
      AdapterView<?> av = v instanceof AutoCompleteTextView ? dropDown((AutoCompleteTextView) v)
          : v instanceof AdapterView ? (AdapterView<?>) v : null;
      if (av != null && av.getAdapter() != null) {
        // At most 60 rows of each list or suggestion popup are printed, each with its index and a
        // mark when it is checked.
        for (int i = 0; i < Math.min(av.getAdapter().getCount(), 60); i++) {
          boolean checked = av instanceof ListView && ((ListView) av).getChoiceMode() != ListView.CHOICE_MODE_NONE
              && ((ListView) av).isItemChecked(i);
          out.println(indent + "    [" + i + "] " + (checked ? "[x] " : "") + rowText(row(av, i)));
        }
      }
    }
  }

  static String rowText(View row) {
    StringBuilder sb = new StringBuilder();
    for (View v : visible(row, new ArrayList<>())) {
      // Text views with text and every check box or radio button contribute, joined by |, and each
      // check box shows its state.
      if (v instanceof TextView && (v instanceof CompoundButton || ((TextView) v).getText().length() > 0)) {
        sb.append(sb.length() > 0 ? " | " : "")
            .append(v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "")
            .append(((TextView) v).getText().toString().replace("\n", "\\n"));
      }
    }
    return sb.toString();
  }

  String name(int id) {
    try {
      String pk = app.getResources().getResourcePackageName(id);
      // Ids of another package are prefixed with that package; an id without a resource name
      // prints as # followed by its hex value.
      return (pk.equals(pkg) ? "" : pk + ":") + app.getResources().getResourceEntryName(id);
    } catch (RuntimeException e) {
      return "#" + Integer.toHexString(id);
    }
  }

  /** id Type "text" and state; null for a view with neither id nor text (or a frame of the window). */
  String line(View v) {
    String id = v.getId() == View.NO_ID ? "-" : name(v.getId());
    // Platform ids on views that are neither text nor lists belong to window frames, so those
    // views count as unnamed.
    if (id.startsWith("android:") && !(v instanceof TextView || v instanceof AdapterView)) {
      id = "-";
    }
    StringBuilder sb = new StringBuilder(id).append(' ').append(v.getClass().getSimpleName());
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      if (id.equals("-") && t.getText().length() == 0) {
        return null;
      }
      sb.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
      if (t.getText().length() == 0 && t.getHint() != null) {
        sb.append(" (hint ").append(t.getHint()).append(')');
      }
      if (t.getError() != null) {
        sb.append(" (error ").append(t.getError()).append(')');
      }
    } else if (id.equals("-") && !(v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable)) {
      return null; // a picture shows even without an id (e.g. a report's fetched photos)
    }
    if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
      Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
      sb.append(" (picture ").append(b.getWidth()).append('x').append(b.getHeight()).append(')');
    }
    if (v instanceof CompoundButton) {
      sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
    }
    String page = v instanceof WebView ? pages.get(v) : null;
    if (page != null) { // a page of a missing file shows Android's error page
      sb.append(" (page ").append(page).append(page.startsWith("file:") && !new File(Uri.parse(page).getPath()).isFile()
          ? ": not found)" : ")");
    }
    if (v instanceof AdapterView) {
      sb.append(' ').append(count((AdapterView<?>) v)).append(" rows");
      if (!(v instanceof ListView)) {
        // Spinners and other AdapterViews that are not lists also show their selected position.
        sb.append(", selected ").append(((AdapterView<?>) v).getSelectedItemPosition());
      }
    }
    return sb.append(v.isEnabled() ? "" : " (disabled)").append(v.isFocused() ? " (focus)" : "").toString();
  }

  void dialog(Dialog d) {
    CharSequence title = ((ShadowDialog) Shadow.extract(d)).getTitle();
    out.println("  -- dialog " + d.getClass().getSimpleName() + (title != null && title.length() > 0 ? " \"" + title + "\"" : ""));
    if (d instanceof AlertDialog) {
      ShadowAlertDialog sa = Shadow.extract(d);
      if (sa.getMessage() != null && sa.getMessage().length() > 0) {
        out.println("     message \"" + sa.getMessage().toString().replace("\n", "\\n") + "\"");
      }
      views(sa.getView(), "     ");
    } else {
      views(d.getWindow().getDecorView(), "     ");
    }
    List<Object[]> ch = choices(d);
    for (int i = 0; i < ch.size(); i++) {
      out.println("     (" + i + ") " + ch.get(i)[0]);
    }
  }

  void crash(Throwable e) {
    if (e instanceof UserError) {
      out.println("error: " + e.getMessage());
      return;
    }
    // Reflection wrappers and plain RuntimeException wrappers are peeled off, so the printed error
    // is the app's own.
    while (e.getCause() != null && (e instanceof java.lang.reflect.InvocationTargetException
        || e.getClass() == RuntimeException.class)) {
      e = e.getCause();
    }
    out.println("CRASH (on a device the app would stop here): " + e);
    StackTraceElement[] st = e.getStackTrace();
    // Only the first 12 stack frames are printed.
    for (int i = 0; i < Math.min(st.length, 12); i++) {
      out.println("    at " + st[i]);
    }
  }

  static long now() {
    // Milliseconds from the monotonic clock, so wall-clock changes do not disturb pump().
    return System.nanoTime() / 1000000L;
  }

  /** Robolectric's activity as on a device: its current focus is the focused view of its window, and Back leaves through its own finish(). */
  @Implements(Activity.class)
  public static class ShellActivity extends ShadowActivity {
    @RealObject Activity real;

    @Implementation
    @Override
    protected View getCurrentFocus() {
      // peekDecorView does not create a decor, so an activity without window content reports no
      // focus.
      View decor = real.getWindow() == null ? null : real.getWindow().peekDecorView();
      return decor == null ? null : decor.findFocus();
    }

    /** Back leaves the screen through its own finish(), as Android's back handling calls it. */
    @Implementation
    @Override
    protected void onBackPressed() {
      // reap() picks up the finish in the next step, destroying the screen and delivering its
      // result.
      real.finish();
    }
  }

  /** Robolectric's context, keeping the services started and stopped in the order the app asked. */
  @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
  public static class ShellContext extends ShadowContextImpl {
    /**
     * App threads that start services and the pump that drains the list share it, so every access
     * synchronizes on it.
     */
    static final List<Map.Entry<Intent, Boolean>> ASKED = new ArrayList<>();

    static Map.Entry<Intent, Boolean> next() {
      synchronized (ASKED) {
        // Entries come out oldest first.
        return ASKED.isEmpty() ? null : ASKED.remove(0);
      }
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
      synchronized (ASKED) {
        ASKED.add(new AbstractMap.SimpleEntry<>(service, true));
      }
      // The request is still passed on, so Robolectric's usual handling happens too.
      return super.startService(service);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
      synchronized (ASKED) {
        ASKED.add(new AbstractMap.SimpleEntry<>(service, false));
      }
      return super.stopService(service);
    }
  }

  /** Robolectric's camera, remembering the one the app opened (whose preview gets the frames of camera). */
  @Implements(Camera.class)
  public static class ShellCamera extends ShadowCamera {
    static Camera opened;

    @Implementation
    protected static Camera open() {
      // The opened camera is remembered for the camera command; open() without an argument takes
      // camera 0.
      return opened = ShadowCamera.open(0);
    }

    @Implementation
    protected static Camera open(int id) {
      return opened = ShadowCamera.open(id);
    }
  }

  /**
   * Android's media provider, as far as the app reaches it: for an app targeting an Android before 11,
   * Android scans a file:// camera output (MediaStore.scanFile) before the camera gets it, and the
   * content uri it answers opens that file.
   */
  public static class ShellMedia extends ContentProvider {
    final List<File> files = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      Bundle b = new Bundle();
      if ("scan_file".equals(method)) {
        // The first scanned file, for example, answers with a content uri ending in 1, and
        // openFile maps that 1 back to files.get(0).
        files.add(new File(arg));
        b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
      }
      return b;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
          ParcelFileDescriptor.parseMode(mode));
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /** Robolectric's Bluetooth device, keeping what the app writes to its sockets in {@link #BT}. */
  @Implements(BluetoothDevice.class)
  public static class ShellBluetoothDevice extends ShadowBluetoothDevice {
    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
      BluetoothSocket s = super.createRfcommSocketToServiceRecord(uuid);
      // The sink is the read end of whatever the app writes to the socket's output stream.
      InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(s)).getOutputStreamSink();
      // A daemon thread copies each chunk into BT until the stream ends or fails; because it is a
      // daemon, it does not keep the shell alive.
      Thread t = new Thread(() -> {
        byte[] b = new byte[4096];
        try {
          for (int n; (n = sink.read(b)) > 0; ) {
            synchronized (BT) {
              BT.write(b, 0, n);
            }
          }
        } catch (IOException e) {
          // the socket closed
        }
      }, "bluetooth-printer");
      t.setDaemon(true);
      t.start();
      return s;
    }
  }
}
