/*
 * Hosts the bottom-navigation screens, starts the satellite view model with a GPS position when
 * location permission allows, and shows an interstitial ad after restarts. onCreate prepares the
 * ad, the view model and navigation, then onStart checks permission and either starts the model
 * directly or asks for fine location; onRequestPermissionsResult sets withLocationSupport and
 * starts the model either way. startUpModel passes a location or null to initModel and, with
 * location support, registers position updates through the view model. Because onStart runs on
 * every return to the foreground, initModel can be called several times over the activity's life.
 */
package de.renbedex.satellitechannelinfo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.renbedex.satellitechannelinfo.ui.BaseClasses.PositionRequestNotPossible
import de.renbedex.satellitechannelinfo.ui.viewmodel.SatellitesPageViewModel
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread

class MainActivity : AppCompatActivity() {

    /**
     * Nullable because the system-service cast may yield null; startUpModel asks for a last known
     * location only when it is set.
     */
    var _locationManager: LocationManager? = null
    lateinit var model : SatellitesPageViewModel

    /**
     * Counts showAd calls from zero, so the first call tries to show the ad, calls with counts 1
     * to 9 skip, and the count of 10 tries again.
     */
    var adCount : Int = 0
    var addLoaded : Boolean = false
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Starts true and becomes false only when the permission result is denied or empty;
     * startUpModel then passes null to initModel and registers no position updates.
     */
    var withLocationSupport: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        MobileAds.initialize(this)
        {

        }

        mInterstitialAd = InterstitialAd(this);

        // The listener only logs, except that onAdLoaded sets addLoaded and onAdClosed requests
        // the next ad.
        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdLoaded() {
                Log.d("mInterstitialAd", "onAdLoaded")
                addLoaded = true
                Timer("SettingUp", true).schedule(object : TimerTask() {
                    override fun run() {
                        thread(true) {
                            runOnUiThread {

                            }
                        }
                    }
                }, 0)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d("mInterstitialAd", adError.message)
            }

            override fun onAdOpened() {
                Log.d("mInterstitialAd", "onAdOpened")
                // Code to be executed when the ad is displayed.
            }

            override fun onAdClicked() {
                Log.d("mInterstitialAd", "onAdClicked")
            }

            override fun onAdLeftApplication() {
                Log.d("mInterstitialAd", "onAdLeftApplication")
                // Code to be executed when the user has left the app.
            }

            override fun onAdClosed() {
                Log.d("mInterstitialAd", "onAdClosed")
                // An interstitial can be shown only once, so a new request is started to have one
                // ready for the next showAd.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000";

        // Keeps the soft keyboard closed when the window opens, even if a focused field would
        // otherwise raise it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        _locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?;


        model = ViewModelProviders.of(this).get(SatellitesPageViewModel::class.java)
        // The view model receives the base context.
        model.context = super.getBaseContext()

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.visibility = View.GONE;
        navView.requestFocus();
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            R.id.navigation_satellites, R.id.navigation_tv, R.id.navigation_radio,  R.id.navigation_audio
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build();
        // Listing the four destinations as top level means the action bar shows no Up arrow on any
        // of them.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // First load request; showAd shows the ad only once isLoaded is true, so an early call
        // just logs.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    protected fun hideKeyboard() {
        val inputMethodManager = getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Falls back to a new View when nothing has focus, so currentFocus being null causes no
        // dereference.
        inputMethodManager.hideSoftInputFromWindow(
            (currentFocus ?: View(this)).windowToken, 0
        )
    }

    override fun onRestart() {
        super.onRestart()
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // After 8000 ms the daemon timer thread starts another thread that posts showAd to the UI
        // thread, where the ad must be shown.
        Timer("SettingUp", true).schedule(object : TimerTask() {
            override fun run() {
                thread(true) {
                    runOnUiThread {
                        showAd()
                    }
                }
            }
        }, 8000)
    }

    override fun onStart() {
        super.onStart()
        // A request is made only when neither fine nor coarse location is granted; with coarse
        // alone the model starts here and startLocationChangeRequests later asks for fine.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Only fine location is requested, and the request code is not checked when the result
            // arrives.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),1966)
        } else {
            startUpModel()
        }
    }

    fun startUpModel() {
        if (withLocationSupport) {
            var locService: Location? = null
            if (_locationManager != null) {
                // The GPS provider's last known location may be null when no fix is cached, in
                // which case initModel receives null.
                locService = _locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            model.initModel(locService)
            startLocationChangeRequests(model)
        } else {
            model.initModel(null)
        }
    }

    fun showAd()
    {
        // Only every tenth call tries to show the interstitial
        if (adCount % 10 == 0)
        {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
        adCount++
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An interrupted request delivers empty results; treat it like a denial
        if (grantResults.isEmpty() || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Only the first result is read, since each request in this activity asks for a single
            // permission.
            withLocationSupport = false
            Toast.makeText(
                applicationContext,
                "Without position acces only global Satellites are available!",
                Toast.LENGTH_SHORT
            ).show()
            // The model is started even after denial, so the satellite list still loads without a
            // position.
            startUpModel()
        }  else {
            withLocationSupport = true
            startUpModel()
        }

    }

    /**
     * The model is nullable here; nothing happens when it is null.
     */
    private fun startLocationChangeRequests(model: SatellitesPageViewModel?) {
        if (withLocationSupport) {
            // When fine location is not granted, it is asked for again with the same request code.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED
            ) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1966)
            } else {
                if (model != null){
                    try {
                        // A PositionRequestNotPossible from the view model is caught and ignored,
                        // so the model keeps whatever position initModel received.
                        model.startPositionChangeRequests(_locationManager)
                    }
                    catch(possible: PositionRequestNotPossible)
                    {

                    }
                }
            }
        }
    }
}
