/*
 * Fetches the gift packs and turns the reply's list array into GiftPack objects, kept in the
 * server's order.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.bean.GiftPack;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the gift packs: 112 with a List of GiftPack, 113 with the error text.
 */
public class PackListRequest {

    public void post(Handler handler) {
        SdkHttp.post("pack_list", SdkHttp.params(), handler, 112, 113, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                // A missing list, or one that is not an array, throws and is sent as 113; an empty
                // array gives an empty List on 112.
                JSONArray list = json.getJSONArray("list");
                List<GiftPack> packs = new ArrayList<GiftPack>();
                for (int i = 0; i < list.length(); i++) {
                    // One entry that is not an object fails the whole reply.
                    JSONObject o = list.getJSONObject(i);
                    GiftPack pack = new GiftPack();
                    // Missing name, content or code become "".
                    pack.setName(o.optString("name"));
                    pack.setContent(o.optString("content"));
                    pack.setCode(o.optString("code"));
                    packs.add(pack);
                }
                return packs;
            }
        });
    }
}
