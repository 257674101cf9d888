package com.bytedance.applog;

/** Stand-in for the Toutiao (ByteDance) AppLog init config: just keeps the values. */
public class InitConfig {

    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * The three settings are only kept for toString here; in the real SDK they change how AppLog
     * runs.
     */
    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "InitConfig{appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig
                + ", enablePlay=" + enablePlay + ", autoStart=" + autoStart + "}";
    }
}
