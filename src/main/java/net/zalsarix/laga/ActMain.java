package net.zalsarix.laga;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Tab screen with four tabs (info, event, game, plant), each running its own activity. A splash
 * dialog covers the startup.
 */
public class ActMain extends TabActivity {
	
	/** For logging purposes */
	public static final String LOG_TAG = "ActMain";
	
	/** Screen mit Logo und Drehrad beim starten */
	public static Dialog mSplashDialog;
	/** Screen Ladebalken in horizontal Modus */
	public int progressBarStatus = 0;
	/** Screen Ladebalken in horizontal Modus Objekt */
	public ProgressBar progress ;
	public TabHost mTabHost;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG,"onCreate");
        // The splash is shown before the layout is built. startTime is taken after it, so the
        // elapsed time covers the tab setup.
        showSplashScreen();
        App.startTime = System.currentTimeMillis();
        setContentView(R.layout.main);
        
        // Tabhost vorbereiten
        mTabHost = getTabHost();
        
        // Schrift Styles
        // OpenSans-CondBold für Titles 
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");
        
        Intent intent = new Intent().setClass(this, ActInfo.class);
        View tabview = createTabView(mTabHost.getContext(), R.layout.tab_info,
        		getString(R.string.tab_info), fontTitle);
        // Tabs are indexed in the order they are added, so index 0 below selects "info".
        TabHost.TabSpec spec = mTabHost.newTabSpec("info").setIndicator(tabview).setContent(intent);
        mTabHost.addTab(spec);
        
        // Ansicht mit Intent vorbereiten
        intent = new Intent().setClass(this, ActEvent.class);
        tabview = createTabView(mTabHost.getContext(), R.layout.tab_event,
        		getString(R.string.tab_event), fontTitle);
        spec = mTabHost.newTabSpec("event").setIndicator(tabview).setContent(intent);
        mTabHost.addTab(spec);
        
        // Ansicht mit Intent vorbereiten
        intent = new Intent().setClass(this, ActGame.class);
        tabview = createTabView(mTabHost.getContext(), R.layout.tab_game,
        		getString(R.string.tab_game), fontTitle);
        spec = mTabHost.newTabSpec("game").setIndicator(tabview).setContent(intent);
        mTabHost.addTab(spec);
        
        // Ansicht mit Intent vorbereiten
        intent = new Intent().setClass(this, ActPlant.class);
        tabview = createTabView(mTabHost.getContext(), R.layout.tab_plant,
        		getString(R.string.tab_plant), fontTitle);
        spec = mTabHost.newTabSpec("plant").setIndicator(tabview).setContent(intent);
        mTabHost.addTab(spec);
        
        // Tab auf Seite 1 aktivieren
        mTabHost.setCurrentTab(0);
        
        
        // Wenn Splashscreen noch nicht gelöscht wurde, dann
        // nach kurzer Startzeit verzögert ausblenden, sonst sofort
        if (App.isSplashOpen) {
	        // If setup took under 1 s, the splash stays 2 s more; otherwise it closes at once.
	        // Setup of 300 ms gives about 2.3 s of splash.
	        if ((System.currentTimeMillis()-App.startTime) < 1000) {
		        Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				    	removeSplashScreen();
				    }
				}, 2000);
	        } else {
	        	removeSplashScreen();
	        }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash still showing goes with this screen; a recreated one shows its own.
        removeSplashScreen();
    }
    
    /**
     * Splashscreen anzeigen und isSplashOpen auf true setzen
     */
    protected void showSplashScreen() {
    	App.isSplashOpen = true;
        mSplashDialog = new Dialog(this, R.style.splash_screen);
        mSplashDialog.setContentView(R.layout.splash);
        // Not cancelable, so Back cannot close it; only removeSplashScreen does.
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();
    }
    
    /**
     * Splashscreen ausblenden isSplashOpen auf false
     */
    public static void removeSplashScreen() { 
    	// Repeated calls do nothing more, since the reference is cleared after dismiss.
    	App.isSplashOpen = false;
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
    }
    
    
    /**
     * Benötigt die READ_PHONE_STATE im Manifest!
     * Liefert eine möglichst eindeutige und annähernd zuverlässige ID
     * des Gerätes über verschiedene Wege zurück.
     */
    protected String getUniqueId() {

        // Tried in order: IMEI, then ANDROID_ID, then a value built from Build fields. The result
        // is never null.
        String devId = null; 
        final TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        final String szImei = TelephonyMgr.getDeviceId();
        
        if ((szImei != null) && (szImei.length() > 0)) {
        	devId = szImei;
        } else {
        	String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        	if ((udid == null) || (udid.length() <= 0))  {
        		// PSEUDO ID WENN IMEI UND ANDROID_ID NICHT
        		devId = "35" + //we make this look like a valid IMEI
        				Build.BOARD.length()%10 + 
        				Build.BRAND.length()%10 +
        				Build.CPU_ABI.length()%10 +
        				Build.DEVICE.length()%10 +
        				Build.DISPLAY.length()%10 +
        				Build.HOST.length()%10 +
        				Build.ID.length()%10 +
        				Build.MANUFACTURER.length()%10 +
        				Build.MODEL.length()%10 +
        				Build.PRODUCT.length()%10 +
        				Build.TAGS.length()%10 +
        				Build.TYPE.length()%10 +
        				Build.USER.length()%10; //13 digits
        	} else {
            	devId = udid;
        	}
        }
        return devId;
	}
    
	/**
	 * Tab-Ansicht mit Text und Schrift erzeugen
	 * @param context Kontext des Tabs
	 * @param layout Layout-ID des Tabs
	 * @param text Text für Anzeige
	 * @param font Schrift für den Text
	 * @return View Objekt
	 */
    private static View createTabView(final Context context, final int layout, 
    		final String text, final Typeface font) {
    	// The layout must contain a TextView with id tabsText.
    	View view = LayoutInflater.from(context).inflate(layout, null);
    	TextView tv = (TextView) view.findViewById(R.id.tabsText);
    	tv.setText(text);
    	tv.setTypeface(font);
    	return view;
    }    
    
	

}
