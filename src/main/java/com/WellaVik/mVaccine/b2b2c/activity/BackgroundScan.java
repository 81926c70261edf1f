/*
 * Shows one non-cancelable alert dialog chosen from intent extras and turns the user's answer into
 * an activity result. onCreate stores the log text and three scan flags. It then builds a dialog
 * whose buttons depend on an int type (1200, 1210, 1220, 1240 or 1250), or a retry/exit dialog
 * when the message flag is off. Each button listener receives this activity;
 * BackgroundScanDoneListener reports through finishWithResult and then finishes it. startResultLog
 * forwards the stored text and flags to ResultLogActivity, and the result that comes back under
 * request 777 is reported and closes this activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.util.ScanResultReporter;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.solrelia.smartmedic.VLog;

public final class BackgroundScan
  extends Activity
{
  private static final int CODE_LONG = 123456;
  private static final int CODE_SHORT = 12345;
  /**
   * Same value as the literal request code that startResultLog sends and onActivityResult checks.
   */
  public static final int REQUEST_SCAN = 777;
  private static final String TAG = BackgroundScan.class.getSimpleName();
  /**
   * This and the other flags are filled in onCreate from the launching intent and forwarded
   * unchanged by startResultLog.
   */
  private boolean checkedFlag = false;
  /**
   * Kept in a field so onDestroy can dismiss it if it is still showing.
   */
  AlertDialog dialog;
  private int dialogType;
  private boolean detectedFlag = false;
  private String logText;
  private NotificationManager notificationManager;
  private boolean pendingFlag = false;

  // Below API 16 the exit is done through a reflective call
  final void exitApp()
  {
    // finishAffinity exists from API 16 on; it closes this activity and those below it in the
    // task, after setting result 0 (RESULT_CANCELED).
    if (Build.VERSION.SDK_INT >= 16)
    {
      setResult(0);
      finishAffinity();
      return;
    }
    try
    {
      Class appClass = Class.forName(BuildInfo.decode(""));
      appClass.getMethod(StringTriple.xorDecode(""), new Class[]{Activity.class}).invoke(appClass, new Object[]{this});
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      moveTaskToBack(true);
      finish();
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  final void startResultLog()
  {
    Intent intent = new Intent(this, ResultLogActivity.class);
    intent.putExtra(StringTriple.xorDecode(""), this.logText);
    // Alongside the text and the three flags, one extra is always sent as false.
    intent.putExtra(BuildInfo.decode(""), false);
    intent.putExtra(StringTriple.xorDecode(""), this.detectedFlag);
    intent.putExtra(BuildInfo.decode(""), this.pendingFlag);
    intent.putExtra(StringTriple.xorDecode(""), this.checkedFlag);
    // Started for a result so that its outcome returns to onActivityResult under 777.
    startActivityForResult(intent, 777);
  }

  void finishWithResult(int resultCode)
  {
    // Sets and reports the code but does not finish; onActivityResult and
    // BackgroundScanDoneListener call finish right after.
    setResult(resultCode);
    ScanResultReporter.report(this, resultCode);
  }

  public int getResourceId(String type, String name)
  {
    // getIdentifier takes the name before the type, the reverse of this method's parameters. An
    // unknown resource gives 0, and getString(0) then throws Resources.NotFoundException.
    return getResources().getIdentifier(name, type, getPackageName());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes are ignored. The code that ResultLogActivity returned becomes this
    // activity's result and is reported.
    if (requestCode == 777)
    {
      finishWithResult(resultCode);
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before any content is added.
    requestWindowFeature(1);
    // Disables the entry transition; onPause repeats the call when the activity is leaving.
    overridePendingTransition(0, 0);
    Intent intent = getIntent();
    this.logText = intent.getStringExtra(StringTriple.xorDecode(""));
    this.detectedFlag = intent.getBooleanExtra(BuildInfo.decode(""), false);
    this.checkedFlag = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
    this.pendingFlag = intent.getBooleanExtra(BuildInfo.decode(""), false);
    boolean hasMessage = intent.getBooleanExtra(StringTriple.xorDecode(""), false);
    VLog.log(TAG, BuildInfo.decode("") + hasMessage);
    if (hasMessage)
    {
      String message = intent.getStringExtra(StringTriple.xorDecode(""));
      // A missing type gives 0, which matches no case below.
      this.dialogType = intent.getIntExtra(BuildInfo.decode(""), 0);
      String title;
      // Type 1250 uses a different title resource from every other type.
      if (this.dialogType == 1250)
        title = getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode("")));
      else
        title = getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode("")));
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(title);
      builder.setMessage(message);
      // The dialog can be closed only through its buttons, so leaving it always runs a listener,
      // except for types that get no button.
      builder.setCancelable(false);
      // Any type other than the five listed, 0 included, yields a dialog with no button.
      switch (this.dialogType)
      {
      case 1200:
        builder.setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BgScanFinishListener(this));
        break;
      case 1210:
        builder.setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BgScanExit1210Listener(this)).setNegativeButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BgScanExitListener(this));
        break;
      case 1220:
        builder.setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BackgroundScanStopListener(this));
        break;
      case 1240:
        builder.setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BgScanExit1240Listener(this));
        break;
      case 1250:
        builder.setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BackgroundScanDoneListener(this));
        break;
      default:
        break;
      }
      this.dialog = builder.create();
    }
    else
    {
      // Without a message, a fixed two-button dialog is built from resource strings, with the
      // retry listener on the positive button and the 1100 exit listener on the negative one.
      this.dialog = new AlertDialog.Builder(this).setTitle(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode("")))).setMessage(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode("")))).setCancelable(false).setPositiveButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BgScanRetryListener(this)).setNegativeButton(getString(getResourceId(StringTriple.xorDecode(""), BuildInfo.decode(""))), new BgScanExit1100Listener(this)).create();
    }
    if (this.dialog != null)
      this.dialog.show();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Dismissing here keeps a showing dialog from outliving the activity's window.
    if ((this.dialog != null) && (this.dialog.isShowing()))
      this.dialog.dismiss();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    overridePendingTransition(0, 0);
  }
}
