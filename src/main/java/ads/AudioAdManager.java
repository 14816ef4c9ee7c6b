/*
 * Wraps the PlayOn audio-logo ad SDK behind a lazily created singleton. The game calls createAds
 * once with an activity and an IAudioAds listener. The SDK's initialization callback then builds
 * the AdUnit and places its logo. The show, close, click, reward and impression callbacks each
 * send an event with the device's language and country through callFlurry. callFlurry forwards
 * each event to GameAnalytics and Singular on a background thread. showAudioAd, onResume and
 * onPause pass through to the SDK and swallow any Throwable, so SDK errors never reach the caller.
 */
package ads;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.TypedValue;

import com.gameanalytics.sdk.GameAnalytics;
import com.playon.bridge.AdUnit;
import com.playon.bridge.ImpressionData;
import com.playon.bridge.PlayOnManager;
import com.playon.bridge.common.Log;
import com.playon.bridge.common.SdkInitializationListener;
import com.singular.sdk.Singular;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AudioAdManager {

    /**
     * Created on the first getInstance call. The check-then-create is not synchronized, so the
     * first call should come from a single thread.
     */
    private static AudioAdManager singleton;

    /**
     * Null until PlayOn reports initialization finished. Before that, showAudioAd always returns
     * false.
     */
    private AdUnit adUnit;
    private Activity mActivity;
    /**
     * True between the SDK's onShow and onClose callbacks; isAudioAdShowed reads it.
     */
    private boolean isAdShowed = false;
    private IAudioAds iAds;

    public static AudioAdManager getInstance() {

        if (singleton == null) {

            singleton = new AudioAdManager();

        }

        return singleton;

    }

    /**
     * The activity and listener are stored before the listener is registered, because the
     * initialization callback uses both. Any error thrown while setting up or initializing is
     * discarded, so a failed setup leaves adUnit null.
     */
    public void createAds(Activity activity, IAudioAds ads) {
        mActivity = activity;
        iAds = ads;
        try {
            PlayOnManager.getInstance().setLogLevel(Log.LogLevel.Debug);
            PlayOnManager.getInstance().setOnInitializationListener(new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    Log.e("AudioAds","ON INITIALIZATION");
                     adUnit = new AdUnit(mActivity, AdUnit.AdUnitType.AudioLogoAd, new PlayOnManager.AdListener() {
                         @Override
                         public void onShow() {
                             Log.e("AudioAds","onShow");
                                // The listener hears of the show before the flag and analytics are
                                // updated, and the same order holds on close.
                                iAds.adShowed();
                                isAdShowed = true;
                             // Uses the system-wide locale from Resources.getSystem(), not the
                             // app's own configuration.
                             String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                             String country = Resources.getSystem().getConfiguration().locale.getCountry();
                             Map<String, String> params = new HashMap<String, String>();
                             params.put("language", language);
                             params.put("country", country);
                             callFlurry("AudioAdShow", params);
                         }

                         @Override
                         public void onClose() {
                             Log.e("AudioAds","onClose");

                             iAds.adClosed();
                             isAdShowed = false;
                             String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                             String country = Resources.getSystem().getConfiguration().locale.getCountry();
                             Map<String, String> params = new HashMap<String, String>();
                             params.put("language", language);
                             params.put("country", country);
                             callFlurry("AudioAdClose", params);
                         }

                         @Override
                         public void onClick() {

                             String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                             String country = Resources.getSystem().getConfiguration().locale.getCountry();
                             Map<String, String> params = new HashMap<String, String>();
                             params.put("language", language);
                             params.put("country", country);
                             callFlurry("AudioAdClick", params);
                         }

                         @Override
                         public void onReward(float v) {

                             String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                             String country = Resources.getSystem().getConfiguration().locale.getCountry();
                             Map<String, String> params = new HashMap<String, String>();
                             params.put("language", language);
                             params.put("country", country);
                             callFlurry("AudioAdReward", params);
                         }

                         @Override
                         public void onAvailabilityChanged(boolean available) {

                         }

                         @Override
                         public void onImpression(ImpressionData impressionData) {

                             String language = Resources.getSystem().getConfiguration().locale.getLanguage();
                             String country = Resources.getSystem().getConfiguration().locale.getCountry();
                             Map<String, String> params = new HashMap<String, String>();
                             params.put("language", language);
                             params.put("country", country);
                             callFlurry("AudioAdImpression", params);
                         }
                     });
                    // 5 dp converted to pixels, for example 15 px at density 3.0.
                    int logoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mActivity.getResources().getDisplayMetrics());

                    // The logo position and the two further values are passed to the SDK as given;
                    // only the size is scaled for density.
                    adUnit.setLogo(AdUnit.Position.CenterLeft ,logoSize,-200,70);



                }

                @Override
                public void onInitializationFailed(int errorCode, String message) {
                    // A failed initialization only logs, and adUnit stays null.
                    Log.e("AudioAds","ON INITIALIZATION FAILED: "+message);

                }
            });

            PlayOnManager.getInstance().initialize(activity, "YOUR_PLAYON_APP_KEY");

        } catch (Throwable ignored) { }
    }

    /**
     * Runs on AsyncTask's shared executor, so callers on the UI thread do not wait on analytics.
     */
    public void callFlurry(String action, Map<String, String> params){
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                StringBuilder comb = new StringBuilder();
                // Pairs are joined with no separator between them. For example, language=en and
                // country=US give "language:encountry:US", in whatever order the map yields.
                for (Map.Entry<String, String> pair : params.entrySet()) {
                    String key = pair.getKey();
                    String value = pair.getValue();
                    comb.append(key).append(":").append(value);
                }

                // Puts the action in front, giving for example "AudioAdShow:language:encountry:US"
                // as the GameAnalytics design event.
                comb = new StringBuilder(action + ":" + comb.toString());
                android.util.Log.e("eventTest", "comb AppLovinAdManager: " + comb);
                GameAnalytics.addDesignEvent(comb.toString());

                // Singular receives the same pairs as a JSON object under the action name, rather
                // than the joined string.
                JSONObject jsonParam = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                        jsonParam.put(entry.getKey(), entry.getValue());
                }

                Singular.eventJSON(action, jsonParam);
            } catch (Throwable e){
                android.util.Log.e("eventTest","throwable AppLovinAdManager");
            }
            }
        });
    }

    public boolean showAudioAd(){
        boolean response = false;

        try {
            // Before initialization adUnit is null; the resulting exception is caught below, and
            // the method returns false.
            android.util.Log.e("AudioAds","showAudioAd: " + adUnit.isAdAvailable());


            if(adUnit.isAdAvailable()){
                // True means a show was requested; the ad becomes visible only when onShow fires.
                adUnit.showAd();
                response =  true;
            } else {
                response =  false;
            }
        } catch (Throwable ignored) {
        }

        return response;
    }

    public void onResume() {
        try {
            // Forwards the host activity's resume to PlayOn, ignoring any error, including one
            // from an SDK that never initialized.
            PlayOnManager.getInstance().OnResume();
        } catch (Throwable ignored) {
        }
    }

    public void onPause() {
        try {
            PlayOnManager.getInstance().OnPause();
        } catch (Throwable ignored) {
        }
    }

    public boolean isAudioAdShowed() {
        return isAdShowed;
    }
}
