/*
 * Builds the JSON object of player parameters that the embedded player page receives. A Builder
 * fills a JSONObject with fixed defaults in its constructor, and the package-level put methods can
 * override single keys. build wraps that object in a PlayerVars whose toString yields the JSON
 * text that WebVideoView.loadPlayer splices into the page template.
 */
package com.ixdetro.commonlibrary.widget.manager.video.webplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that encapsulates "playerVars" values of the iFrame Player API.
 */
public class PlayerVars {

    private JSONObject json;

    private PlayerVars(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        // Falls back to the default Object text only when no JSON object was given; build always
        // passes one.
        return json != null ? json.toString() : super.toString();
    }

    public static class Builder {
        private String autoplayKey = "autoplay";
        private String controlsKey = "controls";
        private String jsApiKey = "enablejsapi";
        private String fullscreenKey = "fs";
        private String originKey = "origin";
        private String relatedKey = "rel";
        private String showInfoKey = "showinfo";
        private String loadPolicyKey = "iv_load_policy";
        private String modestBrandingKey = "modestbranding";
        private String captionPolicyKey = "cc_load_policy";

        /**
         * Handed to the built PlayerVars without a copy, so puts made on the builder after build
         * also show up in that object's output.
         */
        private JSONObject params = new JSONObject();

        public Builder() {
            // default parameters of the embedded player
            putInt(autoplayKey, 0);
            putInt(controlsKey, 0);
            putInt(jsApiKey, 1);
            putInt(fullscreenKey, 0);
            putString(originKey, "https://www.youtube.com");
            putInt(relatedKey, 0);
            putInt(showInfoKey, 0);
            putInt(loadPolicyKey, 3);
            putInt(modestBrandingKey, 1);
            putInt(captionPolicyKey, 0);
        }

        Builder putInt(String key, int value) {
            try {
                // A failed put is only logged, so the key keeps its earlier value or stays absent
                // and the call chain still continues.
                params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        Builder putString(String key, String string) {
            try {
                params.put(key, string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public PlayerVars build() {
            // No copy is made; the PlayerVars and this builder share one JSONObject.
            return new PlayerVars(params);
        }
    }
}
