package ads;

/**
 * Told by AudioAdManager when the audio logo ad opens and closes. The game's Unity scripts
 * implement it.
 */
public interface IAudioAds {

    void adShowed();

    void adClosed();
}
