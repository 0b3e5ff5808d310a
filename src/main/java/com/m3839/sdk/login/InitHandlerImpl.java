/*
 * Sends one GET with the game id to the init URL and turns the JSON answer into one call on the
 * InitView passed in. Code 100 stores the game's name and icon in CommonMananger and sets the init
 * flag before success is reported. The maintenance code passes only the notice on. Any other code,
 * an HTTP error or an unparsable body all end in onLoginFailure.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.HttpManagerImpl;
import com.m3839.sdk.common.helper.URLHelper;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server about the game: 100 marks init OK with the game's name and icon, the
 * maintenance code shows the notice, and any other answer or HTTP error is a failure (1007: the
 * server does not know the game).
 */
public class InitHandlerImpl implements InitHandler {
   /**
    * Server code that carries a maintenance notice in data instead of game details.
    */
   static final int CODE_MAINTENANCE = 1008;
   public final InitView view;

   public InitHandlerImpl(InitView view) {
      this.view = view;
   }

   public void init() {
      Map<String, Object> args = new HashMap<>();
      args.put("gid", CommonMananger.getInstance().getGameId());
      HttpManagerImpl.getInstance().requestGet(URLHelper.getHelper().init(), args, new OnHttpRequestListener() {
         public void onResponseSuccess(String response) {
            try {
               JSONObject json = new JSONObject(response);
               int code = json.optInt("code");
               JSONObject data = json.optJSONObject("data");
               if (code == 100) {
                  // The notice slot stays null here; on maintenance it is the only slot filled.
                  InitResult result = new InitResult(data.optString("name"), data.optString("icon"), null);
                  CommonMananger common = CommonMananger.getInstance();
                  common.setGameName(result.gameName);
                  common.setGameIcon(result.gameIcon);
                  // The init flag is set only on code 100; every other answer leaves it as it was.
                  common.setInitOk(true);
                  InitHandlerImpl.this.view.onInitSuccess(result);
               } else if (code == CODE_MAINTENANCE) {
                  InitHandlerImpl.this.view.showMaintenanceDialog(new InitResult(null, null, data.optString("notice")));
               } else {
                  InitHandlerImpl.this.view.onLoginFailure(code, json.optString("msg"));
               }
            } catch (JSONException e) {
               // A malformed body takes the same path as an HTTP error, with -4000 and the
               // parser's message.
               this.onResponseError(-4000, e.getMessage());
            }
         }

         public void onResponseError(int code, String msg) {
            InitHandlerImpl.this.view.onLoginFailure(code, msg);
         }
      });
   }
}
