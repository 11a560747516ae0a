// Stand-in for the Deezer Android SDK (not served): one request to the Deezer API (method, path
// under the API's root, parameters), as DeezerRequestFactory makes it and DeezerConnect sends it.
package com.deezer.sdk.network.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeezerRequest {

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();

    DeezerRequest(String method, String path) {
        this.method = method;
        this.path = path;
    }

    DeezerRequest with(String name, String value) {
        params.put(name, value);
        return this;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
