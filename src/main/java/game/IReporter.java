/*
 * Each of the four methods takes one kind of notice, with its data in one JSONObject.
 */
package game;

import org.json.JSONObject;

/**
 * A third-party reporter that SDKManager tells of events, payments, logins and logouts.
 */
public interface IReporter {
    void Report(JSONObject data);

    void OnPay(JSONObject payData);

    void OnLogin(JSONObject loginData);

    void OnLogout(JSONObject logoutData);
}
