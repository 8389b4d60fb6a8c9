/*
 * Hosts the engine's single screen and forwards its lifecycle and input to BorApplication.
 * onCreate sets up the window, registers the activity and its BorView, loads the DataManager in
 * the background, and binds the in-app billing service. Lifecycle steps are reported as numeric
 * state codes, and keys, touches, focus changes and save or restore steps are sent as Bundles
 * through sendEventMessage. Results of the data-directory picker and of purchases come back
 * through onActivityResult by request code. A semaphore lets waitForBillingService block until the
 * billing bind succeeds or fails.
 */
package cz.talriria.bor3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;

import cz.talriria.bor3.audio.AbstractMixerControl;
import cz.talriria.bor3.compat.Orientation;
import cz.talriria.bor3.data.DataManager;
import cz.talriria.bor3.network.InAppServiceProxy;
import cz.talriria.bor3.offlinemaps.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;

public class BorActivity extends FragmentActivity
{
    private static final Log sLog = new Log(BorActivity.class.getSimpleName());

    private BorApplication application;

    /**
     * A dialog id for showDialog and onCreateDialog, separate from the request codes below even
     * though it has the same value.
     */
    static final int DIALOG_MANDATORY_ERROR = 1;

    private BorView borView;

    private Dialog createdDialog;
    /**
     * These are request codes that onActivityResult switches on.
     */
    static final int MSG_BOX_ERROR = 1;
    static final int MSG_SELECT_MMC = 2;
    static final int MSG_PURCHASE_PRODUCT = 3;

