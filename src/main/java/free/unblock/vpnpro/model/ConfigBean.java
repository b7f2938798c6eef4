package free.unblock.vpnpro.model;

/**
 * The ad configuration from the decrypted "aconfig" field of the server-list answer.
 */
public class ConfigBean {
    private boolean showAd;
    private AidBean aid;

    public boolean isShowAd() {
        return showAd;
    }

    public AidBean getAid() {
        return aid;
    }

    /**
     * The ad network's ids for this app.
     */
    public static class AidBean {
        private String mvAppId;
        private String mvApiKey;
        private String mvNativeId;
        private String mvAppwallId;

        public String getMvAppId() {
            return mvAppId;
        }

        public String getMvApiKey() {
            return mvApiKey;
        }

        public String getMvNativeId() {
            return mvNativeId;
        }

        public String getMvAppwallId() {
            return mvAppwallId;
        }
    }
}
