package dortanex.tech.dsp.unfiled;

public interface VideoListener extends UnfiledAdListener {
    void onVideoStarted();

    void onVideoCompleted();
}