    public BorActivity()
    {
        super();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results of requests made by fragments go back to those fragments.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case MSG_BOX_ERROR:
                // Any result for this request quits with code 1, whatever resultCode is.
                application.quitApp(1);
                break;
            case MSG_SELECT_MMC:
                // On OK the load is attempted again, and loadDataManager checks isLoaded first;
                // any other result quits the app.
                if(resultCode == RESULT_OK)
                    loadDataManager();
                else
                    application.quitApp(BorApplication.APPLICATION_QUIT);
                break;
            case MSG_PURCHASE_PRODUCT:
                // Set by sendPurchaseIntent, so it is null if no purchase was started from this
                // activity.
                if (mPurchaseRequester != null)
                    mPurchaseRequester.purchaseCompleted(resultCode == RESULT_OK, data);
                break;
            default:
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        sLog.d("BorActivity::OnCreate()");
        sLog.d("  Intent: " + this.getIntent().toString());
        sLog.d("  Intent: " + this.getIntent().getComponent().getClassName());

        super.onCreate(savedInstanceState);       
        
        // requestWindowFeature must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                             WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                             WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                             WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        application = BorApplication.getInstance();
        // The activity is registered before any view exists, so the application knows it even on
        // the error-dialog path; it is registered again once borView exists.
        application.setActivity(this, null);

        if (application.getMandatoryCopyError())
        {
            // On this path no view is created and no billing bind is requested, so
            // mBillingBindRequested stays false and onDestroy skips unbinding.
            showDialog(DIALOG_MANDATORY_ERROR);
        }
        else
        {
            // This class reports state codes 1, 3, 4, 5, 6 and 7 from onCreate, onStart, onResume,
            // onPause, onStop and onDestroy.
            application.setApplicationStateChange(1);

            initAutoRotation();

            borView = new BorView(this, application);
            setContentView(borView);
            borView.requestFocusFromTouch();

            application.setActivity(this, borView);

            setVolumeControlStream(AbstractMixerControl.STREAM_TYPE);
            
            loadDataManager();
            
            connectBillingService();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch (id)
        {
            case DIALOG_MANDATORY_ERROR:
                // Both the Close button and dismissal call finish, so any way of closing this
                // dialog ends the activity.
                createdDialog = new AlertDialog.Builder(this)
                .setMessage("Unable to extract data to device storage. This might be due to insufficient device storage space.")
                .setNeutralButton(R.string.close_action, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .create();

                createdDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        finish();
                    }
                });

                dialog = createdDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    public void setWindowFullscreen(boolean fs)
    {
        if (fs)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void enterHudFullscreen()
    {
        // The system UI constants are read by reflection on API 16 and above; if either lookup
        // fails, the window fullscreen flag is used instead.
        if (Build.VERSION.SDK_INT < 16)
        {
            setWindowFullscreen(true);
        }
        else
        {
            try
            {
                View decorView = getWindow().getDecorView();

                Field fullscreen = View.class.getField("SYSTEM_UI_FLAG_FULLSCREEN");
                Field hidenav = View.class.getField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int uiOptions = fullscreen.getInt(null) | hidenav.getInt(null);

                decorView.setSystemUiVisibility(uiOptions);
            }
            catch (Exception e)
            {
                // Failed, have to use old fashion
                setWindowFullscreen(true);
            }
        }
    }

    public void leaveHudFullscreen()
    {
        // Only the system UI visibility is reset here; the window fullscreen flag changes only
        // through setWindowFullscreen.
        if (Build.VERSION.SDK_INT >= 16)
        {
            // LEAVE FULLSCREEN
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void loadDataManager()
    {   
        final DataManager dataManager = application.getDataManager();

        // When data is already loaded nothing happens, so onDataManagerLoaded and
        // applicationCreationFinished are not reached through this call.
        if(!dataManager.isLoaded())
        {
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... arg0)
                {                      
                    // Loading runs on a background thread, and onPostExecute then runs on the UI
                    // thread, where the directory check and activity start take place.
                    dataManager.load();                            
                    return null;
                }
                
                @Override
                protected void onPostExecute(Void args)
                {      
                    onDataManagerLoaded(dataManager);
                }
            }.execute();
        }
    }
    
    private void onDataManagerLoaded(DataManager metadata)
    {
        File dataDirectory = metadata.getDefaultDataDirectory();

        // A missing or absent data directory starts the picker with MSG_SELECT_MMC; its result
        // returns to onActivityResult, which loads again or quits.
        if(dataDirectory == null || dataDirectory.exists() == false)
        {
            try
            {
                MmcListActivity.createDataDirectory(this, MSG_SELECT_MMC);
            }
            catch(ActivityNotFoundException noActivity)
            {
                // With no activity to pick the directory, only an error message is shown, and
                // creation is not marked finished.
                application.printErrorMessage(getString(R.string.data_dir_not_found));
            }
        }
        else application.applicationCreationFinished();
    }

    @Override
    public void onStart()
    {
        application.setApplicationStateChange(3);
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        sLog.d("BorActivity::onResume()");
        application.setApplicationStateChange(4);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        sLog.d("BorActivity::onPause()");
        application.setApplicationStateChange(5);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // The pause event is sent before state 6 is reported.
        application.sendEventMessage(EventMessageType.BOR_APP_PAUSE);

        application.setApplicationStateChange(6);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        sLog.d("BorActivity::onDestroy()");
        
        // Order here: unbind billing, send the destroy event, detach the activity and view, then
        // report state 7.
        disconnectBillingService();

        application.sendEventMessage(EventMessageType.BOR_APP_DESTROY);

        application.setActivity(null, null);

        application.setApplicationStateChange(7);
        super.onDestroy();        
    }

    public void initAutoRotation()
    {
        // When the auto-rotation setting is 1, an uninitialized app locks to the current
        // orientation and an initialized one follows the sensor; any other setting applies the
        // stored orientation value directly.
        if (application.getAutoRotationFromINI() == 1)
        {
            if (!application.isInitialized())
            {
                this.setRequestedOrientation(Orientation.getCurrentOrientation(this));
            }
            else
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        else
        {
            this.setRequestedOrientation(application.getOrientationFromINI());
        }
    }

    private void saveAutoRotationToStateBundle(Bundle bundle)
    {
        // Both values go into the saved-state bundle, keyed "autoRotate" and "orientation".
        bundle.putInt("autoRotate", application.getAutoRotationFromINI());
        bundle.putInt("orientation", this.getRequestedOrientation());
        sLog.d("saveAutoRotation autoRotate: " + application.getAutoRotationFromINI() + " orientation: " + this.getRequestedOrientation());
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // The engine reads the target back through BorApplication.getGeoIntentString().
        setIntent(intent);

        // Intent containing "geo:" URI query
        if (application.checkGeoIntent(intent))
        {
            application.natNewGeoIntent(intent.getDataString());
        }
        else
            if (application.checkGMapsIntent(intent))
            {  
                application.natNewGeoIntent(application.parseGMapsIntent(intent));
            }
            else
        {
            String geoContactQuery = application.parseContactGeoIntent(intent);

            if (geoContactQuery != null && !geoContactQuery.equals(""))
                application.natNewGeoIntent(geoContactQuery);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        sLog.d("onWindowFocusChanged: " + hasFocus);
        // The bundle comes from the event message for WINDOW_FOCUS_CHANGED, with the focus flag
        // added under "focus".
        Bundle b = application.getEventMessage().getBundle(EventMessageType.WINDOW_FOCUS_CHANGED);
        b.putBoolean("focus", hasFocus);

        application.sendEventMessage(b);

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        sLog.d("onSaveInstanceState");

        // SAVE_STATE is sent before the rotation values and the superclass state are written.
        application.sendEventMessage(EventMessageType.SAVE_STATE);
        saveAutoRotationToStateBundle(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        sLog.d("onRestoreInstanceState");

        application.sendEventMessage(EventMessageType.RESTORE_STATE);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key down and key up is forwarded before default handling, and the superclass
        // result is returned, so forwarding never consumes the key.
        sendKeyEventToNative(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        sendKeyEventToNative(keyCode, event);

        return super.onKeyUp(keyCode, event);
    }

    private void sendKeyEventToNative(int keyCode, KeyEvent event)
    {
        logKeyEvent(keyCode, event);

        Bundle bundle = getBundleFromKeyEvent(keyCode, event);

        application.sendEventMessage(bundle);
    }

    private void logKeyEvent(int keyCode, KeyEvent event)
    {
        sLog.v(EventMessageType.fromKeyEvent(event).name() + ": " + keyCode + " character: " + event.getUnicodeChar() + " metaState: " + event.getMetaState() + " eventTime: " + event.getEventTime() + " isSystem: " + event.isSystem());
    }

    private Bundle getBundleFromKeyEvent(int keyCode, KeyEvent event)
    {
        Bundle bundle = new Bundle();

        // The type code comes from EventMessageType.fromKeyEvent, and the same mapping names the
        // event in logKeyEvent.
        bundle.putInt("type", EventMessageType.fromKeyEvent(event).getCode());

        bundle.putInt("keyCode", keyCode);
        bundle.putInt("character", event.getUnicodeChar());
        bundle.putInt("metaState", event.getMetaState());
        bundle.putLong("eventTime", event.getEventTime());
        bundle.putBoolean("isSystem", event.isSystem());

        return bundle;
    }

    /**
     * The raw screen position of the last touch event that was sent, used to throttle moves.
     */
    private float oldX = 0;
    private float oldY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Bundle b = application.getEventMessage().getBundle(EventMessageType.TOUCH_EVENT);
        b.putInt("action",    event.getAction());     
        b.putFloat("rawX",    event.getRawX());
        b.putFloat("rawY",    event.getRawY());
        b.putLong("downTime", event.getDownTime());
        b.putLong("eventTime", event.getEventTime());

        switch (event.getAction())
        {
        case MotionEvent.ACTION_MOVE:

            // Moves within this distance from the last sent point are ignored
            final int DELTA = 5;

            // Differences are truncated to int before the check. From (100,100), a move to
            // (104,103) gives 4 and 3 and is dropped; a move to (106,100) gives 6, so it is sent
            // and becomes the new reference point.
            int deltaX = Math.abs((int)(event.getRawX() - oldX));
            int deltaY = Math.abs((int)(event.getRawY() - oldY));

            if (deltaX > DELTA || deltaY > DELTA)
            {
                application.sendEventMessage(b);

                sLog.d("onTouchEvent: " + event.getAction() + " rawX: " + event.getRawX() + " rawY: " + event.getRawY() + " downTime: " + event.getDownTime() + " eventTime: " + event.getEventTime());

                oldX = event.getRawX();
                oldY = event.getRawY();           
            }

            break;

        // There is no break, so a down event records its position and then is sent by the up
        // branch; other actions, such as cancel, are never sent.
        case MotionEvent.ACTION_DOWN:

            oldX = event.getRawX();
            oldY = event.getRawY();

        case MotionEvent.ACTION_UP:

            application.sendEventMessage(b);

            sLog.d("onTouchEvent: " + event.getAction() + " rawX: " + event.getRawX() + " rawY: " + event.getRawY() + " downTime: " + event.getDownTime() + " eventTime: " + event.getEventTime());

            break;

        }

        return super.onTouchEvent(event);
    }
    
    public void setSoundStreamControl(int stream)
    {
        setVolumeControlStream(stream);
    }
    
    private IInAppBillingService mBillingService = null;
    /**
     * Starts with no permits, and one permit is released when the bind connects or fails; waiters
     * take it and put it back, so every later waiter passes until a disconnect takes it away.
     */
    private Semaphore mBillingBindSemaphore = new Semaphore(0);
    private InAppServiceProxy mPurchaseRequester = null; 
    private boolean mBillingBindRequested = false;
        
    /**
     * Blocks until the bind outcome is known and returns the service, or null if the bind failed,
     * the service disconnected, or the wait was interrupted.
     */
    public IInAppBillingService waitForBillingService()
    {
        try
        {
            mBillingBindSemaphore.acquire();
        }
        catch (InterruptedException e)
        {
            return null;
        }
        
        IInAppBillingService ret = mBillingService;
        
        // The permit is put back so the next caller does not block.
        mBillingBindSemaphore.release();
        
        return ret;
    }
     
    private void connectBillingService()
    {  
        Intent svcIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        svcIntent.setPackage("com.android.vending");

        // The intent targets the billing bind action inside the com.android.vending package.
        boolean bindRet = bindService(svcIntent, mBillingServiceConnection, Context.BIND_AUTO_CREATE);
        mBillingBindRequested = true;

        // When bindService returns false, no connection callback follows, so the permit is
        // released here and waiters get the null service instead of waiting.
        if (!bindRet)
            mBillingBindSemaphore.release();        
    }

    private void disconnectBillingService()
    {
        // Unbinding happens only if a bind was requested in onCreate.
        if (mBillingServiceConnection != null && mBillingBindRequested)
            unbindService(mBillingServiceConnection);
    }
    
    public void sendPurchaseIntent(PendingIntent intent, InAppServiceProxy requester) throws IntentSender.SendIntentException
    {  
        mPurchaseRequester = requester;

        // Using MSG_PURCHASE_PRODUCT as the request code routes the result to onActivityResult,
        // which calls purchaseCompleted on the requester; the three zeros are the flag mask, flag
        // values and extra flags.
        this.startIntentSenderForResult(intent.getIntentSender(), 
                                        MSG_PURCHASE_PRODUCT, 
                                        new Intent(), 
                                        Integer.valueOf(0), 
                                        Integer.valueOf(0), 
                                        Integer.valueOf(0)); 
    }
    
    
    private ServiceConnection mBillingServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mBillingService = null;

            try
            {
                // The permit given at connect time is taken back so later waitForBillingService
                // calls block until onServiceConnected releases it again; an interrupt is ignored.
                mBillingBindSemaphore.acquire();
            }
            catch (InterruptedException e)
            {
            }
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // asInterface converts the raw binder into the billing interface before waiters are
            // released.
            mBillingService = IInAppBillingService.Stub.asInterface(service);            
            mBillingBindSemaphore.release();
        }
    };
}
