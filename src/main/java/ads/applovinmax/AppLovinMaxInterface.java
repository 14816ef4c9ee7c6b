package ads.applovinmax;

/**
 * Told by AppLovinAdManager when a rewarded video grants its reward. The game's Unity scripts
 * implement it.
 */
public interface AppLovinMaxInterface {

    void videoRewarded();
}
