/*
 * Serializable holder of one server's display and connection fields. There is no constructor or
 * setter, so each field keeps its Java default unless the code that builds it from the server-list
 * data fills it.
 */
package free.unblock.vpnpro.model;

import java.io.Serializable;

/**
 * One VPN server from the decrypted "data" list of the server-list answer.
 */
public class ServerModel implements Serializable {
    private String id;
    private String vpnTitle;
    private String country;
    private String countryFlag;
    private String countryFlagUrl;
    private String serverHost;
    private int serverPort;
    private String password;
    private boolean isVip;
    /**
     * Shown only once the user has unlocked more servers by rating the app.
     */
    private boolean extra;
    /**
     * Defaults to an empty array, so a model built without check URLs gives callers an empty array
     * rather than null.
     */
    private String[] checkConnectSuccessUrl = new String[0];

    public String getId() {
        return id;
    }

    public String getVpnTitle() {
        return vpnTitle;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCountryFlagUrl() {
        return countryFlagUrl;
    }

    public String getServerHost() {
        return serverHost;
    }

    /**
     * A plain int, so the port reads 0 when it was never filled.
     */
    public int getServerPort() {
        return serverPort;
    }

    public String getPassword() {
        return password;
    }

    public boolean isIsVip() {
        return isVip;
    }

    public boolean isExtra() {
        return extra;
    }

    public String[] getCheckConnectSuccessUrl() {
        return checkConnectSuccessUrl;
    }
}
